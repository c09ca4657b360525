package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other responses this one has no message field.
 */
public class DataEnvelope {

    @SerializedName("code") private String code;

    @SerializedName("data") private DataPayload data;

    public String getCode() {
        return code;
    }

    public DataPayload getData() {
        return data;
    }

    public static class DataPayload {
        public String getValue() {
            throw null;
        }
    }
}
