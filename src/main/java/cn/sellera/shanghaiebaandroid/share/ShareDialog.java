/*
 * Shares a web page link to WeChat. prepare must run before the user picks a target, because it
 * creates the API object that share uses and registers the app with WeChat. show lists the two
 * targets, and the chosen index selects the matching scene from SCENES. The two arrays must
 * therefore keep the same length and order.
 */
package cn.sellera.shanghaiebaandroid.share;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a page to WeChat: the user picks a chat or Moments.
 */
public class ShareDialog {

    private static final String[] CHOICES = {"微信好友", "朋友圈"};
    /**
     * Index 0 is a chat with a friend and index 1 is Moments, matching the labels in CHOICES.
     */
    private static final int[] SCENES = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};

    private final Context context;
    private IWXAPI wxApi;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void prepare() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void show(Activity activity, String title, String desc, String shareUrl, String imageUrl) {
        new AlertDialog.Builder(activity)
                .setItems(CHOICES, (dialog, which) -> share(SCENES[which], title, desc, shareUrl))
                .show();
    }

    private void share(int scene, String title, String desc, String shareUrl) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareUrl));
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction id lets WeChat's response be matched to this share rather than
        // to an earlier one.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
