/*
 * Shows a splash layout, then moves on. A message is delayed by 1500 ms and handled through
 * PrefaceActivityHandlerCallback; openMain starts MainActivity and finishes this screen.
 */
package com.fenvavel.main.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvavel.R;

public class PrefaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preface);
        new Handler(PrefaceActivityHandlerCallback.create(this)).sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Returning true marks the message as handled. finish() takes the splash off the back stack,
     * so Back from the main screen does not return here.
     */
    boolean openMain(Message message) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}
