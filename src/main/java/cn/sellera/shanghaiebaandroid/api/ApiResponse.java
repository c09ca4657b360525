/*
 * Gson model for the response body, holding its "data" object.
 */
package cn.sellera.shanghaiebaandroid.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("data")
    public ResponseData data;
}
