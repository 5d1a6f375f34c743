package com.fenvavel.user.view.activity;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
