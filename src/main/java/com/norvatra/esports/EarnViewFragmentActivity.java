/*
 * Fetches a list of campaigns from a server whose base address and identity values sit in the
 * "Api" preferences, and shows each campaign as a card in a ListView; tapping a card opens either
 * a screen of this app or a web address. onCreateView inflates the layout, initialize binds the
 * views and builds the request listener, and initializeLogic applies the theme color and, when
 * online, sends the POST. The listener parses the reply into the list field and hands it to a new
 * Listview1Adapter, whose getView fills each card and wires its click. The adapter's click handler
 * also reads the list field, so that field and the adapter's data are expected to be the same
 * list.
 */
package com.norvatra.esports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class EarnViewFragmentActivity extends Fragment {

    /**
     * Request parameters for the campaign POST, filled from the "Api" preferences in
     * initializeLogic.
     */
    private HashMap<String, Object> Data = new HashMap<>();
    /**
     * Holds the parsed campaigns; a successful parse replaces the whole list rather than adding to
     * it.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

    private Intent app = new Intent();
    /**
     * Reused by every "url" click; its action and data are overwritten each time before it is
     * started.
     */
    private Intent url = new Intent();


    /**
     * Preferences file "Api", the source of the base address, the theme color and the identity
     * fields sent to the server.
     */
    private SharedPreferences Api;
    private RequestNetwork campaign;
    private RequestNetwork.RequestListener _campaign_request_listener;

    private LinearLayout linear15;
    private LinearLayout linear13;
    private ListView listview1;
    private TextView textview7;

    @Override
    public View onCreateView(final LayoutInflater _inflater, final ViewGroup _container, final Bundle _savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View _v = _inflater.inflate(R.layout.earn_view_fragment, _container, false);
        initialize(_savedInstanceState, _v);
        try {
            // Any initialization failure is swallowed so the fragment still shows its layout.
            FirebaseApp.initializeApp(getContext());
        } catch (Exception _e) {
        }
        // Must run after initialize, since it uses the views, the RequestNetwork and the
        // preferences that initialize sets up.
        initializeLogic();
        return _v;
    }

    private void initialize(Bundle _savedInstanceState, View _view) {
        linear15 = _view.findViewById(R.id.linear15);
        linear13 = _view.findViewById(R.id.linear13);
        listview1 = _view.findViewById(R.id.listview1);
        textview7 = _view.findViewById(R.id.textview7);
        campaign = new RequestNetwork(getContext());
        Api = getContext().getSharedPreferences("Api", Context.MODE_PRIVATE);
        _campaign_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
                // Check if fragment is still attached to activity
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                // A cheap text check: only bodies that mention "title" are parsed, so an empty
                // reply or one without campaigns changes nothing.
                if (_response.contains("title")) {
                    // Gson turns each JSON object into a HashMap and numbers arrive as Double,
                    // which is why every value below is read through toString(). A body that is
                    // not a list, such as an error object, leaves the list as it is.
                    try {
                        list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
                    } catch (Exception e) {
                        return;
                    }
                    // An empty array leaves any earlier adapter in place instead of clearing the
                    // list.
                    if (list.size() > 0) {
                        listview1.setAdapter(new Listview1Adapter(list));
                        ((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(String _tag, String _message) {
                // Errors are ignored
            }
        };
    }

    private void initializeLogic() {
        // Disable scrollbars on ListView
        listview1.setVerticalScrollBarEnabled(false);
        listview1.setScrollContainer(false);
        
        // The same crimson hex serves both when the preference is missing and as the fallback
        // passed for a value that cannot be parsed.
        textview7.setTextColor(SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C"));
        // When offline no request is sent, so the list stays empty for this view.
        if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
            campaign.setParams(Data, RequestNetworkController.REQUEST_PARAM);
            Data.put("app_name", Api.getString("app_name", ""));
            Data.put("package_name", Api.getString("package_name", ""));
            Data.put("sha1", Api.getString("sha1", ""));
            Data.put("sha256", Api.getString("sha256", ""));
            Data.put("uid", Api.getString("uid", ""));
            Data.put("session_id", Api.getString("session_id", ""));
            // The endpoint is the stored base with "campaigns/get_campaigns.php" appended, so the
            // base must end with a slash: base "X/" gives "X/campaigns/get_campaigns.php".
            campaign.startRequestNetwork("POST", Api.getString("Api", "").concat("campaigns/get_campaigns.php"), "", _campaign_request_listener);
        }
    }

    // Helper classes
    public class Listview1Adapter extends BaseAdapter {
        /**
         * The adapter keeps the reference it is given, so it reads whatever list was passed to its
         * constructor.
         */
        ArrayList<HashMap<String, Object>> _data;

        public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
            _data = _arr;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return _data != null ? _data.size() : 0;
        }

        @Override
        public HashMap<String, Object> getItem(int _index) {
            return _data.get(_index);
        }

        @Override
        public long getItemId(int _index) {
            // Rows have no stable ids; the position doubles as the id.
            return _index;
        }

        @Override
        public View getView(final int position, View _v, ViewGroup _container) {
            // Uses the parent's context when there is one, otherwise the fragment's.
            LayoutInflater _inflater = LayoutInflater.from(_container != null ? _container.getContext() : getContext());
            View _view = _v;
            // A recycled row is reused as is; the slider layout is inflated only when none is
            // offered.
            if (_view == null) {
                _view = _inflater.inflate(R.layout.slider, _container, false);
            }
            
            final CardView cardview5 = _view.findViewById(R.id.cardview5);
            final LinearLayout linear6 = _view.findViewById(R.id.linear6);
            final ImageView imageview4 = _view.findViewById(R.id.imageview4);
            LinearLayout linear_custom = _view.findViewById(R.id.linear_custom);
            LinearLayout linear7 = _view.findViewById(R.id.linear7);
            CardView cardview2 = _view.findViewById(R.id.cardview2);
            LinearLayout linear8 = _view.findViewById(R.id.linear8);
            CardView cardview6 = _view.findViewById(R.id.cardview6);
            ImageView imageview5 = _view.findViewById(R.id.imageview5);
            TextView textview3 = _view.findViewById(R.id.textview3);
            TextView textview4 = _view.findViewById(R.id.textview4);
            
            // Hide the unused parts of the slider layout
            if (cardview2 != null) {
                cardview2.setVisibility(View.GONE);
            }
            if (cardview6 != null) {
                // INVISIBLE, unlike GONE, keeps the card's space in the layout.
                cardview6.setVisibility(View.INVISIBLE);
            }
            
            // Set campaign title
            if (textview3 != null) {
                // The float form of setTextSize takes scaled pixels, so this is 20sp.
                textview3.setTextSize(20f);
            if (_data.get(position).containsKey("title") && _data.get(position).get("title") != null) {
                textview3.setText(_data.get(position).get("title").toString());
                }
            }
            
            // Load image - Use ImageView 4
            if (imageview4 != null && _data.get(position).containsKey("image") && _data.get(position).get("image") != null) {
                String imgUrl = _data.get(position).get("image").toString();
                // An empty image string starts no load, so the ImageView keeps whatever it had.
                if (!imgUrl.isEmpty()) {
                    // The application context ties the image load to the app's lifetime rather
                    // than to this fragment's.
                    Glide.with(getContext().getApplicationContext())
                        .load(Uri.parse(imgUrl))
                        .into(imageview4);
                }
            }

            // Click listener
            if (cardview5 != null) {
                // The listener is replaced on every bind and captures this row's position.
                cardview5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        // Only "app" and "url" action types do anything; any other value makes the
                        // tap a no-op.
                        if (_data.get(position).containsKey("action_type") && _data.get(position).get("action_type") != null) {
                            if (_data.get(position).get("action_type").toString().equals("app")) {
                                if (_data.get(position).get("action_value") != null && !_data.get(position).get("action_value").toString().equals("")) {
                                    // In the "app" branch a value containing "http" is ignored;
                                    // any other value is a class name relative to this app's
                                    // package, e.g. package "com.norvatra.esports" and value
                                    // "WalletActivity" give "com.norvatra.esports.WalletActivity".
                                    if (!_data.get(position).get("action_value").toString().contains("http")) {
                                        try {
                                            Context context = getContext();
                                            if (context != null) {
                                                String packageName = context.getPackageName();
                                                String className = packageName + "." + list.get(position).get("action_value").toString();
                                                Intent intent = new Intent();
                                                // A name that matches no class throws
                                                // ClassNotFoundException, reported below as
                                                // "Activity not found!".
                                                Class<?> clazz = Class.forName(className);
                                                intent.setClass(context, clazz);
                                                // A class that exists but cannot be started as an
                                                // activity throws here and is reported by the
                                                // general catch with its message.
                                                startActivity(intent);
                                            }
                                        } catch (ClassNotFoundException _e) {
                                            SketchwareUtil.showMessage(getContext(), "Activity not found!");
                                        } catch (Exception _e) {
                                            SketchwareUtil.showMessage(getContext(), "Error: " + _e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                // A "url" value is opened only if it contains "http" somewhere in
                                // the text.
                                if (_data.get(position).get("action_type").toString().equals("url")) {
                                    if (_data.get(position).get("action_value") != null && !_data.get(position).get("action_value").toString().equals("")) {
                                        if (_data.get(position).get("action_value").toString().contains("http")) {
                                            try {
                                                url.setAction(Intent.ACTION_VIEW);
                                                url.setData(Uri.parse(_data.get(position).get("action_value").toString()));
                                                // With no app able to handle the address the
                                                // exception is swallowed and the tap does nothing.
                                                startActivity(url);
                                            } catch (Exception _e) {
                                                // Silently handle errors
                                            }
                                        }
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
