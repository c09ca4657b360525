package cn.sellera.shanghaiebaandroid.entity;

/**
 * Declares no fields, so Gson has nothing to fill here.
 */
public class ValueModel {

    public String getValue() {
        throw null;
    }

}
