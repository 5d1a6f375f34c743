/*
 * Handler callback that passes every message to the activity's openMain and returns its result as
 * whether the message was handled; instances come only from create.
 */
package com.fenvavel.main.view;

import android.os.Handler;
import android.os.Message;

final class PrefaceActivityHandlerCallback implements Handler.Callback {
    private final PrefaceActivity activity;

    private PrefaceActivityHandlerCallback(PrefaceActivity activity) {
        this.activity = activity;
    }

    public static Handler.Callback create(PrefaceActivity activity) {
        return new PrefaceActivityHandlerCallback(activity);
    }

    @Override
    public boolean handleMessage(Message message) {
        return activity.openMain(message);
    }
}
