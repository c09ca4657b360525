/*
 * Builds intents for the app's main screens and starts them from any Context. Web pages go to
 * EbWebActivity, with the URL under the webview-index-url extra. start adds FLAG_ACTIVITY_NEW_TASK
 * only when the context is not an activity, since Android refuses to start an activity from such a
 * context without it.
 */
package cn.sellera.shanghaiebaandroid.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.module.home.NewsActivity;
import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;

public class Navigator {

    public static void openHome(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    /**
     * Opens the page in EbWebActivity; from a context that is no activity (a receiver) it starts a
     * new task.
     */
    public static void openWeb(Context context, String url, String title) {
        start(context, webIntent(context, url));
    }

    public static void openWebNewTask(Context context, String url, String title) {
        Intent intent = webIntent(context, url);
        // Unlike start, this adds the flag whatever the context's type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNews(Context context) {
        start(context, new Intent(context, NewsActivity.class));
    }

    private static Intent webIntent(Context context, String url) {
        Intent intent = new Intent(context, EbWebActivity.class);
        // The key must match the one that EbWebActivity reads.
        intent.putExtra("webview-index-url", url);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
