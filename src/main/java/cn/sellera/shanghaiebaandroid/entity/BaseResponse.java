/*
 * Gson model for a reply that carries only a code and a message. Gson fills both private fields by
 * reflection from the matching JSON keys, so no setters exist.
 */
package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("code") private String code;

    @SerializedName("message") private String message;

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

}
