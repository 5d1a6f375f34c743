package com.fenvavel.main.view;

import android.app.Activity;
import android.os.Message;

public class PrefaceActivity extends Activity {

    boolean _lambda$onCreate$1(Message message) {
        return false;
    }
}
