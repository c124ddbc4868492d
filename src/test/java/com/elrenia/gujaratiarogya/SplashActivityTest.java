/*
 * Runs the splash screen against a MockWebServer in each test. The server answers queued responses
 * in order, and the adconfig.url property points ApiClient at it. Each test waits for the splash
 * to start MainActivity, then checks which requests arrived and what reached Constant.
 */
package com.elrenia.gujaratiarogya;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.elrenia.gujaratiarogya.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("adconfig.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests fall back to the default URL.
        System.clearProperty("adconfig.url");
        server.shutdown();
    }

    /** The splash starts MainActivity from its own thread after two seconds: wait for it. */
    static Intent nextStarted(long millis) throws InterruptedException {
        // Polls every 50 ms until an intent is queued or the time runs out, then returns null.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void withoutNetworkOpensMainScreenWithoutAskingTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // The splash's two-second wait is real time, so the 6-second limit leaves room.
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(6000).getComponent().getClassName());
        // No request reached the server, so without network the splash skips both calls.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withNetworkFillsConstantFromBothAnswersThenOpensMainScreen() throws Exception {
        // Answers are queued in the order the splash asks for them: first ad_status, then
        // ad_units.
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"ad_status\":[{\"status\":\"1\"},"
                + "{\"status\":\"2\"},{\"status\":\"3\"},{\"status\":\"4\"},{\"status\":\"5\"},{\"status\":\"6\"},{\"status\":\"7\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"ad_units\":[{\"ad_unit_id\":\"u\","
                + "\"application_id\":\"a\",\"StartappID\":\"s\",\"AdmobAppID\":\"m\",\"BannerAdunitID\":\"b\","
                + "\"InterstitalAdunitID\":\"i\",\"RewardVideoUnitID\":\"r\",\"NativeUnitID\":\"n\"},{\"ad_unit_id\":\"second\"}]}"));
        Robolectric.setupActivity(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        assertEquals("/ad_status", server.takeRequest().getPath());
        assertEquals("/ad_units?app_id=" + Constant.APP_ID, server.takeRequest().getPath());
        // The distinct statuses 1 to 7 prove the mapping: the n-th ad_status entry lands in the
        // n-th field listed here.
        assertEquals("1234567", "" + Constant.splashAdStatus + Constant.returnAdStatus + Constant.sliderAdStatus
                + Constant.bannerAdStatus + Constant.interstitalAdStatus + Constant.rewardStatus + Constant.nativeAdStatus);
        // Each id is one distinct letter and "second" must be absent, so only the first ad_units
        // entry is copied.
        assertEquals("uasmbirn", Constant.ad_unit_id + Constant.application_id + Constant.StartappID + Constant.AdmobAppID
                + Constant.BannerAdunitID + Constant.InterstitalAdunitID + Constant.RewardVideoUnitID + Constant.NativeUnitID);
    }

    @Test
    public void refusedOrFailedAnswersStillOpenTheMainScreen() throws Exception {
        // Seven statuses of 1 make a valid first answer for the last case, whose second call
        // fails.
        String statuses = "{\"status\":\"1\",\"ad_status\":[{\"status\":\"1\"},{\"status\":\"1\"},"
                + "{\"status\":\"1\"},{\"status\":\"1\"},{\"status\":\"1\"},{\"status\":\"1\"},{\"status\":\"1\"}]}";
        MockResponse failed = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        // One case per row, each enqueued just before its own splash. The cases are a refusing
        // status 0, a list with one status instead of seven, a connection dropped at the first
        // call, and a connection dropped at the second call.
        MockResponse[][] answers = {
                {new MockResponse().setBody("{\"status\":\"0\"}")},
                {new MockResponse().setBody("{\"status\":\"1\",\"ad_status\":[{\"status\":\"1\"}]}")},
                {failed},
                {new MockResponse().setBody(statuses), failed},
        };
        for (MockResponse[] answer : answers) {
            for (MockResponse response : answer) {
                server.enqueue(response);
            }
            Robolectric.setupActivity(SplashActivity.class);
            // Each case must still open the main screen within 10 seconds.
            assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        }
    }
}
