/*
 * Loads a newspaper's site into a WebView. The launching intent's extras give the title, the
 * action-bar icon and the URL.
 */
package com.sydavik.nepalnewspapers;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one newspaper's site. Both lists start it with the extras url, name and image.
 */
public class WebActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// getExtras gives null when the intent has no extras, so this activity must be started
		// with all three extras set.
		Bundle bundle = getIntent().getExtras();
		setTitle(bundle.getString("name"));
		// The icon passed on the next line is only shown while the home area is displayed, which
		// this turns on.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(bundle.getInt("image"));
		
		WebView webView = (WebView) findViewById(R.id.webView);
		// Keeps the pages the user opens inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bundle.getString("url"));
	}
}
