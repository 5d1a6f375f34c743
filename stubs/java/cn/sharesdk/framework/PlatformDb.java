// Stand-in for ShareSDK's PlatformDb: the authorisation data the Platform stand-in fills in.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, Object> data = new HashMap<String, Object>();

    void put(String key, Object value) {
        data.put(key, value);
    }

    public String getUserId() {
        return (String) data.get("userID");
    }

    public String getToken() {
        return (String) data.get("token");
    }

    /** All stored values as a JSON object string. */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}
