/*
 * Shows one tournament match and lets the user share it, read its rules or result, see the room
 * credentials, and create, join or inspect a team. onCreate binds the views and builds one
 * requester and one listener per server call. initializeLogic then themes the screen and sends the
 * match-info, user-info and participants requests. The match-info reply is parsed into info, which
 * the status-driven layout, every click handler and every dialog read afterwards. Join and create
 * replies refetch all three feeds. Every request sends the shared Data map, and nothing ever
 * clears it.
 */
package com.norvatra.esports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads the match id from the string extra id. The optional extras show_room, tab, action,
 * team_code and code, or the code and team_code query parameters of the intent data, send it
 * straight to the room sheet, the result screen or a locked join sheet.
 */
public class MatchInfoActivity extends AppCompatActivity {

	/**
	 * Request parameters shared by every call. The app identity fields, match id, uid and session
	 * are rewritten before most requests. Some actions also add team_code, game_name, team_name,
	 * old_name and new_name, and those keys stay in the map afterwards because nothing removes
	 * them.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Parsed match-info reply. It starts empty, so any handler that runs before the first reply
	 * finds no keys and skips its work. Gson stores JSON numbers in an Object map as Double, which
	 * is why numeric fields are parsed and cast to long before they are shown.
	 */
	private HashMap<String, Object> info = new HashMap<>();
	private String prizes = "";
	/**
	 * Last parsed join or create reply. Only its message key is read, to show a toast.
	 */
	private HashMap<String, Object> message = new HashMap<>();
	/**
	 * Parsed user-info reply. Its total_balance fills the balance line of the join and create
	 * sheets, and it stays empty until the user request answers.
	 */
	private HashMap<String, Object> user_data = new HashMap<>();
	/**
	 * Parsed team-players reply. It drives the team sheet's mode, slot names, edit and add
	 * buttons, and the team code line.
	 */
	private HashMap<String, Object> team_data = new HashMap<>();
	/**
	 * Holds the invite text most recently shared from the team sheet.
	 */
	private String Share_App = "";
	private String team_code = "";
	/**
	 * Participant rows for the list adapter, replaced as a whole on each participants reply.
	 */
	private ArrayList<HashMap<String, Object>> p_list = new ArrayList<>();
	private Intent i = new Intent();

	private FloatingActionButton _fab;
	private SwipeRefreshLayout swiperefreshlayout1;
	private NestedScrollView vscroll1;
	private View linear20;
	private LinearLayout linear_custom;
	private RecyclerView recyclerview1;
	private CardView cardview4, cardview1, cardview6, cardview7, cardview8, cardview_share, card_countdown, card_stream;
	private ImageView imageview3, imageview5, imageview9, img_share_icon, PRIZE;
	private LinearLayout linear13, linear14, linear15, linear16, linear18, linear19, linear3, linear4, linear5,
			linear6, linear7, linear8, linear9, linear10, linear11, linear12, BG1, BG8,
			Progress_Bg, Players_Need_Bg;
	private TextView textview7, textview2, textview3, textview4, textview5, TITLE, TIME, TV1, TOTAL_PRIZE, TV2,
			PER_KILL, TV3, ENTRY_FEE, TV4, ENTRY_TYPE, TV5, MAP, TV6, SOLD_JOIN,
			tv_countdown_label, tv_countdown_time, tv_countdown_status, tv_stream_title, tv_stream_subtitle;
	private ProgressBar Progress;

	private CardView cardview3;

	/**
	 * At most one countdown exists at a time. The match-info handler cancels the previous timer
	 * before starting a new one, and onDestroy cancels the last one.
	 */
	private CountDownTimer matchCountDownTimer;

	/**
	 * Each endpoint has its own requester, paired with the listener of the matching name declared
	 * below.
	 */
	private RequestNetwork match_info;
	private SharedPreferences Api;
	private RequestNetwork match_join;
	private RequestNetwork create_team;
	private RequestNetwork participate;
	private RequestNetwork user;
	private RequestNetwork team_player;
	private RequestNetwork update_name;

