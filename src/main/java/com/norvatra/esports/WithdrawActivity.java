/*
 * Runs the payout screen, where the user picks a payout method from a horizontal list, enters
 * destination details and an amount, and posts a withdrawal request to the server path stored in
 * the "Api" preferences. A built-in method list fills the picker first and is replaced when the
 * methods endpoint answers. The chosen method's id is kept in selectedMethodId, which both the
 * card highlight and the submitted payout_method read. At start, and after each submission that
 * returns JSON, the transaction history is fetched, narrowed to withdrawal-like rows and listed;
 * tapping a row opens a bottom sheet with its details. Each server reply goes to one of three
 * listeners built in initialize, so initialize must run before initializeLogic starts the first
 * requests.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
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

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity {

	/**
	 * Request parameter map reused by every submission. Each tap writes the same nine keys into it
	 * again rather than building a new map, so values from the latest tap replace the earlier ones
	 * under those keys.
	 */
	private HashMap<String,Object> Data = new HashMap<>();
	/**
	 * Method entries as key-to-value maps. It starts with the five built-in entries, then is
	 * cleared and refilled from the server's methods array. The picker adapter reads it by
	 * position, and the selection lookup in the methods listener scans it by id.
	 */
	private ArrayList<HashMap<String,Object>> withdrawMethodsList = new ArrayList<>();
	/**
	 * Its starting value equals the first built-in entry's id, so that card binds as highlighted
	 * before any tap. _onMethodSelected overwrites it, and the submit handler sends it as
	 * payout_method.
	 */
	private String selectedMethodId = "upi";
	/**
	 * Holds only the rows that pass the withdrawal filter in _history_request_listener. It is
	 * cleared and refilled on each history reply and read by WithdrawHistoryAdapter.
	 */
	private ArrayList<HashMap<String,Object>> withdrawHistoryList = new ArrayList<>();
	
	private LinearLayout linear13, linear15, linear14, linear89, linear90;
	private CardView cardview4, cardview27, cardview26, cardview28;
	private TextView textview7, textview10, tvSpeedBadge, tvMethodDesc, tvInputLabel, tvPolicyRules, textview11, tvWithdrawRupeeSymbol;
	private ImageView imageview9, imageview16;
	private RecyclerView rvWithdrawMethods, rvWithdrawHistory;
	private EditText info, amount;
	private TextView withdrawPreset50, withdrawPreset100, withdrawPreset200, withdrawPreset500;
	
	private WithdrawMethodAdapter methodAdapter;
	private WithdrawHistoryAdapter historyAdapter;
	
	/**
	 * Preferences that hold the server base URL under the key "Api", the identity values sent with
	 * requests (uid, session_id, sha1, sha256, package_name, app_name) and theme_color. Every
	 * request reads them at call time, not once at start.
	 */
	private SharedPreferences Api;
	/**
	 * One request object per endpoint, each paired with its own listener below.
	 */
	private RequestNetwork withdraw, methodsRequest, historyRequest;
	private RequestNetwork.RequestListener _withdraw_request_listener, _methods_request_listener, _history_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.withdraw);
		// Views, preferences, request objects and listeners must all exist before initializeLogic
		// themes the views and starts the first two requests.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		linear13 = findViewById(R.id.linear13);
		linear15 = findViewById(R.id.linear15);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		rvWithdrawMethods = findViewById(R.id.rv_withdraw_methods);
		textview10 = findViewById(R.id.textview10);
		tvSpeedBadge = findViewById(R.id.tv_speed_badge);
		tvMethodDesc = findViewById(R.id.tv_method_desc);
		tvInputLabel = findViewById(R.id.tv_input_label);
		cardview26 = findViewById(R.id.cardview26);
		linear89 = findViewById(R.id.linear89);
		imageview16 = findViewById(R.id.imageview16);
		info = findViewById(R.id.info);
		cardview27 = findViewById(R.id.cardview27);
		linear90 = findViewById(R.id.linear90);
		tvWithdrawRupeeSymbol = findViewById(R.id.tv_withdraw_rupee_symbol);
		amount = findViewById(R.id.amount);
		withdrawPreset50 = findViewById(R.id.withdraw_preset_50);
		withdrawPreset100 = findViewById(R.id.withdraw_preset_100);
		withdrawPreset200 = findViewById(R.id.withdraw_preset_200);
		withdrawPreset500 = findViewById(R.id.withdraw_preset_500);
		cardview28 = findViewById(R.id.cardview28);
		textview11 = findViewById(R.id.textview11);
		tvPolicyRules = findViewById(R.id.tv_policy_rules);
		rvWithdrawHistory = findViewById(R.id.rv_withdraw_history);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		withdraw = new RequestNetwork(this);
		methodsRequest = new RequestNetwork(this);
		historyRequest = new RequestNetwork(this);

		// The back card closes the screen without saving anything typed.
		cardview4.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View _view) {
				finish();
			}
		});

		// Preset buttons setup
		View.OnClickListener presetClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A preset replaces the field's text instead of adding to it. The caret then moves
				// to the end, so after tapping 200 it sits at index 3 and further typing appends
				// digits.
				if (v.getId() == R.id.withdraw_preset_50) amount.setText("50");
				else if (v.getId() == R.id.withdraw_preset_100) amount.setText("100");
				else if (v.getId() == R.id.withdraw_preset_200) amount.setText("200");
				else if (v.getId() == R.id.withdraw_preset_500) amount.setText("500");
				amount.setSelection(amount.getText().length());
			}
		};
		// Each null check lets the screen load even when the layout lacks that preset view.
		if (withdrawPreset50 != null) withdrawPreset50.setOnClickListener(presetClick);
		if (withdrawPreset100 != null) withdrawPreset100.setOnClickListener(presetClick);
		if (withdrawPreset200 != null) withdrawPreset200.setOnClickListener(presetClick);
		if (withdrawPreset500 != null) withdrawPreset500.setOnClickListener(presetClick);

		cardview28.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View _view) {
				// The details and amount are trimmed before checking, so text made only of spaces
				// counts as empty.
				String detailsValue = info.getText().toString().trim();
				String amountVal = amount.getText().toString().trim();
				// Validation runs before the connectivity check. Empty details, or an amount that
				// is empty or exactly "0", show a message and stop. The amount is never parsed
				// here, so the server receives the text as typed.
				if (detailsValue.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please enter withdrawal destination details");
					return;
				}
				if (amountVal.isEmpty() || amountVal.equals("0")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid withdrawal amount");
					return;
				}
				// When there is no connection the tap does nothing further and shows no message.
				if (SketchwareUtil.isConnected(getApplicationContext())) {
					withdraw.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					Data.put("app_name", Api.getString("app_name", ""));
					Data.put("package_name", Api.getString("package_name", ""));
					Data.put("sha1", Api.getString("sha1", ""));
					Data.put("sha256", Api.getString("sha256", ""));
					Data.put("uid", Api.getString("uid", ""));
					Data.put("session_id", Api.getString("session_id", ""));
					// This is the id that _onMethodSelected stored last, or the first built-in id
					// if no method has been selected yet.
					Data.put("payout_method", selectedMethodId);
					Data.put("payout_info", detailsValue);
					Data.put("amount", amountVal);
					// The URL is the stored base with the endpoint path appended. The reply goes
					// to _withdraw_request_listener, which is assigned further down in initialize
					// but is read only when the button is tapped.
					withdraw.startRequestNetwork("POST", Api.getString("Api", "").concat("add_coin/process_withdrawal.php"), "", _withdraw_request_listener);
				}
			}
		});

		// A JSON body supplies its "message". A non-JSON body falls into the catch and says the
		// request could not be confirmed. On JSON the amount field is cleared and history
		// reloaded, so the new request shows up.
		_withdraw_request_listener = new RequestNetwork.RequestListener() {
			@Override public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					JSONObject resp = new JSONObject(_param2);
					SketchwareUtil.showMessage(getApplicationContext(), resp.optString("message", "Withdrawal request submitted!"));
					amount.setText("");
					loadWithdrawHistory(); // Refresh history list dynamically
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Could not confirm the withdrawal request");
				}
			}
			// On a transport failure the listener's second argument is shown after a fixed prefix.
			// Both fields keep their text so the user can retry.
			@Override public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Network error: " + _param2);
			}
		};

		// Turns the server's method list into picker entries and then reselects a method so the
		// labels and input type match the new list.
		_methods_request_listener = new RequestNetwork.RequestListener() {
			@Override public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					JSONObject resp = new JSONObject(_param2);
					// A reply without a methods key leaves the current list, built-in or from an
					// earlier reply, as it was.
					if (resp.has("methods")) {
						JSONArray arr = resp.getJSONArray("methods");
						// The list is cleared only after getJSONArray succeeds, so a methods value
						// that is not an array throws before anything is removed.
						withdrawMethodsList.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject m = arr.getJSONObject(i);
							HashMap<String, Object> item = new HashMap<>();
							// Every key of each server object is copied as is, so extra fields
							// such as icon_url reach the adapter with no change here.
							Iterator<String> it = m.keys();
							while (it.hasNext()) {
								String k = it.next();
								item.put(k, m.opt(k));
							}
							withdrawMethodsList.add(item);
						}
						if (methodAdapter != null) methodAdapter.notifyDataSetChanged();
						
						// Select default active method to populate labels properly
						if (withdrawMethodsList.size() > 0) {
							HashMap<String, Object> active = withdrawMethodsList.get(0);
							for (HashMap<String, Object> hm : withdrawMethodsList) {
								if (selectedMethodId.equals(hm.get("id"))) {
									active = hm;
									break;
								}
							}
							_onMethodSelected(active);
						}
					}
				} catch (Exception e) {}
			}
			@Override public void onErrorResponse(String _param1, String _param2) {}
		};

		_history_request_listener = new RequestNetwork.RequestListener() {
			@Override public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A reply that arrives while the activity is finishing is dropped, so the list and
				// adapter are left alone after the screen closes.
				if (isFinishing()) return;
				try {
					// The body must be a top-level JSON array. Anything else throws into the empty
					// catch, and the rows shown before stay.
					JSONArray arr = new JSONArray(_param2);
					withdrawHistoryList.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						HashMap<String, Object> data = new HashMap<>();
						Iterator<String> keys = obj.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							data.put(key, obj.opt(key));
						}
						
						// Keep only withdrawal-related entries
						String cat = data.containsKey("category") ? data.get("category").toString() : "";
						String actionType = data.containsKey("action_type") ? data.get("action_type").toString() : "";
						String txnTitle = data.containsKey("title") ? data.get("title").toString() : "";
						
						// A row is kept if any one test passes: category equal to withdrawal (case
						// ignored), action_type equal to deduct, or a lower-cased title containing
						// withdraw or payout. For example, a title of "Payout Processed" with no
						// category is kept.
						if (cat.equalsIgnoreCase("withdrawal") || actionType.equalsIgnoreCase("deduct") || txnTitle.toLowerCase().contains("withdraw") || txnTitle.toLowerCase().contains("payout")) {
							withdrawHistoryList.add(data);
						}
					}
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {}
			}
			@Override public void onErrorResponse(String _param1, String _param2) {}
		};
	}

	private void initializeLogic() {
		// The theme colour comes from preferences, with a fixed default passed twice. The same
		// lookup is repeated in the detail sheet and in each method card bind, so a changed
		// theme_color shows there the next time they are built.
		int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		
		// Custom Colors Theming
		if (cardview4 != null) cardview4.setCardBackgroundColor(primaryColor);
		if (textview7 != null) textview7.setTextColor(primaryColor);
		if (imageview9 != null) imageview9.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		if (cardview28 != null) cardview28.setCardBackgroundColor(primaryColor);
		if (tvWithdrawRupeeSymbol != null) tvWithdrawRupeeSymbol.setTextColor(primaryColor);
		if (imageview16 != null) imageview16.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

		// Style presets dynamically
		int density = (int)getApplicationContext().getResources().getDisplayMetrics().density;
		stylePreset(withdrawPreset50, density);
		stylePreset(withdrawPreset100, density);
		stylePreset(withdrawPreset200, density);
		stylePreset(withdrawPreset500, density);

		// Default methods, replaced once the server list loads
		_setupDefaultMethods();

		// Adapter Setups
		rvWithdrawMethods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		methodAdapter = new WithdrawMethodAdapter();
		rvWithdrawMethods.setAdapter(methodAdapter);

		rvWithdrawHistory.setLayoutManager(new LinearLayoutManager(this));
		historyAdapter = new WithdrawHistoryAdapter();
		rvWithdrawHistory.setAdapter(historyAdapter);

		// Both fetches start only after the adapters are attached. Each listener still checks its
		// adapter for null before notifying it.
		loadWithdrawMethods();
		loadWithdrawHistory();
	}

	/**
	 * Fills the picker with five fixed entries that use the same keys as server entries (id, name,
	 * icon, input_label, input_hint, speed, badge, desc), so binding and selection treat both
	 * sources alike. It does not call _onMethodSelected, so the detail labels keep their layout
	 * text until the methods reply arrives or the user taps a card.
	 */
	private void _setupDefaultMethods() {
		withdrawMethodsList.clear();
		
		HashMap<String, Object> m1 = new HashMap<>();
		m1.put("id", "upi");
		m1.put("name", "Instant UPI");
		m1.put("sub_title", "GPay, PhonePe, Paytm, BHIM");
		m1.put("icon", "upi");
		m1.put("input_label", "ENTER UPI ID / VPA ADDRESS");
		m1.put("input_hint", "e.g. yourname@okaxis / 9876543210@paytm");
		m1.put("speed", "⚡ 15-30 MIN");
		m1.put("badge", "INSTANT");
		m1.put("desc", "Apna verified UPI ID (VPA) enter karein. Winning coins cash me convert hoke seedha aapke bank account me 15-30 minutes me transfer ho jayenge.");
		withdrawMethodsList.add(m1);

		HashMap<String, Object> m2 = new HashMap<>();
		m2.put("id", "google_play");
		m2.put("name", "Google Play Code");
		m2.put("sub_title", "Play Store Redeem Voucher");
		m2.put("icon", "play_store");
		m2.put("input_label", "EMAIL / MOBILE FOR REDEEM CODE");
		m2.put("input_hint", "e.g. player@gmail.com / 9876543210");
		m2.put("speed", "⚡ INSTANT - 1 HR");
		m2.put("badge", "VOUCHER");
		m2.put("desc", "Apna valid email ID ya WhatsApp mobile number dalein. 16-digit Google Play Redeem Code seedha deliver kar diya jayega.");
		withdrawMethodsList.add(m2);

		HashMap<String, Object> m3 = new HashMap<>();
		m3.put("id", "amazon_gift_card");
		m3.put("name", "Amazon Gift Card");
		m3.put("sub_title", "Amazon Pay Shopping Voucher");
		m3.put("icon", "amazon");
		m3.put("input_label", "DELIVERY EMAIL FOR AMAZON VOUCHER");
		m3.put("input_hint", "e.g. yourname@gmail.com");
		m3.put("speed", "⚡ 1 - 2 HOURS");
		m3.put("badge", "GIFT CARD");
		m3.put("desc", "Apna active email ID enter karein. Amazon Pay Gift Card voucher code aur PIN aapke email inbox par successfully send ho jayega.");
		withdrawMethodsList.add(m3);

		HashMap<String, Object> m4 = new HashMap<>();
		m4.put("id", "flipkart_gift_card");
		m4.put("name", "Flipkart Gift Card");
		m4.put("sub_title", "Flipkart Shopping Voucher");
		m4.put("icon", "flipkart");
		m4.put("input_label", "DELIVERY EMAIL FOR FLIPKART VOUCHER");
		m4.put("input_hint", "e.g. yourname@gmail.com");
		m4.put("speed", "⚡ 1 - 2 HOURS");
		m4.put("badge", "VOUCHER");
		m4.put("desc", "Apna valid email ID fill karein. Flipkart Shopping Gift Voucher code aur PIN aapke email address par bhej diya jayega.");
		withdrawMethodsList.add(m4);

		HashMap<String, Object> m5 = new HashMap<>();
		m5.put("id", "bank_transfer");
		m5.put("name", "Bank Transfer");
		m5.put("sub_title", "Direct IMPS / NEFT Transfer");
		m5.put("icon", "bank");
		m5.put("input_label", "ACCOUNT NO, IFSC CODE, NAME");
		m5.put("input_hint", "A/C: 1234567890, IFSC: SBIN0001234, Name: John");
		m5.put("speed", "⚡ 2 - 4 HOURS");
		m5.put("badge", "DIRECT");
		m5.put("desc", "Apna Bank Account Number, IFSC Code aur Account Holder Name dalein. Funds IMPS ke through direct aapke bank account me credit honge.");
		withdrawMethodsList.add(m5);
	}

	/**
	 * Gives one preset chip a rounded, filled background with a thin border, and skips null views.
	 * With density 3 the radius is 30 px and the stroke is 3 px.
	 */
	private void stylePreset(TextView view, int density) {
		if (view == null) return;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0xFFF1F5F9);
		drawable.setCornerRadius(10 * density);
		drawable.setStroke(density, 0xFFE2E8F0);
		view.setBackground(drawable);
	}

	/**
	 * Makes the given entry the active method. It stores its id, fills the title, speed badge,
	 * description, input label and hint, sets the keyboard type, and redraws the picker. Both the
	 * methods listener and a card tap call it.
	 */
	private void _onMethodSelected(final HashMap<String, Object> method) {
		if (method == null) return;
		
		// Each field falls back to a fixed default when its key is missing, so a server entry with
		// few keys still fills every label.
		selectedMethodId = method.containsKey("id") ? method.get("id").toString() : "upi";
		String mName = method.containsKey("name") ? method.get("name").toString() : "Withdrawal";
		String mDesc = method.containsKey("desc") ? method.get("desc").toString() : "";
		String mSpeed = method.containsKey("speed") ? method.get("speed").toString() : "⚡ 15-30 MIN";
		String mLabel = method.containsKey("input_label") ? method.get("input_label").toString() : "PAYOUT DETAILS";
		String mHint = method.containsKey("input_hint") ? method.get("input_hint").toString() : "Enter details";

		// Update UI
		textview10.setText(mName + " Withdrawal");
		tvSpeedBadge.setText(mSpeed);
		tvMethodDesc.setText(mDesc);
		tvInputLabel.setText(mLabel);
		info.setHint(mHint);

		// Email input for voucher methods, plain text otherwise
		if (selectedMethodId.equals("google_play") || selectedMethodId.contains("gift_card")) {
			info.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			info.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		// Rebinding all cards moves the highlight, because each bind compares its id with
		// selectedMethodId.
		if (methodAdapter != null) methodAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the method list for this app's package name. Offline it does nothing, and the
	 * built-in list stays.
	 */
	private void loadWithdrawMethods() {
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			HashMap<String, Object> m = new HashMap<>();
			m.put("package_name", Api.getString("package_name", ""));
			methodsRequest.setParams(m, RequestNetworkController.REQUEST_PARAM);
			methodsRequest.startRequestNetwork("POST", Api.getString("Api", "").concat("add_coin/get_withdrawal_methods.php"), "", _methods_request_listener);
		}
	}

	/**
	 * Asks for this user's transactions with category withdrawal. The reply is still filtered on
	 * the device in _history_request_listener. It is called at start and after each submission
	 * whose reply was JSON.
	 */
	private void loadWithdrawHistory() {
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			HashMap<String, Object> m = new HashMap<>();
			m.put("uid", Api.getString("uid", ""));
			m.put("package_name", Api.getString("package_name", ""));
			m.put("category", "withdrawal");
			historyRequest.setParams(m, RequestNetworkController.REQUEST_PARAM);
			historyRequest.startRequestNetwork("POST", Api.getString("Api", "").concat("get_transaction_history.php"), "", _history_request_listener);
		}
	}

	/**
	 * Builds and shows a bottom sheet for one history row. It derives the status styling, a
	 * formatted amount, the reference id, the payout details, the gateway, the closing balance and
	 * the date from the row's keys, each with its own fallback. A null row does nothing.
	 */
	private void showTransactionDetailsDialog(final HashMap<String, Object> txn) {
		if (txn == null) return;
		// Everything runs inside one try block. Any failure while inflating, finding views or
		// formatting is printed, and the sheet is not shown.
		try {
			com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
			android.view.View dialogView = android.view.LayoutInflater.from(this).inflate(R.layout.dialog_transaction_details, null);
			dialog.setContentView(dialogView);
			
			if (dialog.getWindow() != null) {
				// Clearing the sheet container's background lets the inflated layout's own
				// background show.
				android.view.View bottomSheet = dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
				bottomSheet.setBackgroundColor(Color.TRANSPARENT);
			}

			int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");

			CardView cardStatus = dialogView.findViewById(R.id.card_status_icon);
			TextView tvStatusIcon = dialogView.findViewById(R.id.tv_status_icon);
			TextView tvStatusBadge = dialogView.findViewById(R.id.tv_status_badge);
			TextView tvAmount = dialogView.findViewById(R.id.tv_detail_amount);
			TextView tvTitle = dialogView.findViewById(R.id.tv_detail_title);
			TextView tvTxnId = dialogView.findViewById(R.id.tv_detail_txnid);
			ImageView btnCopyTxn = dialogView.findViewById(R.id.btn_copy_txnid);
			android.view.View layoutOrderId = dialogView.findViewById(R.id.layout_order_id);
			android.view.View dividerOrderId = dialogView.findViewById(R.id.divider_order_id);
			TextView tvOrderId = dialogView.findViewById(R.id.tv_detail_orderid);
			ImageView btnCopyOrderId = dialogView.findViewById(R.id.btn_copy_orderid);
			android.view.View layoutUtr = dialogView.findViewById(R.id.layout_utr);
			android.view.View dividerUtr = dialogView.findViewById(R.id.divider_utr);
			TextView tvUtr = dialogView.findViewById(R.id.tv_detail_utr);
			ImageView btnCopyUtr = dialogView.findViewById(R.id.btn_copy_utr);
			TextView tvGateway = dialogView.findViewById(R.id.tv_detail_gateway);
			TextView tvClosing = dialogView.findViewById(R.id.tv_detail_closing);
			TextView tvDateTime = dialogView.findViewById(R.id.tv_detail_datetime);
			CardView btnCloseDetails = dialogView.findViewById(R.id.btn_close_details);

			if (btnCloseDetails != null) {
				btnCloseDetails.setCardBackgroundColor(primaryColor);
				btnCloseDetails.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						dialog.dismiss();
					}
				});
			}

			// Parse Keys
			String status = txn.containsKey("status") ? txn.get("status").toString().toUpperCase() : "PENDING";
			String title = txn.containsKey("title") ? txn.get("title").toString() : (txn.containsKey("description") ? txn.get("description").toString() : "Withdrawal Request");
			String rawAmt = txn.containsKey("amount") ? txn.get("amount").toString() : "0";
			// The currency sign, plus and minus are removed so the value can be parsed. "-₹250"
			// becomes "250".
			String cleanAmt = rawAmt.replace("₹", "").replace("+", "").replace("-", "").trim();
			
			double amtDouble = 0.0;
			try {
				amtDouble = Double.parseDouble(cleanAmt);
			} catch (Exception e) {
				amtDouble = 0.0;
			}
			
			String formattedAmt;
			// Whole values print with no decimals and others with two: 250.0 prints "250" and 12.5
			// prints "12.50". Text that failed to parse above shows as "0".
			if (amtDouble == (long)amtDouble) {
				formattedAmt = String.format(java.util.Locale.ENGLISH, "%d", (long)amtDouble);
			} else {
				formattedAmt = String.format(java.util.Locale.ENGLISH, "%.2f", amtDouble);
			}

			// The reference id is looked up in order: ref_id, then tnx_id, then "WD" followed by
			// id. With none of these the result is "WD000".
			String refId = txn.containsKey("ref_id") ? txn.get("ref_id").toString() : (txn.containsKey("tnx_id") ? txn.get("tnx_id").toString() : "WD" + (txn.containsKey("id") ? txn.get("id").toString() : "000"));
			String orderId = txn.containsKey("order_id") ? txn.get("order_id").toString() : "";
			// The payout row uses payout_info before utr_number. If both are missing the value is
			// empty and the row is hidden further down.
			String utr = txn.containsKey("payout_info") ? txn.get("payout_info").toString() : (txn.containsKey("utr_number") ? txn.get("utr_number").toString() : "");
			// The gateway is gateway_name, then payout_method, then a fixed UPI label.
			String gateway = txn.containsKey("gateway_name") ? txn.get("gateway_name").toString() : (txn.containsKey("payout_method") ? txn.get("payout_method").toString() : "Instant UPI");
			String closing = txn.containsKey("closing_winning") ? txn.get("closing_winning").toString() : (txn.containsKey("closing_balance") ? txn.get("closing_balance").toString() : "₹0.00");
			
			// Handle date
			String txnDate = txn.containsKey("date") ? txn.get("date").toString() : "";
			String txnTime = txn.containsKey("time") ? txn.get("time").toString() : "";
			// Date and time are joined with a bullet, e.g. "12 Mar" and "10:05" give "12 Mar •
			// 10:05". created_at is used only when both are missing or blank.
			String dateTime = txnDate + (txnTime.isEmpty() ? "" : " • " + txnTime);
			if (dateTime.trim().isEmpty() && txn.containsKey("created_at")) {
				dateTime = txn.get("created_at").toString();
			}

			// Apply values
			if (tvTitle != null) tvTitle.setText(title);
			// The amount always shows a leading minus, because every sign was stripped above.
			if (tvAmount != null) tvAmount.setText("- ₹" + formattedAmt);
			if (tvTxnId != null) tvTxnId.setText(refId);
			if (tvDateTime != null) tvDateTime.setText(dateTime);
			if (tvGateway != null) tvGateway.setText(gateway);
			if (tvClosing != null) {
				String cleanClosing = closing;
				// A currency sign is added only when missing, so "120.00" shows as "₹120.00" and
				// "₹120.00" stays as it is.
				if (!cleanClosing.startsWith("₹")) {
					cleanClosing = "₹" + cleanClosing;
				}
				tvClosing.setText(cleanClosing);
			}

			// The order row and its divider appear only when order_id is present and non-empty;
			// otherwise both are removed from the layout.
			if (layoutOrderId != null) {
				if (!orderId.isEmpty()) {
					layoutOrderId.setVisibility(android.view.View.VISIBLE);
					if (dividerOrderId != null) dividerOrderId.setVisibility(android.view.View.VISIBLE);
					if (tvOrderId != null) tvOrderId.setText(orderId);
				} else {
					layoutOrderId.setVisibility(android.view.View.GONE);
					if (dividerOrderId != null) dividerOrderId.setVisibility(android.view.View.GONE);
				}
			}

			if (layoutUtr != null) {
				if (!utr.isEmpty()) {
					layoutUtr.setVisibility(android.view.View.VISIBLE);
					if (dividerUtr != null) dividerUtr.setVisibility(android.view.View.VISIBLE);
					if (tvUtr != null) tvUtr.setText(utr);
				} else {
					layoutUtr.setVisibility(android.view.View.GONE);
					if (dividerUtr != null) dividerUtr.setVisibility(android.view.View.GONE);
				}
			}

			// Set icon styling according to status
			if (status.contains("SUCCESS") || status.contains("COMPLETED") || status.contains("APPROVED")) {
				if (cardStatus != null) cardStatus.setCardBackgroundColor(0xFFDCFCE7);
				if (tvStatusIcon != null) { tvStatusIcon.setText("✓"); tvStatusIcon.setTextColor(0xFF16A34A); }
				if (tvStatusBadge != null) { 
					tvStatusBadge.setText("Withdrawal Completed");
					tvStatusBadge.setTextColor(0xFF16A34A); 
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(0xFFDCFCE7); gd.setCornerRadius(20f); 
					tvStatusBadge.setBackground(gd); 
				}
				if (tvAmount != null) tvAmount.setTextColor(0xFF16A34A);
			} else if (status.contains("REJECT") || status.contains("FAIL") || status.contains("CANCEL")) {
				if (cardStatus != null) cardStatus.setCardBackgroundColor(0xFFFEE2E2);
				if (tvStatusIcon != null) { tvStatusIcon.setText("✕"); tvStatusIcon.setTextColor(0xFFDC2626); }
				if (tvStatusBadge != null) { 
					tvStatusBadge.setText("Withdrawal Rejected");
					tvStatusBadge.setTextColor(0xFFDC2626); 
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(0xFFFEE2E2); gd.setCornerRadius(20f); 
					tvStatusBadge.setBackground(gd); 
				}
				if (tvAmount != null) tvAmount.setTextColor(0xFFDC2626);
			} else {
				if (cardStatus != null) cardStatus.setCardBackgroundColor(0xFFFEF3C7);
				if (tvStatusIcon != null) { tvStatusIcon.setText("⏳"); tvStatusIcon.setTextColor(0xFFD97706); }
				if (tvStatusBadge != null) { 
					tvStatusBadge.setText("Withdrawal Pending in Queue");
					tvStatusBadge.setTextColor(0xFFD97706); 
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(0xFFFEF3C7); gd.setCornerRadius(20f); 
					tvStatusBadge.setBackground(gd); 
				}
				if (tvAmount != null) tvAmount.setTextColor(0xFFD97706);
			}

			// Copy Transaction ID
			final String finalRefId = refId;
			if (btnCopyTxn != null) {
				btnCopyTxn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
						if (clipboard != null) {
							android.content.ClipData clip = android.content.ClipData.newPlainText("Txn ID", finalRefId);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(WithdrawActivity.this, "Transaction ID copied to clipboard!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			// Copy UTR
			final String finalUtr = utr;
			if (btnCopyUtr != null) {
				btnCopyUtr.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
						if (clipboard != null) {
							android.content.ClipData clip = android.content.ClipData.newPlainText("Payout Info", finalUtr);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(WithdrawActivity.this, "Payout details copied to clipboard!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds each method entry as a card. It reads withdrawMethodsList by position and compares
	 * each id with selectedMethodId to pick the selected or plain styling. A tap calls
	 * _onMethodSelected, which redraws every card.
	 */
	public class WithdrawMethodAdapter extends RecyclerView.Adapter<WithdrawMethodAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			android.view.View v = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_method_item, parent, false);
			return new ViewHolder(v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final HashMap<String, Object> item = withdrawMethodsList.get(position);
			String id = item.containsKey("id") ? item.get("id").toString() : "";
			String name = item.containsKey("name") ? item.get("name").toString() : "";
			// A missing badge shows INSTANT, while a missing id or name becomes an empty string,
			// and such a card is never shown as selected.
			String badge = item.containsKey("badge") ? item.get("badge").toString() : "INSTANT";
			String iconUrl = item.containsKey("icon_url") ? item.get("icon_url").toString() : "";
			String iconCode = item.containsKey("icon") ? item.get("icon").toString().toLowerCase() : "";
			boolean isSelected = id.equals(selectedMethodId);
			
			holder.tvMethodName.setText(name);
			holder.tvMethodBadge.setText(badge);

			int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			int density = (int) holder.itemView.getContext().getResources().getDisplayMetrics().density;
			
			// Load dynamic icons with fallback configuration
			if (!iconUrl.isEmpty() && iconUrl.startsWith("http")) {
				try {
					Glide.with(holder.itemView.getContext())
						.load(iconUrl)
						.placeholder(R.drawable.icon_account_balance_wallet_round)
						.into(holder.imgMethodIcon);
					holder.imgMethodIcon.clearColorFilter();
				} catch (Exception e) {
					holder.imgMethodIcon.setImageResource(R.drawable.icon_account_balance_wallet_round);
					holder.imgMethodIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
				}
			} else {
				// Use bundled icons when no icon URL is provided
				if (iconCode.contains("play")) {
					holder.imgMethodIcon.setImageResource(R.drawable.icon_videogame_asset_round);
					holder.imgMethodIcon.setColorFilter(0xFF10B981, PorterDuff.Mode.SRC_IN);
				} else if (iconCode.contains("amazon")) {
					holder.imgMethodIcon.setImageResource(R.drawable.ic_gift);
					holder.imgMethodIcon.setColorFilter(0xFFF59E0B, PorterDuff.Mode.SRC_IN);
				} else if (iconCode.contains("flipkart")) {
					holder.imgMethodIcon.setImageResource(R.drawable.ic_gift);
					holder.imgMethodIcon.setColorFilter(0xFF0284C7, PorterDuff.Mode.SRC_IN);
				} else if (iconCode.contains("bank")) {
					holder.imgMethodIcon.setImageResource(R.drawable.icon_account_balance_wallet_round);
					holder.imgMethodIcon.setColorFilter(0xFF6366F1, PorterDuff.Mode.SRC_IN);
				} else {
					holder.imgMethodIcon.setImageResource(R.drawable.icon_account_balance_wallet_round);
					holder.imgMethodIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
				}
			}

			// Style active/inactive card properties
			GradientDrawable containerGd = new GradientDrawable();
			// Corner radius, stroke and elevation all scale with the truncated density. A selected
			// card gets a stroke two density units wide in the theme colour and higher elevation;
			// the others get a one-unit neutral border.
			containerGd.setCornerRadius(18 * density);
			
			if (isSelected) {
				containerGd.setColor(0xFFF8FAFC);
				containerGd.setStroke(2 * density, primaryColor);
				holder.cardMethod.setCardElevation(4 * density);
				holder.tvMethodName.setTextColor(primaryColor);
				
				GradientDrawable badgeGd = new GradientDrawable();
				badgeGd.setColor(0xFFDCFCE7);
				badgeGd.setCornerRadius(4 * density);
				holder.tvMethodBadge.setBackground(badgeGd);
				holder.tvMethodBadge.setTextColor(0xFF16A34A);
			} else {
				containerGd.setColor(0xFFFFFFFF);
				containerGd.setStroke(density, 0xFFE2E8F0);
				holder.cardMethod.setCardElevation(density);
				holder.tvMethodName.setTextColor(0xFF334155);
				
				GradientDrawable badgeGd = new GradientDrawable();
				badgeGd.setColor(0xFFF1F5F9);
				badgeGd.setCornerRadius(4 * density);
				holder.tvMethodBadge.setBackground(badgeGd);
				holder.tvMethodBadge.setTextColor(0xFF64748B);
			}
			
			holder.layoutContainer.setBackground(containerGd);
			
			// A tap shrinks the card to 92% over 90 ms. The end action then grows it back over 120
			// ms and applies the selection.
			holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(final android.view.View v) {
					// Press scale animation effect
					v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(90).withEndAction(new Runnable() {
						@Override
						public void run() {
							v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
							// The selection runs only after the press-in finishes, and it rebinds
							// every card, this one included.
							_onMethodSelected(item);
						}
					}).start();
				}
			});
		}
		
		@Override
		public int getItemCount() {
			// The count follows the shared list, so it changes as soon as the methods listener
			// clears or refills it.
			return withdrawMethodsList.size();
		}
		
		/**
		 * Caches the card's child views once per inflated item so binding does not look them up
		 * again.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			CardView cardMethod;
			LinearLayout layoutContainer;
			CardView cardIconContainer;
			ImageView imgMethodIcon;
			TextView tvMethodName;
			TextView tvMethodBadge;
			public ViewHolder(android.view.View v) {
				super(v);
				cardMethod = v.findViewById(R.id.card_method);
				layoutContainer = v.findViewById(R.id.layout_method_container);
				cardIconContainer = v.findViewById(R.id.card_icon_container);
				imgMethodIcon = v.findViewById(R.id.img_method_icon);
				tvMethodName = v.findViewById(R.id.tv_method_name);
				tvMethodBadge = v.findViewById(R.id.tv_method_badge);
			}
		}
	}

	/**
	 * Lists the filtered history rows as deductions and opens the detail sheet for the row that is
	 * tapped.
	 */
	public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			android.view.View v = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.coins_transactions, parent, false);
			return new ViewHolder(v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final HashMap<String, Object> item = withdrawHistoryList.get(position);
			String title = item.containsKey("title") ? item.get("title").toString() : "Withdrawal Request";
			// The date falls back to created_at, then to an empty string.
			String date = item.containsKey("date") ? item.get("date").toString() : (item.containsKey("created_at") ? item.get("created_at").toString() : "");
			String status = item.containsKey("status") ? item.get("status").toString().toLowerCase() : "pending";
			
			String rawAmt = item.containsKey("amount") ? item.get("amount").toString() : "0";
			// The same stripping and formatting as in the detail sheet, so a stored "-₹12.5" is
			// shown here as "- ₹12.50".
			String cleanAmt = rawAmt.replace("₹", "").replace("+", "").replace("-", "").trim();
			
			double amtDouble = 0.0;
			try { amtDouble = Double.parseDouble(cleanAmt); } catch (Exception e) { amtDouble = 0.0; }
			
			String formattedAmt;
			if (amtDouble == (long)amtDouble) {
				formattedAmt = String.format(java.util.Locale.ENGLISH, "%d", (long)amtDouble);
			} else {
				formattedAmt = String.format(java.util.Locale.ENGLISH, "%.2f", amtDouble);
			}

			holder.tvTitle.setText(title);
			// The status is lower-cased when read and upper-cased for display, e.g. "Approved"
			// shows as "APPROVED" after the date.
			holder.tvDate.setText(date + " • " + status.toUpperCase());
			holder.tvCoins.setText("- ₹" + formattedAmt);
			holder.tvCoins.setTextColor(0xFFEF4444); // Always red for Cash Deductions
			holder.tvType.setText("−");
			holder.tvType.setTextColor(0xFFEF4444);

			// A tap passes this same row map to showTransactionDetailsDialog.
			holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					showTransactionDetailsDialog(item);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return withdrawHistoryList.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView tvType, tvTitle, tvDate, tvCoins;
			public ViewHolder(android.view.View v) {
				super(v);
				tvType = v.findViewById(R.id.type);
				tvTitle = v.findViewById(R.id.title);
				tvDate = v.findViewById(R.id.date);
				tvCoins = v.findViewById(R.id.coins);
			}
		}
	}
}
