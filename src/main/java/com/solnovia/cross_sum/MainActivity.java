/*
 * Sets the main layout and starts ads inside the activity's root view. It forwards pause, resume
 * and destroy to AdHelper so that the ads follow the activity's lifecycle. On destroy it also
 * calls Util.setBackgroundService with false.
 */
package com.solnovia.cross_sum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solnovia.util.AdHelper;
import com.solnovia.util.Util;

public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdHelper.initializeAds(findViewById(R.id.activity_root), this, "YOUR_AD_UNIT_ID");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AdHelper.pauseAds();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AdHelper.resumeAds();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Util.setBackgroundService(this, false);
        AdHelper.destroyAds();
    }
}
