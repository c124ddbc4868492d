/*
 * Exercises the main screen through Robolectric: the book entry, the grid of related apps, the
 * options menu, the rating counter and dialog, the bottom banner and the device-info POST.
 * Constant's statics and the shared preferences are set directly before each action. Started
 * activities are read back from the shadow application's queue.
 */
package com.elrenia.gujaratiarogya;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.OnRatingListener.RatingAction;
import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.utils.PrefUtils;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests below change these statics, so each test starts with no banner choice and no
        // usable AdMob interstitial.
        Constant.bannerAdStatus = 0;
        Constant.interstitalAdStatus = 0;
        Constant.InterstitalAdunitID = "";
    }

    /**
     * flagRate is saved after setup, so it affects only taps made afterwards.
     */
    private MainActivity main(int flagRate) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PrefUtils.SaveInt("flag_rate", flagRate, main);
        return main;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheBookNameOverTheFourRelatedApps() {
        MainActivity main = main(1);
        assertEquals(app.getString(R.string.book_name), ((TextView) main.findViewById(R.id.txt_arogya)).getText().toString());
        GridView grid = main.findViewById(R.id.grid_view);
        String[] titles = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = (String) grid.getAdapter().getItem(i);
        }
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.book_title)), Arrays.asList(titles));
    }

    @Test
    public void gridOpensTheStorePageFallingBackToTheWebPage() {
        GridView grid = main(1).findViewById(R.id.grid_view);
        // The first tap goes to the store link; no resolving activity is needed while
        // checkActivities is off.
        grid.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("market://details?id=com.gujarati"), next().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elrenia.mudrascience"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web link gets a resolving activity. With checkActivities on, starting the store
        // link for item 2 throws, and the screen must fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 2, 2);
        assertEquals(web.getData(), next().getData());
    }

    @Test
    public void bookOpensTheChapterListAtOnceOrWhenTheInterstitialCloses() {
        main(1).findViewById(R.id.layout_main).performClick();
        Intent list = next();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("book_no", -1));
        assertEquals(app.getString(R.string.book_name), list.getStringExtra("title"));

        // With status 2 and a unit id, the tap shows the interstitial first. The list opens only
        // from its close callback, after the dismiss and an idle looper.
        Constant.interstitalAdStatus = 2;
        Constant.InterstitalAdunitID = "unit";
        main(1).findViewById(R.id.layout_main).performClick();
        assertNull(next());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void menuOpensDeveloperPageRatingPageAndAboutScreen() {
        MainActivity main = main(1);
        shadowOf(main).clickMenuItem(R.id.more_app);
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"), next().getData());
        shadowOf(main).clickMenuItem(R.id.rating);
        assertEquals(Uri.parse("market://details?id=com.elrenia.gujaratiarogya"), next().getData());
        shadowOf(main).clickMenuItem(R.id.about);
        // The about intent is built into a real activity to check the text it shows.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next()).setup().get();
        assertEquals(app.getString(R.string.about_text), ((TextView) about.findViewById(R.id.txt_about)).getText().toString());
    }

    @Test
    public void displayRateDrawsAThresholdThenCountsUpToItAndResets() {
        MainActivity main = main(0);
        // With flag 0, every call returns false and draws a threshold: either 0 or a value from 2
        // to 9, never 1. Two hundred rounds make a stray value likely to show.
        for (int i = 0; i < 200; i++) {
            PrefUtils.SaveInt("flag_rate", 0, main);
            assertFalse(main.displayRate());
            int drawn = PrefUtils.LoadIntRate(main);
            assertTrue(drawn == 0 || drawn >= 2 && drawn <= 9);
        }

        // With threshold 3 and the in-memory counter at 0, the calls count 1, 2, 3. Only the third
        // reaches the threshold, returns true and resets the flag to 0.
        PrefUtils.SaveInt("flag_rate", 3, main);
        main.rate = 0;
        assertFalse(main.displayRate());
        assertFalse(main.displayRate());
        assertTrue(main.displayRate());
        assertEquals(0, PrefUtils.LoadIntRate(main));
    }

    @Test
    public void rateDialogSkipsTheGatedActionAndStoresWhatTheUserDid() {
        MainActivity main = main(2);
        // With flag 2 and counter 1, the next gated tap reaches the threshold, so a rating dialog
        // appears instead of the list screen.
        main.rate = 1;
        main.findViewById(R.id.layout_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        // The dialog's listener is taken from the fragment tagged custom-dialog, so the test can
        // drive it without the UI.
        OnRatingListener listener = main.getFragmentManager().findFragmentByTag("custom-dialog")
                .getArguments().getParcelable("listener");

        // The flag is set again because reaching the threshold reset it to 0; the grid tap is
        // gated the same way.
        PrefUtils.SaveInt("flag_rate", 2, main);
        main.rate = 1;
        ((GridView) main.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        assertNull(next());

        for (RatingAction action : RatingAction.values()) {
            // Flag 5 is preset so that each result shows a write: DISMISSED stores 0, and every
            // other action stores 1.
            PrefUtils.SaveInt("flag_rate", 5, main);
            listener.onRating(action, 3);
            assertEquals(action == RatingAction.DISMISSED ? 0 : 1, PrefUtils.LoadIntRate(main));
        }
    }

    @Test
    public void bannerFollowsTheStatusAndHidesWithoutNetwork() {
        // Status 1 adds the StartApp Banner and status 2 the AdMob AdView as the first child of
        // layout_bottom.
        Constant.bannerAdStatus = 1;
        RelativeLayout bottom = main(1).findViewById(R.id.layout_bottom);
        assertTrue(bottom.getChildAt(0) instanceof Banner);

        Constant.bannerAdStatus = 2;
        bottom = main(1).findViewById(R.id.layout_bottom);
        assertTrue(bottom.getChildAt(0) instanceof AdView);

        // With no active network, the layout gets no child and is hidden, whatever the status.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bottom = main(1).findViewById(R.id.layout_bottom);
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void saveDeviceInfoPostsTheStoredIdAndTokenWithTheAppId() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\"}"));
        server.start();
        // ApiClient rebuilds its Retrofit for this URL, so the POST reaches the mock server.
        System.setProperty("adconfig.url", server.url("/").toString());
        try {
            MainActivity main = main(1);
            // This is the same file PrefUtils reads, filled after setup so that saveDeviceInfo
            // sends these values.
            app.getSharedPreferences("gujaratiarogya", 0).edit()
                    .putString("device_id", "device-7").putString("device_token", "token-7").commit();
            main.saveDeviceInfo();
            // The call runs asynchronously, so the test waits up to 5 seconds for the request.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/device_info", request.getPath());
            assertEquals("imei=device-7&device_type=1&token=token-7&app_id=" + Constant.APP_ID, request.getBody().readUtf8());
        } finally {
            // Clearing the property sends later clients back to the default URL.
            System.clearProperty("adconfig.url");
            server.shutdown();
        }
    }
}
