/*
 * Turns a Serializable object into a Base64 string with Java serialization and back, for storing
 * objects as text. Null or empty input and any exception give null.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {

    public static String encode(Serializable object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Base64.DEFAULT inserts line breaks in long output; decode also uses DEFAULT, which
            // accepts them.
            String encodeString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            byteArrayOutputStream.close();
            objectOutputStream.close();
            return encodeString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T extends Serializable> T decode(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            Object o = objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
            // The cast is unchecked: if T does not match the stored object, the ClassCastException
            // arises where the caller uses the result, not here.
            return ((T) o);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
