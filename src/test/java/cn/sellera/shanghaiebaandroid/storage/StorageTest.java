/*
 * Robolectric tests of the storage helpers: LiteOrmHelper's static database, the app-wide store
 * and SerializationUtils, DeviceIdProvider's id file with its static cache, and the FileUtils and
 * PreferenceUtils formats. Static state is reset by hand where a test relies on it. The helper's
 * liteOrm field is cleared after close, and DeviceIdProvider's private cachedUuid is cleared
 * through reflection so the next getUuid reads the file.
 */
package cn.sellera.shanghaiebaandroid.storage;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.data.LocalDataStorage;
import cn.sellera.shanghaiebaandroid.util.DeviceIdProvider;
import cn.sellera.shanghaiebaandroid.util.FileUtils;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;
import cn.sellera.shanghaiebaandroid.util.SerializationUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stored by LiteOrmHelper as rows; it is public and static so it can be created without an
     * instance of the test class.
     */
    public static class Visit {
        String id;
        String name;
        int times;
    }

    private static Visit visit(String id, String name, int times) {
        Visit visit = new Visit();
        visit.id = id;
        visit.name = name;
        visit.times = times;
        return visit;
    }

    @Test
    public void liteOrmHelperStoresReplacesAndFinds() {
        LiteOrmHelper.init(app, "visits");
        LiteOrmHelper.save(visit("v1", "gym", 1));
        LiteOrmHelper.save(visit("v2", "shop", 4));
        // An update with an existing id replaces that row: the query then finds one v1 row with
        // times 2.
        LiteOrmHelper.update(visit("v1", "gym", 2));
        List<Visit> found = LiteOrmHelper.query(Visit.class, "id", new String[]{"v1"});
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).times);
        assertEquals("gym", found.get(0).name);
        // a value that looks like SQL is only a value
        assertTrue(LiteOrmHelper.query(Visit.class, "name", new String[]{"x' OR '1'='1"}).isEmpty());
        LiteOrmHelper.close();
        LiteOrmHelper.liteOrm = null;
    }

    @Test
    public void sharedStoreKeepsSerializableValues() {
        LocalDataStorage store = AppDataManager.getInstance().getStore();
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        store.put("k", list);
        assertEquals(list, store.get("k"));
        assertNull(store.get("missing"));
        // A string that does not decode to an object gives null rather than an exception, and so
        // does encoding null.
        assertNull(SerializationUtils.decode("not base64 of an object"));
        assertNull(SerializationUtils.encode(null));
    }

    @Test
    public void deviceIdIsSavedEncodedAndAGarbageFileIsReplaced() throws Exception {
        String path = DeviceIdProvider.getFilesPath(app) + File.separator + ".D";
        java.lang.reflect.Field cached = DeviceIdProvider.class.getDeclaredField("cachedUuid");
        cached.setAccessible(true);

        String id = DeviceIdProvider.getUuid(app);
        String saved = FileUtils.readFile(path);
        // The id is written encoded, not as plain text; clearing the cache then shows that getUuid
        // decodes the file back to the same id.
        assertTrue(!saved.contains(id));
        cached.set(null, null);
        assertEquals(id, DeviceIdProvider.getUuid(app));

        // A file that does not decode makes getUuid generate a new id: 36 characters of lowercase
        // hex and dashes, as in 8-4-4-4-12.
        FileUtils.writeFile(path, "garbage");
        cached.set(null, null);
        String fresh = DeviceIdProvider.getUuid(app);
        assertNotEquals(id, fresh);
        assertTrue(fresh.matches("[0-9a-f-]{36}"));
    }

    @Test
    public void fileAndPreferenceFormats() {
        String path = app.getFilesDir() + "/dir/notes.txt";
        assertTrue(FileUtils.writeFile(path, "ab\ncd"));
        // readFile follows every line with a space, so "ab\ncd" comes back as "ab cd "; a missing
        // file gives null.
        assertEquals("ab cd ", FileUtils.readFile(path));
        assertNull(FileUtils.readFile(app.getFilesDir() + "/none"));
        // A name without a separator has an empty parent path.
        assertEquals("", FileUtils.getParentPath("plain"));

        PreferenceUtils.put(app, "s", "x");
        PreferenceUtils.put(app, "i", 3);
        PreferenceUtils.put(app, "b", true);
        PreferenceUtils.put(app, "f", 1.5f);
        PreferenceUtils.put(app, "l", 7L);
        // A value of another type reads back as its text: the StringBuilder comes back as the
        // string sb.
        PreferenceUtils.put(app, "o", new StringBuilder("sb"));
        assertEquals("x", PreferenceUtils.get(app, "s", ""));
        assertEquals(3, PreferenceUtils.get(app, "i", 0));
        assertEquals(true, PreferenceUtils.get(app, "b", false));
        assertEquals(1.5f, PreferenceUtils.get(app, "f", 0f));
        assertEquals(7L, PreferenceUtils.get(app, "l", 0L));
        assertEquals("sb", PreferenceUtils.get(app, "o", ""));
        // A null default gives null although s holds x.
        assertNull(PreferenceUtils.get(app, "s", null));
        assertEquals("none", new PreferenceStore(app).get("planWalk_QTY", "none"));
    }
}
