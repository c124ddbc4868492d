/*
 * Walks the app's start chain by hand: it builds whatever activity the previous one asked to
 * start. When nothing is pending, it sleeps and advances the main looper in 100 ms steps so that
 * delayed and background work can queue the next start. The walk ends at the first MainActivity,
 * or fails after 20 seconds without one.
 */
package com.elrenia.gujaratiarogya;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.elrenia.gujaratiarogya.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does Android's part under Robolectric and no more. It launches the
 * manifest's launcher activity and creates each activity that one starts, until the main screen
 * shows, then prints what it shows and the ad settings the splash loaded. Not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest, so the chain starts where a device
        // would start it.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        long deadline = System.currentTimeMillis() + 20000;
        Activity activity = null;
        while (!(activity instanceof MainActivity)) {
            if (intent != null) {
                System.out.println("start: " + intent.getComponent().getShortClassName());
                // setup runs create, start and resume, so the new activity's own starts are
                // already queued before the next poll.
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
            } else if (System.currentTimeMillis() > deadline) {
                fail("the main screen did not show: is the ad-config server up?");
            } else {
                // The real sleep lets the splash's own thread run, and idleFor moves the paused
                // main looper's clock so posted and delayed messages run.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Pops the next queued start, or null when none is queued. The deadline is checked
            // only while nothing is pending.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("main screen: " + ((TextView) activity.findViewById(R.id.txt_arogya)).getText());
        GridView grid = activity.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  app " + i + ": " + grid.getAdapter().getItem(i));
        }
        // Without a reachable server these print Constant's start values.
        System.out.println("ad statuses: splash " + Constant.splashAdStatus + ", return " + Constant.returnAdStatus
                + ", slider " + Constant.sliderAdStatus + ", banner " + Constant.bannerAdStatus
                + ", interstitial " + Constant.interstitalAdStatus + ", reward " + Constant.rewardStatus
                + ", native " + Constant.nativeAdStatus);
        System.out.println("ad ids: ad unit " + Constant.ad_unit_id + ", application " + Constant.application_id
                + ", StartApp " + Constant.StartappID + ", AdMob app " + Constant.AdmobAppID
                + ", banner " + Constant.BannerAdunitID + ", interstitial " + Constant.InterstitalAdunitID
                + ", reward " + Constant.RewardVideoUnitID + ", native " + Constant.NativeUnitID);
    }
}
