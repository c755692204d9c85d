/*
 * Runs the coin top-up screen: the user picks or types a deposit amount and chooses a payment
 * gateway, then the backend is asked to start a payment, which opens Razorpay checkout in place or
 * hands off to PaymentQrCodeActivity. onCreate runs initialize, which binds views and builds five
 * RequestNetwork clients with one listener each, and then initializeLogic, which themes the views,
 * seeds built-in presets and gateways, and fetches server presets, gateways and deposit history.
 * Each response replaces one of the shared lists that the three inner adapters read directly. The
 * bonus banner is recomputed from the amount text against coinPresetsList on every edit.
 * currentPendingOrderId carries the order id from payment initiation to the verification call made
 * after a Razorpay success.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCoinsActivity extends AppCompatActivity implements PaymentResultListener {
	
	private HashMap<String, Object> Data = new HashMap<>();
	
	private CardView cardview4;
	private TextView textview7;
	private ImageView imageview9;
	private EditText amount;
	private CardView cardview28;
	
	private RecyclerView rvCoinPresets;
	private CardView cardBonusBanner;
	private TextView tvBonusBannerText;
	private RecyclerView rvPaymentGateways;
	private RecyclerView rvDepositHistory;
	
	/**
	 * One client per endpoint, each always started with its own listener, so a response is never
	 * handled by another request's handler.
	 */
	private RequestNetwork presetsRequest;
	private RequestNetwork gatewayRequest;
	private RequestNetwork initiatePaymentRequest;
	private RequestNetwork historyRequest;
	private RequestNetwork verifyPaymentRequest;
	/**
	 * Preferences store read throughout the screen: key "Api" holds the backend base URL,
	 * alongside uid, mobile, email, package_name, theme_color and app_name.
	 */
	private SharedPreferences Api;
	
	private RequestNetwork.RequestListener _presets_request_listener;
	private RequestNetwork.RequestListener _gateway_request_listener;
	private RequestNetwork.RequestListener _initiate_payment_request_listener;
	private RequestNetwork.RequestListener _history_request_listener;
	private RequestNetwork.RequestListener _verify_payment_request_listener;
	
	private CoinPresetAdapter presetAdapter;
	/**
	 * Each preset map carries amount, bonus_amount, total_coins, tag_label, tag_bg_color and
	 * formatted_amount. Server presets copy every JSON key as-is, so values may be Integer, Double
	 * or String; all readers convert through toString before parsing.
	 */
	private ArrayList<HashMap<String, Object>> coinPresetsList = new ArrayList<>();
	/**
	 * -1 means no preset card is highlighted. The highlight is cosmetic only: the pay button
	 * always reads the amount field, never this index.
	 */
	private int selectedPresetIndex = -1;
	
	private PaymentGatewayAdapter gatewayAdapter;
	private ArrayList<HashMap<String, Object>> activeGatewaysList = new ArrayList<>();
	/**
	 * Index into activeGatewaysList of the highlighted gateway, which the pay button charges
	 * through. It is reset to 0 whenever a server list replaces the defaults, so it stays within
	 * the new list's bounds.
	 */
	private int selectedGatewayIndex = 0;
	
	private DepositHistoryAdapter historyAdapter;
	private ArrayList<HashMap<String, Object>> depositHistoryList = new ArrayList<>();
	
	/**
	 * Filled from the initiate response and later sent as both tnx_id and order_id when verifying
	 * a Razorpay payment. An empty string means no order has been started yet.
	 */
	private String currentPendingOrderId = "";
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize, because every findViewById there depends on
		// it.
		setContentView(R.layout.add_coins);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		
		// Warms up the Razorpay SDK ahead of checkout. Any failure is swallowed so the screen
		// still opens, and initializeLogic repeats the same call.
		try {
			com.razorpay.Checkout.preload(getApplicationContext());
		} catch (Exception e) {}
		
		// Must follow initialize, because it starts requests with the listeners and fills lists
		// for the adapters created there.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		imageview9 = findViewById(R.id.imageview9);
		amount = findViewById(R.id.amount);
		cardview28 = findViewById(R.id.cardview28);
		rvCoinPresets = findViewById(R.id.rv_coin_presets);
		cardBonusBanner = findViewById(R.id.card_bonus_banner);
		tvBonusBannerText = findViewById(R.id.tv_bonus_banner_text);
		rvPaymentGateways = findViewById(R.id.rv_payment_gateways);
		rvDepositHistory = findViewById(R.id.rv_deposit_history);
		presetsRequest = new RequestNetwork(this);
		gatewayRequest = new RequestNetwork(this);
		initiatePaymentRequest = new RequestNetwork(this);
		historyRequest = new RequestNetwork(this);
		verifyPaymentRequest = new RequestNetwork(this);
		// Opened before any request is built, because getBaseApiUrl and every parameter map read
		// from it.
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		// Each optional view is null-checked so a layout variant that lacks it still loads.
		// cardview28 is not guarded, so the pay button must exist.
		if (rvCoinPresets != null) {
			rvCoinPresets.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			presetAdapter = new CoinPresetAdapter();
			rvCoinPresets.setAdapter(presetAdapter);
		}
		
		if (rvPaymentGateways != null) {
			rvPaymentGateways.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			gatewayAdapter = new PaymentGatewayAdapter();
			rvPaymentGateways.setAdapter(gatewayAdapter);
		}
		
		if (amount != null) {
			amount.addTextChangedListener(new android.text.TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Fires on every keystroke, so the banner always matches the current text; the
					// text is trimmed first so stray spaces do not break parsing.
					updateBonusBanner(s != null ? s.toString().trim() : "");
				}
				
				@Override
				public void afterTextChanged(android.text.Editable s) {}
			});
		}
		
		if (cardview4 != null) {
			cardview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finish();
				}
			});
		}
		
		// Prefills the amount from the launching intent and moves the cursor to the end. The
		// preset list is still empty at this point, so the watcher hides the banner; it is only
		// recomputed when server presets arrive or on the next edit.
		if (getIntent() != null && getIntent().hasExtra("amount")) {
			if (amount != null) {
				String bundleAmount = getIntent().getStringExtra("amount");
				if (bundleAmount != null && !bundleAmount.trim().isEmpty()) {
					amount.setText(bundleAmount.trim());
					amount.setSelection(amount.getText().length());
				}
			}
		}
		
		// Pay button. Checks run in order: non-empty text, gateway list present, the selected
		// gateway's limits, a numeric parse, the range check, connectivity, and finally the POST
		// to initiate_payment.php.
		cardview28.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String amtStr = amount.getText().toString().trim();
				// Only the literal "0" is rejected here. Input such as "0.0" passes and is stopped
				// later by the range check whenever the minimum is above zero.
				if (!amtStr.isEmpty() && !amtStr.equals("0")) {
					
					if (activeGatewaysList.isEmpty()) {
						SketchwareUtil.showMessage(getApplicationContext(), "Payment services are temporarily unavailable. Please try again later.");
						return;
					}
					
					HashMap<String, Object> selectedGateway = activeGatewaysList.get(selectedGatewayIndex);
					String gatewayId = (String) selectedGateway.get("gateway_id");
					
					// These fallbacks apply only when a gateway map lacks the key. Both the
					// defaults and the server parser always store min_deposit and max_deposit, so
					// in practice the map values decide.
					double minDep = 10.0;
					if (selectedGateway.containsKey("min_deposit")) {
						minDep = Double.parseDouble(selectedGateway.get("min_deposit").toString());
					}
					
					double maxDep = 50000.0;
					if (selectedGateway.containsKey("max_deposit")) {
						maxDep = Double.parseDouble(selectedGateway.get("max_deposit").toString());
					}
					
					double amountVal;
					try {
						amountVal = Double.parseDouble(amtStr);
					} catch (NumberFormatException e) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid amount");
						return;
					}
                                        // Example with limits 10 and 10000: entering 5 shows "Min
                                        // ₹10 & Max ₹10000". The (int) casts only truncate the
                                        // displayed limits, so a 9.5 minimum reads as 9 while 9.4
                                        // is still rejected.
                                        if (amountVal < minDep || amountVal > maxDep) {
                                            SketchwareUtil.showMessage(getApplicationContext(), "Deposit limit for " + selectedGateway.get("name") + ": Min ₹" + (int)minDep + " & Max ₹" + (int)maxDep);
                                            return;
                                        }
					
					if (SketchwareUtil.isConnected(getApplicationContext())) {
						// A missing, blank or literal "null" uid is sent as "1", the same fallback
						// the history request uses.
						String savedUid = Api.getString("uid", "1");
						if (savedUid == null || savedUid.trim().isEmpty() || savedUid.equalsIgnoreCase("null")) {
							savedUid = "1";
						}
						String savedMobile = Api.getString("mobile", "9999999999");
						String savedPkg = Api.getString("package_name", getPackageName());
						
						HashMap<String, Object> initParams = new HashMap<>();
						initParams.put("gateway", gatewayId);
						// Sends the trimmed text rather than the parsed double, so "100.50"
						// reaches the server exactly as typed.
						initParams.put("amount", amtStr);
						initParams.put("user_id", savedUid);
						initParams.put("uid", savedUid);
						initParams.put("customer_mobile", savedMobile);
						initParams.put("package_name", savedPkg);
						
						// Parameters are attached before startRequestNetwork and use the
						// controller's REQUEST_PARAM mode; the empty tag is not used by the
						// listener.
						initiatePaymentRequest.setParams(initParams, RequestNetworkController.REQUEST_PARAM);
						String reqUrl = getBaseApiUrl().concat("add_coin/initiate_payment.php");
						initiatePaymentRequest.startRequestNetwork("POST", reqUrl, "", _initiate_payment_request_listener);
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), "No internet connection");
					}
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid amount");
				}
			}
		});
		
		// Replaces the presets only on status "success" with a non-empty data array. On failure,
		// empty data, a parse error or a network error the built-in presets stay.
		_presets_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _requestTag, String _response, HashMap<String, Object> _responseHeaders) {
				// Skips the response if the screen is already closing, so views and adapters are
				// not touched during teardown.
				if (isFinishing()) return;
				try {
					JSONObject json = new JSONObject(_response);
					if (json.optString("status").equalsIgnoreCase("success")) {
						JSONArray dataArray = json.optJSONArray("data");
						if (dataArray != null && dataArray.length() > 0) {
							coinPresetsList.clear();
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject item = dataArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<>();
								java.util.Iterator<String> keys = item.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									// opt copies the raw JSON value, including JSONObject.NULL,
									// into the map. updateBonusBanner and the preset adapter later
									// parse these values through toString.
									map.put(key, item.opt(key));
								}
								coinPresetsList.add(map);
							}
							if (presetAdapter != null) {
								presetAdapter.notifyDataSetChanged();
							}
							// The bonus thresholds may have changed, so an amount already typed is
							// re-evaluated against the new presets.
							if (amount != null && !amount.getText().toString().trim().isEmpty()) {
								updateBonusBanner(amount.getText().toString().trim());
							}
						}
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onErrorResponse(String _requestTag, String _message) {}
		};
		
		// Accepts the gateway array under either "gateways" or "data", trying "gateways" first.
		_gateway_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _requestTag, String _response, HashMap<String, Object> _responseHeaders) {
				if (isFinishing()) return;
				try {
					JSONObject json = new JSONObject(_response);
					if (json.optString("status").equalsIgnoreCase("success")) {
						JSONArray dataArray = json.optJSONArray("gateways");
						if (dataArray == null) dataArray = json.optJSONArray("data");
						if (dataArray != null && dataArray.length() > 0) {
							activeGatewaysList.clear();
							// The old index may exceed the new list's size, so the selection
							// returns to the first gateway.
							selectedGatewayIndex = 0;
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject item = dataArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<>();
								map.put("gateway_id", item.optString("gateway_id"));
								map.put("name", item.optString("name"));
								map.put("tagline", item.optString("tagline"));
								map.put("badge", item.optString("badge"));
								// Color resolution order: theme_color, then color, then a fixed
								// default. The value is stored as a string and the adapter does
								// not currently read it.
								String rawThemeColor = item.optString("theme_color", "");
								if (rawThemeColor.isEmpty()) rawThemeColor = item.optString("color", "#DC143C");
								map.put("theme_color", rawThemeColor);
								
								// An explicit icon_text wins. Otherwise a known icon keyword maps
								// to an emoji, and any other keyword, including an empty one,
								// falls back to the rupee sign.
								String iconText = item.optString("icon_text", "");
								if (iconText.isEmpty()) {
									String rawIcon = item.optString("icon", "");
									if (rawIcon.equalsIgnoreCase("bolt")) iconText = "⚡";
									else if (rawIcon.equalsIgnoreCase("rocket")) iconText = "🚀";
									else if (rawIcon.equalsIgnoreCase("credit-card")) iconText = "💳";
									else if (rawIcon.equalsIgnoreCase("qrcode")) iconText = "📱";
									else iconText = "₹";
								}
								map.put("icon_text", iconText);
								// These defaults become the effective limits for a gateway whose
								// JSON omits them. For example, a gateway without min_deposit
								// accepts amounts from 1.
								map.put("min_deposit", item.optDouble("min_deposit", 1.0));
								map.put("max_deposit", item.optDouble("max_deposit", 50000.0));
								activeGatewaysList.add(map);
							}
							if (gatewayAdapter != null) {
								gatewayAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onErrorResponse(String _requestTag, String _message) {}
		};
		
		// The deposit only proceeds when "status" reads as true. Anything else shows the server's
		// message or a generic failure text.
		_initiate_payment_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _requestTag, String _response, HashMap<String, Object> _responseHeaders) {
				if (isFinishing()) return;
				try {
					JSONObject res = new JSONObject(_response);
					if (res.optBoolean("status", false)) {
						// A missing gateway field falls to the non-Razorpay branch, so that path
						// handles every gateway type except "razorpay".
						String gwType = res.optString("gateway", "tranzupi");
						currentPendingOrderId = res.optString("order_id", "");
						
						if (gwType.equalsIgnoreCase("razorpay")) {
							String razorKeyId = res.optString("key_id", "");
							// When the server gives no positive paise amount, it is derived from
							// the field. Example: "99.99" × 100 rounds to 9999; plain truncation
							// could yield 9998 because of floating-point error.
							int amountPaise = res.optInt("amount_paise", 0);
							if (amountPaise <= 0) {
								double val = Double.parseDouble(amount.getText().toString().trim());
								amountPaise = (int) Math.round(val * 100.0);
							}
							startRazorpayCheckout(razorKeyId, currentPendingOrderId, amountPaise);
						} else {
							// Hands the order id (as "tnx"), the typed amount, package name,
							// gateway type and payment_url to PaymentQrCodeActivity. This screen
							// stays open underneath it.
							String paymentUrlStr = res.optString("payment_url", "");
							Intent intent = new Intent(getApplicationContext(), PaymentQrCodeActivity.class);
							intent.putExtra("tnx", currentPendingOrderId);
							intent.putExtra("amount", amount.getText().toString().trim());
							intent.putExtra("package_name", Api.getString("package_name", getPackageName()));
							intent.putExtra("gateway", gwType);
							intent.putExtra("payment_url", paymentUrlStr);
							startActivity(intent);
						}
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), res.optString("message", "Payment initiation failed"));
					}
				} catch (Exception e) {
					// Covers malformed JSON and a non-numeric amount in the paise fallback,
					// showing the exception text.
					SketchwareUtil.showMessage(getApplicationContext(), "Error initiating payment: " + e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _requestTag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Server connection error: " + _message);
			}
		};
		
		// Runs after a Razorpay success. Only a trimmed body equal to "paid", ignoring case, shows
		// the success dialog; any other body or a network error shows a toast and closes the
		// screen. Unlike the other listeners, this one has no isFinishing guard.
		_verify_payment_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _requestTag, String _response, HashMap<String, Object> _responseHeaders) {
				if (_response != null && _response.trim().equalsIgnoreCase("paid")) {
					showPaymentSuccessDialog();
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "Payment recorded. Updating wallet balance...");
					finish();
				}
			}
			
			@Override
			public void onErrorResponse(String _requestTag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Payment completed successfully!");
				finish();
			}
		};
		
		// Expects a top-level JSON array. The list is cleared before parsing, so if an element
		// fails mid-way, the rows added before the failure are kept and are not re-rendered,
		// because notifyDataSetChanged is skipped.
		_history_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _requestTag, String _response, HashMap<String, Object> _responseHeaders) {
				if (isFinishing()) return;
				try {
					JSONArray histArray = new JSONArray(_response);
					depositHistoryList.clear();
					for (int i = 0; i < histArray.length(); i++) {
						JSONObject item = histArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<>();
						java.util.Iterator<String> keys = item.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							map.put(key, item.opt(key));
						}
						depositHistoryList.add(map);
					}
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onErrorResponse(String _requestTag, String _message) {}
		};
	}
	
	private void initializeLogic() {
		// Theme color comes from preferences; safeParseColor is given the same default as its
		// fallback.
		String activeThemeColor = Api.getString("theme_color", "#DC143C");
		int mainColor = SketchwareUtil.safeParseColor(activeThemeColor, "#DC143C");
		if (cardview4 != null) cardview4.setCardBackgroundColor(mainColor);
		if (textview7 != null) textview7.setTextColor(mainColor);
		if (imageview9 != null) imageview9.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
		if (cardview28 != null) cardview28.setCardBackgroundColor(mainColor);
		TextView tvRupeeSymbol = findViewById(R.id.tv_rupee_symbol);
		if (tvRupeeSymbol != null) tvRupeeSymbol.setTextColor(mainColor);
		
		try {
			com.razorpay.Checkout.preload(getApplicationContext());
		} catch (Exception e) {}
		
		// Built-in lists are loaded before any request, so the rows are never empty while requests
		// are pending or when offline. Both loaders leave a non-empty list untouched.
		loadDefaultPresets();
		loadDefaultGateways();
		
		// The history adapter shares depositHistoryList by reference, so the listener's clear and
		// add calls appear once it calls notifyDataSetChanged.
		if (rvDepositHistory != null) {
			rvDepositHistory.setLayoutManager(new LinearLayoutManager(this));
			historyAdapter = new DepositHistoryAdapter(depositHistoryList);
			rvDepositHistory.setAdapter(historyAdapter);
		}

		// When offline, nothing is fetched: defaults remain and the history list stays empty for
		// this visit.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			String currentPkg = Api.getString("package_name", getPackageName());
			
			// The package name is appended to the query string without encoding.
			String fetchPresetsUrl = getBaseApiUrl().concat("add_coin/get_coin_presets.php?package_name=").concat(currentPkg);
			presetsRequest.startRequestNetwork("GET", fetchPresetsUrl, "", _presets_request_listener);
			
			String fetchGatewaysUrl = getBaseApiUrl().concat("add_coin/get_active_gateways.php?package_name=").concat(currentPkg);
			gatewayRequest.startRequestNetwork("GET", fetchGatewaysUrl, "", _gateway_request_listener);
			
			// The history request is filtered to deposits and uses the same uid fallback of "1" as
			// payment initiation.
			HashMap<String, Object> histParams = new HashMap<>();
			String savedUid = Api.getString("uid", "1");
			if (savedUid == null || savedUid.trim().isEmpty() || savedUid.equalsIgnoreCase("null")) {
				savedUid = "1";
			}
			histParams.put("uid", savedUid);
			histParams.put("filter", "deposit");
			histParams.put("package_name", currentPkg);
			
			historyRequest.setParams(histParams, RequestNetworkController.REQUEST_PARAM);
			String fetchHistoryUrl = getBaseApiUrl().concat("transactions/coin_transactions.php");
			historyRequest.startRequestNetwork("POST", fetchHistoryUrl, "", _history_request_listener);

		}
	}
	
	/**
	 * Three built-in gateways. Their ids are what the gateway adapter substring-matches for icon
	 * backgrounds, and what is sent as "gateway" when paying.
	 */
	private void loadDefaultGateways() {
		if (activeGatewaysList.isEmpty()) {
			activeGatewaysList.clear();
			
			HashMap<String, Object> tranz = new HashMap<>();
			tranz.put("gateway_id", "tranzupi");
			tranz.put("name", "TranzUPI");
			tranz.put("tagline", "Zero-Fee Instant UPI Pay");
			tranz.put("badge", "FAST PAY");
			tranz.put("theme_color", "#0284C7");
			tranz.put("icon_text", "🚀");
			tranz.put("min_deposit", 1.0);
			tranz.put("max_deposit", 25000.0);
			activeGatewaysList.add(tranz);
			
			HashMap<String, Object> zap = new HashMap<>();
			zap.put("gateway_id", "zapupi");
			zap.put("name", "ZapUPI");
			zap.put("tagline", "Instant UPI & Cashier");
			zap.put("badge", "INSTANT");
			zap.put("theme_color", "#DC2626");
			zap.put("icon_text", "⚡");
			zap.put("min_deposit", 10.0);
			zap.put("max_deposit", 10000.0);
			activeGatewaysList.add(zap);
			
			HashMap<String, Object> razor = new HashMap<>();
			razor.put("gateway_id", "razorpay");
			razor.put("name", "Razorpay");
			razor.put("tagline", "Cards, NetBanking, UPI");
			razor.put("badge", "POPULAR");
			razor.put("theme_color", "#059669");
			razor.put("icon_text", "💳");
			razor.put("min_deposit", 10.0);
			razor.put("max_deposit", 50000.0);
			activeGatewaysList.add(razor);
			
			if (gatewayAdapter != null) {
				gatewayAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Four built-in tiers in ascending amount; each total_coins equals amount plus bonus_amount
	 * (for example 200 + 100 = 300).
	 */
	private void loadDefaultPresets() {
		if (coinPresetsList.isEmpty()) {
			coinPresetsList.clear();
			
			HashMap<String, Object> p1 = new HashMap<>();
			p1.put("id", 1);
			p1.put("amount", 50.0);
			p1.put("bonus_amount", 10.0);
			p1.put("total_coins", 60.0);
			p1.put("tag_label", "+₹10 FREE");
			p1.put("tag_bg_color", "#16A34A");
			p1.put("formatted_amount", "₹50");
			coinPresetsList.add(p1);
			
			HashMap<String, Object> p2 = new HashMap<>();
			p2.put("id", 2);
			p2.put("amount", 100.0);
			p2.put("bonus_amount", 50.0);
			p2.put("total_coins", 150.0);
			p2.put("tag_label", "50% EXTRA");
			p2.put("tag_bg_color", "#DC143C");
			p2.put("formatted_amount", "₹100");
			coinPresetsList.add(p2);
			
			HashMap<String, Object> p3 = new HashMap<>();
			p3.put("id", 3);
			p3.put("amount", 200.0);
			p3.put("bonus_amount", 100.0);
			p3.put("total_coins", 300.0);
			p3.put("tag_label", "POPULAR");
			p3.put("tag_bg_color", "#D97706");
			p3.put("formatted_amount", "₹200");
			coinPresetsList.add(p3);
			
			HashMap<String, Object> p4 = new HashMap<>();
			p4.put("id", 4);
			p4.put("amount", 500.0);
			p4.put("bonus_amount", 250.0);
			p4.put("total_coins", 750.0);
			p4.put("tag_label", "BEST VALUE");
			p4.put("tag_bg_color", "#7C3AED");
			p4.put("formatted_amount", "₹500");
			coinPresetsList.add(p4);
			
			if (presetAdapter != null) {
				presetAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * A blank, non-numeric or non-positive amount hides the banner. With the built-in presets,
	 * entering 150 qualifies the 50 and 100 tiers; 100 wins, so the bonus is 50 and the total 200.
	 * Entering 40 matches no tier and hides the banner. The bonus is the preset's fixed amount,
	 * not scaled to the entry.
	 */
	private void updateBonusBanner(String amtStr) {
		if (amtStr == null || amtStr.trim().isEmpty()) {
			if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.GONE);
			return;
		}
		try {
			double enteredAmount = Double.parseDouble(amtStr.trim());
			if (enteredAmount <= 0) {
				if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.GONE);
				return;
			}
			
			// Largest bonus preset whose amount the entered amount reaches
			HashMap<String, Object> bestPreset = null;
			// Starts below any real amount, so the first qualifying preset is always taken.
			double highestMatchedAmount = -1.0;
			
			for (int i = 0; i < coinPresetsList.size(); i++) {
				HashMap<String, Object> preset = coinPresetsList.get(i);
				if (preset == null) continue;
				// A preset without "amount", or with an unparsable one, throws here; the catch
				// below then hides the banner.
				double presetAmount = Double.parseDouble(preset.get("amount").toString());
				double bonusAmount = 0.0;
				if (preset.containsKey("bonus_amount")) {
					bonusAmount = Double.parseDouble(preset.get("bonus_amount").toString());
				}
				if (bonusAmount > 0.0) {
					if (enteredAmount >= presetAmount && presetAmount > highestMatchedAmount) {
						highestMatchedAmount = presetAmount;
						bestPreset = preset;
					}
				}
			}
			
			if (bestPreset != null) {
				double actualBonus = Double.parseDouble(bestPreset.get("bonus_amount").toString());
				if (actualBonus > 0.0) {
					if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.VISIBLE);
					if (tvBonusBannerText != null) {
						// Whole values drop the decimal part: 50.0 shows as "50", while 12.5 stays
						// "12.5". The total is formatted the same way.
						int bonusWhole = (int) Math.floor(actualBonus);
						double totalCoins = enteredAmount + actualBonus;
						int totalWhole = (int) Math.floor(totalCoins);
						String bonusStr = (bonusWhole == actualBonus) ? String.valueOf(bonusWhole) : String.valueOf(actualBonus);
						String totalStr = (totalWhole == totalCoins) ? String.valueOf(totalWhole) : String.valueOf(totalCoins);
						tvBonusBannerText.setText("🎁 Deposit Offer Applied: Get ₹" + bonusStr + " Bonus Coins! (Total: ₹" + totalStr + " Coins)");
					}
				} else {
					if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.GONE);
				}
			} else {
				if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (cardBonusBanner != null) cardBonusBanner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the base URL from preferences and falls back to a fixed URL when it is blank. A
	 * trailing slash is enforced so that appended paths such as "add_coin/..." join correctly.
	 */
	private String getBaseApiUrl() {
		String rawUrl = Api.getString("Api", "");
		if (rawUrl == null || rawUrl.trim().isEmpty()) {
			rawUrl = "https://backend.example/api/";
		}
		if (!rawUrl.endsWith("/")) {
			rawUrl = rawUrl + "/";
		}
		return rawUrl;
	}
	
	/**
	 * Builds the Razorpay options from the server key, order id and paise amount, and opens
	 * checkout with this activity as the PaymentResultListener. Any failure while building or
	 * opening shows a toast.
	 */
	private void startRazorpayCheckout(String razorKeyId, String orderId, int amountPaise) {
		final com.razorpay.Checkout checkout = new com.razorpay.Checkout();
		checkout.setKeyID(razorKeyId);
		checkout.setImage(R.mipmap.logo);
		
		try {
			JSONObject options = new JSONObject();
			options.put("key", razorKeyId);
			options.put("name", Api.getString("app_name", "Tournament Hub"));
			options.put("description", "Order #" + orderId);
			options.put("currency", "INR");
			// Razorpay expects the amount in the smallest currency unit, so ₹150 arrives here as
			// 15000.
			options.put("amount", amountPaise);
			options.put("send_sms_hash", true);
			
			// Contact and email are added to prefill only when stored, so empty strings are never
			// sent.
			JSONObject prefill = new JSONObject();
			String savedMobile = Api.getString("mobile", "");
			if (!savedMobile.isEmpty()) prefill.put("contact", savedMobile);
			String savedEmail = Api.getString("email", "");
			if (!savedEmail.isEmpty()) prefill.put("email", savedEmail);
			options.put("prefill", prefill);
			
			JSONObject theme = new JSONObject();
			theme.put("color", Api.getString("theme_color", "#DC143C"));
			options.put("theme", theme);
			
			// Lets checkout retry a failed attempt, up to max_count times.
			JSONObject retry = new JSONObject();
			retry.put("enabled", true);
			retry.put("max_count", 2);
			options.put("retry", retry);
			
			checkout.open(this, options);
		} catch (Exception e) {
			Toast.makeText(this, "Error starting Razorpay Checkout: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPaymentSuccess(String razorpayPaymentID) {
		// When online, verifies through verify_payment_v2.php with the order id under two keys and
		// Razorpay's payment id. When offline, the success dialog shows without any server
		// confirmation.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			String amtStr = amount != null ? amount.getText().toString().trim() : "";
			// An empty amount field is replaced with "10" before it is sent for verification.
			if (amtStr.isEmpty()) amtStr = "10";
			
			HashMap<String, Object> verifyParams = new HashMap<>();
			verifyParams.put("tnx_id", currentPendingOrderId);
			verifyParams.put("order_id", currentPendingOrderId);
			verifyParams.put("package_name", Api.getString("package_name", getPackageName()));
			verifyParams.put("payment_id", razorpayPaymentID);
			verifyParams.put("amount", amtStr);
			// The uid defaults to an empty string here, whereas initiation and history fall back
			// to "1".
			verifyParams.put("uid", Api.getString("uid", ""));
			
			verifyPaymentRequest.setParams(verifyParams, RequestNetworkController.REQUEST_PARAM);
			String verifyUrl = getBaseApiUrl().concat("add_coin/verify_payment_v2.php");
			verifyPaymentRequest.startRequestNetwork("POST", verifyUrl, "", _verify_payment_request_listener);
		} else {
			showPaymentSuccessDialog();
		}
	}
	
	@Override
	public void onPaymentError(int errorCode, String errorDescription) {
		// Shows the same text for every error code; the screen stays open so the user can press
		// pay again.
		Toast.makeText(this, "Payment Cancelled or Failed", Toast.LENGTH_SHORT).show();
	}
	
	private void showPaymentSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("🎉 Payment Successful!");
		builder.setMessage("Coins have been added to your wallet successfully.");
		// Not cancelable, so the screen only closes through the button.
		builder.setCancelable(false);
		builder.setPositiveButton("Go to Wallet", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Shows a deposit-history row in a bottom sheet. Each field takes the first key present from a
	 * fallback chain and otherwise a fixed default. Any exception, including a missing layout
	 * view, falls back to a toast with the row's title.
	 */
	private void showTransactionDetailsDialog(final HashMap<String, Object> item) {
		if (item == null) return;
		try {
			final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(AddCoinsActivity.this);
			View doc = LayoutInflater.from(AddCoinsActivity.this).inflate(R.layout.dialog_transaction_details, null);
			bottomSheetDialog.setContentView(doc);
			
			if (bottomSheetDialog.getWindow() != null) {
				// Clears the material sheet container's background so the inflated layout's own
				// shape shows through.
				bottomSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
			}
			
			String themeColorStr = Api.getString("theme_color", "#DC143C");
			int mainColor = SketchwareUtil.safeParseColor(themeColorStr, "#DC143C");
			
			CardView cardStatusIcon = doc.findViewById(R.id.card_status_icon);
			TextView tvStatusIcon = doc.findViewById(R.id.tv_status_icon);
			TextView tvStatusBadge = doc.findViewById(R.id.tv_status_badge);
			TextView tvDetailAmount = doc.findViewById(R.id.tv_detail_amount);
			TextView tvDetailTitle = doc.findViewById(R.id.tv_detail_title);
			TextView tvDetailTxnId = doc.findViewById(R.id.tv_detail_txnid);
			ImageView btnCopyTxnId = doc.findViewById(R.id.btn_copy_txnid);
			
			View layoutOrderId = doc.findViewById(R.id.layout_order_id);
			View dividerOrderId = doc.findViewById(R.id.divider_order_id);
			TextView tvDetailOrderId = doc.findViewById(R.id.tv_detail_orderid);
			ImageView btnCopyOrderId = doc.findViewById(R.id.btn_copy_orderid);
			
			View layoutUtr = doc.findViewById(R.id.layout_utr);
			View dividerUtr = doc.findViewById(R.id.divider_utr);
			TextView tvDetailUtr = doc.findViewById(R.id.tv_detail_utr);
			ImageView btnCopyUtr = doc.findViewById(R.id.btn_copy_utr);
			
			TextView tvDetailGateway = doc.findViewById(R.id.tv_detail_gateway);
			TextView tvDetailClosing = doc.findViewById(R.id.tv_detail_closing);
			TextView tvDetailDate = doc.findViewById(R.id.tv_detail_datetime);
			CardView btnCloseDetails = doc.findViewById(R.id.btn_close_details);
			
			if (btnCloseDetails != null) {
				btnCloseDetails.setCardBackgroundColor(mainColor);
				btnCloseDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomSheetDialog.dismiss();
					}
				});
			}
			
			// A row with no status is shown as successful; the value is upper-cased before the
			// branch checks.
			String status = "SUCCESS";
			if (item.containsKey("status")) status = item.get("status").toString().toUpperCase();
			
			String title = "Coin Transaction";
			if (item.containsKey("title")) title = item.get("title").toString();
			else if (item.containsKey("description")) title = item.get("description").toString();
			
			String amount = "₹0.00";
			if (item.containsKey("amount")) amount = item.get("amount").toString();
			else if (item.containsKey("coins")) amount = item.get("coins").toString();
			
			// Uses ref_id when present, otherwise "TXN" plus the row id, or "TXN000" when there is
			// no id either.
			String txnId = "";
			if (item.containsKey("ref_id")) txnId = item.get("ref_id").toString();
			else txnId = "TXN" + (item.containsKey("id") ? item.get("id").toString() : "000");
			
			String orderId = "";
			if (item.containsKey("order_id")) orderId = item.get("order_id").toString();
			
			String utrNumber = "";
			if (item.containsKey("utr_number")) utrNumber = item.get("utr_number").toString();
			else if (item.containsKey("payout_info")) utrNumber = item.get("payout_info").toString();
			
			String gatewayName = "Wallet";
			if (item.containsKey("gateway_name")) gatewayName = item.get("gateway_name").toString();
			
			String closing = "₹0.00";
			if (item.containsKey("closing_balance")) closing = item.get("closing_balance").toString();
			else if (item.containsKey("closing_deposit")) closing = item.get("closing_deposit").toString();
			
			String timestamp = "";
			if (item.containsKey("date")) timestamp = item.get("date").toString();
			String timeStr = "";
			if (item.containsKey("time")) timeStr = item.get("time").toString();
			
			// Joins date and time with a bullet, for example "12 Mar • 10:30". Only when both are
			// empty does created_at take over.
			String finalDateTime = timestamp + (!timeStr.isEmpty() ? " • " + timeStr : "");
			if (finalDateTime.trim().isEmpty() && item.containsKey("created_at")) {
				finalDateTime = item.get("created_at").toString();
			}
			
			// SUCCESS, COMPLETED and PAID share the success style; PENDING and PROCESSING the
			// pending style; every other status is shown as failed.
			if (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("COMPLETED") || status.equalsIgnoreCase("PAID")) {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFDCFCE7);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("✓");
					tvStatusIcon.setTextColor(0xFF16A34A);
				}
				if (tvStatusBadge != null) {
					tvStatusBadge.setText("Transaction Successful");
					tvStatusBadge.setTextColor(0xFF16A34A);
					android.graphics.drawable.GradientDrawable bgD = new android.graphics.drawable.GradientDrawable();
					bgD.setColor(0xFFDCFCE7);
					bgD.setCornerRadius(20f);
					tvStatusBadge.setBackground(bgD);
				}
			} else if (status.equalsIgnoreCase("PENDING") || status.equalsIgnoreCase("PROCESSING")) {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFFEF3C7);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("⏳");
					tvStatusIcon.setTextColor(0xFFD97706);
				}
				if (tvStatusBadge != null) {
					tvStatusBadge.setText("Transaction Pending");
					tvStatusBadge.setTextColor(0xFFD97706);
					android.graphics.drawable.GradientDrawable bgD = new android.graphics.drawable.GradientDrawable();
					bgD.setColor(0xFFFEF3C7);
					bgD.setCornerRadius(20f);
					tvStatusBadge.setBackground(bgD);
				}
			} else {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFFEE2E2);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("✕");
					tvStatusIcon.setTextColor(0xFFDC2626);
				}
				if (tvStatusBadge != null) {
					tvStatusBadge.setText("Transaction Failed");
					tvStatusBadge.setTextColor(0xFFDC2626);
					android.graphics.drawable.GradientDrawable bgD = new android.graphics.drawable.GradientDrawable();
					bgD.setColor(0xFFFEE2E2);
					bgD.setCornerRadius(20f);
					tvStatusBadge.setBackground(bgD);
				}
			}
			
			// Color follows the sign inside the text; an amount with neither "+" nor "-" keeps the
			// layout's color.
			if (tvDetailAmount != null) {
				tvDetailAmount.setText(amount);
				if (amount.contains("+")) tvDetailAmount.setTextColor(0xFF16A34A);
				else if (amount.contains("-")) tvDetailAmount.setTextColor(0xFFDC2626);
			}
			
			if (tvDetailTitle != null) tvDetailTitle.setText(title);
			if (tvDetailTxnId != null) tvDetailTxnId.setText(txnId);
			
			if (btnCopyTxnId != null) {
				final String finalTxnId = txnId;
				btnCopyTxnId.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData.newPlainText("Transaction ID", finalTxnId);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(getApplicationContext(), "Transaction ID copied to clipboard", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The order row and its divider are hidden when there is no order id, so no empty row
			// is left behind.
			if (!orderId.isEmpty()) {
				if (layoutOrderId != null) layoutOrderId.setVisibility(View.VISIBLE);
				if (dividerOrderId != null) dividerOrderId.setVisibility(View.VISIBLE);
				if (tvDetailOrderId != null) tvDetailOrderId.setText(orderId);
				if (btnCopyOrderId != null) {
					final String finalOrderId = orderId;
					btnCopyOrderId.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData.newPlainText("Order ID", finalOrderId);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(getApplicationContext(), "Order ID copied to clipboard", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				if (layoutOrderId != null) layoutOrderId.setVisibility(View.GONE);
				if (dividerOrderId != null) dividerOrderId.setVisibility(View.GONE);
			}
			
			// The literal "null" is also treated as absent, because JSON nulls copied into the map
			// stringify that way.
			if (!utrNumber.isEmpty() && !utrNumber.equalsIgnoreCase("null")) {
				if (layoutUtr != null) layoutUtr.setVisibility(View.VISIBLE);
				if (dividerUtr != null) dividerUtr.setVisibility(View.VISIBLE);
				if (tvDetailUtr != null) tvDetailUtr.setText(utrNumber);
				if (btnCopyUtr != null) {
					final String finalUtrNumber = utrNumber;
					btnCopyUtr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData.newPlainText("UTR Number", finalUtrNumber);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(getApplicationContext(), "UTR Number copied to clipboard", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				if (layoutUtr != null) layoutUtr.setVisibility(View.GONE);
				if (dividerUtr != null) dividerUtr.setVisibility(View.GONE);
			}
			
			if (tvDetailGateway != null) tvDetailGateway.setText(gatewayName);
			if (tvDetailClosing != null) tvDetailClosing.setText(closing);
			if (tvDetailDate != null) tvDetailDate.setText(finalDateTime);
			bottomSheetDialog.show();
			
		} catch (Exception e) {
			// Reached when building the sheet fails; it shows the title alone, or an empty name.
			String name = item.containsKey("title") ? item.get("title").toString() : "";
			Toast.makeText(this, "Transaction: " + name, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Renders activeGatewaysList straight from the activity without a copy, so callers must notify
	 * it after changing that list.
	 */
	public class PaymentGatewayAdapter extends RecyclerView.Adapter<PaymentGatewayAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_gateway, parent, false);
			return new ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (activeGatewaysList == null || position >= activeGatewaysList.size()) return;
			
			HashMap<String, Object> gateway = activeGatewaysList.get(position);
			
			String id = gateway.containsKey("gateway_id") ? gateway.get("gateway_id").toString().toLowerCase() : "";
			String name = gateway.containsKey("name") ? gateway.get("name").toString() : "Gateway";
			String badge = gateway.containsKey("badge") ? gateway.get("badge").toString() : "";
			
			String iconStr = gateway.containsKey("icon_text") ? gateway.get("icon_text").toString() : "💳";
			
			String userThemeColorStr = Api.getString("theme_color", "#DC143C");
			int userMainColor = SketchwareUtil.safeParseColor(userThemeColorStr, "#DC143C");
			// Density is truncated to an int, so 2.75 becomes 2 and a 10 dp radius draws as 20 px.
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			
			holder.tvName.setText(name);
			holder.tvIcon.setText(iconStr);
			
			android.graphics.drawable.GradientDrawable bgShape = new android.graphics.drawable.GradientDrawable();
			bgShape.setCornerRadius(10 * density);
			// The icon background is picked by a substring of the lowercased gateway id, so any id
			// containing "zap", "tranz", "razor" or "bharat" gets that style; all others get the
			// neutral one.
			if (id.contains("zap")) {
				bgShape.setColor(0xFFFEE2E2);
			} else if (id.contains("tranz")) {
				bgShape.setColor(0xFFE0F2FE);
			} else if (id.contains("razor")) {
				bgShape.setColor(0xFFD1FAE5);
			} else if (id.contains("bharat")) {
				bgShape.setColor(0xFFE0E7FF);
			} else {
				bgShape.setColor(0xFFF1F5F9);
			}
			holder.cardIcon.setBackground(bgShape);
			
			// A blank or literal "null" badge is hidden. Otherwise the badge is colored by
			// keyword, checked in order INSTANT, FAST, then SDK/POPULAR/DIRECT.
			if (badge != null && !badge.trim().isEmpty() && !badge.equalsIgnoreCase("null")) {
				holder.tvBadge.setVisibility(View.VISIBLE);
				holder.tvBadge.setText(badge.trim());
				
				android.graphics.drawable.GradientDrawable badgeBg = new android.graphics.drawable.GradientDrawable();
				badgeBg.setCornerRadius(4 * density);
				
				String badgeUpper = badge.toUpperCase();
				if (badgeUpper.contains("INSTANT")) {
					badgeBg.setColor(0xFFFEE2E2);
					holder.tvBadge.setTextColor(0xFFDC2626);
				} else if (badgeUpper.contains("FAST")) {
					badgeBg.setColor(0xFFE0F2FE);
					holder.tvBadge.setTextColor(0xFF0284C7);
				} else if (badgeUpper.contains("SDK") || badgeUpper.contains("POPULAR") || badgeUpper.contains("DIRECT")) {
					badgeBg.setColor(0xFFD1FAE5);
					holder.tvBadge.setTextColor(0xFF059669);
				} else {
					badgeBg.setColor(0xFFF1F5F9);
					holder.tvBadge.setTextColor(0xFF475569);
				}
				holder.tvBadge.setBackground(badgeBg);
			} else {
				holder.tvBadge.setVisibility(View.GONE);
			}
			
			// Selected cards get a theme-colored 2 dp stroke, higher elevation and a theme-colored
			// name; the rest get a thin neutral stroke.
			boolean isSelected = (selectedGatewayIndex == position);
			android.graphics.drawable.GradientDrawable mainShape = new android.graphics.drawable.GradientDrawable();
			mainShape.setCornerRadius(14 * density);
			
			if (isSelected) {
				mainShape.setColor(0xFFF8FAFC);
				mainShape.setStroke(2 * density, userMainColor);
				holder.cardRoot.setCardElevation(4 * density);
				holder.tvName.setTextColor(userMainColor);
			} else {
				mainShape.setColor(0xFFFFFFFF);
				mainShape.setStroke(density, 0xFFE2E8F0);
				holder.cardRoot.setCardElevation(1 * density);
				holder.tvName.setTextColor(0xFF1E293B);
			}
			holder.cardRoot.setBackground(mainShape);
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, not bind time, so it stays correct after
					// the list shifts. Both the old and new rows are rebound so the highlight
					// moves.
					int oldIndex = selectedGatewayIndex;
					selectedGatewayIndex = holder.getAdapterPosition();
					notifyItemChanged(oldIndex);
					notifyItemChanged(selectedGatewayIndex);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return activeGatewaysList.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			CardView cardRoot;
			CardView cardIcon;
			LinearLayout layoutContent;
			TextView tvIcon;
			TextView tvName;
			TextView tvBadge;
			
			public ViewHolder(View view) {
				super(view);
				cardRoot = view.findViewById(R.id.card_gateway);
				cardIcon = view.findViewById(R.id.card_gateway_icon);
				tvIcon = view.findViewById(R.id.tv_gateway_icon_text);
				tvName = view.findViewById(R.id.tv_gateway_name);
				tvBadge = view.findViewById(R.id.tv_gateway_badge);
				layoutContent = view.findViewById(R.id.layout_gateway_content);
			}
		}
	}
	
	/**
	 * Keeps the list reference it was given, so it always reflects the activity's
	 * depositHistoryList.
	 */
	public class DepositHistoryAdapter extends RecyclerView.Adapter<DepositHistoryAdapter.ViewHolder> {
		private ArrayList<HashMap<String, Object>> data;
		
		public DepositHistoryAdapter(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coins_transactions, parent, false);
			return new ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// A malformed row is caught and skipped, leaving whatever the recycled view last
			// showed.
			try {
				final HashMap<String, Object> item = data.get(position);
				String title = item.containsKey("title") ? item.get("title").toString() : "Deposit Coins";
				String amount = "";
				if (item.containsKey("amount")) amount = item.get("amount").toString();
				if (amount.isEmpty() && item.containsKey("coins")) amount = item.get("coins").toString();
				
				String date = "";
				if (item.containsKey("date")) date = item.get("date").toString();
				else if (item.containsKey("created_at")) date = item.get("created_at").toString();
				String time = "";
				if (item.containsKey("time")) time = item.get("time").toString();
				String displayDate = date + (!time.isEmpty() ? " • " + time : "");
				
				if (holder.tvTitle != null) holder.tvTitle.setText(title);
				if (holder.tvCoins != null) {
					// Prefixed amounts are kept as-is, while a bare "250" becomes "+ ₹250". Every
					// row is styled as a credit, with the same color and a "+" type mark.
					if (amount.startsWith("+") || amount.startsWith("₹") || amount.startsWith("-")) {
						holder.tvCoins.setText(amount);
					} else {
						holder.tvCoins.setText("+ ₹" + amount);
					}
					holder.tvCoins.setTextColor(0xFF2E7D32);
				}
				if (holder.tvDate != null) holder.tvDate.setText(displayDate);
				if (holder.tvType != null) {
					holder.tvType.setText("+");
					holder.tvType.setTextColor(0xFF2E7D32);
				}
				
				// The same listener is set on the inner card, because that view can take the touch
				// before the row itself.
				android.view.View innerCard = holder.itemView.findViewById(R.id.cardview1);
				android.view.View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTransactionDetailsDialog(item);
					}
				};
				holder.itemView.setOnClickListener(clickListener);
				if (innerCard != null) {
					innerCard.setOnClickListener(clickListener);
				}
				
			} catch (Exception e) {}
		}
		
		@Override
		public int getItemCount() {
			return data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView tvTitle;
			TextView tvCoins;
			TextView tvDate;
			TextView tvType;
			
			public ViewHolder(View view) {
				super(view);
				tvTitle = view.findViewById(R.id.title);
				tvCoins = view.findViewById(R.id.coins);
				tvDate = view.findViewById(R.id.date);
				tvType = view.findViewById(R.id.type);
			}
		}
	}
	
	/**
	 * Renders coinPresetsList directly. Tapping a card writes its amount into the input field,
	 * which in turn refreshes the bonus banner.
	 */
	public class CoinPresetAdapter extends RecyclerView.Adapter<CoinPresetAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_preset, parent, false);
			return new ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (coinPresetsList == null || position >= coinPresetsList.size()) return;
			
			HashMap<String, Object> preset = coinPresetsList.get(position);
			
			String userThemeColorStr = Api.getString("theme_color", "#DC143C");
			int userMainColor = SketchwareUtil.safeParseColor(userThemeColorStr, "#DC143C");
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			
			String amtStr = preset.containsKey("amount") ? preset.get("amount").toString() : "0";
			// Uses the server-formatted label when given; otherwise it prefixes the raw value,
			// giving for example "₹50.0" for a Double.
			String formattedAmount = preset.containsKey("formatted_amount") ? preset.get("formatted_amount").toString() : ("₹" + amtStr);
			
			double bonusAmt = 0.0;
			if (preset.containsKey("bonus_amount")) {
				bonusAmt = Double.parseDouble(preset.get("bonus_amount").toString());
			}
			
			String badgeTxt = preset.containsKey("tag_label") ? preset.get("tag_label").toString() : "";
			String badgeColor = preset.containsKey("tag_bg_color") ? preset.get("tag_bg_color").toString() : "#DC143C";
			
			// A stored total wins; otherwise it is amount plus bonus, so amount 75 with bonus 25
			// shows "Get ₹100 Coins".
			double totalCoins = 0.0;
			if (preset.containsKey("total_coins")) {
				totalCoins = Double.parseDouble(preset.get("total_coins").toString());
			} else {
				totalCoins = Double.parseDouble(amtStr) + bonusAmt;
			}
			
			holder.tvAmount.setText(formattedAmount);
			
			// Bonus and total lines show only for a positive bonus, with whole numbers trimmed the
			// same way as the banner.
			if (bonusAmt > 0.0) {
				holder.tvBonus.setVisibility(View.VISIBLE);
				
				int displayBonus = (int) Math.floor(bonusAmt);
				int displayTotal = (int) Math.floor(totalCoins);
				
				String bonusDisplayStr = displayBonus == bonusAmt ? String.valueOf(displayBonus) : String.valueOf(bonusAmt);
				String totalDisplayStr = displayTotal == totalCoins ? String.valueOf(displayTotal) : String.valueOf(totalCoins);
				
				holder.tvBonus.setText("+ ₹" + bonusDisplayStr + " Bonus");
				holder.tvTotal.setVisibility(View.VISIBLE);
				holder.tvTotal.setText("Get ₹" + totalDisplayStr + " Coins");
			} else {
				holder.tvBonus.setVisibility(View.GONE);
				holder.tvTotal.setVisibility(View.GONE);
			}
			
			// Badge text that is blank or "null" hides the badge. Otherwise the preset's tag color
			// is parsed, falling back to the default red.
			if (badgeTxt.trim().isEmpty() || badgeTxt.equalsIgnoreCase("null")) {
				holder.tvBadge.setVisibility(View.GONE);
			} else {
				holder.tvBadge.setVisibility(View.VISIBLE);
				holder.tvBadge.setText(badgeTxt.trim());
				int badgeColorInt = SketchwareUtil.safeParseColor(badgeColor, "#DC143C");
				android.graphics.drawable.GradientDrawable badgeShape = new android.graphics.drawable.GradientDrawable();
				badgeShape.setColor(badgeColorInt);
				badgeShape.setCornerRadius(4f * density);
				holder.tvBadge.setBackground(badgeShape);
			}
			
			// The active preset gets a tinted fill, a theme-colored stroke and a theme-colored
			// amount; inactive ones get a thin gray outline.
			boolean active = (selectedPresetIndex == position);
			android.graphics.drawable.GradientDrawable cardShape = new android.graphics.drawable.GradientDrawable();
			cardShape.setCornerRadius(14 * density);
			if (active) {
				cardShape.setColor(0xFFF0FDF4);
				cardShape.setStroke(2 * density, userMainColor);
				holder.tvAmount.setTextColor(userMainColor);
			} else {
				cardShape.setColor(0xFFFFFFFF);
				cardShape.setStroke(1 * density, 0xFFE0E0E0);
				holder.tvAmount.setTextColor(0xFF1C1B1F);
			}
			holder.rootCard.setBackground(cardShape);
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the first tap oldIndex is -1; the old and new rows are then rebound so
					// only the tapped card stays highlighted.
					int oldIndex = selectedPresetIndex;
					selectedPresetIndex = holder.getAdapterPosition();
					notifyItemChanged(oldIndex);
					notifyItemChanged(selectedPresetIndex);
					
					// Writes a trimmed amount into the field, for example 100.0 as "100". Setting
					// the text fires the watcher, which updates the bonus banner.
					double exactAmt = Double.parseDouble(amtStr);
					int intAmt = (int) Math.floor(exactAmt);
					String finalTxt = (intAmt == exactAmt) ? String.valueOf(intAmt) : String.valueOf(exactAmt);
					amount.setText(finalTxt);
					amount.setSelection(amount.getText().length());
				}
			});
		}
		
		@Override
		public int getItemCount() {
			// An empty list yields zero rows.
			return coinPresetsList == null ? 0 : coinPresetsList.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			CardView rootCard;
			TextView tvBadge;
			TextView tvAmount;
			TextView tvBonus;
			TextView tvTotal;
			
			public ViewHolder(View view) {
				super(view);
				rootCard = view.findViewById(R.id.card_preset_root);
				tvBadge = view.findViewById(R.id.tv_preset_badge);
				tvAmount = view.findViewById(R.id.tv_preset_amount);
				tvBonus = view.findViewById(R.id.tv_preset_bonus);
				tvTotal = view.findViewById(R.id.tv_preset_total);
			}
		}
	}
}
