/*
 * Drives a first launch through the splash, guide and Home screens under Robolectric and prints
 * what each screen shows. Each step takes the next activity that the previous screen started and
 * builds it with launch. Time is simulated. The splash delay is passed by advancing the looper
 * clock, and the news request is awaited by polling with AppHost.waitFor.
 */
package cn.sellera.shanghaiebaandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a first-time user does, under Robolectric, against the API server stand-in,
 * and prints each screen it reaches (README: "Start the app"). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Each run gets its own server, and ApiClient points at it for the whole method.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private static Activity launch(Intent intent) throws Exception {
        // Looks up the target class from the intent's component name, so it works for whichever
        // activity the app chose to start.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views exist
        // afterwards.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== screen: " + type.getSimpleName());
        return activity;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("API server stand-in at " + api.server.baseUrl());
        // Installed before launch, so a bind made during startup finds the service.
        AppHost.installStepService();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        VideoView video = splash.findViewById(R.id.videoView);
        System.out.println("   splash video started; it has no video to play, so the player reports an error");
        // Calls the player's error listener by hand, as a failing player would. The next line
        // checks whether the splash image is then shown.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        System.out.println("   splash image shown: " + (splash.findViewById(R.id.imageView).getVisibility() == View.VISIBLE));
        // Moves the main looper's clock forward 2.5 s, so the splash's delayed posts run and it
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        Activity guide = launch(shadowOf(splash).getNextStartedActivity());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // false turns off smooth scrolling, and idle then runs any work posted by the page
            // change.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("   guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
        }
        TextView button = guide.findViewById(R.id.Btn);
        System.out.println("   pressing \"" + button.getText() + "\"");
        // The click starts Home; the next launch picks up that intent.
        button.performClick();

        HomeActivity home = (HomeActivity) launch(shadowOf(guide).getNextStartedActivity());
        // The first fragment's view is taken to be the first tab's web view.
        WebView tab = (WebView) home.getSupportFragmentManager().getFragments().get(0).getView();
        System.out.println("   tab loaded: " + shadowOf(tab).getLastLoadedUrl());
        boolean black = home.findViewById(R.id.appBarLayoutBlackText).getVisibility() == View.VISIBLE;
        System.out.println("   app bar: " + (black ? "black-text style" : "white-text style")
                + ", shown: " + (home.findViewById(R.id.appBarParentLayout).getVisibility() == View.VISIBLE));
        // The news request answers on an io thread, so the run waits until the result lands in the
        // store under NEWSLIST_SP_KEY.
        AppHost.waitFor(() -> AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY") != null);
        ArrayList<?> news = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        System.out.println("   news fetched from the API: " + news.size() + " items");
    }
}
