/*
 * Gson model for a news list reply: a code, a message and data.items. Each item carries its id,
 * image source, title, creation and push times and source tab as strings, plus a device-side flag.
 * All three classes implement Serializable, so a whole reply can be serialized with its nested
 * items.
 */
package cn.sellera.shanghaiebaandroid.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsResponse implements Serializable {


    @SerializedName("code")
    private String code;

    @SerializedName("data")
    private NewsData data;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public NewsData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Serializable is needed here as well, because Java serialization of a reply throws
     * NotSerializableException if any reachable nested class lacks it.
     */
    public static class NewsData implements Serializable {

        @SerializedName("items")
        private ArrayList<NewsItem> items;

        public ArrayList<NewsItem> getItems() {
            return items;
        }

        public static class NewsItem implements Serializable {
            @SerializedName("id")
            private String id;
            @SerializedName("imgSrc")
            private String imgSrc;
            @SerializedName("title")
            private String title;
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("pushTime")
            private String pushTime;
            /**
             * Gson fills each field from its key; any key missing from the JSON leaves its field
             * null.
             */
            @SerializedName("sourceTab")
            private String sourceTab;
            /**
             * True once the user has read the item; kept on the device, not sent by the server.
             */
            private boolean flag;


            public String getCreateTime() {
                return createTime;
            }

            public String getId() {
                return id;
            }

            public String getImgSrc() {
                return imgSrc;
            }

            public String getPushTime() {
                return pushTime;
            }

            public String getSourceTab() {
                return sourceTab;
            }

            public String getTitle() {
                return title;
            }

            /**
             * createTime and flag are the only fields with setters; all others keep the values
             * Gson set.
             */
            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }
        }
    }
}
