/*
 * Shows a full-screen page that loads the privacy_url string resource into a WebView, after
 * calling AdAdmob's BannerAd on the banner view and its FullscreenAd. Links followed inside the
 * page stay in the same WebView.
 */
package com.almedor.idcardmaker;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity {
    WebView webView;
    private FrameLayout adContainerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // hide the title bar
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy);

        AdAdmob admobAd = new AdAdmob(this);
        admobAd.BannerAd(findViewById(R.id.banner),PrivacyActivity.this);

        admobAd.FullscreenAd(PrivacyActivity.this);

        webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport starts the page zoomed out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new HelloWebViewClient());
        webView.loadUrl(getString(R.string.privacy_url));
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
