/*
 * Holds one process-wide cascade LiteOrm database and forwards save, update, query and close to
 * it. init must run first, because every other method uses the static instance.
 */
package cn.sellera.shanghaiebaandroid.storage;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.List;

public class LiteOrmHelper {

    public static LiteOrm liteOrm;
    public static void init(Context context, String dbName) {
        dbName = dbName + ".db";
        // Only the first init creates the database; later calls, even with another name, keep it.
        // A name "app" opens "app.db".
        if (liteOrm == null) {
            liteOrm = LiteOrm.newCascadeInstance(context, dbName);
            liteOrm.setDebugged(true);
        }
    }

    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public static <T> void  update(T bean) {
        liteOrm.update(bean, ConflictAlgorithm.Replace);
    }

    public static <T> void save(T t) {
        liteOrm.save(t);
    }

    public static <T> List<T> query(Class<T> clazz, String id, String[] args) {
        // id is a column name: id "uid" with args {"7"} selects rows where uid=? with 7 bound.
        return liteOrm.query(new QueryBuilder<>(clazz).where(id + "=?", args));
    }

    public static void close() {
        liteOrm.close();
    }
}
