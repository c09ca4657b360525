/*
 * Gson model for a reply with a code, a message and a data object. The data object holds a name
 * and a list of items, each reduced to its modelType.
 */
package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelResponse {

    @SerializedName("code") private String code;

    @SerializedName("data") private ModelData data;

    @SerializedName("message") private String message;

    public String getCode() {
        return code;
    }

    public ModelData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class ModelData {
        @SerializedName("name") private String name;

        /**
         * Gson creates this list from the JSON array; an absent "items" key leaves it null, not
         * empty.
         */
        @SerializedName("items") private ArrayList<ModelInfo> items;

        public String getName() {
            return name;
        }

        public ArrayList<ModelInfo> getItems() {
            return items;
        }

        public static class ModelInfo {
            @SerializedName("modelType") private String modelType;

            public String getModelType() {
                return modelType;
            }
        }
    }
}
