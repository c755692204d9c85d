/*
 * Shows the results of one match. On start it posts the match id from the launching intent,
 * together with identity values kept in the "Api" preferences, to a results endpoint. The JSON
 * array that comes back fills a summary header and a list of team cards. Match-wide data (title,
 * time, map, prize, notices and POV flags) is read from the first array entry, while the kill
 * total and team count come from every entry. The response listener replaces the shared list field
 * and builds a new ResultsRecyclerAdapter over it, whose bind decides each card's rank colours,
 * own-team highlight, proof alerts and up to four player rows.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order of steps matters: initialize must bind the views, create the RequestNetwork and build
 * the response listener before initializeLogic sends the request that uses them.
 */
public class ResultActivity extends AppCompatActivity {
    
	/**
	 * Request parameters for the results call. They are filled in initializeLogic just before the
	 * POST is started.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Rows parsed from the response, one map per team. The listener replaces this reference, and
	 * the adapter is handed the same list object.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	private LinearLayout linear13;
	private RecyclerView recycler_results;
	private CardView cardview4;
	private TextView textview7;
	private LinearLayout linear14;
	private ImageView imageview9;
	
	// Match summary card
	private CardView card_match_summary;
	private TextView tv_match_title;
	private TextView tv_match_meta;
	/**
	 * Header numbers. Prize comes from the first row, while kills and team count are computed over
	 * all rows.
	 */
	private TextView tv_header_prize, tv_header_kills, tv_header_teams;
	
	/**
	 * Card for a match-wide POV notice, shown only when the first row's global_pov_active text is
	 * exactly "1".
	 */
	private CardView card_global_pov;
	private TextView tv_global_pov_text;
	
	// ✅ ADMIN NOTICE CARD
	private CardView card_admin_notice;
	private TextView tv_admin_notice;
	
	// 🔥 SEPARATE UID-SPECIFIC POV CARD
	private CardView card_user_pov;
	private TextView tv_user_pov_title, tv_user_pov_message;
	private CardView btn_user_pov_reply;
	
	// ⚠️ MANUAL REVIEW CARD
	private CardView card_pending_review;
	private TextView tv_pending_review_text;
	
