/*
 * Loads the completed matches for the current app and user and shows them in one of two list
 * layouts. When connected, initializeLogic fills the shared Data map from the "Api" preferences
 * and posts it to the UI-setting endpoint. That listener may hide both lists and stop, or it may
 * record a layout version. Either way, and also when that request fails, it then posts the same
 * Data to the matches endpoint. The parsed match list goes to renderMatches, which uses
 * currentMatchUiVersion to pick listview1 with Listview1Adapter or listview2 with
 * Listview2Adapter. So the settings request always runs first and the matches request is chained
 * from its callbacks. Rows take their colors from the stored theme color, open MatchInfoActivity
 * with the match id, and can show a prize-pool bottom sheet.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class CompleteFragmentActivity extends Fragment {

	/**
	 * Request parameters shared by both network calls. They are rebuilt in initializeLogic before
	 * the first request, and the chained matches request reuses the same map.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * The last parsed UI-setting response. It is replaced on each parse, and Gson delivers its
	 * JSON numbers as Double.
	 */
	private HashMap<String, Object> ui = new HashMap<>();
	private ArrayList<HashMap<String, Object>> match_data = new ArrayList<>();
	/**
	 * The default is used when the settings request fails or has no "match_ui_version" key; it
	 * contains "2", so renderMatches then picks listview2.
	 */
	private String currentMatchUiVersion = "2.0";

	/**
	 * One Intent is reused for every Listview1Adapter card click; setClass and putExtra overwrite
	 * the previous click's values each time.
	 */
	private Intent info = new Intent();

	private ListView listview1;
	private ListView listview2;

	private RequestNetwork matches;
	/**
	 * Holds the base URL under key "Api", the identity values sent with requests, and
	 * "theme_color" for row styling.
	 */
	private SharedPreferences Api;
	private RequestNetwork ui_setting;
	private RequestNetwork.RequestListener _ui_setting_request_listener;
	private RequestNetwork.RequestListener _matches_request_listener;

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		View _view = _inflater.inflate(R.layout.complete_fragment, _container, false);
		// Must run before initializeLogic, which uses the list views, the Api preferences and the
		// settings listener created here.
		initialize(_savedInstanceState, _view);
		// Any exception from Firebase setup is swallowed so the view is still built and returned.
		try {
			FirebaseApp.initializeApp(getContext());
		} catch (Exception e) {
		}
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		listview1 = _view.findViewById(R.id.listview1);
		listview2 = _view.findViewById(R.id.listview2);
		// Each endpoint has its own RequestNetwork instance: matches for the list and ui_setting
		// for the layout settings.
		matches = new RequestNetwork(getContext());
		Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
		ui_setting = new RequestNetwork(getContext());

		// Acts as the gate for the matches request: both of its callbacks decide whether and how
		// the match list is fetched.
		_ui_setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A response can arrive after the host activity is gone; returning here also means
				// the matches request is never started.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				try {
					// Only a body containing the substring "status" is parsed. Any other body
					// keeps the current version and still goes on to fetch matches.
					if (_param2 != null && _param2.contains("status")) {
						ui = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {
						}.getType());
						if (ui != null) {
							// A missing or null "is_visible" counts as visible. Gson turns JSON
							// numbers into Double, so a numeric 0 arrives as "0.0". Boolean false,
							// the string "0" or a numeric 0 match the hide check.
							String visibleV = ui.containsKey("is_visible") && ui.get("is_visible") != null
									? String.valueOf(ui.get("is_visible")).toLowerCase()
									: "true";
							// Hiding both lists and returning skips the matches request entirely,
							// so nothing is shown until the view is created again.
							if ("false".equals(visibleV) || "0".equals(visibleV) || "0.0".equals(visibleV)) {
								if (listview1 != null) listview1.setVisibility(View.GONE);
								if (listview2 != null) listview2.setVisibility(View.GONE);
								return;
							}
							// Stored as text. A JSON string "1" stays "1" and goes to listview1, a
							// number 1 becomes "1.0" (also listview1), and a number 2 becomes
							// "2.0" (listview2).
							if (ui.containsKey("match_ui_version") && ui.get("match_ui_version") != null) {
								currentMatchUiVersion = String.valueOf(ui.get("match_ui_version"));
							}
						}
					}
				} catch (Exception e) {
				}

				// A parse exception above lands in the empty catch and falls through to here. The
				// fetch then proceeds with whichever version was set last, or the default.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					// Sends the same Data map that the settings request used, so the matches call
					// carries the same app, user and status fields.
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					// The URL is the stored base string with the relative script path appended.
					matches.startRequestNetwork("POST", Api.getString("Api", "").concat("matches/get_matches.php"), "", _matches_request_listener);
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					matches.startRequestNetwork("POST", Api.getString("Api", "").concat("matches/get_matches.php"), "", _matches_request_listener);
				}
			}
		};

		// Turns the matches response into rows, or hides both lists on any failure.
		_matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
					return;
				}
				// Only a body containing "id" is treated as a match list. A body that contains
				// "id" but is not a JSON array throws in fromJson and is handled by the catch
				// below.
				if (_param2 != null && _param2.contains("id")) {
					try {
						// Each row becomes a map whose numeric fields are Double, which is why the
						// adapters parse values through Double.parseDouble.
						match_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>() {
						}.getType());
						// The version is read when this response arrives, so it reflects whatever
						// the settings callback stored just before.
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
				if (listview1 != null) listview1.setVisibility(View.GONE);
				if (listview2 != null) listview2.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Shows exactly one list for the given rows and version, or hides both when there is nothing
	 * to show.
	 */
	private void renderMatches(ArrayList<HashMap<String, Object>> data, String uiV) {
		if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
			return;
		}
		// A JSON "[]" parses to an empty list and takes this branch, the same as a null result
		// from Gson.
		if (data == null || data.isEmpty()) {
			if (listview1 != null) listview1.setVisibility(View.GONE);
			if (listview2 != null) listview2.setVisibility(View.GONE);
			return;
		}

		// Version 2 layouts are shown in listview2, everything else in listview1
		if (uiV != null && (uiV.contains("2") || "2.0".equals(uiV))) {
			// Examples: "1.0" takes the else branch, while "2.0", "2" and "1.2" all contain "2"
			// and come here.
			if (listview1 != null) listview1.setVisibility(View.GONE);
			if (listview2 != null) {
				// A new adapter is created for each response, so the whole list is rebound with
				// the new rows.
				listview2.setAdapter(new Listview2Adapter(data));
				listview2.setVisibility(View.VISIBLE);
				((BaseAdapter) listview2.getAdapter()).notifyDataSetChanged();
			}
		} else {
			if (listview2 != null) listview2.setVisibility(View.GONE);
			if (listview1 != null) {
				listview1.setAdapter(new Listview1Adapter(data));
				listview1.setVisibility(View.VISIBLE);
				((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Both lists start hidden and only renderMatches makes one visible, so offline or failed loads
	 * show neither.
	 */
	private void initializeLogic() {
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setScrollContainer(false);
		listview2.setVerticalScrollBarEnabled(false);
		listview2.setScrollContainer(false);
		listview1.setVisibility(View.GONE);
		listview2.setVisibility(View.GONE);

		// When offline nothing is requested, and the lists stay hidden.
		if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
			// The fragment can create its view again on the same instance, so old entries are
			// cleared before refilling.
			Data.clear();
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			// The preference key "mode_id" is sent under the parameter name "sub_mode_id".
			Data.put("sub_mode_id", Api.getString("mode_id", ""));
			Data.put("uid", Api.getString("uid", ""));
			// Unlike the other fields, which default to "", this one defaults to "0" when nothing
			// is stored.
			Data.put("only_joined", Api.getString("only_joined", "0"));
			// A fixed value, so this screen always asks for matches with status "completed".
			Data.put("match_status", "completed");
			ui_setting.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// Only the settings request is started here; the matches request follows from its
			// listener.
			ui_setting.startRequestNetwork("POST", Api.getString("Api", "").concat("app_setting/get_match_ui_version.php"), "", _ui_setting_request_listener);
		}
	}

	/**
	 * Binds rows of R.layout.match. It keeps the list reference it is given and does not copy it.
	 */
	public class Listview1Adapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> _data;

		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return _data != null ? _data.size() : 0;
		}

		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}

		@Override
		public long getItemId(int _index) {
			// The row position doubles as the item id.
			return _index;
		}

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Uses the parent's context when there is one, and otherwise the fragment's context.
			LayoutInflater _inflater = LayoutInflater.from(_container != null ? _container.getContext() : getContext());
			View _view = _v;
			// A recycled row view is reused as is and only inflated when none is supplied.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.match, _container, false);
			}

			// Views are looked up on every call, whether the row is new or recycled.
			LinearLayout linear14 = _view.findViewById(R.id.linear14);
			CardView cardview1 = _view.findViewById(R.id.cardview1);
			LinearLayout linear13 = _view.findViewById(R.id.linear13);
			LinearLayout BG1 = _view.findViewById(R.id.BG1);
			CardView cardview6 = _view.findViewById(R.id.cardview6);
			LinearLayout linear5 = _view.findViewById(R.id.linear5);
			LinearLayout linear9 = _view.findViewById(R.id.linear9);
			LinearLayout BG8 = _view.findViewById(R.id.BG8);
			LinearLayout linear2 = _view.findViewById(R.id.linear2);
			ImageView imageview1 = _view.findViewById(R.id.imageview1);
			LinearLayout linear_custom = _view.findViewById(R.id.linear_custom);
			LinearLayout linear18 = _view.findViewById(R.id.linear18);
			CardView cardview7 = _view.findViewById(R.id.cardview7);
			LinearLayout linear19 = _view.findViewById(R.id.linear19);
			ImageView imageview3 = _view.findViewById(R.id.imageview3);
			TextView TITLE = _view.findViewById(R.id.TITLE);
			TextView TIME = _view.findViewById(R.id.TIME);
			LinearLayout linear6 = _view.findViewById(R.id.linear6);
			LinearLayout linear7 = _view.findViewById(R.id.linear7);
			LinearLayout linear8 = _view.findViewById(R.id.linear8);
			TextView TV1 = _view.findViewById(R.id.TV1);
			TextView TOTAL_PRIZE = _view.findViewById(R.id.TOTAL_PRIZE);
			TextView TV2 = _view.findViewById(R.id.TV2);
			TextView PER_KILL = _view.findViewById(R.id.PER_KILL);
			TextView TV3 = _view.findViewById(R.id.TV3);
			TextView ENTRY_FEE = _view.findViewById(R.id.ENTRY_FEE);
			LinearLayout linear10 = _view.findViewById(R.id.linear10);
			LinearLayout linear11 = _view.findViewById(R.id.linear11);
			LinearLayout linear12 = _view.findViewById(R.id.linear12);
			TextView TV4 = _view.findViewById(R.id.TV4);
			TextView ENTRY_TYPE = _view.findViewById(R.id.ENTRY_TYPE);
			TextView TV5 = _view.findViewById(R.id.TV5);
			TextView MAP = _view.findViewById(R.id.MAP);
			TextView TV6 = _view.findViewById(R.id.TV6);
			ImageView PRIZE = _view.findViewById(R.id.PRIZE);
			LinearLayout Progress_Bg = _view.findViewById(R.id.Progress_Bg);
			LinearLayout linear4 = _view.findViewById(R.id.linear4);
			ProgressBar Progress = _view.findViewById(R.id.Progress);
			LinearLayout Players_Need_Bg = _view.findViewById(R.id.Players_Need_Bg);
			TextView textview1 = _view.findViewById(R.id.textview1);
			TextView SOLD_JOIN = _view.findViewById(R.id.SOLD_JOIN);

			// Each text is set only when its key is present with a non-null value.
			if (_data.get(_position).containsKey("title") && _data.get(_position).get("title") != null) {
				TITLE.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("time") && _data.get(_position).get("time") != null) {
				TIME.setText(_data.get(_position).get("time").toString());
			}
			if (_data.get(_position).containsKey("prize") && _data.get(_position).get("prize") != null) {
				// Gson gives 1500.0 for a JSON 1500, and the cast to long drops the fraction,
				// giving "₹1500"; 99.9 would show "₹99".
				TOTAL_PRIZE.setText("₹".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("prize").toString())))));
			}
			if (_data.get(_position).containsKey("per_kill") && _data.get(_position).get("per_kill") != null) {
				PER_KILL.setText("₹".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("per_kill").toString())))));
			}
			if (_data.get(_position).containsKey("fee") && _data.get(_position).get("fee") != null) {
				ENTRY_FEE.setText("₹".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("fee").toString())))));
			}
			if (_data.get(_position).containsKey("match_type") && _data.get(_position).get("match_type") != null) {
				// toUpperCase() uses the device default locale.
				ENTRY_TYPE.setText(_data.get(_position).get("match_type").toString().toUpperCase());
			}
			if (_data.get(_position).containsKey("map") && _data.get(_position).get("map") != null) {
				MAP.setText(_data.get(_position).get("map").toString().toUpperCase());
			}
			// Both keys must be non-null. Example: 12.0 and 48.0 give "12/48", max 48,
			// progress 12; a non-numeric value is shown as it is.
			if (_data.get(_position).get("joined_slots") != null && _data.get(_position).get("total_slots") != null) {
				try {
					SOLD_JOIN.setText(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("joined_slots").toString()))).concat("/".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("total_slots").toString()))))));
					// The value goes through long, then String, then double, then int, so a
					// fractional total such as 48.9 sets a max of 48.
					Progress.setMax((int) Double.parseDouble(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("total_slots").toString())))));
					Progress.setProgress((int) Double.parseDouble(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("joined_slots").toString())))));
				} catch (Exception e) {
					// The fallback shows the raw values and leaves the progress bar as it was.
					SOLD_JOIN.setText(_data.get(_position).get("joined_slots") + "/" + _data.get(_position).get("total_slots"));
				}
			}
			// Clearing first stops a recycled row that has no banner from keeping the previous
			// row's image.
			Glide.with(getContext().getApplicationContext()).clear(imageview1);
			if (_data.get(_position).containsKey("match_banner") && _data.get(_position).get("match_banner") != null && !_data.get(_position).get("match_banner").toString().isEmpty()) {
				// Loading with the application context ties the request to the application
				// lifecycle, not to the fragment.
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("match_banner").toString())).into(imageview1);
			}
			imageview3.setImageResource(R.drawable.logo);
			// The stored theme string is read for every row, with "#DC143C" passed both as the
			// preference default and as the second argument.
			int _themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			// The field is typed ProgressBar; if the layout actually uses a SeekBar, its thumb is
			// tinted as well.
			if (Progress instanceof SeekBar) {
				Drawable _thumb = ((SeekBar) Progress).getThumb();
				if (_thumb != null) _thumb.setColorFilter(_themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			Drawable _pd = Progress.getProgressDrawable();
			if (_pd != null) {
				// Both a color filter and a tint list are applied to the progress drawable with
				// the same theme color.
				_pd.setColorFilter(_themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(ColorStateList.valueOf(_themeColor));
			}

			TOTAL_PRIZE.setTextColor(_themeColor);
			PER_KILL.setTextColor(_themeColor);
			ENTRY_FEE.setTextColor(_themeColor);
			ENTRY_TYPE.setTextColor(_themeColor);
			MAP.setTextColor(_themeColor);
			// MULTIPLY blends the theme color with the icon's own pixels, while the progress parts
			// use SRC_IN.
			PRIZE.setColorFilter(_themeColor, PorterDuff.Mode.MULTIPLY);
			cardview1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							info.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
							// The id is sent as text. A JSON number 5 arrives as Double and is
							// sent as "5.0", while a JSON string "5" is sent as "5".
							info.putExtra("id", _data.get(_position).get("id").toString());
							startActivity(info);
						}
					});
			// Opens a bottom sheet with this row's title, id and prize-pool text.
			linear12.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _v) {
							final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
							// The layout is inflated without a parent because setContentView
							// supplies the container.
							final View view = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
							dialog.setContentView(view);
							// The sheet container is made transparent so the rounded background
							// set on bg below can show through.
							dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
							CardView cardview1 = view.findViewById(R.id.cardview1);
							LinearLayout top = view.findViewById(R.id.top);
							LinearLayout bg = view.findViewById(R.id.bg);
							TextView t1 = view.findViewById(R.id.t1);
							TextView t2 = view.findViewById(R.id.t2);
							TextView h1 = view.findViewById(R.id.h1);
							// An anonymous GradientDrawable subclass with a helper that sets
							// radius and color and returns itself, so both fit in one expression;
							// setCornerRadius takes pixels.
							bg.setBackground(new GradientDrawable() {
								public GradientDrawable getIns(int a, int b) {
									this.setCornerRadius(a);
									this.setColor(b);
									return this;
								}
							}.getIns(20, 0xffffffff));
							// The same helper with a radius of 360 px rounds both ends of a short
							// bar.
							top.setBackground(new GradientDrawable() {
								public GradientDrawable getIns(int a, int b) {
									this.setCornerRadius(a);
									this.setColor(b);
									return this;
								}
							}.getIns(360, 0xffe0e0e0));
							if (cardview1 != null) {
								// Density is truncated to an int: at 2.75 it becomes 2, so the 20
								// radius becomes 40 px instead of 55.
								int _dp = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
								int c = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
								cardview1.setCardBackgroundColor(c);
								cardview1.setRadius(20 * _dp);
								cardview1.setCardElevation(4 * _dp);
								cardview1.setClickable(true);
							}
							try {
								// Title "Finals" with id 12.0 gives "Finals | Match #12". A
								// missing title or a non-numeric id throws, and the layout's own
								// text is kept.
								t1.setText(_data.get(_position).get("title").toString().concat(" | ").concat("Match #".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("id").toString()))))));
							} catch (Exception e) {}
							t1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
							h1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
							t2.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
							// prize_pool is shown raw, with no number formatting.
							if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
							// This cardview1 is the sheet's own card, not the row card of the same
							// name; tapping it closes the sheet.
							cardview1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					});

			return _view;
		}
	}

	/**
	 * Binds rows of R.layout.match_v2. Beyond the shared fields, it sets the join button's text
	 * and color from fee, slots_left and is_joined.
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
				_view = _inflater.inflate(R.layout.match_v2, _container, false);
			}

			LinearLayout linear1 = _view.findViewById(R.id.linear1);
			CardView cardview1 = _view.findViewById(R.id.cardview1);
			LinearLayout linear2 = _view.findViewById(R.id.linear2);
			ImageView image = _view.findViewById(R.id.image);
			LinearLayout linear3 = _view.findViewById(R.id.linear3);
			LinearLayout linear4 = _view.findViewById(R.id.linear4);
			LinearLayout linear5 = _view.findViewById(R.id.linear5);
			LinearLayout linear15 = _view.findViewById(R.id.linear15);
			CardView cardview2 = _view.findViewById(R.id.cardview2);
			CardView cardview3 = _view.findViewById(R.id.cardview3);
			TextView type = _view.findViewById(R.id.type);
			TextView map = _view.findViewById(R.id.map);
			ImageView imageview2 = _view.findViewById(R.id.imageview2);
			TextView name = _view.findViewById(R.id.name);
			LinearLayout bg1 = _view.findViewById(R.id.bg1);
			LinearLayout linear9 = _view.findViewById(R.id.linear9);
			LinearLayout bg4 = _view.findViewById(R.id.bg4);
			LinearLayout linear7 = _view.findViewById(R.id.linear7);
			LinearLayout bg2 = _view.findViewById(R.id.bg2);
			LinearLayout linear10 = _view.findViewById(R.id.linear10);
			LinearLayout bg3 = _view.findViewById(R.id.bg3);
			LinearLayout linear12 = _view.findViewById(R.id.linear12);
			TextView date = _view.findViewById(R.id.date);
			TextView time = _view.findViewById(R.id.time);
			TextView textview6 = _view.findViewById(R.id.textview6);
			LinearLayout linear14 = _view.findViewById(R.id.linear14);
			TextView prize_pool = _view.findViewById(R.id.prize_pool);
			ImageView imageview3 = _view.findViewById(R.id.imageview3);
			TextView textview8 = _view.findViewById(R.id.textview8);
			TextView Per_kill = _view.findViewById(R.id.Per_kill);
			LinearLayout linear16 = _view.findViewById(R.id.linear16);
			CardView cardview4 = _view.findViewById(R.id.cardview4);
			TextView SOLD_JOIN = _view.findViewById(R.id.SOLD_JOIN);
			ProgressBar Progress = _view.findViewById(R.id.Progress);
			LinearLayout linear17 = _view.findViewById(R.id.linear17);
			TextView join = _view.findViewById(R.id.join);

			if (_data.get(_position).containsKey("title") && _data.get(_position).get("title") != null) {
				name.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("time") && _data.get(_position).get("time") != null) {
				time.setText(_data.get(_position).get("time").toString());
			}
			// The date view always shows the fixed label "TIME"; the time value goes to the time
			// view.
			date.setText("TIME");
			if (_data.get(_position).containsKey("prize") && _data.get(_position).get("prize") != null) {
				prize_pool.setText("₹".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("prize").toString())))));
			}
			if (_data.get(_position).containsKey("per_kill") && _data.get(_position).get("per_kill") != null) {
				Per_kill.setText("₹".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("per_kill").toString())))));
			}
			if (_data.get(_position).containsKey("fee") && _data.get(_position).get("fee") != null) {
				// 50.0 gives "JOIN ₹50" and 0 gives "FREE"; 0.5 truncates to 0 and also shows
				// "FREE". A non-numeric fee is appended raw after "JOIN ₹".
				try {
					long _feeVal = (long) Double.parseDouble(_data.get(_position).get("fee").toString());
					if (_feeVal == 0) {
						join.setText("FREE");
					} else {
						join.setText("JOIN ₹" + _feeVal);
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
			// Only key presence is checked here. A null value throws inside the try, and the
			// fallback prints it as "null", for example "Spots: null/48".
			if (_data.get(_position).containsKey("joined_slots") && _data.get(_position).containsKey("total_slots")) {
				try {
					long _j = (long) Double.parseDouble(_data.get(_position).get("joined_slots").toString());
					long _t = (long) Double.parseDouble(_data.get(_position).get("total_slots").toString());
					// With 12 joined of 48: "Spots: 12/48 (36 Left)". With 50 of 48 the difference
					// is -2, which Math.max shows as "0 Left".
					long _s = _t - _j;
					SOLD_JOIN.setText("Spots: " + _j + "/" + _t + " (" + Math.max(0, _s) + " Left)");
					Progress.setMax((int) _t);
					Progress.setProgress((int) _j);
				} catch (Exception e) {
					SOLD_JOIN.setText("Spots: " + _data.get(_position).get("joined_slots") + "/" + _data.get(_position).get("total_slots"));
				}
			}
			Glide.with(getContext().getApplicationContext()).clear(image);
			if (_data.get(_position).containsKey("match_banner") && _data.get(_position).get("match_banner") != null && !_data.get(_position).get("match_banner").toString().isEmpty()) {
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("match_banner").toString())).into(image);
			}
			int _themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (Progress instanceof SeekBar) {
				Drawable _thumb = ((SeekBar) Progress).getThumb();
				if (_thumb != null) _thumb.setColorFilter(_themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			Drawable _pd = Progress.getProgressDrawable();
			if (_pd != null) {
				_pd.setColorFilter(_themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(ColorStateList.valueOf(_themeColor));
			}
			// Density is truncated to an int, as in the first adapter, so on fractional-density
			// screens the card sizes below come out smaller than the dp values.
			int _density = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
			if (imageview2 != null) {
				imageview2.setImageResource(R.drawable.logo);
				// The filter is cleared because a recycled row may reach this view with a filter
				// still set.
				imageview2.clearColorFilter();
			}
			if (imageview3 != null) imageview3.setColorFilter(_themeColor, PorterDuff.Mode.SRC_IN);
			// These colors are fixed signed ARGB ints and do not follow the theme.
			name.setTextColor(-15788246);
			date.setTextColor(-10193781);
			time.setTextColor(-15788246);
			textview6.setTextColor(_themeColor);
			prize_pool.setTextColor(_themeColor);
			textview8.setTextColor(-15293622);
			Per_kill.setTextColor(-15293622);
			join.setTextColor(Color.WHITE);
			SOLD_JOIN.setTextColor(-10193781);
			// Each card is styled only if the layout contains it.
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(_themeColor);
				cardview2.setRadius(8 * _density);
				cardview2.setCardElevation(0);
			}
			if (cardview3 != null) {
				cardview3.setCardBackgroundColor(-871426262);
				cardview3.setRadius(8 * _density);
				cardview3.setCardElevation(0);
			}
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(_themeColor);
				cardview4.setRadius(12 * _density);
				cardview4.setCardElevation(2 * _density);
				cardview4.setClickable(true);
			}
			// Same prize-pool sheet as in the first adapter, but it uses the theme color already
			// read for this row instead of reading the preference again.
			linear10.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _v) {
							final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
							final View view = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
							dialog.setContentView(view);
							dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
							CardView cardview1 = view.findViewById(R.id.cardview1);
							LinearLayout top = view.findViewById(R.id.top);
							LinearLayout bg = view.findViewById(R.id.bg);
							TextView t1 = view.findViewById(R.id.t1);
							TextView t2 = view.findViewById(R.id.t2);
							TextView h1 = view.findViewById(R.id.h1);
							bg.setBackground(new GradientDrawable() {
								public GradientDrawable getIns(int a, int b) {
									this.setCornerRadius(a);
									this.setColor(b);
									return this;
								}
							}.getIns(20, 0xffffffff));
							top.setBackground(new GradientDrawable() {
								public GradientDrawable getIns(int a, int b) {
									this.setCornerRadius(a);
									this.setColor(b);
									return this;
								}
							}.getIns(360, 0xffe0e0e0));
							try {
								t1.setText(_data.get(_position).get("title").toString().concat(" | ").concat("Match #".concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("id").toString()))))));
							} catch (Exception e) {}
							t1.setTextColor(_themeColor);
							h1.setTextColor(_themeColor);
							t2.setTextColor(_themeColor);
							if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
							if (cardview1 != null) {
								int _dp = (int)getContext().getApplicationContext().getResources().getDisplayMetrics().density;
								cardview1.setCardBackgroundColor(_themeColor);
								cardview1.setRadius(20 * _dp);
								cardview1.setCardElevation(4 * _dp);
								cardview1.setClickable(true);
							}
							cardview1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					});
			// Matches only when the value's text is exactly "0". A Gson numeric zero reads "0.0"
			// and was already set to FREE by the fee branch above.
			if (_data.get(_position).containsKey("fee") && String.valueOf(_data.get(_position).get("fee")).equals("0")) {
				join.setText("FREE");
			}
			// String.valueOf turns a missing key into "null", which is why the check below also
			// tests containsKey.
			String slotsLeftText = String.valueOf(_data.get(_position).get("slots_left"));
			// A slots_left of "0" (or a Gson numeric 0, "0.0") or any value with a minus sign
			// marks the match FULL, which overrides FREE and JOIN text.
			if (_data.get(_position).containsKey("slots_left") && (slotsLeftText.equals("0") || slotsLeftText.equals("0.0") || slotsLeftText.contains("-"))) {
				// Labels are applied in order FREE, then FULL, then JOINED, so the last one that
				// matches wins.
				join.setText("FULL");
				if (cardview4 != null) cardview4.setCardBackgroundColor(0xFF94A3B8);
			}
			// Boolean true or the string "true" in any case counts as joined, and JOINED overrides
			// FULL.
			if (_data.get(_position).containsKey("is_joined") && "true".equalsIgnoreCase(String.valueOf(_data.get(_position).get("is_joined")))) {
				join.setText("JOINED");
				if (cardview4 != null) cardview4.setCardBackgroundColor(0xFF10B981);
			} else if (cardview4 != null && !"FULL".equals(join.getText().toString())) {
				cardview4.setCardBackgroundColor(_themeColor);
			}
			// Shared by the row card and the join button. The id extra is added only when the key
			// exists, and any exception, such as a null id value, is swallowed so the tap does
			// nothing.
			View.OnClickListener _openMatch = new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							try {
								Intent intent = new Intent(getActivity(), MatchInfoActivity.class);
								if (_data.get(_position).containsKey("id")) {
									intent.putExtra("id", _data.get(_position).get("id").toString());
								}
								startActivity(intent);
							} catch (Exception e) {
							}
						}
					};
			// Both the card and the join button open the same match screen.
			cardview1.setOnClickListener(_openMatch);
			cardview4.setOnClickListener(_openMatch);

			return _view;
		}
	}
}
