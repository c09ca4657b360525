/*
 * Handles JPush broadcast intents by action. Registration, plain notifications, rich-push
 * callbacks and connection changes are only logged; custom messages are relayed as a local
 * broadcast while the home screen is in the foreground; an opened notification has its EXTRA JSON
 * parsed, its type code picks a web page through Navigator or an activity, and its createTime is
 * then recorded as read in the list stored under NEWSLIST_SP_KEY. Any exception is caught and
 * logged with one fixed message, ending that branch without crashing the receiver.
 */
package cn.sellera.shanghaiebaandroid.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse;
import cn.sellera.shanghaiebaandroid.navigation.Navigator;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // getExtras returns null when the intent carries none; bundleToString then throws and
            // the outer catch logs and ends handling.
            Log.d("JIGUANG-Example1", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("JIGUANG-Example2",
                        "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example3",
                        "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                broadcastMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example4", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("JIGUANG-Example5",
                        "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example6", "[MyReceiver] 用户点击打开了通知");
                // A missing or malformed EXTRA, or a payload without type, throws here, so nothing
                // is opened and nothing is marked read.
                JSONObject data = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String type = data.getString("type");
                Log.d("JIGUANG-Example6", "[MyReceiver] 用户点击打开了通知----" + type);
                // Codes 01 to 11 each map to one destination; the text fields of type 01 go
                // through Uri.encode so spaces or ampersands cannot break the query, while ids are
                // appended as given. getString throws if a needed field is absent.
                if ("01".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/community/new-detail?title=" + Uri.encode(data.getString("title")) + "&content=" + Uri.encode(data.getString("content")) + "&imgSrc=" + Uri.encode(data.getString("imgSrc")), "");
                } else if ("02".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/fitness/fitness-activity-detail?id=" + data.getString("id"), "");
                } else if ("03".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/culture/book-detail?id=" + data.getString("id"), "");
                } else if ("04".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/culture/show-old-detail?id=" + data.getString("id"), "");
                } else if ("05".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/cate/balance-activity-detail?id=" + data.getString("id"), "");
                } else if ("06".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/cate/shop-detail?id=" + data.getString("id"), "");
                } else if ("07".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/cate/shop-activity-detail?id=" + data.getString("id"), "");
                } else if ("08".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/community/activity-detail?id=" + data.getString("id"), "");
                } else if ("09".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/community/mind-detail?id=" + data.getString("id"), "");
                } else if ("10".equals(type)) {
                    Intent vipIntent = new Intent(context, VipRightWebActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                    // context, which is not an activity; CLEAR_TOP reuses an existing instance by
                    // removing activities above it.
                    vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(vipIntent);
                } else if ("11".equals(type)) {
                    Navigator.openWeb(context, "https://app.example/#/park/monthly-detail?id=" + data.getString("id"), "");
                } else {
                    //打开自定义的Activity
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    // Any other or unknown type falls back to the home screen with the same flags.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(homeIntent);
                }
                // Runs after every type branch; optString returns a default instead of throwing,
                // so a notification without createTime is still recorded.
                markNewsRead(data.optString("createTime"));
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("JIGUANG-Example7",
                        "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JIGUANG-Example8", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d("JIGUANG-Example9", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // The same message is logged for a failure in any branch, and the exception itself is
            // not logged.
            Log.d("JIGUANG-Example6", "[MyReceiver] 用户点击打开了通知----报错2");
        }
    }

    /**
     * 消息推送已读
     * @param createTime 消息的创建时间
     */
    private void markNewsRead(String createTime){
        // Entries are keyed by createTime: an absent or empty list gets a new read entry appended;
        // otherwise every matching entry is replaced, and only if none matched is one appended.
        // E.g. stored [A, B] with B replaces index 1; with C the list becomes [A, B, C].
        ArrayList<NewsResponse.NewsData.NewsItem> newsItems = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        if(newsItems==null||newsItems.size()==0){
            if(newsItems==null){
                newsItems = new ArrayList<>();
            }
            addNewsItem(createTime,newsItems);
        }else{
            boolean addNewsItem = true;
            for(int i = 0;i<newsItems.size();i++){
                String nCreateTime = newsItems.get(i).getCreateTime();
                if(createTime.equals(nCreateTime)){
                    // The replacement carries only the read flag and createTime; other fields of
                    // the stored item are not copied.
                    NewsResponse.NewsData.NewsItem newNewsItem = new NewsResponse.NewsData.NewsItem();
                    newNewsItem.setFlag(true);
                    newNewsItem.setCreateTime(createTime);
                    newsItems.set(i,newNewsItem);
                    // Saved on each match, so duplicates of the same createTime are all replaced
                    // and persisted.
                    AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY",newsItems);
                    addNewsItem = false;
                }
            }
            if(addNewsItem){
                addNewsItem(createTime,newsItems);
            }
        }
    }

    /**
     * Appends to the caller's list in place and persists the whole list under the same key, so the
     * stored copy keeps every earlier entry.
     */
    private void addNewsItem(String createTime,ArrayList<NewsResponse.NewsData.NewsItem> newsItems){
        NewsResponse.NewsData.NewsItem newNewsItem = new NewsResponse.NewsData.NewsItem();
        newNewsItem.setFlag(true);
        newNewsItem.setCreateTime(createTime);
        newsItems.add(newNewsItem);
        AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY",newsItems);
    }
    // 将所有的 intent extra 数据拼接为字符串
    private static String bundleToString(Bundle bundle) {
        // Builds one line per bundle key for logging, reading the notification id as an int and
        // the connection flag as a boolean, and expanding the EXTRA JSON into one line per inner
        // key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.errorWithTag("JIGUANG-Example", "This message has no Extra data");
                    // An empty EXTRA is reported and skipped; the other keys still print.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is reported and the loop moves on to the next key.
                    Logger.errorWithTag("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // 主界面在前台时，将自定义消息以本地广播发出
    private void broadcastMessage(Context context, Bundle bundle) {
        // While the home screen is not in the foreground the custom message is dropped; nothing is
        // queued.
        if (HomeActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("cn.sellera.EBACenter.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // extras is attached only if it parses as a JSON object with at least one key; a parse
            // error or an empty object leaves it off, while message is always put, even when null.
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers only within this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }


}
