/*
 * Gson maps the top-level JSON object onto these fields. The ad_status answer fills status and
 * ad_status, the ad_units answer fills status and ad_units, and the list an answer lacks stays
 * null.
 */
package com.elrenia.gujaratiarogya.model;

import java.util.ArrayList;

/** An answer of the ad-config server: its status, and the ad statuses or the ad ids asked for. */
public class ResponseParam {
    private String status;
    private ArrayList<Ad_status> ad_status;
    private ArrayList<Ad_units> ad_units;

    public String getStatus() {
        return status;
    }

    public ArrayList<Ad_status> getAd_status() {
        return ad_status;
    }

    public ArrayList<Ad_units> getAd_units() {
        return ad_units;
    }
}
