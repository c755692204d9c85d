/*
 * Shows a list of upcoming matches in one of two row layouts, chosen by a settings request made
 * before the list request. initializeLogic fills the shared Data map from the "Api" preferences
 * and posts it to the UI-settings endpoint. That listener reads a visibility flag and a layout
 * version, then posts the same Data map to the matches endpoint. The matches listener parses the
 * JSON array with Gson and passes it to renderMatches, which shows one of the two ListViews with a
 * fresh adapter and hides the other, or hides both on empty or failed input. Each adapter binds a
 * row from a map of match fields, tints it with the stored theme color, and opens
 * MatchInfoActivity or a prize-pool bottom sheet on click.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingFragmentActivity extends Fragment {
	
	private ListView listview1;
	private ListView listview2;
	
	/**
	 * Single Intent reused by every Listview1Adapter row click; each click sets the target class
	 * and overwrites the "id" extra before starting.
	 */
	private Intent info = new Intent();
	/**
	 * Preferences file "Api": its "Api" entry is the base URL that each endpoint path is appended
	 * to, and it also supplies the request fields and the "theme_color" string.
	 */
	private SharedPreferences Api;
	/**
	 * Two separate clients, each with its own listener; the matches client is started only from
	 * inside the settings listener.
	 */
	private RequestNetwork matches;
	private RequestNetwork ui_setting;
	/**
	 * Request parameters shared by both requests; built in initializeLogic and reused unchanged
	 * for the chained matches request.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Last parsed settings response, replaced wholesale on each successful parse.
	 */
	private HashMap<String, Object> ui = new HashMap<>();
	private ArrayList<HashMap<String, Object>> match_data = new ArrayList<>();
	/**
	 * Layout version read when the match list arrives; it stays "2.0" unless a settings response
	 * carries match_ui_version, so a failed settings call still yields the v2 layout.
	 */
	private String currentMatchUiVersion = "2.0";
	
	/**
	 * Both listeners are assigned in initialize, so no request may start before it has run.
	 */
	private RequestNetwork.RequestListener _matches_request_listener;
	private RequestNetwork.RequestListener _ui_setting_request_listener;
	
	/**
	 * Inflates the layout, binds views and listeners, then starts the network chain. initialize
	 * must run before initializeLogic, because initializeLogic reads the list fields, the
	 * preferences and the settings listener. Firebase initialization errors are swallowed, so the
	 * list still loads.
	 */
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.upcoming_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		try {
			com.google.firebase.FirebaseApp.initializeApp(getContext());
		} catch(Exception e) {}
		initializeLogic();
		return _view;
	}
	
	/**
	 * Binds the two ListViews, creates both clients, opens the preferences and builds the two
	 * listeners; it sends no request itself.
	 */
	private void initialize(Bundle _savedInstanceState, View _view) {
		// Both ids must exist in upcoming_fragment, because initializeLogic uses these fields
		// without null checks.
		listview1 = _view.findViewById(R.id.listview1);
		listview2 = _view.findViewById(R.id.listview2);
		matches = new RequestNetwork(getContext());
		Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
		ui_setting = new RequestNetwork(getContext());
		
		_ui_setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Responses can arrive after the host activity is gone; returning here keeps the
				// listener from touching views or calling getContext on a detached fragment.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				try {
					{
						String _response = _param2;
						// The "status" substring check is a cheap guard before parsing. A body
						// without it skips the settings and falls through to the match request
						// with the version already stored.
						if (!(_response == null) && _response.contains("status")) {
							ui = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
							if (ui != null) {
								// Gson turns JSON booleans into Boolean and numbers into Double
								// inside an Object map, so false arrives as "false" and 0 as
								// "0.0". A missing or null flag counts as visible.
								String visibleFlag = ui.containsKey("is_visible") && ui.get("is_visible") != null ? String.valueOf(ui.get("is_visible")).toLowerCase() : "true";
								// When the section is hidden, both lists are hidden and the early
								// return also skips the match request, so nothing more is loaded.
								if ("false".equals(visibleFlag) || "0".equals(visibleFlag) || "0.0".equals(visibleFlag)) {
									if (listview1 != null) listview1.setVisibility(View.GONE);
									if (listview2 != null) listview2.setVisibility(View.GONE);
									return;
								}
								if (ui.containsKey("match_ui_version") && ui.get("match_ui_version") != null) {
									// A numeric version is stringified the Gson way, so 2 becomes
									// "2.0" and 1 becomes "1.0"; a string "1" stays "1".
									currentMatchUiVersion = String.valueOf(ui.get("match_ui_version"));
								}
							}
						}
					}
				} catch(Exception e) {}
				
				// Reached after every settings outcome except the hidden flag, including a parse
				// exception swallowed above, so the match list still loads with the current
				// version.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					matches.startRequestNetwork("POST", Api.getString("Api","").concat("matches/get_matches.php"), "", _matches_request_listener);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				// A failed settings request falls back to loading matches with the default or
				// previously stored version.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					matches.startRequestNetwork("POST", Api.getString("Api","").concat("matches/get_matches.php"), "", _matches_request_listener);
				}
			}
		};
		
		_matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				final String _response = _param2;
				// Only a body containing "id" is treated as a match list; any other body, such as
				// an error object without that text, hides both lists.
				if (!(_response == null) && _response.contains("id")) {
					try {
						// The body must be a JSON array of objects; a lone object or malformed
						// JSON throws, and the catch hides both lists.
						match_data = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						renderMatches(match_data, currentMatchUiVersion);
					} catch (Exception e) {
						if (listview1 != null) listview1.setVisibility(View.GONE);
						if (listview2 != null) listview2.setVisibility(View.GONE);
					}
				} else {
					if (listview1 != null) listview1.setVisibility(View.GONE);
					if (listview2 != null) listview2.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A failed match request leaves neither list visible.
				if (listview1 != null) listview1.setVisibility(View.GONE);
				if (listview2 != null) listview2.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * Creates a new adapter on each call; the adapter keeps a reference to matchList rather than a
	 * copy.
	 */
	private void renderMatches(final ArrayList<HashMap<String, Object>> matchList, final String uiVersion) {
		// The guard is repeated because renderMatches runs from a network callback.
		if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
			return;
		}
		
		// A null or empty list hides both views instead of showing an empty list.
		if (matchList == null || matchList.isEmpty()) {
			if (listview1 != null) listview1.setVisibility(View.GONE);
			if (listview2 != null) listview2.setVisibility(View.GONE);
			return;
		}
		
		// Any version string containing "2" picks the v2 layout: "2", "2.0" and "12" choose
		// listview2, while "1" or "1.0" choose listview1, and null also chooses listview1.
		boolean useV2 = (uiVersion != null && (uiVersion.contains("2") || "2.0".equals(uiVersion)));
		
		if (useV2) {
			// The other list is hidden first, so the two layouts are not shown together after this
			// call.
			if (listview1 != null) listview1.setVisibility(View.GONE);
			if (listview2 != null) {
				listview2.setAdapter(new Listview2Adapter(matchList));
				listview2.setVisibility(View.VISIBLE);
				((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
			}
		} else {
			if (listview2 != null) listview2.setVisibility(View.GONE);
			if (listview1 != null) {
				listview1.setAdapter(new Listview1Adapter(matchList));
				listview1.setVisibility(View.VISIBLE);
				((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Starts with both lists hidden. They stay hidden until a successful match response, and with
	 * no connection no request is sent at all.
	 */
	private void initializeLogic() {
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setScrollContainer(false);
		listview2.setVerticalScrollBarEnabled(false);
		listview2.setScrollContainer(false);
		listview1.setVisibility(View.GONE);
		listview2.setVisibility(View.GONE);
		
		if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
			// Data is cleared and refilled so earlier keys do not reach the server. Note that
			// "mode_id" from the preferences is sent under the name "sub_mode_id", and only_joined
			// defaults to "0".
			Data.clear();
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("sub_mode_id", Api.getString("mode_id", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("only_joined", Api.getString("only_joined", "0"));
			// Fixed filter value, so this fragment only ever asks for upcoming matches.
			Data.put("match_status", "upcoming");
			ui_setting.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// First request of the chain; the match request is sent from its listener.
			ui_setting.startRequestNetwork("POST", Api.getString("Api","").concat("app_setting/get_match_ui_version.php"), "", _ui_setting_request_listener);
		}
	}
	
	
	/**
	 * Adapter for the version-1 row layout R.layout.match; binds each map by key and wires the
	 * card click and the prize-pool sheet.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return _data != null ? _data.size() : 0;
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			// No bounds check here; callers stay within getCount.
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// Positions double as ids, so ids change whenever the data order changes.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Falls back to the fragment context when no parent is passed in.
			LayoutInflater _inflater = LayoutInflater.from(_container != null ? _container.getContext() : getContext());
			View _view = _v;
			// Rows are recycled: a passed-in view is reused, which is why later steps reset the
			// banner and reapply colors on every bind.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.match, _container, false);
			}
			
			final LinearLayout linear14 = _view.findViewById(R.id.linear14);
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout linear13 = _view.findViewById(R.id.linear13);
			final LinearLayout BG1 = _view.findViewById(R.id.BG1);
			final CardView cardview6 = _view.findViewById(R.id.cardview6);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final LinearLayout linear9 = _view.findViewById(R.id.linear9);
			final LinearLayout BG8 = _view.findViewById(R.id.BG8);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final LinearLayout linear_custom = _view.findViewById(R.id.linear_custom);
			final LinearLayout linear18 = _view.findViewById(R.id.linear18);
			final CardView cardview7 = _view.findViewById(R.id.cardview7);
			final LinearLayout linear19 = _view.findViewById(R.id.linear19);
			final ImageView imageview3 = _view.findViewById(R.id.imageview3);
			final TextView TITLE = _view.findViewById(R.id.TITLE);
			final TextView TIME = _view.findViewById(R.id.TIME);
			final LinearLayout linear6 = _view.findViewById(R.id.linear6);
			final LinearLayout linear7 = _view.findViewById(R.id.linear7);
			final LinearLayout linear8 = _view.findViewById(R.id.linear8);
			final TextView TV1 = _view.findViewById(R.id.TV1);
			final TextView TOTAL_PRIZE = _view.findViewById(R.id.TOTAL_PRIZE);
			final TextView TV2 = _view.findViewById(R.id.TV2);
			final TextView PER_KILL = _view.findViewById(R.id.PER_KILL);
			final TextView TV3 = _view.findViewById(R.id.TV3);
			final TextView ENTRY_FEE = _view.findViewById(R.id.ENTRY_FEE);
			final LinearLayout linear10 = _view.findViewById(R.id.linear10);
			final LinearLayout linear11 = _view.findViewById(R.id.linear11);
			final LinearLayout linear12 = _view.findViewById(R.id.linear12);
			final TextView TV4 = _view.findViewById(R.id.TV4);
			final TextView ENTRY_TYPE = _view.findViewById(R.id.ENTRY_TYPE);
			final TextView TV5 = _view.findViewById(R.id.TV5);
			final TextView MAP = _view.findViewById(R.id.MAP);
			final TextView TV6 = _view.findViewById(R.id.TV6);
			final ImageView PRIZE = _view.findViewById(R.id.PRIZE);
			final LinearLayout Progress_Bg = _view.findViewById(R.id.Progress_Bg);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final ProgressBar Progress = _view.findViewById(R.id.Progress);
			final LinearLayout Players_Need_Bg = _view.findViewById(R.id.Players_Need_Bg);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView SOLD_JOIN = _view.findViewById(R.id.SOLD_JOIN);
			
			// Each text is set only when its key exists with a non-null value.
			if (_data.get(_position).containsKey("title") && _data.get(_position).get("title") != null) {
				TITLE.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("time") && _data.get(_position).get("time") != null) {
				TIME.setText(_data.get(_position).get("time").toString());
			}
			if (_data.get(_position).containsKey("prize") && _data.get(_position).get("prize") != null) {
				// Money values arrive as Double or numeric strings; parsing and casting to long
				// truncates, so 500.0 becomes "₹500" and 99.9 becomes "₹99".
				TOTAL_PRIZE.setText("₹".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("prize").toString())))));
			}
			if (_data.get(_position).containsKey("per_kill") && _data.get(_position).get("per_kill") != null) {
				PER_KILL.setText("₹".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString())))));
			}
			if (_data.get(_position).containsKey("fee") && _data.get(_position).get("fee") != null) {
				ENTRY_FEE.setText("₹".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("fee").toString())))));
			}
			if (_data.get(_position).containsKey("match_type") && _data.get(_position).get("match_type") != null) {
				ENTRY_TYPE.setText(_data.get(_position).get("match_type").toString().toUpperCase());
			}
			if (_data.get(_position).containsKey("map") && _data.get(_position).get("map") != null) {
				MAP.setText(_data.get(_position).get("map").toString().toUpperCase());
			}
			// Both counts must be non-null; for example, 12.0 and 48.0 give "12/48" with progress
			// 12 of 48. If parsing fails, the raw values are shown and the progress bar is left
			// unchanged.
			if (_data.get(_position).get("joined_slots") != null && _data.get(_position).get("total_slots") != null) {
				try {
					SOLD_JOIN.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("joined_slots").toString()))).concat("/".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_slots").toString()))))));
					// The long is turned back into a string and parsed again before the int cast,
					// so the result equals the truncated count.
					Progress.setMax((int)Double.parseDouble(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_slots").toString())))));
					Progress.setProgress((int)Double.parseDouble(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("joined_slots").toString())))));
				} catch (Exception e) {
					SOLD_JOIN.setText(_data.get(_position).get("joined_slots") + "/" + _data.get(_position).get("total_slots"));
				}
			}
			// Clearing first stops a recycled row from showing, or later receiving, the previous
			// row's banner when this row has none.
			Glide.with(getContext().getApplicationContext()).clear(imageview1);
			// An empty banner string is skipped, as are missing and null ones.
			if (_data.get(_position).containsKey("match_banner") && _data.get(_position).get("match_banner") != null && !_data.get(_position).get("match_banner").toString().isEmpty()) {
				Glide.with(getContext().getApplicationContext()).load(android.net.Uri.parse(_data.get(_position).get("match_banner").toString())).into(imageview1);
			}
			// The logo is set on every bind, so recycled rows need no reset for it.
			imageview3.setImageResource(R.drawable.logo);
			
			// Theme color from the preferences, with the same literal used as both the preference
			// default and the parse fallback.
			int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			// Thumb tinting applies only when the layout's progress view is a SeekBar; a plain
			// ProgressBar has no thumb.
			if (Progress instanceof android.widget.SeekBar) {
				android.widget.SeekBar seekBar = (android.widget.SeekBar) Progress;
				android.graphics.drawable.Drawable thumb = seekBar.getThumb();
				if (thumb != null) {
					thumb.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
				}
			}
			android.graphics.drawable.Drawable progressDrawable = Progress.getProgressDrawable();
			if (progressDrawable != null) {
				// Both a color filter and a tint list are applied to the progress drawable.
				progressDrawable.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(android.content.res.ColorStateList.valueOf(primaryColor));
			}
			TOTAL_PRIZE.setTextColor(primaryColor);
			PER_KILL.setTextColor(primaryColor);
			ENTRY_FEE.setTextColor(primaryColor);
			ENTRY_TYPE.setTextColor(primaryColor);
			MAP.setTextColor(primaryColor);
			// MULTIPLY blends the theme color with the icon's own pixels, unlike SRC_IN, which
			// replaces them.
			PRIZE.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			
			cardview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// _position is captured as final, so the click opens the match this row was
					// bound to; rebinding installs a new listener.
					info.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					info.putExtra("id", _data.get(_position).get("id").toString());
					startActivity(info);
				}
			});
			
			// Opens a bottom sheet that shows this match's prize-pool text.
			linear12.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
					View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
					bottomSheetDialog.setContentView(bottomSheetView);
					// The sheet's own container is made transparent so that the rounded white
					// background set on bg below shows its corners.
					bottomSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet)
					.setBackgroundResource(android.R.color.transparent);
					
					// This cardview1 belongs to the sheet and shadows the row card of the same
					// name inside this listener.
					final CardView cardview1 = bottomSheetView.findViewById(R.id.cardview1);
					final LinearLayout top = bottomSheetView.findViewById(R.id.top);
					final LinearLayout bg = bottomSheetView.findViewById(R.id.bg);
					final TextView t1 = bottomSheetView.findViewById(R.id.t1);
					final TextView t2 = bottomSheetView.findViewById(R.id.t2);
					final TextView h1 = bottomSheetView.findViewById(R.id.h1);
					// Anonymous subclass used as a one-line builder: getIns sets the corner radius
					// in pixels and the color, then returns the drawable itself.
					GradientDrawable whiteBg = new GradientDrawable() {
						public GradientDrawable getIns(int radius, int color) {
							setCornerRadius(radius);
							setColor(color);
							return this;
						}
					}.getIns(20, 0xFFFFFFFF);
					bg.setBackground(whiteBg);
					// A 360 px radius fully rounds the strip's ends for any strip no taller than
					// 720 px.
					GradientDrawable roundBg = new GradientDrawable() {
						public GradientDrawable getIns(int radius, int color) {
							setCornerRadius(radius);
							setColor(color);
							return this;
						}
					}.getIns(360, 0xFFE0E0E0);
					top.setBackground(roundBg);
					
					try {
						// For example, title "Scrim" with id 42.0 gives "Scrim | Match #42"; a
						// missing title or unparsable id leaves t1 with its layout text.
						t1.setText(_data.get(_position).get("title").toString().concat(" | ".concat("Match #".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("id").toString())))))));
					} catch (Exception e) {}
					t1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					h1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					t2.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					// prize_pool is shown exactly as the server sends it.
					if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
					{
						if (cardview1 != null) {
							// Density is truncated to an int, so 2.75 becomes 2 and the 20 dp
							// radius is drawn at 40 px rather than 55.
							int dp = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
							cardview1.setCardBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
							cardview1.setRadius(20 * dp);
							cardview1.setCardElevation(4 * dp);
							cardview1.setClickable(true);
						}
					}
					// Tapping the colored card closes the sheet.
					cardview1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bottomSheetDialog.dismiss();
						}
					});
					// Each tap builds and shows a new sheet.
					bottomSheetDialog.show();
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Adapter for the version-2 row layout R.layout.match_v2. Besides the version-1 fields, it
	 * derives the join button label and color from fee, slots_left and is_joined.
	 */
	public class Listview2Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data != null ? _data.size() : 0;
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = LayoutInflater.from(_container != null ? _container.getContext() : getContext());
			View _view = _v;
			if (_view == null) {
				// Same recycling pattern as the version-1 adapter, using the match_v2 layout.
				_view = _inflater.inflate(R.layout.match_v2, _container, false);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final ImageView image = _view.findViewById(R.id.image);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final LinearLayout linear15 = _view.findViewById(R.id.linear15);
			final CardView cardview2 = _view.findViewById(R.id.cardview2);
			final CardView cardview3 = _view.findViewById(R.id.cardview3);
			final TextView type = _view.findViewById(R.id.type);
			final TextView map = _view.findViewById(R.id.map);
			final ImageView imageview2 = _view.findViewById(R.id.imageview2);
			final TextView name = _view.findViewById(R.id.name);
			final LinearLayout bg1 = _view.findViewById(R.id.bg1);
			final LinearLayout linear9 = _view.findViewById(R.id.linear9);
			final LinearLayout bg4 = _view.findViewById(R.id.bg4);
			final LinearLayout linear7 = _view.findViewById(R.id.linear7);
			final LinearLayout bg2 = _view.findViewById(R.id.bg2);
			final LinearLayout linear10 = _view.findViewById(R.id.linear10);
			final LinearLayout bg3 = _view.findViewById(R.id.bg3);
			final LinearLayout linear12 = _view.findViewById(R.id.linear12);
			final TextView date = _view.findViewById(R.id.date);
			final TextView time = _view.findViewById(R.id.time);
			final TextView textview6 = _view.findViewById(R.id.textview6);
			final LinearLayout linear14 = _view.findViewById(R.id.linear14);
			final TextView prize_pool = _view.findViewById(R.id.prize_pool);
			final ImageView imageview3 = _view.findViewById(R.id.imageview3);
			final TextView textview8 = _view.findViewById(R.id.textview8);
			final TextView Per_kill = _view.findViewById(R.id.Per_kill);
			final LinearLayout linear16 = _view.findViewById(R.id.linear16);
			final CardView cardview4 = _view.findViewById(R.id.cardview4);
			final TextView SOLD_JOIN = _view.findViewById(R.id.SOLD_JOIN);
			final ProgressBar Progress = _view.findViewById(R.id.Progress);
			final LinearLayout linear17 = _view.findViewById(R.id.linear17);
			final TextView join = _view.findViewById(R.id.join);
			
			if (_data.get(_position).containsKey("title") && _data.get(_position).get("title") != null) {
				name.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("time") && _data.get(_position).get("time") != null) {
				time.setText(_data.get(_position).get("time").toString());
			}
			// The label above the time is always the fixed text "TIME".
			date.setText("TIME");
			if (_data.get(_position).containsKey("prize") && _data.get(_position).get("prize") != null) {
				prize_pool.setText("₹".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("prize").toString())))));
			}
			if (_data.get(_position).containsKey("per_kill") && _data.get(_position).get("per_kill") != null) {
				Per_kill.setText("₹".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString())))));
			}
			if (_data.get(_position).containsKey("fee") && _data.get(_position).get("fee") != null) {
				try {
					// A fee of 0.0 gives "FREE" and 49.0 gives "JOIN ₹49"; a non-numeric fee such
					// as "TBA" lands in the catch and shows "JOIN ₹TBA".
					long feeNum = (long)(Double.parseDouble(_data.get(_position).get("fee").toString()));
					if (feeNum == 0) {
						join.setText("FREE");
					} else {
						join.setText("JOIN ₹" + feeNum);
					}
				} catch (Exception e) {
					join.setText("JOIN ₹".concat(_data.get(_position).get("fee").toString()));
				}
			}
			if (_data.get(_position).containsKey("match_type") && _data.get(_position).get("match_type") != null) {
				type.setText(_data.get(_position).get("match_type").toString().toUpperCase());
			}
			if (_data.get(_position).containsKey("map") && _data.get(_position).get("map") != null) {
				map.setText(_data.get(_position).get("map").toString().toUpperCase());
			}
			// The keys only need to exist. A null or non-numeric value throws, and the catch shows
			// the raw values without touching the progress bar.
			if (_data.get(_position).containsKey("joined_slots") && _data.get(_position).containsKey("total_slots")) {
				try {
					long joinedSlots = (long)(Double.parseDouble(_data.get(_position).get("joined_slots").toString()));
					long totalSlots = (long)(Double.parseDouble(_data.get(_position).get("total_slots").toString()));
					long slotsLeft = totalSlots - joinedSlots;
					// Remaining slots are clamped at zero: 30 of 48 gives "Spots: 30/48 (18
					// Left)", and 50 of 48 gives "(0 Left)".
					String spotsText = "Spots: " + joinedSlots + "/" + totalSlots + " (" + Math.max(0, slotsLeft) + " Left)";
					SOLD_JOIN.setText(spotsText);
					// Counts above the int range would wrap in these casts.
					Progress.setMax((int)totalSlots);
					Progress.setProgress((int)joinedSlots);
				} catch (Exception e) {
					SOLD_JOIN.setText("Spots: " + _data.get(_position).get("joined_slots") + "/" + _data.get(_position).get("total_slots"));
				}
			}
			// Same banner reset as in the version-1 adapter, for the same recycling reason.
			Glide.with(getContext().getApplicationContext()).clear(image);
			if (_data.get(_position).containsKey("match_banner") && _data.get(_position).get("match_banner") != null && !_data.get(_position).get("match_banner").toString().isEmpty()) {
				Glide.with(getContext().getApplicationContext()).load(android.net.Uri.parse(_data.get(_position).get("match_banner").toString())).into(image);
			}
			
			int primaryColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (Progress instanceof android.widget.SeekBar) {
				android.widget.SeekBar seekBar = (android.widget.SeekBar) Progress;
				android.graphics.drawable.Drawable thumb = seekBar.getThumb();
				if (thumb != null) {
					thumb.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
				}
			}
			android.graphics.drawable.Drawable progressDrawable = Progress.getProgressDrawable();
			if (progressDrawable != null) {
				progressDrawable.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(android.content.res.ColorStateList.valueOf(primaryColor));
			}
			
			// Truncated density, as in the sheet: 2.75 gives 2, so the 8 dp corners below are
			// drawn at 16 px.
			int dp = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
			
			if (imageview2 != null) { 
				// The logo keeps its own colors; clearColorFilter removes any filter left on the
				// reused view.
				imageview2.setImageResource(R.drawable.logo);
				imageview2.clearColorFilter();
			}
			// SRC_IN replaces imageview3's pixels with the theme color while keeping their alpha.
			if (imageview3 != null) { imageview3.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN); }
			
			// Fixed ARGB colors with full alpha. Of the views styled here, only textview6,
			// prize_pool, imageview3, cardview2 and cardview4 follow the theme color.
			name.setTextColor(0xFF0F172A);
			date.setTextColor(0xFF64748B);
			time.setTextColor(0xFF0F172A);
			textview6.setTextColor(primaryColor);
			prize_pool.setTextColor(primaryColor);
			textview8.setTextColor(0xFF16A34A);
			Per_kill.setTextColor(0xFF16A34A);
			join.setTextColor(0xFFFFFFFF);
			SOLD_JOIN.setTextColor(0xFF64748B);
			
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(primaryColor);
				cardview2.setRadius(8 * dp);
				cardview2.setCardElevation(0);
			}
			if (cardview3 != null) {
				// The 0xCC alpha gives this card about 80 percent opacity.
				cardview3.setCardBackgroundColor(0xCC0F172A);
				cardview3.setRadius(8 * dp);
				cardview3.setCardElevation(0);
			}
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(primaryColor);
				cardview4.setRadius(12 * dp);
				cardview4.setCardElevation(2 * dp);
				cardview4.setClickable(true);
			}
			
			// Same prize-pool sheet as in version 1, but t1, h1, t2 and the sheet card reuse the
			// primaryColor captured when the row was bound.
			linear10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
					View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
					bottomSheetDialog.setContentView(bottomSheetView);
					bottomSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
					
					final CardView cardview1 = bottomSheetView.findViewById(R.id.cardview1);
					final LinearLayout top = bottomSheetView.findViewById(R.id.top);
					final LinearLayout bg = bottomSheetView.findViewById(R.id.bg);
					final TextView t1 = bottomSheetView.findViewById(R.id.t1);
					final TextView t2 = bottomSheetView.findViewById(R.id.t2);
					final TextView h1 = bottomSheetView.findViewById(R.id.h1);
					GradientDrawable whiteBg = new GradientDrawable() {
						public GradientDrawable getIns(int radius, int color) {
							setCornerRadius(radius);
							setColor(color);
							return this;
						}
					}.getIns(20, 0xFFFFFFFF);
					bg.setBackground(whiteBg);
					GradientDrawable roundBg = new GradientDrawable() {
						public GradientDrawable getIns(int radius, int color) {
							setCornerRadius(radius);
							setColor(color);
							return this;
						}
					}.getIns(360, 0xFFE0E0E0);
					top.setBackground(roundBg);
					
					try {
						t1.setText(_data.get(_position).get("title").toString().concat(" | ".concat("Match #".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("id").toString())))))));
					} catch (Exception e) {}
					t1.setTextColor(primaryColor);
					h1.setTextColor(primaryColor);
					t2.setTextColor(primaryColor);
					// Shown exactly as sent, and only when non-null.
					if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
					{
						if (cardview1 != null) {
							int dp = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
							cardview1.setCardBackgroundColor(primaryColor);
							cardview1.setRadius(20 * dp);
							cardview1.setCardElevation(4 * dp);
							cardview1.setClickable(true);
						}
					}
					cardview1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bottomSheetDialog.dismiss();
						}
					});
					bottomSheetDialog.show();
				}
			});
			
			// Later label assignments override earlier ones: the fee label comes first, then FULL,
			// then JOINED, so a joined match shows JOINED even when it is full. This check matches
			// only the exact string "0"; a Gson Double fee of 0.0 was already labelled FREE above.
			if (_data.get(_position).containsKey("fee") && String.valueOf(_data.get(_position).get("fee")).equals("0")) {
				join.setText("FREE");
			}
			
			// String.valueOf turns a missing key or null value into "null", which matches none of
			// the tests below, so only a present value can mark the match full.
			String slotsLeftText = String.valueOf(_data.get(_position).get("slots_left"));
			// Zero slots in either string form, or any value with a minus sign, such as "-2.0",
			// marks the match full and gives the join card a fixed color.
			if (_data.get(_position).containsKey("slots_left") && (slotsLeftText.equals("0") || slotsLeftText.equals("0.0") || slotsLeftText.contains("-"))) {
				join.setText("FULL");
				if (cardview4 != null) {
					cardview4.setCardBackgroundColor(0xFF94A3B8);
				}
			}
			
			// is_joined must read "true" in any letter case, such as Boolean true or the string
			// "TRUE".
			if (_data.get(_position).containsKey("is_joined") && "true".equalsIgnoreCase(String.valueOf(_data.get(_position).get("is_joined")))) {
				join.setText("JOINED");
				if (cardview4 != null) {
					cardview4.setCardBackgroundColor(0xFF10B981);
				}
			} else {
				// A recycled row may carry the FULL or JOINED card color from a previous bind, so
				// a row that is neither gets the theme color back; the FULL check keeps the
				// full-slot color in place.
				if (cardview4 != null && !"FULL".equals(join.getText().toString())) {
					cardview4.setCardBackgroundColor(primaryColor);
				}
			}
			
			// Builds a new Intent on each click and adds the id only when the key exists. Any
			// exception, such as a null id or startActivity on a fragment that is no longer
			// attached, is swallowed, so the tap does nothing.
			View.OnClickListener goToMatchInfo = new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					try {
						Intent intent = new Intent(getActivity(), MatchInfoActivity.class);
						if (_data.get(_position).containsKey("id")) {
							String matchId = _data.get(_position).get("id").toString();
							intent.putExtra("id", matchId);
						}
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			};
			
			// The card and the join button both open match info; the join button does not join
			// directly in this code.
			cardview1.setOnClickListener(goToMatchInfo);
			cardview4.setOnClickListener(goToMatchInfo);
			
			return _view;
		}
	}
}
