/*
 * Shows the app's current non-active status (suspended, on hold, not registered, blocked or
 * pending) and lets the user ask a remote server for it again. The starting status and reason come
 * from intent extras, with the "Api" preferences as a fallback, and _renderStatusUI draws them.
 * The refresh button calls _checkLiveStatus, which posts package, signature and device
 * identifiers. The listener built in initializeLogic reads the JSON reply and either opens
 * MainActivity on active or success, or redraws the screen with the new status. Back and exit both
 * close the whole task.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class AppStatusActivity extends AppCompatActivity {

	private CardView card_icon_glow, card_status_badge, card_reason, btn_refresh;
	private ImageView img_status_icon;
	private TextView txt_status_badge, txt_title, txt_subtitle, txt_reason_message, txt_package_info, txt_btn_refresh;
	private TextView btn_exit;
	private ProgressBar progress_refresh;

	private RequestNetwork checkNetwork;
	private RequestNetwork.RequestListener _check_request_listener;
	/**
	 * The preferences file "Api" holds the cached status, reason, theme colour, base URL and
	 * identifiers that this screen reads.
	 */
	private SharedPreferences Api;

	/**
	 * These defaults apply when no extra or preference supplies a value; pending selects the
	 * review branch of _renderStatusUI.
	 */
	private String currentStatus = "pending";
	private String currentReason = "";
	private String supportUrl = "https://esports-host.example";

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.app_status);

		initialize(_savedInstanceState);
		// initialize must run first, because initializeLogic renders into the views it finds and
		// reads the preferences it opens.
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		card_icon_glow = findViewById(R.id.card_icon_glow);
		img_status_icon = findViewById(R.id.img_status_icon);
		card_status_badge = findViewById(R.id.card_status_badge);
		txt_status_badge = findViewById(R.id.txt_status_badge);
		txt_title = findViewById(R.id.txt_title);
		txt_subtitle = findViewById(R.id.txt_subtitle);
		card_reason = findViewById(R.id.card_reason);
		txt_reason_message = findViewById(R.id.txt_reason_message);
		txt_package_info = findViewById(R.id.txt_package_info);
		btn_refresh = findViewById(R.id.btn_refresh);
		progress_refresh = findViewById(R.id.progress_refresh);
		txt_btn_refresh = findViewById(R.id.txt_btn_refresh);
		btn_exit = findViewById(R.id.btn_exit);

		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		checkNetwork = new RequestNetwork(this);

		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// This relies on _check_request_listener, which initializeLogic assigns during
				// onCreate, before any click can arrive.
				_checkLiveStatus();
			}
		});

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// This closes this activity and every activity below it in the task, not only this
				// screen.
				finishAffinity();
			}
		});
	}

	private void initializeLogic() {
		// Status bar styling is best-effort; any exception from these window calls is ignored so
		// the screen still loads.
		try {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFFF8FAFC);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} catch (Exception e) {}

		// Retrieve intent data
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("status")) {
				// getStringExtra may return null here, and the fallback below treats that like an
				// empty extra.
				currentStatus = intent.getStringExtra("status");
			}
			if (intent.hasExtra("reason")) {
				currentReason = intent.getStringExtra("reason");
			}
			if (intent.hasExtra("support_url")) {
				supportUrl = intent.getStringExtra("support_url");
			}
		}

		// fallback if intent is empty
		if (currentStatus == null || currentStatus.isEmpty()) {
			// A missing or empty status falls back to the cached app_status, and to pending if
			// that is absent too.
			currentStatus = Api.getString("app_status", "pending");
		}
		if (currentReason == null || currentReason.isEmpty()) {
			currentReason = Api.getString("status_reason", "");
		}

		_renderStatusUI(currentStatus, currentReason);

		// One listener instance serves every refresh, and it must exist before _checkLiveStatus
		// passes it to startRequestNetwork.
		_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The loading state is cleared first, so the button is restored even if the
				// parsing below throws.
				_setLoading(false);
				try {
					Gson gson = new Gson();
					HashMap<String, Object> attachmentsMap = gson.fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (attachmentsMap != null) {
						String newStatus = "";
						// app_status takes priority over status. A key that holds a JSON null
						// becomes the text null, and a reply with neither key leaves the status
						// empty; both render as pending. For example, {"status":" On Hold"} yields
						// on hold and the indigo branch.
						if (attachmentsMap.containsKey("app_status")) {
							newStatus = String.valueOf(attachmentsMap.get("app_status")).toLowerCase().trim();
						} else if (attachmentsMap.containsKey("status")) {
							newStatus = String.valueOf(attachmentsMap.get("status")).toLowerCase().trim();
						}
						
						String newReason = "";
						if (attachmentsMap.containsKey("reason") && attachmentsMap.get("reason") != null) {
							newReason = String.valueOf(attachmentsMap.get("reason")).trim();
						}

						// If status is "active" or "success", redirect to the main screen
						if ("active".equals(newStatus) || "success".equals(newStatus)) {
							SketchwareUtil.showMessage(getApplicationContext(), "Application Activated! Loading...");
							Intent nextIntent = new Intent(AppStatusActivity.this, MainActivity.class);
							// MainActivity starts with CLEAR_TOP and NEW_TASK, and finish removes
							// this screen so back cannot return to it.
							nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(nextIntent);
							finish();
						} else {
							// Status is still not active, update the UI text
							currentStatus = newStatus;
							currentReason = newReason;
							_renderStatusUI(currentStatus, currentReason);
							SketchwareUtil.showMessage(getApplicationContext(), "Status: " + newStatus.toUpperCase());
						}
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), "Invalid response from Master Server.");
					}
				} catch (Exception e) {
					// This catch covers malformed JSON and a reply whose top level is not an
					// object.
					SketchwareUtil.showMessage(getApplicationContext(), "Error checking status: " + e.getMessage());
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {
				_setLoading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Unable to connect to Master Server. Check Internet.");
			}
		};
	}

	private void _renderStatusUI(String status, String reason) {
		// Null becomes pending. Any value outside the four named groups, including unknown words,
		// falls to the amber pending branch.
		String s = status != null ? status : "pending";
		s = s.toLowerCase().trim();

		String pkg = getPackageName();
		txt_package_info.setText("Package: " + pkg);

		String cachedThemeColor = Api.getString("theme_color", "#DC143C");
		// The cached theme colour tints only the refresh button, at the end of this method.
		int primaryColor = SketchwareUtil.safeParseColor(cachedThemeColor, "#DC143C");

		int statusColor;
		int badgeBgColor;
		String badgeText;
		String titleText;
		String descText;
		String generatedReason;

		if ("suspended".equals(s) || "suspend".equals(s)) {
			img_status_icon.setImageResource(R.drawable.icon_block_round);
			statusColor = 0xFFEF4444; // Red
			// Each badge background reuses its status colour's RGB with alpha 0x22, giving a faint
			// tint of the same hue; every branch follows this pattern.
			badgeBgColor = 0x22EF4444;
			badgeText = "STATUS: SUSPENDED";
			titleText = "Application Suspended";
			descText = "This application has been suspended by Master Admin.";
			generatedReason = "Services are currently suspended due to policy, maintenance or administrative review.";
		} else if ("on hold".equals(s) || "hold".equals(s)) {
			img_status_icon.setImageResource(R.drawable.icon_schedule_round);
			statusColor = 0xFF6366F1; // Indigo
			badgeBgColor = 0x226366F1;
			badgeText = "STATUS: ON HOLD";
			titleText = "Application On Hold";
			descText = "This application has been placed on temporary hold by Master Admin.";
			generatedReason = "Tournament services are temporarily paused. Please check back shortly.";
		} else if ("not_registered".equals(s) || "unregistered".equals(s)) {
			img_status_icon.setImageResource(R.drawable.icon_block_round);
			statusColor = 0xFFF43F5E; // Rose Red
			badgeBgColor = 0x22F43F5E;
			badgeText = "STATUS: NOT REGISTERED";
			titleText = "Application Not Registered";
			descText = "This package is not registered with Master Admin Hub.";
			// Only this generated reason includes the package name.
			generatedReason = "Package (" + pkg + ") is not found in Master Admin Fleet. Please register application in Master Admin.";
		} else if ("blocked".equals(s) || "block".equals(s)) {
			img_status_icon.setImageResource(R.drawable.icon_block_round);
			statusColor = 0xFFDC2626; // Crimson
			badgeBgColor = 0x22DC2626;
			badgeText = "STATUS: ACCESS BLOCKED";
			titleText = "Access Restricted";
			descText = "Access to this application has been restricted by Master Admin.";
			generatedReason = "Security verification failed or access has been revoked.";
		} else {
			img_status_icon.setImageResource(R.drawable.icon_schedule_round);
			statusColor = 0xFFF59E0B; // Amber
			badgeBgColor = 0x22F59E0B;
			badgeText = "STATUS: PENDING APPROVAL";
			titleText = "Application Under Review";
			descText = "Your application is currently awaiting Master Admin verification.";
			generatedReason = "Registration is received and is currently in the review queue. Please contact Master Admin to activate.";
		}

		// Set dynamic colors & text
		img_status_icon.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
		card_status_badge.setCardBackgroundColor(badgeBgColor);
		txt_status_badge.setTextColor(statusColor);
		txt_status_badge.setText(badgeText);
		
		txt_title.setText(titleText);
		txt_subtitle.setText(descText);

		// A server or intent reason that is blank after trimming is replaced by the branch's
		// generated text.
		if (reason != null && !reason.trim().isEmpty()) {
			txt_reason_message.setText(reason.trim());
		} else {
			txt_reason_message.setText(generatedReason);
		}

		btn_refresh.setCardBackgroundColor(primaryColor);
	}

	private void _checkLiveStatus() {
		// Without a connection nothing is sent and the loading state is never entered, so the
		// button stays enabled.
		if (!SketchwareUtil.isConnected(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), "No Internet Connection...");
			return;
		}

		_setLoading(true);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_name", Api.getString("app_name", "ALEX MORGAN"));
		params.put("package_name", getPackageName());
		// Missing signature hashes are sent as empty strings rather than left out.
		params.put("sha1", Api.getString("sha1", ""));
		params.put("sha256", Api.getString("sha256", ""));
		
		String realDeviceId = "";
		try {
			// ANDROID_ID is tried first; any exception is swallowed and handled by the empty check
			// below.
			realDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {}
		if (realDeviceId == null || realDeviceId.isEmpty()) {
			// If no device_id is cached, a new device_ value built from the current time is sent.
			// It is not saved here, so it differs on each call.
			realDeviceId = Api.getString("device_id", "device_" + System.currentTimeMillis());
		}
		params.put("device_id", realDeviceId);

		checkNetwork.setParams(params, 0);
		// The endpoint is the base URL cached under the key Api, or the built-in default, with
		// app_configuration/index.php appended directly. The base must therefore end with a slash.
		checkNetwork.startRequestNetwork("POST", Api.getString("Api", "https://esports-host.example/api/") + "app_configuration/index.php", "", _check_request_listener);
	}

	private void _setLoading(boolean loading) {
		if (loading) {
			progress_refresh.setVisibility(View.VISIBLE);
			txt_btn_refresh.setText("CHECKING...");
			// Disabling the button while a request runs stops overlapping checks, and both
			// listener callbacks enable it again.
			btn_refresh.setEnabled(false);
		} else {
			progress_refresh.setVisibility(View.GONE);
			txt_btn_refresh.setText("CHECK STATUS AGAIN");
			btn_refresh.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back exits the whole task instead of returning to the screen that launched this one.
		finishAffinity();
	}
}
