/*
 * Builds the app's home screen. On creation it hides every dynamic section and themes the fixed
 * views from the stored theme colour. If the device is connected, it posts one shared identity map
 * to four settings endpoints and a user-info endpoint. Each settings listener starts a follow-up
 * data request for announcements, sliders, game modes or home actions, and the data listeners
 * parse JSON lists into maps, give them to the inner pager and list adapters, and reveal the
 * matching view. Announcement and slider pagers advance every four seconds through TimerTasks on
 * one shared Timer; taps open activities, links or a support bottom sheet.
 */
package com.norvatra.esports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeViewFragmentActivity extends Fragment {

	
	/**
	 * Single Timer shared by the announcement and slider rotation tasks. It is cancelled only in
	 * onDestroy, after which it accepts no new tasks.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Request parameters filled once in initializeLogic and reused by every first-stage and
	 * follow-up request. Follow-up requests read it inside listeners, so it must be filled before
	 * the first requests start.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	private HashMap<String, Object> announcement_setting_data = new HashMap<>();
	/**
	 * Next page index for whichever announcement pager is rotating. It is kept as a double and
	 * cast to int when passed to setCurrentItem.
	 */
	private double Check_Announcement_Slider = 0;
	private HashMap<String, Object> Slider_Setting = new HashMap<>();
	/**
	 * Next page index for the slider pager viewpager2, cast to int when applied.
	 */
	private double Check_Slider_Status = 0;
	private HashMap<String, Object> mod_setting = new HashMap<>();
	private HashMap<String, Object> button_setting = new HashMap<>();
	private HashMap<String, Object> user_data = new HashMap<>();
	/**
	 * Selects the announcement layout. It stays "4" unless the version response reports status
	 * success, and it is read only by the announcement data listener. That request is started from
	 * the version listener, so the version is already settled when the data arrives.
	 */
	private String activeAnnouncementUiVer = "4";
	
	/**
	 * Announcement items. Viewpager3Adapter and Viewpager1Adapter index this field directly
	 * instead of their own _data, so it must stay the same list they were built with.
	 */
	private ArrayList<HashMap<String, Object>> slider_data = new ArrayList<>();
	/**
	 * Slider items for viewpager2. Viewpager2Adapter and its click handler read this field by page
	 * position.
	 */
	private ArrayList<HashMap<String, Object>> get_slider_data = new ArrayList<>();
	/**
	 * Game mode items. Recyclerview1Adapter binds and handles clicks from this field, while its
	 * item count comes from its own _data.
	 */
	private ArrayList<HashMap<String, Object>> game_modes_data = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> home_actions_data = new ArrayList<>();
	
	private LinearLayout linear17;
	private LinearLayout linear16;
	private RelativeLayout relativelayout3;
	private CardView cardview3;
	private TextView textview2;
	private CardView cardview2;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;
	private LinearLayout linear5;
	private TextView textview3;
	private NestedScrollView vscroll1;
	private LinearLayout linear18;
	private CardView cardview1;
	private CardView cardview4;
	private ViewPager viewpager3;
	private ViewPager viewpager1;
	private ViewPager viewpager2;
	private RecyclerView recyclerview2;
	private TextView textview8;
	private RecyclerView recyclerview1;
	private LinearLayout linear2;
	private TextView textview6;
	private TextView textview7;
	private LinearLayout linear3;
	private ImageView imageview1;
	private TextView textview4;
	/**
	 * Rotation task for the visible announcement pager. Each new announcement response cancels the
	 * previous task before creating a replacement.
	 */
	private TimerTask clock;
	/**
	 * Rotation task for the slider pager, replaced the same way each time slider data arrives.
	 */
	private TimerTask time;
	
	/**
	 * Preferences holding the base address under key "Api", the theme colour, identity values sent
	 * with each request, and support contact details.
	 */
	private SharedPreferences Api;
	private RequestNetwork announcement_setting_check;
	private RequestNetwork announcement_data_get;
	private RequestNetwork slider_data_get;
	private RequestNetwork slider_setting;
	private RequestNetwork game_mod;
	private RequestNetwork get_mod_config;
	private RequestNetwork home_actions;
	private RequestNetwork get_button_config;
	private RequestNetwork user;
	
	/**
	 * Intent objects shared across clicks. url has its action and data overwritten on every link
	 * tap, and app has its target class overwritten before each start.
	 */
	private Intent game = new Intent();
	private Intent url = new Intent();
	private Intent app = new Intent();
	private Intent action = new Intent();
	
	private RequestNetwork.RequestListener _announcement_setting_check_request_listener;
	private RequestNetwork.RequestListener _announcement_data_get_request_listener;
	private RequestNetwork.RequestListener _slider_setting_request_listener;
	private RequestNetwork.RequestListener _slider_data_get_request_listener;
	private RequestNetwork.RequestListener _get_mod_config_request_listener;
	private RequestNetwork.RequestListener _game_mod_request_listener;
	private RequestNetwork.RequestListener _get_button_config_request_listener;
	private RequestNetwork.RequestListener _home_actions_request_listener;
	private RequestNetwork.RequestListener _user_request_listener;
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View _v = _inflater.inflate(R.layout.home_view_fragment, _container, false);
		// initialize must run before initializeLogic: it creates the RequestNetwork objects and
		// listener fields that initializeLogic passes to the first requests, and those would
		// otherwise still be null.
		initialize(_savedInstanceState, _v);
		// Any exception from Firebase setup is swallowed so the view is still returned and the
		// home requests still start.
		try {
			FirebaseApp.initializeApp(getContext());
		}
		catch (Exception e) {
			
		}
		initializeLogic();
		return _v;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear17 = _view.findViewById(R.id.linear17);
		linear16 = _view.findViewById(R.id.linear16);
		relativelayout3 = _view.findViewById(R.id.relativelayout3);
		cardview3 = _view.findViewById(R.id.cardview3);
		textview2 = _view.findViewById(R.id.textview2);
		cardview2 = _view.findViewById(R.id.cardview2);
		imageview4 = _view.findViewById(R.id.imageview4);
		imageview5 = _view.findViewById(R.id.imageview5);
		imageview6 = _view.findViewById(R.id.imageview6);
		linear5 = _view.findViewById(R.id.linear5);
		textview3 = _view.findViewById(R.id.textview3);
		vscroll1 = _view.findViewById(R.id.vscroll1);
		linear18 = _view.findViewById(R.id.linear18);
		cardview1 = _view.findViewById(R.id.cardview1);
		cardview4 = _view.findViewById(R.id.cardview4);
		viewpager3 = _view.findViewById(R.id.viewpager3);
		viewpager1 = _view.findViewById(R.id.viewpager1);
		viewpager2 = _view.findViewById(R.id.viewpager2);
		recyclerview2 = _view.findViewById(R.id.recyclerview2);
		textview8 = _view.findViewById(R.id.textview8);
		recyclerview1 = _view.findViewById(R.id.recyclerview1);
		linear2 = _view.findViewById(R.id.linear2);
		textview6 = _view.findViewById(R.id.textview6);
		textview7 = _view.findViewById(R.id.textview7);
		linear3 = _view.findViewById(R.id.linear3);
		imageview1 = _view.findViewById(R.id.imageview1);
		textview4 = _view.findViewById(R.id.textview4);
		Api = getContext().getSharedPreferences("Api", Context.MODE_PRIVATE);
		announcement_setting_check = new RequestNetwork(getContext());
		announcement_data_get = new RequestNetwork(getContext());
		slider_data_get = new RequestNetwork(getContext());
		slider_setting = new RequestNetwork(getContext());
		game_mod = new RequestNetwork(getContext());
		get_mod_config = new RequestNetwork(getContext());
		home_actions = new RequestNetwork(getContext());
		get_button_config = new RequestNetwork(getContext());
		user = new RequestNetwork(getContext());
		
		// Opens WalletActivity by retargeting the shared app Intent. setClass replaces any earlier
		// target, so reusing the object is harmless here.
		cardview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				app.setClass(getContext().getApplicationContext(), WalletActivity.class);
				startActivity(app);
			}
		});
		
		// Three entry points open the same support sheet: this icon, the direct support card and
		// the floating button. The last two are null-checked because findViewById returns null
		// when the id is absent from the inflated view.
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				showSupportHelpdeskBottomSheet();
			}
		});

		// Direct support card
		View directSupportCard = _view.findViewById(R.id.card_direct_support);
		if (directSupportCard != null) {
			directSupportCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSupportHelpdeskBottomSheet();
				}
			});
		}

		// Floating support button
		CardView fabLiveSupport = _view.findViewById(R.id.fab_live_support);
		if (fabLiveSupport != null) {
			// The floating button takes the stored theme colour, with the same default string
			// given both as preference default and as fallback.
			fabLiveSupport.setCardBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
			fabLiveSupport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSupportHelpdeskBottomSheet();
				}
			});
		}

		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				app.setClass(getContext().getApplicationContext(), LeaderboardActivity.class);
				startActivity(app);
			}
		});
		
		// Stage one of the announcement chain. Whatever the version parsing yields, the
		// announcement data request is started afterwards when connected; only the layout choice
		// can change.
		_announcement_setting_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// When the response is blank, the literal "null", or lacks "status",
				// activeAnnouncementUiVer keeps its current value, initially "4".
				if (!_responseIsValid(_param2) || !_param2.contains("status")) {
					// Defensive: only parse if response has status
				} else {
				// Read ui_version defensively: if ui_version missing, default ver=4
				try {
					announcement_setting_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A JSON number such as 3 is parsed by Gson as a Double and becomes "3.0"
					// here, which still matches the startsWith test later. A key present with a
					// null value yields "null", which routes to the single-card layout.
					if (announcement_setting_data != null && "success".equals(String.valueOf(announcement_setting_data.get("status")))) {
						activeAnnouncementUiVer = announcement_setting_data.containsKey("ui_version") ? String.valueOf(announcement_setting_data.get("ui_version")) : "4";
					}
				} catch (Exception ignored) {}
				}
				// Stage two starts with the same Data map, and its result goes to the announcement
				// data listener.
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					announcement_data_get.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					announcement_data_get.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_announcement.php"), "", _announcement_data_get_request_listener);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Even if the version check fails, still fetch announcement data
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					announcement_data_get.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					announcement_data_get.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_announcement.php"), "", _announcement_data_get_request_listener);
				}
			}
		};
		
		_announcement_data_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Returns early if the hosting activity is gone, so no views of a dead fragment
				// are touched.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive null/empty parse
				if (_param2 == null || !_param2.contains("id")) {
					_hideAllAnnouncements();
					return;
				}
				try {
					slider_data.clear();
					// Gson returns a new list that replaces the field. The adapters built below
					// read this new list by position.
					slider_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
					if (slider_data == null || slider_data.isEmpty()) {
						_hideAllAnnouncements();
						return;
					}
				// ver=3 uses viewpager3, ver=4 uses viewpager1, other versions use the single cardview4
				if (activeAnnouncementUiVer.startsWith("3")) {
					if (viewpager3 != null) {
						viewpager3.setAdapter(new Viewpager3Adapter(slider_data));
						viewpager3.setVisibility(View.VISIBLE);
					}
					if (cardview1 != null) cardview1.setVisibility(View.GONE);
					if (cardview4 != null) cardview4.setVisibility(View.GONE);
					if (viewpager1 != null) viewpager1.setVisibility(View.GONE);
					// Cancelling the old task stops two tasks from both advancing the pager when
					// announcements are loaded again.
					if (clock != null) {
						try {
							clock.cancel();
						}
						catch (Exception ignored) {}
					}
					clock = new TimerTask() {
							@Override
							public void run() {
								// Safety guard for non-attached fragment
								if (getActivity() == null) return;
								// TimerTask runs on the Timer's background thread, so the page
								// change is posted to the main thread, where ViewPager must be
								// changed.
								getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (viewpager3 != null && slider_data != null && slider_data.size() > 0) {
												// Wraps to the first page: on page 2 of 3 items, (2
												// + 1) % 3 gives 0.
												Check_Announcement_Slider = (viewpager3.getCurrentItem() + 1) % slider_data.size();
												viewpager3.setCurrentItem((int) Check_Announcement_Slider);
											}
										}
									});
							}
						};
				} else if (!activeAnnouncementUiVer.startsWith("4")) {
					// Single CardView announcement. Bind first item if exists.
				if (cardview4 != null) {
					// Only item 0 is bound; the title goes to textview4 and the description to
					// textview7, and any further items are not shown.
					if (slider_data.get(0).containsKey("title") && textview4 != null) {
						textview4.setText(String.valueOf(slider_data.get(0).get("title")));
					}
					if (slider_data.get(0).containsKey("description") && textview7 != null) {
				        textview7.setText(String.valueOf(slider_data.get(0).get("description")));
			        }
					cardview4.setVisibility(View.VISIBLE);
				}
				if (cardview1 != null) cardview1.setVisibility(View.GONE);
				if (viewpager3 != null) viewpager3.setVisibility(View.GONE);
					if (viewpager1 != null) viewpager1.setVisibility(View.GONE);
					// Returning here skips the scheduling below, because the single card has
					// nothing to rotate.
					return;
				} else {
					 if (viewpager3 != null) viewpager3.setVisibility(View.GONE);
					 if (viewpager1 != null) {
						 viewpager1.setAdapter(new Viewpager1Adapter(slider_data));
						 viewpager1.setVisibility(View.VISIBLE);
					 }
					 if (cardview1 != null) cardview1.setVisibility(View.GONE);
					 if (cardview4 != null) cardview4.setVisibility(View.GONE);
					 if (clock != null) {
						 try {
							 clock.cancel();
						 }
						 catch (Exception ignored) {}
					 }
					 // Same rotation as the version 3 task, but driving viewpager1.
					 clock = new TimerTask() {
						 @Override
						 public void run() {
							 if (getActivity() == null) return;
							 getActivity().runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 if (viewpager1 != null && slider_data != null && slider_data.size() > 0) {
											Check_Announcement_Slider = (viewpager1.getCurrentItem() + 1) % slider_data.size();
										viewpager1.setCurrentItem((int) Check_Announcement_Slider);
									 }
								 }
							 });
						 }
					 };
				}
				} catch (Exception ignored) {
					_hideAllAnnouncements();
					return;
				}
				try {
					// First advance after 4 seconds, then every 4 seconds. Timer throws
					// IllegalStateException if the task was already cancelled or the Timer has
					// been cancelled; the empty catch drops it.
					_timer.scheduleAtFixedRate(clock, 4000, 4000);
				} catch (Exception ignored) {}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A failed data request hides all announcement views. There is no activity check
				// here, only view null checks.
				_hideAllAnnouncements();
			}
		};
		
		// Stage one of the slider chain. The slider is hidden and the chain stops only when
		// is_slider_enabled is present and is neither "true" in any case nor "1". For example
		// "false" or "0" hide it, while "TRUE" or a missing key go on to fetch.
		_slider_setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				try {
					// Without "success", Slider_Setting keeps its previous value, initially an
					// empty map, so Viewpager2Adapter later finds no slider_version and leaves the
					// pages unbound.
					if (_param2 != null && _param2.contains("success")) {
						Slider_Setting = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (Slider_Setting != null && Slider_Setting.containsKey("is_slider_enabled") && !"true".equalsIgnoreCase(String.valueOf(Slider_Setting.get("is_slider_enabled")))) {
							if (!"1".equals(String.valueOf(Slider_Setting.get("is_slider_enabled")))) {
								if (viewpager2 != null) viewpager2.setVisibility(View.GONE);
								return;
							}
						}
					}
				} catch (Exception ignored) {}
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					slider_data_get.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					slider_data_get.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_sliders.php"), "", _slider_data_get_request_listener);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A failed settings request still fetches the slider data, as with announcements.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					slider_data_get.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					slider_data_get.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_sliders.php"), "", _slider_data_get_request_listener);
				}
			}
		};
		
		_slider_data_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				if (_param2 == null || !_param2.contains("id")) {
					if (viewpager2 != null) viewpager2.setVisibility(View.GONE);
					return;
				}
				try {
					get_slider_data.clear();
					get_slider_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
					if (get_slider_data == null || get_slider_data.isEmpty()) {
						if (viewpager2 != null) viewpager2.setVisibility(View.GONE);
						return;
					}
					if (viewpager2 != null) {
						// The adapter is built with the new list, and Viewpager2Adapter also reads
						// get_slider_data, which is the same object here.
						viewpager2.setAdapter(new Viewpager2Adapter(get_slider_data));
						viewpager2.setVisibility(View.VISIBLE);
					}
					// Cancel the previous slider task before creating another, so only one task
					// advances viewpager2.
					if (time != null) {
						try {
							time.cancel();
						}
						catch (Exception ignored) {}
					}
					time = new TimerTask() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (viewpager2 != null && get_slider_data != null && get_slider_data.size() > 0) {
												// Wraps after the last page: on page 4 of 5 items
												// the value becomes 5, which is not below 5, so it
												// resets to 0.
												Check_Slider_Status = viewpager2.getCurrentItem() + 1;
												if (Check_Slider_Status >= get_slider_data.size()) {
													Check_Slider_Status = 0;
												}
												viewpager2.setCurrentItem((int) Check_Slider_Status);
											}
										}
									});
							}
						};
				} catch (Exception ignored) {
					if (viewpager2 != null) viewpager2.setVisibility(View.GONE);
					return;
				}
				try {
					// Same schedule as announcements; a cancelled task or Timer raises
					// IllegalStateException, which is swallowed.
					_timer.scheduleAtFixedRate(time, 4000, 4000);
				} catch (Exception ignored) {}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A failed slider request leaves only the hidden slider, with no retry.
				if (viewpager2 != null) viewpager2.setVisibility(View.GONE);
			}
		};
		
		// Stage one of the game-mode chain. It uses the same enable rule as the slider, on
		// is_active: when disabled, both the grid and its heading textview8 are hidden and no list
		// is fetched.
		_get_mod_config_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				try {
					if (_param2 != null && _param2.contains("status")) {
						mod_setting = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (mod_setting != null && mod_setting.containsKey("is_active") && !"true".equalsIgnoreCase(String.valueOf(mod_setting.get("is_active")))) {
							if (!"1".equals(String.valueOf(mod_setting.get("is_active")))) {
								if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
								if (textview8 != null) textview8.setVisibility(View.GONE);
								return;
							}
						}
					}
				} catch (Exception ignored) {}
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					game_mod.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					game_mod.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_game_modes.php"), "", _game_mod_request_listener);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					game_mod.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					game_mod.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_game_modes.php"), "", _game_mod_request_listener);
				}
			}
		};
		
		// The grid and its heading are shown or hidden together. An empty list, a parse failure or
		// a request error hides both.
		_game_mod_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				if (_param2 == null || !_param2.contains("id")) {
					if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
					if (textview8 != null) textview8.setVisibility(View.GONE);
					return;
				}
				try {
					game_modes_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					if (game_modes_data != null && !game_modes_data.isEmpty()) {
						if (recyclerview1 != null) {
							// The adapter receives the same list object stored in game_modes_data,
							// which it reads by position when binding and clicking.
							recyclerview1.setAdapter(new Recyclerview1Adapter(game_modes_data));
							recyclerview1.setVisibility(View.VISIBLE);
						}
						if (textview8 != null) textview8.setVisibility(View.VISIBLE);
					} else {
						if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
						if (textview8 != null) textview8.setVisibility(View.GONE);
					}
				} catch (Exception ignored) {
					if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
					if (textview8 != null) textview8.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
				if (textview8 != null) textview8.setVisibility(View.GONE);
			}
		};
		
		// Stage one of the home-action chain, with the same is_active rule, controlling the
		// horizontal button row recyclerview2.
		_get_button_config_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				try {
					if (_param2 != null && _param2.contains("status")) {
						button_setting = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (button_setting != null && button_setting.containsKey("is_active") && !"true".equalsIgnoreCase(String.valueOf(button_setting.get("is_active")))) {
							if (!"1".equals(String.valueOf(button_setting.get("is_active")))) {
								if (recyclerview2 != null) recyclerview2.setVisibility(View.GONE);
								return;
							}
						}
					}
				} catch (Exception ignored) {}
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					home_actions.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					home_actions.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_home_actions.php"), "", _home_actions_request_listener);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
					home_actions.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					home_actions.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("home_data/get_home_actions.php"), "", _home_actions_request_listener);
				}
			}
		};
		
		// Fills the horizontal row. A missing "id", an empty list, a parse error or a request
		// error leaves it hidden.
		_home_actions_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Defensive parse
				if (_param2 == null || !_param2.contains("id")) {
					if (recyclerview2 != null) recyclerview2.setVisibility(View.GONE);
					return;
				}
				try {
					home_actions_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					if (home_actions_data != null && !home_actions_data.isEmpty()) {
						if (recyclerview2 != null) {
							recyclerview2.setAdapter(new Recyclerview2Adapter(home_actions_data));
							recyclerview2.setVisibility(View.VISIBLE);
						}
					} else {
						if (recyclerview2 != null) recyclerview2.setVisibility(View.GONE);
					}
				} catch (Exception ignored) {
					if (recyclerview2 != null) recyclerview2.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (recyclerview2 != null) recyclerview2.setVisibility(View.GONE);
			}
		};
		
		// Updates only the balance text, and only when the response contains "name" and a
		// non-blank total_balance. Every other case leaves the shown value unchanged.
		_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				// Apply only a valid total_balance, never clear the existing value on failure
				try {
					if (_param2 != null && _param2.contains("name")) {
						user_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String,Object>>(){}.getType());
						if (user_data != null && user_data.containsKey("total_balance") && textview3 != null) {
							String t = user_data.get("total_balance").toString().trim();
							if (!t.isEmpty()) {
								// The fraction is truncated: "150.75" becomes 150, and a Gson
								// number 200 arrives as "200.0" and is shown as 200. Text that
								// does not parse throws, and the catch keeps the old value.
								textview3.setText(String.valueOf((long) Double.parseDouble(t)));
							}
						}
						// else: do NOT touch textview3
					}
					// else: invalid response, preserve existing value silently
				} catch (Exception ignored) {}
			}
			
			// Errors leave the balance text untouched.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// Any exception while styling, such as a missing view, skips the rest of the styling, but
		// the catch still lets the network start below run.
		try {
			vscroll1.setNestedScrollingEnabled(true);
			vscroll1.setVerticalScrollBarEnabled(false);
			vscroll1.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// The inner list does not scroll on its own, so vscroll1 scrolls the whole page; the
			// game modes use a two-column grid.
			recyclerview1.setNestedScrollingEnabled(false);
			recyclerview1.setLayoutManager(new GridLayoutManager(getContext(), 2));
			recyclerview1.setVerticalScrollBarEnabled(false);
			recyclerview1.setScrollContainer(false);
			recyclerview1.setVisibility(View.GONE);
			if (textview8 != null) textview8.setVisibility(View.GONE);
			viewpager1.setVisibility(View.GONE);
			viewpager2.setVisibility(View.GONE);
			viewpager3.setVisibility(View.GONE);
			// Home actions are laid out as a single horizontal row that is not reversed.
			recyclerview2.setNestedScrollingEnabled(false);
			recyclerview2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
			recyclerview2.setVisibility(View.GONE);
			// Hide all announcement cards until server data arrives
			cardview1.setVisibility(View.GONE);
			cardview4.setVisibility(View.GONE);
			
			// Apply the theme color
			int fallbackTheme = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			// Density is truncated to an int, so on a 2.75 screen it is 2 and a radius of 6
			// becomes 12 pixels.
			int fallbackDensity = (int) getContext().getResources().getDisplayMetrics().density;
			textview8.setTextColor(fallbackTheme);
			imageview4.setColorFilter(fallbackTheme, PorterDuff.Mode.MULTIPLY);
			imageview5.setColorFilter(fallbackTheme, PorterDuff.Mode.MULTIPLY);
			if (cardview1 != null) {
				cardview1.setCardBackgroundColor(fallbackTheme);
				cardview1.setRadius(fallbackDensity * 6);
				cardview1.setCardElevation(fallbackDensity * 4);
				cardview1.setClickable(true);
			}
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(fallbackTheme);
				cardview4.setRadius(fallbackDensity * 6);
				cardview4.setCardElevation(fallbackDensity * 4);
				cardview4.setClickable(true);
			}
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(fallbackTheme);
				cardview2.setRadius(fallbackDensity * 20);
				cardview2.setCardElevation(fallbackDensity * 4);
				cardview2.setClickable(true);
			}
			textview2.setTextColor(fallbackTheme);
		} catch(Exception e) {}
		// Without a connection no request starts, and every dynamic section stays hidden as set
		// above.
		if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
			// Data is cleared and refilled from preferences. Missing values go out as empty
			// strings, or as the listed defaults for app and package name.
			Data.clear();
			Data.put("app_name", Api.getString("app_name", "SAMPLE APP"));
			Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("session_id", Api.getString("session_id", ""));
			// Parameters are set before each start; all five requests share the one Data map.
			announcement_setting_check.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			slider_setting.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			get_mod_config.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			get_button_config.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// The five requests run independently, so their responses may arrive in any order.
			// Each address is the stored base string with the path concatenated directly, so the
			// base needs a trailing slash.
			announcement_setting_check.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("app_setting/announcement_version.php"), "", _announcement_setting_check_request_listener);
			slider_setting.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("app_setting/slider_version.php"), "", _slider_setting_request_listener);
			get_mod_config.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("app_setting/get_mod_config.php"), "", _get_mod_config_request_listener);
			get_button_config.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("app_setting/get_button_config.php"), "", _get_button_config_request_listener);
			user.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/").concat("user/get_user_info.php"), "", _user_request_listener);
		}
	}
	
	/**
	 * Safe utility: checks if server response is valid (non-null, non-empty, not "null" string)
	 */
	private boolean _responseIsValid(String _response) {
		// Returns false for null, for a string that is blank after trimming, or for exactly
		// "null". Only the announcement version listener uses it.
		if (_response == null || _response.trim().isEmpty() || _response.equals("null")) return false;
		return true;
	}
	

	
	/**
	 * Hides all announcement views.
	 */
	private void _hideAllAnnouncements() {
		// Hides all four announcement containers. It is called when announcement data is missing,
		// empty, unparsable or failed.
		if (cardview4 != null) cardview4.setVisibility(View.GONE);
		if (cardview1 != null) cardview1.setVisibility(View.GONE);
		if (viewpager1 != null) viewpager1.setVisibility(View.GONE);
		if (viewpager3 != null) viewpager3.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops page rotation while paused. Nothing in this class reschedules on resume; new tasks
		// are created only when announcement or slider data arrives again.
		if (clock != null) clock.cancel();
		if (time != null) time.cancel();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the cancel from onPause; cancelling an already cancelled task has no effect.
		// The timer's thread ends with the fragment.
		if (clock != null) clock.cancel();
		if (time != null) time.cancel();
		// After this the Timer rejects new tasks, so any late response that tries to schedule ends
		// in the swallowed IllegalStateException.
		_timer.cancel();
	}
	
	/**
	 * Pages for version 3 announcements. The item count comes from _data, but the content comes
	 * from the slider_data field, which is the same list when the adapter is built by the
	 * announcement listener.
	 */
	public class Viewpager3Adapter extends PagerAdapter{
		
		Context _context;
		ArrayList<HashMap<String, Object>> _data;
		
		public Viewpager3Adapter(Context _ctx, ArrayList<HashMap<String, Object>> _arr){
			_context=_ctx;
			_data=_arr;
		}
		public Viewpager3Adapter(ArrayList<HashMap<String, Object>> _arr){
			_context=getContext().getApplicationContext();
			_data=_arr;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}
		
		@Override
		public int getCount() {
		 return _data.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view added in instantiateItem when the pager drops that page.
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
		return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
		// Titles are "page 0", "page 1" and so on.
		return "page ".concat(String.valueOf(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		// Each page inflates the announcement layout and, not attached yet, adds itself to the
		// container at the end.
		View view = inflater.inflate(R.layout.announcement, container, false);
		
		
		CardView cardview2 = view.findViewById(R.id.cardview2);
		CardView cardview1 = view.findViewById(R.id.cardview1);
		CardView cardview5 = view.findViewById(R.id.cardview5);
		TextView textview4 = view.findViewById(R.id.textview4);
		ImageView imageview4 = view.findViewById(R.id.imageview4);
		ImageView imageview1 = view.findViewById(R.id.imageview1);
		TextView textview2 = view.findViewById(R.id.textview2);
		TextView textview3 = view.findViewById(R.id.textview3);
		
		// Theme colour and truncated density are recomputed for every page.
		int theme = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
		
		// ver=3 announcement layout with theme coloring
		cardview2.setVisibility(View.VISIBLE);
		cardview1.setVisibility(View.GONE);
		cardview2.setCardBackgroundColor(theme);
		cardview2.setRadius(density * 14);
		cardview2.setCardElevation(density * 2);
		cardview1.setCardBackgroundColor(theme);
		cardview1.setRadius(density * 14);
		cardview1.setCardElevation(density * 2);
		if (cardview5 != null) {
			cardview5.setCardBackgroundColor(0x30FFFFFF);
			cardview5.setRadius(density * 18);
		}
		if (imageview1 != null) imageview1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		if (textview4 != null) textview4.setTextColor(0xFFFFFFFF);
		if (imageview4 != null) imageview4.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		if (textview2 != null) textview2.setTextColor(0xFFFFFFFF);
		if (textview3 != null) textview3.setTextColor(0xFFFFEBEE);
		// The title is set only when the key exists; textview4 is used here without a null check.
		if (slider_data.get(position).containsKey("title")) {
			textview4.setText(slider_data.get(position).get("title").toString());
		}
		
		if (slider_data.get(position).containsKey("image")) {
			// An empty image value shows the bundled logo, and any other value loads through
			// Glide. With no image key, the layout's own image stays.
			if (slider_data.get(position).get("image").toString().equals("")) {
				imageview1.setImageResource(R.drawable.logo);
			}
			else {
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(slider_data.get(position).get("image").toString())).into(imageview1);
			}
		}
		
		
		container.addView(view);
		return view;
		}
		
		
		}
	
	
	/**
	 * Pages for version 4 announcements. Only the title is bound, into textview3 of cardview1, and
	 * there is no image or click handling.
	 */
	public class Viewpager1Adapter extends PagerAdapter{
		
		Context _context;
		ArrayList<HashMap<String, Object>> _data;
		
		public Viewpager1Adapter(Context _ctx, ArrayList<HashMap<String, Object>> _arr){
			_context=_ctx;
			_data=_arr;
		}
		public Viewpager1Adapter(ArrayList<HashMap<String, Object>> _arr){
			_context=getContext().getApplicationContext();
			_data=_arr;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
		 return _data.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
		return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
		return "page ".concat(String.valueOf(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		View view = inflater.inflate(R.layout.announcement, container, false);
		
		
		CardView cardview2 = view.findViewById(R.id.cardview2);
		CardView cardview1 = view.findViewById(R.id.cardview1);
		TextView textview2 = view.findViewById(R.id.textview2);
		TextView textview3 = view.findViewById(R.id.textview3);
		
		// ver=4 announcement layout with theme coloring
		int theme = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
		cardview2.setVisibility(View.GONE);
		cardview1.setVisibility(View.VISIBLE);
		cardview1.setCardBackgroundColor(theme);
		cardview1.setRadius(density * 14);
		cardview1.setCardElevation(density * 2);
		if (textview2 != null) textview2.setTextColor(0xFFFFFFFF);
		if (textview3 != null) textview3.setTextColor(0xFFFFEBEE);
		// Reads the slider_data field by position, like Viewpager3Adapter.
		if (slider_data.get(position).containsKey("title")) {
			textview3.setText(slider_data.get(position).get("title").toString());
		}
		
		
		container.addView(view);
		return view;
		}
		
		
		}
	
	
	/**
	 * Pages for the image slider. Binding depends on slider_version from Slider_Setting, and
	 * content and clicks come from the get_slider_data field.
	 */
	public class Viewpager2Adapter extends PagerAdapter{
		
		Context _context;
		ArrayList<HashMap<String, Object>> _data;
		
		public Viewpager2Adapter(Context _ctx, ArrayList<HashMap<String, Object>> _arr){
			_context=_ctx;
			_data=_arr;
		}
		public Viewpager2Adapter(ArrayList<HashMap<String, Object>> _arr){
			_context=getContext().getApplicationContext();
			_data=_arr;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
		 return _data.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
		return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
		return "page ".concat(String.valueOf(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int _position) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		View view = inflater.inflate(R.layout.slider, container, false);
		
		
		CardView cardview5 = view.findViewById(R.id.cardview5);
		LinearLayout linear6 = view.findViewById(R.id.linear6);
		ImageView imageview4 = view.findViewById(R.id.imageview4);
		LinearLayout linear_custom = view.findViewById(R.id.linear_custom);
		LinearLayout linear7 = view.findViewById(R.id.linear7);
		CardView cardview2 = view.findViewById(R.id.cardview2);
		LinearLayout linear8 = view.findViewById(R.id.linear8);
		CardView cardview6 = view.findViewById(R.id.cardview6);
		ImageView imageview5 = view.findViewById(R.id.imageview5);
		TextView textview3 = view.findViewById(R.id.textview3);
		TextView textview4 = view.findViewById(R.id.textview4);
		
		// "1.0" hides linear_custom and "2.0" shows it; both bind the title and image the same
		// way. A JSON number 2 arrives as "2.0" and matches. If the key is missing, the page is
		// added unbound and without a click handler.
		if (Slider_Setting.containsKey("slider_version")) {
			if (Slider_Setting.get("slider_version").toString().equals("1.0")) {
				if (get_slider_data.get(_position).containsKey("title")) {
					textview3.setText(get_slider_data.get(_position).get("title").toString());
				}
				if (get_slider_data.get(_position).containsKey("image")) {
					Glide.with(getContext().getApplicationContext()).load(Uri.parse(get_slider_data.get(_position).get("image").toString())).into(imageview4);
				}
				linear_custom.setVisibility(View.GONE);
			}
			if (Slider_Setting.get("slider_version").toString().equals("2.0")) {
				if (get_slider_data.get(_position).containsKey("title")) {
					textview3.setText(get_slider_data.get(_position).get("title").toString());
				}
				if (get_slider_data.get(_position).containsKey("image")) {
					Glide.with(getContext().getApplicationContext()).load(Uri.parse(get_slider_data.get(_position).get("image").toString())).into(imageview4);
				}
				linear_custom.setVisibility(View.VISIBLE);
			}
			// cardview6 takes the theme colour with a 6 and 4 density-scaled radius and elevation,
			// and is not clickable.
			if (cardview6 != null) {
				int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
				cardview6.setCardBackgroundColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
				cardview6.setRadius(density * 6);
				cardview6.setCardElevation(density * 4);
				cardview6.setClickable(false);
			}
			imageview5.setImageResource(R.drawable.logo);
			
			// The click reads the item at click time by the captured page position. Values
			// containing "http" skip the first block and are handled only by the url block below.
			cardview5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (get_slider_data.get(_position).get("action_value").toString().contains("http")) {
					}
					else {
						// For action_type "app", the class name is this package name plus "." plus
						// action_value. For example, "WalletActivity" resolves to a class named
						// WalletActivity directly under the package.
						if (get_slider_data.get(_position).get("action_type").toString().equals("app")) {
						try {
						// Find class safely
						Context ctx = getContext();
						if (ctx != null) {
							String className = ctx.getPackageName() + "." + get_slider_data.get(_position).get("action_value").toString();
							Intent intent = new Intent();
							intent.setClass(ctx, Class.forName(className));
							
							// Optional: Pass data if available (only when extra_value exists)
							if (get_slider_data.get(_position).containsKey("extra_value")) {
								String extraVal = get_slider_data.get(_position).get("extra_value").toString();
								if (extraVal != null && !extraVal.trim().isEmpty()) {
									try {
										JSONObject jsonExtra = new JSONObject(extraVal);
										Iterator<String> keys = jsonExtra.keys();
										while(keys.hasNext()) {
											String key = keys.next();
											String value = jsonExtra.optString(key);
											intent.putExtra(key, value);
										}
									} catch (Exception jsonError) {
										// Fallback: If it's not JSON, treat as generic ID
										intent.putExtra("id", extraVal.trim());
										intent.putExtra("match_id", extraVal.trim());
									}
								}
							}
							
							startActivity(intent);
						}
						} catch (ClassNotFoundException e) {
						// An unknown class name shows a message instead of crashing; other
						// failures show the exception text.
						SketchwareUtil.showMessage(getContext(), "Activity not found!");
						} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Error: " + e.getMessage());
						}
						}
						else {
							SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
						}
					}
					// A value containing "http" opens in a viewer only when action_type is "url";
					// any other type shows the invalid action message.
					if (get_slider_data.get(_position).get("action_value").toString().contains("http")) {
						if (get_slider_data.get(_position).get("action_type").toString().equals("url")) {
							url.setAction(Intent.ACTION_VIEW);
							url.setData(Uri.parse(get_slider_data.get(_position).get("action_value").toString()));
							startActivity(url);
						}
						else {
							SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
						}
					}
				}
			});
		}
		
		container.addView(view);
		return view;
		}
		
		
		}
	
	
	/**
	 * Home action buttons in the horizontal row. Binding and clicks read this adapter's own _data.
	 */
	public class Recyclerview2Adapter extends RecyclerView.Adapter<Recyclerview2Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = LayoutInflater.from(_viewGroup.getContext());
			View _v = _inflater.inflate(R.layout.home_button, _viewGroup, false);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			LinearLayout linear1 = _view.findViewById(R.id.linear1);
			CardView cardview1 = _view.findViewById(R.id.cardview1);
			TextView textview1 = _view.findViewById(R.id.textview1);
			LinearLayout linear2 = _view.findViewById(R.id.linear2);
			ImageView imageview1 = _view.findViewById(R.id.imageview1);
			
			// WRAP_CONTENT in both directions lets each button size itself to its content inside
			// the horizontal row.
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_view.setLayoutParams(_lp);
			int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
			int theme = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (cardview1 != null) {
				cardview1.setCardBackgroundColor(0xFFFFFFFF);
				cardview1.setRadius(density * 26);
				cardview1.setCardElevation(density * 2);
			}
			if (textview1 != null) textview1.setTextColor(0xFF1E293B);
			if (_data.get(_position).containsKey("name")) {
				textview1.setText(_data.get(_position).get("name").toString());
			}
			
			if (imageview1 != null) {
				// Holders are reused, so any colour filter from the layout or an earlier binding
				// is cleared before the icon is set.
				imageview1.clearColorFilter();
				if (_data.get(_position).containsKey("icon")) {
					// A null icon value is treated as empty, and an empty icon or a missing key
					// both show the bundled logo.
					String icon = _data.get(_position).get("icon") != null ? _data.get(_position).get("icon").toString().trim() : "";
					if (!icon.isEmpty()) {
						Glide.with(getContext().getApplicationContext()).load(Uri.parse(icon)).into(imageview1);
					} else {
						// Fallback icon when the icon value is empty
						imageview1.setImageResource(R.drawable.logo);
					}
				} else {
					// Fallback icon when there is no icon key
					imageview1.setImageResource(R.drawable.logo);
				}
			}

			linear1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The item is looked up at click time from the position captured when the row
					// was bound.
					HashMap<String, Object> item = _data.get(_position);

					// Clickable check - card is disabled if clickable is false
					String clickableVal = "true";
					// "clickable" takes precedence over "is_clickable", and with neither key the
					// button counts as enabled.
					if (item.containsKey("clickable")) {
						clickableVal = String.valueOf(item.get("clickable"));
					} else if (item.containsKey("is_clickable")) {
						clickableVal = String.valueOf(item.get("is_clickable"));
					}
					// Enabled only for "true" in any case or exactly "1"; "TRUE" passes, while
					// "false", "0" or "yes" show the coming-soon message.
					if (!("true".equalsIgnoreCase(clickableVal) || "1".equals(clickableVal))) {
						// Disabled card - show coming soon message instead
						SketchwareUtil.showMessage(getContext().getApplicationContext(), "This feature is coming soon!");
						return;
					}

					// Extract action_type and action_value with empty defaults
					String actionType = "";
					if (item.containsKey("action_type")) {
						actionType = item.get("action_type").toString().trim();
					}
					String actionValue = "";
					if (item.containsKey("action_value")) {
						actionValue = item.get("action_value").toString().trim();
					}

					// Action types match case-insensitively; any type other than app, url or game
					// does nothing.
					if ("app".equalsIgnoreCase(actionType)) {
						// Safe app class intent
						try {
							Context ctx = getContext();
							if (ctx != null && !actionValue.isEmpty()) {
								String packageName = ctx.getPackageName();
								String className = actionValue;
								// Support both a simple class name and a full class name in action_value
								if (!className.contains(".")) {
									className = packageName + "." + className;
								}
								Intent intent = new Intent();
								intent.setClass(ctx, Class.forName(className));
								
								// Pass extra_value if available
								if (item.containsKey("extra_value")) {
									// A null extra_value becomes empty and sends no extras; JSON
									// objects and plain ids are handled as in the slider click.
									String extra = String.valueOf(item.get("extra_value") != null ? item.get("extra_value") : "").trim();
									if (!extra.isEmpty()) {
										try {
											JSONObject jo = new JSONObject(extra);
											Iterator<String> keys = jo.keys();
											while (keys.hasNext()) {
												String k = keys.next();
												intent.putExtra(k, jo.optString(k));
											}
										} catch (Exception je) {
											intent.putExtra("id", extra);
											intent.putExtra("match_id", extra);
										}
									}
								}
								startActivity(intent);
							}
						} catch (ClassNotFoundException e) {
							SketchwareUtil.showMessage(getContext(), "Feature opening soon!");
						} catch (Exception e) {
							SketchwareUtil.showMessage(getContext(), "Error: " + e.getMessage());
						}
					}
					else if ("url".equalsIgnoreCase(actionType)) {
						// Safe URL intent - only open valid http/https
						if (actionValue.startsWith("http://") || actionValue.startsWith("https://")) {
							url.setAction(Intent.ACTION_VIEW);
							url.setData(Uri.parse(actionValue));
							startActivity(url);
						} else {
							SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid link");
						}
					}
					else if ("game".equalsIgnoreCase(actionType)) {
						// Open the GamesActivity with the game id and name
						Intent gameIntent = new Intent(getContext(), GamesActivity.class);
						gameIntent.putExtra("id", actionValue);
						gameIntent.putExtra("name", item.containsKey("name") ? item.get("name").toString() : "Game");
						startActivity(gameIntent);
					}
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Game mode cards in the two-column grid. The count comes from _data, while binding and clicks
	 * read game_modes_data, which is the same list when the game mode listener creates the
	 * adapter.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = LayoutInflater.from(_viewGroup.getContext());
			View _v = _inflater.inflate(R.layout.game_modes, _viewGroup, false);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;

			CardView cardview1 = _view.findViewById(R.id.cardview1);
			ImageView imageview1 = _view.findViewById(R.id.imageview1);
			CardView cardview2 = _view.findViewById(R.id.cardview2);
			TextView textview1 = _view.findViewById(R.id.textview1);
			TextView tvGameTitle = _view.findViewById(R.id.tv_game_title);

			// Fixed card colours and density-scaled radii are applied on every bind.
			int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
			if (cardview1 != null) {
				cardview1.setRadius(density * 16);
				cardview1.setCardElevation(density * 3);
				cardview1.setCardBackgroundColor(0xFF1A1A24);
			}
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(0x99000000);
				cardview2.setRadius(density * 10);
			}
			// The name goes to tv_game_title, and an image is loaded only when its value is
			// non-empty.
			if (game_modes_data.get(_position).containsKey("name") && tvGameTitle != null) {
				tvGameTitle.setText(game_modes_data.get(_position).get("name").toString());
			}
			
			if (game_modes_data.get(_position).containsKey("image") && imageview1 != null) {
				String imgUrl = game_modes_data.get(_position).get("image").toString();
				if (imgUrl != null && !imgUrl.isEmpty()) {
					Glide.with(getContext().getApplicationContext()).load(Uri.parse(imgUrl)).into(imageview1);
				}
			}
			
			cardview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Nothing happens without an is_clickable key. Only the exact string "true"
					// enables the card; any other value shows status_message if the item has one.
					if (game_modes_data.get(_position).containsKey("is_clickable")) {
						if (game_modes_data.get(_position).get("is_clickable").toString().equals("true")) {
							if (game_modes_data.get(_position).containsKey("action_type")) {
								// An empty action_type shows the invalid action message; "app",
								// "game" and "url" are handled below, and any other type does
								// nothing.
								if (game_modes_data.get(_position).get("action_type").toString().equals("")) {
									SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
								}
								else {
									if (game_modes_data.get(_position).get("action_type").toString().equals("app")) {
										// An app target containing "http" is rejected; otherwise
										// the class is this package name plus "." plus
										// action_value.
										if (game_modes_data.get(_position).get("action_value").toString().contains("http")) {
											SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
										}
										else {
											try {
											Context ctx = getContext();
											if (ctx != null) {
												String className = ctx.getPackageName() + "." + game_modes_data.get(_position).get("action_value").toString();
												Intent intent = new Intent();
												intent.setClass(ctx, Class.forName(className));
												startActivity(intent);
											}
											} catch (ClassNotFoundException e) {
											SketchwareUtil.showMessage(getContext(), "Activity not found!");
											} catch (Exception e) {
											SketchwareUtil.showMessage(getContext(), "Error: " + e.getMessage());
											}
										}
									}
									else {
										if (game_modes_data.get(_position).get("action_type").toString().equals("game")) {
											if (game_modes_data.get(_position).get("action_value").toString().contains("http")) {
												SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
											}
											else {
												game.putExtra("id", game_modes_data.get(_position).get("id").toString());
												game.putExtra("name", game_modes_data.get(_position).get("name").toString());
												// For "game", the target is built as a class name
												// within this package, carrying the mode's id and
												// name. resolveActivity checks that the component
												// exists before starting, and if not, a message
												// names the value.
												try {
													Context ctx = getContext();
													if (ctx != null && game_modes_data != null) {
														String packageName = ctx.getPackageName();
														HashMap<String, Object> modeData = game_modes_data.get(_position);
														String actionValue = modeData.get("action_value").toString().trim();
														String className = packageName + "." + actionValue;
														Intent intent = new Intent();
														intent.setClassName(packageName, className);
														if (modeData.containsKey("id")) intent.putExtra("id", modeData.get("id").toString());
														if (modeData.containsKey("name")) intent.putExtra("name", modeData.get("name").toString());
														
														if (intent.resolveActivity(ctx.getPackageManager()) != null) {
															startActivity(intent);
														} else {
															SketchwareUtil.showMessage(ctx, "Activity not found: " + actionValue);
														}
													}
												} catch (Exception e) {
													SketchwareUtil.showMessage(getContext(), "Error: " + e.getMessage());
												}
											}
										}
										else {
											// A url action opens in a viewer only when its value
											// contains "http".
											if (game_modes_data.get(_position).get("action_type").toString().equals("url")) {
												if (game_modes_data.get(_position).get("action_value").toString().contains("http")) {
													url.setAction(Intent.ACTION_VIEW);
													url.setData(Uri.parse(game_modes_data.get(_position).get("action_value").toString()));
													startActivity(url);
												}
												else {
													SketchwareUtil.showMessage(getContext().getApplicationContext(), "Invalid Action !!!");
												}
											}
											else {
											}
										}
									}
								}
							}
							else {
							}
						}
						else {
							if (game_modes_data.get(_position).containsKey("status_message")) {
								SketchwareUtil.showMessage(getContext().getApplicationContext(), game_modes_data.get(_position).get("status_message").toString());
							}
						}
					}
					else {
					}
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
		
	/**
	 * Builds and shows the support sheet. Contact details are read from preferences once, when the
	 * sheet is built. Each contact button is wired only when found in the layout.
	 */
	private void showSupportHelpdeskBottomSheet() {
		try {
			BottomSheetDialog bottomSheet = new BottomSheetDialog(getContext());
			View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_helpdesk_dialog, null);
			bottomSheet.setContentView(view);

			CardView btnWhatsApp = view.findViewById(R.id.btn_whatsapp);
			CardView btnTelegram = view.findViewById(R.id.btn_telegram);
			CardView btnInstagram = view.findViewById(R.id.btn_instagram);
			CardView btnFacebook = view.findViewById(R.id.btn_facebook);
			CardView btnEmail = view.findViewById(R.id.btn_email);
			CardView btnCall = view.findViewById(R.id.btn_call);
			CardView btnStartDirectChat = view.findViewById(R.id.btn_start_direct_chat);

			// The direct chat button takes the stored theme colour.
			int theme = com.norvatra.esports.SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			if (btnStartDirectChat != null) {
				btnStartDirectChat.setCardBackgroundColor(theme);
				btnStartDirectChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sheet is dismissed before CustomerSupportActivity starts; a failed
						// start is ignored.
						bottomSheet.dismiss();
						try {
							android.content.Intent intent = new android.content.Intent(getContext(), CustomerSupportActivity.class);
							startActivity(intent);
						} catch (Exception e) {}
					}
				});
			}

			// Empty strings mean that a contact channel is not configured; each button then shows
			// a "not available" message instead of opening anything.
			final String waNum = Api.getString("whatsapp_number", "");
			final String waUrl = Api.getString("whatsapp_url", "");
			final String tgUrl = Api.getString("telegram_url", "");
			final String igUrl = Api.getString("instagram_url", "");
			final String fbUrl = Api.getString("facebook_url", "");
			final String mailAddr = Api.getString("support_email", "");
			final String phoneNum = Api.getString("support_phone", "");

			if (btnWhatsApp != null) {
				btnWhatsApp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All non-digits are stripped, so "+12 345-67" becomes "1234567".
						String cleanNum = waNum.replaceAll("[^0-9]", "");
						
						// WhatsApp is offered when either a number or a direct URL is stored, and
						// a number takes precedence over the URL.
						if (!cleanNum.isEmpty() || !waUrl.isEmpty()) {
							String userName = Api.getString("name", "Player");
							String prefillMsg = "Hello Customer Support, I need help with my account: " + userName;
							
							try {
								if (!cleanNum.isEmpty()) {
									// The number opens a short chat link with a prefilled message
									// that names the stored user. If starting it throws, the catch
									// retries with the longer send link, and only a second failure
									// shows the not-installed message.
									String whUrl = "https://wa.me/" + cleanNum + "?text=" + Uri.encode(prefillMsg);
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whUrl)));
								} else {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(waUrl)));
								}
							} catch (Exception e) {
								try {
									if (!cleanNum.isEmpty()) {
										String apiWaUrl = "https://api.whatsapp.com/send?phone=" + cleanNum + "&text=" + Uri.encode(prefillMsg);
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apiWaUrl)));
									} else {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(waUrl)));
									}
								} catch (Exception ex) {
									SketchwareUtil.showMessage(getContext(), "WhatsApp app is not installed.");
								}
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "WhatsApp support is currently not available.");
						}
					}
				});
			}

			if (btnTelegram != null) {
				btnTelegram.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Telegram, Instagram and Facebook each open their stored URL with a
						// viewer intent, and a missing handler shows a message.
						if (!tgUrl.isEmpty()) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tgUrl)));
							} catch (Exception e) {
								SketchwareUtil.showMessage(getContext(), "Telegram not available.");
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "Telegram link is not available.");
						}
					}
				});
			}

			if (btnInstagram != null) {
				btnInstagram.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!igUrl.isEmpty()) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(igUrl)));
							} catch (Exception e) {
								SketchwareUtil.showMessage(getContext(), "Instagram not available.");
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "Instagram handle is not available.");
						}
					}
				});
			}

			if (btnFacebook != null) {
				btnFacebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!fbUrl.isEmpty()) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl)));
							} catch (Exception e) {
								SketchwareUtil.showMessage(getContext(), "Facebook not available.");
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "Facebook page is not available.");
						}
					}
				});
			}

			if (btnEmail != null) {
				btnEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mailAddr.isEmpty()) {
							try {
								android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO);
								// The mailto data carries the address and an encoded subject, so
								// only email apps handle ACTION_SENDTO.
								emailIntent.setData(Uri.parse("mailto:" + mailAddr + "?subject=" + Uri.encode("Customer Support Inquiry")));
								startActivity(emailIntent);
							} catch (Exception e) {
								SketchwareUtil.showMessage(getContext(), "Email app not available.");
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "Support email is not available.");
						}
					}
				});
			}

			if (btnCall != null) {
				btnCall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!phoneNum.isEmpty()) {
							try {
								// ACTION_DIAL only fills in the dialer and does not place the
								// call, so no call permission is needed.
								android.content.Intent callIntent = new android.content.Intent(android.content.Intent.ACTION_DIAL);
								callIntent.setData(Uri.parse("tel:" + phoneNum));
								startActivity(callIntent);
							} catch (Exception e) {
								SketchwareUtil.showMessage(getContext(), "Calling not available.");
							}
						} else {
							SketchwareUtil.showMessage(getContext(), "Phone support is not available.");
						}
					}
				});
			}

			// The sheet is shown only after every button is wired.
			bottomSheet.show();
		} catch (Exception e) {
			// If anything fails while building the sheet, it falls back to opening
			// CustomerSupportActivity directly, and a failure there is ignored.
			try {
				android.content.Intent intent = new android.content.Intent(getContext(), CustomerSupportActivity.class);
				startActivity(intent);
			} catch (Exception ex) {}
		}
	}
}
