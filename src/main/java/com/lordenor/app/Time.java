/*
 * Shows a timed page in a WebView with a blank title, no up button and a banner ad. TimeWebClient
 * blocks each load behind a progress dialog, swaps in a failure layout and an exit-only alert on
 * errors, and sends URLs outside baseUrl to other apps. Page scripts use the "Android" bridge in
 * three ways. task_suc shows a success dialog whose confirm button clears this task's activities
 * and starts MainActivity. jfinish closes just this screen, and jexit ends the process.
 */
package com.lordenor.app;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Time extends AppCompatActivity {

	private WebView webView;
	private String baseUrl;
	private ProgressDialog prDialog;
	private Toolbar toolbar;
	private ActionBar actionBar;
	private AdView bannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npro);
                    toolbar = findViewById(R.id.toolbar_reg);
		setSupportActionBar(toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// Unlike the task screen, the toolbar offers no way back, so leaving goes through the
		// bridge calls, the dialogs or the system back key.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle(" ");
                    bannerView = findViewById(R.id.banana);
             AdRequest adRequest = new AdRequest.Builder().build();
             bannerView.loadAd(adRequest);
		webView = findViewById(R.id.pro_web);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Only the methods marked @JavascriptInterface in WebAppInterface are visible to page
		// scripts, under the name Android.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setDisplayZoomControls(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		baseUrl =  "https://webapp.example/rbd/wp-admin/feed/";
                // Pages under this same baseUrl prefix stay in this WebView. Other links go to an
                // external app.
                webView.loadUrl(baseUrl + "timber.php");
		// Created in onCreate before the client that shows it is installed, so it already exists
		// when the first callback runs.
		prDialog = new ProgressDialog(Time.this);
		prDialog.setMessage("Loading..");
		prDialog.setCancelable(false);
		webView.setWebViewClient(new TimeWebClient());
	}

	// Methods callable from the page's JavaScript as "Android"
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

                  @JavascriptInterface
                  public void task_suc() {
                      // Lets the page report success. The dialog is built in showSuccessDialog on
                      // the activity.
                      showSuccessDialog();
                  }

		  @JavascriptInterface
		  public void jfinish() {
			// Closes only this activity, so earlier screens on the back stack remain, unlike
			// jexit, which ends the whole process.
			finish();
		  }

                  @JavascriptInterface
                  public void jexit() {
                    // Ends the process with status 1 and skips the activity lifecycle callbacks.
                    System.exit(1);
                  }
	   }
		  
        public void showSuccessDialog() {
            SweetAlertDialog dialog = new SweetAlertDialog(Time.this, SweetAlertDialog.SUCCESS_TYPE)
                 .setTitleText("Successs")
                 .setContentText(" ");
         
         dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
         // Not cancelable, so the back key cannot dismiss it; the confirm button, handled by
         // SuccessClickListener, is the way forward.
         dialog.setCancelable(false);
           dialog.setConfirmClickListener(new SuccessClickListener()).show();
	  }
	  
	  class SuccessClickListener implements  SweetAlertDialog.OnSweetClickListener {
         @Override
         public void onClick(SweetAlertDialog sweetAlertDialog) {
             sweetAlertDialog.dismissWithAnimation();
             // finishAffinity closes this activity and those below it in the task that share its
             // affinity. MainActivity then starts as a fresh screen instead of returning to an old
             // one.
             finishAffinity();
             startActivity(new Intent(Time.this, MainActivity.class));
         }
     }
	
	public void showConnectionAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Time.this);
		builder.setMessage("Internet Connection Problem!");
		builder.setCancelable(false);
		builder.setPositiveButton("Close", new ExitOnClickListener());
		// The alert cannot be cancelled, so the only choice is Close, which ends the process.
		builder.show();
	}

	class TimeWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on every page start, including in-site links, and only onPageFinished
			// dismisses it.
			prDialog.show();
		}

		public void onPageFinished(WebView view, String url) {
			prDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Separate try blocks let clearView run even if stopLoading throws.
			try {
				view.stopLoading();
			} catch (Exception ignored) {
			}

			try {
				view.clearView();
			} catch (Exception ignored) {
			}

			// This screen uses its own failure layout id. The WebView stays hidden from here on,
			// because nothing shown makes it visible again.
			View lyt_failed = findViewById(R.id.lyt_failed_register);
			webView.setVisibility(View.GONE);
			lyt_failed.setVisibility(View.VISIBLE);

			showConnectionAlert();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// Links outside the site are opened by an external app
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A literal prefix match: URLs under baseUrl return false and load here. Any other URL
			// goes to ACTION_VIEW, and if no app can handle it, the tap is silently dropped but
			// still returns true.
			if (url.startsWith(baseUrl)) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
			}
			return true;
		}
	}

	class ExitOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.exit(1);
		}
	}
}
