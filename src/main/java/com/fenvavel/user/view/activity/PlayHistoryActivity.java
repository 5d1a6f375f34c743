package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class PlayHistoryActivity extends Activity {

    void _lambda$initView$25(View view, ImageView imageView, TextView textView, View clicked) {
    }

    void _lambda$initView$26(AdapterView<?> parent, View view, int position, long id) {
    }
}
