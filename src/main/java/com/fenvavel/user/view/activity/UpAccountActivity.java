package com.fenvavel.user.view.activity;

import android.app.Activity;

public class UpAccountActivity extends Activity {

    void load() {
    }
}
