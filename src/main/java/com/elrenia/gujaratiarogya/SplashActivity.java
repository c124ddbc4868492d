/*
 * Starts Crashlytics, shows the splash layout and waits on a background thread before fetching ad
 * settings. Two server calls run in sequence: getAdsStatus fills the per-placement status codes in
 * Constant. Only when that call succeeds does getAdsIdsList fill the ad unit ids for APP_ID. Every
 * path, whether success, failure, refusal or interruption, ends in openMainActivity.
 */
package com.elrenia.gujaratiarogya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.gujaratiarogya.model.Ad_status;
import com.elrenia.gujaratiarogya.model.Ad_units;
import com.elrenia.gujaratiarogya.model.ResponseParam;
import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.webapi.ApiClient;
import com.elrenia.gujaratiarogya.webapi.ApiInterface;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Waits two seconds. With network, it loads the ad settings into Constant before opening
 * MainActivity; without network, or when the server fails or refuses, it opens MainActivity
 * with the settings as they stand.
 */
public class SplashActivity extends Activity {

    /**
     * Replaced by the lists in the server responses and read only inside the callbacks.
     */
    private ArrayList<Ad_status> adStatuses = new ArrayList<>();
    private ArrayList<Ad_units> adUnits = new ArrayList<>();
    private String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers Crashlytics with Fabric before the layout and ads are set up.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        // Turns off StartApp's own splash ad at launch.
        StartAppAd.disableSplash();
        StartAppAd.disableSplash();

        // Start lengthy operation in a background thread
        Thread splashThread = new Thread() {
            public void run() {
                int waited = 0;
                try {
                    // Twenty sleeps of 100 ms, 2000 ms in all. An interrupt ends the wait early,
                    // but the finally block still continues startup.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // Stop waiting and go on
                } finally {
                    //get ad status information first
                    if (Constant.isNetworkAvailable(SplashActivity.this)) {
                        getAdStatusInfo();
                    } else {
                        openMainActivity();
                    }
                }
            }
        };
        splashThread.start();
    }

    private void getAdStatusInfo() {
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Enqueued, so the result arrives later in a callback, and the thread that made the call
        // then ends.
        Call<ResponseParam> responseParamCall = apiService.getAdsStatus();
        responseParamCall.enqueue(new Callback<ResponseParam>() {
            @Override
            public void onResponse(Call<ResponseParam> call, Response<ResponseParam> response) {
                try {
                    if (response.body() != null) {
                        // The list is read by fixed position: 0 splash, 1 return, 2 slider, 3
                        // banner, 4 interstitial, 5 reward, 6 native. Fewer than seven entries, or
                        // a non-numeric status, throws into the catch below. Fields set before the
                        // failure keep their new values, getAdsInfo is not called, and MainActivity
                        // opens.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            adStatuses = response.body().getAd_status();
                            Constant.splashAdStatus = Integer.parseInt(adStatuses.get(0).getStatus());
                            Constant.returnAdStatus = Integer.parseInt(adStatuses.get(1).getStatus());
                            Constant.sliderAdStatus = Integer.parseInt(adStatuses.get(2).getStatus());
                            Constant.bannerAdStatus = Integer.parseInt(adStatuses.get(3).getStatus());
                            Constant.interstitalAdStatus = Integer.parseInt(adStatuses.get(4).getStatus());
                            Constant.rewardStatus = Integer.parseInt(adStatuses.get(5).getStatus());
                            Constant.nativeAdStatus = Integer.parseInt(adStatuses.get(6).getStatus());

                            //get ads information
                            getAdsInfo();
                            // Returns so MainActivity is not opened here; getAdsInfo opens it once
                            // its own call ends.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a null body, on a status other than "1", or on any exception.
                openMainActivity();
            }

            @Override
            public void onFailure(Call<ResponseParam> call, Throwable t) {
                // The failure is only logged; MainActivity still opens with the ad settings it
                // has.
                Log.i(TAG, "onFailure: ");
                openMainActivity();
            }
        });
    }

    private void getAdsInfo() {
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Requests the ad unit ids for this app, with APP_ID sent as a string.
        Call<ResponseParam> responseParamCall = apiService.getAdsIdsList(String.valueOf(Constant.APP_ID));
        responseParamCall.enqueue(new Callback<ResponseParam>() {
            @Override
            public void onResponse(Call<ResponseParam> call, Response<ResponseParam> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            // Only the first entry is read. An empty list throws
                            // IndexOutOfBoundsException before any field changes, and the catch
                            // lets MainActivity open with the old ids.
                            adUnits = response.body().getAd_units();


                            Constant.ad_unit_id = adUnits.get(0).getAd_unit_id();
                            Constant.application_id = adUnits.get(0).getApplication_id();
                            Constant.StartappID = adUnits.get(0).getStartappID();
                            Constant.AdmobAppID = adUnits.get(0).getAdmobAppID();
                            Constant.BannerAdunitID = adUnits.get(0).getBannerAdunitID();
                            Constant.InterstitalAdunitID = adUnits.get(0).getInterstitalAdunitID();
                            Constant.RewardVideoUnitID = adUnits.get(0).getRewardVideoUnitID();
                            Constant.NativeUnitID = adUnits.get(0).getNativeUnitID();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With both responses at status "1", MainActivity opens with the new ad settings;
                // on any other answer or failure, with those it has.
                openMainActivity();
            }

            @Override
            public void onFailure(Call<ResponseParam> call, Throwable t) {
                Log.i(TAG, "onFailure: ");
                openMainActivity();
            }
        });
    }

    /**
     * Starts MainActivity and finishes this activity, so back from MainActivity does not return to
     * the splash screen.
     */
    private void openMainActivity() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }
}
