/*
 * Shows a maintenance screen themed from the saved "theme_color". When the device is online, it
 * also posts the app's stored identity to the server's maintenance_check.php. onCreate wires the
 * views and the reply listener in initialize before initializeLogic sends the request, so the
 * listener exists when the request starts. The JSON reply either forwards to MainActivity when the
 * app is live again or fills in the message and the opening time. The exit button closes the whole
 * task.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class MaintenanceActivity extends AppCompatActivity {
	
	/**
	 * Request parameters, filled in initializeLogic only when a connection is found.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	private HashMap<String, Object> maintenance_data = new HashMap<>();
	private Intent activity = new Intent();

	private View view60;
	private CardView card_logo;
	private TextView txt_title;
	private TextView txt_desc;
	private ProgressBar progress_main;
	private View view61;
	private LinearLayout layout_badge;
	private CardView btn_exit;
	private ImageView img_logo;
	private TextView textview72;
	private TextView textview73;
	private TextView textview74;

	private RequestNetwork maintenance_check;
	private SharedPreferences Api;
	private RequestNetwork.RequestListener _maintenance_check_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.maintenance);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		view60 = findViewById(R.id.view60);
		card_logo = findViewById(R.id.card_logo);
		txt_title = findViewById(R.id.txt_title);
		txt_desc = findViewById(R.id.txt_desc);
		progress_main = findViewById(R.id.progress_main);
		view61 = findViewById(R.id.view61);
		layout_badge = findViewById(R.id.layout_badge);
		btn_exit = findViewById(R.id.btn_exit);
		img_logo = findViewById(R.id.img_logo);
		textview72 = findViewById(R.id.textview72);
		textview73 = findViewById(R.id.textview73);
		textview74 = findViewById(R.id.textview74);
		maintenance_check = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		_maintenance_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Replies without "status", or that are no JSON object, are ignored, so the layout
				// text stays. The same happens when the request fails or there is no connection.
				if (_param2.contains("status")) {
					try {
						maintenance_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					} catch (Exception e) {
						return;
					}
					// Gson maps JSON values to Object, so a boolean true comes back as a Boolean
					// whose toString is "true". A quoted "true" passes the same test.
					if (maintenance_data.get("is_app_live") != null && maintenance_data.get("is_app_live").toString().equals("true")) {
						// Reaching here starts MainActivity and finishes this screen. A reply with
						// "is_app_live" false or missing keeps the user on it.
						activity.setClass(getApplicationContext(), MainActivity.class);
						startActivity(activity);
						finish();
					}
					// The message and the opening time replace the layout text only when their
					// keys are present and not null.
					if (maintenance_data.get("maintenance_msg") != null) {
						txt_desc.setText(maintenance_data.get("maintenance_msg").toString());
					}
					if (maintenance_data.get("open_time") != null) {
						textview73.setText(maintenance_data.get("open_time").toString());
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				//Implementation is not needed
			}
		};
	}
	
	private void initializeLogic() {
		// Every themed view uses "theme_color" from preferences, with #DC143C passed as both the
		// default and the fallback colour.
		textview74.setBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		layout_badge.setBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		progress_main.getIndeterminateDrawable().setColorFilter(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"), PorterDuff.Mode.SRC_IN);
		// This drawable replaces the plain colour set on layout_badge above, so the badge keeps
		// the same colour but gets 50 px rounded corners.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		gd.setCornerRadius(50);
		layout_badge.setBackground(gd);
		img_logo.setImageResource(R.drawable.logo);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View _view) {
				// The button shrinks to 95% over 100 ms, then springs back while finishAffinity
				// closes this activity and the ones below it in the task.
				_view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(new Runnable() {
					public void run() {
						_view.animate().scaleX(1f).scaleY(1f).setDuration(100);
						finishAffinity();
					}});
				}
			});
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			maintenance_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// Each field falls back to an empty string when it was never saved. The URL is the
			// stored "Api" base string with maintenance_check.php appended directly, with no
			// separator added.
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			maintenance_check.startRequestNetwork("POST", Api.getString("Api", "").concat("maintenance_check.php"), "", _maintenance_check_request_listener);
		}
	}
	
}
