/*
 * Singleton that turns the push SDK's operation results into log lines. Each handler picks the
 * detail that fits its operation and passes it to report. report writes one line tagged push,
 * naming the operation, its outcome, the request's sequence number and that detail.
 */
package cn.sellera.shanghaiebaandroid.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.sellera.shanghaiebaandroid.analytics.Logger;

/**
 * Logs the outcome of each alias, tag and mobile number operation the push service reports.
 */
public class PushResultHandler {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final PushResultHandler INSTANCE = new PushResultHandler();

    public static PushResultHandler getInstance() {
        return INSTANCE;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        report("alias", message, "alias=" + message.getAlias());
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        // getTagCheckStateResult tells whether the checked tag is bound to this device.
        report("checkTag", message, "tag=" + message.getCheckTag() + " bound=" + message.getTagCheckStateResult());
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        report("mobileNumber", message, "mobileNumber=" + message.getMobileNumber());
    }

    public void handleTagResult(Context context, JPushMessage message) {
        report("tags", message, "tags=" + message.getTags());
    }

    private void report(String operation, JPushMessage message, String detail) {
        // errorCode 0 is success; any other code is the push service's failure reason.
        if (message.getErrorCode() == 0) {
            // Both outcomes use the same logger call; only the text differs.
            Logger.errorWithTag("push", operation + " ok, sequence=" + message.getSequence() + " " + detail);
        } else {
            Logger.errorWithTag("push", operation + " failed, errorCode=" + message.getErrorCode()
                    + " sequence=" + message.getSequence() + " " + detail);
        }
    }
}
