/*
 * Shows a developer contact screen and fills its text views first from the "Api" preferences
 * cache, then, when online, from a POST whose JSON reply is cached under "dev_"-prefixed keys and
 * bound to the views. Each contact button (share, WhatsApp, call, email, website, social) reads
 * its field through getDevField, which prefers the latest server map and falls back to the cache.
 * It then fires an Intent, or shows a short message when the field is empty or no app can handle
 * it. initialize must run before initializeLogic, which uses the preferences, views and listener
 * that initialize creates.
 */
package com.norvatra.esports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class DeveloperContactActivity extends AppCompatActivity {
	
	/**
	 * ARGB default theme color; initializeLogic replaces it with the parsed "theme_color"
	 * preference.
	 */
	private int primaryColor = 0xFFDC143C;
	/**
	 * Holds the base URL, theme color, request params and the offline developer cache, where each
	 * response key is stored as "dev_" + key.
	 */
	private SharedPreferences Api;
	
	private RequestNetwork devRequest;
	private RequestNetwork.RequestListener _dev_request_listener;
	
	/**
	 * Latest parsed server reply. It starts empty, so getDevField uses the cache until a reply
	 * arrives, and each reply replaces it whole rather than merging into it.
	 */
	private HashMap<String, Object> devData = new HashMap<>();
	
	// UI views
	private CardView cardTopbar;
	private ImageView btnBack;
	private ImageView btnShareDev;
	private TextView txtHeaderTitle;
	
	private CardView cardAvatar;
	private ImageView imgDevAvatar;
	private TextView txtDevName;
	private TextView txtDevCompany;
	private TextView txtDevTagline;
	private TextView txtDevBio;
	private TextView txtPricingInfo;
	private TextView txtAppVersion;
	
	private CardView btnActionWhatsapp;
	private CardView btnActionCall;
	private CardView btnActionEmail;
	private CardView btnActionWebsite;
	private CardView btnOrderAppNow;
	
	private ImageView btnSocialTelegram;
	private ImageView btnSocialInstagram;
	private ImageView btnSocialYoutube;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initialize, or every findViewById there returns null.
		setContentView(R.layout.activity_developer_contact);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		Api = getSharedPreferences("Api", MODE_PRIVATE);
		
		cardTopbar = findViewById(R.id.card_topbar);
		btnBack = findViewById(R.id.btn_back);
		btnShareDev = findViewById(R.id.btn_share_dev);
		txtHeaderTitle = findViewById(R.id.txt_header_title);
		
		cardAvatar = findViewById(R.id.card_avatar);
		imgDevAvatar = findViewById(R.id.img_dev_avatar);
		txtDevName = findViewById(R.id.txt_dev_name);
		txtDevCompany = findViewById(R.id.txt_dev_company);
		txtDevTagline = findViewById(R.id.txt_dev_tagline);
		txtDevBio = findViewById(R.id.txt_dev_bio);
		txtPricingInfo = findViewById(R.id.txt_pricing_info);
		txtAppVersion = findViewById(R.id.txt_app_version);
		
		btnActionWhatsapp = findViewById(R.id.btn_action_whatsapp);
		btnActionCall = findViewById(R.id.btn_action_call);
		btnActionEmail = findViewById(R.id.btn_action_email);
		btnActionWebsite = findViewById(R.id.btn_action_website);
		btnOrderAppNow = findViewById(R.id.btn_order_app_now);
		
		btnSocialTelegram = findViewById(R.id.btn_social_telegram);
		btnSocialInstagram = findViewById(R.id.btn_social_instagram);
		btnSocialYoutube = findViewById(R.id.btn_social_youtube);
		
		devRequest = new RequestNetwork(this);
		
		// Button Listeners Setup
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		btnShareDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// Name and company come from the views, so they match whatever was bound last.
					// WhatsApp and website use getDevField with placeholder defaults rather than
					// empty ones.
					String devName = txtDevName.getText().toString();
					String whatsapp = getDevField("whatsapp_number", "+91 90000 00000");
					String website = getDevField("website_url", "https://developer.example");
					String shareText = "👨‍💻 *Esports Tournament App Developer*\n\n"
					                + "Name: " + devName + "\n"
					                + "Company: " + txtDevCompany.getText().toString() + "\n"
					                + "WhatsApp: " + whatsapp + "\n"
					                + "Website: " + website + "\n\n"
					                + "Get your custom BGMI/Free Fire Tournament App today!";
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					// Any exception here is swallowed, so a failed share simply does nothing.
					startActivity(Intent.createChooser(shareIntent, "Share Developer Contact via"));
				} catch (Exception e) {
				}
			}
		});
		
		// WhatsApp Contact Button
		btnActionWhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				openDeveloperWhatsApp();
			}
		});
		
		// Order App CTA Button
		btnOrderAppNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Uses the same WhatsApp flow as the WhatsApp action button.
				openDeveloperWhatsApp();
			}
		});
		
		// Phone Call Button
		btnActionCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The empty default means a number missing from both the reply and the cache stops
				// here with a message instead of opening a blank dialer.
				String phone = getDevField("phone_number", "");
				if (phone.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Phone number is not available.");
					return;
				}
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; it places no
					// call, so no call permission is involved.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					startActivity(callIntent);
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Calling not available.");
				}
			}
		});
		
		// Email Inquiry Button
		btnActionEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String email = getDevField("email_address", "");
				if (email.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Email address is not available.");
					return;
				}
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					// With ACTION_SENDTO and mailto data, only email apps match. The subject is
					// fixed and already percent-encoded.
					emailIntent.setData(Uri.parse("mailto:" + email + "?subject=Custom%20Esports%20App%20Inquiry"));
					startActivity(emailIntent);
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Email app not available.");
				}
			}
		});
		
		// Website Button
		btnActionWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String website = getDevField("website_url", "");
				if (website.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Website link is not available.");
					return;
				}
				try {
					// Any exception from startActivity, such as no activity able to handle the
					// URI, is reported as an unavailable browser.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
					startActivity(browserIntent);
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Browser not available.");
				}
			}
		});
		
		// Social Icon Handlers
		btnSocialTelegram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String url = getDevField("telegram_url", "");
				if (url.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Telegram link is not available.");
					return;
				}
				try {
					// The Telegram, Instagram and YouTube handlers share one pattern: an empty
					// field gives a message, otherwise the URL opens with ACTION_VIEW.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Telegram not available.");
				}
			}
		});
		
		btnSocialInstagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String url = getDevField("instagram_url", "");
				if (url.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Instagram link is not available.");
					return;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Instagram not available.");
				}
			}
		});
		
		btnSocialYoutube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String url = getDevField("youtube_url", "");
				if (url.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "YouTube link is not available.");
					return;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "YouTube not available.");
				}
			}
		});
		
		// Called with the response body in the second parameter; the other parameters are not
		// used.
		_dev_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The body is parsed only if it contains "status" or "dev_name". Any other
					// body is ignored and the cached values stay on screen.
					if (_param2 != null && (_param2.contains("status") || _param2.contains("dev_name"))) {
						String unwrapped = _param2;
						// Gson maps JSON into Object values, so numbers arrive as Double and are
						// cached via toString; a version of 2 is stored as "2.0".
						devData = new Gson().fromJson(unwrapped, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (devData != null) {
							// Offline cache
							SharedPreferences.Editor editor = Api.edit();
							// Each non-null value is cached. For example, response key "dev_name"
							// becomes preference "dev_dev_name", which is the key
							// bindOfflineCachedData reads.
							for (String key : devData.keySet()) {
								if (devData.get(key) != null) {
									editor.putString("dev_" + key, devData.get(key).toString());
								}
							}
							// apply writes asynchronously. Binding does not wait for it because
							// bindDeveloperData reads devData directly.
							editor.apply();
							// Bind to UI
							bindDeveloperData();
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// On a network error the cached values are bound again, which repeats what
				// initializeLogic already showed.
				bindOfflineCachedData(); // Load SharedPreferences fallback
			}
		};
	}
	
	private void initializeLogic() {
		String savedColor = Api.getString("theme_color", "#DC143C");
		// An unparsable saved color falls back to the same crimson the field starts with.
		primaryColor = SketchwareUtil.safeParseColor(savedColor, "#DC143C");
		// Apply primary color to status bar
		try {
			// Any failure is ignored, so the screen still opens with the default status bar color.
			getWindow().setStatusBarColor(primaryColor);
		} catch (Exception e) {
		}
		// Apply primary color to UI components safely
		if (cardTopbar != null) {
			cardTopbar.setCardBackgroundColor(primaryColor);
		}
		if (cardAvatar != null) {
			cardAvatar.setCardBackgroundColor(primaryColor);
		}
		if (btnOrderAppNow != null) {
			btnOrderAppNow.setCardBackgroundColor(primaryColor);
		}
		if (txtDevCompany != null) {
			txtDevCompany.setTextColor(primaryColor);
		}
		
		// Show cached profile first, then refresh it from the server
		bindOfflineCachedData();
		
		// Offline, no request is made and the screen keeps the cached or built-in text.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			HashMap<String, Object> params = new HashMap<>();
			// Request params come from preferences, with empty strings for any missing key except
			// the app and package names.
			params.put("app_name",     Api.getString("app_name",     "ALEX MORGAN"));
			params.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			params.put("sha1",         Api.getString("sha1",         ""));
			params.put("sha256",       Api.getString("sha256",       ""));
			params.put("session_id",   Api.getString("session_id",   ""));
			params.put("uid",          Api.getString("uid",          ""));
			
			devRequest.setParams(params, RequestNetworkController.REQUEST_PARAM);
			// getBaseApiUrl guarantees a trailing slash, so the endpoint path joins cleanly; the
			// reply goes to _dev_request_listener.
			devRequest.startRequestNetwork("POST", getBaseApiUrl().concat("app_setting/get_developer_info.php"), "", _dev_request_listener);
		}
	}
	
	/**
	 * Reads the base URL stored under "Api" and substitutes a default when it is null or blank. A
	 * missing trailing slash is added, so a stored value ending in "api" becomes "api/".
	 */
	private String getBaseApiUrl() {
		String url = Api.getString("Api", "");
		if (url == null || url.trim().isEmpty()) {
			url = "https://developer.example/api/";
		}
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}
	
	/**
	 * Only keys present in the response with a value are applied. Missing or null keys keep
	 * whatever text is already displayed, usually the cached value.
	 */
	private void bindDeveloperData() {
		if (devData != null) {
			if (devData.get("dev_name") != null && txtDevName != null) {
				txtDevName.setText(devData.get("dev_name").toString());
			}
			if (devData.get("dev_company") != null && txtDevCompany != null) {
				txtDevCompany.setText(devData.get("dev_company").toString());
			}
			if (devData.get("dev_tagline") != null && txtDevTagline != null) {
				txtDevTagline.setText(devData.get("dev_tagline").toString());
			}
			if (devData.get("dev_bio") != null && txtDevBio != null) {
				txtDevBio.setText(devData.get("dev_bio").toString());
			}
			if (devData.get("pricing_info") != null && txtPricingInfo != null) {
				txtPricingInfo.setText(devData.get("pricing_info").toString());
			}
			if (devData.get("app_version_name") != null && txtAppVersion != null) {
				// Uses the same label prefix as the cached path, so both sources show the version
				// in one format.
				txtAppVersion.setText("Powered by Tournament Engine " + devData.get("app_version_name").toString());
			}
		}
	}

	/**
	 * Overwrites all six views from "dev_"-prefixed cache keys, using fixed built-in text for any
	 * key not yet cached.
	 */
	private void bindOfflineCachedData() {
		txtDevName.setText(Api.getString("dev_dev_name", "Alex Morgan"));
		txtDevCompany.setText(Api.getString("dev_dev_company", "Sample Dev Studios"));
		txtDevTagline.setText(Api.getString("dev_dev_tagline", "Lead Full-Stack & Android Esports Architect"));
		txtDevBio.setText(Api.getString("dev_dev_bio", "Specialized in creating high-performance BGMI, Free Fire & COD Mobile Tournament Platforms with real-time room slotting, instant UPI gateways, and scalable cloud architecture. Need a custom esports app or new feature additions? Reach out anytime!"));
		txtPricingInfo.setText(Api.getString("dev_pricing_info", "Custom App Packages starting from ₹2,999 with complete Admin Panel, Automated UPI Gateways, Push Notifications & Lifetime Maintenance."));
		txtAppVersion.setText("Powered by Tournament Engine " + Api.getString("dev_app_version_name", "v2.5 Pro Ultra"));
	}

	/**
	 * Returns the server value trimmed when it exists and is non-blank. Otherwise it returns the
	 * cached preference, or the default when nothing is cached.
	 */
	private String getDevField(String key, String defaultValue) {
		if (devData != null && devData.containsKey(key) && devData.get(key) != null && !devData.get(key).toString().trim().isEmpty()) {
			return devData.get(key).toString().trim();
		}
		return Api.getString("dev_" + key, defaultValue);
	}

	private void openDeveloperWhatsApp() {
		String whatsappUrl = getDevField("whatsapp_url", "");
		String whatsappNumber = getDevField("whatsapp_number", "+919000000000");
		String message = getDevField("custom_order_msg", "Hello Developer! I want to order/inquire about tournament apps.");

		// Keeps digits only; for example "+1 (555) 010-2000" becomes "15550102000".
		String cleanNumber = whatsappNumber.replaceAll("[^0-9]", "");
		// Aborts only when both a number and a direct URL are missing; either one alone is enough
		// to continue.
		if (cleanNumber.isEmpty() && whatsappUrl.isEmpty()) {
			SketchwareUtil.showMessage(getApplicationContext(), "Developer WhatsApp is not available.");
			return;
		}

		// Percent-encodes the message so spaces, "&" and "?" cannot break the query string.
		String encodedMessage = Uri.encode(message);

		try {
			if (!cleanNumber.isEmpty()) {
				// A usable number takes priority over whatsapp_url, which is used only when no
				// digits remain.
				String appUrl = "https://wa.me/" + cleanNumber + "?text=" + encodedMessage;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)));
			}
		} catch (Exception e) {
			// The second attempt uses the alternate WhatsApp send endpoint with the same number
			// and text; with only a URL, it retries that same URL.
			try {
				if (!cleanNumber.isEmpty()) {
					String fallback = "https://api.whatsapp.com/send?phone=" + cleanNumber + "&text=" + encodedMessage;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)));
				}
			} catch (Exception ex) {
				// Shown only after both launch attempts have thrown.
				SketchwareUtil.showMessage(getApplicationContext(), "WhatsApp app is not installed.");
			}
		}
	}
}
