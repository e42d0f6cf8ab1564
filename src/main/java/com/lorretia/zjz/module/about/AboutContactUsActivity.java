/*
 * Shows the contact-us screen: onCreate only inflates the activity_about_contact_us layout, with
 * no views wired and no data loaded.
 */
package com.lorretia.zjz.module.about;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorretia.zjz.R;

public class AboutContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_contact_us);
    }

}
