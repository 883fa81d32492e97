/*
 * Base screen that reads the device's ANDROID_ID into deviceID in onCreate, so subclasses can use
 * it once super.onCreate returns.
 */
package com.soltalia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

public class BaseActivity extends Activity {
    protected String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
