/*
 * Robolectric tests of HomeActivity. They cover the bottom tabs that swap WebView fragments,
 * drawer items that start other screens, the camera-gated scan button, the AndPermission flow that
 * starts once a phone number is stored, accelerometer step counting with its upload, and retry and
 * double-back handling. Every test builds Home through startHome (or the same two steps), which
 * installs the step service first. Started intents are inspected through Robolectric shadows.
 * Fragment transactions and dialog actions run on the main looper, so tests idle it after clicks,
 * while network results from the ApiServerRule backend are awaited with AppHost.waitFor.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import com.yanzhenjie.permission.PermissionActivity;

import java.time.Duration;
import java.util.ArrayList;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.ApiServerRule;
import cn.sellera.shanghaiebaandroid.AppHost;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.module.qr.ScanActivity;
import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * setup() drives Home through create, start and resume, so the fragments and first requests
     * are already under way when it returns.
     */
    private HomeActivity startHome() {
        AppHost.installStepService();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String nextActivity(HomeActivity home) {
        // Each call consumes one queued intent, so successive calls match launches in order. If
        // nothing was started, getNextStartedActivity returns null and getComponent throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchTheirPagesAndTheNewsListIsFetched() throws Exception {
        HomeActivity home = startHome();
        // The home fragment's root view is its WebView, which loads the portal's home route.
        WebView homePage = (WebView) home.homeFragment.getView();
        assertEquals("https://portal.example/#/home", shadowOf(homePage).getLastLoadedUrl());

        // rb_5 selects the personal tab; idling commits the fragment transaction so isAdded and
        // isHidden reflect it.
        home.findViewById(R.id.rb_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.personalFragment.isAdded());
        assertTrue(home.homeFragment.isHidden());
        assertEquals("https://portal.example/#/personal-center", shadowOf((WebView) home.personalFragment.getView()).getLastLoadedUrl());
        // The scan bar is shown on the personal tab and hidden again on the home tab.
        assertEquals(View.VISIBLE, home.findViewById(R.id.appBarLayoutScan).getVisibility());

        home.findViewById(R.id.rb_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.homeFragment.isHidden());
        assertTrue(home.personalFragment.isHidden());
        assertEquals(View.GONE, home.findViewById(R.id.appBarLayoutScan).getVisibility());

        // The news fetch starts with Home, so the test waits for the store key to appear and then
        // expects the four items the server returns.
        AppHost.waitFor(() -> AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY") != null);
        ArrayList<?> stored = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        assertEquals(4, stored.size());
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        HomeActivity home = startHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction acts like tapping the drawer item with that id; each item here
        // starts exactly one activity.
        nav.getMenu().performIdentifierAction(R.id.nav_notice, 0);
        assertEquals(NewsActivity.class.getName(), nextActivity(home));
        nav.getMenu().performIdentifierAction(R.id.vip_rights, 0);
        assertEquals(VipRightWebActivity.class.getName(), nextActivity(home));
        nav.getMenu().performIdentifierAction(R.id.nav_park, 0);
        // This intent is read directly because its url extra is also checked.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(EbWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/#/park/parkpage/", web.getStringExtra("webview-index-url"));
    }

    @Test
    public void scanItemAsksForTheCameraThenOpensTheScanner() {
        HomeActivity home = startHome();
        // The scan item has to be shown before its bar can be clicked.
        home.showScanItem();
        home.findViewById(R.id.appBarLayoutScan).performClick();
        // Tapping requests CAMERA instead of opening the scanner directly.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the queue makes the null check below see only what the permission answer
        // starts.
        shadowOf(home).clearNextStartedActivities();
        // With the same request code, a denied result starts nothing and a granted one starts
        // ScanActivity.
        home.onRequestPermissionsResult(18, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(18, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), nextActivity(home));
    }

    /** Follows AndPermission's screens (a rationale check, then the request) to the user's answer. */
    private static void answerPermissions(HomeActivity home, boolean askAgainLater) {
        PermissionActivity screen;
        // Screens that only check the rationale start another screen, so each one is built from
        // Home's next queued intent until one has actually requested permissions.
        do {
            screen = Robolectric.buildActivity(PermissionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        } while (shadowOf(screen).getLastRequestedPermission() == null);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // The queue is cleared so callers see only the intents that follow the answer.
        shadowOf(home).clearNextStartedActivities();
        for (String permission : asked) {
            // This must be set before the result is delivered: true makes the refusal count as
            // "may ask again", false counts it as permanent.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgainLater);
        }
        // Every requested permission is refused.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsAreAskedOnceAPhoneNumberIsKnown() {
        // Without a stored phone number, Home starts no permission screen at all.
        assertEquals(null, shadowOf(startHome()).getNextStartedActivity());
        UserPrefs.setPhoneNumber("13800000000");
        HomeActivity home = startHome();
        // refused while the user may still be asked: Home asks again, explaining why first
        answerPermissions(home, true);
        // Asking again starts a fresh check screen, which shows the rationale dialog; its positive
        // button continues to the request.
        Intent check = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, check).setup();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // refused for good: Home offers the app's settings
        answerPermissions(home, false);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second refusal shows a different dialog from the rationale.
        assertTrue(settings != rationale);
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void walkingRaisesTheKeptCountAndUploadsIt() throws Exception {
        AppHost.installStepService();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // the count at connect time (0) is uploaded first
        AppHost.waitFor(() -> "120000".equals(PreferenceUtils.get(home, "home-allCompanyNum", "")));
        SensorManager sensors = home.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // a walk: the axis sum swings up and down by 30 m/s² each cycle
        float[] walk = {0, 30, 0, 30, 0, 30, 0, 30, 0, 30, 0};
        for (float z : walk) {
            // Every event carries timestamp 0, so only the changing z value tells the events
            // apart.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(0).setValues(new float[]{0, 0, z}).build());
        }
        // The running count is kept in the "currentCounts" preference.
        int counted = (Integer) PreferenceUtils.get(home, "currentCounts", 0);
        assertTrue("counted " + counted, counted >= 3);

        // back in front, Home uploads the kept count and keeps the day's summary
        controller.pause().stop().start();
        AppHost.waitFor(() -> !"0".equals(PreferenceUtils.get(home, "home-todayNo", "0")));
        assertEquals(String.valueOf(counted), PreferenceUtils.get(home, "home-todayNo", ""));
        // The company total grows by the same count: for example, 5 steps give 120000 + 5 =
        // "120005".
        assertEquals(String.valueOf(120000 + counted), PreferenceUtils.get(home, "home-allCompanyNum", ""));
    }

    @Test
    public void retryShowsTheContentAndBackTwiceExits() {
        HomeActivity home = startHome();
        View content = home.findViewById(R.id.webViewParent);
        // Hiding the content stands in for the error state that the retry button clears.
        content.setVisibility(View.GONE);
        home.findViewById(R.id.retryBtn).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());

        // A single back press only arms the exit and does not finish.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Advancing the clock 2100 ms lets the armed press lapse, so the next press counts as a
        // first press again and only the press right after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
