/*
 * Shows a wallet screen with three balance figures and a list of coin transactions fetched from a
 * server, and opens a bottom sheet of details when a transaction row is tapped. initialize binds
 * views, wires the back, withdraw and add-coins buttons, and builds two response listeners.
 * initializeLogic styles the views from a stored theme colour. When SketchwareUtil.isConnected
 * reports a connection, it then posts one parameter map to two endpoints under a base URL kept in
 * preferences. The user-info reply fills the balance texts, and the history reply becomes a list
 * of maps handed to Recyclerview1Adapter, whose rows call showTransactionDetailsDialog.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletActivity extends AppCompatActivity {

	private LinearLayout linear13;
	private CardView cardview4;
	private TextView textview7;
	private LinearLayout linear14;
	private ImageView imageview9;
	private NestedScrollView vscroll1;
	private LinearLayout linear16;
	private CardView cardview6;
	private TextView textview16;
	private RecyclerView recyclerview1;
	private LinearLayout linear18;
	private TextView textview8;
	private TextView textview9;
	private LinearLayout linear17;
	private LinearLayout linear21;
	private LinearLayout linear19;
	private LinearLayout linear20;
	private TextView textview10;
	private TextView textview11;
	private TextView textview12;
	private TextView textview13;

	private CardView cardview8;
	private CardView cardview7;
	private TextView textview14;
	private TextView textview15;

	/**
	 * Request parameters, filled once in initializeLogic and passed to both requests, so both
	 * endpoints receive identical identifiers and session values.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Preferences file "Api", read for the theme colour, the identifiers sent to the server and
	 * the base URL the endpoint paths are appended to.
	 */
	private SharedPreferences Api;
	private RequestNetwork user;
	private RequestNetwork history;
	/**
	 * Replaced wholesale by each user-info reply that passes the "name" check; only the three
	 * balance keys are read from it.
	 */
	private HashMap<String, Object> user_data = new HashMap<>();
	/**
	 * Replaced by each history reply that passes the "title" check; the adapter built from it
	 * keeps a reference to the same list object.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

	/**
	 * One Intent is shared by both footer buttons; each click calls setClass first, so it always
	 * targets the screen of the button just pressed.
	 */
	private Intent intent = new Intent();
	/**
	 * Both listeners are created in initialize and must exist before initializeLogic starts the
	 * requests that use them.
	 */
	private RequestNetwork.RequestListener _user_request_listener;
	private RequestNetwork.RequestListener _history_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.wallet);
		// Must run before initializeLogic, which dereferences the views and listeners assigned
		// here.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		linear13 = findViewById(R.id.linear13);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		vscroll1 = findViewById(R.id.vscroll1);
		linear16 = findViewById(R.id.linear16);
		cardview6 = findViewById(R.id.cardview6);
		textview16 = findViewById(R.id.textview16);
		recyclerview1 = findViewById(R.id.recyclerview1);
		linear18 = findViewById(R.id.linear18);
		textview8 = findViewById(R.id.textview8);
		textview9 = findViewById(R.id.textview9);
		linear17 = findViewById(R.id.linear17);
		linear21 = findViewById(R.id.linear21);
		linear19 = findViewById(R.id.linear19);
		linear20 = findViewById(R.id.linear20);
		textview10 = findViewById(R.id.textview10);
		textview11 = findViewById(R.id.textview11);
		textview12 = findViewById(R.id.textview12);
		textview13 = findViewById(R.id.textview13);
		cardview8 = findViewById(R.id.cardview8);
		cardview7 = findViewById(R.id.cardview7);
		textview14 = findViewById(R.id.textview14);
		textview15 = findViewById(R.id.textview15);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		user = new RequestNetwork(this);
		history = new RequestNetwork(this);

		// The header card acts as the back control and simply closes this screen.
		cardview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});

		cardview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), WithdrawActivity.class);
				startActivity(intent);
			}
		});

		cardview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), AddCoinsActivity.class);
				startActivity(intent);
			}
		});

		_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Only a body containing "name" is parsed; any other body, a parse error or a
					// missing key is swallowed and leaves the texts as they were.
					if (_response.contains("name")) {
						user_data = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						// Each value goes through a double and is truncated to a long, so "125.75"
						// shows as "₹ 125". If a later key is missing, the earlier texts stay
						// updated and the rest do not.
						textview9.setText("₹ " + String.valueOf((long)(Double.parseDouble(user_data.get("total_balance").toString()))));
						textview11.setText("₹ " + String.valueOf((long)(Double.parseDouble(user_data.get("deposit").toString()))));
						textview13.setText("₹ " + String.valueOf((long)(Double.parseDouble(user_data.get("winning").toString()))));
					}
				} catch (Exception _e) {
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {}
		};

		_history_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Only a body containing "title" is parsed; errors are swallowed and the list
					// shown before stays in place.
					if (_response.contains("title")) {
						list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// An empty or null result installs no adapter, so whatever the list showed
						// before remains.
						if (list != null && list.size() > 0) {
							recyclerview1.setAdapter(new Recyclerview1Adapter(list));
						}
					}
				} catch (Exception _e) {
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {}
		};
	}

	private void initializeLogic() {
		// HEADER COLOR
		try {
			String thStr = Api.getString("theme_color", "#DC143C");
			int primaryColor = SketchwareUtil.safeParseColor(thStr, "#DC143C");
			// Density is truncated to an int. On a 2.75 density screen dp is 2, so the 19 radius
			// becomes 38 px rather than about 52.
			int dp = (int)getApplicationContext().getResources().getDisplayMetrics().density;
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(primaryColor);
				cardview4.setRadius(19 * dp);
				cardview4.setCardElevation(2 * dp);
			}
			if (imageview9 != null) {
				imageview9.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			}
		} catch (Exception _e) {}

		// STATUS BAR
		try {
			Window wnd = getWindow();
			wnd.setStatusBarColor(Color.WHITE);
			// The light-status-bar flag gives dark status icons, which keeps them visible on the
			// white bar set above.
			wnd.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} catch (Exception _e) {}

		// SCROLL & LIST CONTAINER
		vscroll1.setNestedScrollingEnabled(true);
		vscroll1.setVerticalScrollBarEnabled(false);
		vscroll1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The list does not scroll by itself; the outer NestedScrollView scrolls it together with
		// the rest of the page.
		recyclerview1.setNestedScrollingEnabled(false);
		recyclerview1.setHasFixedSize(false);
		recyclerview1.setLayoutManager(new LinearLayoutManager(this));

		// TEXT THEME COLORS
		int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		textview7.setTextColor(primaryColor);
		textview14.setTextColor(primaryColor);
		textview15.setTextColor(primaryColor);

		// LIST CONTAINER STYLE
		if (cardview6 != null) {
			int dp = (int)getApplicationContext().getResources().getDisplayMetrics().density;
			cardview6.setCardBackgroundColor(primaryColor);
			cardview6.setRadius(16 * dp);
			cardview6.setCardElevation(4 * dp);
		}

		// BALANCE TILE BACKGROUNDS
		int dp = (int)getApplicationContext().getResources().getDisplayMetrics().density;
		// Alpha 37 out of 255 is about 15 percent opacity, giving a faint white wash over the
		// coloured card behind the tiles.
		int translucentWhite = Color.argb(37, 255, 255, 255);

		// Each tile gets its own drawable instance rather than sharing one between the two views.
		GradientDrawable tile1 = new GradientDrawable();
		tile1.setColor(translucentWhite);
		tile1.setCornerRadius(10 * dp);
		linear19.setBackground(tile1);

		GradientDrawable tile2 = new GradientDrawable();
		tile2.setColor(translucentWhite);
		tile2.setCornerRadius(10 * dp);
		linear20.setBackground(tile2);

		// FOOTER ACTION BUTTON ELEVATION
		dp = (int)getApplicationContext().getResources().getDisplayMetrics().density;
		cardview7.setElevation(3 * dp);
		cardview8.setElevation(3 * dp);

		// SERVER CALLS
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			String appUid = Api.getString("uid", "1");
			// A blank uid, or the literal text "null", is replaced by "1" before being sent.
			if (appUid == null || appUid.trim().isEmpty() || appUid.equalsIgnoreCase("null")) {
				appUid = "1";
			}
			Data.put("app_name", Api.getString("app_name", "JORDAN LEE"));
			Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", appUid);
			Data.put("session_id", Api.getString("session_id", ""));
			// Both requests get their parameters before either is started, and both carry the same
			// map.
			user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			history.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// Endpoint paths are appended to the stored base URL. Replies can arrive in either
			// order because each listener updates separate views.
			user.startRequestNetwork("POST", Api.getString("Api", "").concat("user/get_user_info.php"), "", _user_request_listener);
			history.startRequestNetwork("POST", Api.getString("Api", "").concat("user/coins_transactions.php"), "", _history_request_listener);
		}
	}

	/**
	 * Declared as an inner class so that rows can read the preferences and open the details sheet
	 * of the enclosing activity.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;

		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			// Stores the caller's list itself, not a copy.
			_data = _arr;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.coins_transactions, _viewGroup, false);
			return new ViewHolder(_v);
		}

		@Override
		public void onBindViewHolder(ViewHolder _holder, int _position) {
			View _view = _holder.itemView;
			HashMap<String, Object> item = _data.get(_position);

			TextView t_date = _view.findViewById(R.id.date);
			TextView t_title = _view.findViewById(R.id.title);
			TextView t_coins = _view.findViewById(R.id.coins);
			TextView t_type = _view.findViewById(R.id.type);

			// The date line appears only when a date exists. A non-empty time is joined with a
			// bullet, so date A and time B become "A • B".
			if (item.get("date") != null && t_date != null) {
				String dateStr = item.get("date").toString();
				String timeStr = item.get("time") != null ? item.get("time").toString() : "";
				if (!timeStr.isEmpty()) {
					dateStr = dateStr + " • " + timeStr;
				}
				t_date.setText(dateStr);
			}
			if (item.get("title") != null && t_title != null) {
				t_title.setText(item.get("title").toString());
			}
			// "coins" takes precedence, and "amount" is used only when "coins" is absent.
			if (item.get("coins") != null && t_coins != null) {
				t_coins.setText(item.get("coins").toString());
			} else if (item.get("amount") != null && t_coins != null) {
				t_coins.setText(item.get("amount").toString());
			}
			if (item.get("type") != null && t_type != null) {
				String typeStr = item.get("type").toString();
				t_type.setText(typeStr);
				// The types "credit", "add" and "win", in any case, plus an exact "+", get the
				// fixed colour on both type and amount. Any other type gets the theme colour.
				if (typeStr.equalsIgnoreCase("credit") || typeStr.equalsIgnoreCase("add") || typeStr.equalsIgnoreCase("win") || typeStr.equals("+")) {
					t_type.setTextColor(0xFF4CAF50);
					if (t_coins != null) t_coins.setTextColor(0xFF4CAF50);
				} else {
					int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
					t_type.setTextColor(primaryColor);
					if (t_coins != null) t_coins.setTextColor(primaryColor);
				}
			}

			// The same listener goes on the row root and on cardview1 when present, so a tap opens
			// the sheet whichever view receives it.
			View cardView = _view.findViewById(R.id.cardview1);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View _v) {
					showTransactionDetailsDialog(item);
				}
			};
			_view.setOnClickListener(clickListener);
			if (cardView != null) {
				cardView.setOnClickListener(clickListener);
			}
		}

		@Override
		public int getItemCount() {
			// A null list reports zero rows instead of throwing.
			return _data != null ? _data.size() : 0;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}

	/**
	 * Builds a fresh bottom sheet for each tap and fills every field from the row's map, with a
	 * fallback for each one. Any exception while building it is caught and replaced by a short
	 * toast carrying the title.
	 */
	private void showTransactionDetailsDialog(HashMap<String, Object> item) {
		if (item == null) return;
		try {
			// Create BottomSheetDialog
			BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(WalletActivity.this);
			View bottomSheetView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.dialog_transaction_details, null);
			bottomSheetDialog.setContentView(bottomSheetView);

			// Make sheet background transparent so custom rounded background shows
			if (bottomSheetDialog.getWindow() != null) {
				// The sheet container is cleared to transparent so the inflated layout's own
				// background shape shows through.
				View parent = bottomSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
				parent.setBackgroundColor(Color.TRANSPARENT);
			}

			String thStr = Api.getString("theme_color", "#DC143C");
			int primaryColor = SketchwareUtil.safeParseColor(thStr, "#DC143C");

			// Views
			CardView cardStatusIcon = bottomSheetView.findViewById(R.id.card_status_icon);
			TextView tvStatusIcon = bottomSheetView.findViewById(R.id.tv_status_icon);
			TextView tvBadge = bottomSheetView.findViewById(R.id.tv_status_badge);
			TextView tvDetailAmount = bottomSheetView.findViewById(R.id.tv_detail_amount);
			TextView tvDetailTitle = bottomSheetView.findViewById(R.id.tv_detail_title);
			TextView tvDetailTxnId = bottomSheetView.findViewById(R.id.tv_detail_txnid);
			ImageView btnCopyTxnId = bottomSheetView.findViewById(R.id.btn_copy_txnid);
			View layoutOrderId = bottomSheetView.findViewById(R.id.layout_order_id);
			View dividerOrderId = bottomSheetView.findViewById(R.id.divider_order_id);
			TextView tvDetailOrderId = bottomSheetView.findViewById(R.id.tv_detail_orderid);
			ImageView btnCopyOrderId = bottomSheetView.findViewById(R.id.btn_copy_orderid);
			View layoutUtr = bottomSheetView.findViewById(R.id.layout_utr);
			View dividerUtr = bottomSheetView.findViewById(R.id.divider_utr);
			TextView tvDetailUtr = bottomSheetView.findViewById(R.id.tv_detail_utr);
			ImageView btnCopyUtr = bottomSheetView.findViewById(R.id.btn_copy_utr);
			TextView tvDetailGateway = bottomSheetView.findViewById(R.id.tv_detail_gateway);
			TextView tvDetailClosing = bottomSheetView.findViewById(R.id.tv_detail_closing);
			TextView tvDetailDateTime = bottomSheetView.findViewById(R.id.tv_detail_datetime);
			CardView btnClose = bottomSheetView.findViewById(R.id.btn_close_details);

			// Set buttons color
			if (btnClose != null) {
				btnClose.setCardBackgroundColor(primaryColor);
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _v) {
						bottomSheetDialog.dismiss();
					}
				});
			}

			// Parse transaction fields
			String status = item.containsKey("status") ? item.get("status").toString().toUpperCase() : "SUCCESS";
			String title = item.containsKey("title") ? item.get("title").toString() : 
							(item.containsKey("description") ? item.get("description").toString() : "Coin Transaction");
			String amount = item.containsKey("amount") ? item.get("amount").toString() : 
							(item.containsKey("coins") ? item.get("coins").toString() : "₹0.00");
			// Uses "ref_id", otherwise "TXN" plus "id", otherwise "TXN000". A numeric id read as a
			// Double gives "TXN57.0", while the string "57" gives "TXN57".
			String txnId = item.containsKey("ref_id") ? item.get("ref_id").toString() : "TXN" + (item.containsKey("id") ? item.get("id").toString() : "000");
			String orderId = item.containsKey("order_id") ? item.get("order_id").toString() : "";
			// "utr_number" wins over "payout_info"; an empty result hides the reference row
			// further down.
			String utr = item.containsKey("utr_number") ? item.get("utr_number").toString() : 
						 (item.containsKey("payout_info") ? item.get("payout_info").toString() : "");
			String gateway = item.containsKey("gateway_name") ? item.get("gateway_name").toString() : "Wallet";
			String closing = item.containsKey("closing_balance") ? item.get("closing_balance").toString() : 
							 (item.containsKey("closing_deposit") ? item.get("closing_deposit").toString() : "₹0.00");
			String date = item.containsKey("date") ? item.get("date").toString() : "";
			String time = item.containsKey("time") ? item.get("time").toString() : "";
			// Joined the same way as in the list rows; "created_at" is used only when both date
			// and time are empty or blank.
			String dateTime = date + (time.isEmpty() ? "" : " • " + time);
			if (dateTime.trim().isEmpty() && item.containsKey("created_at")) {
				dateTime = item.get("created_at").toString();
			}

			// Styling based on status
			if (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("COMPLETED") || status.equalsIgnoreCase("PAID")) {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFDCFCE7);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("✓");
					tvStatusIcon.setTextColor(0xFF16A34A);
				}
				if (tvBadge != null) {
					tvBadge.setText("Transaction Successful");
					tvBadge.setTextColor(0xFF16A34A);
					GradientDrawable bg = new GradientDrawable();
					bg.setColor(0xFFDCFCE7);
					bg.setCornerRadius(20f);
					tvBadge.setBackground(bg);
				}
			} else if (status.equalsIgnoreCase("PENDING") || status.equalsIgnoreCase("PROCESSING")) {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFFEF3C7);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("⏳");
					tvStatusIcon.setTextColor(0xFFD97706);
				}
				if (tvBadge != null) {
					tvBadge.setText("Transaction Pending");
					tvBadge.setTextColor(0xFFD97706);
					GradientDrawable bg = new GradientDrawable();
					bg.setColor(0xFFFEF3C7);
					bg.setCornerRadius(20f);
					tvBadge.setBackground(bg);
				}
			} else {
				if (cardStatusIcon != null) cardStatusIcon.setCardBackgroundColor(0xFFFEE2E2);
				if (tvStatusIcon != null) {
					tvStatusIcon.setText("✕");
					tvStatusIcon.setTextColor(0xFFDC2626);
				}
				if (tvBadge != null) {
					tvBadge.setText("Transaction Failed");
					tvBadge.setTextColor(0xFFDC2626);
					GradientDrawable bg = new GradientDrawable();
					bg.setColor(0xFFFEE2E2);
					bg.setCornerRadius(20f);
					tvBadge.setBackground(bg);
				}
			}

			// Fill values
			if (tvDetailAmount != null) {
				tvDetailAmount.setText(amount);
				// "+50" takes the success colour and "-20" the failure colour. An amount with
				// neither sign keeps the layout colour, and one with both matches "+" first.
				if (amount.contains("+")) {
					tvDetailAmount.setTextColor(0xFF16A34A);
				} else if (amount.contains("-")) {
					tvDetailAmount.setTextColor(0xFFDC2626);
				}
			}
			if (tvDetailTitle != null) tvDetailTitle.setText(title);
			if (tvDetailTxnId != null) tvDetailTxnId.setText(txnId);

			// Setup copy TxnID
			if (btnCopyTxnId != null) {
				btnCopyTxnId.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _v) {
						// The listener captures txnId, so it copies the value shown at the moment
						// this sheet was built.
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Transaction ID", txnId);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(getApplicationContext(), "Transaction ID copied to clipboard", Toast.LENGTH_SHORT).show();
					}
				});
			}

			// Setup Order ID
			if (!orderId.isEmpty()) {
				if (layoutOrderId != null) layoutOrderId.setVisibility(View.VISIBLE);
				if (dividerOrderId != null) dividerOrderId.setVisibility(View.VISIBLE);
				if (tvDetailOrderId != null) tvDetailOrderId.setText(orderId);
				if (btnCopyOrderId != null) {
					btnCopyOrderId.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _v) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("Order ID", orderId);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(getApplicationContext(), "Order ID copied to clipboard", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				if (layoutOrderId != null) layoutOrderId.setVisibility(View.GONE);
				if (dividerOrderId != null) dividerOrderId.setVisibility(View.GONE);
			}

			// Setup UTR / Ref
			if (!utr.isEmpty() && !utr.equalsIgnoreCase("null")) {
				if (layoutUtr != null) layoutUtr.setVisibility(View.VISIBLE);
				if (dividerUtr != null) dividerUtr.setVisibility(View.VISIBLE);
				if (tvDetailUtr != null) tvDetailUtr.setText(utr);
				if (btnCopyUtr != null) {
					btnCopyUtr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _v) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("UTR / Ref", utr);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(getApplicationContext(), "Reference copied to clipboard", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				if (layoutUtr != null) layoutUtr.setVisibility(View.GONE);
				if (dividerUtr != null) dividerUtr.setVisibility(View.GONE);
			}

			// Gateway & snapshots
			if (tvDetailGateway != null) tvDetailGateway.setText(gateway);
			if (tvDetailClosing != null) tvDetailClosing.setText(closing);
			if (tvDetailDateTime != null) tvDetailDateTime.setText(dateTime);

			// Show the sheet
			bottomSheetDialog.show();

		} catch (Exception e) {
			// Fallback toast
			String typeTitle = item.get("title") != null ? item.get("title").toString() : "";
			Toast.makeText(WalletActivity.this, "Transaction: " + typeTitle, Toast.LENGTH_SHORT).show();
		}
	}

}
