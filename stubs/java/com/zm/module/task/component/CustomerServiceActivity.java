// Stand-in for the 7moor customer-service chat activity (CustomerServiceActivity): shows the chat page's "url" in a web view.
package com.zm.module.task.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CustomerServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }
}
