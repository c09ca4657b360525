/*
 * Receives the WeChat SDK's answer to a payment and passes it to the listener that the paying page
 * registered beforehand. onCreate feeds the launch intent to the IWXAPI handler, and onNewIntent
 * does the same when the activity is reused. The handler then calls back onReq or onResp. The
 * listener is a static field shared by every instance, so a page must call setPayResultListener
 * before it starts a payment. Each listener gets at most one result.
 */
package cn.sellera.EBACenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the pay response; it hands the response to the page's listener.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface PayResultListener {
        void onPayResult(BaseResp result);
    }

    /**
     * Static so that it carries over from the page that starts the payment to this separately
     * launched activity; it is cleared after one pay response.
     */
    private static PayResultListener payResultListener;

    private IWXAPI wxApi;

    public static void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch; without it, getIntent would
        // still return the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, but the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payResultListener != null) {
            payResultListener.onPayResult(resp);
            // Cleared so that a later response cannot reach a page that has already had its
            // result.
            payResultListener = null;
        }
        finish();
    }
}
