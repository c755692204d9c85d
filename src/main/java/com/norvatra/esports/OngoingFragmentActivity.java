/*
 * Shows ongoing matches in one of two card layouts, choosing the layout from a server setting. On
 * view creation it reads app identity values and a base address from the "Api" preferences and
 * posts them to a UI-setting endpoint. That reply can hide the lists and stop there, or set the
 * layout version. Only after that reply, or its error, is the same parameter map posted to the
 * matches endpoint. The matches reply is parsed into maps, and renderMatches shows at most one
 * ListView with the adapter for that version; it hides both when the reply is empty, failed or
 * unparseable. Both adapters take the theme colour from the same preferences and open match
 * details or a prize-pool sheet when tapped.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class OngoingFragmentActivity extends Fragment {

	/**
	 * POST parameters built once in initializeLogic and sent unchanged with both the UI-setting
	 * request and the matches request.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * The last UI-setting reply, parsed by Gson into a map, so JSON numbers come out as Double and
	 * booleans as Boolean.
	 */
	private HashMap<String, Object> ui = new HashMap<>();

	private ArrayList<HashMap<String, Object>> match_data = new ArrayList<>();
	/**
	 * Layout version used by renderMatches. It stays "2.0" when the UI setting has no
	 * match_ui_version or its request fails.
	 */
	private String currentMatchUiVersion = "2.0";

	private ListView listview1;
	private ListView listview2;
	private RequestNetwork matches;
	private SharedPreferences Api;
	private RequestNetwork ui_setting;

	/**
	 * One Intent reused by every version-1 card click; each click sets its class and overwrites
	 * the "id" extra before starting it.
	 */
	private Intent info = new Intent();
	private RequestNetwork.RequestListener _ui_setting_request_listener;
	private RequestNetwork.RequestListener _matches_request_listener;

	@androidx.annotation.Nullable
	@Override
	public View onCreateView(
			@androidx.annotation.NonNull LayoutInflater inflater,
			@androidx.annotation.Nullable ViewGroup container,
			@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
		View _v = inflater.inflate(R.layout.ongoing_fragment, container, false);
		// Must run before initializeLogic, which uses the list views, preferences and request
		// objects assigned here.
		initialize(savedInstanceState, _v);
		try {
			// Any exception from Firebase initialisation is swallowed, so the fragment still sets
			// up its lists.
			com.google.firebase.FirebaseApp.initializeApp(getContext());
		} catch (Exception e) {
		}

		initializeLogic();
		return _v;
	}

	private void initialize(android.os.Bundle savedInstanceState, View _v) {
		listview1 = _v.findViewById(R.id.listview1);

		listview2 = _v.findViewById(R.id.listview2);

		matches = new RequestNetwork(getContext());
		// Preferences supply the base address under key "Api", the identity values sent as
		// parameters, and "theme_color". Endpoint paths are appended to the base with no
		// separator, so a stored base must end with a slash.
		Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
		ui_setting = new RequestNetwork(getContext());

		_ui_setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// The reply can arrive after the host activity is finishing or gone, so nothing is
				// touched in that case.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
					return;
				try {
					// A body without the substring "status" is not parsed; the code falls through
					// and still fetches matches with the current version.
					if (_param2 != null && _param2.contains("status")) {
						ui = new Gson().fromJson(_param2,
								new TypeToken<HashMap<String, Object>>() {
								}.getType());

						if (ui != null) {
							// A missing or null is_visible counts as visible.
							String isVisible = "true";
							if (ui.containsKey("is_visible") && ui.get("is_visible") != null) {
								isVisible = String.valueOf(ui.get("is_visible")).toLowerCase();
							}
							// The comparison is case-insensitive, so "FALSE" also hides the lists.
							// Gson turns a JSON false into "false" and a JSON number 0 into
							// "0.0", so a false, the string "0" or a number 0 matches here.
							if ("false".equals(isVisible) || "0".equals(isVisible) || "0.0".equals(isVisible)) {
								if (listview1 != null)
									listview1.setVisibility(View.GONE);
								if (listview2 != null)
									listview2.setVisibility(View.GONE);
								// This return also skips the matches request, so a hidden setting
								// leaves both lists hidden with no match data loaded.
								return;
							}
							if (ui.containsKey("match_ui_version") && ui.get("match_ui_version") != null) {
								// String.valueOf keeps a JSON string as it is, but a JSON number 2
								// arrives as Double and becomes "2.0".
								currentMatchUiVersion = String.valueOf(ui.get("match_ui_version"));
							}
						}
					}
				} catch (Exception e) {
				}

				// The matches request starts only here, after the version is known, so
				// renderMatches always sees the version from this reply. It also runs when parsing
				// above threw, since the catch is empty.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					matches.startRequestNetwork("POST",
							Api.getString("Api", "").concat("matches/get_matches.php"),
							"",
							_matches_request_listener);
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
					return;
				// On a UI-setting failure matches are still fetched and drawn with the default
				// "2.0" version.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					matches.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					matches.startRequestNetwork("POST",
							Api.getString("Api", "").concat("matches/get_matches.php"),
							"",
							_matches_request_listener);
				}
			}
		};

		_matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
					return;
				// A body lacking the substring "id" is treated as no matches. For example "[]"
				// hides both lists without parsing.
				if (_param2 == null || !_param2.contains("id")) {
					if (listview1 != null)
						listview1.setVisibility(View.GONE);
					if (listview2 != null)
						listview2.setVisibility(View.GONE);
					return;
				}
				try {
					// The reply must be a JSON array of objects; an object or malformed body
					// throws and is caught below, which hides both lists.
					match_data = new Gson()
							.fromJson(
									_param2,
									new TypeToken<ArrayList<HashMap<String, Object>>>() {
									}.getType());
					// Uses the version field as set by the earlier UI-setting reply.
					renderMatches(match_data, currentMatchUiVersion);
				} catch (Exception e) {
					if (listview1 != null)
						listview1.setVisibility(View.GONE);
					if (listview2 != null)
						listview2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Unlike the other callbacks, this one has no activity check; it only changes
				// visibility of the two views.
				if (listview1 != null)
					listview1.setVisibility(View.GONE);
				if (listview2 != null)
					listview2.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Shows one list and hides the other, or hides both for a null or empty list. A fresh adapter
	 * is created on every call, wrapping the given list itself.
	 */
	private void renderMatches(ArrayList<HashMap<String, Object>> list, String version) {
		if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
			return;
		if (list == null || list.isEmpty()) {
			if (listview1 != null)
				listview1.setVisibility(View.GONE);
			if (listview2 != null)
				listview2.setVisibility(View.GONE);
			return;
		}

		// The test is a substring match, so "2.0" and "2.1" pick the version-2 layout, as does
		// "1.2" or "12". A value such as "1.0" or "3" falls to the version-1 layout.
		if (version != null && (version.contains("2") || "2.0".equals(version))) {
			if (listview1 != null)
				listview1.setVisibility(View.GONE);
			if (listview2 != null) {
				// The adapter is set before the view is made visible, so the list never shows
				// empty rows from an earlier adapter.
				listview2.setAdapter(new Listview2Adapter(list));
				listview2.setVisibility(View.VISIBLE);
				((BaseAdapter) listview2.getAdapter()).notifyDataSetChanged();
			}
		} else {
			if (listview2 != null)
				listview2.setVisibility(View.GONE);
			if (listview1 != null) {
				listview1.setAdapter(new Listview1Adapter(list));
				listview1.setVisibility(View.VISIBLE);
				((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Starts the request chain. Both lists begin hidden and are only revealed by renderMatches
	 * after matches arrive.
	 */
	private void initializeLogic() {
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setScrollContainer(false);

		listview2.setVerticalScrollBarEnabled(false);
		listview2.setScrollContainer(false);

		listview1.setVisibility(View.GONE);
		listview2.setVisibility(View.GONE);
		// When the connectivity check fails no request is sent at all, so both lists stay hidden
		// until the view is created again.
		if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
			// Clearing first keeps the map to exactly these eight keys each time the view is
			// created.
			Data.clear();
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			// The preference key "mode_id" is sent under the parameter name "sub_mode_id".
			Data.put("sub_mode_id", Api.getString("mode_id", ""));
			Data.put("uid", Api.getString("uid", ""));
			// Defaults to "0" when the preference was never written.
			Data.put("only_joined", Api.getString("only_joined", "0"));
			// Fixed, so this fragment only asks for ongoing matches.
			Data.put("match_status", "ongoing");
			ui_setting.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			ui_setting.startRequestNetwork("POST",
					Api.getString("Api", "").concat("app_setting/get_match_ui_version.php"),
					"", _ui_setting_request_listener);
		}
	}

	/**
	 * Binds each match map to the version-1 row layout "match" and wires its card and prize-pool
	 * taps.
	 */
	public class Listview1Adapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> _data;

		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			return _data != null ? _data.size() : 0;
		}

		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}

		@Override
		public long getItemId(int _index) {
			// The row position is used as the id, so ids are not stable across a new list.
			return _index;
		}

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Falls back to the fragment's context when no parent is given.
			android.content.Context ctx = (_container != null ? _container.getContext()
					: OngoingFragmentActivity.this.getContext());
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View _view = _v;
			// A recycled row is reused as is, so every field set below overwrites what that row
			// showed before.
			if (_view == null) {
				_view = inflater.inflate(R.layout.match, _container, false);
			}

			final LinearLayout linear14 = _view.findViewById(R.id.linear14);
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout linear13 = _view.findViewById(R.id.linear13);
			final LinearLayout bg1 = _view.findViewById(R.id.BG1);
			final CardView cardview6 = _view.findViewById(R.id.cardview6);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final LinearLayout linear9 = _view.findViewById(R.id.linear9);
			final LinearLayout bg8 = _view.findViewById(R.id.BG8);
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

			if (_data.get(_position).containsKey("title")) {
				if (_data.get(_position).get("title") != null) {
					TITLE.setText(_data.get(_position).get("title").toString());
				}
			}
			if (_data.get(_position).containsKey("time")) {
				if (_data.get(_position).get("time") != null) {
					TIME.setText(_data.get(_position).get("time").toString());
				}
			}
			if (_data.get(_position).containsKey("prize")) {
				if (_data.get(_position).get("prize") != null) {
					// Gson gives numbers as Double, so 500 arrives as 500.0, parses to 500.0 and
					// is cast to long, giving "₹500". A fractional 99.9 is truncated to "₹99".
					TOTAL_PRIZE.setText("₹"
							.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("prize")
									.toString())))));
				}
			}
			if (_data.get(_position).containsKey("per_kill")) {
				if (_data.get(_position).get("per_kill") != null) {
					PER_KILL.setText("₹"
							.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("per_kill")
									.toString())))));
				}
			}
			if (_data.get(_position).containsKey("fee")) {
				if (_data.get(_position).get("fee") != null) {
					ENTRY_FEE.setText("₹"
							.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("fee")
									.toString())))));
				}
			}
			if (_data.get(_position).containsKey("match_type")) {
				if (_data.get(_position).get("match_type") != null) {
					// Upper-cased so "solo" shows as "SOLO"; the map name below is treated the
					// same way.
					ENTRY_TYPE.setText(_data.get(_position).get("match_type").toString().toUpperCase());
				}
			}
			if (_data.get(_position).containsKey("map")) {
				if (_data.get(_position).get("map") != null) {
					MAP.setText(_data.get(_position).get("map").toString().toUpperCase());
				}
			}
			// Both keys must hold non-null values. For example, joined 12 and total 48 show
			// "12/48", with the bar at 12 of 48; a non-numeric value is shown as it is.
			if (_data.get(_position).get("joined_slots") != null
					&& _data.get(_position).get("total_slots") != null) {
				try {
					SOLD_JOIN.setText(String.valueOf((long) (Double.parseDouble(_data.get(_position)
							.get("joined_slots").toString())))
							.concat("/"
									.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position)
											.get("total_slots").toString()))))));
					// Max is set before progress because ProgressBar clamps progress to the
					// current max. Joined 150 of 200 would otherwise be clamped to the default max
					// of 100. The value goes to long, then string, then double, then int, so 48.0
					// becomes 48.
					Progress.setMax((int) Double.parseDouble(
							String.valueOf((long) (Double.parseDouble(_data.get(_position).get("total_slots")
									.toString())))));
					Progress.setProgress((int) Double.parseDouble(
							String.valueOf((long) (Double.parseDouble(_data.get(_position).get("joined_slots")
									.toString())))));
				} catch (Exception e) {
					SOLD_JOIN.setText(_data.get(_position).get("joined_slots") + "/" + _data.get(_position).get("total_slots"));
				}
			}
			// Clearing first stops a reused ImageView from keeping the banner, or a pending load,
			// of the match it showed before.
			com.bumptech.glide.Glide.with(getContext().getApplicationContext()).clear(imageview1);
			if (_data.get(_position).containsKey("match_banner")) {
				if (_data.get(_position).get("match_banner") != null
						&& !_data.get(_position).get("match_banner").toString().isEmpty()) {
					com.bumptech.glide.Glide.with(getContext().getApplicationContext())
							.load(android.net.Uri
									.parse(_data.get(_position).get("match_banner").toString()))
							.into(imageview1);
				}
			}
			imageview3.setImageResource(R.drawable.logo);
			// The theme colour is read on every row bind, with "#DC143C" passed as both the
			// preference default and the parse fallback.
			int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			// The thumb is only tinted when the layout's bar is really a SeekBar.
			if (Progress instanceof android.widget.SeekBar) {
				android.graphics.drawable.Drawable thumb = ((android.widget.SeekBar) Progress).getThumb();
				if (thumb != null)
					thumb.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			android.graphics.drawable.Drawable progD = Progress.getProgressDrawable();
			if (progD != null) {
				// Both a colour filter and a tint list are applied to the progress drawable, so
				// either mechanism shows the theme colour.
				progD.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(android.content.res.ColorStateList.valueOf(themeColor));
			}
			TOTAL_PRIZE.setTextColor(themeColor);
			PER_KILL.setTextColor(themeColor);
			ENTRY_FEE.setTextColor(themeColor);
			ENTRY_TYPE.setTextColor(themeColor);
			MAP.setTextColor(themeColor);
			// MULTIPLY tints the prize icon while keeping its shading, unlike SRC_IN on the bar.
			PRIZE.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			cardview1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					info.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					// The id is passed as its toString form, so a JSON number 17 arrives as "17.0"
					// while a JSON string is passed unchanged.
					info.putExtra("id", _data.get(_position).get("id").toString());
					startActivity(info);
				}
			});

			// Tapping this area opens a bottom sheet with the match title, its id and the
			// prize_pool text.
			linear12.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// requireContext throws if the fragment is no longer attached when the tap is
					// handled.
					final BottomSheetDialog sheetDialog = new BottomSheetDialog(requireContext());
					View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
					sheetDialog.setContentView(bottomSheetView);

					// The sheet container is made transparent so the rounded background set on bg
					// below shows its corners.
					sheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet)
							.setBackgroundResource(android.R.color.transparent);
					CardView cardview1 = bottomSheetView.findViewById(R.id.cardview1);
					LinearLayout top = bottomSheetView.findViewById(R.id.top);
					LinearLayout bg = bottomSheetView.findViewById(R.id.bg);
					TextView t1 = bottomSheetView.findViewById(R.id.t1);
					TextView t2 = bottomSheetView.findViewById(R.id.t2);
					TextView h1 = bottomSheetView.findViewById(R.id.h1);

					// The anonymous subclass lets radius and colour be set in one expression: a
					// white panel with a 20-pixel corner radius.
					android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable() {
						public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(20, 0xFFFFFFFF);
					bg.setBackground(GG);
					// A radius of 360 on a small view gives a fully rounded grey handle.
					android.graphics.drawable.GradientDrawable GG1 = new android.graphics.drawable.GradientDrawable() {
						public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(360, 0xFFE0E0E0);
					top.setBackground(GG1);

					int themeColor1 = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
					// Density is truncated to int, so 2.75 becomes 2 and the 20 below becomes a
					// 40-pixel radius.
					int density1 = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
					if (cardview1 != null) {
						cardview1.setCardBackgroundColor(themeColor1);
						cardview1.setRadius(density1 * 20);
						cardview1.setCardElevation(density1 * 4);
						cardview1.setClickable(true);
					}
					// Title "Solo" with id 17 shows "Solo | Match #17". A null title or a
					// non-numeric id leaves the layout's text.
					try {
						// Title "Solo" with id 17.0 gives "Solo | Match #17". Any failure leaves
						// t1 with the layout's text.
						t1.setText(_data.get(_position).get("title").toString().concat(" | ").concat("Match #"
								.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("id")
										.toString()))))));
					} catch (Exception e) {}

					t1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					h1.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					t2.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
					// prize_pool is shown as raw text; when it is null the layout's default stays.
					if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
					// The themed card inside the sheet acts as its close button.
					cardview1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							sheetDialog.dismiss();
						}
					});
					sheetDialog.show();

				}
			});
			return _view;
		}
	}

	/**
	 * Binds each match map to the version-2 row layout "match_v2". It adds a join button whose
	 * text and colour reflect fee, free spots and the user's join state.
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
			android.content.Context ctx = (_container != null ? _container.getContext()
					: OngoingFragmentActivity.this.getContext());
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View _view = _v;
			if (_view == null) {
				_view = inflater.inflate(R.layout.match_v2, _container, false);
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

			if (_data.get(_position).containsKey("title")) {
				if (_data.get(_position).get("title") != null) {
					name.setText(_data.get(_position).get("title").toString());
				}
			}
			if (_data.get(_position).containsKey("time")) {
				if (_data.get(_position).get("time") != null) {
					time.setText(_data.get(_position).get("time").toString());
				}
			}
			// The label is fixed, while the time value above comes from the data.
			date.setText("TIME");
			if (_data.get(_position).containsKey("prize")) {
				if (_data.get(_position).get("prize") != null) {
					prize_pool.setText("₹"
							.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("prize")
									.toString())))));
				}
			}
			if (_data.get(_position).containsKey("per_kill")) {
				if (_data.get(_position).get("per_kill") != null) {
					Per_kill.setText("₹"
							.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("per_kill")
									.toString())))));
				}
			}
			if (_data.get(_position).containsKey("fee")) {
				if (_data.get(_position).get("fee") != null) {
					try {
						// Fee 0.0 gives "FREE", 50 gives "JOIN ₹50", and 49.5 is truncated to
						// "JOIN ₹49". A non-numeric fee such as "abc" falls to the catch and shows
						// "JOIN ₹abc".
						long feeVal = (long) Double.parseDouble(_data.get(_position).get("fee").toString());
						if (feeVal == 0)
							join.setText("FREE");
						else
							join.setText("JOIN ₹" + feeVal);
					} catch (Exception e) {
						join.setText("JOIN ₹".concat(_data.get(_position).get("fee").toString()));
					}
				}
			}
			if (_data.get(_position).containsKey("match_type")) {
				if (_data.get(_position).get("match_type") != null) {
					type.setText(_data.get(_position).get("match_type").toString().toUpperCase());
				}
			}
			if (_data.get(_position).containsKey("map")) {
				if (_data.get(_position).get("map") != null) {
					map.setText(_data.get(_position).get("map").toString().toUpperCase());
				}
			}
			// Only key presence is checked here; the values are parsed inside the try.
			if (_data.get(_position).containsKey("joined_slots")
					&& _data.get(_position).containsKey("total_slots")) {
				try {
					long joinedInt = (long) Double.parseDouble(_data.get(_position).get("joined_slots").toString());
					long totalInt = (long) Double.parseDouble(_data.get(_position).get("total_slots").toString());
					long leftInt = totalInt - joinedInt;
					// Joined 12 of 48 shows "Spots: 12/48 (36 Left)". Joined 50 of 48 gives -2,
					// which Math.max shows as "0 Left".
					SOLD_JOIN.setText("Spots: " + joinedInt + "/" + totalInt + " (" + Math.max(0, leftInt) + " Left)");
					// Max is set before progress so the progress is not clamped against the old
					// max.
					Progress.setMax((int) totalInt);
					Progress.setProgress((int) joinedInt);
				} catch (Exception e) {
					SOLD_JOIN.setText("Spots: " + _data.get(_position).get("joined_slots")
							+ "/" + _data.get(_position).get("total_slots"));
				}
			}
			// Clears the previous banner or pending load on a reused row before loading this
			// match's banner.
			com.bumptech.glide.Glide.with(getContext().getApplicationContext()).clear(image);
			if (_data.get(_position).containsKey("match_banner")) {
				if (_data.get(_position).get("match_banner") != null
						&& !_data.get(_position).get("match_banner").toString().isEmpty()) {
					com.bumptech.glide.Glide.with(getContext().getApplicationContext())
							.load(android.net.Uri
									.parse(_data.get(_position).get("match_banner").toString()))
							.into(image);
				}
			}

			int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (Progress instanceof android.widget.SeekBar) {
				android.graphics.drawable.Drawable thumb = ((android.widget.SeekBar) Progress).getThumb();
				if (thumb != null)
					thumb.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			android.graphics.drawable.Drawable progD = Progress.getProgressDrawable();
			if (progD != null) {
				progD.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
				Progress.setProgressTintList(android.content.res.ColorStateList.valueOf(themeColor));
			}

			// Truncated density, used to scale the card radii and elevations set below.
			int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;

			if (imageview2 != null) {
				imageview2.setImageResource(R.drawable.logo);
				// The logo is shown without tint, and any filter left from an earlier bind is
				// removed.
				imageview2.clearColorFilter();
			}
			if (imageview3 != null) {
				imageview3.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}

			// These text colours are fixed, not themed; only textview6 and prize_pool follow the
			// theme colour.
			name.setTextColor(0xFF0F172A);
			date.setTextColor(0xFF64748B); // #64748B
			time.setTextColor(0xFF0F172A);
			textview6.setTextColor(themeColor);

			prize_pool.setTextColor(themeColor);
			// Per-kill text and its label use a fixed green.
			textview8.setTextColor(0xFF16A34A);
			Per_kill.setTextColor(0xFF16A34A);
			join.setTextColor(0xFFFFFFFF);
			SOLD_JOIN.setTextColor(0xFF64748B);

			// Each card is null-checked, so a layout lacking one of them still binds the rest.
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(themeColor);
				cardview2.setRadius(density * 8);
				cardview2.setCardElevation(0);
			}

			if (cardview3 != null) {
				cardview3.setCardBackgroundColor(0xCC0F172A); // #CC0F172A
				cardview3.setRadius(density * 8);
				cardview3.setCardElevation(0);
			}

			// This card is the join button; its background is changed again below for full or
			// joined matches.
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(themeColor);
				cardview4.setRadius(density * 12);
				cardview4.setCardElevation(density * 2);
				cardview4.setClickable(true);
			}

			// Opens the same prize-pool sheet as the version-1 row, coloured with this row's
			// themeColor.
			linear10.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					final BottomSheetDialog sheetDialog = new BottomSheetDialog(requireContext());
					View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.prize_pool, null);
					sheetDialog.setContentView(bottomSheetView);

					sheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet)
							.setBackgroundResource(android.R.color.transparent);
					CardView cardview1 = bottomSheetView.findViewById(R.id.cardview1);
					LinearLayout top = bottomSheetView.findViewById(R.id.top);
					LinearLayout bg = bottomSheetView.findViewById(R.id.bg);
					TextView t1 = bottomSheetView.findViewById(R.id.t1);
					TextView t2 = bottomSheetView.findViewById(R.id.t2);
					TextView h1 = bottomSheetView.findViewById(R.id.h1);

					android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable() {
						public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(20, 0xFFFFFFFF);
					bg.setBackground(GG);
					android.graphics.drawable.GradientDrawable GG1 = new android.graphics.drawable.GradientDrawable() {
						public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(360, 0xFFE0E0E0);
					top.setBackground(GG1);

					// Declared inside the click handler, so it hides the row-level density of the
					// same value.
					int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
					if (cardview1 != null) {
						cardview1.setCardBackgroundColor(themeColor);
						cardview1.setRadius(density * 20);
						cardview1.setCardElevation(density * 4);
						cardview1.setClickable(true);
					}
					// For example "Duo" with id 3.0 gives "Duo | Match #3"; any failure leaves the
					// layout text.
					try {
						t1.setText(_data.get(_position).get("title").toString().concat(" | ").concat("Match #"
								.concat(String.valueOf((long) (Double.parseDouble(_data.get(_position).get("id")
										.toString()))))));
					} catch (Exception e) {}

					t1.setTextColor(themeColor);
					h1.setTextColor(themeColor);
					t2.setTextColor(themeColor);
					if (_data.get(_position).get("prize_pool") != null) t2.setText(_data.get(_position).get("prize_pool").toString());
					cardview1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							sheetDialog.dismiss();
						}
					});
					sheetDialog.show();

				}
			});

			// If fee is 0 show FREE
			if (_data.get(_position).containsKey("fee") && String.valueOf(_data.get(_position).get("fee")).equals("0")) {
				// Matches only the exact text "0", such as a JSON string "0"; a Gson number 0
				// reads "0.0" and is handled by the numeric branch above.
				join.setText("FREE");
			}
			
			// A missing key gives the text "null", which is why the check below also requires
			// containsKey.
			String slotsLeftText = String.valueOf(_data.get(_position).get("slots_left"));
			// Override if full
			if (_data.get(_position).containsKey("slots_left") && (slotsLeftText.equals("0") || slotsLeftText.equals("0.0") || slotsLeftText.contains("-"))) {
				// Any slots_left of "0" (a Gson number 0 reads "0.0"), or any value containing
				// "-", means FULL. This runs after the fee text, so FULL replaces FREE or JOIN.
				join.setText("FULL");
				// The grey background marks a full match; the else branch further down keeps it by
				// testing for "FULL".
				if (cardview4 != null)
					cardview4.setCardBackgroundColor(0xFF94A3B8);
			}
			// Override if joined
			if (_data.get(_position).containsKey("is_joined") && "true".equalsIgnoreCase(String.valueOf(_data.get(_position).get("is_joined")))) {
				// Runs last, so JOINED replaces FULL, FREE or JOIN. It accepts a JSON true or the
				// text "true" in any case, but not "1".
				join.setText("JOINED");
				if (cardview4 != null)
					cardview4.setCardBackgroundColor(0xFF10B981); 
			} else if (cardview4 != null && !"FULL".equals(join.getText().toString())) {
				cardview4.setCardBackgroundColor(themeColor);
			}

			// One listener serves the card and the join button. It adds "id" only when that key
			// exists, and any failure to start the activity is swallowed.
			android.view.View.OnClickListener launchDetailsListener = new android.view.View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					try {
						android.content.Intent intent = new android.content.Intent(getActivity(), MatchInfoActivity.class);
						if (_data.get(_position).containsKey("id")) {
							intent.putExtra("id", _data.get(_position).get("id").toString());
						}
						startActivity(intent);
					} catch (Exception e) {}
				}
			};
			// Both the card and the join button open the match details
			cardview1.setOnClickListener(launchDetailsListener);
			// This replaces any click listener the join card had, so the join button opens details
			// rather than joining directly.
			cardview4.setOnClickListener(launchDetailsListener);
			return _view;
		}
	}
}
