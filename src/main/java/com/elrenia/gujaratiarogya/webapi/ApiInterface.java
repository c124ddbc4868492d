/*
 * Declares the three calls made to the ad-config server: two GETs answered as ResponseParam, and
 * one form POST whose raw body is returned.
 */
package com.elrenia.gujaratiarogya.webapi;

import com.elrenia.gujaratiarogya.model.ResponseParam;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The ad-config server's calls; stubs/server/AdConfigServer.java answers the same paths. */
public interface ApiInterface {

    @GET("ad_status")
    Call<ResponseParam> getAdsStatus();

    @GET("ad_units")
    Call<ResponseParam> getAdsIdsList(@Query("app_id") String appId);

    /**
     * Fields go into the body in parameter order, for example
     * imei=device-7&device_type=1&token=token-7&app_id=12 in MainActivityTest.
     */
    @FormUrlEncoded
    @POST("device_info")
    Call<ResponseBody> saveDeviceInfo(@Field("imei") String imei, @Field("device_type") String deviceType,
                                      @Field("token") String token, @Field("app_id") String appId);
}
