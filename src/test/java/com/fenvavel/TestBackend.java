package com.fenvavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once with the sample rows and points the app's host setting at it.
 * Call start() from each test class's @BeforeClass, which runs before the first Application starts.
 */
public class TestBackend {
    public static BackendServer server;
    private static final List<Runnable> undo = new ArrayList<>();

    public static synchronized BackendServer start() {
        undo.forEach(Runnable::run);
        undo.clear();
        if (server == null) {
            try {
                server = new BackendServer("YOUR_JB_APP_ID", "YOUR_JB_KEY");
                server.load(new FileInputStream("stubs/backend/sample.json"));
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jb.host", "http://127.0.0.1:" + server.getPort() + "/api");
        }
        return server;
    }

    /** Adds n copies of the table's first row, ids idPrefix0.., each older than the last, until the next start(). */
    public static List<JSONObject> addRows(String table, int n, String idPrefix) {
        JSONObject template = server.rows(table).get(0);
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            added.add(((JSONObject) template.clone()).fluentPut("_id", idPrefix + i)
                    .fluentPut("createdAt", template.getLongValue("createdAt") - 1 - i));
        }
        server.rows(table).addAll(added);
        undo.add(() -> server.rows(table).removeAll(added));
        return added;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
