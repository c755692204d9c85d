/*
 * Shows a dark blocked-access screen whose only actions are contacting support or leaving the app.
 * The support button first tries an in-app support screen, then a support link cached in the Api
 * preferences, and finally shows a message. Back and exit both close the whole task.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;

public class BlackActivity extends AppCompatActivity {

	private CardView icon_bg;
	private TextView textview37;
	private TextView textview38;
	private CardView card_reason;
	private CardView btn_support;
	private TextView textview40;
	private TextView btn_exit_black;

	private SharedPreferences Api;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.black);
		initialize(_savedInstanceState);
		// Firebase is initialised after the views are bound and before initializeLogic runs.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {

		icon_bg = findViewById(R.id.icon_bg);
		textview37 = findViewById(R.id.textview37);
		textview38 = findViewById(R.id.textview38);
		card_reason = findViewById(R.id.card_reason);
		btn_support = findViewById(R.id.btn_support);
		textview40 = findViewById(R.id.textview40);
		btn_exit_black = findViewById(R.id.btn_exit_black);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);

		// Each listener is attached only if the layout provides that view, so a layout without
		// these buttons does not crash.
		if (btn_support != null) {
			btn_support.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					try {
						Intent intent = new Intent(BlackActivity.this, CustomerSupportActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						String supportUrl = Api.getString("support_url", "");
						if (!supportUrl.isEmpty()) {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(supportUrl));
							startActivity(intent);
						} else {
							SketchwareUtil.showMessage(getApplicationContext(), "Please contact support: help@esports-host.example");
						}
					}
				}
			});
		}

		if (btn_exit_black != null) {
			btn_exit_black.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finishAffinity();
				}
			});
		}
	}

	private void initializeLogic() {
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.parseColor("#0F172A"));
		
		String cachedThemeColor = Api.getString("theme_color", "#DC143C");
		// The button takes the cached theme colour, with the same default that the status screen
		// uses.
		int color = SketchwareUtil.safeParseColor(cachedThemeColor, "#DC143C");
		if (btn_support != null) {
			btn_support.setCardBackgroundColor(color);
		}
	}

	@Override
	public void onBackPressed() {
		finishAffinity();
	}
}
