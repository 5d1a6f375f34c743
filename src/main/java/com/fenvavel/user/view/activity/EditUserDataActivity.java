package com.fenvavel.user.view.activity;

import android.app.Activity;

public class EditUserDataActivity extends Activity {
}
