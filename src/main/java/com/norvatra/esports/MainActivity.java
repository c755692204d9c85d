/*
 * Acts as the launch screen: it collects startup context, runs a chain of server checks, and then
 * forwards the user to a single destination screen before finishing. The chain runs in this order:
 * the permission prompt, then initializeLogic, then _startStartupFlow fetches the messaging token,
 * then _proceedConfiguration posts the app-configuration check. From there each response listener
 * starts the next request: update, then maintenance, then login, and finally _Url_Check routes the
 * user. Three pieces of state run through the chain: the Api preferences, the Data map reused as
 * request parameters, and the single activity Intent that gathers extras. Connection and
 * configuration failures show an offline panel whose retry button restarts the chain from the
 * token step.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
	
	private String extraData = "";
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Holds the messaging token, or "device_" plus Device_Id when the token can't be fetched; it
	 * is stored under notification_id and later sent to the login check.
	 */
	private String token = "";
	/**
	 * Replaced by the installed package's version name in initializeLogic; it is sent as "version"
	 * to the update check and passed to UpdateActivity.
	 */
	private String versionName = "1.0";
	private String Device_Id = "";
	private String Package_Name = "com.norvatra.esports";
	/**
	 * Both fingerprints stay empty below Android 9 or if hashing fails, and are then stored and
	 * sent as empty strings.
	 */
	private String app_sha256 = "";
	private String app_sha1 = "";
	/**
	 * Holds one of three values: "no_link"; a raw URI string from a deep link or launch data; or
	 * "notif:" followed by JSON from a notification. _Url_Check branches on which form it holds.
	 */
	private String url_data = "no_link";
	/**
	 * One shared parameter map for all four requests. _proceedConfiguration clears and refills it,
	 * and later steps add version, uid, session_id and notification_id, so each request carries
	 * the keys of the earlier ones too.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	private HashMap<String, Object> App_Info_Data = new HashMap<>();
	private HashMap<String, Object> update_data = new HashMap<>();
	private HashMap<String, Object> maintenance_data = new HashMap<>();
	private HashMap<String, Object> login_data = new HashMap<>();
	
	private double Check_Slider_Status = 0;
	private String match_id = "";
	private String team_code = "";
	private String page_path = "";
	private Intent i = new Intent();
	private Intent di = new Intent();
	/**
	 * The single Intent reused for every forward navigation, so any extras copied onto it earlier,
	 * such as notification keys, reach whichever screen is finally chosen.
	 */
	private Intent activity = new Intent();
	
	private RelativeLayout relativelayout1;
	private LinearLayout linear1;
	private View view17;
	private CardView cardview1;
	private View view18;
	private ProgressBar progress_horizontal;
	private TextView textview1;
	private ImageView imageview1;
	
	private LinearLayout layout_offline;
	private TextView txt_offline_title;
	private TextView txt_offline_msg;
	private CardView btn_retry_network;
	
	private RequestNetwork jjd;
	/**
	 * Private preferences file named "Api": it holds the base URL under key "Api", plus uid,
	 * session, referral code, theme color and the app status fields.
	 */
	private SharedPreferences Api;
	private RequestNetwork app_configuration_check;
	private RequestNetwork update_check;
	private RequestNetwork maintenance_check;
	private RequestNetwork login_check;
	private OnCompleteListener cloudMessaging_onCompleteListener;
	
	private RequestNetwork.RequestListener _app_configuration_check_request_listener;
	private RequestNetwork.RequestListener _update_check_request_listener;
	private RequestNetwork.RequestListener _maintenance_check_request_listener;
	private RequestNetwork.RequestListener _login_check_request_listener;
	private RequestNetwork.RequestListener _jjd_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// initialize must run before the permission check, because that check may call
		// initializeLogic at once, and initializeLogic needs the preferences and the request
		// listeners set up here.
		initialize(_savedInstanceState);
		
		try {
			// An initialisation failure is swallowed so the screen still starts; a Firebase call
			// that fails later is caught at its own call site.
			FirebaseApp.initializeApp(this);
		} catch (Exception e) {
		}
		
		createNotificationChannel();
		checkAndRequestAppPermissions();
	}
	
	/**
	 * Builds the list of permissions not yet granted for this API level: notifications and media
	 * images on Android 13 and later, otherwise external storage read and write. Startup continues
	 * exactly once, either right away or from the permission result callback.
	 */
	private void checkAndRequestAppPermissions() {
		ArrayList<String> permissionsToRequest = new ArrayList<>();
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(android.Manifest.permission.POST_NOTIFICATIONS);
			}
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(android.Manifest.permission.READ_MEDIA_IMAGES);
			}
		} else {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		
		if (!permissionsToRequest.isEmpty()) {
			// Request code 1000 is what onRequestPermissionsResult matches on to resume startup.
			androidx.core.app.ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 1000);
		} else {
			initializeLogic();
		}
	}
	
	/**
	 * Notification channels exist only on Android 8 and later, so older versions skip this step;
	 * any failure is ignored so that startup is not blocked.
	 */
	private void createNotificationChannel() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			try {
				android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					// The channel id is the key the system uses for this channel, so changing it
					// creates a separate channel.
					String channelId = "fcm_channel"; 
					String channelName = "Tournament Notifications";
					String channelDescription = "Live Match Updates, Room IDs, and Rewards";
					int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
					
					android.app.NotificationChannel channel = new android.app.NotificationChannel(channelId, channelName, importance);
					channel.setDescription(channelDescription);
					channel.enableLights(true);
					channel.enableVibration(true);
					notificationManager.createNotificationChannel(channel);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Startup resumes whether the permissions were granted or denied; the grant results are
		// never read.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Binds the views, wires the retry button, creates the request objects and defines the four
	 * response listeners, each of which starts the next request. Nothing is sent from here.
	 */
	private void initialize(Bundle _savedInstanceState) {
		relativelayout1 = findViewById(R.id.relativelayout1);
		linear1 = findViewById(R.id.linear1);
		view17 = findViewById(R.id.view17);
		cardview1 = findViewById(R.id.cardview1);
		view18 = findViewById(R.id.view18);
		progress_horizontal = findViewById(R.id.progress_horizontal);
		textview1 = findViewById(R.id.textview1);
		imageview1 = findViewById(R.id.imageview1);
		
		layout_offline = findViewById(R.id.layout_offline);
		txt_offline_title = findViewById(R.id.txt_offline_title);
		txt_offline_msg = findViewById(R.id.txt_offline_msg);
		btn_retry_network = findViewById(R.id.btn_retry_network);
		
		if (btn_retry_network != null) {
			// Retry first hides the offline panel, then either restarts the whole flow from the
			// token fetch or shows the panel again with a no-connection message.
			btn_retry_network.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_showOfflineError(false, "", "");
					if (SketchwareUtil.isConnected(getApplicationContext())) {
						_startStartupFlow();
					} else {
						com.norvatra.esports.SketchwareUtil.showMessage(getApplicationContext(), "No Internet Connection...");
						_showOfflineError(true, "No Internet Connection", "Please turn on your Wi-Fi or Mobile Data and tap retry.");
					}
				}
			});
		}
		
		jjd = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		app_configuration_check = new RequestNetwork(this);
		update_check = new RequestNetwork(this);
		maintenance_check = new RequestNetwork(this);
		login_check = new RequestNetwork(this);
		
		app_configuration_check.setShowLoading(false);
		update_check.setShowLoading(false);
		maintenance_check.setShowLoading(false);
		login_check.setShowLoading(false);
		
		// The configuration check decides access. A status of app_status, or else status, is
		// lowercased and trimmed, so {"status":"Active "} becomes "active" and proceeds. Blocking
		// statuses open AppStatusActivity. Any status in neither list, an empty body or an
		// unparsable body ends on the Configuration Error panel.
		_app_configuration_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && !_param2.trim().isEmpty()) {
						App_Info_Data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (App_Info_Data != null) {
							String currentStatus = "";
							if (App_Info_Data.containsKey("app_status")) {
								currentStatus = String.valueOf(App_Info_Data.get("app_status")).toLowerCase().trim();
							} else if (App_Info_Data.containsKey("status")) {
								currentStatus = String.valueOf(App_Info_Data.get("status")).toLowerCase().trim();
							}
							
							String statusReason = "";
							if (App_Info_Data.containsKey("reason") && App_Info_Data.get("reason") != null) {
								statusReason = String.valueOf(App_Info_Data.get("reason")).trim();
							} else if (App_Info_Data.containsKey("message") && App_Info_Data.get("message") != null) {
								statusReason = String.valueOf(App_Info_Data.get("message")).trim();
							}
							
							String adminWebLink = "https://app-host.example";
							if (App_Info_Data.containsKey("support_url")) {
								adminWebLink = String.valueOf(App_Info_Data.get("support_url")).trim();
							}
							
							// These three values are saved before the status is judged, so they
							// are also kept when the app is blocked or the status is unknown.
							Api.edit().putString("app_status", currentStatus).commit();
							Api.edit().putString("status_reason", statusReason).commit();
							Api.edit().putString("support_url", adminWebLink).commit();
							
							// Each blocking status sends the user to the status screen with its
							// reason and support link, and this screen closes, so the chain stops
							// here.
							if ("pending".equals(currentStatus) || "suspended".equals(currentStatus) || "suspend".equals(currentStatus) || "on hold".equals(currentStatus) || "hold".equals(currentStatus) || "not_registered".equals(currentStatus) || "blocked".equals(currentStatus) || "block".equals(currentStatus)) {
								Intent i = new Intent(MainActivity.this, AppStatusActivity.class);
								i.putExtra("status", currentStatus);
								i.putExtra("reason", statusReason);
								i.putExtra("support_url", adminWebLink);
								startActivity(i);
								finish();
								return;
							}
							
							if ("active".equals(currentStatus) || "success".equals(currentStatus)) {
								if (App_Info_Data.containsKey("theme")) {
									Api.edit().putString("theme_color", App_Info_Data.get("theme").toString()).commit();
								}
								
								if (App_Info_Data.containsKey("show_developer_contact")) {
									Api.edit().putString("show_developer_contact", App_Info_Data.get("show_developer_contact").toString()).commit();
								}
								
								if (App_Info_Data.containsKey("matched_referral_code")) {
									String sentClipboard = App_Info_Data.get("matched_referral_code").toString().trim();
									String savedCode = Api.getString("refer_code", "");
									// A server-matched code is kept only when no real code is
									// saved yet. For example, with nothing saved, "ab12" is stored
									// as "AB12"; a saved "XYZ9" is left in place.
									if (!sentClipboard.isEmpty() && (savedCode.isEmpty() || savedCode.equals("no_link"))) {
										Api.edit().putString("refer_code", sentClipboard.toUpperCase()).commit();
									}
								}
								
								// By this point Data already holds app_name, package_name, sha1,
								// sha256 and device_id from _proceedConfiguration; version is
								// added for the update check. Each endpoint is the stored base URL
								// with a file name appended.
								update_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								Data.put("version", versionName);
								update_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("check_update.php"), "", _update_check_request_listener);
								return;
							}
						}
					}
					// Reached when the body is empty, cannot be parsed, or carries a status in
					// neither list.
					_showOfflineError(true, "Configuration Error", "Invalid response from Master Server. Please tap retry to verify.");
				} catch (Exception e) {
					_showOfflineError(true, "Configuration Error", "Error verifying application: " + e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_showOfflineError(true, "Unable to Connect", "Could not reach the Master Server. Please check your internet connection and tap retry.");
			}
		};
		
		// The update step never blocks startup: a parse failure, a missing key, no update, or a
		// network error all go on to the maintenance check.
		_update_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2.contains("update_available")) {
						update_data = (new Gson()).fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						// Boolean.parseBoolean is true only for the text "true" in any case. A
						// JSON true gives "true", while a number or any other string counts as no
						// update.
						if (update_data != null && update_data.containsKey("update_available") && Boolean.parseBoolean(update_data.get("update_available").toString())) {
							activity.setClass(MainActivity.this, UpdateActivity.class);
							activity.putExtra("version", versionName);
							startActivity(activity);
							finish();
							return;
						}
					}
				} catch (Exception e) {
				}
				maintenance_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				maintenance_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("maintenance_check.php"), "", _maintenance_check_request_listener);
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				maintenance_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				maintenance_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("maintenance_check.php"), "", _maintenance_check_request_listener);
			}
		};
		
		// The maintenance step passes unless is_app_live is present and its text is not "true".
		// For example, false or "no" opens MaintenanceActivity, and a missing key continues.
		// Errors also continue to the login check.
		_maintenance_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2.contains("is_app_live")) {
						maintenance_data = (new Gson()).fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (maintenance_data != null && maintenance_data.containsKey("is_app_live") && !Boolean.parseBoolean(maintenance_data.get("is_app_live").toString())) {
							activity.setClass(MainActivity.this, MaintenanceActivity.class);
							startActivity(activity);
							finish();
							return;
						}
					}
				} catch (Exception e) {
				}
				login_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				// Session fields are read fresh from preferences, so a uid or session saved by an
				// earlier run is sent with the login check.
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				Data.put("notification_id", Api.getString("notification_id", ""));
				login_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("login_check.php"), "", _login_check_request_listener);
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				login_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				Data.put("notification_id", Api.getString("notification_id", ""));
				login_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("login_check.php"), "", _login_check_request_listener);
			}
		};
		
		// Login results map as follows: "blocked" or "block" opens BlackActivity, and "success"
		// saves any rotated session or uid and then routes. Anything else opens LoginActivity,
		// including another status, a missing status or a parse failure. These comparisons are
		// case-sensitive, unlike those in the configuration listener.
		_login_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2.contains("status")) {
						login_data = (new Gson()).fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (login_data != null) {
							String currentStatus = "";
							if (login_data.containsKey("status")) {
								currentStatus = login_data.get("status").toString();
							}
							
							if (currentStatus.equals("blocked") || currentStatus.equals("block")) {
								activity.setClass(MainActivity.this, BlackActivity.class);
								startActivity(activity);
								finish();
								return;
							} else if (currentStatus.equals("success")) {
								if (login_data.containsKey("new_session")) {
									Api.edit().putString("session_id", login_data.get("new_session").toString()).commit();
								}
								if (login_data.containsKey("new_uid")) {
									Api.edit().putString("uid", login_data.get("new_uid").toString()).commit();
								}
								_Url_Check();
								return;
							}
						}
					}
				} catch (Exception e) {
				}
				// Before showing login, a referral code is taken from the pending link's code or
				// ref parameter. "no_link" parses as a relative path with no query, so it yields
				// nothing.
				activity.setClass(MainActivity.this, LoginActivity.class);
				Uri link = Uri.parse(url_data != null ? url_data.trim() : "");
				// A "notif:" value parses as an opaque URI, where getQueryParameter throws, so the
				// hierarchical check keeps notification payloads out of this lookup.
				if (link.isHierarchical()) {
					String cCode = link.getQueryParameter("code");
					if (cCode == null || cCode.isEmpty()) cCode = link.getQueryParameter("ref");
					if (cCode != null && !cCode.isEmpty()) Api.edit().putString("refer_code", cCode).commit();
				}
				startActivity(activity);
				finish();
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// If the login server can't be reached, a user with a saved uid still goes on to
				// routing. _Url_Check then also needs a saved session, or it sends the user to
				// login.
				if (!Api.getString("uid", "").isEmpty()) {
					_Url_Check();
				} else {
					_showOfflineError(true, "Authentication Error", "Unable to connect to authentication server. Please check your internet and tap retry.");
				}
			}
		};
	}
	
	/**
	 * Runs once startup may proceed. It sets up the status bar, captures referral codes, sets the
	 * theme, computes fingerprints, reads the launch payload into url_data, and fixes the base
	 * URL, device id and version. Only then does it start the network flow, which depends on all
	 * of these values.
	 */
	private void initializeLogic() {
		try {
			Window window = getWindow();
			// The white status bar with the light-status-bar flag gives dark icons; failures on
			// older platforms are ignored.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(Color.WHITE);
		} catch (Exception e) {
		}
		try {
			Intent startIntent = getIntent();
			// A launch link's code parameter, or else its ref parameter, is saved trimmed and
			// uppercased. The link handling further down saves the same parameter again as given,
			// so that later value is the one kept.
			if (startIntent != null && startIntent.getData() != null) {
				android.net.Uri uri = startIntent.getData();
				String giftCode = uri.getQueryParameter("code");
				if (giftCode == null || giftCode.isEmpty()) giftCode = uri.getQueryParameter("ref");
				if (giftCode != null && !giftCode.trim().isEmpty()) {
					Api.edit().putString("refer_code", giftCode.trim().toUpperCase()).commit();
				}
			}
		} catch (Exception e) {
		}
		// Without a saved referral code, take one copied to the clipboard if it looks like a code
		try {
			if (Api.getString("refer_code", "").isEmpty()) {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null && clipboard.hasPrimaryClip()) {
					android.content.ClipData clipData = clipboard.getPrimaryClip();
					if (clipData != null && clipData.getItemCount() > 0) {
						CharSequence copiedText = clipData.getItemAt(0).getText();
						if (copiedText != null) {
							String clipboardText = copiedText.toString().trim();
							// A code must be 4 to 15 ASCII letters or digits. For example,
							// "ab12cd" is stored as "AB12CD", while "ab-12" or a 16-character
							// string is ignored.
							if (clipboardText.matches("^[A-Za-z0-9]{4,15}$")) {
								Api.edit().putString("refer_code", clipboardText.toUpperCase()).commit();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// The default theme color is seeded only when no value is stored, so a color saved from
		// the server survives later launches.
		if (Api.getString("theme_color", "").equals("")) {
			Api.edit().putString("theme_color", "#DC143C").commit();
		}
		
		// The stored string is parsed with the same default as its fallback.
		int currentColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		
		if (textview1 != null) {
			textview1.setTextColor(currentColor);
		}
		
		if (progress_horizontal != null && progress_horizontal.getIndeterminateDrawable() != null) {
			try {
				progress_horizontal.getIndeterminateDrawable().setColorFilter(currentColor, android.graphics.PorterDuff.Mode.SRC_IN);
			} catch (Exception e) {
			}
		}
		
		// Colon-separated SHA-1 and SHA-256 fingerprints of the signing certificate
		try {
			// Signing details are read only on Android 9 and later, and only the first certificate
			// of the chosen signer array is hashed.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
				if (info != null && info.signingInfo != null) {
					android.content.pm.Signature[] signatures = info.signingInfo.hasMultipleSigners()
							? info.signingInfo.getApkContentsSigners()
							: info.signingInfo.getSigningCertificateHistory();
					
					if (signatures != null && signatures.length > 0) {
						android.content.pm.Signature sig = signatures[0];
						MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
						sha1Digest.update(sig.toByteArray());
						byte[] sha1Bytes = sha1Digest.digest();
						StringBuilder sha1Hex = new StringBuilder();
						// Each byte becomes two uppercase hex digits, joined by colons with none
						// at the end. For example, bytes 0x0A and 0xFF give "0A:FF", so 20 SHA-1
						// bytes give 59 characters.
						for (int i = 0; i < sha1Bytes.length; i++) {
							sha1Hex.append(String.format("%02X", sha1Bytes[i]));
							if (i < sha1Bytes.length - 1) sha1Hex.append(":");
						}
						app_sha1 = sha1Hex.toString();
						
						MessageDigest sha256Digest = MessageDigest.getInstance("SHA256");
						sha256Digest.update(sig.toByteArray());
						byte[] sha256Bytes = sha256Digest.digest();
						StringBuilder sha256Hex = new StringBuilder();
						// The same formatting applies here: 32 SHA-256 bytes give 64 hex digits
						// plus 31 colons, which is 95 characters.
						for (int i = 0; i < sha256Bytes.length; i++) {
							sha256Hex.append(String.format("%02X", sha256Bytes[i]));
							if (i < sha256Bytes.length - 1) sha256Hex.append(":");
						}
						app_sha256 = sha256Hex.toString();
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			// The launch payload is chosen in this order of precedence: a deep_link extra; then an
			// extra string, prefixed with "notif:"; then an action or action_type extra, in which
			// case every non-null extra is serialised to JSON; then the launch data URI; and
			// otherwise "no_link".
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String deepLink = getIntent().getStringExtra("deep_link");
				String extra = getIntent().getStringExtra("extra");
				String action = getIntent().getStringExtra("action");
				if (action == null) action = getIntent().getStringExtra("action_type");
				if (deepLink != null && !deepLink.trim().isEmpty()) {
					url_data = deepLink.trim();
				} else if (extra != null && !extra.trim().isEmpty()) {
					// The extra string must itself be a JSON object, since _Url_Check parses
					// everything after the prefix with Gson. A parse failure there sends the user
					// to the home screen.
					url_data = "notif:" + extra.trim();
				} else if (action != null && !action.trim().isEmpty()) {
					// For example, extras action=OPEN_WALLET and match_id=5 become
					// notif:{"action":"OPEN_WALLET","match_id":"5"}.
					HashMap<String, Object> map = new HashMap<>();
					for (String key : extras.keySet()) {
						Object value = extras.get(key);
						if (value != null) {
							map.put(key, value);
						}
					}
					url_data = "notif:" + new Gson().toJson(map);
				} else if (getIntent().getData() != null) {
					url_data = getIntent().getData().toString();
					android.net.Uri uri = getIntent().getData();
					String cCode = uri.getQueryParameter("code");
					if (cCode == null || cCode.isEmpty()) cCode = uri.getQueryParameter("ref");
					if (cCode != null && !cCode.isEmpty()) {
						Api.edit().putString("refer_code", cCode).commit();
					}
				} else {
					url_data = "no_link";
				}
			} else if (getIntent().getData() != null) {
				url_data = getIntent().getData().toString();
				android.net.Uri uri = getIntent().getData();
				String cCode = uri.getQueryParameter("code");
				if (cCode == null || cCode.isEmpty()) cCode = uri.getQueryParameter("ref");
				if (cCode != null && !cCode.isEmpty()) {
					Api.edit().putString("refer_code", cCode).commit();
				}
			} else {
				url_data = "no_link";
			}
		} catch (Exception e) {
			url_data = "no_link";
		}
		// The base URL is seeded only when missing. Endpoints are built by appending file names to
		// it, so a stored value must end with a slash.
		if (Api.getString("Api", "").isEmpty()) Api.edit().putString("Api", "https://app-host.example/api/").commit();
		try {
			Device_Id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Device_Id = "unknown";
		}
		if (Device_Id == null || Device_Id.isEmpty()) {
			// This timestamp fallback is not read back from preferences, so it can differ on each
			// launch that reaches it.
			Device_Id = "device_" + System.currentTimeMillis();
		}
		
		Package_Name = "com.norvatra.esports";
		
		try {
			// versionName can be null on package info, which is why the label below falls back to
			// "1.0".
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			versionName = "1.0";
		}
		
		if (textview1 != null) {
			textview1.setText("Version ".concat(versionName != null ? versionName : "1.0"));
		}
		_startStartupFlow();
	}
	
	/**
	 * Shows either the offline panel or the main content, never both. The texts change only for
	 * non-empty values, so hiding the panel with empty strings keeps the last message.
	 */
	private void _showOfflineError(final boolean _show, final String _title, final String _msg) {
		if (layout_offline != null) {
			layout_offline.setVisibility(_show ? View.VISIBLE : View.GONE);
		}
		if (linear1 != null) {
			linear1.setVisibility(_show ? View.GONE : View.VISIBLE);
		}
		if (_show) {
			if (txt_offline_title != null && _title != null && !_title.isEmpty()) txt_offline_title.setText(_title);
			if (txt_offline_msg != null && _msg != null && !_msg.isEmpty()) txt_offline_msg.setText(_msg);
		}
	}
	
	/**
	 * Needs a connection before anything is sent. It adjusts topic subscriptions, then continues
	 * to _proceedConfiguration once per call, either from the token callback or at once if the
	 * token call throws.
	 */
	private void _startStartupFlow() {
		if (!SketchwareUtil.isConnected(getApplicationContext())) {
			_showOfflineError(true, "No Internet Connection", "An active internet connection is required to launch the application. Please turn on Wi-Fi or Mobile Data and tap retry.");
			return;
		}
		_showOfflineError(false, "", "");
		
		try {
			FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
			FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
			// The dotted package name is also subscribed in underscore form, so "a.b.c" gives the
			// topic "a_b_c".
			FirebaseMessaging.getInstance().subscribeToTopic(getPackageName().replace(".", "_"));
		} catch (Exception e) {
		}
		
		try {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					if (task.isSuccessful() && task.getResult() != null) {
						token = task.getResult();
					} else {
						// A failed or empty token result falls back to a device-based value, so
						// the configuration check is still sent.
						token = "device_" + Device_Id;
					}
					_proceedConfiguration();
				}
			});
		} catch (Exception e) {
			token = "device_" + Device_Id;
			_proceedConfiguration();
		}
	}
	
	/**
	 * Stores the app's identity fields in preferences, then rebuilds Data from scratch. Clearing
	 * Data drops the version and session keys left from an earlier run, such as a retry, so the
	 * chain always starts from the same parameters.
	 */
	private void _proceedConfiguration() {
		if (Device_Id == null || Device_Id.isEmpty()) {
			try { Device_Id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); } catch (Exception e) {}
		}
		if (Device_Id == null || Device_Id.isEmpty()) {
			// Falls back to the device id saved by an earlier run, or to a new timestamp value if
			// none was saved.
			Device_Id = Api.getString("device_id", "device_" + System.currentTimeMillis());
		}
		
		Api.edit().putString("app_name", getString(R.string.app_name)).commit();
		Api.edit().putString("package_name", Package_Name != null ? Package_Name : "com.norvatra.esports").commit();
		Api.edit().putString("sha1", app_sha1 != null ? app_sha1 : "").commit();
		Api.edit().putString("sha256", app_sha256 != null ? app_sha256 : "").commit();
		Api.edit().putString("notification_id", token != null ? token : "").commit();
		Api.edit().putString("device_id", Device_Id).commit();
		
		Data.clear();
		Data.put("app_name", Api.getString("app_name", "@string/app_name"));
		Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
		Data.put("sha1", Api.getString("sha1", ""));
		Data.put("sha256", Api.getString("sha256", ""));
		Data.put("device_id", Device_Id);
		
		app_configuration_check.setParams(Data, 0);
		app_configuration_check.startRequestNetwork("POST", Api.getString("Api", "https://app-host.example/api/").concat("app_configuration/index.php"), "", _app_configuration_check_request_listener);
	}
	
	/**
	 * Routes a logged-in user and closes this screen, which needs a non-blank uid and session or
	 * else goes to login. A "notif:" payload is routed by its action, and other links by URI host,
	 * path and query. Anything unmatched or failing goes to the home screen.
	 */
	public void _Url_Check() {
		try {
			String uid = Api.getString("uid", "");
			String session = Api.getString("session_id", "");
			if (uid.trim().isEmpty() || session.trim().isEmpty()) {
				activity.setClass(MainActivity.this, LoginActivity.class);
				startActivity(activity);
				finish();
				return;
			}
			if (url_data != null && !url_data.equals("no_link")) {
				// Notification payloads carry a JSON map after the "notif:" prefix
				if (url_data.startsWith("notif:")) {
					// The substring from index 6 drops the six-character "notif:" prefix.
					String notificationJson = url_data.substring(6);
					HashMap<String, Object> data = new Gson().fromJson(notificationJson, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (data != null) {
						String action = "";
						// The action is uppercased, so "open_wallet" matches OPEN_WALLET; the
						// match id comes from match_id, or else from id.
						if (data.containsKey("action")) action = data.get("action").toString().toUpperCase().trim();
						String mid = "";
						if (data.containsKey("match_id")) mid = data.get("match_id").toString().trim();
						else if (data.containsKey("id")) mid = data.get("id").toString().trim();
						String amt = "";
						if (data.containsKey("amount")) amt = data.get("amount").toString().trim();
						// Every payload key is copied as a string extra before the target is
						// picked. The explicit putExtra calls below then overwrite keys with the
						// same name.
						for (String key : data.keySet()) {
							if (data.get(key) != null) activity.putExtra(key, data.get(key).toString());
						}
						// Tested first: any action containing ROOM, such as SHOW_ROOM_ID, opens
						// the room tab of the match screen.
						if (action.contains("ROOM") || action.equals("OPEN_ROOM") || action.equals("ROOM_INFO")) {
							activity.setClass(MainActivity.this, MatchInfoActivity.class);
							activity.putExtra("id", mid);
							activity.putExtra("show_room", true);
							activity.putExtra("tab", "room");
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("ADD_MONEY") || action.equals("TOPUP") || action.equals("OPEN_ADD_MONEY") || action.equals("ADD_COINS")) {
							activity.setClass(MainActivity.this, AddCoinsActivity.class);
							if (!amt.isEmpty()) activity.putExtra("amount", amt);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("WITHDRAW") || action.equals("OPEN_WITHDRAW")) {
							activity.setClass(MainActivity.this, WithdrawActivity.class);
							if (!amt.isEmpty()) activity.putExtra("amount", amt);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_RESULT") || action.equals("MATCH_RESULT") || action.equals("RESULT")) {
							activity.setClass(MainActivity.this, ResultActivity.class);
							activity.putExtra("id", mid);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_MATCH") || action.equals("MATCH_INFO") || (!mid.isEmpty() && !action.equals("OPEN_GAMES") && !action.equals("OPEN_MATCHES"))) {
							activity.setClass(MainActivity.this, MatchInfoActivity.class);
							activity.putExtra("id", mid);
							if (data.containsKey("team_code")) activity.putExtra("team_code", data.get("team_code").toString());
							// When both are present, code overrides team_code.
							if (data.containsKey("code")) activity.putExtra("team_code", data.get("code").toString());
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_ONGOING") || action.equals("ONGOING")) {
							activity.setClass(MainActivity.this, HomeActivity.class);
							activity.putExtra("tab", "home");
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_GAMES") || action.equals("GAMES") || action.equalsIgnoreCase("GamesActivity")) {
							activity.setClass(MainActivity.this, GamesActivity.class);
							if (!mid.isEmpty()) activity.putExtra("id", mid);
							if (data.containsKey("name")) activity.putExtra("name", data.get("name").toString());
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_MATCHES") || action.equals("MATCHES") || action.equalsIgnoreCase("MatchesActivity")) {
							activity.setClass(MainActivity.this, MatchesActivity.class);
							if (!mid.isEmpty()) activity.putExtra("id", mid);
							if (data.containsKey("name")) activity.putExtra("name", data.get("name").toString());
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_PAYMENT_QR") || action.equalsIgnoreCase("PaymentQrCodeActivity")) {
							activity.setClass(MainActivity.this, PaymentQrCodeActivity.class);
							if (!amt.isEmpty()) activity.putExtra("amount", amt);
							if (data.containsKey("tnx")) activity.putExtra("tnx", data.get("tnx").toString());
							if (data.containsKey("package_name")) activity.putExtra("package_name", data.get("package_name").toString());
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_REFERRAL_HISTORY") || action.equalsIgnoreCase("ReferralHistoryActivity")) {
							activity.setClass(MainActivity.this, ReferralHistoryActivity.class);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_WALLET") || action.equals("WALLET") || action.equalsIgnoreCase("WalletActivity")) {
							activity.setClass(MainActivity.this, WalletActivity.class);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_LEADERBOARD") || action.equals("LEADERBOARD") || action.equalsIgnoreCase("LeaderboardActivity")) {
							activity.setClass(MainActivity.this, LeaderboardActivity.class);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_REFERRAL") || action.equals("REFER")) {
							activity.setClass(MainActivity.this, HomeActivity.class);
							activity.putExtra("tab", "refer");
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_SUPPORT") || action.equals("SUPPORT") || action.equals("CHAT") || action.equalsIgnoreCase("CustomerSupportActivity")) {
							activity.setClass(MainActivity.this, CustomerSupportActivity.class);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("OPEN_URL") && data.containsKey("url")) {
							String targetUrl = data.get("url").toString();
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
							startActivity(i);
							finish();
							return;
						} else if (action.equals("OPEN_DEVELOPER") || action.equals("DEVELOPER") || action.equalsIgnoreCase("DeveloperContactActivity")) {
							activity.setClass(MainActivity.this, DeveloperContactActivity.class);
							startActivity(activity);
							finish();
							return;
						} else if (action.equals("CUSTOM") || action.equals("CUSTOM_SCREEN") || data.containsKey("screen") || data.containsKey("activity")) {
							String screenName = "";
							if (data.containsKey("screen")) screenName = data.get("screen").toString().trim();
							else if (data.containsKey("activity")) screenName = data.get("activity").toString().trim();
							if (!screenName.isEmpty()) {
								try {
									// A bare name gets the app package prefix, and the class must
									// sit directly in that package with no further dots. For
									// example, "WalletActivity" is accepted and "x.y.Z" is
									// rejected. The class is loaded without being initialised.
									String targetClass = screenName.contains(".") ? screenName : "com.norvatra.esports." + screenName;
									if (targetClass.startsWith("com.norvatra.esports.") && targetClass.indexOf('.', "com.norvatra.esports.".length()) < 0) {
										Class<?> cls = Class.forName(targetClass, false, getClassLoader());
										// Only the screens that the actions above open may be named, so an outside app
										// can't start the app's other activities through this exported one.
										if (Activity.class.isAssignableFrom(cls) && java.util.Arrays.asList(MatchInfoActivity.class, AddCoinsActivity.class, WithdrawActivity.class, ResultActivity.class, HomeActivity.class, GamesActivity.class, MatchesActivity.class, PaymentQrCodeActivity.class, ReferralHistoryActivity.class, WalletActivity.class, LeaderboardActivity.class, CustomerSupportActivity.class, DeveloperContactActivity.class).contains(cls)) {
											activity.setClass(MainActivity.this, cls);
											startActivity(activity);
											finish();
											return;
										}
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				// Deep links are routed by host, path and query parameters
				Uri uri = Uri.parse(url_data);
				// A "notif:" payload that matched no action also reaches here. It parses as an
				// opaque URI, so getQueryParameter throws and the catch opens the home screen.
				String host = uri.getHost() != null ? uri.getHost().toLowerCase() : "";
				String path = uri.getPath() != null ? uri.getPath().toLowerCase() : "";
				String qId = uri.getQueryParameter("id");
				if (qId == null || qId.isEmpty()) qId = uri.getQueryParameter("match_id");
				String qCode = uri.getQueryParameter("code");
				if (qCode == null || qCode.isEmpty()) qCode = uri.getQueryParameter("team_code");
				String qAmount = uri.getQueryParameter("amount");
				String qTab = uri.getQueryParameter("tab");
				
				if (host.equals("room") || path.contains("room") || "room".equalsIgnoreCase(qTab)) {
					activity.setClass(MainActivity.this, MatchInfoActivity.class);
					if (qId != null) activity.putExtra("id", qId);
					activity.putExtra("show_room", true);
					activity.putExtra("tab", "room");
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("add_money") || host.equals("topup") || host.equals("add_coins") || path.contains("add_money") || path.contains("topup")) {
					activity.setClass(MainActivity.this, AddCoinsActivity.class);
					if (qAmount != null && !qAmount.isEmpty()) activity.putExtra("amount", qAmount);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("withdraw") || path.contains("withdraw")) {
					activity.setClass(MainActivity.this, com.norvatra.esports.WithdrawActivity.class);
					if (qAmount != null && !qAmount.isEmpty()) activity.putExtra("amount", qAmount);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("result") || path.contains("result") || "result".equalsIgnoreCase(qTab)) {
					activity.setClass(MainActivity.this, com.norvatra.esports.ResultActivity.class);
					if (qId != null) activity.putExtra("id", qId);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("ongoing") || path.contains("ongoing")) {
					// Ongoing links with an id open that match with its room shown; without an id
					// they open the home tab.
					if (qId != null && !qId.isEmpty()) {
						activity.setClass(MainActivity.this, com.norvatra.esports.MatchInfoActivity.class);
						activity.putExtra("id", qId);
						activity.putExtra("show_room", true);
					} else {
						activity.setClass(MainActivity.this, com.norvatra.esports.HomeActivity.class);
						activity.putExtra("tab", "home");
					}
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("match") || path.contains("match") || host.equals("join_team") || host.equals("join") || path.contains("join") || (qId != null && !qId.isEmpty())) {
					activity.setClass(MainActivity.this, com.norvatra.esports.MatchInfoActivity.class);
					if (qId != null) activity.putExtra("id", qId);
					if (qCode != null) activity.putExtra("team_code", qCode);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("wallet") || path.contains("wallet")) {
					activity.setClass(MainActivity.this, com.norvatra.esports.WalletActivity.class);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("leaderboard") || path.contains("leaderboard")) {
					activity.setClass(MainActivity.this, com.norvatra.esports.LeaderboardActivity.class);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("support") || path.contains("support") || host.equals("chat")) {
					activity.setClass(MainActivity.this, com.norvatra.esports.CustomerSupportActivity.class);
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("refer") || path.contains("refer")) {
					if (qCode != null && !qCode.isEmpty()) {
						// A referral code from a refer link is saved as given, with no trimming or
						// uppercasing.
						Api.edit().putString("refer_code", qCode).commit();
					}
					activity.setClass(MainActivity.this, com.norvatra.esports.HomeActivity.class);
					activity.putExtra("tab", "refer");
					startActivity(activity);
					finish();
					return;
				} else if (host.equals("developer") || path.contains("developer") || host.equals("dev")) {
					activity.setClass(MainActivity.this, com.norvatra.esports.DeveloperContactActivity.class);
					startActivity(activity);
					finish();
					return;
				}
			}
			// Reached for "no_link" or for any link matching no rule: the user goes to the home
			// tab.
			activity.setClass(MainActivity.this, HomeActivity.class);
			activity.putExtra("tab", "home");
			startActivity(activity);
			finish();
		} catch (Exception e) {
			// Any exception while routing, such as a malformed payload, still leaves this screen
			// by going home.
			activity.setClass(MainActivity.this, HomeActivity.class);
			activity.putExtra("tab", "home");
			startActivity(activity);
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent _intent) {
		super.onNewIntent(_intent);
		// setIntent makes later getIntent calls return this newer launch intent.
		setIntent(_intent);
		if (_intent != null) {
			try {
				Bundle extras = _intent.getExtras();
				if (extras != null) {
					String deepLink = _intent.getStringExtra("deep_link");
					String extra = _intent.getStringExtra("extra");
					String action = _intent.getStringExtra("action");
					if (action == null) action = _intent.getStringExtra("action_type");
					if (deepLink != null && !deepLink.trim().isEmpty()) {
						url_data = deepLink.trim();
					} else if (extra != null && !extra.trim().isEmpty()) {
						url_data = "notif:" + extra.trim();
					} else if (action != null && !action.trim().isEmpty()) {
						HashMap<String, Object> map = new HashMap<>();
						for (String key : extras.keySet()) {
							Object value = extras.get(key);
							if (value != null) {
								map.put(key, value);
							}
						}
						url_data = "notif:" + new Gson().toJson(map);
					} else if (_intent.getData() != null) {
						url_data = _intent.getData().toString();
						android.net.Uri uri = _intent.getData();
						String cCode = uri.getQueryParameter("code");
						if (cCode == null || cCode.isEmpty()) cCode = uri.getQueryParameter("ref");
						if (cCode != null && !cCode.isEmpty()) {
							Api.edit().putString("refer_code", cCode).commit();
						}
					}
				} else if (_intent.getData() != null) {
					url_data = _intent.getData().toString();
					android.net.Uri uri = _intent.getData();
					String cCode = uri.getQueryParameter("code");
					if (cCode == null || cCode.isEmpty()) cCode = uri.getQueryParameter("ref");
					if (cCode != null && !cCode.isEmpty()) {
						Api.edit().putString("refer_code", cCode).commit();
					}
				}
				// Routing relies on the uid and session already saved; exceptions are swallowed,
				// so on failure this screen stays open.
				_Url_Check();
			} catch (Exception e) {
			}
		}
	}
}
