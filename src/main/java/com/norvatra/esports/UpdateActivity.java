/*
 * Asks a server whether a newer app version exists and shows the answer on the update screen.
 * onCreate binds the views and builds the response listener. initializeLogic then colours two
 * views from the stored theme and, when a connection is present, posts the app's identity fields
 * and the version extra from the launching intent. A success reply that reports an update fills in
 * the version and changelog text and arms the download view. A success reply without an update
 * forwards to MainActivity and closes this screen. Error, denied and invalid statuses are shown as
 * a toast of the status word.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class UpdateActivity extends AppCompatActivity {
	
	/**
	 * Request parameters posted to the server; initializeLogic fills them from preferences and the
	 * intent.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Last parsed reply; the download click handler reads update_url from this map at click time
	 * rather than copying it when the listener is attached.
	 */
	private HashMap<String, Object> update_data = new HashMap<>();
	
	/**
	 * One Intent is reused for both the browser launch and the jump to MainActivity; each branch
	 * sets only the fields it needs.
	 */
	private Intent activity = new Intent();
	private RequestNetwork.RequestListener _update_check_request_listener;
	
	private View view33;
	private LinearLayout linear34;
	private TextView textview11;
	private TextView textview12;
	private CardView cardview3;
	private View view36;
	private LinearLayout download_layout;
	private CardView btn_update;
	private LinearLayout linear35;
	private TextView textview13;
	private TextView changelog_text;
	private TextView textview14;
	private TextView textview15;
	private RequestNetwork update_check;
	/**
	 * Preferences file holding the theme colour, the app identity fields and the server base
	 * address.
	 */
	private SharedPreferences Api;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.update);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		view33 = findViewById(R.id.view33);
		linear34 = findViewById(R.id.linear34);
		textview11 = findViewById(R.id.textview11);
		textview12 = findViewById(R.id.textview12);
		cardview3 = findViewById(R.id.cardview3);
		view36 = findViewById(R.id.view36);
		download_layout = findViewById(R.id.download_layout);
		btn_update = findViewById(R.id.btn_update);
		linear35 = findViewById(R.id.linear35);
		textview13 = findViewById(R.id.textview13);
		changelog_text = findViewById(R.id.changelog_text);
		textview14 = findViewById(R.id.textview14);
		textview15 = findViewById(R.id.textview15);
		update_check = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		_update_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Substring test on the raw body, so any reply lacking the text "status" is
				// dropped with no message at all.
				if (_param2.contains("status")) {
					// A body that is no JSON object, such as an error page, counts as a failed check.
					try {
						update_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					} catch (Exception e) {
						onErrorResponse(_param1, e.getMessage());
						return;
					}
					// Only "error", "denied", "invalid" and "success" are handled; any other
					// status value leaves the screen as it is.
					if (update_data.get("status").toString().equals("error")) {
						SketchwareUtil.showMessage(getApplicationContext(), update_data.get("status").toString());
					}
					else {
						if (update_data.get("status").toString().equals("denied")) {
							SketchwareUtil.showMessage(getApplicationContext(), update_data.get("status").toString());
						}
						else {
							if (update_data.get("status").toString().equals("invalid")) {
								SketchwareUtil.showMessage(getApplicationContext(), update_data.get("status").toString());
							}
							else {
								if (update_data.get("status").toString().equals("success")) {
									// A success reply with no update_available key changes nothing
									// on screen.
									if (update_data.get("update_available") != null) {
										// Compared as text, so a JSON boolean true and the string
										// "true" both match, since Gson yields a Boolean whose
										// toString is "true".
										if (update_data.get("update_available").toString().equals("true")) {
											if (update_data.get("latest_version") != null) {
												textview12.setText("Version ".concat(update_data.get("latest_version").toString().concat(" is ready to install")));
											}
											if (update_data.get("update_msg") != null) {
												changelog_text.setText(update_data.get("update_msg").toString());
											}
											if (update_data.get("update_url") != null) {
												// Without an update_url value the download button gets
												// no click listener. The URL is read when the button
												// is clicked.
												textview15.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View _view) {
														// An empty URL string shows a message instead of
														// firing a view intent.
														if (!update_data.get("update_url").toString().equals("")) {
															activity.setAction(Intent.ACTION_VIEW);
															activity.setData(Uri.parse(update_data.get("update_url").toString()));
															startActivity(activity);
														}
														else {
															SketchwareUtil.showMessage(getApplicationContext(), "Download Link Not Available !!!");
														}
													}
												});
											}
										}
										else {
											// Any update_available value other than "true", such
											// as false, sends the user on to MainActivity, and
											// finish removes this screen from the back stack.
											activity.setClass(getApplicationContext(), MainActivity.class);
											startActivity(activity);
											finish();
										}
									}
								}
							}
						}
					}
				}
			}
			
			// A failed request says so and leaves the screen unchanged.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Unable to check for updates. Check Internet.");
			}
		};
	}
	
	private void initializeLogic() {
		// safeParseColor falls back to the given default when the stored string cannot be parsed;
		// the same colour is used for the download view background and the textview13 text.
		textview15.setBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		textview13.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		// Without a connection no request is sent, and the screen keeps its layout text with no
		// download handler.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			update_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			// This is null if the launching intent carried no "version" extra.
			Data.put("version", getIntent().getStringExtra("version"));
			// The endpoint is the stored base string with "check_update.php" appended directly, so
			// the stored value must end with a path separator; for example, a base ending in /api/
			// gives /api/check_update.php.
			update_check.startRequestNetwork("POST", Api.getString("Api", "").concat("check_update.php"), "", _update_check_request_listener);
		}
	}
}