	/**
	 * These listeners are only assigned at the end of initialize. initializeLogic, which starts
	 * the first requests, runs after that, so no request is handed a listener that is still null.
	 */
	private RequestNetwork.RequestListener _match_info_request_listener;
	private RequestNetwork.RequestListener _match_join_request_listener;
	private RequestNetwork.RequestListener _create_team_request_listener;
	private RequestNetwork.RequestListener _participate_request_listener;
	private RequestNetwork.RequestListener _user_request_listener;
	private RequestNetwork.RequestListener _team_player_request_listener;
	private RequestNetwork.RequestListener _update_name_request_listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_info);
		// Views and listeners must exist before initializeLogic sends the requests that report
		// back to them.
		initialize(savedInstanceState);
		// Firebase setup is attempted here and any exception is swallowed, so the rest of the
		// screen still loads if it fails.
		try {
			com.google.firebase.FirebaseApp.initializeApp(this);
		} catch (Exception e) {
			// Ignore initialization failures
		}
		initializeLogic();
	}

	/**
	 * Looks up every view, creates the requesters and the Api preferences, and wires all click and
	 * network listeners. It sends no request itself.
	 */
	private void initialize(Bundle savedInstanceState) {
		_fab = findViewById(R.id._fab);
		linear13 = (LinearLayout) findViewById(R.id.linear13);
		swiperefreshlayout1 = findViewById(R.id.swiperefreshlayout1);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = (TextView) findViewById(R.id.textview7);
		linear14 = (LinearLayout) findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		cardview_share = findViewById(R.id.cardview_share);
		img_share_icon = findViewById(R.id.img_share_icon);
		card_countdown = findViewById(R.id.card_countdown);
		tv_countdown_label = (TextView) findViewById(R.id.tv_countdown_label);
		tv_countdown_time = (TextView) findViewById(R.id.tv_countdown_time);
		tv_countdown_status = (TextView) findViewById(R.id.tv_countdown_status);
		card_stream = findViewById(R.id.card_stream);
		tv_stream_title = (TextView) findViewById(R.id.tv_stream_title);
		tv_stream_subtitle = (TextView) findViewById(R.id.tv_stream_subtitle);
		vscroll1 = findViewById(R.id.vscroll1);
		linear20 = findViewById(R.id.linear20);
		linear15 = (LinearLayout) findViewById(R.id.linear15);
		cardview1 = findViewById(R.id.cardview1);
		textview5 = (TextView) findViewById(R.id.textview5);
		recyclerview1 = findViewById(R.id.recyclerview1);
		linear16 = (LinearLayout) findViewById(R.id.linear16);
		BG1 = (LinearLayout) findViewById(R.id.BG1);
		cardview6 = findViewById(R.id.cardview6);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		BG8 = (LinearLayout) findViewById(R.id.BG8);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		imageview5 = findViewById(R.id.imageview5);
		linear_custom = findViewById(R.id.linear_custom);
		linear18 = (LinearLayout) findViewById(R.id.linear18);
		cardview7 = findViewById(R.id.cardview7);
		linear19 = (LinearLayout) findViewById(R.id.linear19);
		cardview3 = findViewById(R.id.cardview3);
		cardview8 = findViewById(R.id.cardview8);
		imageview3 = findViewById(R.id.imageview3);
		TITLE = (TextView) findViewById(R.id.TITLE);
		TIME = (TextView) findViewById(R.id.TIME);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		TV1 = (TextView) findViewById(R.id.TV1);
		TOTAL_PRIZE = (TextView) findViewById(R.id.TOTAL_PRIZE);
		TV2 = (TextView) findViewById(R.id.TV2);
		PER_KILL = (TextView) findViewById(R.id.PER_KILL);
		TV3 = (TextView) findViewById(R.id.TV3);
		ENTRY_FEE = (TextView) findViewById(R.id.ENTRY_FEE);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		TV4 = (TextView) findViewById(R.id.TV4);
		ENTRY_TYPE = (TextView) findViewById(R.id.ENTRY_TYPE);
		TV5 = (TextView) findViewById(R.id.TV5);
		MAP = (TextView) findViewById(R.id.MAP);
		TV6 = (TextView) findViewById(R.id.TV6);
		PRIZE = findViewById(R.id.PRIZE);
		Progress_Bg = (LinearLayout) findViewById(R.id.Progress_Bg);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		Progress = findViewById(R.id.Progress);
		Players_Need_Bg = (LinearLayout) findViewById(R.id.Players_Need_Bg);
		textview4 = (TextView) findViewById(R.id.textview4);
		SOLD_JOIN = (TextView) findViewById(R.id.SOLD_JOIN);
		// A separate requester per call lets each request carry its own listener without one reply
		// reaching another call's handler.
		match_info = new RequestNetwork(this);
		// The Api preferences supply the server base under key Api, the app identity fields, uid,
		// session_id, theme_color and website_url used throughout this class.
		Api = getSharedPreferences("Api", MODE_PRIVATE);
		match_join = new RequestNetwork(this);
		create_team = new RequestNetwork(this);
		participate = new RequestNetwork(this);
		user = new RequestNetwork(this);
		team_player = new RequestNetwork(this);
		update_name = new RequestNetwork(this);

		// Pull-to-refresh reloads match info and participants only; user info is not fetched again
		// here. Without a connection the gesture sends nothing.
		swiperefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (SketchwareUtil.isConnected(getApplicationContext())) {
					match_info.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					participate.setParams(Data, RequestNetworkController.REQUEST_PARAM);
					Data.put("app_name", Api.getString("app_name", ""));
					Data.put("package_name", Api.getString("package_name", ""));
					Data.put("sha1", Api.getString("sha1", ""));
					Data.put("sha256", Api.getString("sha256", ""));
					Data.put("id", getIntent().getStringExtra("id"));
					Data.put("uid", Api.getString("uid", ""));
					Data.put("session_id", Api.getString("session_id", ""));
					// Each URL is the stored base with a relative path appended and no separator
					// added. A base ending in api/ therefore yields
					// api/matches/get_match_info.php, so the stored base must end with its own
					// slash.
					match_info.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
							.concat("matches".concat("/get_match_info.php")), "", _match_info_request_listener);
					participate.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
							.concat("matches".concat("/get_participants.php")), "", _participate_request_listener);
				}
			}
		});

		// The header card acts as the back button and closes this screen.
		cardview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});

		// The share card may be absent from the layout, so its listener is attached only when it
		// was found.
		if (cardview_share != null) {
			cardview_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					try {
						String shareText;
						// A non-empty share_message from the server is used as is. Otherwise the
						// text is built from title, time, map, prize and fee. A missing title
						// becomes a generic label and the other missing fields become empty
						// strings. The text ends with the stored website_url, or a built-in
						// default when none is stored.
						if (info != null && info.containsKey("share_message") && !TextUtils.isEmpty(info.get("share_message").toString())) {
							shareText = info.get("share_message").toString();
						} else {
							shareText = "\ud83d\udd25 *Join my Tournament Match!* \ud83d\udd25\n\n" +
									"\ud83c\udfc6 *Match:* " + (info != null && info.containsKey("title") ? info.get("title").toString() : "Tournament Match") + "\n" +
									"\u23f0 *Time:* " + (info != null && info.containsKey("time") ? info.get("time").toString() : "") + "\n" +
									"\ud83d\uddfa\ufe0f *Map:* " + (info != null && info.containsKey("map") ? info.get("map").toString() : "") + "\n" +
									"\ud83d\udcb0 *Prize:* \u20b9" + (info != null && info.containsKey("prize") ? info.get("prize").toString() : "") + " \u2022 Entry: \u20b9" + (info != null && info.containsKey("fee") ? info.get("fee").toString() : "") + "\n\n" +
									"Download App & Play with me: " + Api.getString("website_url", "https://tournament-app.example/");
						}

						// The text is sent as a plain-text ACTION_SEND inside a chooser. Any
						// exception while building or starting it ends in a toast instead of a
						// crash.
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Join Tournament Match");
						shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(shareIntent, "Share Match via"));
					} catch (Exception e) {
						SketchwareUtil.showMessage(getApplicationContext(), "Error opening share");
					}
				}
			});
		}

		// The room card opens the credentials sheet only while info's status is exactly ongoing;
		// for any other status the tap does nothing. Any exception while building the sheet is
		// swallowed, so a broken layout simply shows no sheet.
		cardview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					if (info != null && info.containsKey("status") && info.get("status").toString().equals("ongoing")) {
						BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
						View dialog_view = getLayoutInflater().inflate(R.layout.room_info, null);
						dialog.setContentView(dialog_view);
						
						// The Material bottom-sheet container is made transparent so only the
						// inflated layout's own background shows. Every sheet in this class does
						// the same.
						View parent = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
						if (parent != null) parent.setBackgroundResource(android.R.color.transparent);

						androidx.cardview.widget.CardView card_header_icon = dialog_view.findViewById(R.id.card_header_icon);
						android.widget.ImageView img_header_icon = dialog_view.findViewById(R.id.img_header_icon);
						androidx.cardview.widget.CardView cardview4 = dialog_view.findViewById(R.id.cardview4);
						androidx.cardview.widget.CardView card_copy_room_id = dialog_view.findViewById(R.id.card_copy_room_id);
						androidx.cardview.widget.CardView card_copy_room_pass = dialog_view.findViewById(R.id.card_copy_room_pass);
						androidx.cardview.widget.CardView cardview3 = dialog_view.findViewById(R.id.cardview3);
						android.widget.TextView room = dialog_view.findViewById(R.id.room);
						android.widget.TextView pass = dialog_view.findViewById(R.id.pass);

						// Reads the theme colour from preferences and passes the same literal as a
						// fallback. Every dialog and list row repeats this lookup rather than
						// caching the colour.
						int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
						// Density is truncated to an int. On a 2.75 screen it becomes 2, so a
						// radius of 12 gives 24 px rather than 33.
						int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

						// Set Theme Colors for light bg
						if (cardview4 != null) {
							cardview4.setCardBackgroundColor(0xFFF8F9FA);
							cardview4.setRadius(density * 12);
						}
						if (card_header_icon != null) {
							// Keeps the theme colour's RGB and replaces its alpha with 0x1A, about
							// 10% opacity. For example, 0xFF112233 becomes 0x1A112233, a faint
							// tint behind the header icon.
							card_header_icon.setCardBackgroundColor((subColor & 0x00FFFFFF) | 0x1A000000);
						}
						if (img_header_icon != null) {
							img_header_icon.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
						}
						if (card_copy_room_id != null) {
							card_copy_room_id.setCardBackgroundColor(subColor);
							card_copy_room_id.setRadius(density * 8);
						}
						if (card_copy_room_pass != null) {
							card_copy_room_pass.setCardBackgroundColor(subColor);
							card_copy_room_pass.setRadius(density * 8);
						}
						if (cardview3 != null) {
							cardview3.setCardBackgroundColor(subColor);
							cardview3.setRadius(density * 10);
						}
						if (pass != null) {
							pass.setTextColor(subColor);
						}

						// Set text values
						if (room != null && info.containsKey("room_id")) {
							// The room and password texts are filled only when the reply carries
							// those keys; otherwise the views keep the text from the layout.
							room.setText(info.get("room_id").toString());
						}
						if (pass != null && info.containsKey("room_pass")) {
							pass.setText(info.get("room_pass").toString());
						}

						// Copy Room ID
						if (card_copy_room_id != null) {
							// The copy cards and the texts themselves copy the current value from
							// info and toast it. info is read at tap time, so if a refresh
							// replaces info while the sheet is open, the newer value is copied.
							card_copy_room_id.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (info != null && info.containsKey("room_id")) {
										((android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE))
												.setPrimaryClip(android.content.ClipData.newPlainText("clipboard", info.get("room_id").toString()));
										SketchwareUtil.showMessage(getApplicationContext(), "\ud83d\udccb Room ID Copied: " + info.get("room_id").toString());
									}
								}
							});
						}

						// Copy Room Pass
						if (card_copy_room_pass != null) {
							card_copy_room_pass.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (info != null && info.containsKey("room_pass")) {
										((android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE))
												.setPrimaryClip(android.content.ClipData.newPlainText("clipboard", info.get("room_pass").toString()));
										SketchwareUtil.showMessage(getApplicationContext(), "\ud83d\udccb Room Password Copied: " + info.get("room_pass").toString());
									}
								}
							});
						}

						if (room != null) {
							room.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (info != null && info.containsKey("room_id")) {
										((android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE))
												.setPrimaryClip(android.content.ClipData.newPlainText("clipboard", info.get("room_id").toString()));
										SketchwareUtil.showMessage(getApplicationContext(), "\ud83d\udccb Room ID Copied: " + info.get("room_id").toString());
									}
								}
							});
						}
						if (pass != null) {
							pass.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (info != null && info.containsKey("room_pass")) {
										((android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE))
												.setPrimaryClip(android.content.ClipData.newPlainText("clipboard", info.get("room_pass").toString()));
										SketchwareUtil.showMessage(getApplicationContext(), "\ud83d\udccb Room Password Copied: " + info.get("room_pass").toString());
									}
								}
							});
						}

						// The bottom button closes the sheet and also copies the room ID, not the
						// password.
						if (cardview3 != null) {
							cardview3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									if (info != null && info.containsKey("room_id")) {
										((android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE))
												.setPrimaryClip(android.content.ClipData.newPlainText("clipboard", info.get("room_id").toString()));
										SketchwareUtil.showMessage(getApplicationContext(), "\ud83d\udccb Room ID Copied: " + info.get("room_id").toString());
									}
								}
							});
						}
						dialog.show();
					}
				} catch (Exception e) {
				}
			}
		});

		// This card serves two purposes. Its label, set by the match-info handler from the status,
		// chooses the action: RULES opens the rules sheet and RESULT starts ResultActivity. Any
		// other label makes the tap do nothing.
		cardview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					if (textview3.getText().toString().equals("RULES")) {
						BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
						View dialog_view = getLayoutInflater().inflate(R.layout.rule, null);
						dialog.setContentView(dialog_view);
						
						View parent = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
						if (parent != null) parent.setBackgroundResource(android.R.color.transparent);

						androidx.cardview.widget.CardView cardview1 = dialog_view.findViewById(R.id.cardview1);
						android.widget.TextView t = dialog_view.findViewById(R.id.t);

						// Apply Theme Colors
						int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
						int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

						if (cardview1 != null) {
							cardview1.setCardBackgroundColor(subColor);
							cardview1.setRadius(density * 8);
							cardview1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}

						// Rules text comes from rule_description. Without that key the sheet keeps
						// the text from its layout.
						if (t != null && info.containsKey("rule_description")) {
							t.setText(info.get("rule_description").toString());
						}
						dialog.show();
					} else if (textview3.getText().toString().equals("RESULT")) {
						// ResultActivity receives info's id as a string extra. If info has no id
						// yet, the activity starts without that extra.
						Intent result = new Intent(getApplicationContext(), ResultActivity.class);
						if (info.containsKey("id")) {
							result.putExtra("id", info.get("id").toString());
						}
						startActivity(result);
					}
				} catch (Exception e) {
				}
			}
		});

		// Chooses a flow from match_type, which defaults to Solo when info lacks it. A solo match
		// opens the registration sheet directly, or the team sheet if the user has already joined.
		// Any other type first offers create, join or view-team choices in a sheet.
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					String match_type = (info != null && info.containsKey("match_type")) ? info.get("match_type").toString() : "Solo";
					// Joined means the text of is_joined is exactly true or 1. Any other value, or
					// a missing key, counts as not joined.
					boolean isJoined = (info != null && info.containsKey("is_joined") && (info.get("is_joined").toString().equals("true") || info.get("is_joined").toString().equals("1")));
					
					if (match_type.equalsIgnoreCase("Solo")) {
						if (isJoined) {
							_check_members();
						} else {
							_create();
						}
					} else {
						BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
						View dialog_view = getLayoutInflater().inflate(R.layout.join_and_create, null);
						dialog.setContentView(dialog_view);
						
						View parent = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
						if (parent != null) parent.setBackgroundResource(android.R.color.transparent);

						androidx.cardview.widget.CardView create_team_bg = dialog_view.findViewById(R.id.cardview1);
						androidx.cardview.widget.CardView join_team_bg = dialog_view.findViewById(R.id.cardview2);
						androidx.cardview.widget.CardView idc_bg = dialog_view.findViewById(R.id.cardview3);

						// Apply Theme Colors
						int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
						int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

						if (create_team_bg != null) {
							create_team_bg.setCardBackgroundColor(subColor);
							create_team_bg.setRadius(density * 8);
							create_team_bg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									_create();
								}
							});
						}

						if (join_team_bg != null) {
							join_team_bg.setCardBackgroundColor(subColor);
							join_team_bg.setRadius(density * 8);
							join_team_bg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									_join();
								}
							});
						}

						// The view-team choice uses a fixed dark card colour instead of the theme
						// colour.
						if (idc_bg != null) {
							idc_bg.setCardBackgroundColor(0xFF1A1A24);
							idc_bg.setRadius(density * 8);
							idc_bg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									_check_members();
								}
							});
						}

						// slots_left is parsed as a double and truncated, so 0.0 gives 0 and -2.0
						// gives -2, and either one hides the create option. A non-numeric value
						// throws, and the catch below means no sheet is shown at all.
						if (info != null && info.containsKey("slots_left")) {
							String slotsLeft = String.valueOf((long)Double.parseDouble(info.get("slots_left").toString()));
							if (slotsLeft.equals("0") || slotsLeft.contains("-")) {
								if (create_team_bg != null)
									create_team_bg.setVisibility(View.GONE);
							}
						}

						// A joined user sees only the view-team option. Everyone else sees create
						// and join, but never view.
						if (isJoined) {
							if (create_team_bg != null) create_team_bg.setVisibility(View.GONE);
							if (join_team_bg != null) join_team_bg.setVisibility(View.GONE);
							if (idc_bg != null) idc_bg.setVisibility(View.VISIBLE);
						} else {
							if (idc_bg != null) idc_bg.setVisibility(View.GONE);
						}

						dialog.show();
					}
				} catch (Exception e) {
				}
			}
		});

		// Handles the get_match_info reply. The reply is used only if its raw text contains id; it
		// is then parsed into info and drives the whole screen. The refresh spinner is stopped
		// after success, after an exception, and in onErrorResponse.
		_match_info_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("id")) {
						if (cardview1 != null)
							cardview1.setVisibility(View.VISIBLE);
						// info is replaced, not merged, so any key missing from the new reply
						// disappears for every later handler and dialog.
						info = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {
						}.getType());
						if (info != null) {
							if (info.containsKey("id")) {
								if (textview7 != null) {
									// Gson turns a numeric id into a Double, so it is parsed and
									// cast: 57.0 becomes 57 and the header reads Match Information
									// #57.
									textview7.setText("Match Information #"
											.concat(String.valueOf((long) (Double.parseDouble(info.get("id").toString())))));
								}
							}
							if (info.containsKey("title")) {
								if (TITLE != null) {
									TITLE.setText(info.get("title").toString());
								}
							}
							if (info.containsKey("time")) {
								if (TIME != null) {
									TIME.setText(info.get("time").toString());
								}
							}
							if (info.containsKey("prize")) {
								if (TOTAL_PRIZE != null) {
									// Money values go through the same double-to-long truncation,
									// so a prize of 99.5 is shown as 99 after the currency prefix.
									TOTAL_PRIZE.setText("\u20b9".concat(String.valueOf((long) (Double.parseDouble(info.get("prize").toString())))));
								}
							}
							if (info.containsKey("per_kill")) {
								if (PER_KILL != null) {
									PER_KILL.setText("\u20b9".concat(String.valueOf((long) (Double.parseDouble(info.get("per_kill").toString())))));
								}
							}
							if (info.containsKey("fee")) {
								if (ENTRY_FEE != null) {
									ENTRY_FEE.setText("\u20b9".concat(String.valueOf((long) (Double.parseDouble(info.get("fee").toString())))));
								}
							}
							if (info.containsKey("match_type")) {
								if (ENTRY_TYPE != null) {
									ENTRY_TYPE.setText(info.get("match_type").toString().toUpperCase());
								}
							}
							if (info.containsKey("map")) {
								if (MAP != null) {
									MAP.setText(info.get("map").toString().toUpperCase());
								}
							}
							// Progress Bar & Slots Info
							long joinedSlots = 0;
							// Joined slots default to 0 and total slots to 48, and a zero or
							// negative total also falls back to 48. For example, joined_slots 12
							// with no total_slots shows 12/48 Joined and fills a quarter of the
							// bar. A value that cannot be parsed keeps its default.
							if (info.containsKey("joined_slots")) {
								try { joinedSlots = (long) Double.parseDouble(info.get("joined_slots").toString()); } catch (Exception e) {}
							}
							long totalSlots = 48;
							if (info.containsKey("total_slots")) {
								try { totalSlots = (long) Double.parseDouble(info.get("total_slots").toString()); } catch (Exception e) {}
							}
							if (totalSlots <= 0) totalSlots = 48;

							if (SOLD_JOIN != null) {
								SOLD_JOIN.setText(joinedSlots + "/" + totalSlots + " Joined");
							}
							if (Progress != null) {
								Progress.setMax((int) totalSlots);
								Progress.setProgress((int) joinedSlots);
							}
							// Glide loads the banner from banner_url into the header image; the
							// logo image is reset to the bundled drawable on every reply.
							if (info.containsKey("banner_url")) {
								if (imageview5 != null) {
									String banner_url = info.get("banner_url").toString();
									Glide.with(getApplicationContext()).load(Uri.parse(banner_url)).into(imageview5);
								}
							}
							if (imageview3 != null) {
								imageview3.setImageResource(R.drawable.logo);
							}

							// The theme colour repaints the value texts and the prize and share
							// icons on every reply, so a changed theme_color preference takes
							// effect after the next refresh.
							int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
							
							// Set dynamic colors for textviews
							if (TOTAL_PRIZE != null) TOTAL_PRIZE.setTextColor(subColor);
							if (PER_KILL != null) PER_KILL.setTextColor(subColor);
							if (ENTRY_FEE != null) ENTRY_FEE.setTextColor(subColor);
							if (ENTRY_TYPE != null) ENTRY_TYPE.setTextColor(subColor);
							if (MAP != null) MAP.setTextColor(subColor);
							
							// Apply brand color to vector icons
							if (PRIZE != null) PRIZE.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
							if (img_share_icon != null) img_share_icon.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);

							// Stream Banner
							String streamUrl = info != null && info.containsKey("stream_url")
									? info.get("stream_url").toString().trim() : "";
							boolean isStreamLive = info != null && info.containsKey("is_stream_live")
									&& (info.get("is_stream_live").toString().equals("true")
									|| info.get("is_stream_live").toString().equals("1"));
							// The stream card shows when stream_url is not blank and either
							// is_stream_live is true or 1 or the status is ongoing. The tap
							// listener captures the URL from this reply and opens it with
							// ACTION_VIEW, toasting if nothing can handle it.
							if (card_stream != null) {
								if (!TextUtils.isEmpty(streamUrl) && (isStreamLive
										|| (info != null && "ongoing".equalsIgnoreCase(info.get("status").toString())))) {
									card_stream.setVisibility(View.VISIBLE);
									card_stream.setCardBackgroundColor(subColor);
									card_stream.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											try {
												Intent streamIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(streamUrl));
												startActivity(streamIntent);
											} catch (Exception e) {
												SketchwareUtil.showMessage(getApplicationContext(), "Could not open stream link");
											}
										}
									});
								} else {
									card_stream.setVisibility(View.GONE);
								}
							}

							// Match Start Countdown
							if (matchCountDownTimer != null) {
								// Cancelling before a new timer is built keeps repeated refreshes
								// from stacking several countdowns that would all write to the
								// same label.
								matchCountDownTimer.cancel();
								matchCountDownTimer = null;
							}
							String match_status = info != null && info.containsKey("status")
									? info.get("status").toString() : "";
							// A countdown runs only for upcoming matches whose parsed start lies
							// in the future. An unparseable time gives 0, and the remaining time
							// is then negative, so the card is hidden.
							if ("upcoming".equalsIgnoreCase(match_status)) {
								String match_time_str = info != null && info.containsKey("time")
										? info.get("time").toString().trim() : "";
								long matchTimeMillis = parseMatchTimeMillis(match_time_str);
								long timeLeftMillis = matchTimeMillis - System.currentTimeMillis();
								if (timeLeftMillis > 0 && card_countdown != null) {
									card_countdown.setVisibility(View.VISIBLE);
									matchCountDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
										@Override
										public void onTick(long millisUntilFinished) {
											// Splits the remaining time into units. For example,
											// 93,784,000 ms is 93,784 s, which is 1 day, 2 h, 3
											// min and 4 s, shown as 01d 02h : 03m : 04s. Below one
											// day the day field is dropped.
											long secs = (millisUntilFinished / 1000) % 60;
											long mins = (millisUntilFinished / (1000 * 60)) % 60;
											long hours = (millisUntilFinished / (1000 * 60 * 60)) % 24;
											long days = millisUntilFinished / (1000 * 60 * 60 * 24);
											if (tv_countdown_time != null) {
												if (days > 0) {
													tv_countdown_time.setText(String.format(Locale.getDefault(),
															"%02dd %02dh : %02dm : %02ds", days, hours, mins, secs));
												} else {
													tv_countdown_time.setText(String.format(Locale.getDefault(),
															"%02dh : %02dm : %02ds", hours, mins, secs));
												}
											}
										}
										@Override
										public void onFinish() {
											// At zero the label switches to the live text. The
											// status is not fetched again, so the rest of the
											// screen changes only on the next refresh.
											if (tv_countdown_time != null)
												tv_countdown_time.setText("STARTING SOON / LIVE");
											if (tv_countdown_status != null)
												tv_countdown_status.setText("LIVE");
										}
									}.start();
								} else {
									if (card_countdown != null) card_countdown.setVisibility(View.GONE);
								}
							} else {
								if (card_countdown != null) card_countdown.setVisibility(View.GONE);
							}

							// The FAB icon follows the joined state here. For upcoming matches,
							// _join_check sets the same icon again when it shows the FAB.
							boolean isJoinedBase =
									info.containsKey("is_joined") && (info.get("is_joined").toString().equals("true") || info.get("is_joined").toString().equals("1"));
							if (_fab != null) {
								if (isJoinedBase) {
									_fab.setImageResource(R.drawable.icon_groups_round);
								} else {
									_fab.setImageResource(R.drawable.icon_add_circle_round);
								}
							}

							// Status decides which action cards are visible and what the
							// dual-purpose card says, and every branch hides the FAB. Only the
							// upcoming branch brings the FAB back, through _join_check. An unknown
							// status hides both cards.
							if (info.containsKey("status")) {
								String st = info.get("status").toString();
								if (st.equals("ongoing")) {
									if (cardview3 != null)
										cardview3.setVisibility(View.VISIBLE);
									if (cardview8 != null)
										cardview8.setVisibility(View.VISIBLE);
									if (textview3 != null)
										textview3.setText("RULES");
									_fab.hide();
								} else if (st.equals("upcoming")) {
									if (cardview8 != null)
										cardview8.setVisibility(View.VISIBLE);
									if (cardview3 != null)
										cardview3.setVisibility(View.GONE);
									if (textview3 != null)
										textview3.setText("RULES");
									_fab.hide();
									_join_check();
								} else if (st.equals("completed")) {
									if (cardview3 != null)
										cardview3.setVisibility(View.GONE);
									if (cardview8 != null)
										cardview8.setVisibility(View.VISIBLE);
									if (textview3 != null)
										textview3.setText("RESULT");
									_fab.hide();
								} else {
									if (cardview3 != null)
										cardview3.setVisibility(View.GONE);
									if (cardview8 != null)
										cardview8.setVisibility(View.GONE);
									if (textview3 != null)
										textview3.setText("RESULT");
									_fab.hide();
								}
							}
							// These launch options are checked on every match-info reply,
							// including refreshes. A room request clicks the room card only if the
							// ongoing branch above made it visible. A result request opens
							// ResultActivity with the intent's own id.
							if (getIntent() != null) {
								if (getIntent().getBooleanExtra("show_room", false) 
										|| "room".equalsIgnoreCase(getIntent().getStringExtra("tab"))
										|| "room".equalsIgnoreCase(getIntent().getStringExtra("action"))) {
									if (cardview3 != null && cardview3.getVisibility() == View.VISIBLE) {
										cardview3.performClick();
									}
								} else if ("result".equalsIgnoreCase(getIntent().getStringExtra("tab")) 
										|| "result".equalsIgnoreCase(getIntent().getStringExtra("action"))) {
									Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
									intent.putExtra("id", getIntent().getStringExtra("id"));
									startActivity(intent);
								}
							}
							// The prize row opens a sheet showing the title, the match number and
							// the prize_pool text. The listener reads info at tap time. If title,
							// id or prize_pool is missing, the lookup throws and the catch leaves
							// the sheet unshown.
							if (linear12 != null) {
								linear12.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View _view) {
										try {
											BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
											View dialog_view = getLayoutInflater().inflate(R.layout.prize_pool, null);
											dialog.setContentView(dialog_view);
											
											View parent = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
											if (parent != null) parent.setBackgroundResource(android.R.color.transparent);
											
											androidx.cardview.widget.CardView cardview1 = dialog_view.findViewById(R.id.cardview1);
											android.widget.TextView t1 = dialog_view.findViewById(R.id.t1);
											android.widget.TextView t2 = dialog_view.findViewById(R.id.t2);
											android.widget.TextView h1 = dialog_view.findViewById(R.id.h1);
											
											// Apply Theme Colors
											int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
											int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
											
											if (cardview1 != null) {
												cardview1.setCardBackgroundColor(subColor);
												cardview1.setRadius(density * 14);
												cardview1.setCardElevation(density * 3);
												cardview1.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});
											}
											
											if (t1 != null) {
												t1.setText(info.get("title").toString().concat(" | ").concat("Match #".concat(String.valueOf((long) (Double.parseDouble(info.get("id").toString()))))));
											}
											if (h1 != null) {
												h1.setTextColor(subColor);
											}
											if (t2 != null) {
												t2.setText(info.get("prize_pool").toString());
											}
											dialog.show();
										} catch (Exception e) {
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (swiperefreshlayout1 != null) {
					swiperefreshlayout1.setRefreshing(false);
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (swiperefreshlayout1 != null) {
					swiperefreshlayout1.setRefreshing(false);
				}
			}
		};

		// Handles the join_team reply. A reply containing status is parsed and its message is
		// toasted. When online, the identity fields are rewritten and match info, participants and
		// user info are all fetched again, so the joined state, the list and the balance update.
		_match_join_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("status")) {
						message = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						if (message != null && message.containsKey("message")) {
							SketchwareUtil.showMessage(getApplicationContext(),
									message.get("message").toString());
							// The refresh chain runs only while connected; offline, the toast is
							// all the user sees.
							if (SketchwareUtil.isConnected(getApplicationContext())) {
								Data.put("app_name", Api.getString("app_name", ""));
								Data.put("package_name", Api.getString("package_name", ""));
								Data.put("sha1", Api.getString("sha1", ""));
								Data.put("sha256", Api.getString("sha256", ""));
								Data.put("id", getIntent().getStringExtra("id"));
								Data.put("uid", Api.getString("uid", ""));
								Data.put("session_id", Api.getString("session_id", ""));
								match_info.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								participate.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								match_info.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
										.concat("matches".concat("/get_match_info.php")), "", _match_info_request_listener);
								participate.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
										.concat("matches".concat("/get_participants.php")), "", _participate_request_listener);
								user.startRequestNetwork(RequestNetworkController.POST,
										Api.getString("Api", "").concat("user".concat("/get_user_info.php")), "",
										_user_request_listener);
							}
						}
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Handles the create_team reply with the same toast-and-refresh chain as the join reply,
		// so a newly created team appears as joined after the match-info reply returns.
		_create_team_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("status")) {
						message = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						if (message != null && message.containsKey("message")) {
							SketchwareUtil.showMessage(getApplicationContext(),
									message.get("message").toString());
							if (SketchwareUtil.isConnected(getApplicationContext())) {
								Data.put("app_name", Api.getString("app_name", ""));
								Data.put("package_name", Api.getString("package_name", ""));
								Data.put("sha1", Api.getString("sha1", ""));
								Data.put("sha256", Api.getString("sha256", ""));
								Data.put("id", getIntent().getStringExtra("id"));
								Data.put("uid", Api.getString("uid", ""));
								Data.put("session_id", Api.getString("session_id", ""));
								match_info.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								participate.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
								match_info.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
										.concat("matches".concat("/get_match_info.php")), "", _match_info_request_listener);
								participate.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
										.concat("matches".concat("/get_participants.php")), "", _participate_request_listener);
								user.startRequestNetwork(RequestNetworkController.POST,
										Api.getString("Api", "").concat("user".concat("/get_user_info.php")), "",
										_user_request_listener);
							}
						}
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Accepts only a reply whose trimmed text starts with a JSON array. An empty array, any
		// other reply, or a parse error hides the participant list.
		_participate_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.trim().startsWith("[")) {
						p_list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
						if (p_list != null && !p_list.isEmpty() && recyclerview1 != null) {
							recyclerview1.setVisibility(View.VISIBLE);
							recyclerview1.setAdapter(new Recyclerview1Adapter(p_list));
						} else if (recyclerview1 != null) {
							recyclerview1.setVisibility(View.GONE);
						}
					} else if (recyclerview1 != null) {
						recyclerview1.setVisibility(View.GONE);
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
					if (recyclerview1 != null) {
						recyclerview1.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Stores user info only when the raw reply contains name. Any other reply leaves the
		// previous user_data unchanged, so the balance line may show older data.
		_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("name")) {
						user_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// After a rename reply containing status, any message is toasted and the team is requested
		// again, so a new team sheet opens showing the updated name.
		_update_name_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("status")) {
						HashMap<String, Object> res = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						if (res != null && res.containsKey("message")) {
							SketchwareUtil.showMessage(getApplicationContext(), res.get("message").toString());
						}
						_check_members();
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Builds the team sheet from the get_team_players reply, which must contain team_name in
		// its raw text. A new sheet is created for each reply, so each _check_members call opens
		// its own sheet.
		_team_player_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2 != null && _param2.contains("team_name")) {
						team_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
						View view = getLayoutInflater().inflate(R.layout.join_player_check, null);
						dialog.setContentView(view);
						View backgroundView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
						if (backgroundView != null) {
							backgroundView.setBackgroundResource(android.R.color.transparent);
						}

						// Get references from join_player_check.xml
						androidx.cardview.widget.CardView cardview11 = view.findViewById(R.id.cardview11);
						TextView textview2 = view.findViewById(R.id.textview2);
						TextView textview4 = view.findViewById(R.id.textview4);
						TextView tname = view.findViewById(R.id.tname);
						TextView tpoint = view.findViewById(R.id.tpoint);
						androidx.cardview.widget.CardView c1 = view.findViewById(R.id.c1);
						androidx.cardview.widget.CardView c2 = view.findViewById(R.id.c2);
						androidx.cardview.widget.CardView c3 = view.findViewById(R.id.c3);
						androidx.cardview.widget.CardView c4 = view.findViewById(R.id.c4);
						TextView n1 = view.findViewById(R.id.n1);
						TextView p1 = view.findViewById(R.id.p1);
						TextView p1_total = view.findViewById(R.id.p1_total);
						ImageView btn_edit_p1 = view.findViewById(R.id.btn_edit_p1);
						TextView n2 = view.findViewById(R.id.n2);
						TextView p2 = view.findViewById(R.id.p2);
						TextView p2_total = view.findViewById(R.id.p2_total);
						ImageView btn_edit_p2 = view.findViewById(R.id.btn_edit_p2);
						TextView n3 = view.findViewById(R.id.n3);
						TextView p3 = view.findViewById(R.id.p3);
						TextView p3_total = view.findViewById(R.id.p3_total);
						ImageView btn_edit_p3 = view.findViewById(R.id.btn_edit_p3);
						TextView n4 = view.findViewById(R.id.n4);
						TextView p4 = view.findViewById(R.id.p4);
						TextView p4_total = view.findViewById(R.id.p4_total);
						ImageView btn_edit_p4 = view.findViewById(R.id.btn_edit_p4);

						// Apply Theme Colors
						int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
						int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

						// Update CardView colors
						if (cardview11 != null) {
							cardview11.setCardBackgroundColor(subColor);
							cardview11.setRadius(density * 16);
						}

						// The slot buttons below capture team_code and isLeader. Leader status
						// requires is_my_team_leader to read exactly 1.
						String team_code = team_data.containsKey("team_code") ? team_data.get("team_code").toString() : "";
						boolean isLeader = team_data.containsKey("is_my_team_leader") && team_data.get("is_my_team_leader").toString().equals("1");
						// The match_type in this reply takes priority over info's. Squad is the
						// fallback when neither has one, unlike the Solo default used elsewhere in
						// this class.
						String match_type = team_data.containsKey("match_type") ? team_data.get("match_type").toString() : 
											(info != null && info.containsKey("match_type") ? info.get("match_type").toString() : "Squad");

						// Solo shows one slot and a close button. Duo shows two slots. Squad,
						// which covers any other type, shows four. Duo and Squad also show the
						// team code and an invite button.
						if (match_type.equalsIgnoreCase("Solo")) {
							if (textview4 != null) textview4.setText("My Registration Details");
							if (c1 != null) c1.setVisibility(View.VISIBLE);
							if (c2 != null) c2.setVisibility(View.GONE);
							if (c3 != null) c3.setVisibility(View.GONE);
							if (c4 != null) c4.setVisibility(View.GONE);
							if (tpoint != null) tpoint.setVisibility(View.GONE);
							if (tname != null) tname.setText("Mode: Solo Tournament");
							if (textview2 != null) textview2.setText("CLOSE");
							
							if (cardview11 != null) {
								cardview11.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
							}
						} else if (match_type.equalsIgnoreCase("Duo")) {
							if (textview4 != null) textview4.setText("My Duo Team");
							if (c1 != null) c1.setVisibility(View.VISIBLE);
							if (c2 != null) c2.setVisibility(View.VISIBLE);
							if (c3 != null) c3.setVisibility(View.GONE);
							if (c4 != null) c4.setVisibility(View.GONE);
							if (tpoint != null) {
								tpoint.setVisibility(View.VISIBLE);
								tpoint.setText("CODE: " + team_code);
							}
							if (tname != null && team_data.containsKey("team_name")) {
								tname.setText(team_data.get("team_name").toString());
							}
							if (textview2 != null) textview2.setText("\ud83d\ude80 INVITE DUO PARTNER");

							if (cardview11 != null) {
								cardview11.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// Invite shares info's share_message. Without that key the
										// tap only closes the sheet.
										if (info != null && info.containsKey("share_message")) {
											Share_App = info.get("share_message").toString();
											Intent intent = new Intent(Intent.ACTION_SEND);
											intent.putExtra(Intent.EXTRA_TEXT, Share_App);
											intent.setType("text/plain");
											startActivity(Intent.createChooser(intent, "Invite Duo Partner"));
										}
									}
								});
							}
						} else {
							if (textview4 != null) textview4.setText("My Squad Members");
							if (c1 != null) c1.setVisibility(View.VISIBLE);
							if (c2 != null) c2.setVisibility(View.VISIBLE);
							if (c3 != null) c3.setVisibility(View.VISIBLE);
							if (c4 != null) c4.setVisibility(View.VISIBLE);
							if (tpoint != null) {
								tpoint.setVisibility(View.VISIBLE);
								tpoint.setText("CODE: " + team_code);
							}
							if (tname != null && team_data.containsKey("team_name")) {
								tname.setText(team_data.get("team_name").toString());
							}
							if (textview2 != null) textview2.setText("\ud83d\ude80 INVITE SQUAD MATES");

							if (cardview11 != null) {
								cardview11.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										if (info != null && info.containsKey("share_message")) {
											Share_App = info.get("share_message").toString();
											Intent intent = new Intent(Intent.ACTION_SEND);
											intent.putExtra(Intent.EXTRA_TEXT, Share_App);
											intent.setType("text/plain");
											startActivity(Intent.createChooser(intent, "Invite Teammates"));
										}
									}
								});
							}
						}

						// Populate Player Slots
						String p1_name = team_data.containsKey("p1_name") ? team_data.get("p1_name").toString() : "";
						// Slot 1 belongs to the user or the team leader. An empty name falls back
						// to a label that depends on the mode, and this slot's button can only
						// edit, never add.
						if (n1 != null) n1.setText(p1_name.isEmpty() ? (match_type.equalsIgnoreCase("Solo") ? "My Player (IGN)" : "Player 1 (Leader)") : p1_name);
						if (p1 != null && team_data.containsKey("p1_join_at")) p1.setText("Joined: " + team_data.get("p1_join_at").toString());
						if (btn_edit_p1 != null) {
							if (team_data.containsKey("p1_can_edit") && team_data.get("p1_can_edit").toString().equals("1")) {
								btn_edit_p1.setVisibility(View.VISIBLE);
								btn_edit_p1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_edit_player_dialog(p1_name, team_code);
									}
								});
							} else {
								btn_edit_p1.setVisibility(View.GONE);
							}
						}

						// Slots 2 to 4 follow one rule. A filled slot with pN_can_edit equal to 1
						// gets an edit button, an empty slot gets an add button only for the
						// leader, and every other case hides the button.
						String p2_name = team_data.containsKey("p2_name") ? team_data.get("p2_name").toString() : "";
						if (n2 != null) n2.setText(p2_name.isEmpty() ? "Slot 2 (Available)" : p2_name);
						// A filled slot also needs its pN_join_at key. If that key is missing, the
						// lookup throws and the catch drops the whole sheet.
						if (p2 != null) p2.setText(p2_name.isEmpty() ? "Not Joined" : "Joined: " + team_data.get("p2_join_at").toString());
						if (btn_edit_p2 != null) {
							if (!p2_name.isEmpty() && team_data.containsKey("p2_can_edit") && team_data.get("p2_can_edit").toString().equals("1")) {
								btn_edit_p2.setVisibility(View.VISIBLE);
								// The same ImageView is used for both edit and add, so each branch
								// sets its own icon.
								btn_edit_p2.setImageResource(R.drawable.icon_edit_round);
								btn_edit_p2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_edit_player_dialog(p2_name, team_code);
									}
								});
							} else if (p2_name.isEmpty() && isLeader) {
								btn_edit_p2.setVisibility(View.VISIBLE);
								btn_edit_p2.setImageResource(R.drawable.icon_add_circle_round);
								btn_edit_p2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_add_player_dialog(team_code);
									}
								});
							} else {
								btn_edit_p2.setVisibility(View.GONE);
							}
						}

						String p3_name = team_data.containsKey("p3_name") ? team_data.get("p3_name").toString() : "";
						if (n3 != null) n3.setText(p3_name.isEmpty() ? "Slot 3 (Available)" : p3_name);
						if (p3 != null) p3.setText(p3_name.isEmpty() ? "Not Joined" : "Joined: " + team_data.get("p3_join_at").toString());
						if (btn_edit_p3 != null) {
							if (!p3_name.isEmpty() && team_data.containsKey("p3_can_edit") && team_data.get("p3_can_edit").toString().equals("1")) {
								btn_edit_p3.setVisibility(View.VISIBLE);
								btn_edit_p3.setImageResource(R.drawable.icon_edit_round);
								btn_edit_p3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_edit_player_dialog(p3_name, team_code);
									}
								});
							} else if (p3_name.isEmpty() && isLeader) {
								btn_edit_p3.setVisibility(View.VISIBLE);
								btn_edit_p3.setImageResource(R.drawable.icon_add_circle_round);
								btn_edit_p3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_add_player_dialog(team_code);
									}
								});
							} else {
								btn_edit_p3.setVisibility(View.GONE);
							}
						}

						String p4_name = team_data.containsKey("p4_name") ? team_data.get("p4_name").toString() : "";
						if (n4 != null) n4.setText(p4_name.isEmpty() ? "Slot 4 (Available)" : p4_name);
						if (p4 != null) p4.setText(p4_name.isEmpty() ? "Not Joined" : "Joined: " + team_data.get("p4_join_at").toString());
						if (btn_edit_p4 != null) {
							if (!p4_name.isEmpty() && team_data.containsKey("p4_can_edit") && team_data.get("p4_can_edit").toString().equals("1")) {
								btn_edit_p4.setVisibility(View.VISIBLE);
								btn_edit_p4.setImageResource(R.drawable.icon_edit_round);
								btn_edit_p4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_edit_player_dialog(p4_name, team_code);
									}
								});
							} else if (p4_name.isEmpty() && isLeader) {
								btn_edit_p4.setVisibility(View.VISIBLE);
								btn_edit_p4.setImageResource(R.drawable.icon_add_circle_round);
								btn_edit_p4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										_show_add_player_dialog(team_code);
									}
								});
							} else {
								btn_edit_p4.setVisibility(View.GONE);
							}
						}

						dialog.show();
					}
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}

	/**
	 * Applies theme colours to the header and FAB and hides the FAB until _join_check shows it. It
	 * prepares the list and the status bar, hides the details card until a reply arrives, and
	 * sends the first three requests when online.
	 */
	private void initializeLogic() {
		// Apply theme color to header card
		try {
			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(subColor);
				// Radius and elevation scale with the truncated density. For example, a density of
				// 3 gives a 57 px radius and a 6 px elevation.
				cardview4.setRadius(density * 19);
				cardview4.setCardElevation(density * 2);
			}
			if (imageview9 != null) {
				imageview9.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (textview7 != null) {
				textview7.setTextColor(subColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (_fab != null) {
			_fab.hide();
			// Apply theme color to FAB
			try {
				int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
				_fab.setBackgroundTintList(android.content.res.ColorStateList.valueOf(subColor));
				_fab.setImageTintList(android.content.res.ColorStateList.valueOf(0xFFFFFFFF));
			} catch (Exception e) {
			}
		}
		if (recyclerview1 != null) {
			recyclerview1.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
			recyclerview1.setVerticalScrollBarEnabled(false);
			// Nested scrolling is turned off so the list does not scroll on its own and leaves
			// scrolling to its parent.
			recyclerview1.setNestedScrollingEnabled(false);
		}
		// White status bar with dark icons
		try {
			// Sets a white status bar with dark icons. Any exception thrown while changing the
			// window is ignored.
			android.view.Window window = getWindow();
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xFFFFFFFF);
			getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} catch (Exception e) {
			// Ignore
		}
		// The details card stays hidden until a match-info reply containing id makes it visible.
		if (cardview1 != null)
			cardview1.setVisibility(View.GONE);
		try {
			if (SketchwareUtil.isConnected(getApplicationContext())) {
				Data.put("app_name", Api.getString("app_name", ""));
				Data.put("package_name", Api.getString("package_name", ""));
				Data.put("sha1", Api.getString("sha1", ""));
				Data.put("sha256", Api.getString("sha256", ""));
				// A missing intent or id extra becomes an empty string, so this first request
				// never puts null under id.
				String matchId = getIntent() != null ? getIntent().getStringExtra("id") : "";
				if (matchId == null) matchId = "";
				Data.put("id", matchId);
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				match_info.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				participate.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				match_info.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
						.concat("matches".concat("/get_match_info.php")), "", _match_info_request_listener);
				user.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
						.concat("user".concat("/get_user_info.php")), "", _user_request_listener);
				participate.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "")
						.concat("matches".concat("/get_participants.php")), "", _participate_request_listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a rename sheet prefilled with old_name. Saving needs a trimmed name that is not empty
	 * and differs from old_name. It then sends team_code, old_name and new_name, together with the
	 * identity fields, to update_player_name.php.
	 */
	public void _show_edit_player_dialog(final String old_name, final String team_code) {
		try {
			final BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
			View view = getLayoutInflater().inflate(R.layout.dialog_edit_name, null);
			dialog.setContentView(view);
			View backgroundView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (backgroundView != null) {
				backgroundView.setBackgroundResource(android.R.color.transparent);
			}

			final EditText et_player_name = view.findViewById(R.id.et_player_name);
			androidx.cardview.widget.CardView btn_cancel = view.findViewById(R.id.btn_cancel);
			androidx.cardview.widget.CardView btn_save = view.findViewById(R.id.btn_save);
			ImageView img_icon = view.findViewById(R.id.img_icon);
			ImageView img_input_icon = view.findViewById(R.id.img_input_icon);

			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (btn_save != null) {
				btn_save.setCardBackgroundColor(subColor);
			}
			if (img_icon != null) {
				img_icon.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (img_input_icon != null) {
				img_input_icon.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}

			if (et_player_name != null) {
				et_player_name.setText(old_name);
				// Puts the cursor after the prefilled name so typing continues at its end.
				if (old_name != null && !old_name.isEmpty()) {
					et_player_name.setSelection(old_name.length());
				}
			}

			if (btn_cancel != null) {
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			if (btn_save != null) {
				btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String new_name = et_player_name != null ? et_player_name.getText().toString().trim() : "";
						// Input is trimmed before the comparison, so " Ace " typed over Ace counts
						// as unchanged and keeps the sheet open with a toast.
						if (new_name.isEmpty() || new_name.equals(old_name)) {
							SketchwareUtil.showMessage(getApplicationContext(), "Please enter a new name");
							return;
						}
						dialog.dismiss();
						// Call update_player_name.php
						Data.put("app_name", Api.getString("app_name", ""));
						Data.put("package_name", Api.getString("package_name", ""));
						Data.put("sha1", Api.getString("sha1", ""));
						Data.put("sha256", Api.getString("sha256", ""));
						Data.put("id", getIntent().getStringExtra("id"));
						Data.put("uid", Api.getString("uid", ""));
						Data.put("session_id", Api.getString("session_id", ""));
						Data.put("team_code", team_code);
						Data.put("old_name", old_name);
						Data.put("new_name", new_name);

						update_name.setParams(Data, RequestNetworkController.REQUEST_PARAM);
						update_name.startRequestNetwork("POST", Api.getString("Api", "")
								.concat("matches".concat("/update_player_name.php")), "", _update_name_request_listener);
					}
				});
			}

			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Add sheet reached only from the leader's empty slots. The typed name is sent as game_name
	 * with the team code to join_team.php, and the reply goes through the join listener's refresh
	 * chain.
	 */
	public void _show_add_player_dialog(final String team_code) {
		try {
			final BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
			View view = getLayoutInflater().inflate(R.layout.dialog_add_player, null);
			dialog.setContentView(view);
			View backgroundView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (backgroundView != null) {
				backgroundView.setBackgroundResource(android.R.color.transparent);
			}

			final EditText et_teammate_name = view.findViewById(R.id.et_teammate_name);
			androidx.cardview.widget.CardView btn_cancel = view.findViewById(R.id.btn_cancel);
			androidx.cardview.widget.CardView btn_add = view.findViewById(R.id.btn_add);

			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			if (btn_add != null) {
				btn_add.setCardBackgroundColor(subColor);
			}

			if (btn_cancel != null) {
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			if (btn_add != null) {
				btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = et_teammate_name != null ? et_teammate_name.getText().toString().trim() : "";
						if (name.isEmpty()) {
							SketchwareUtil.showMessage(getApplicationContext(), "Please enter teammate name");
							return;
						}
						dialog.dismiss();
						// Call join_team.php
						Data.put("app_name", Api.getString("app_name", ""));
						Data.put("package_name", Api.getString("package_name", ""));
						Data.put("sha1", Api.getString("sha1", ""));
						Data.put("sha256", Api.getString("sha256", ""));
						Data.put("id", getIntent().getStringExtra("id"));
						Data.put("uid", Api.getString("uid", ""));
						Data.put("session_id", Api.getString("session_id", ""));
						Data.put("team_code", team_code);
						Data.put("game_name", name);

						match_join.setParams(Data, RequestNetworkController.REQUEST_PARAM);
						match_join.startRequestNetwork("POST", Api.getString("Api", "")
								.concat("matches".concat("/join_team.php")), "", _match_join_request_listener);
					}
				});
			}

			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Joins by a code the user types, with no locked code.
	 */
	public void _join() {
		_join_with_locked_code("");
	}

	/**
	 * Opens the join sheet. A locked code that is not blank is trimmed, shown read-only, and
	 * always used. An empty one leaves the code field editable and prefilled with info's
	 * my_team_code when present.
	 */
	public void _join_with_locked_code(final String locked_team_code) {
		try {
			final BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
			View view = getLayoutInflater().inflate(R.layout.join, null);
			dialog.setContentView(view);
			View backgroundView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (backgroundView != null) {
				backgroundView.setBackgroundResource(android.R.color.transparent);
			}

			TextView textview1 = view.findViewById(R.id.textview1);
			TextView textview4 = view.findViewById(R.id.textview4);
			TextView textview5 = view.findViewById(R.id.textview5);
			EditText tn = view.findViewById(R.id.tn);
			EditText gn = view.findViewById(R.id.gn);
			ImageView imageview1 = view.findViewById(R.id.imageview1);
			ImageView imageview16 = view.findViewById(R.id.imageview16);
			ImageView imageview17 = view.findViewById(R.id.imageview17);
			androidx.cardview.widget.CardView cardview26 = view.findViewById(R.id.cardview26);
			androidx.cardview.widget.CardView cardview28 = view.findViewById(R.id.cardview28);
			TextView tv_join_btn = view.findViewById(R.id.textview6);

			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			if (cardview28 != null) {
				cardview28.setCardBackgroundColor(subColor);
				cardview28.setRadius(density * 8);
				cardview28.setCardElevation(density * 2);
			}
			if (imageview1 != null) {
				imageview1.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (imageview16 != null) {
				imageview16.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (imageview17 != null) {
				imageview17.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}

			if (textview1 != null) {
				textview1.setText("JOIN WITH CODE");
			}
			if (tv_join_btn != null) {
				tv_join_btn.setText("JOIN SQUAD");
			}
			// The balance line is filled from user_data only after the user request has answered;
			// the value is truncated to a whole number.
			if (user_data != null && user_data.containsKey("total_balance") && textview4 != null) {
				textview4.setText("\u20b9 "
						.concat(String.valueOf((long) (Double.parseDouble(user_data.get("total_balance").toString())))));
			}
			if (textview5 != null) {
				textview5.setText("Already Paid");
			}

			final boolean reserved = locked_team_code != null && !locked_team_code.trim().isEmpty();
			final String reservedCode = reserved ? locked_team_code.trim() : "";
			if (tn != null) {
				if (reserved) {
					tn.setText(reservedCode);
					tn.setEnabled(false);
					tn.setFocusable(false);
					tn.setFocusableInTouchMode(false);
					tn.setClickable(false);
					tn.setTextColor(0xFF475569);
					if (cardview26 != null) {
						cardview26.setCardBackgroundColor(0xFFF1F5F9);
					}
					if (textview1 != null) {
						textview1.setText("JOIN INVITED TEAM");
					}
					if (textview5 != null) {
						textview5.setText("Slot Reserved (Paid)");
					}
				} else {
					tn.setEnabled(true);
					tn.setFocusable(true);
					tn.setFocusableInTouchMode(true);
					tn.setClickable(true);
					tn.setTextColor(0xFF1C1B1F);
					tn.setHint("Enter Team Code");
					if (cardview26 != null) {
						cardview26.setCardBackgroundColor(0xFFF8F9FA);
					}
					if (info != null && info.containsKey("my_team_code")) {
						tn.setText(info.get("my_team_code").toString());
					}
				}
			}

			if (gn != null) {
				gn.setHint("Enter Your In-Game Name (IGN)");
				// Auto-open keyboard
				gn.requestFocus();
				// Done, Go or Enter in the name field clicks the join button, so the same checks
				// run. Without the button the event is left to the system.
				gn.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
						if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE ||
								actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO ||
								(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
							if (cardview28 != null) {
								cardview28.performClick();
								return true;
							}
						}
						return false;
					}
				});
			}

			if (cardview28 != null) {
				cardview28.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Both the code and the name must be non-empty after trimming. The first
						// one missing is toasted and the sheet stays open.
						String code = reserved ? reservedCode : (tn != null ? tn.getText().toString().trim() : "");
						String name = gn != null ? gn.getText().toString().trim() : "";
						if (android.text.TextUtils.isEmpty(code)) {
							SketchwareUtil.showMessage(getApplicationContext(), "Please enter Team Code");
							return;
						}
						if (android.text.TextUtils.isEmpty(name)) {
							SketchwareUtil.showMessage(getApplicationContext(), "Please enter your In-Game Name (IGN)");
							return;
						}
						dialog.dismiss();
						// Only team_code and game_name are added here. The identity fields are
						// whatever the last request left in Data.
						match_join.setParams(Data, RequestNetworkController.REQUEST_PARAM);
						Data.put("team_code", code);
						Data.put("game_name", name);
						match_join.startRequestNetwork(RequestNetworkController.POST,
								Api.getString("Api", "").concat("matches".concat("/join_team.php")), "",
								_match_join_request_listener);
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses the join layout as a registration sheet showing the balance and the entry fee. For
	 * solo matches the team name field is hidden and a fixed team name is sent.
	 */
	public void _create() {
		try {
			final BottomSheetDialog dialog = new BottomSheetDialog(MatchInfoActivity.this);
			View view = getLayoutInflater().inflate(R.layout.join, null);
			dialog.setContentView(view);
			View backgroundView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (backgroundView != null) {
				backgroundView.setBackgroundResource(android.R.color.transparent);
			}

			TextView textview1 = view.findViewById(R.id.textview1);
			TextView textview4 = view.findViewById(R.id.textview4);
			TextView textview5 = view.findViewById(R.id.textview5);
			EditText tn = view.findViewById(R.id.tn);
			EditText gn = view.findViewById(R.id.gn);
			ImageView imageview1 = view.findViewById(R.id.imageview1);
			ImageView imageview16 = view.findViewById(R.id.imageview16);
			ImageView imageview17 = view.findViewById(R.id.imageview17);
			androidx.cardview.widget.CardView cardview26 = view.findViewById(R.id.cardview26);
			androidx.cardview.widget.CardView cardview28 = view.findViewById(R.id.cardview28);
			TextView tv_join_btn = view.findViewById(R.id.textview6);

			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			if (cardview28 != null) {
				cardview28.setCardBackgroundColor(subColor);
				cardview28.setRadius(density * 8);
				cardview28.setCardElevation(density * 2);
			}
			if (imageview1 != null) {
				imageview1.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (imageview16 != null) {
				imageview16.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (imageview17 != null) {
				imageview17.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}

			if (user_data != null && user_data.containsKey("total_balance") && textview4 != null) {
				textview4.setText("\u20b9 "
						.concat(String.valueOf((long) (Double.parseDouble(user_data.get("total_balance").toString())))));
			}
			if (info != null && info.containsKey("fee") && textview5 != null) {
				textview5.setText("\u20b9 " + String.valueOf((long) (Double.parseDouble(info.get("fee").toString()))));
			}

			// match_type defaults to Solo when info lacks it, so before the first reply every
			// registration is treated as solo.
			String match_type = info != null && info.containsKey("match_type") ? info.get("match_type").toString() : "Solo";
			if (match_type.equalsIgnoreCase("Solo")) {
				if (cardview26 != null) cardview26.setVisibility(View.GONE);
				if (textview1 != null) textview1.setText("SOLO REGISTRATION");
				if (gn != null) gn.setHint("Enter Your In-Game Name (IGN)");
			} else {
				if (cardview26 != null) cardview26.setVisibility(View.VISIBLE);
				if (textview1 != null) textview1.setText(match_type.toUpperCase() + " REGISTRATION");
				if (tn != null) tn.setHint("Enter Team Name");
				if (gn != null) gn.setHint("Enter Leader In-Game Name");
			}

			if (tv_join_btn != null) {
				tv_join_btn.setText("CONFIRM & PAY");
			}
			if (cardview28 != null) {
				cardview28.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// team_name and game_name are written into Data just before the
						// create_team call. The solo name is fixed, and the typed values are sent
						// trimmed.
						dialog.dismiss();
						create_team.setParams(Data, RequestNetworkController.REQUEST_PARAM);
						if (match_type.equalsIgnoreCase("Solo")) {
							Data.put("team_name", "Solo Team");
						} else if (tn != null) {
							Data.put("team_name", tn.getText().toString().trim());
						}
						if (gn != null) {
							Data.put("game_name", gn.getText().toString().trim());
						}
						create_team.startRequestNetwork(RequestNetworkController.POST,
								Api.getString("Api", "").concat("matches".concat("/create_team.php")), "",
								_create_team_request_listener);
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Called only from the upcoming branch. It shows the FAB with the joined or join icon. For a
	 * user who has not joined, it opens the locked join sheet when the launch intent carries a
	 * team code.
	 */
	public void _join_check() {
		try {
			if (info != null && info.containsKey("is_joined")
					&& (info.get("is_joined").toString().equals("true") || info.get("is_joined").toString().equals("1"))) {
				_fab.show();
				if (_fab != null) {
					_fab.setImageResource(R.drawable.icon_groups_round);
				}
			} else {
				_fab.show();
				if (_fab != null) {
					_fab.setImageResource(R.drawable.icon_add_circle_round);
				}
				// Auto-open join dialog for invite links carrying a team code
				String lockedCode = "";
				// The lookup order is the team_code extra, then the code extra, then the code
				// query parameter, then team_code. The first non-empty value wins, so a link
				// carrying team_code=AB12 and no extras yields AB12.
				if (getIntent() != null) {
					if (getIntent().hasExtra("team_code") && !TextUtils.isEmpty(getIntent().getStringExtra("team_code"))) {
						lockedCode = getIntent().getStringExtra("team_code");
					} else if (getIntent().hasExtra("code") && !TextUtils.isEmpty(getIntent().getStringExtra("code"))) {
						lockedCode = getIntent().getStringExtra("code");
					} else if (getIntent().getData() != null) {
						Uri uri = getIntent().getData();
						if (uri.getQueryParameter("code") != null && !TextUtils.isEmpty(uri.getQueryParameter("code"))) {
							lockedCode = uri.getQueryParameter("code");
						} else if (uri.getQueryParameter("team_code") != null && !TextUtils.isEmpty(uri.getQueryParameter("team_code"))) {
							lockedCode = uri.getQueryParameter("team_code");
						}
					}
				}
				// This runs on every upcoming reply, so a refresh opens the join sheet again while
				// the user is still not joined.
				if (!TextUtils.isEmpty(lockedCode)) {
					_join_with_locked_code(lockedCode.trim());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the user's team using info's my_team_code. Without that key nothing is sent and no
	 * sheet appears. The reply opens the team sheet through the team-player listener.
	 */
	public void _check_members() {
		try {
			if (info != null && info.containsKey("my_team_code")) {
				// Team code, uid, session and match id are written into Data just before the call,
				// replacing earlier values.
				team_player.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				Data.put("team_code", info.get("my_team_code").toString());
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				Data.put("id", getIntent().getStringExtra("id"));
				team_player.startRequestNetwork(RequestNetworkController.POST,
						Api.getString("Api", "").concat("matches".concat("/get_team_players.php")), "",
						_team_player_request_listener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parse match time string into a timestamp (millis).
	 * Supports: "06 April, 08:00 PM", "2024-04-06 20:00:00", etc.
	 */
	private long parseMatchTimeMillis(String timeStr) {
		// Blank input returns 0, and the caller treats that as a start time that has already
		// passed.
		if (TextUtils.isEmpty(timeStr)) return 0L;
		// Patterns are tried in this order with English month and AM/PM names. The first one that
		// parses wins, and the day-first forms come before the time-only ones.
		String[] patterns = {
			"dd MMMM, hh:mm a",
			"dd MMMM, hh:mma",
			"dd MMM, hh:mm a",
			"dd MMM, hh:mma",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd hh:mm a",
			"dd-MM-yyyy hh:mm a",
			"dd/MM/yyyy hh:mm a",
			"hh:mm a",
			"hh:mma"
		};
		for (String pattern : patterns) {
			try {
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern, Locale.ENGLISH);
				// Strict parsing rejects out-of-range fields, such as 31 April, instead of rolling
				// them into the next month.
				sdf.setLenient(false);
				java.util.Date date = sdf.parse(timeStr);
				if (date != null) {
					java.util.Calendar cal = Calendar.getInstance();
					java.util.Calendar target = Calendar.getInstance();
					target.setTime(date);
					// If pattern only has time, apply it to today
					if (pattern.startsWith("hh:mm")) {
						// A time-only match keeps today's date: 08:00 PM becomes 20:00:00 today,
						// even if that moment has already passed.
						cal.set(Calendar.HOUR_OF_DAY, target.get(Calendar.HOUR_OF_DAY));
						cal.set(Calendar.MINUTE, target.get(Calendar.MINUTE));
						cal.set(Calendar.SECOND, 0);
						return cal.getTimeInMillis();
					}
					// Set year to current year if not in pattern
					if (!pattern.contains("yyyy")) {
						// Patterns without a year parse into 1970, so the current year is set. 06
						// April, 08:00 PM therefore becomes that date at 20:00 this year.
						target.set(Calendar.YEAR, cal.get(Calendar.YEAR));
					}
					return target.getTimeInMillis();
				}
			} catch (Exception ignored) {}
		}
		// No pattern matched, so the result is 0, the same as blank input.
		return 0L;
	}

	/**
	 * Stops the countdown so its ticks stop writing to the views of this destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (matchCountDownTimer != null) {
			matchCountDownTimer.cancel();
			matchCountDownTimer = null;
		}
	}

	/**
	 * Binds participant rows to the team layout, showing team_name and the joined date. Text is
	 * set only when the key is present, and nothing else is cleared on rebind.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;

		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _type) {
			// Each row is inflated against the list for its layout params but is not attached to
			// it.
			View _v = getLayoutInflater().inflate(R.layout.team, _parent, false);
			ViewHolder _vh = new ViewHolder(_v);
			return _vh;
		}

		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			androidx.cardview.widget.CardView cardview2 = _view.findViewById(R.id.cardview2);
			androidx.cardview.widget.CardView cardview1 = _view.findViewById(R.id.cardview1);
			ImageView imageview1 = _view.findViewById(R.id.imageview1);
			TextView textview1 = _view.findViewById(R.id.textview1);
			TextView textview2 = _view.findViewById(R.id.textview2);
			androidx.cardview.widget.CardView card_joined_status = _view.findViewById(R.id.card_joined_status);
			TextView tv_joined_tag = _view.findViewById(R.id.tv_joined_tag);

			// The theme colour is read again from preferences for each bound row and tints the row
			// icon.
			int subColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(0xFFFFFFFF);
				cardview2.setRadius(density * 8);
				cardview2.setCardElevation(density);
			}
			if (imageview1 != null) {
				imageview1.setColorFilter(subColor, android.graphics.PorterDuff.Mode.SRC_IN);
			}
			if (_data.get(_position).containsKey("team_name")) {
				if (textview1 != null) {
					textview1.setText(_data.get(_position).get("team_name").toString());
				}
			}
			if (_data.get(_position).containsKey("date")) {
				if (textview2 != null) {
					textview2.setText("Joined: " + _data.get(_position).get("date").toString());
				}
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			return _data != null ? _data.size() : 0;
		}

		/**
		 * A bare holder; the row's views are looked up again on every bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
