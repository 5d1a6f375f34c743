// Stand-in for ShareSDK's Platform: signs nobody in anywhere; showUser "authorises" this device by
// filling the db with a user id and token made from the platform name and ANDROID_ID (or the
// device model when there is none).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 1;

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The simple platform name: "Wechat", "SinaWeibo", "QQ", ... */
    public String getName() {
        return getClass().getSimpleName();
    }

    public boolean isValid() {
        return db.getToken() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here, whereas in ShareSDK SSOSetting(true) turns off signing in through the
     * platform's own app.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * The account argument is ignored and onError and onCancel are never called; ShareSDK fetches
     * the named account's profile, or the signed-in user's for null, and reports failures through
     * onError.
     */
    public void showUser(String account) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null)
            device = Build.MODEL;
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", getName() + " user");
        params.put("icon", "");
        db.put("userID", getName() + "-" + device);
        db.put("token", "token-" + getName() + "-" + device);
        db.put("nickname", params.get("nickname"));
        db.put("icon", params.get("icon"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, params);
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String imagePath;
        private String imageUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
