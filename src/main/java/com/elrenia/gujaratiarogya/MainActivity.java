/*
 * Builds the home screen: a grid of titles from the book_title string array with four icons, and a
 * main layout that opens ListActivity. Each tap on the main layout, on grid positions 0 to 3 or on
 * one of the three menu items first passes a rating gate. While the stored flag_rate is not 1,
 * displayRate counts the tap and may show the rate dialog instead of the action. Ad status values
 * in Constant, which SplashActivity may refresh first, pick StartApp or AdMob for the banner and
 * the interstitial. A shown AdMob interstitial delays ListActivity until the ad closes.
 */
package com.elrenia.gujaratiarogya;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.elrenia.gujaratiarogya.adapter.ListAdapter;
import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.utils.PrefUtils;
import com.elrenia.gujaratiarogya.webapi.ApiClient;
import com.elrenia.gujaratiarogya.webapi.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION_SETTING = 150;
    private static final int PERMISSION_CALLBACK_CONSTANT = 111;
    /**
     * Set to each new MainActivity in onCreate, so getInstance returns the latest one, or null
     * before the first onCreate. The handlers call displayRate through it, so the tap count they
     * advance belongs to that latest instance.
     */
    private static MainActivity instance;
    /**
     * Created in loadInterstitialAds before any handler can run. When no ad unit id is set it is
     * never loaded, so isLoaded stays false and taps open ListActivity directly.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * rate is the tap count that displayRate compares with the threshold stored under flag_rate;
     * arrayId holds the resource id found in prepareListData.
     */
    int rate, arrayId, count;
    private Context context;
    private Menu menu;
    private String IMEI;
    private TextView txtArogya;
    private GridView gridView;
    private LinearLayout layoutMain;
    private RelativeLayout layoutBottom;
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    private String arrayName, playlink;
    private String TAG = getClass().getSimpleName();
    /**
     * One drawable per grid position, 0 to 3, handed to ListAdapter together with the titles.
     */
    private int[] image = {R.drawable.icon0, R.drawable.icon1, R.drawable.icon2, R.drawable.icon3};
    /**
     * Titles in the order of the book_title array, filled by prepareListData before the adapter is
     * built.
     */
    List<String> listDataHeader;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Uses Constant.StartappID as it stands when this screen opens, which SplashActivity may
        // already have replaced with the id from the server.
        StartAppSDK.init(this, Constant.StartappID, true);
        context = this;
        // Set before initializeControls wires the handlers, so their getInstance calls find this
        // activity.
        instance = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow setContentView, since it looks up the views of activity_main by id.
        initializeControls();
    }

    private void initializeControls() {
        context = this;
        layoutMain = findViewById(R.id.layout_main);
        layoutBottom = findViewById(R.id.layout_bottom);
        txtArogya = findViewById(R.id.txt_arogya);
        gridView = findViewById(R.id.grid_view);
        // Both calls must run before the lines that use their results. prepareListData fills
        // listDataHeader, which the adapter below receives. loadInterstitialAds creates
        // mInterstitialAd, which the click handler reads.
        prepareListData();
        loadInterstitialAds();
        ListAdapter adapter = new ListAdapter(context, listDataHeader, image);

        /* Create the animation set */
        AnimationSet set = new AnimationSet(true);

        /* Create the alpha animation and add it to the animation set */
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // Fades each grid item in from transparent to opaque over 1000 ms.
        animation.setDuration(1000);
        set.addAnimation(animation);

        /* Create the animation and add it to the animation set */
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Slides each item down from one of its own heights above its place to its place in 100
        // ms; the set shares one interpolator between both parts.
        animation.setDuration(100);
        set.addAnimation(animation);

        try {
            // Banner status 1 loads a StartApp banner and 2 an AdMob banner into layoutBottom; any
            // other status loads none but leaves the layout shown. Without network the layout is
            // hidden. Exceptions are caught so the rest of the screen is still set up.
            if (Constant.isNetworkAvailable(this)) {
                if (Constant.bannerAdStatus == 1) {
                    Constant.loadStartappBannerAd(this, layoutBottom);
                } else if (Constant.bannerAdStatus == 2) {
                    Constant.loadAdmobBannerAd(this, layoutBottom);
                }
            } else {
                layoutBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Create the controller and define the animation to
         reference as well as showing the order of the GridView
         items */
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        // A tap first checks the rating gate: if flag_rate is not 1 and displayRate returns true,
        // only the rate dialog shows and nothing opens. Otherwise interstitial status 2 shows a
        // loaded AdMob ad, or opens ListActivity straight away when none is loaded. Any other
        // status opens ListActivity and then shows a StartApp ad.
        layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag_rate becomes 1 only through the rate dialog's listener, so once the user
                // has rated, the else branch runs and displayRate is no longer called.
                if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                    if (MainActivity.getInstance().displayRate()) {
                        showCustomRateMeDialog(MainActivity.this);
                    } else {
                        if (Constant.interstitalAdStatus == 2) {
                            if (mInterstitialAd.isLoaded()) {
                                // ListActivity is not started here; onAdClosed in
                                // loadInterstitialAds starts it when the user closes the ad.
                                mInterstitialAd.show();
                            } else {
                                Intent intcat = new Intent(context, ListActivity.class);
                                Bundle b = new Bundle();
                                // Passes book_no 0 and the txtArogya text as title. The same
                                // extras are built in each branch here and in onAdClosed, so a
                                // change must be made in all of them.
                                b.putInt("book_no", 0);
                                b.putString("title", txtArogya.getText().toString());
                                intcat.putExtras(b);
                                startActivity(intcat);
                            }
                        } else {
                            Intent intcat = new Intent(context, ListActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("book_no", 0);
                            b.putString("title", txtArogya.getText().toString());
                            intcat.putExtras(b);
                            startActivity(intcat);
                            // Requested only after ListActivity has been started.
                            StartAppAd.showAd(MainActivity.this);
                        }
                    }
                } else {
                    // Same ad branches as above, reached once the user has rated, with no call to
                    // displayRate.
                    if (Constant.interstitalAdStatus == 2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Intent intcat = new Intent(context, ListActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("book_no", 0);
                            b.putString("title", txtArogya.getText().toString());
                            intcat.putExtras(b);
                            startActivity(intcat);
                        }
                    } else {
                        Intent intcat = new Intent(context, ListActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", 0);
                        b.putString("title", txtArogya.getText().toString());
                        intcat.putExtras(b);
                        startActivity(intcat);
                        StartAppAd.showAd(MainActivity.this);
                    }
                }
            }
        });
        // The layout animation is set before the adapter, so the first layout of the grid's
        // children plays it.
        gridView.setLayoutAnimation(controller);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 match the four icons and each picks a package id for the store
                // page. Any other position uses the last one. When the rate dialog is shown, no
                // package id is picked and no store page opens.
                playlink = null;
                if (position == 0) {
                    if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                        if (MainActivity.getInstance().displayRate()) {
                            showCustomRateMeDialog(MainActivity.this);
                        } else {
                            playlink = "com.elrenia.sevenminworkgujarati";
                        }
                    } else {
                        playlink = "com.elrenia.sevenminworkgujarati";
                    }
                } else if (position == 1) {
                    if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                        if (MainActivity.getInstance().displayRate()) {
                            showCustomRateMeDialog(MainActivity.this);
                        } else {
                            playlink = "com.gujarati";
                        }
                    } else {
                        playlink = "com.gujarati";
                    }
                } else if (position == 2) {
                    if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                        if (MainActivity.getInstance().displayRate()) {
                            showCustomRateMeDialog(MainActivity.this);
                        } else {
                            playlink = "com.elrenia.mudrascience";
                        }
                    } else {
                        playlink = "com.elrenia.mudrascience";
                    }
                } else if (position == 3) {
                    if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                        if (MainActivity.getInstance().displayRate()) {
                            showCustomRateMeDialog(MainActivity.this);
                        } else {
                            playlink = "com.elrenia.yogasaningujarati";
                        }
                    } else {
                        playlink = "com.elrenia.yogasaningujarati";
                    }
                } else {
                    playlink = "com.elrenia.yogasaningujarati";
                }
                if (playlink != null) {
                    playstorelink();
                }
            }
        });
    }

    /**
     * Opens the store page for the package id in playlink, trying the market scheme first. When no
     * activity handles it, ActivityNotFoundException leads to the https page instead.
     */
    private void playstorelink() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playlink)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + playlink)));
        }
    }

    /**
     * Looks the array up by name at run time; getIdentifier returns 0 when no such array exists,
     * and getStringArray then throws Resources.NotFoundException. The titles are copied in array
     * order, so list index matches grid position.
     */
    private void prepareListData() {
        arrayName = "book_title";
        arrayId = getResources().getIdentifier(arrayName, "array", context.getPackageName());
        String[] data = getResources().getStringArray(arrayId);
        listDataHeader = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            listDataHeader.add(data[i]);
        }
    }


    /**
     * Sends the stored device token and device id, with the value 1 and APP_ID as strings, through
     * the saveDeviceInfo API call. A token that is missing or empty, or a missing device id, is
     * sent as null. The local IMEI shadows the field, which stays unchanged. The call runs
     * asynchronously; its response is not read and a failure is only printed.
     */
    public void saveDeviceInfo() {
        String IMEI = null;
        String firebaseToken = null;
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        if (!TextUtils.isEmpty(PrefUtils.getDeviceToken(context))) {
            firebaseToken = PrefUtils.getDeviceToken(context);
        }
        if (PrefUtils.getDeviceId(context) != null) {
            IMEI = PrefUtils.getDeviceId(context);
        }
        Call<ResponseBody> callDeviceInfo = apiService.saveDeviceInfo(IMEI, String.valueOf(1), firebaseToken, String.valueOf(Constant.APP_ID));
        callDeviceInfo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Countdown for the rating prompt. With "flag_rate" at 0, a threshold of 0 or 2 to 9 is drawn
     * (1 marks "rated"), stored, and false is returned; a drawn 0 means the next call draws again.
     * Later calls add one to rate and return true once rate reaches the stored threshold, then
     * reset both to 0.
     * Example: with 4 drawn, the next three calls return false and the fourth returns true.
     * Because rate is an instance field, the count restarts with each new MainActivity.
     */
    public boolean displayRate() {
        boolean isShow = false;
        if (PrefUtils.LoadIntRate(instance) == 0) {
            isShow = false;
            // The stored value is 0 on this branch, so the count restarts from 0 together with the
            // new threshold.
            rate = PrefUtils.LoadIntRate(instance);
            // nextInt(9) gives 0 to 8. Values from 1 up are raised by one, so a draw of 1 stores 2
            // and a draw of 8 stores 9, while 0 stays 0.
            int randomRate = new Random().nextInt(9);
            if (randomRate >= 1) {
                randomRate++;
            }
            PrefUtils.SaveInt("flag_rate", randomRate, instance);
        } else {
            rate = rate + 1;
            // Logs the count and the stored threshold on every counted tap.
            Log.e("flag_rate", rate + "=" + PrefUtils.LoadIntRate(instance));
            if (rate >= PrefUtils.LoadIntRate(instance)) {
                isShow = true;
                rate = 0;
                PrefUtils.SaveInt("flag_rate", 0, instance);
            }
        }
        return isShow;
    }

    /**
     * Shows the rate dialog for this app's package and name in the app colors, with e-mail
     * feedback, the app icon and a share button. context must be an Activity: the listener casts
     * it to save flag_rate, and show uses its fragment manager.
     */
    public static void showCustomRateMeDialog(final Context context) {
        new RateMeDialog.Builder(context.getPackageName(), context.getString(R.string.app_name))
                .setHeaderBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setBodyBackgroundColor(context.getResources().getColor(R.color.colorWhite))
                .setBodyTextColor(context.getResources().getColor(R.color.colorBlack))
                .enableFeedbackByEmail("feedback@appsupport.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setRateButtonPressedBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(RatingAction action, float rate) {
                        // These three outcomes store 1 and end the rating gate. Any other outcome
                        // stores 0, so the next displayRate call draws a new threshold.
                        if (action == RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY || action == RatingAction.LOW_RATING_GAVE_FEEDBACK || action == RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK) {
                            PrefUtils.SaveInt("flag_rate", 1, (Activity) context);
                        } else {
                            PrefUtils.SaveInt("flag_rate", 0, (Activity) context);
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                })
                .build()
                .show(((Activity) context).getFragmentManager(), "custom-dialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Each of the three items passes the same rating gate as the grid. more_app opens the
     * developer page, rating opens this app's own store page, and about opens AboutUsActivity.
     * true is returned for every item, including ids not listed, so the event counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.more_app:
                if (PrefUtils.LoadIntRate(this) != 1) {
                    if (MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(this);
                    } else {
                        // The https developer page is tried first; when no activity handles it,
                        // the link in the moreapplink string resource is opened instead.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.moreapplink))));
                        }
                    }
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.moreapplink))));
                    }
                }
                break;

            case R.id.rating:
                if (PrefUtils.LoadIntRate(this) != 1) {
                    if (MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(this);
                    } else {
                        final String appPackageName = getPackageName();
                        try {
                            // The market scheme opens the store app; without one,
                            // ActivityNotFoundException falls back to the web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                } else {
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;

            case R.id.about:
                if (PrefUtils.LoadIntRate(MainActivity.this) != 1) {
                    if (MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(MainActivity.this);
                    } else {
                        Intent intent = new Intent(context, AboutUsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    startActivity(intent);
                }
                break;
        }
        return true;
    }

    /**
     * Always creates the interstitial, but requests an ad only when an ad unit id is set. The
     * listener carries out the deferred navigation: when a shown ad closes, it opens ListActivity
     * with the same extras as the click handler and requests the next ad. Any exception is printed
     * and the screen carries on.
     */
    private void loadInterstitialAds() {
        try {
            mInterstitialAd = new InterstitialAd(this);
            if (Constant.InterstitalAdunitID != null && !Constant.InterstitalAdunitID.isEmpty()) {
                mInterstitialAd.setAdUnitId(Constant.InterstitalAdunitID);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("A98D9F70D192B462E3F461721B1AFD0C").build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intcat = new Intent(context, ListActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", 0);
                        b.putString("title", txtArogya.getText().toString());
                        intcat.putExtras(b);
                        startActivity(intcat);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("A98D9F70D192B462E3F461721B1AFD0C").build();
                        // A shown interstitial cannot be shown again, so a new ad is requested;
                        // isLoaded turns true again once it arrives, ready for the next tap.
                        mInterstitialAd.loadAd(adRequest);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
