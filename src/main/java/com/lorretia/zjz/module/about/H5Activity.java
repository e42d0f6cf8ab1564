/*
 * Generic web page screen that other screens open with a title and a URL in its Intent; the back
 * icon closes it. JavaScript is turned on and the client is set before anything loads, so both the
 * first page and every link followed from it stay in this view.
 */
package com.lorretia.zjz.module.about;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorretia.zjz.R;

/**
 * Shows the "h5_activity_title" extra as its title and loads "h5_activity_url" in a WebView.
 */
public class H5Activity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        TextView titleView = findViewById(R.id.mTvTitle);
        titleView.setText(getIntent().getStringExtra("h5_activity_title"));
        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.h5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("h5_activity_url");
        // Without the url extra the WebView stays blank, but the title and the back icon still
        // work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
