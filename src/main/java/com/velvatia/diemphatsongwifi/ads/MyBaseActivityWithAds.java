package com.velvatia.diemphatsongwifi.ads;

import android.support.v7.app.AppCompatActivity;

/** Base of the screens after the main one. */
public class MyBaseActivityWithAds extends AppCompatActivity {
}
