/*
 * Gson model for a reply whose data holds a string value and a summary. Fields map by their
 * @SerializedName keys: code, data.value, data.summary.todayNo and data.summary.allCompanyNum.
 * Every field is a String, counts included, and a key absent from the JSON leaves its field null.
 */
package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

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
        @SerializedName("value") private String value;

        @SerializedName("summary") private Summary summary;

        public String getValue() {
            return value;
        }

        public Summary getSummary() {
            return summary;
        }
    }

    /**
     * The day's step figures: this user's count and the whole company's.
     */
    public static class Summary {
        @SerializedName("todayNo") private String todayNo;

        @SerializedName("allCompanyNum") private String allCompanyNum;

        public String getTodayNo() {
            return todayNo;
        }

        public String getAllCompanyNum() {
            return allCompanyNum;
        }
    }
}
