/*
 * Shows a web page in a WebView with JavaScript turned on. The URL comes from the "weburl" intent
 * extra and the header text from "webtitle". Links followed inside the page load in the same
 * WebView through HelloWebViewClient. The hardware back key steps back through the page history
 * before leaving, while the on-screen back button finishes at once.
 */
package com.drabedex.android.story;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class WebActivity extends BaseActivity implements
        View.OnClickListener {
	TextView tv_title;
    Button back_img;
    WebView webview;
    String weburl;
    String webtitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        weburl = getIntent().getStringExtra("weburl");
        webtitle = getIntent().getStringExtra("webtitle");
        back_img = (Button) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText(webtitle);
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript is off by default in a WebView, so pages that depend on scripts need this.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(weburl);
        //设置Web视图
        webview.setWebViewClient(new HelloWebViewClient());
       
    }

    // 设置回退
     // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only when the WebView has history is the key consumed; otherwise the default handling closes
    // the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
    webview.goBack(); // goBack()表示返回WebView的上一页面
    return true;
    }
    return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    	
        if (v.equals(back_img)) {
            finish();
        }
    }
    
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
         view.loadUrl(url);
         // Loading the URL here and returning true keeps link navigation inside this WebView
         // instead of leaving it to another app.
         return true;
        }
       }
}
