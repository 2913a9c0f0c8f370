/*
 * Shows a task page in a WebView under a toolbar with an up button and a banner ad. The page is
 * loaded from baseUrl followed by a file name. TaskWebClient shows a blocking progress dialog
 * while each page loads. On a load error it swaps the WebView for a failure layout and raises an
 * alert whose Close button ends the process, and it hands URLs outside baseUrl to other apps. Page
 * scripts reach the activity through WebAppInterface under the name "Android", to open the Task
 * screen or end the process.
 */
package com.lordenor.app;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TaskMain extends AppCompatActivity {

    private AdView bannerView;
	private WebView webView;
	/**
	 * Prefix shared by the start URL and the navigation check in shouldOverrideUrlLoading, so it
	 * must be set before the first page loads.
	 */
	private String baseUrl;
	private ProgressDialog prDialog;
	private Toolbar toolbar;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		toolbar = findViewById(R.id.toolbar_task_main);
		setSupportActionBar(toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes this
		// activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("Start Earn");
                bannerView = findViewById(R.id.banana);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerView.loadAd(adRequest);
		webView = findViewById(R.id.task_main_web);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts can call only the methods marked @JavascriptInterface, through the global
		// object named Android.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webSettings.setSavePassword(true);
		webSettings.setEnableSmoothTransition(true);
		webSettings.setLoadWithOverviewMode(true);
		baseUrl = "https://webapp.example/rbd/wp-admin/feed/";
                // The start page sits under baseUrl, so it and later links under the same prefix
                // pass the check in shouldOverrideUrlLoading and stay in this WebView.
                webView.loadUrl(baseUrl + "task.php");
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setDisplayZoomControls(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		prDialog = new ProgressDialog(TaskMain.this);
		prDialog.setMessage("Loading..");
		// Not cancelable, so the user cannot dismiss it; it stays up until onPageFinished
		// dismisses it.
		prDialog.setCancelable(false);
		webView.setWebViewClient(new TaskWebClient());
	}

	// Methods callable from the page's JavaScript as "Android"
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		  @JavascriptInterface
		  public void taskView() {
			// Uses the outer activity as the context, not mContext; this activity stays on the
			// back stack under Task.
			startActivity(new Intent(TaskMain.this, Task.class)); 
		  }
		  

                  @JavascriptInterface
                  public void jexit() {
                    // Ends the whole process with status 1 and skips the normal activity lifecycle
                    // callbacks.
                    System.exit(1);
                  }

		}

	
	public void showConnectionAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TaskMain.this);
		builder.setMessage("Internet Connection Problem!");
		builder.setCancelable(false);
		builder.setPositiveButton("Close", new ExitOnClickListener());
		builder.show();
	}

	class TaskWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Runs for every page start, including in-site navigations, so each load is blocked
			// behind the dialog.
			prDialog.show();
		}

		public void onPageFinished(WebView view, String url) {
			// Has no @Override, but its signature matches WebViewClient.onPageFinished, so the
			// WebView still calls it.
			prDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Each cleanup call has its own try, so a failure in stopLoading does not skip
			// clearView.
			try {
				view.stopLoading();
			} catch (Exception ignored) {
			}

			try {
				view.clearView();
			} catch (Exception ignored) {
			}

			View lyt_failed = findViewById(R.id.lyt_failed_tm);
			// Nothing shown makes the WebView visible again, so after one error the screen keeps
			// the failure layout.
			webView.setVisibility(View.GONE);
			lyt_failed.setVisibility(View.VISIBLE);

			// The alert cannot be cancelled, so its Close button, which ends the process, is the
			// only way out.
			showConnectionAlert();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// Links outside the site are opened by an external app
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The test is a literal prefix match. A URL under baseUrl returns false and loads
			// here; a different host, or the same path over http instead of https, goes to an
			// external app.
			if (url.startsWith(baseUrl)) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				// If no app handles the URL, the exception is swallowed and the tap does nothing.
				// The method still returns true, so the WebView does not load it either.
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
	
        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem) {
            if (menuItem.getItemId() == android.R.id.home) {
                finish();
            }
            // Returns true for every item, so any menu item counts as handled, even when it is not
            // home.
            return true;
        }
}
