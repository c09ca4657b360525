// Stand-in for the maker's JS bridge library (not served): what a bridge method hands the page.
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResult {
    public static final int SUCCESS = 0;
    public static final int PENDING = 1;
    public static final int ERROR = -1;

    private final int code;
    private final String data;

    JsResult(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ResultEncoder {
        public static JsResult success(String data) {
            return new JsResult(SUCCESS, data);
        }

        public static JsResult pending() {
            return new JsResult(PENDING, null);
        }

        public static JsResult error(String message) {
            return new JsResult(ERROR, message);
        }

        /** A JSON text handed to the page as the call's data. */
        public static JsResult encode(String json) {
            return success(json);
        }
    }
}
