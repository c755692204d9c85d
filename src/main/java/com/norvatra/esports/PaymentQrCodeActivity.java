/*
 * Shows a payment page in a WebView and closes itself once the payment is confirmed or the user
 * cancels. initializeLogic loads either a supplied payment URL or a checkout URL built from intent
 * extras, then starts polling the verify endpoint. The listener keeps rescheduling that POST on
 * one shared Timer until the server reports payment. Success can also arrive from the page's
 * JavaScript bridge, from an app-return link or from a finished return URL. Each of these paths
 * cancels the pending poll task before calling finish(), and back and both close buttons go
 * through one confirmation dialog.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentQrCodeActivity extends AppCompatActivity {
	
	
	private WebView webview1;
	private CardView btn_back_qr;
	private CardView btn_cancel_top;
	private SharedPreferences Api;
	private RequestNetwork verify;
	/**
	 * Holds the single pending poll task; every path that reschedules or finishes cancels it
	 * first, so at most one poll waits at a time.
	 */
	private TimerTask timer;
	
	/**
	 * One background thread runs every scheduled poll task; after cancel() any further schedule()
	 * throws IllegalStateException, which is why the listeners return early once the activity is
	 * finishing.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Request body shared by the first verify call and every re-poll; it is filled once in
	 * initializeLogic and only read afterwards.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	private RequestNetwork.RequestListener _verify_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.payment_qr_code);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		 webview1 = findViewById(R.id.webview1);
		 btn_back_qr = findViewById(R.id.btn_back_qr);
		 btn_cancel_top = findViewById(R.id.btn_cancel_top);
		 
		 // JavaScript must be on for the page to run its scripts and reach the bridge registered
		 // below.
		 webview1.getSettings().setJavaScriptEnabled(true);
		 webview1.getSettings().setSupportZoom(true);
		 webview1.getSettings().setDomStorageEnabled(true);
		 webview1.getSettings().setLoadWithOverviewMode(true);
		 webview1.getSettings().setUseWideViewPort(true);
		 
		 Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		 verify = new RequestNetwork(this);
		 verify.setShowLoading(false);
		 
		 if (btn_back_qr != null) {
			 btn_back_qr.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 showCancelPaymentConfirmationDialog();
				 }
			 });
		 }
		 
		 if (btn_cancel_top != null) {
			 btn_cancel_top.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 showCancelPaymentConfirmationDialog();
				 }
			 });
		 }
		 
		 // Bridge to receive success and close calls from the page's JavaScript
		 webview1.addJavascriptInterface(new Object() {
			 // Bridge methods run on a WebView background thread, so the timer cancel and finish()
			 // are posted to the UI thread first.
			 @android.webkit.JavascriptInterface
			 public void paymentSuccess() {
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 if (timer != null) {
							 timer.cancel();
						 }
						 SketchwareUtil.showMessage(getApplicationContext(), "Payment Verified Successfully! ✅");
						 finish();
					 }
				 });
			 }
			 
			 @android.webkit.JavascriptInterface
			 public void close() {
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 if (timer != null) {
							 timer.cancel();
						 }
						 finish();
					 }
				 });
			 }
		 }, "Android");
		 
		 webview1.setWebViewClient(new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 if (url == null) {
					 return false;
				 }
				 // Check for app return links
				 if (url.startsWith("tournaments://") || url.contains("tournaments://wallet") || url.contains("tournaments://payment_success")) {
					 if (timer != null) {
						 timer.cancel();
					 }
					 SketchwareUtil.showMessage(getApplicationContext(), "Payment Verified Successfully! ✅");
					 finish();
					 return true;
				 }
				 // Payment-app schemes leave the WebView: the link is parsed as an intent,
				 // CATEGORY_BROWSABLE is added and the component and selector are cleared, so the
				 // system picks only an app that accepts browsable links. If that fails, a plain
				 // ACTION_VIEW on the raw URI is tried, and the toast shows only when both fail;
				 // returning true stops the WebView from loading the scheme itself.
				 if (url.startsWith("upi://") || url.startsWith("phonepe://") || url.startsWith("paytmmp://") || url.startsWith("gpay://") || url.startsWith("tez://") || url.startsWith("intent://")) {
					 try {
						 Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						 intent.addCategory(Intent.CATEGORY_BROWSABLE);
						 intent.setComponent(null);
						 intent.setSelector(null);
						 startActivity(intent);
					 } catch (Exception e) {
						 try {
							 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							 startActivity(intent);
						 } catch (Exception e2) {
							 Toast.makeText(getApplicationContext(), "No compatible UPI app found", Toast.LENGTH_SHORT).show();
						 }
					 }
					 return true;
				 }
				 // Every other link opens in this same WebView rather than an outside browser.
				 view.loadUrl(url);
				 return true;
			 }
			 
			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
			 }
			 
			 @Override
			 public void onPageFinished(WebView view, String url) {
				 super.onPageFinished(view, url);
				 // Watch for success indicators in URL
				 if (url != null && url.contains("checkout_return.php") && url.contains("status=success")) {
					 if (timer != null) {
						 timer.cancel();
					 }
					 // Show confirmation and close
					 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 if (!isFinishing()) {
								 SketchwareUtil.showMessage(getApplicationContext(), "Payment Verified Successfully! ✅");
								 finish();
							 }
						 }
					 }, 2500);
				 }
			 }
		 });
		
		_verify_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Once the page is closing, its timer is cancelled and takes no new poll.
				if (isFinishing() || isDestroyed()) return;
				// A null body becomes empty and counts as unpaid. A body that is exactly paid or
				// success matches in any case, but inside longer text the pattern is
				// case-sensitive, so "status: paid" matches while "Status: Paid" is polled again.
				String resp = (_param2 != null) ? _param2.trim() : "";
				// Whole words only, so "unpaid" or "unsuccessful" is no payment.
				if (resp.equalsIgnoreCase("paid") || resp.equalsIgnoreCase("success") || 
					java.util.regex.Pattern.compile("\\b(paid|SUCCESS|success)\\b").matcher(resp).find()) {
					
					if (timer != null) {
						timer.cancel();
					}
					SketchwareUtil.showMessage(getApplicationContext(), "Payment Verified Successfully! ✅");
					finish();
					
				} else {
					// A cancelled TimerTask cannot be scheduled again, so each retry needs a fresh
					// task.
					if (timer != null) {
						timer.cancel();
					}
					timer = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The request is re-sent on the main thread only while the
									// activity is open and online; if the device is offline at
									// that moment, no request goes out and no further poll is
									// queued.
									if (!isFinishing() && SketchwareUtil.isConnected(getApplicationContext())) {
										verify.setParams(Data, RequestNetworkController.REQUEST_PARAM);
										verify.startRequestNetwork("POST", getBaseApiUrl().concat("add_coin/verify_payment_v2.php"), "", _verify_request_listener);
									}
								}
							});
						}
					};
					// Poll again after a short delay
					_timer.schedule(timer, 2500);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (isFinishing() || isDestroyed()) return;
				if (timer != null) {
					timer.cancel();
				}
				// A failed request is retried the same way, but after 3000 ms instead of 2500.
				timer = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing() && SketchwareUtil.isConnected(getApplicationContext())) {
									verify.setParams(Data, RequestNetworkController.REQUEST_PARAM);
									verify.startRequestNetwork("POST", getBaseApiUrl().concat("add_coin/verify_payment_v2.php"), "", _verify_request_listener);
								}
							}
						});
					}
				};
				_timer.schedule(timer, 3000);
			}
		};
	}
	
	/**
	 * Falls back to the built-in URL when the stored one is missing, blank or not starting with
	 * http, and adds a trailing slash so relative paths such as add_coin/checkout.php join as a
	 * new segment.
	 */
	private String getBaseApiUrl() {
		String apiUrl = Api.getString("Api", "");
		if (apiUrl == null || apiUrl.trim().isEmpty() || !apiUrl.startsWith("http")) {
			apiUrl = "https://payments.example/api/";
		}
		if (!apiUrl.endsWith("/")) {
			apiUrl = apiUrl + "/";
		}
		return apiUrl;
	}
	
	private void initializeLogic() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.parseColor("#1E293B"));
		
		
		// A payment_url is used only if it is non-blank http or https; anything else falls back to
		// the server checkout page.
		final String payment_url = getIntent().getStringExtra("payment_url");
		if (payment_url != null && !payment_url.trim().isEmpty() && 
			(payment_url.startsWith("http://") || payment_url.startsWith("https://"))) {
			webview1.loadUrl(payment_url);
		} else {
			// String.valueOf turns a missing extra into the text null in the query.
			final String checkout_url = getBaseApiUrl().concat("add_coin/checkout.php?amount=")
					.concat(String.valueOf(getIntent().getStringExtra("amount")))
					.concat("&tnx_id=")
					.concat(String.valueOf(getIntent().getStringExtra("tnx")))
					.concat("&package_name=")
					.concat(String.valueOf(getIntent().getStringExtra("package_name")));
			webview1.loadUrl(checkout_url);
		}
		
		// Polling starts only if online here; otherwise no verify call is made, and only the
		// page-side signals can close the activity on success.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("session_id", Api.getString("session_id", ""));
			Data.put("amount", getIntent().getStringExtra("amount"));
			Data.put("tnx_id", getIntent().getStringExtra("tnx"));
			
			verify.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			verify.startRequestNetwork("POST", getBaseApiUrl().concat("add_coin/verify_payment_v2.php"), "", _verify_request_listener);
		}
	}
	
	/**
	 * Any exception while building the bottom sheet falls back to a plain AlertDialog offering the
	 * same choice.
	 */
	private void showCancelPaymentConfirmationDialog() {
		try {
			// Show theme-consistent bottom sheet
			final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_cancel_payment, null);
			bottomSheet.setContentView(dialogView);
			
			CardView btnStayPay = dialogView.findViewById(R.id.btn_stay_pay);
			CardView btnExitPay = dialogView.findViewById(R.id.btn_exit_pay);
			
			int appTheme = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			if (btnExitPay != null) {
				btnExitPay.setCardBackgroundColor(appTheme);
				btnExitPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomSheet.dismiss();
						if (timer != null) {
							timer.cancel();
						}
						// Cancelling the Timer as well as the task ends all polling before
						// finish(), so no queued request fires while the activity closes.
						_timer.cancel();
						finish();
					}
				});
			}
			
			if (btnStayPay != null) {
				btnStayPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomSheet.dismiss();
					}
				});
			}
			
			bottomSheet.show();
		} catch (Exception e) {
			// Fallback native system alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Cancel Payment?");
			builder.setMessage("Are you sure you want to cancel this payment transaction?");
			builder.setPositiveButton("Yes, Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (timer != null) {
						timer.cancel();
					}
					_timer.cancel();
					finish();
				}
			});
			// A null listener only dismisses the dialog; the page and polling keep running.
			builder.setNegativeButton("Continue", null);
			builder.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		showCancelPaymentConfirmationDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers exits that bypass the success and cancel paths; cancelling an already cancelled
		// Timer does nothing.
		if (timer != null) {
			timer.cancel();
		}
		_timer.cancel();
	}
}
