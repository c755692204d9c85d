/*
 * Shows a leaderboard screen for one game sub mode at a time. On start it styles the views with a
 * stored theme color and posts a request for all sub modes. When they arrive it picks one, from
 * the "id" intent extra or else the first entry, and requests both the ranked list and the user's
 * own rank for the current period. Tapping a sub mode or a day/weekly/monthly tab writes the
 * shared fields selectedSubModeId, selectedSubModeIndex and currentFilterType, then fetches both
 * lists again. The floating button fetches the prize pool for the same selection and shows it in a
 * bottom sheet, with parameters and the base URL read from the "Api" preferences.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the view references, four request objects with one listener each, and the selection state
 * that those listeners and both adapters read and write.
 */
public class LeaderboardActivity extends AppCompatActivity {

	/**
	 * Bound by id in initialize(). Some uses check for null first, but others such as textview7,
	 * coins, recyclerview2 and imageview1 are used directly.
	 */
	private FloatingActionButton _fab;
	private LinearLayout linear13;
	private ScrollView vscroll1;
	private CardView cardview4;
	private TextView textview7;
	private LinearLayout linear14;
	private ImageView imageview9;
	private LinearLayout linear16;
	private RecyclerView recyclerview1;
	private CardView cardview5;
	private RecyclerView recyclerview2;
	private LinearLayout linear17;
	private LinearLayout linear18;
	private LinearLayout linear20;
	private CardView cardview1;
	private LinearLayout linear1;
	private RelativeLayout relativelayout1;
	private LinearLayout linear2;
	private TextView coins;
	private ImageView imageview1;
	private TextView rank;
	private TextView name;
	private TextView kills;
	private LinearLayout linear21;
	private LinearLayout linear22;
	private LinearLayout linear23;
	private TextView textview10;
	private TextView textview13;
	private TextView textview11;
	private TextView textview14;
	private TextView textview12;
	private TextView textview15;

	/**
	 * Preferences file named "Api". It is read for theme_color, uid, package_name, app_name, sha1,
	 * sha256, name and, under key "Api", the base URL, and is never written here.
	 */
	private SharedPreferences Api;
	/**
	 * One request object per endpoint, each paired with its own listener field, which initialize()
	 * assigns.
	 */
	private RequestNetwork leaderboard;
	private RequestNetwork get_sub_mod;
	private RequestNetwork prize_pool;
	private RequestNetwork my_data;
	
	// Data received from the backend
    private ArrayList<HashMap<String, Object>> games_data = new ArrayList<>();
	/**
	 * Replaced by each leaderboard response that contains "rank". After that, the leaderboard
	 * adapter holds this same list object, so clearing it also empties the rows shown.
	 */
	private ArrayList<HashMap<String, Object>> leaderboard_data = new ArrayList<>();
	/**
	 * Parsed from the my-rank response and read only inside that listener.
	 */
	private HashMap<String, Object> mydata = new HashMap<>();
	/**
	 * Filled by the prize-pool response just before showPrizePoolBottomSheet() reads its
	 * "prize_pool" key.
	 */
	private HashMap<String, Object> prize_pool_data = new HashMap<>();
	
	/**
	 * Created on the first leaderboard response. Later responses swap its list through setData().
	 */
	private Recyclerview2Adapter leaderboardAdapter;
	/**
	 * Rebuilt on each sub-mode response. Its rows compare their position with selectedSubModeIndex
	 * to decide which row is highlighted.
	 */
	private Recyclerview1Adapter subModesAdapter;
	
