/*
 * Holds the three fields of Alipay's raw result map and writes them back out as a JSON string.
 */
package cn.sellera.shanghaiebaandroid.helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Alipay's answer to a payment: "9000" is paid, anything else is not.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * A key missing from the map leaves the matching field null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String toJson() {
        // JSONObject.put with a null value drops the key, so a null field is absent from the
        // output rather than written as null.
        try {
            return new JSONObject()
                    .put("resultStatus", resultStatus)
                    .put("result", result)
                    .put("memo", memo)
                    .toString();
        } catch (JSONException e) {
            // Reached only if put throws; the keys here are fixed non-null literals.
            return "{}";
        }
    }
}
