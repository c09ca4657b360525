package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills value from the JSON key "value".
 */
public class ValueModel {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

}
