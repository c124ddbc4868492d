/*
 * Holds mutable static ad settings shared by every screen, plus helpers that check for a connected
 * network and put a StartApp or AdMob banner into a given RelativeLayout. Because these are plain
 * statics, a value written anywhere is seen by every later reader in the process, tests included.
 */
package com.elrenia.gujaratiarogya.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * App-wide settings. The ad statuses and ad ids start as "no ad" and are filled by SplashActivity
 * from the ad-config server; without network they keep these start values.
 */
public class Constant {

    /** This app's id on the ad-config server. */
    public static final int APP_ID = 12;

    /**
     * The seven status fields take the seven ad_status entries in this order: splash, return,
     * slider, banner, interstitial, reward, native. SplashActivityTest checks that order.
     */
    public static int splashAdStatus = 0;
    public static int returnAdStatus = 0;
    public static int sliderAdStatus = 0;
    /** 1 shows the StartApp banner, 2 the AdMob banner. */
    public static int bannerAdStatus = 0;
    /** 2 shows the AdMob interstitial, any other value the StartApp ad. */
    public static int interstitalAdStatus = 0;
    public static int rewardStatus = 0;
    public static int nativeAdStatus = 0;

    public static String ad_unit_id = "";
    public static String application_id = "";
    public static String StartappID = "";
    public static String AdmobAppID = "";
    public static String BannerAdunitID = "";
    public static String InterstitalAdunitID = "";
    public static String RewardVideoUnitID = "";
    public static String NativeUnitID = "";

    /**
     * Returns false when no network is active, as when a test sets the active network info to
     * null; otherwise it returns whether that network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void loadStartappBannerAd(Activity activity, RelativeLayout layout) {
        layout.addView(new Banner(activity));
    }

    /**
     * Size and unit id are set before loadAd, which needs both. BannerAdunitID is read when this
     * is called, so the banner uses whatever id is stored at that moment.
     */
    public static void loadAdmobBannerAd(Activity activity, RelativeLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BannerAdunitID);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
