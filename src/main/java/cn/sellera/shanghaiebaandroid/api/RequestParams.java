/*
 * Builds the parameter map sent with API requests: the device id, the session id, a millisecond
 * timestamp, and a signature made over those three with the access key string resource.
 */
package cn.sellera.shanghaiebaandroid.api;

import android.content.Context;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.codec.RequestSigner;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.util.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * The common request parameters, signed with the app's access key.
     */
    public static Map<String, String> build(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceIdProvider.getUuid(context));
        String sessionId = UserPrefs.getSessionId();
        // A user with no saved session sends an empty value rather than null.
        params.put("sessionId", sessionId == null ? "" : sessionId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is added last, so it covers only the three entries above; any entry put
        // after this line would not be signed.
        params.put("sign", RequestSigner.sign(params, context.getString(R.string.api_access_key)));
        return params;
    }
}
