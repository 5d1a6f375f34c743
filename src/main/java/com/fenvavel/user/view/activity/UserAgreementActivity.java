/*
 * Shows the activity_user_agreement layout and adds no behaviour of its own.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvavel.R;

public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }
}
