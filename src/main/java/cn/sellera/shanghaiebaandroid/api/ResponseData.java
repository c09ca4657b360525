/*
 * Gson model for the inner "data" object; its string value is exposed read-only.
 */
package cn.sellera.shanghaiebaandroid.api;

import com.google.gson.annotations.SerializedName;

public class ResponseData {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
