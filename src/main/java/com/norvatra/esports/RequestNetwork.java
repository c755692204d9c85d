/*
 * Runs each request on a new background thread and returns the outcome on the main thread. The
 * caller sets params and the loading flag first. startRequestNetwork shows the shared loading
 * dialog and encodes params at once on the calling thread. The worker then sends them as a query
 * string for GET, or as a form body for any other method. deliver posts every success and every
 * error through mainHandler, which dismisses the dialog before it calls the listener.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestNetwork {
	/**
	 * The map is encoded only when startRequestNetwork runs, so changing it after that call does
	 * not affect a request already started.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	private boolean showLoading = true;
	/**
	 * The dialog is created lazily and reused, so one dialog serves every request of this object,
	 * and whichever result arrives first dismisses it.
	 */
	private Dialog loadingDialog;
	
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public RequestNetwork(Context context) {
		this.context = context;
	}
	
	public void setParams(HashMap<String, Object> params, int requestType) {
		this.params = params;
	}
	
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener requestListener) {
		showLoadingDialog();
		final String query = encodeParams();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// For GET with a non-empty query, the params go on the URL, joined with & when
					// the URL already has a ?. For example, a.php?x=1 with uid=1 gives
					// a.php?x=1&uid=1.
					HttpURLConnection connection = (HttpURLConnection) new URL(RequestNetworkController.GET.equals(method) && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(25000);
					connection.setRequestMethod(method);
					// Any other method writes the same encoded string as a form body, even when
					// the string is empty.
					if (!RequestNetworkController.GET.equals(method)) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						OutputStream body = connection.getOutputStream();
						body.write(query.getBytes("UTF-8"));
						body.close();
					}
					// Status 400 and above reads the error stream, so the server's body still
					// reaches onResponse; a null stream leaves the response empty.
					InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
						in.close();
					}
					final String response = out.toString("UTF-8");
					final HashMap<String, Object> headers = new HashMap<>();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						// HttpURLConnection files the status line under a null key, which is
						// skipped so that only named headers are passed on.
						if (header.getKey() != null) headers.put(header.getKey(), header.getValue());
					}
					connection.disconnect();
					deliver(new Runnable() {
						@Override
						public void run() {
							requestListener.onResponse(tag, response, headers);
						}
					});
				} catch (final Exception e) {
					deliver(new Runnable() {
						@Override
						public void run() {
							// Every failure ends here, including the 15 s connect and 25 s read
							// timeouts; getMessage() may be null.
							requestListener.onErrorResponse(tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	private String encodeParams() {
		StringBuilder query = new StringBuilder();
		if (params == null) return "";
		try {
			// HashMap order is unspecified, so the pairs can come out in any order. Values go
			// through String.valueOf and URLEncoder, so a b becomes a+b.
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (query.length() > 0) query.append("&");
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
		}
		return query.toString();
	}
	
	private void deliver(final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Hiding first means a callback that starts another request shows the dialog
				// again, instead of having it closed behind it.
				hideLoadingDialog();
				callback.run();
			}
		});
	}
	
	private void showLoadingDialog() {
		// Nothing is shown when loading is disabled or the Activity is finishing. A failed setup
		// clears the field so the next request tries again.
		if (!showLoading || (context instanceof Activity && ((Activity) context).isFinishing())) return;
		try {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(R.layout.dialog_loading);
				loadingDialog.setCancelable(false);
				if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			loadingDialog.show();
		} catch (Exception e) {
			loadingDialog = null;
		}
	}
	
	private void hideLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		void onErrorResponse(String tag, String message);
	}
}
