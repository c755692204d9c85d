/*
 * Lists the user's referral history fetched from the server. initializeLogic applies the theme to
 * the header, hides the list and, when online, posts the stored app and session identifiers to the
 * referral history endpoint. The listener parses a JSON array into list and hands it to
 * Listview1Adapter, which styles each row by its status. The list stays hidden until at least one
 * row arrives.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferralHistoryActivity extends AppCompatActivity {
	
	private LinearLayout linear1;
	private LinearLayout linear13;
	private ListView listview1;
	private CardView cardview4;
	private TextView textview7;
	private LinearLayout linear14;
	private ImageView imageview9;
	private SharedPreferences Api;
	private RequestNetwork referral;
	
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Starts empty so the error handler can tell whether any rows have been shown yet.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	private RequestNetwork.RequestListener _referral_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.referral_history);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear13 = findViewById(R.id.linear13);
		listview1 = findViewById(R.id.listview1);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		referral = new RequestNetwork(this);
		
		if (cardview4 != null) {
			cardview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finish();
				}
			});
		}
		
		if (imageview9 != null) {
			imageview9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finish();
				}
			});
		}
		
		_referral_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (!isFinishing() && !isDestroyed()) {
					// The body is parsed only if it looks like the expected JSON: it starts with [
					// or mentions name or status. For example, [] parses to an empty list and
					// hides the view. An object body that mentions status fails to parse as an
					// array, and the caught exception leaves the screen unchanged.
					if (_param2 != null && (_param2.trim().startsWith("[") || _param2.contains("name") || _param2.contains("status"))) {
						try {
							list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
							if (list != null && list.size() > 0 && listview1 != null) {
								listview1.setVisibility(View.VISIBLE);
								listview1.setAdapter(new Listview1Adapter(list));
								((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
							} else if (listview1 != null) {
								listview1.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					} else if (listview1 != null) {
						listview1.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Hide the list when nothing has been loaded
				if (listview1 != null && (list == null || list.isEmpty())) {
					// Runs only while nothing is loaded; rows already on screen stay visible after
					// a later failure.
					listview1.setVisibility(View.GONE);
				}
			}
		};
	}
	
	private void initializeLogic() {
		int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		// Density is truncated to an int, so on a 2.75 screen the factor is 2 and a radius of 10
		// becomes 20 px.
		int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Apply dynamic theme styles
		if (cardview4 != null) {
			cardview4.setCardBackgroundColor(themeColor);
			cardview4.setRadius(10 * density);
			cardview4.setCardElevation(3 * density);
		}
		
		if (imageview9 != null) {
			imageview9.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		
		if (textview7 != null) {
			textview7.setTextColor(themeColor);
		}
		
		// Keep listview hidden until data is loaded
		if (listview1 != null) {
			// Shown again only by the response handler once parsed rows exist.
			listview1.setVisibility(View.GONE);
			listview1.setVerticalScrollBarEnabled(false);
		}
		
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			referral.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("session_id", Api.getString("session_id", ""));
			
			// The stored Api value is used as is, with no fallback and no added slash, so it must
			// already end in / for the path to join.
			referral.startRequestNetwork("POST", Api.getString("Api", "").concat("home_data/get_referral_history.php"), "", _referral_request_listener);
		}
	}
	
	/**
	 * Binds each parsed referral map to a referral_history_view row; it is created only once the
	 * list is known to be non-null and non-empty.
	 */
	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// Positions double as IDs, so an ID follows the row's place in the list, not the
			// referral itself.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Recycled rows are reused, and every colour and text below is set on each call, so a
			// recycled row never keeps another row's status styling.
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.referral_history_view, null);
			}
			
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final CardView cardview2 = _view.findViewById(R.id.cardview2);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final CardView cardview3 = _view.findViewById(R.id.cardview3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final TextView textview4 = _view.findViewById(R.id.textview4);
			
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			// The theme colour is read again for every row, with the same default used when the
			// stored value cannot be parsed.
			int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			// Root Item Card Design
			cardview1.setCardBackgroundColor(0xFFFFFFFF);
			cardview1.setRadius(14 * density);
			cardview1.setCardElevation(2 * density);
			
			// Highlighted Round Icon Container
			cardview2.setCardBackgroundColor(0xFFF1F3F4); // Light grey background
			cardview2.setRadius(20 * density);
			imageview1.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
			
			// Typography Color Tuning
			textview1.setTextColor(0xFF1C1B1F); // Near black
			textview2.setTextColor(0xFF757575); // Grey
			
			// Handle JSON properties dynamically
			String refName = _data.get(_position).get("name") != null ? _data.get(_position).get("name").toString() : "Friend Joined";
			// Missing keys take defaults: Friend Joined for name, Completed for status and 10.00
			// for amount, so a row without a status shows as a completed credit of 10.00.
			String refDate = _data.get(_position).get("date") != null ? _data.get(_position).get("date").toString() : "";
			String refStatus = _data.get(_position).get("status") != null ? _data.get(_position).get("status").toString() : "Completed";
			String refAmount = _data.get(_position).get("amount") != null ? _data.get(_position).get("amount").toString() : "10.00";
			
			textview1.setText(refName);
			// An empty or missing date shows the fixed subtitle instead.
			textview2.setText(refDate.isEmpty() ? "Joined • Match Bonus" : refDate);
			
			// Custom status styling
			cardview3.setRadius(12 * density);
			// Completed or Success, in any case, shows the amount as a green credit: any ₹ and +
			// are stripped before the prefix is added, so +₹25 becomes + ₹25.
			if (refStatus.equalsIgnoreCase("Completed") || refStatus.equalsIgnoreCase("Success")) {
				cardview3.setCardBackgroundColor(0xFFE8F5E9); // Pale Green
				textview4.setTextColor(0xFF2E7D32); // Dark Green
				textview4.setText("+ ₹" + refAmount.replace("₹", "").replace("+", "").trim());
			} else if (refStatus.equalsIgnoreCase("Pending")) {
				// Pending shows the word in orange instead of the amount.
				cardview3.setCardBackgroundColor(0xFFFFF3E0); // Pale Orange
				textview4.setTextColor(0xFFE65100); // Darker Orange
				textview4.setText("Pending");
			} else {
				// Any other status is shown as sent, in the theme colour on grey.
				cardview3.setCardBackgroundColor(0xFFF1F3F4);
				textview4.setTextColor(themeColor);
				textview4.setText(refStatus);
			}
			
			return _view;
		}
	}
}
