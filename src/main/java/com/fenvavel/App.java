package com.fenvavel;

import android.app.Application;

import com.fenvavel.network.JBCloud;
import com.fenvavel.network.ObjectManager;
import com.fenvavel.utils.db.HistoryUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The setting "jb.host" points the app at another backend; without it the code's default stays.
        String host = System.getProperty("jb.host");
        if (host != null) {
            ObjectManager.host = host;
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HistoryUtils.init(this);
        JBCloud.init(this);
    }
}
