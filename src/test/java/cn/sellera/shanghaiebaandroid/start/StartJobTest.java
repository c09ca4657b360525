/*
 * Walks the launch flow in one test, because the guide-shown flag set by GuideActivity lasts in
 * the app and decides where a later SplashActivity goes. The first splash preloads the mall home
 * page, waits, and starts the guide. The guide's button on its last page sets the flag and opens
 * Home, and the next splash goes straight to Home.
 */
package cn.sellera.shanghaiebaandroid.start;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstStartShowsGuideThenHomeAndLaterStartsGoHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("https://mall.example/#/home", shadowOf((WebView) splash.findViewById(R.id.preWebView)).getLastLoadedUrl());
        VideoView video = splash.findViewById(R.id.videoView);
        // the splash video can't play here: the player reports an error and the image is shown
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        // After the video error, 2500 ms of looper time lets the splash's delayed start of the
        // next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(GuideUtils.isGuideShown(splash));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // setCurrentItem without animation plus idle makes the last page current first;
        // performClick returns true only when a click listener ran.
        assertTrue(guide.findViewById(R.id.Btn).performClick());
        assertTrue(GuideUtils.isGuideShown(RuntimeEnvironment.getApplication()));
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        GuideActivity leaving = Robolectric.buildActivity(GuideActivity.class).setup().get();
        leaving.onBackPressed();
        // The pause is longer than the double-press window, so the second press starts over and
        // the third, right after it, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        leaving.onBackPressed();
        assertFalse(leaving.isFinishing());
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle runs only work that is already due, so Home starts without the wait the first start
        // needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
