/*
 * Robolectric tests of the push receivers the manifest registers. push sends a broadcast shaped
 * like the push service's, with its category and this package, and idles the main looper so the
 * receivers have finished; opened sends a notification-opened broadcast and returns the activity
 * it started, or null. The opened-news store is the app-wide AppDataManager store and
 * HomeActivity.isForeground is static, so both carry over between calls and must be set back
 * wherever a test changes them.
 */
package cn.sellera.shanghaiebaandroid.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushMessage;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse.NewsData.NewsItem;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service's broadcast, delivered to the receivers the manifest registers. */
    private void push(String action, String extraKey, String extra) {
        // An intent matches a receiver's filter only if the filter lists every category the intent
        // carries; the package keeps the broadcast inside this app.
        Intent intent = new Intent(action).addCategory("cn.sellera.EBACenter").setPackage(app.getPackageName());
        if (extraKey != null) {
            intent.putExtra(extraKey, extra);
        }
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent opened(String extra) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", extra);
        // Returns null when nothing was started, which the payloads that open nothing rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationsOpenTheirPageAndMarkTheItemRead() {
        Intent web = opened("{\"type\":\"03\",\"id\":\"b7\",\"createTime\":\"t1\"}");
        assertEquals(EbWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/#/culture/book-detail?id=b7", web.getStringExtra("webview-index-url"));
        // Started from a receiver rather than an activity, the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The opened item is stored in the shared list and marked read, and is found again by its
        // createTime.
        ArrayList<NewsItem> stored = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        assertEquals("t1", stored.get(0).getCreateTime());
        assertTrue(stored.get(0).isFlag());

        // the news item's own text goes into the page's query as values, encoded
        web = opened("{\"type\":\"01\",\"title\":\"Tea & talk #2\",\"content\":\"a=b\",\"imgSrc\":\"x.png\",\"createTime\":\"t1\"}");
        // Dropping every '#' lets Uri read the fragment's query. A title whose '#' and '&' were
        // not encoded would lose the '#' here and split at the '&', so getting 'Tea & talk #2'
        // back shows both were encoded.
        Uri page = Uri.parse(web.getStringExtra("webview-index-url").replace("#", ""));
        assertEquals("Tea & talk #2", page.getQueryParameter("title"));
        assertEquals("a=b", page.getQueryParameter("content"));

        // Type 10 opens the VIP page; an unknown type such as 77 falls back to the home screen.
        assertEquals(VipRightWebActivity.class.getName(), opened("{\"type\":\"10\",\"createTime\":\"t2\"}").getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), opened("{\"type\":\"77\",\"createTime\":\"t1\"}").getComponent().getClassName());
        stored = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        // Four payloads were opened, three with createTime t1 and one with t2, yet two items are
        // stored, so a createTime already in the list adds no new item.
        assertEquals(2, stored.size());

        // a payload without its fields opens nothing and marks nothing
        assertNull(opened("{\"type\":\"02\",\"createTime\":\"t3\"}"));
        assertNull(opened("not json"));
        assertEquals(2, ((ArrayList<?>) AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY")).size());
    }

    @Test
    public void customMessagesReachHomeOnlyWhileItIsInFront() {
        List<Intent> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("cn.sellera.EBACenter.MESSAGE_RECEIVED_ACTION"));

        HomeActivity.isForeground = false;
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hello");
        assertTrue(relayed.isEmpty());

        HomeActivity.isForeground = true;
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hello");
        // Reset at once, because the static flag outlives this test.
        HomeActivity.isForeground = false;
        assertEquals("hello", relayed.get(0).getStringExtra("message"));

        // The registration id shows up in the log under tag JIGUANG-Example2.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-1");
        assertTrue(ShadowLog.getLogsForTag("JIGUANG-Example2").get(0).msg.contains("reg-1"));
    }

    @Test
    public void operationResultsReachTheHandler() {
        JPushMessage alias = new JPushMessage();
        alias.setAlias("u-1");
        alias.setSequence(5);
        // The receiver's callbacks are called directly, with no broadcast. An alias result with no
        // error code is logged as a success with its sequence and alias, and error code 6002 on a
        // tag result is logged at ERROR.
        new MyJPushMessageReceiver().onAliasOperatorResult(app, alias);
        JPushMessage tags = new JPushMessage();
        tags.setErrorCode(6002);
        new MyJPushMessageReceiver().onTagOperatorResult(app, tags);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EBAT-push");
        assertEquals("alias ok, sequence=5 alias=u-1", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.startsWith("tags failed, errorCode=6002"));
    }
}