	/**
	 * Zero means no sub mode is chosen yet. setFilterType() skips loading while it is 0, and the
	 * sub-mode listener then falls back to the first entry.
	 */
	private int selectedSubModeId = 0; 
	/**
	 * Position of the chosen sub mode in games_data, kept next to the id because the sub-mode rows
	 * highlight by position.
	 */
	private int selectedSubModeIndex = 0;
	/**
	 * One of "day", "weekly" or "monthly". It is sent as the type parameter and upper-cased into
	 * the prize-pool title.
	 */
	private String currentFilterType = "monthly";
	

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.leaderboard);
		// Must run before initializeLogic(), which styles the bound views and passes the listener
		// assigned here to the first request.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	/**
	 * Binds the views, opens the preferences, creates the request objects, wires the click
	 * handlers and builds the four response listeners. It sends no request itself.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_fab = findViewById(R.id._fab);
		linear13 = findViewById(R.id.linear13);
		vscroll1 = findViewById(R.id.vscroll1);
		cardview4 = findViewById(R.id.cardview4);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		imageview9 = findViewById(R.id.imageview9);
		linear16 = findViewById(R.id.linear16);
		recyclerview1 = findViewById(R.id.recyclerview1);
		cardview5 = findViewById(R.id.cardview5);
		recyclerview2 = findViewById(R.id.recyclerview2);
		linear17 = findViewById(R.id.linear17);
		linear18 = findViewById(R.id.linear18);
		linear20 = findViewById(R.id.linear20);
		cardview1 = findViewById(R.id.cardview1);
		linear1 = findViewById(R.id.linear1);
		relativelayout1 = findViewById(R.id.relativelayout1);
		linear2 = findViewById(R.id.linear2);
		coins = findViewById(R.id.coins);
		imageview1 = findViewById(R.id.imageview1);
		rank = findViewById(R.id.rank);
		name = findViewById(R.id.name);
		kills = findViewById(R.id.kills);
		linear21 = findViewById(R.id.linear21);
		linear22 = findViewById(R.id.linear22);
		linear23 = findViewById(R.id.linear23);
		textview10 = findViewById(R.id.textview10);
		textview13 = findViewById(R.id.textview13);
		textview11 = findViewById(R.id.textview11);
		textview14 = findViewById(R.id.textview14);
		textview12 = findViewById(R.id.textview12);
		textview15 = findViewById(R.id.textview15);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		leaderboard = new RequestNetwork(this);
		get_sub_mod = new RequestNetwork(this);
		prize_pool = new RequestNetwork(this);
		my_data = new RequestNetwork(this);
		
		if (cardview4 != null) {
			cardview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish(); 
				}
			});
		}

		if (_fab != null) {
			_fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					openPrizePool(); 
				}
			});
		}
		
		// Each tab only records its period and moves the highlight; setFilterType() reloads the
		// lists when a sub mode is already chosen.
		if (linear21 != null) {
			linear21.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					setFilterType("day");
				}
			});
		}

		if (linear22 != null) {
			linear22.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					setFilterType("weekly");
				}
			});
		}

		if (linear23 != null) {
			linear23.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					setFilterType("monthly");
				}
			});
		}

		_leaderboard_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Responses that arrive after finish() are dropped, so views of a closing screen
				// are not updated.
				if (isFinishing()) return;
				try {
					final String _result = _param2;
					// A body without the substring "rank", such as an empty array, counts as an
					// empty board. The list is cleared instead of keeping the previous sub mode's
					// rows.
					if (_result != null && _result.contains("rank")) {
						// Gson maps JSON numbers in these untyped maps to Double, so numeric
						// fields print like "5.0" unless the server sends them as strings.
						leaderboard_data = new Gson().fromJson(_result, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
                        
                        // The adapter is attached once. Later responses hand it the new list and
                        // redraw every row, because the row count may change.
                        if (leaderboardAdapter == null) {
                            leaderboardAdapter = new Recyclerview2Adapter(leaderboard_data);
                            recyclerview2.setAdapter(leaderboardAdapter);
                        } else {
                            leaderboardAdapter.setData(leaderboard_data);
                            leaderboardAdapter.notifyDataSetChanged();
                        }
                        recyclerview2.setVisibility(View.VISIBLE);
					} else {
                        leaderboard_data.clear();
                        if (leaderboardAdapter != null) leaderboardAdapter.notifyDataSetChanged();
                    }
				} catch (Exception e) {
					// Silent
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		_get_sub_mod_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (isFinishing()) return;
				try {
					final String _result = _param2;
					// Parses only when "mode_id" appears in the body. Any other reply leaves the
					// strip and the leaderboard untouched.
					if (_result != null && _result.contains("mode_id")) {
						games_data = new Gson().fromJson(_result, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						
						if (games_data != null && !games_data.isEmpty()) {
                            // The "id" extra preselects a sub mode. A missing, empty or literal
                            // "null" extra, an unparsable number, or an id not in the list each
                            // leave selectedSubModeId unchanged.
                            String idExtra = getIntent().getStringExtra("id");
                            if (idExtra != null && !idExtra.isEmpty() && !idExtra.equalsIgnoreCase("null")) {
                                try {
                                    int targetId = Integer.parseInt(idExtra);
                                    for (int i = 0; i < games_data.size(); i++) {
                                        // mode_id arrives as a Double, so it is parsed as a double
                                        // and then truncated. For example, 7.0 prints "7.0",
                                        // parses to 7.0 and casts to 7, which can match targetId
                                        // 7.
                                        int curr = (int) Double.parseDouble(games_data.get(i).get("mode_id").toString());
                                        if (curr == targetId) {
                                            selectedSubModeId = targetId;
                                            selectedSubModeIndex = i;
                                            break;
                                        }
                                    }
                                } catch (Exception ex) { }
                            }

                            // Falls back to the first entry. With no extra and a first mode_id of
                            // 12.0, the id becomes 12 and the index 0.
                            if (selectedSubModeId <= 0) {
                                selectedSubModeId = (int) Double.parseDouble(games_data.get(0).get("mode_id").toString());
                                selectedSubModeIndex = 0;
                            }

                            // A new adapter is set on each response. The leaderboard is first
                            // loaded here, because the setFilterType("monthly") call in
                            // initializeLogic() ran while the id was still 0.
                            subModesAdapter = new Recyclerview1Adapter(games_data);
                            recyclerview1.setAdapter(subModesAdapter);
                            recyclerview1.setVisibility(View.VISIBLE);
                            loadLeaderboardData(selectedSubModeId, currentFilterType);
                        }
					}
				} catch (Exception e) {
					// Silent
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Request Listener for Prize Pool
		_prize_pool_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Only a body containing "success" opens the sheet; any other reply shows nothing.
				if (isFinishing()) return;
				try {
					final String _result = _param2;
					if (_result != null) {
						if (_result.contains("success")) {
							prize_pool_data = new Gson().fromJson(_result, new TypeToken<HashMap<String, Object>>(){}.getType());
							showPrizePoolBottomSheet();
						}
					}
				} catch (Exception e) {
					// silent
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
		
		_my_data_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				if (isFinishing()) return;
				try {
					final String _result = _param2;
					// Parsed only if "rank" appears. Missing keys fall back to rank "1", zero
					// winnings, zero kills, and the stored name or "Player".
					if (_result != null && _result.contains("rank")) {
						mydata = new Gson().fromJson(_result, new TypeToken<HashMap<String, Object>>(){}.getType());
						cardview5.setVisibility(View.VISIBLE);
						
                        String r = mydata.containsKey("rank") ? mydata.get("rank").toString() : "1";
                        String c = mydata.containsKey("winnings") ? mydata.get("winnings").toString() : "0";
                        String k = mydata.containsKey("kills") ? mydata.get("kills").toString() : "0";
                        String n = mydata.containsKey("name") ? mydata.get("name").toString() : Api.getString("name", "Player");
                        
						rank.setText(r);
						// For example, c = "250" shows "250 Coins" and k = "12" shows "Total Kills
						// 12".
						coins.setText(c + " Coins");
						kills.setText("Total Kills " + k);
						name.setText(n);
						
						// Each period total is overwritten only when its key is present, so a
						// reply without it keeps the text from earlier.
						if (textview13 != null && mydata.containsKey("last_24h")) textview13.setText(mydata.get("last_24h").toString());
						if (textview14 != null && mydata.containsKey("last_7d")) textview14.setText(mydata.get("last_7d").toString());
						if (textview15 != null && mydata.containsKey("last_30d")) textview15.setText(mydata.get("last_30d").toString());
					}
				} catch (Exception e) {
					// silent
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}

	/**
	 * Applies the theme color, sets up both lists and marks the monthly tab. When online, it posts
	 * the sub-mode request that starts the chain of loads.
	 */
	private void initializeLogic() {
		// "#DC143C" is passed both as the preference default and as the fallback to
		// safeParseColor. The other styling methods read the color again instead of caching it.
		int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
        // The density scale as it is, so dp * n stays n dp on 0.75 or 2.75 screens too.
        float dp = getApplicationContext().getResources().getDisplayMetrics().density;
		
		if (cardview4 != null) {
            cardview4.setCardBackgroundColor(themeColor);
            cardview4.setRadius(dp * 10);
            cardview4.setCardElevation(dp * 4);
        }
        if (cardview5 != null) {
            cardview5.setCardBackgroundColor(themeColor);
            cardview5.setRadius(dp * 10);
            cardview5.setCardElevation(dp * 4);
        }
        if (cardview1 != null) {
            cardview1.setCardBackgroundColor(0xFFFFFFFF);
            cardview1.setRadius(dp * 10);
            cardview1.setCardElevation(dp * 2);
        }
		
		if (imageview9 != null) {
            imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        }
        
		if (_fab != null) {
            _fab.setBackgroundTintList(ColorStateList.valueOf(themeColor));
            _fab.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        }
        
		textview7.setTextColor(themeColor);
		coins.setTextColor(themeColor);
		kills.setTextColor(themeColor);
		name.setTextColor(themeColor);
        
        // MULTIPLY tints the image while keeping its shading, whereas SRC_IN on imageview9 fills
        // the whole shape with white.
        imageview1.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		
        // Sub modes scroll sideways. The leaderboard list has nested scrolling turned off so it
        // scrolls together with the enclosing ScrollView.
        recyclerview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerview2.setLayoutManager(new LinearLayoutManager(this));
        recyclerview2.setNestedScrollingEnabled(false);
		
        // Highlights the monthly tab. No sub mode is chosen yet, so the leaderboard is requested
        // once the sub-mode response resolves one.
        setFilterType("monthly");

        // When offline at start, no request is sent and nothing here retries it.
        if (SketchwareUtil.isConnected(getApplicationContext())) {
            HashMap<String, Object> params = new HashMap<>();
            // Identifying fields for the backend. package_name defaults to this app's package and
            // uid to "1" when they are not stored.
            params.put("package_name", Api.getString("package_name", getPackageName()));
            params.put("app_name", Api.getString("app_name", ""));
            params.put("uid", Api.getString("uid", "1"));
            params.put("sha1", Api.getString("sha1", ""));
            params.put("sha256", Api.getString("sha256", ""));
            get_sub_mod.setParams(params, RequestNetworkController.REQUEST_PARAM);
            get_sub_mod.startRequestNetwork("POST", getBaseApiUrl() + "game_data/all_sub_modes.php", "", _get_sub_mod_request_listener);
        }
	}
	
	/**
	 * For example, tapping weekly highlights linear22, clears the other two tabs, and with
	 * selectedSubModeId 4 sends id "4" and type "weekly".
	 */
	private void setFilterType(String filterType) {
        currentFilterType = filterType;
        
        int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
        float dp = getApplicationContext().getResources().getDisplayMetrics().density;
        
        // A fresh drawable is made on each call and set on at most one tab. The other tabs get a
        // null background, so a filter string outside the three leaves all tabs plain.
        GradientDrawable highlightBg = new GradientDrawable();
        highlightBg.setColor(0x33FFFFFF); 
        highlightBg.setCornerRadius(dp * 8);

        if (linear21 != null) linear21.setBackground(filterType.equals("day") ? highlightBg : null);
        if (linear22 != null) linear22.setBackground(filterType.equals("weekly") ? highlightBg : null);
        if (linear23 != null) linear23.setBackground(filterType.equals("monthly") ? highlightBg : null);

        if (selectedSubModeId > 0) {
            loadLeaderboardData(selectedSubModeId, currentFilterType);
        }
    }
    
    /**
     * Both requests share one params map, so the list and the user's own rank are for the same
     * mode, period and uid. Offline, neither is sent and the old rows stay.
     */
    private void loadLeaderboardData(int modeId, String type) {
        if (SketchwareUtil.isConnected(getApplicationContext())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", String.valueOf(modeId));
            params.put("type", type);
            params.put("uid", Api.getString("uid", "1"));
            params.put("package_name", Api.getString("package_name", getPackageName()));

            leaderboard.setParams(params, RequestNetworkController.REQUEST_PARAM);
            leaderboard.startRequestNetwork("POST", getBaseApiUrl() + "transactions/get_leaderboard_list.php", "", _leaderboard_request_listener);

            my_data.setParams(params, RequestNetworkController.REQUEST_PARAM);
            my_data.startRequestNetwork("POST", getBaseApiUrl() + "transactions/get_my_rank.php", "", _my_data_request_listener);
        }
    }

    /**
     * Asks for the prize pool of the current selection. Before any sub mode is chosen, the id sent
     * is "0".
     */
    private void openPrizePool() {
        if (SketchwareUtil.isConnected(getApplicationContext())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", String.valueOf(selectedSubModeId));
            params.put("type", currentFilterType);
            params.put("package_name", Api.getString("package_name", getPackageName()));

            prize_pool.setParams(params, RequestNetworkController.REQUEST_PARAM);
            prize_pool.startRequestNetwork("POST", getBaseApiUrl() + "transactions/get_prize_pool.php", "", _prize_pool_request_listener);
        }
    }

    /**
     * Builds a new dialog on every successful prize-pool response, so each tap that succeeds opens
     * a fresh sheet.
     */
    private void showPrizePoolBottomSheet() {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            View sheetView = getLayoutInflater().inflate(R.layout.prize_pool, null);
            dialog.setContentView(sheetView);

            if (dialog.getWindow() != null) {
                // The sheet container's default background is cleared so that the corners of the
                // rounded white drawable on bgContainer can show.
                View bottomSheet = dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }

            float dp = getApplicationContext().getResources().getDisplayMetrics().density;
            int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");

            CardView cardviewClose = sheetView.findViewById(R.id.cardview1);
            LinearLayout linear1Sheet = sheetView.findViewById(R.id.top);
            LinearLayout bgContainer = sheetView.findViewById(R.id.bg);
            TextView t1 = sheetView.findViewById(R.id.t1);
            TextView t2 = sheetView.findViewById(R.id.t2);
            TextView h1 = sheetView.findViewById(R.id.h1);

            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(0xFFFFFFFF);
            bgDrawable.setCornerRadius(dp * 20);
            bgContainer.setBackground(bgDrawable);

            GradientDrawable bgDrawable2 = new GradientDrawable();
            bgDrawable2.setColor(0xFFE0E0E0);
            // A radius far beyond half the bar's height draws the grey top bar as a pill.
            bgDrawable2.setCornerRadius(dp * 360);
            linear1Sheet.setBackground(bgDrawable2);

            // For example, "weekly" gives "WEEKLY LEADERBOARD PRIZE POOL".
            t1.setText(currentFilterType.toUpperCase() + " LEADERBOARD PRIZE POOL");
            t1.setTextColor(themeColor);
            if (h1 != null) h1.setTextColor(themeColor);
            t2.setTextColor(themeColor);

            // The prize text is rendered as HTML, so markup sent by the server is laid out. A
            // missing key shows a placeholder line.
            String prizeContent = prize_pool_data.containsKey("prize_pool") ? prize_pool_data.get("prize_pool").toString() : "No prizes configured.";
            t2.setText(Html.fromHtml(prizeContent));

            if (cardviewClose != null) {
                cardviewClose.setCardBackgroundColor(themeColor);
                cardviewClose.setRadius(dp * 20);
                cardviewClose.setCardElevation(dp * 4);
                cardviewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();

        } catch (Exception e) {
            // Any exception while building the sheet shows a short toast instead of the dialog.
            Toast.makeText(LeaderboardActivity.this, "Prize pool info loaded", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Assigned in initialize(), which runs before any request is started.
	 */
	private RequestNetwork.RequestListener _leaderboard_request_listener;
	private RequestNetwork.RequestListener _get_sub_mod_request_listener;
	private RequestNetwork.RequestListener _prize_pool_request_listener;
	private RequestNetwork.RequestListener _my_data_request_listener;

	/**
	 * Horizontal strip of sub modes. It keeps the list it was built with and is replaced, not
	 * updated, when the sub modes arrive again.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		private ArrayList<HashMap<String, Object>> _data;
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.leaderboard_mode_item, _viewGroup, false);
			return new ViewHolder(_v);
		}

		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
            // Guards against a list shorter than the position being bound.
            if (_data == null || _position >= _data.size()) return;
			final HashMap<String, Object> item = _data.get(_position);

            CardView cardview1 = _view.findViewById(R.id.cardview1);
            ImageView imageview1 = _view.findViewById(R.id.imageview1);
            TextView textview2 = _view.findViewById(R.id.textview2);
            
            float dp = getApplicationContext().getResources().getDisplayMetrics().density;
            int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");

            if (item.containsKey("name") && textview2 != null) {
                textview2.setText(item.get("name").toString());
            }

            // The image is set only when an "image" key exists. An empty value shows the default
            // picture, and a missing key leaves the recycled row's previous image.
            if (item.containsKey("image") && imageview1 != null) {
                String img = item.get("image").toString();
                if (!img.isEmpty()) {
                    Glide.with(getApplicationContext()).load(Uri.parse(img)).placeholder(R.drawable.default_image).into(imageview1);
                } else {
                    imageview1.setImageResource(R.drawable.default_image);
                }
            }

            boolean isSelected = (_position == selectedSubModeIndex);
            if (cardview1 != null && textview2 != null) {
                if (isSelected) {
                    cardview1.setCardBackgroundColor(themeColor);
                    textview2.setTextColor(0xFFFFFFFF);
                    cardview1.setCardElevation(dp * 3);
                } else {
                    cardview1.setCardBackgroundColor(0xFFF1F5F9);
                    textview2.setTextColor(0xFF334155);
                    cardview1.setCardElevation(dp);
                }
            }

            if (cardview1 != null) {
                cardview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, moving from index 0 to 2 rebinds rows 0 and 2, so row 2
                        // takes the theme color and row 0 turns grey. Then the leaderboard for row
                        // 2's mode_id is requested with the current period.
                        int oldIndex = selectedSubModeIndex;
                        selectedSubModeIndex = _position;
                        // _position and item are captured at bind time, so the click uses the row
                        // as it was last bound.
                        selectedSubModeId = (int) Double.parseDouble(item.get("mode_id").toString());
                        notifyItemChanged(oldIndex);
                        notifyItemChanged(selectedSubModeIndex);
                        loadLeaderboardData(selectedSubModeId, currentFilterType);
                    }
                });
            }
		}

		@Override
		public int getItemCount() {
			return _data != null ? _data.size() : 0;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}

	/**
	 * Vertical ranked list. setData() only swaps the list reference, so the caller must call a
	 * notify method afterwards.
	 */
	public class Recyclerview2Adapter extends RecyclerView.Adapter<Recyclerview2Adapter.ViewHolder> {
		private ArrayList<HashMap<String, Object>> _data;
		public Recyclerview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
        
        public void setData(ArrayList<HashMap<String, Object>> data) {
            this._data = data;
        }

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.leaderboard_view, _viewGroup, false);
			return new ViewHolder(_v);
		}

		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
            if (_data == null || _position >= _data.size()) return;
            final HashMap<String, Object> item = _data.get(_position);

            CardView cardView1 = _view.findViewById(R.id.cardview1);
            ImageView imageView1 = _view.findViewById(R.id.imageview1);
            TextView rank = _view.findViewById(R.id.rank);
            TextView tvName = _view.findViewById(R.id.name);
            TextView kills = _view.findViewById(R.id.kills);
            TextView coins = _view.findViewById(R.id.coins);

            float dp = getApplicationContext().getResources().getDisplayMetrics().density;
            int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");

            // Defaults apply per missing key. This list reads "winning", while the my-rank reply
            // is read under "winnings".
            String r = item.containsKey("rank") ? item.get("rank").toString() : "1";
            String n = item.containsKey("name") ? item.get("name").toString() : "Player";
            String k = item.containsKey("kills") ? item.get("kills").toString() : "0";
            String w = item.containsKey("winning") ? item.get("winning").toString() : "0";

            rank.setText(r);
            tvName.setText(n);
            kills.setText("⚔️ " + k + " Kills");
            // Any "₹" in the value is removed and one is prefixed. For example, "₹ 500" and "500"
            // both become "₹500".
            coins.setText("₹" + w.replace("₹", "").trim());

            // Gold, silver and bronze badges for the top three ranks
            GradientDrawable rankDrawable = new GradientDrawable();
            rankDrawable.setShape(GradientDrawable.OVAL);
            // The badge is chosen by exact text, so only rank strings "1", "2" and "3" get the
            // top-three colors, and every other value gets the plain grey badge.
            if (r.equals("1")) { 
                rankDrawable.setColor(0xFFFFD700); 
                rank.setTextColor(0xFF1C1B1F);
            }
            else if (r.equals("2")) { 
                rankDrawable.setColor(0xFFC0C0C0); 
                rank.setTextColor(0xFF1C1B1F);
            }
            else if (r.equals("3")) {
                rankDrawable.setColor(0xFFCD7F32); 
                rank.setTextColor(0xFFFFFFFF);
            }
            else { 
                rankDrawable.setColor(0xFFF1F3F4); 
                rank.setTextColor(0xFF424242);
            }
            rank.setBackground(rankDrawable);

            GradientDrawable coinBg = new GradientDrawable();
            coinBg.setColor(0xFFE8F5E9);
            coinBg.setCornerRadius(dp * 12);
            coins.setBackground(coinBg);
            coins.setTextColor(0xFF2E7D32);

            tvName.setTextColor(0xFF1C1B1F);
            kills.setTextColor(0xFFE53935);

            // SRC_IN fills the icon's shape with the theme color.
            imageView1.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);

            // Compared as text: a JSON true parses to a Boolean whose string is "true", so both a
            // boolean and the string "true" mark the user's own row.
            if (item.containsKey("is_me") && item.get("is_me").toString().equals("true")) {
                cardView1.setCardBackgroundColor(0xFFFFF0F2); 
                cardView1.setCardElevation(dp * 3);
            } else {
                cardView1.setCardBackgroundColor(0xFFFFFFFF);
                cardView1.setCardElevation(dp * 2);
            }
		}

		@Override
		public int getItemCount() {
			return _data != null ? _data.size() : 0;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}

	// Configured API base URL with a trailing slash, or the default one
	private String getBaseApiUrl() {
        // The base URL is stored under key "Api". A missing or blank value uses the built-in
        // default.
        String config = Api.getString("Api", "");
        if (config == null || config.trim().isEmpty()) {
            config = "https://backend.example/api/";
        }
        // A slash is appended when absent, so endpoint paths such as
        // "transactions/get_my_rank.php" join directly. A value ending in "/api" becomes
        // ".../api/", and one already ending in "/" is kept.
        if (!config.endsWith("/")) config += "/";
        return config;
    }
}
