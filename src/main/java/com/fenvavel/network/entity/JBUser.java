/*
 * Holds the signed-in user in a static field, persists it as JSON in the shared preferences, and
 * calls the backend's user endpoints. cacheUser writes whatever currentUser holds, so
 * setCurrentUser must come first for a change to survive a restart; setCurrentUserFromCache does
 * the reverse. saveInBg saves the user's own fields. The SNS methods post account credentials and
 * bind this installation after a successful answer.
 */
package com.fenvavel.network.entity;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.fenvavel.network.JBCloud;
import com.fenvavel.network.ObjectManager;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.SharedPreferencesUtils;

import java.io.Serializable;

/**
 * A row of "_User". The signed-in user is kept in memory and, by cacheUser, in the preferences.
 */
public class JBUser extends JBObject {
    private static final String CACHE_KEY = "currentUser";
    private static JBUser currentUser;

    public JBUser() {
        super("_User");
    }

    public static JBUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(JBUser user) {
        currentUser = user;
    }

    public static void setCurrentUserFromCache() {
        // Both cache methods need JBCloud.applicationContext to be set.
        String json = (String) SharedPreferencesUtils.get(JBCloud.applicationContext, CACHE_KEY, "");
        // An empty string means nothing is stored, and cacheUser writes one when no user is set;
        // in that case the in-memory user is left as it is.
        if (!TextUtils.isEmpty(json)) {
            JBUser user = JSON.parseObject(json, JBUser.class);
            // The parsed user goes through the same ObjectManager parsing as cached rows.
            ObjectManager.parseJBObject(user);
            currentUser = user;
        }
    }

    public static void cacheUser() {
        SharedPreferencesUtils.put(JBCloud.applicationContext, CACHE_KEY,
                currentUser == null ? "" : JSON.toJSONString(currentUser));
    }

    public String getSessionToken() {
        return (String) get("sessionToken");
    }

    public void saveInBg(Context context, ResponseListener<ResponseEntity> responseListener) {
        JBObject body = new JBObject("_User");
        body.putAll(this);
        // Server-managed and secret fields are dropped from the body; the _id is passed separately
        // to say which row to save.
        body.remove("sessionToken");
        body.remove("_id");
        body.remove("createdAt");
        body.remove("updatedAt");
        body.remove("authData");
        ObjectManager.getInstance(context, "_User").saveObject(body, (String) get("_id"), responseListener);
    }

    /**
     * Answers the user row with its sessionToken as the jbObject, or error 1301 when no user has
     * this SNS account yet.
     */
    public static void loginWithSns(JBThirdPartyUserAuth auth, ResponseListener<ResponseEntity> responseListener) {
        snsRequest("loginWithSns", auth, new JSONObject(), responseListener);
    }

    public static void registerWithSns(JBThirdPartyUserAuth auth, JBUser user, ResponseListener<ResponseEntity> responseListener) {
        JSONObject body = new JSONObject();
        // The user's fields go in first, so accessToken and uid from auth overwrite any keys with
        // those names.
        body.putAll(user);
        snsRequest("registerWithSns", auth, body, responseListener);
    }

    private static void snsRequest(String action, JBThirdPartyUserAuth auth, JSONObject body, final ResponseListener<ResponseEntity> responseListener) {
        body.put("accessToken", auth.getAccessToken());
        body.put("uid", auth.getUid());
        // E.g. action "loginWithSns" and platform p post to host + "/user/loginWithSns/" + p.
        String url = ObjectManager.host + "/user/" + action + "/" + auth.getPlatform();
        ObjectManager.customJsonRequest(JBCloud.applicationContext, new ResponseListener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity entity) {
                // The caller signs the answered user in; this device's installation is then bound to them.
                responseListener.onResponse(entity);
                // Runs only on success, and only after the caller's listener has run.
                JBCloud.bindInstallation();
            }

            @Override
            public void onError(JBException e) {
                responseListener.onError(e);
            }
        }, url, Request.Method.POST, body.toJSONString());
    }

    /**
     * Serializable, so the credentials can travel in an Intent extra or a bundle.
     */
    public static class JBThirdPartyUserAuth implements Serializable {
        private String accessToken;
        private String platform;
        private String uid;

        public JBThirdPartyUserAuth(String accessToken, String platform, String uid) {
            this.accessToken = accessToken;
            this.platform = platform;
            this.uid = uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getPlatform() {
            return platform;
        }

        public String getUid() {
            return uid;
        }
    }
}
