/*
 * Shows a static banner screen whose only control is a back button that finishes the activity.
 */
package com.lorretia.zjz.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorretia.zjz.R;

/**
 * Opened by a tap on the home banner; shows the banner image (R.mipmap.banner, set in the layout).
 */
public class BannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        // finish() returns to whichever screen opened this one; there is no state to save.
        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
