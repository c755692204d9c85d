/*
 * Fragment that fetches announcements for the current user and lists them as cards. On creation it
 * posts the stored app identity plus uid and session_id to home_data/get_announcement.php. A JSON
 * array reply replaces the list, and a new Listview1Adapter is set on the ListView. Each row is
 * coloured from "theme_color" and filled from its map. Its action button either opens an activity
 * of this app by class name, passing extras, or opens a web link.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class NoticeViewFragmentActivity extends Fragment {
	
	/**
	 * Request parameters, filled only when the device is online.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Announcements parsed from the reply. The adapter is built on this same list.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	private Intent app = new Intent();
	/**
	 * A single intent reused for every web link opened from a row.
	 */
	private Intent url = new Intent();
	
	private LinearLayout linear13;
	private LinearLayout linear15;
	private TextView textview7;
	private ListView listview1;
	
	private RequestNetwork notice;
	private SharedPreferences Api;
	private RequestNetwork.RequestListener _notice_request_listener;
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.notice_view_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		try {
			FirebaseApp.initializeApp(getContext());
		} catch (Exception e) {}
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear13 = _view.findViewById(R.id.linear13);
		linear15 = _view.findViewById(R.id.linear15);
		textview7 = _view.findViewById(R.id.textview7);
		listview1 = _view.findViewById(R.id.listview1);
		notice = new RequestNetwork(getContext());
		Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		_notice_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A reply can arrive after the user has left. Returning here keeps the code from
				// touching the views and context of a detached fragment.
				if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
				
				// Only text containing "id" is parsed. A reply that is not a JSON array of objects
				// makes Gson throw and is dropped, and an empty array sets no adapter.
				if (_param2.contains("id")) {
					try {
						list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					} catch (Exception e) {
						return;
					}
					if (list != null && list.size() > 0) {
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {}
		};
	}
	
	private void initializeLogic() {
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setScrollContainer(false);
		textview7.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
		// Without a connection no request is sent and the list stays empty.
		if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
			notice.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("session_id", Api.getString("session_id", ""));
			notice.startRequestNetwork("POST", Api.getString("Api", "").concat("home_data/get_announcement.php"), "", _notice_request_listener);
		}
	}
	
	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// Falls back to the fragment's context when no parent is given.
			LayoutInflater _inflater = LayoutInflater.from(_container != null ? _container.getContext() : getContext());
			View _view = _v;
			// Recycled rows keep their old view, so each field below is set on every call,
			// including the empty defaults. This clears what the previous announcement left
			// behind.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.announcement_view, _container, false);
			}
			
			CardView cardview2 = _view.findViewById(R.id.cardview2);
			CardView cardview1 = _view.findViewById(R.id.cardview1);
			ImageView imageview1 = _view.findViewById(R.id.imageview1);
			TextView title_txt = _view.findViewById(R.id.title);
			TextView desc_txt = _view.findViewById(R.id.description);
			TextView btn_txt = _view.findViewById(R.id.textview4);
			CardView action_btn = _view.findViewById(R.id.button);
			ImageView imageview2 = _view.findViewById(R.id.imageview2);
			TextView textview2 = _view.findViewById(R.id.textview2);
			
			// Custom modern design constants & color logic
			int density = (int) getContext().getApplicationContext().getResources().getDisplayMetrics().density;
			final int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");

			// The density scale is cut to an int. For example, 2.75 gives 2, so this
			// card gets a 32 px radius. Scales below 1 give 0.
			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(0xFFFFFFFF);
				cardview2.setRadius(16 * density);
				cardview2.setCardElevation(3 * density);
			}
			if (action_btn != null) {
				action_btn.setCardBackgroundColor(themeColor);
				action_btn.setRadius(12 * density);
				action_btn.setCardElevation(2 * density);
				action_btn.setClickable(true);
			}
			
			// Set default dark text for announcement title
			if (title_txt != null) title_txt.setTextColor(0xFF1C1B1F);
			// Badge text in custom theme color
			if (textview2 != null) textview2.setTextColor(themeColor);
			// Description muted
			if (desc_txt != null) desc_txt.setTextColor(0xFF616161);
			if (btn_txt != null) btn_txt.setTextColor(0xFFFFFFFF);
			if (imageview2 != null) imageview2.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
			
			if (_data.get(_position).containsKey("title") && _data.get(_position).get("title") != null) {
				if (title_txt != null) title_txt.setText(_data.get(_position).get("title").toString());
			} else if (title_txt != null) title_txt.setText("");
			// A recycled row drops the image of the announcement it showed before.
			if (imageview1 != null) Glide.with(getContext().getApplicationContext()).clear(imageview1);
			if (_data.get(_position).containsKey("image") && _data.get(_position).get("image") != null) {
				if (imageview1 != null) {
					String url = _data.get(_position).get("image").toString();
					if (!url.isEmpty()) {
						Glide.with(getContext().getApplicationContext()).load(Uri.parse(url)).into(imageview1);
					}
				}
			}
			if (_data.get(_position).containsKey("description") && _data.get(_position).get("description") != null) {
				if (desc_txt != null) desc_txt.setText(_data.get(_position).get("description").toString());
			} else if (desc_txt != null) desc_txt.setText("");
			// A missing or null "btn_text" shows "OPEN".
			if (_data.get(_position).containsKey("btn_text") && _data.get(_position).get("btn_text") != null) {
				if (btn_txt != null) btn_txt.setText(_data.get(_position).get("btn_text").toString());
			} else if (btn_txt != null) btn_txt.setText("OPEN");
			if (action_btn != null) {
				// The button shows only when "action_value" is present and not empty. For example,
				// an item with action_value "" hides it.
				if (_data.get(_position).containsKey("action_value")) {
					if (_data.get(_position).get("action_value") != null && !_data.get(_position).get("action_value").toString().equals("")) {
						action_btn.setVisibility(View.VISIBLE);
					} else {
						action_btn.setVisibility(View.GONE);
					}
				} else {
					action_btn.setVisibility(View.GONE);
				}
			}
			
			if (action_btn != null) {
				// The listener looks the item up again at click time through the captured
				// position. It acts on whatever sits at that index when tapped.
				action_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// A missing type, or any type other than "app" or "url", does nothing on
						// click.
						if (_data.get(_position).containsKey("action_type") && _data.get(_position).get("action_type") != null) {
							if (_data.get(_position).get("action_type").toString().equals("app")) {
								if (_data.get(_position).containsKey("action_value") && _data.get(_position).get("action_value") != null && !_data.get(_position).get("action_value").toString().equals("")) {
									// For "app", the value is a class name relative to the app's
									// package and must not contain "http". For example,
									// "MatchesActivity" becomes the package name plus
									// ".MatchesActivity". A class that cannot be found shows
									// "Activity not found!".
									if (!_data.get(_position).get("action_value").toString().contains("http")) {
										try {
											Context ctx = getContext();
											if (ctx != null) {
												String className = ctx.getPackageName() + "." + list.get(_position).get("action_value").toString();
												Intent activityIntent = new Intent();
												activityIntent.setClass(ctx, Class.forName(className));
												
												if (_data.get(_position).containsKey("extra_value") && _data.get(_position).get("extra_value") != null) {
													String extra = _data.get(_position).get("extra_value").toString();
													if (extra != null && !extra.trim().isEmpty()) {
														try {
															// A JSON object in extra_value becomes one string
															// extra per key, so {"id":"7","name":"Solo"} gives
															// the extras id "7" and name "Solo". Any other text,
															// such as 42, fails to parse and is passed as both
															// "id" and "match_id".
															JSONObject json = new JSONObject(extra);
															Iterator<String> keys = json.keys();
															while (keys.hasNext()) {
																String key = keys.next();
																activityIntent.putExtra(key, json.optString(key));
															}
														} catch (Exception ex) {
															activityIntent.putExtra("id", extra.trim());
															activityIntent.putExtra("match_id", extra.trim());
														}
													}
												}
												startActivity(activityIntent);
											}
										} catch (ClassNotFoundException ex) {
											SketchwareUtil.showMessage(getContext(), "Activity not found!");
										} catch (Exception ex) {
											SketchwareUtil.showMessage(getContext(), "Error: " + ex.getMessage());
										}
									}
								}
							} else if (_data.get(_position).get("action_type").toString().equals("url")) {
								if (_data.get(_position).containsKey("action_value") && _data.get(_position).get("action_value") != null && !_data.get(_position).get("action_value").toString().equals("")) {
									// For "url", only values containing "http" are opened, with
									// ACTION_VIEW. A failure, such as no app able to handle the
									// link, is ignored silently.
									if (_data.get(_position).get("action_value").toString().contains("http")) {
										try {
											url.setAction(Intent.ACTION_VIEW);
											url.setData(Uri.parse(_data.get(_position).get("action_value").toString()));
											startActivity(url);
										} catch (Exception ex) {}
									}
								}
							}
						}
					}
				});
			}
			
			return _view;
		}
	}
}
