/*
 * Stores raw response bodies in the app cache directory, one file per key, named by the key's MD5,
 * and reads them back as parsed rows. save writes through a temporary file. get checks that the
 * file exists and is young enough, reads all of it, parses it and calls back on the caller's own
 * thread. get never calls back on a missing or stale file, a read error or a null parse.
 */
package com.fenvavel.network.cache;

import com.alibaba.fastjson.JSON;
import com.fenvavel.network.JBCloud;
import com.fenvavel.network.ObjectManager;
import com.fenvavel.network.Utils;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.SaveCallback;
import com.fenvavel.network.entity.JBObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps a query's raw body in a file named by the MD5 of its URL, and hands it back parsed.
 */
public class JBCacheManager {
    private static JBCacheManager instance;

    public static synchronized JBCacheManager sharedInstance() {
        if (instance == null) {
            instance = new JBCacheManager();
        }
        return instance;
    }

    private File file(String key) {
        // Needs JBCloud.applicationContext to be set; mkdirs runs on each call and does nothing
        // when the directory already exists.
        File dir = new File(JBCloud.applicationContext.getCacheDir(), "jbcache");
        dir.mkdirs();
        return new File(dir, Utils.MD5(key));
    }

    /**
     * Calls back at once with the stored rows, unless none are stored or they are older than
     * maxAge milliseconds (-1: no limit).
     */
    public <T> void get(String key, long maxAge, String tableName, Class<T> clazz, FindCallback<T> callback) {
        File file = file(key);
        // Example: with maxAge 60000, a file written 90000 ms ago is skipped.
        if (!file.exists() || (maxAge >= 0 && System.currentTimeMillis() - file.lastModified() > maxAge)) {
            return;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            for (int r = 0; r >= 0 && n < data.length; n += r) {
                r = in.read(data, n, data.length - n);
            }
        } catch (IOException e) {
            return;
        }
        List<T> list = JSON.parseArray(new String(data), clazz);
        if (list == null || callback == null) {
            return;
        }
        // True when clazz is JBObject or one of its supertypes; such rows get the table name and
        // ObjectManager's parsing before the callback.
        if (clazz.isInstance(new JBObject())) {
            for (T o : list) {
                ((JBObject) o).setClassName(tableName);
                ObjectManager.parseJBObject((JBObject) o);
            }
        }
        callback.done(list);
    }

    public synchronized void save(String key, String json, SaveCallback callback) {
        File file = file(key);
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes());
        } catch (IOException e) {
            return;
        }
        // The target file is only ever replaced by a body that was fully written.
        tmp.renameTo(file);
        if (callback != null) {
            callback.done(json);
        }
    }
}
