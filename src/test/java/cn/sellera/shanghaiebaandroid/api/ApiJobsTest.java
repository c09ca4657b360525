/*
 * Robolectric tests for background API work, run against the stub backend from ApiServerRule. They
 * check four things: config and splash fetches store the server's values in preferences, Home
 * binds the device's push registration id to the logged-in session, fetched news is merged with
 * stored items so read flags survive, and RequestSigner builds an uppercase SHA-1 over sorted
 * key/value text wrapped in the key. Each job finishes off the calling thread, so every test polls
 * with AppHost.waitFor before asserting. Session and news state live in process-wide singletons
 * (UserPrefs, the AppDataManager store), so tests seed them before building an activity.
 */
package cn.sellera.shanghaiebaandroid.api;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.sellera.shanghaiebaandroid.ApiServerRule;
import cn.sellera.shanghaiebaandroid.AppHost;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.codec.RequestSigner;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse.NewsData.NewsItem;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.start.SplashRepository;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    /**
     * As a JUnit rule it is set up around every test; api.server is the stub backend whose
     * recorded push bindings are asserted below.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Application context, used only to ask JPush for this device's registration id.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void configAndSplashValuesAreKept() throws Exception {
        // A plain Activity is built only to give ConfigRequester and PreferenceUtils a context.
        Activity activity = Robolectric.setupActivity(Activity.class);
        new ConfigRequester(activity).requestData();
        // requestData returns before the answer is stored, so this polls until key "01" holds
        // something other than the "" default that means "not written yet".
        AppHost.waitFor(() -> !"".equals(PreferenceUtils.get(activity, "01", "")));
        assertEquals("{\"homeNotice\":\"on\",\"stepGoal\":\"10000\"}", PreferenceUtils.get(activity, "01", ""));

        // the repository is a process-wide singleton: read the preferences it holds
        java.lang.reflect.Field field = SplashRepository.class.getDeclaredField("preferences");
        // The field is read reflectively, so access checks have to be lifted before field.get.
        field.setAccessible(true);
        android.content.SharedPreferences splash = (android.content.SharedPreferences) field.get(SplashRepository.getInstance());
        // The fetch is asynchronous; the wait below polls the same preferences instance the
        // singleton writes to.
        SplashRepository.getInstance().fetchSplashData();
        AppHost.waitFor(() -> splash.contains("splash"));
        assertEquals("https://img.example/splash/2026-winter.png", splash.getString("splash", ""));
    }

    @Test
    public void homeBindsThePushIdOfALoggedInSession() throws Exception {
        // A stored session id makes Home treat the session as logged in; "s-7" is also the key
        // under which the server records the binding.
        UserPrefs.setSessionId("s-7");
        // Every test here installs the step service before building HomeActivity.
        AppHost.installStepService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppHost.waitFor(() -> !api.server.boundPushIds("s-7").isEmpty());
        // Comparing with a singleton set requires exactly one bound id, and it must be this
        // device's registration id.
        assertEquals(Collections.singleton(JPushInterface.getRegistrationID(app)), api.server.boundPushIds("s-7"));
    }

    @Test
    public void fetchedNewsKeepTheReadFlagsOfStoredItems() throws Exception {
        ArrayList<NewsItem> stored = new ArrayList<>();
        // The seeded item is marked read, and createTime is the only field that identifies it.
        NewsItem read = new NewsItem();
        read.setCreateTime("2026-12-03 14:30:00");
        read.setFlag(true);
        stored.add(read);
        AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY", stored);

        AppHost.installStepService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The server answers four items, so a size of 4 shows that the merge has replaced the
        // one-item seed.
        AppHost.waitFor(() -> ((ArrayList<?>) AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY")).size() == 4);
        ArrayList<NewsItem> merged = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        for (NewsItem item : merged) {
            // The flag must be true exactly when createTime matches the seeded item. The time is
            // the assertion message, so a failure names the offending item.
            assertEquals(item.getCreateTime(), read.getCreateTime().equals(item.getCreateTime()), item.isFlag());
        }
        // Pins the order of the merged list: index 1 must carry this server title.
        assertEquals("书店新到一批年度好书", merged.get(1).getTitle());
    }

    @Test
    public void signSortsKeysCaseSensitivelyAndLeavesIgnoredOnesOut() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("B", "3");
        // Keys sort case-sensitively: "B" (0x42) comes before "a" and "b", giving B3a1b2, which is
        // then wrapped in the key to make KB3a1b2K.
        assertEquals(sha1("KB3a1b2K"), RequestSigner.sign(params, "K"));
        // The ignore list drops b and B. The absent "zz" is tolerated, which leaves Ka1K.
        assertEquals(sha1("Ka1K"), RequestSigner.sign(params, java.util.Arrays.asList("b", "B", "zz"), "K"));
        assertFalse(RequestSigner.sign(params, "K").equals(RequestSigner.sign(params, "L")));
        // Forty uppercase hex digits: a SHA-1 digest is 20 bytes.
        assertTrue(RequestSigner.sign(params, "K").matches("[0-9A-F]{40}"));
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        // BigInteger(1, …) reads the bytes as positive, and %040X zero-pads, so a digest with
        // leading zero bytes still gives 40 characters.
        return String.format("%040X", new BigInteger(1, digest));
    }
}
