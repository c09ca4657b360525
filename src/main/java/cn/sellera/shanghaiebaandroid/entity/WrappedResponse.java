/*
 * Gson model for a reply made of a code, a message and a data object holding one string value. The
 * outer fields are public and also have getters, and only the nested data class implements
 * Serializable.
 */
package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WrappedResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("data")
    public WrappedData data;

    @SerializedName("message")
    public String message;

    public String getCode() {
        return code;
    }

    public WrappedData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class WrappedData implements Serializable {

        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }

}
