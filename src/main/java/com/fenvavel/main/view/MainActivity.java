package com.fenvavel.main.view;

import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
}
