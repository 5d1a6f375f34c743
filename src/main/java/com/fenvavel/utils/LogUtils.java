/*
 * Logs every message at error level under the fixed tag LogUtils, whatever its real severity.
 */
package com.fenvavel.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void showLog(String msg) {
        Log.e(TAG, msg);
    }

}
