/*
 * Holds one entry of the ad_units answer. Gson matches each field to the JSON key of exactly the
 * same spelling and case, such as StartappID, and leaves a field null when its key is absent.
 */
package com.elrenia.gujaratiarogya.model;

/** One app's ad ids, as the ad-config server sends them. */
public class Ad_units {
    /**
     * The field names are the wire keys, so renaming any of them stops it being filled.
     */
    private String ad_unit_id;
    private String application_id;
    private String StartappID;
    private String AdmobAppID;
    private String BannerAdunitID;
    private String InterstitalAdunitID;
    private String RewardVideoUnitID;
    private String NativeUnitID;

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getStartappID() {
        return StartappID;
    }

    public String getAdmobAppID() {
        return AdmobAppID;
    }

    public String getBannerAdunitID() {
        return BannerAdunitID;
    }

    public String getInterstitalAdunitID() {
        return InterstitalAdunitID;
    }

    public String getRewardVideoUnitID() {
        return RewardVideoUnitID;
    }

    public String getNativeUnitID() {
        return NativeUnitID;
    }
}
