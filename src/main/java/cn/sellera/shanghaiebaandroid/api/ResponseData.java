package cn.sellera.shanghaiebaandroid.api;

/**
 * Gson maps the response's "data" object onto this class.
 */
public class ResponseData {

    public String getData() {
        throw null;
    }
}