	/**
	 * Private preferences that supply the base URL, theme colour and identity fields used by both
	 * the request and the bind code.
	 */
	private SharedPreferences Api;
	private RequestNetwork result;
	private RequestNetwork.RequestListener _result_request_listener;
	/**
	 * Replaced with a new instance on each successful response, never updated in place.
	 */
	private ResultsRecyclerAdapter adapter;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.result);
		initialize(_savedInstanceState);
		// Any exception from Firebase start-up is swallowed, so the screen still loads and
		// requests results without it.
		try { FirebaseApp.initializeApp(this);
} catch(Exception e) {}
		// Runs after initialize because it needs the Api preferences, the result client and the
		// listener that initialize creates.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		linear13 = findViewById(R.id.linear13);
		recycler_results = findViewById(R.id.recycler_results);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		
		// Match summary bindings
		card_match_summary = findViewById(R.id.card_match_summary);
		tv_match_title = findViewById(R.id.tv_match_title);
		tv_match_meta = findViewById(R.id.tv_match_meta);
		tv_header_prize = findViewById(R.id.tv_header_prize);
		tv_header_kills = findViewById(R.id.tv_header_kills);
		tv_header_teams = findViewById(R.id.tv_header_teams);
		
		card_global_pov = findViewById(R.id.card_global_pov);
		tv_global_pov_text = findViewById(R.id.tv_global_pov_text);
		
		// ✅ ADMIN NOTICE BINDINGS
		card_admin_notice = findViewById(R.id.card_admin_notice);
		tv_admin_notice = findViewById(R.id.tv_admin_notice);
		
		// 🔥 SEPARATE UID-SPECIFIC POV BINDINGS
		card_user_pov = findViewById(R.id.card_user_pov);
		tv_user_pov_title = findViewById(R.id.tv_user_pov_title);
		tv_user_pov_message = findViewById(R.id.tv_user_pov_message);
		btn_user_pov_reply = findViewById(R.id.btn_user_pov_reply);
		
		// ⚠️ MANUAL REVIEW BINDINGS
		card_pending_review = findViewById(R.id.card_pending_review);
		tv_pending_review_text = findViewById(R.id.tv_pending_review_text);
		
		// ✅ Recycler view setup
		if (recycler_results != null) {
			// A vertical list with nested scrolling turned off, so the outer layout handles
			// scrolling.
			recycler_results.setLayoutManager(new LinearLayoutManager(ResultActivity.this));
			recycler_results.setNestedScrollingEnabled(false);
		}
		
		// ✅ Safe Click Listener for Reply Card (Redirects to Support)
		if (btn_user_pov_reply != null) {
			btn_user_pov_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), CustomerSupportActivity.class);
					startActivity(intent);
				}
			});
		}
		
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		result = new RequestNetwork(this);
		
		// cardview4 acts as the back control: a tap simply finishes this activity.
		cardview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		_result_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Any parse or view error in this body is printed and dropped, leaving the screen
				// as it was before the response arrived.
				try {
					// This is a plain substring test on the raw body. A body without the text
					// team_ranking is ignored entirely, and the parse is not attempted.
					if (_param2 != null && _param2.contains("team_ranking")) {
						// Gson turns JSON numbers inside Object maps into Double. A JSON 4
						// therefore reads back as "4.0", which is why numeric fields below are
						// parsed and then cast to long.
						list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						
						if (list != null && !list.isEmpty()) {
							// Match-wide fields are read from the first entry of the response
							HashMap<String, Object> first = list.get(0);
							
							// Set Match Identity Title
							String matchTitle = (first.containsKey("match_title")) ? first.get("match_title").toString() : "Tournament Results";
							// The header title is built from the first row's match_title plus the
							// intent's "id" extra. For example, "Finals" and "12" give "Finals
							// #12".
							String matchId = (getIntent() != null) ? getIntent().getStringExtra("id") : "";
							if (tv_match_title != null) {
								tv_match_title.setText(matchTitle + " #" + matchId);
							}
							
							// Set Time | Map | Type metadata line
							String mTime = (first.containsKey("match_time")) ? first.get("match_time").toString() : "";
							// The map and type fall back to the fixed texts shown here when their
							// keys are absent. The time falls back to an empty string.
							String mMap = (first.containsKey("map_type")) ? first.get("map_type").toString() : "Bermuda";
							String mType = (first.containsKey("match_type")) ? first.get("match_type").toString() : "Squad";
							if (tv_match_meta != null) {
								tv_match_meta.setText("⏰ " + mTime + "  •  🗺️ " + mMap + "  •  👥 " + mType);
							}
							
							// Set Overall match winnings pool
							String wPrize = (first.containsKey("win_prize")) ? first.get("win_prize").toString() : "0";
							if (tv_header_prize != null) {
								tv_header_prize.setText("₹ " + wPrize);
							}
							
							// Sum kills across all teams
							long totalMatchKills = 0;
							// Each team's kills are parsed and truncated before they are added.
							// Rows whose value does not parse are skipped by the inner catch. For
							// example, rows holding 7.0, "3" and "x" give a total of 10.
							for (HashMap<String, Object> data : list) {
								try {
									if (data.containsKey("team_total_kills")) {
										totalMatchKills += (long) Double.parseDouble(data.get("team_total_kills").toString());
									}
								} catch (Exception ignored) {}
							}
							
							if (tv_header_kills != null) {
								tv_header_kills.setText(totalMatchKills + " Kills");
							}
							if (tv_header_teams != null) {
								// The team count is simply the number of rows in the response.
								tv_header_teams.setText(list.size() + " Teams");
							}
							
							// =========================================================================
							// UID-SPECIFIC POV CHECK
							// =========================================================================
							if (first.containsKey("user_pov_requested") && "1".equals(first.get("user_pov_requested").toString())) {
								if (card_user_pov != null) {
									card_user_pov.setVisibility(View.VISIBLE);
									
									String povSubject = (first.containsKey("user_pov_subject")) ? first.get("user_pov_subject").toString() : "⚠️ POV / PROOF REQUESTED";
									String povMessage = (first.containsKey("user_pov_message")) ? first.get("user_pov_message").toString() : "Admin has requested video proof for this match.";
									
									if (tv_user_pov_title != null) tv_user_pov_title.setText(povSubject);
									if (tv_user_pov_message != null) tv_user_pov_message.setText(povMessage);
								}
							} else {
								if (card_user_pov != null) {
									card_user_pov.setVisibility(View.GONE);
								}
							}
							
							// =========================================================================
							// ⚠️ RESULT MANUAL REVIEW CHECK (PENDING REVIEW CARD)
							// =========================================================================
							boolean isOnHold = false;
							// A hold is on when the value is "1" or "true" in any letter case. Any
							// other value, or a missing key, hides the card.
							if (first.containsKey("is_on_hold")) {
								String holdVal = first.get("is_on_hold").toString();
								if ("1".equals(holdVal) || "true".equalsIgnoreCase(holdVal)) {
									isOnHold = true;
								}
							}

							if (isOnHold) {
								if (card_pending_review != null) {
									card_pending_review.setVisibility(View.VISIBLE);
									
									// Show the custom hold_reason message if one was sent
									if (first.containsKey("hold_reason") && tv_pending_review_text != null) {
										String reasonText = first.get("hold_reason").toString();
										// An empty hold_reason keeps whatever text the layout
										// already holds for the review card.
										if (!reasonText.isEmpty()) {
											tv_pending_review_text.setText(reasonText);
										}
									}
								}
							} else {
								if (card_pending_review != null) {
									card_pending_review.setVisibility(View.GONE);
								}
							}
							
							// =========================================================================
							// GLOBAL POV CHECK
							// =========================================================================
							if (first.containsKey("global_pov_active") && "1".equals(first.get("global_pov_active").toString())) {
								if (card_global_pov != null) {
									card_global_pov.setVisibility(View.VISIBLE);
									if (first.containsKey("global_pov_note") && tv_global_pov_text != null) {
										String globalNote = first.get("global_pov_note").toString();
										// As with the hold reason, an empty note leaves the card's
										// existing text in place.
										if (!globalNote.isEmpty()) {
											tv_global_pov_text.setText(globalNote);
										}
									}
								}
							} else {
								if (card_global_pov != null) {
									card_global_pov.setVisibility(View.GONE);
								}
							}
							
							// =========================================================================
							// ADMIN NOTICE CHECK (Automatically hide/show based on note)
							// =========================================================================
							if (first.containsKey("admin_note")) {
								String noteContent = first.get("admin_note").toString();
								
								if (noteContent != null && !noteContent.trim().isEmpty() && card_admin_notice != null && tv_admin_notice != null) {
									tv_admin_notice.setText(noteContent);
									card_admin_notice.setVisibility(View.VISIBLE);
								} else {
									if (card_admin_notice != null) {
										card_admin_notice.setVisibility(View.GONE);
									}
								}
							}
							
							// Setup list Adapter
							adapter = new ResultsRecyclerAdapter(list);
							if (recycler_results != null) {
								recycler_results.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2){}
		};
	}
	
	private void initializeLogic() {
		try {
			// Apply theme color
			int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			// Density is truncated to an int. At density 2.75, scale becomes 2, so the 18 radius
			// below is 36 pixels. Any density below 2 gives a scale of 1.
			int scale = (int) getApplicationContext().getResources().getDisplayMetrics().density;
			
			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(themeColor);
				cardview4.setRadius(18 * scale);
				cardview4.setCardElevation(2 * scale);
			}
			if (imageview9 != null) {
				// The back icon is tinted white over the theme-coloured card.
				imageview9.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
			}
			if (textview7 != null) {
				textview7.setTextColor(themeColor);
				
				String matchId = (getIntent() != null) ? getIntent().getStringExtra("id") : "";
				// A numeric id drops its decimal part, so "105.0" shows as "Match Result #105". A
				// text id such as "abc" falls to the catch and is shown as is. A missing or empty
				// id leaves the title text unchanged.
				if (matchId != null && !matchId.isEmpty()) {
					try {
						// Show numeric IDs without a decimal part
						long numericId = (long) Double.parseDouble(matchId);
						textview7.setText("Match Result #" + String.valueOf(numericId));
					} catch (Exception e) {
						// Non-numeric ID is shown as is
						textview7.setText("Match Result #" + matchId);
					}
				}
			}
			if (tv_header_prize != null) {
				tv_header_prize.setTextColor(themeColor);
			}
			
			// Request match results
			if (SketchwareUtil.isConnected(getApplicationContext())) {
				result.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				Data.put("app_name", Api.getString("app_name", "ESPORTS ARENA"));
				Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
				Data.put("sha1", Api.getString("sha1", ""));
				Data.put("sha256", Api.getString("sha256", ""));
				String matchId = getIntent() != null ? getIntent().getStringExtra("id") : "";
				// A null id extra is sent as an empty string, so the parameter is always present.
				Data.put("id", matchId == null ? "" : matchId);
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				// The stored "Api" base is used as a plain prefix. No separator is added before
				// the endpoint path, and an empty base leaves only the relative path.
				result.startRequestNetwork("POST", Api.getString("Api", "").concat("matches/get_match_results.php"), "", _result_request_listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The adapter keeps the list reference it is given, and getItemCount treats a null list as
	 * empty.
	 */
	public class ResultsRecyclerAdapter extends RecyclerView.Adapter<ResultsRecyclerAdapter.ViewHolder> {
		private ArrayList<HashMap<String, Object>> _data;
		
		/**
		 * Views are looked up once per holder from result_list. Some are null-checked before use.
		 * textview1, cardview2, tname, tpoint, the four row containers and their name and kill
		 * texts are used directly, so the layout must provide them.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public final CardView cardview1;
			public final CardView cardview2;
			public final TextView textview1;
			public final TextView tname;
			public final TextView tv_my_team_chip;
			public final TextView tv_rank_tag;
			public final TextView tpoint;
			public final TextView tv_team_winning;
			public final CardView card_pov_alert;
			public final TextView tv_pov_note;
			
			public final LinearLayout c1;
			public final CardView cardview4;
			public final TextView tv_p1_badge;
			public final TextView n1;
			public final TextView p1;
			public final TextView p1_total;
			public final TextView p1_pov_tag;
			
			public final LinearLayout c2;
			public final CardView cardview8;
			public final TextView tv_p2_badge;
			public final TextView n2;
			public final TextView p2;
			public final TextView p2_total;
			public final TextView p2_pov_tag;
			
			public final LinearLayout c3;
			public final CardView cardview10;
			public final TextView tv_p3_badge;
			public final TextView n3;
			public final TextView p3;
			public final TextView p3_total;
			public final TextView p3_pov_tag;
			
			public final LinearLayout c4;
			public final CardView cardview6;
			public final TextView tv_p4_badge;
			public final TextView n4;
			public final TextView p4;
			public final TextView p4_total;
			public final TextView p4_pov_tag;
			
			public ViewHolder(View v) {
				super(v);
				cardview1 = v.findViewById(R.id.cardview1);
				cardview2 = v.findViewById(R.id.cardview2);
				textview1 = v.findViewById(R.id.textview1);
				tname = v.findViewById(R.id.tname);
				tv_my_team_chip = v.findViewById(R.id.tv_my_team_chip);
				tv_rank_tag = v.findViewById(R.id.tv_rank_tag);
				tpoint = v.findViewById(R.id.tpoint);
				tv_team_winning = v.findViewById(R.id.tv_team_winning);
				card_pov_alert = v.findViewById(R.id.card_pov_alert);
				tv_pov_note = v.findViewById(R.id.tv_pov_note);
				
				c1 = v.findViewById(R.id.c1);
				cardview4 = v.findViewById(R.id.cardview4);
				tv_p1_badge = v.findViewById(R.id.tv_p1_badge);
				n1 = v.findViewById(R.id.n1);
				p1 = v.findViewById(R.id.p1);
				p1_total = v.findViewById(R.id.p1_total);
				p1_pov_tag = v.findViewById(R.id.p1_pov_tag);
				
				c2 = v.findViewById(R.id.c2);
				cardview8 = v.findViewById(R.id.cardview8);
				tv_p2_badge = v.findViewById(R.id.tv_p2_badge);
				n2 = v.findViewById(R.id.n2);
				p2 = v.findViewById(R.id.p2);
				p2_total = v.findViewById(R.id.p2_total);
				p2_pov_tag = v.findViewById(R.id.p2_pov_tag);
				
				c3 = v.findViewById(R.id.c3);
				cardview10 = v.findViewById(R.id.cardview10);
				tv_p3_badge = v.findViewById(R.id.tv_p3_badge);
				n3 = v.findViewById(R.id.n3);
				p3 = v.findViewById(R.id.p3);
				p3_total = v.findViewById(R.id.p3_total);
				p3_pov_tag = v.findViewById(R.id.p3_pov_tag);
				
				c4 = v.findViewById(R.id.c4);
				cardview6 = v.findViewById(R.id.cardview6);
				tv_p4_badge = v.findViewById(R.id.tv_p4_badge);
				n4 = v.findViewById(R.id.n4);
				p4 = v.findViewById(R.id.p4);
				p4_total = v.findViewById(R.id.p4_total);
				p4_pov_tag = v.findViewById(R.id.p4_pov_tag);
			}
		}
		
		public ResultsRecyclerAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			View _v = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.result_list, _viewGroup, false);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			try {
				// The theme colour and scale are read again on every bind, so a holder always
				// picks up the current preference value.
				int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
				int scale = (int) getApplicationContext().getResources().getDisplayMetrics().density;
				
				// Every visual choice below sets both branches (shown or gone, highlight or plain)
				// so a recycled holder does not carry state from an earlier row. A throw stops the
				// rest of the bind at the outer catch.
				HashMap<String, Object> data = _data.get(_position);
				
				// ✅ Protection against taps
				if (_holder.cardview1 != null) {
					// Result cards are display-only: taps and focus are turned off on every bind.
					_holder.cardview1.setClickable(false);
					_holder.cardview1.setFocusable(false);
				}
				
				// Highlight the user's own team
				if (data.containsKey("is_my_team") && (data.get("is_my_team").toString().equals("1") || data.get("is_my_team").toString().equalsIgnoreCase("true"))) {
					if (_holder.tv_my_team_chip != null) {
						_holder.tv_my_team_chip.setVisibility(View.VISIBLE);
						_holder.tv_my_team_chip.setTextColor(themeColor);
					}
					if (_holder.cardview1 != null) {
						_holder.cardview1.setCardBackgroundColor(0xFFFFF9FA); // Light rose highlight
						_holder.cardview1.setCardElevation(3 * scale);
					}
				} else {
					if (_holder.tv_my_team_chip != null) _holder.tv_my_team_chip.setVisibility(View.GONE);
					if (_holder.cardview1 != null) {
						_holder.cardview1.setCardBackgroundColor(0xFFFFFFFF);
						_holder.cardview1.setCardElevation(2 * scale);
					}
				}
				
				// RANK STYLING & WINNERS TAGS
				long rankVal = 0;
				// The rank colours follow raw_rank, not the displayed text. A missing or
				// unparsable raw_rank stays 0 and takes the theme-colour branch. A raw value of
				// 1.0 truncates to 1 and gives the gold style.
				if (data.containsKey("raw_rank")) {
					try { rankVal = (long) Double.parseDouble(data.get("raw_rank").toString()); } catch (Exception ignored) {}
				}
				
				// The displayed rank is match_rank when present, otherwise one plus the position.
				// For example, the first row with no match_rank shows "#1".
				String displayRank = (data.containsKey("match_rank")) ? data.get("match_rank").toString() : "#" + (_position + 1);
				_holder.textview1.setText(displayRank);
				
				if (rankVal == 1) {
					_holder.cardview2.setCardBackgroundColor(0xFFFFB300); // Gold
					_holder.textview1.setTextColor(0xFFFFFFFF);
					if (_holder.tv_rank_tag != null) {
						_holder.tv_rank_tag.setVisibility(View.VISIBLE);
						_holder.tv_rank_tag.setText("👑 WINNER");
						_holder.tv_rank_tag.setTextColor(0xFFE65100);
					}
				} else if (rankVal == 2) {
					_holder.cardview2.setCardBackgroundColor(0xFF78909C); // Silver
					_holder.textview1.setTextColor(0xFFFFFFFF);
					if (_holder.tv_rank_tag != null) {
						_holder.tv_rank_tag.setVisibility(View.VISIBLE);
						_holder.tv_rank_tag.setText("RUNNER UP");
						_holder.tv_rank_tag.setTextColor(0xFF37474F);
					}
				} else if (rankVal == 3) {
					_holder.cardview2.setCardBackgroundColor(0xFF8D6E63); // Bronze
					_holder.textview1.setTextColor(0xFFFFFFFF);
					if (_holder.tv_rank_tag != null) {
						_holder.tv_rank_tag.setVisibility(View.VISIBLE);
						_holder.tv_rank_tag.setText("3RD PLACE");
						_holder.tv_rank_tag.setTextColor(0xFF4E342E);
					}
				} else {
					_holder.cardview2.setCardBackgroundColor(themeColor);
					_holder.textview1.setTextColor(0xFFFFFFFF);
					if (_holder.tv_rank_tag != null) _holder.tv_rank_tag.setVisibility(View.GONE);
				}
				
				// Team Identity & Winnings Pool
				if (data.containsKey("team_name")) {
					_holder.tname.setText(data.get("team_name").toString());
				}
				
				String pTotal = data.containsKey("team_total_points") ? data.get("team_total_points").toString() : "0";
				String kTotal = data.containsKey("team_total_kills") ? data.get("team_total_kills").toString() : "0";
				// Totals are shown as the text sent, so a Gson number appears with its decimal,
				// for example "Total: 20.0 Pts".
				_holder.tpoint.setText("Total: " + pTotal + " Pts  •  " + kTotal + " Kills");
				
				if (data.containsKey("team_total_winning") && _holder.tv_team_winning != null) {
					_holder.tv_team_winning.setText(data.get("team_total_winning").toString());
					_holder.tv_team_winning.setTextColor(themeColor);
				}
				
				// Per-Team Proof Alert Notice Panel rendering
				if (data.containsKey("pov_required") && (data.get("pov_required").toString().equals("1") || data.get("pov_required").toString().equalsIgnoreCase("true"))) {
					if (_holder.card_pov_alert != null) {
						_holder.card_pov_alert.setVisibility(View.VISIBLE);
						String pIssue = (data.containsKey("pov_note")) ? data.get("pov_note").toString() : "POV submission required by Admin";
						if (pIssue.isEmpty()) pIssue = "POV submission required by Admin";
						if (_holder.tv_pov_note != null) _holder.tv_pov_note.setText(pIssue);
					}
				} else {
					if (_holder.card_pov_alert != null) _holder.card_pov_alert.setVisibility(View.GONE);
				}
				
				// PLAYER 1 MAPPING
				String n1Name = (data.containsKey("player_1")) ? data.get("player_1").toString().trim() : "";
				// A blank or whitespace-only name hides the whole player row. A row is shown only
				// for a non-blank trimmed name.
				if (!n1Name.isEmpty()) {
					_holder.c1.setVisibility(View.VISIBLE);
					_holder.n1.setText(n1Name);
					String pk1 = (data.containsKey("p1_kills")) ? data.get("p1_kills").toString() : "0";
					String pk1pt = (data.containsKey("p1_kill_pts")) ? data.get("p1_kill_pts").toString() : "0";
					_holder.p1.setText(pk1 + " Kills");
					// Rank points plus kill points are truncated toward zero, not rounded. For
					// example, 12 + 5.5 = 17.5 shows as "17 Pts". The point defaults "0" only
					// cover a missing key. A non-numeric value throws, which ends this bind at
					// the outer catch.
					double tp1 = Double.parseDouble(data.containsKey("p1_rank_pts") ? data.get("p1_rank_pts").toString() : "0") + Double.parseDouble(pk1pt);
					_holder.p1_total.setText(String.valueOf((long) tp1) + " Pts");
					
					if (_holder.tv_p1_badge != null) _holder.tv_p1_badge.setTextColor(themeColor);
					// The player POV tag appears only for the exact text "1". Unlike the team
					// flags, "true" is not accepted here.
					if (data.containsKey("p1_pov") && data.get("p1_pov").toString().equals("1") && _holder.p1_pov_tag != null) {
						_holder.p1_pov_tag.setVisibility(View.VISIBLE);
						_holder.p1_pov_tag.setTextColor(themeColor);
					} else if (_holder.p1_pov_tag != null) {
						_holder.p1_pov_tag.setVisibility(View.GONE);
					}
				} else {
					_holder.c1.setVisibility(View.GONE);
				}
				
				// PLAYER 2 MAPPING
				String n2Name = (data.containsKey("player_2")) ? data.get("player_2").toString().trim() : "";
				// Player 2 follows the same rules as player 1: the row is hidden for a blank name,
				// the point total is truncated, and the tag shows only for "1".
				if (!n2Name.isEmpty()) {
					_holder.c2.setVisibility(View.VISIBLE);
					_holder.n2.setText(n2Name);
					String pk2 = (data.containsKey("p2_kills")) ? data.get("p2_kills").toString() : "0";
					String pk2pt = (data.containsKey("p2_kill_pts")) ? data.get("p2_kill_pts").toString() : "0";
					_holder.p2.setText(pk2 + " Kills");
					// For example, rank points "10" and kill points "2.5" give 12.5, which shows
					// as "12 Pts".
					double tp2 = Double.parseDouble(data.containsKey("p2_rank_pts") ? data.get("p2_rank_pts").toString() : "0") + Double.parseDouble(pk2pt);
					_holder.p2_total.setText(String.valueOf((long) tp2) + " Pts");
					
					if (_holder.tv_p2_badge != null) _holder.tv_p2_badge.setTextColor(themeColor);
					if (data.containsKey("p2_pov") && data.get("p2_pov").toString().equals("1") && _holder.p2_pov_tag != null) {
						_holder.p2_pov_tag.setVisibility(View.VISIBLE);
						_holder.p2_pov_tag.setTextColor(themeColor);
					} else if (_holder.p2_pov_tag != null) {
						_holder.p2_pov_tag.setVisibility(View.GONE);
					}
				} else {
					_holder.c2.setVisibility(View.GONE);
				}
				
				// PLAYER 3 MAPPING
				String n3Name = (data.containsKey("player_3")) ? data.get("player_3").toString().trim() : "";
				// Player 3 follows the same rules as player 1, reading the p3_ keys.
				if (!n3Name.isEmpty()) {
					_holder.c3.setVisibility(View.VISIBLE);
					_holder.n3.setText(n3Name);
					String pk3 = (data.containsKey("p3_kills")) ? data.get("p3_kills").toString() : "0";
					String pk3pt = (data.containsKey("p3_kill_pts")) ? data.get("p3_kill_pts").toString() : "0";
					_holder.p3.setText(pk3 + " Kills");
					// The sum is truncated toward zero in the same way as for player 1.
					double tp3 = Double.parseDouble(data.containsKey("p3_rank_pts") ? data.get("p3_rank_pts").toString() : "0") + Double.parseDouble(pk3pt);
					_holder.p3_total.setText(String.valueOf((long) tp3) + " Pts");
					
					if (_holder.tv_p3_badge != null) _holder.tv_p3_badge.setTextColor(themeColor);
					if (data.containsKey("p3_pov") && data.get("p3_pov").toString().equals("1") && _holder.p3_pov_tag != null) {
						_holder.p3_pov_tag.setVisibility(View.VISIBLE);
						_holder.p3_pov_tag.setTextColor(themeColor);
					} else if (_holder.p3_pov_tag != null) {
						_holder.p3_pov_tag.setVisibility(View.GONE);
					}
				} else {
					_holder.c3.setVisibility(View.GONE);
				}
				
				// PLAYER 4 MAPPING
				String n4Name = (data.containsKey("player_4")) ? data.get("player_4").toString().trim() : "";
				// Player 4 follows the same rules as player 1, reading the p4_ keys. A team with
				// fewer than four named players shows only its named rows.
				if (!n4Name.isEmpty()) {
					_holder.c4.setVisibility(View.VISIBLE);
					_holder.n4.setText(n4Name);
					String pk4 = (data.containsKey("p4_kills")) ? data.get("p4_kills").toString() : "0";
					String pk4pt = (data.containsKey("p4_kill_pts")) ? data.get("p4_kill_pts").toString() : "0";
					_holder.p4.setText(pk4 + " Kills");
					// The sum is truncated toward zero in the same way as for player 1.
					double tp4 = Double.parseDouble(data.containsKey("p4_rank_pts") ? data.get("p4_rank_pts").toString() : "0") + Double.parseDouble(pk4pt);
					_holder.p4_total.setText(String.valueOf((long) tp4) + " Pts");
					
					if (_holder.tv_p4_badge != null) _holder.tv_p4_badge.setTextColor(themeColor);
					if (data.containsKey("p4_pov") && data.get("p4_pov").toString().equals("1") && _holder.p4_pov_tag != null) {
						_holder.p4_pov_tag.setVisibility(View.VISIBLE);
						_holder.p4_pov_tag.setTextColor(themeColor);
					} else if (_holder.p4_pov_tag != null) {
						_holder.p4_pov_tag.setVisibility(View.GONE);
					}
				} else {
					_holder.c4.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public int getItemCount() {
			// This returns 0 for a null list, so no rows are bound.
			return _data != null ? _data.size() : 0;
		}
	}
}
