package com.velvatia.diemphatsongwifi.ads;

import android.support.v7.app.AppCompatActivity;

/** Base of the main screen. */
public class MyBaseMainActivity extends AppCompatActivity {
}
