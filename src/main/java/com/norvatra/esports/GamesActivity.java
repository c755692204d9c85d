/*
 * Shows one game's sub-modes as a grid of cards and opens the matches screen for the card tapped.
 * After the views are set up, and only when the device is online, a game-config request is sent
 * with the Data parameters. Its reply can hide the grid or set the UI version, and otherwise it
 * chains a sub-modes request that reuses the same Data map. The sub-modes reply is parsed into a
 * list and passed to renderGames, which picks the column count and card layout from
 * currentUiVersion. Tapping a card stores its mode id in the preferences and starts
 * MatchesActivity with id and name extras.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class GamesActivity extends AppCompatActivity {
    
    /**
     * Request parameters filled by matches_request and sent unchanged by both chained requests, so
     * the sub-modes call carries the same app identity and game id as the config call.
     */
    private java.util.HashMap<String, Object> Data = new java.util.HashMap<>();
    private java.util.HashMap<String, Object> game_setting_data = new java.util.HashMap<>();
    /**
     * Last parsed sub-mode list; the adapter built in renderGames holds this same list reference.
     */
    private java.util.ArrayList<java.util.HashMap<String, Object>> games_data = new java.util.ArrayList<>();
    
    /**
     * Must be set before renderGames runs, which the request order guarantees because the config
     * reply is handled before sub-modes are requested. A value starting with "1" gives 3 columns
     * and the v1 card, and anything else gives 2 columns and the default card.
     */
    private String currentUiVersion = "2"; // Default UI version
    
    private RecyclerView recyclerview1;
    private CardView cardview4;
    private TextView textview7;
    private ImageView imageview9;
    
    /**
     * Preferences file "Api" supplies the base URL, theme colour and app identity, and receives
     * the chosen mode_id.
     */
    private SharedPreferences Api;
    private RequestNetwork game_setting;
    private RequestNetwork get_sub_mod;
    private RequestNetwork.RequestListener _game_setting_request_listener;
    private RequestNetwork.RequestListener _get_sub_mod_request_listener;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.games);
        // Must run before initializeLogic, because the requests started there pass listeners that
        // are created here and would otherwise be null.
        initialize(_savedInstanceState);
        try {
            // A Firebase initialisation failure is swallowed so the screen still loads.
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            // Ignore
        }
        initializeLogic();
    }
    
    private void initialize(Bundle _savedInstanceState) {
        recyclerview1 = findViewById(R.id.recyclerview1);
        cardview4 = findViewById(R.id.cardview4);
        textview7 = findViewById(R.id.textview7);
        imageview9 = findViewById(R.id.imageview9);
        Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
        get_sub_mod = new RequestNetwork(this);
        game_setting = new RequestNetwork(this);
        
        if (cardview4 != null) {
            cardview4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        // REQUEST 1: Get Game Configuration
        _game_setting_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
                // Replies can arrive after the screen is closing; touching its views then is
                // skipped.
                if (isFinishing() || isDestroyed()) return;
                try {
                    // Only bodies containing "status" are parsed; any other body goes straight to
                    // the sub-modes request with the current UI version.
                    if (_param2 != null && _param2.contains("status")) {
                        game_setting_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
                        if (game_setting_data != null) {
                            // A missing or null is_active counts as active. Only "false", "0" or a
                            // numeric 0 ("0.0"), in any case, hides the grid.
                            String isActive = game_setting_data.containsKey("is_active") && game_setting_data.get("is_active") != null ? String.valueOf(game_setting_data.get("is_active")).toLowerCase() : "true";
                            // Gson turns JSON numbers into Double, so a numeric 0 becomes "0.0"
                            // and a boolean false becomes "false", and both hide the grid. The
                            // return also skips the sub-modes request, so nothing is loaded.
                            if ("false".equals(isActive) || "0".equals(isActive) || "0.0".equals(isActive)) {
                                recyclerview1.setVisibility(View.GONE);
                                return;
                            } else if (game_setting_data.containsKey("game_ui_version") && game_setting_data.get("game_ui_version") != null) {
                                // A numeric 1 arrives as "1.0", which still starts with "1" and
                                // selects the 3-column layout.
                                currentUiVersion = String.valueOf(game_setting_data.get("game_ui_version"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Ignore
                }
                // Also reached after a parse exception, which is swallowed above. When offline no
                // sub-modes request is sent, and the grid keeps its empty 2-column setup.
                if (SketchwareUtil.isConnected(getApplicationContext())) {
                    get_sub_mod.setParams(Data, RequestNetworkController.REQUEST_PARAM);
                    get_sub_mod.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/") + "game_data/get_sub_modes.php", "", _get_sub_mod_request_listener);
                }
            }

            @Override
            public void onErrorResponse(String _param1, String _param2) {
                // A failed config request still fetches sub-modes, using whatever UI version is
                // already set, "2" by default.
                if (SketchwareUtil.isConnected(getApplicationContext())) {
                    get_sub_mod.setParams(Data, RequestNetworkController.REQUEST_PARAM);
                    get_sub_mod.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/") + "game_data/get_sub_modes.php", "", _get_sub_mod_request_listener);
                }
            }
        };
        
        // REQUEST 2: Get list of Game Sub-modes (e.g. Wolf Solo/Duo)
        _get_sub_mod_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
                if (isFinishing() || isDestroyed()) return;
                if (_responseIsValid(_param2)) {
                    try {
                        // A body that passes the substring check but is not a JSON array throws
                        // here and falls into the catch, which hides the grid.
                        games_data = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
                        renderGames(games_data);
                    } catch (Exception e) {
                        Log.e("GamesActivity", "Error parsing sub modes: " + e.getMessage());
                        if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
                    }
                } else {
                    if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(String _param1, String _param2) {
                // No retry is made; the grid stays hidden until the screen is reopened.
                if (recyclerview1 != null) recyclerview1.setVisibility(View.GONE);
            }
        };
    }
    
    private boolean _responseIsValid(String response) {
        // Only substrings are tested. Because "mode_id" contains "id", the result depends on
        // whether "id" appears anywhere in the body.
        return (response != null && (response.contains("mode_id") || response.contains("name") || response.contains("id")));
    }

    private void renderGames(ArrayList<HashMap<String, Object>> list) {
        if (isFinishing() || isDestroyed() || recyclerview1 == null) return;
        if (list != null && !list.isEmpty()) {
            // Replaces the 2-column manager set in initializeLogic.
            if (currentUiVersion.startsWith("1")) {
                recyclerview1.setLayoutManager(new GridLayoutManager(this, 3)); // 3 column UI
            } else {
                recyclerview1.setLayoutManager(new GridLayoutManager(this, 2)); // 2 column UI
            }
            // The adapter copies the version string at creation, so a later change to
            // currentUiVersion does not affect it.
            Recyclerview1Adapter adapter = new Recyclerview1Adapter(list, currentUiVersion);
            recyclerview1.setAdapter(adapter);
            recyclerview1.setVisibility(View.VISIBLE);
        } else {
            recyclerview1.setVisibility(View.GONE);
        }
    }
    
    private void initializeLogic() {
        String themeColorStr = Api.getString("theme_color", "#DC143C");
        int themeColor = SketchwareUtil.safeParseColor(themeColorStr, "#DC143C");
        
        // Density is truncated to an int. For example, 2.75 becomes 2, so the card radius below is
        // 20 px rather than 27.5.
        int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
        
        // Dynamic Status bar color setup
        try {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A white status bar with the light-status flag gives dark icons. Failures on older
            // platforms are ignored.
            w.setStatusBarColor(0xFFFFFFFF); // Clean White status bar
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // Dark text for status icons
        } catch (Exception e) {
            // Ignore
        }
        
        if (cardview4 != null) {
            cardview4.setCardBackgroundColor(themeColor);
            cardview4.setRadius(10 * density);
            cardview4.setCardElevation(3 * density);
        }
        
        if (imageview9 != null) {
            imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN); // White back arrow
        }
        
        // The title comes from the "name" extra and falls back to a fixed label when it is missing
        // or empty.
        String gameName = getIntent().getStringExtra("name");
        if (gameName != null && !gameName.isEmpty()) {
            textview7.setText(gameName);
        } else {
            textview7.setText("Game Formats");
        }
        textview7.setTextColor(themeColor);
        
        // This starting layout is replaced once renderGames receives a non-empty list.
        recyclerview1.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview1.setHasFixedSize(true);
        
        if (SketchwareUtil.isConnected(getApplicationContext())) {
            matches_request();
        }
    }
    
    private void matches_request() {
        // Cleared first so values from a previous call do not remain. The game id defaults to "1"
        // when no "id" extra was passed.
        Data.clear();
        Data.put("app_name", Api.getString("app_name", "SAMPLE ESPORTS"));
        Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
        Data.put("sha1", Api.getString("sha1", ""));
        Data.put("sha256", Api.getString("sha256", ""));
        Data.put("id", getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "1");
        
        // We send request to get game configuration details first!
        game_setting.setParams(Data, RequestNetworkController.REQUEST_PARAM);
        // The path is appended directly, so the stored base URL must end with a slash.
        game_setting.startRequestNetwork("POST", Api.getString("Api", "https://backend.example/api/") + "app_setting/get_game_config.php", "", _game_setting_request_listener);
    }
    
    /**
     * Binds each sub-mode map to a card and picks the card layout from the UI version fixed at
     * construction.
     */
    public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
        private ArrayList<HashMap<String, Object>> _data;
        private String uiVer;
        
        public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr, String uiVersion) {
            _data = _arr;
            // A null version falls back to "2", the same default as the activity.
            uiVer = uiVersion != null ? uiVersion : "2";
        }
        
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
            LayoutInflater _inflater = LayoutInflater.from(_viewGroup.getContext());
            View _v;
            // Uses the same prefix rule as the column choice in renderGames, so v1 cards always
            // get 3 columns.
            if (uiVer.startsWith("1")) {
                _v = _inflater.inflate(R.layout.game_card_v1, _viewGroup, false);
            } else {
                _v = _inflater.inflate(R.layout.game_card, _viewGroup, false);
            }
            return new ViewHolder(_v);
        }
        
        @Override
        public void onBindViewHolder(ViewHolder _holder, final int _position) {
            View _view = _holder.itemView;
            // Each lookup may return null when a layout lacks that view, and every use below
            // checks for this.
            CardView card1 = _view.findViewById(R.id.cardview1);
            ImageView img1 = _view.findViewById(R.id.imageview1);
            TextView title1 = _view.findViewById(R.id.textview2);
            TextView badge1 = _view.findViewById(R.id.tv_badge_text);
            
            // Populate info
            if (_data.get(_position).containsKey("name") && _data.get(_position).get("name") != null) {
                String nameStr = _data.get(_position).get("name").toString();
                if (title1 != null) {
                    title1.setText(nameStr);
                }
                if (badge1 != null) {
                    // The first matching rule wins, and matching ignores case. For example, "Solo
                    // BR" matches "solo" before "br" and gets the 1v1 / 2v2 badge, while "CS
                    // Arena" gets the squad badge.
                    if (nameStr.toLowerCase().contains("squad") || nameStr.toLowerCase().contains("cs")) {
                        badge1.setText("🔥 4v4 SQUAD");
                    } else if (nameStr.toLowerCase().contains("wolf") || nameStr.toLowerCase().contains("solo")) {
                        badge1.setText("🐺 1v1 / 2v2");
                    } else if (nameStr.toLowerCase().contains("map") || nameStr.toLowerCase().contains("br")) {
                        badge1.setText("🏆 BATTLE ROYALE");
                    } else {
                        badge1.setText("⚔️ TOURNAMENT");
                    }
                }
            }
            if (img1 != null) {
                // A missing or blank image URL shows the default drawable directly. Glide is given
                // the application context, so the load follows the app lifecycle rather than this
                // screen's.
                if (_data.get(_position).containsKey("image") && _data.get(_position).get("image") != null) {
                    String imgUrl = _data.get(_position).get("image").toString().trim();
                    if (!imgUrl.isEmpty()) {
                        Glide.with(getApplicationContext()).load(Uri.parse(imgUrl)).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(img1);
                    } else {
                        img1.setImageResource(R.drawable.default_image);
                    }
                } else {
                    img1.setImageResource(R.drawable.default_image);
                }
            }
            
            if (card1 != null) {
                // A new listener is set on each bind and replaces the previous one, capturing the
                // position at bind time.
                card1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // We extract category ID (mode_id) and game name
                            java.util.HashMap<String, Object> item = _data.get(_position);
                            // mode_id is preferred, then id, then "1". Numeric values arrive as
                            // Double, so an id of 5 becomes "5.0". A key present with a null value
                            // throws and is reported by the catch below.
                            String modeId = item.containsKey("mode_id") ? item.get("mode_id").toString() : item.containsKey("id") ? item.get("id").toString() : "1";
                            String gameModeName = item.containsKey("name") ? item.get("name").toString() : "Matches";
                            
                            // commit writes synchronously, so the value is stored before the next
                            // screen starts.
                            Api.edit().putString("mode_id", modeId).commit();
                            
                            Intent intent = new Intent(GamesActivity.this, MatchesActivity.class);
                            intent.putExtra("id", modeId);
                            intent.putExtra("name", gameModeName);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any failure while building the intent is shown to the user instead
                            // of crashing.
                            SketchwareUtil.showMessage(GamesActivity.this, "Error opening matches: " + e.getMessage());
                        }
                    }
                });
            }
        }
        
        @Override
        public int getItemCount() {
            // A null list shows no items.
            return (_data != null) ? _data.size() : 0;
        }
        
        /**
         * Holds only the item view; child views are looked up again in each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View _v) {
                super(_v);
            }
        }
    }
}
