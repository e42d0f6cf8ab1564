/*
 * Shows the app version, read from AppConfig.versionName with a "V" prefix, and routes clicks
 * through one onClick that switches on the view id. The back icon finishes the screen, and the
 * contact row starts AboutContactUsActivity on top of it.
 */
package com.lorretia.zjz.module.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorretia.zjz.R;

import app.config.AppConfig;

/**
 * 关于我们：应用名和版本号，点击一行进入联系我们
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = findViewById(R.id.about_version);
        versionText.setText("版本号：V" + AppConfig.versionName);
        findViewById(R.id.mIvBack).setOnClickListener(this);
        findViewById(R.id.about_contact_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.about_contact_us:
                startActivity(new Intent(this, AboutContactUsActivity.class));
                break;
            // Any other view that uses this listener is ignored.
            default:
                break;
        }
    }
}
