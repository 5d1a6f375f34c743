/*
 * Drives ObjectManager, JBQuery, JBCloud and JBUser against the local backend that
 * TestBackend.start brings up once for the class, then checks both the callback answers and the
 * rows the server stored. Every asynchronous call reports into an Answer, which keeps successes in
 * arrival order and the last error. Tests block on an Answer with await or code, and both of those
 * spin TestBackend.idleUntil. Several tests reuse one Answer across calls, so the index given to
 * await counts every earlier success on that object. Tests that point ObjectManager.host at
 * another server put the previous host back in a finally block, so the tests after them still
 * reach the shared backend.
 */
package com.fenvavel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavel.TestBackend;
import com.fenvavel.network.callback.DeleteCallback;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBAcl;
import com.fenvavel.network.entity.JBFile;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.SharedPreferencesUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Robolectric's application context, used to read preferences and passed as the context to
     * ObjectManager and JBUser calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Started once for the class, before any test runs.
        TestBackend.start();
    }

    /** Collects the answers of any callback kind. */
    static class Answer implements ResponseListener<ResponseEntity>, FindCallback<JBObject>, DeleteCallback {
        /**
         * Successful answers in arrival order: a ResponseEntity from response and delete
         * callbacks, or a List of JBObject from find callbacks.
         */
        final List<Object> got = new ArrayList<>();
        /**
         * Last error from either onError or error; a later error overwrites an earlier one.
         */
        JBException error;

        /**
         * Each interface's success method appends to got and both error methods set error, so one
         * Answer can be handed to calls of different kinds.
         */
        public void onResponse(ResponseEntity r) { got.add(r); }
        public void done(ResponseEntity r) { got.add(r); }
        public void done(List<JBObject> rows) { got.add(rows); }
        public void onError(JBException e) { error = e; }
        public void error(JBException e) { error = e; }

        <T> T await(int n) {
            // Waits until the n-th success or any error has arrived, and an error fails the test
            // here. The cast is unchecked, so the caller chooses T by the callback kind:
            // ResponseEntity after a save, List after a find.
            TestBackend.idleUntil(() -> got.size() >= n || error != null);
            assertNull(error);
            // n is 1-based and counts every success on this Answer, so a second save reported to
            // the same object is read with await(2).
            return (T) got.get(n - 1);
        }

        int code() {
            // Waits for an error only and does not stop on successes; returns the server's
            // response code, such as the 1003 expected after a row is deleted.
            TestBackend.idleUntil(() -> error != null);
            return error.getResponseErrorCode();
        }
    }

    /**
     * Linear scan of the server's stored rows; returns null when no row has that _id, which tests
     * use to show that a delete took effect.
     */
    private static JSONObject row(String table, Object id) {
        for (JSONObject row : TestBackend.server.rows(table)) {
            if (row.get("_id").equals(id)) return row;
        }
        return null;
    }

    /**
     * Callers pass Long.MIN_VALUE or an empty string as the default, and they treat that default
     * as meaning the app has not written the key yet.
     */
    private Object pref(String key, Object def) {
        return SharedPreferencesUtils.get(app, key, def);
    }

    @Test
    public void initSyncsTimeRegistersOnceAndAssignsAbTest() {
        // Start-up work is asynchronous, so the test waits until the installation id, the play
        // mode and the clock offset have all been stored.
        TestBackend.idleUntil(() -> !"".equals(pref("installationId", "")) && !"".equals(pref("playMode", ""))
                && (Long) pref("timeDiff", Long.MIN_VALUE) != Long.MIN_VALUE);
        // The backend runs on the same machine's clock, so the stored offset must be under five
        // seconds either way.
        assertTrue(Math.abs((Long) pref("timeDiff", 0L)) < 5000);
        // The push alias must equal the stored installation id, and that id must name an
        // _Installation row whose deviceType is android.
        assertEquals(pref("installationId", ""), JPushInterface.alias);
        assertEquals("android", row("_Installation", JPushInterface.alias).get("deviceType"));
        // The stored playMode is checked against the two modes, auto and manual.
        assertTrue("auto manual".contains((String) pref("playMode", "")));
        // A second getInstallation call must not add an _Installation row, so the row count is the
        // same before and after it.
        int installations = TestBackend.server.rows("_Installation").size();
        JBCloud.getInstallation();
        assertEquals(installations, TestBackend.server.rows("_Installation").size());
    }

    @Test
    public void saveUpdateAndDeleteRowsWithServerShapes() {
        // An Episode that carries only an _id, so that it is saved as a pointer.
        JBObject episode = new JBObject("Episode");
        episode.put("_id", "e1");
        // Stored by the server as a __type File object with this url.
        JBFile file = new JBFile();
        file.put("url", "http://127.0.0.1/f.jpg");
        JBObject note = new JBObject("Note");
        note.put("text", "hi");
        note.put("episode", episode);
        note.put("file", file);
        note.put("acl", new JBAcl(JSON.parseObject("{'*':{'read':true}}")));
        ObjectManager notes = ObjectManager.getInstance(app, "Note");
        Answer a = new Answer();
        // A null id creates a new row, and the response data carries the generated _id.
        notes.saveObject(note, null, a);
        String id = a.<ResponseEntity>await(1).getData().getString("_id");
        // Turning note into request JSON must leave the nested objects in note itself, not swap
        // them for their JSON shapes.
        assertSame(episode, note.get("episode"));
        assertSame(file, note.get("file"));
        // After clear, only text is sent, so this is a partial update: the row keeps the episode,
        // file and acl from the first save, as the asserts below show.
        note.clear();
        note.put("text", "bye");
        notes.saveObject(note, id, a);
        a.await(2);
        JSONObject row = row("Note", id);
        assertEquals("bye", row.get("text"));
        // The shapes the server stores: a Pointer with className and _id, a File with url, and the
        // acl map unchanged.
        assertEquals(JSON.parse("{'__type':'Pointer','className':'Episode','_id':'e1'}"), row.get("episode"));
        assertEquals(JSON.parse("{'__type':'File','url':'http://127.0.0.1/f.jpg'}"), row.get("file"));
        assertEquals(JSON.parse("{'*':{'read':true}}"), row.get("acl"));
        // A delete answers with code 0, and the row is gone from the server.
        notes.deleteObject(id, a);
        assertEquals(0, a.<ResponseEntity>await(3).getCode());
        assertNull(row("Note", id));
        // Deleting again, or saving to the deleted id, fails with response code 1003; fresh
        // Answers keep these errors apart from a.
        Answer b = new Answer();
        notes.deleteObject(id, b);
        assertEquals(1003, b.code());
        Answer c = new Answer();
        notes.saveObject(note, id, c);
        assertEquals(1003, c.code());
    }

    @Test
    public void queriesFilterOrderPageIncludeAndAnswerCacheFirst() {
        // A Series that carries only an _id, used as the pointer value in whereEqualTo.
        JBObject series = new JBObject("Series");
        series.put("_id", "s1");
        Answer a = new Answer();
        // Filters on the series pointer, sorts by index descending, skips one row and takes two,
        // and expands the series pointer; the asserts expect e2 then e1.
        JBQuery.<JBObject>getInstance(app, "Episode").whereEqualTo("series", series)
                .orderByDescending("index").setSkip(1).setLimit(2).include("series").findInBackground(a);
        List<JBObject> rows = a.await(1);
        assertEquals("e2 e1", rows.get(0).get("_id") + " " + rows.get(1).get("_id"));
        assertEquals("Episode", rows.get(0).getClassName());
        // getJBObject returns the included series row, so it has fields besides _id, such as count
        // 3.
        assertEquals(3, rows.get(0).getJBObject("series").get("count"));

        // Memo rows are put straight into the server's list, not sent through the API.
        TestBackend.server.rows("Memo").add(new JSONObject().fluentPut("_id", "m1"));
        JBQuery<JBObject> query = JBQuery.getInstance(app, "Memo");
        // CACHE_THEN_NETWORK answers first from the stored result of an earlier identical query
        // and then from the network.
        query.setCachePolicy(JBQuery.CachePolicy.CACHE_THEN_NETWORK);
        Answer b = new Answer();
        query.findInBackground(b);
        // This first find has nothing cached, so its first answer is the network's single row.
        assertEquals(1, b.<List>await(1).size());
        // After m2 is added on the server, repeating the query on the same JBQuery must answer
        // with the cached one-row list and then with the network's two rows.
        TestBackend.server.rows("Memo").add(new JSONObject().fluentPut("_id", "m2"));
        Answer c = new Answer();
        query.findInBackground(c);
        // got is read without any waiting, so the cached answer has to be delivered before
        // findInBackground returns, while the network answer has not arrived yet.
        assertEquals(Collections.singletonList(b.got.get(0)), c.got);
        assertEquals(2, c.<List>await(2).size());
        // The first query, which has no cache policy set, answered exactly once.
        assertEquals(1, a.got.size());
    }

    @Test
    public void cloudFunctionCountsAndUploadTokenAllowsTheUpload() throws Exception {
        JSONObject params = new JSONObject().fluentPut("objectId", "r4").fluentPut("type", 3);
        Answer a = new Answer();
        // Two calls on objectId r4 bring openCount to 2 in the second response, so each call adds
        // one, starting from zero for r4.
        JBCloud.callFunction("addOpenCount", params, a);
        JBCloud.callFunction("addOpenCount", params, a);
        assertEquals(2, a.<ResponseEntity>await(2).getData().getIntValue("openCount"));
        Answer b = new Answer();
        // An unknown function name fails with response code 1002.
        JBCloud.callFunction("noSuchFunction", params, b);
        assertEquals(1002, b.code());

        // Reuses a, so the token response is its third success.
        ObjectManager.getUploadToken(app, a);
        JSONObject data = a.<ResponseEntity>await(3).getData();
        // Statistics collection in the qiniu SDK is switched off before the UploadManager is
        // built, as in FeedbackTest.
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        final ResponseInfo[] info = new ResponseInfo[1];
        // The token response supplies the upload host, the key, the token and the final url; the
        // zone is fixed to upHost, so the upload goes to the host the backend named.
        new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{data.getString("upHost")})).build())
                .put("picture".getBytes(), data.getString("key"), data.getString("token"), (k, i, r) -> info[0] = i, null);
        // The completion handler writes into a one-element array because a lambda can capture only
        // effectively final locals.
        TestBackend.idleUntil(() -> info[0] != null);
        assertTrue(info[0].toString(), info[0].isOK());
        // Reading the returned url gives back the uploaded bytes, which shows that the token
        // allowed the upload.
        assertEquals("picture", new Scanner(new URL(data.getString("url")).openStream()).nextLine());
    }

    @Test
    public void snsRegistrationLoginAndSessionToken() {
        // A uid built from nanoTime makes the identity new on each run, so the first login finds
        // no user and fails with 1301.
        JBUser.JBThirdPartyUserAuth auth = new JBUser.JBThirdPartyUserAuth("token", "qq", "qq-" + System.nanoTime());
        Answer a = new Answer();
        JBUser.loginWithSns(auth, a);
        assertEquals(1301, a.code());
        JBUser fresh = new JBUser();
        fresh.put("nickname", "new");
        Answer b = new Answer();
        // Registration stores the given fields and answers with the stored user, which is copied
        // into user to keep its _id and sessionToken.
        JBUser.registerWithSns(auth, fresh, b);
        JBUser user = new JBUser();
        user.putAll(b.<ResponseEntity>await(1).getJbObject());
        // Logging in again with the same auth returns the same session token; this is b's second
        // success.
        JBUser.loginWithSns(auth, b);
        assertEquals(user.getSessionToken(), b.<ResponseEntity>await(2).getJbObject().get("sessionToken"));
        // Caches the user, clears the current user and restores it from the cache, so the save
        // below runs on the copy read back from the cache.
        JBUser.setCurrentUser(user);
        JBUser.cacheUser();
        JBUser.setCurrentUser(null);
        JBUser.setCurrentUserFromCache();
        JBUser.getCurrentUser().put("nickname", "renamed");
        // Saves the rename with the cached session token; this is b's third success.
        JBUser.getCurrentUser().saveInBg(app, b);
        b.await(3);
        JSONObject row = row("_User", user.get("_id"));
        assertEquals("renamed", row.get("nickname"));
        // The row keeps the third-party uid under authData, keyed by the platform name qq.
        assertEquals(auth.getUid(), row.getJSONObject("authData").getJSONObject("qq").get("uid"));
        // A session token the server does not know makes the save fail with 1004.
        JBUser.getCurrentUser().put("sessionToken", "stale");
        Answer c = new Answer();
        JBUser.getCurrentUser().saveInBg(app, c);
        assertEquals(1004, c.code());
        // Resets the current user and caches that state, so later tests do not start logged in as
        // this user.
        JBUser.setCurrentUser(null);
        JBUser.cacheUser();
    }

    @Test
    public void timeWithTrailingNewlineSyncsAndHtmlErrorIsAnError() throws Exception {
        // Waits for the start-up sync first, so its result cannot overwrite the offset this test
        // causes.
        TestBackend.idleUntil(() -> (Long) pref("timeDiff", Long.MIN_VALUE) != Long.MIN_VALUE);
        // A second HTTP server on a free loopback port; /time answers with the local clock plus 60
        // seconds and a trailing newline, and every other path gets a 502 with an HTML body.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            // Only a request whose path is exactly /time gets the timestamp, so the upload-token
            // request falls through to the 502.
            boolean time = ex.getRequestURI().getPath().equals("/time");
            byte[] body = (time ? (System.currentTimeMillis() + 60000) + "\n" : "<html>Bad Gateway</html>").getBytes();
            ex.sendResponseHeaders(time ? 200 : 502, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        // The previous host is kept and put back in finally.
        String host = ObjectManager.host;
        ObjectManager.host = "http://127.0.0.1:" + other.getAddress().getPort() + "/api";
        try {
            JBCloud.syncTimestamp();
            // The offset must exceed 50 seconds, which shows that the newline-terminated number
            // was parsed and its 60-second lead was recorded.
            TestBackend.idleUntil(() -> (Long) pref("timeDiff", 0L) > 50000);
            Answer a = new Answer();
            ObjectManager.getUploadToken(app, a);
            // code() is called only to wait for the error; the 502 with an HTML body must map to
            // JBException.SERVER_ERROR.
            a.code();
            assertEquals(JBException.SERVER_ERROR, a.error.getErrorCode());
        } finally {
            ObjectManager.host = host;
            other.stop(0);
        }
    }

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() throws Exception {
        // A BackendServer holding a different key; start(0) picks a free port.
        BackendServer other = new BackendServer("YOUR_JB_APP_ID", "another key");
        other.start(0);
        String host = ObjectManager.host;
        ObjectManager.host = "http://127.0.0.1:" + other.getPort() + "/api";
        try {
            Answer a = new Answer();
            ObjectManager.getInstance(app, "Tag").saveObject(new JBObject(), null, a);
            // Requests signed by the app do not match this server's key, so the save is refused
            // with 1001.
            assertEquals(1001, a.code());
        } finally {
            ObjectManager.host = host;
            other.stop();
        }
    }
}
