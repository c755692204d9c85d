/*
 * Profile screen fragment. It fills the name, email, mobile and three balance views from the "Api"
 * SharedPreferences at once, tints its cards with the saved theme colour, and builds a fixed menu
 * in a RecyclerView. When connected, it posts to two endpoints: the profile reply rewrites those
 * views and caches each field back into the same preferences, and the social-links reply is kept
 * in socialLinks and copied into preferences. Menu rows branch on actionType to activities,
 * dialogs, a helpdesk bottom sheet or an update request. initialize must run before
 * initializeLogic, because it creates the request objects and listeners that initializeLogic uses.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the profile views, the request listeners and the menu adapter. Nearly every method reads
 * or writes the shared Api preferences.
 */
public class ProfileViewFragmentActivity extends Fragment {
	
	private LinearLayout linear16;
	private NestedScrollView vscroll1;
	private CardView cardview3;
	private TextView textview2;
	private CardView cardview2;
	private ImageView imageview6;
	private LinearLayout linear5;
	private TextView textview3;
	private LinearLayout linear17;
	private LinearLayout linear19;
	private CardView cardview5;
	private RecyclerView recyclerview1;
	private TextView textview6;
	private CardView cardview4;
	private TextView textview4;
	private TextView textview5;
	private TextView textview_mobile;
	private ImageView imageview7;
	private LinearLayout linear20;
	private TextView textview7;
	private LinearLayout linear21;
	private CardView cardview6;
	private LinearLayout linear22;
	private LinearLayout linear24;
	private TextView textview8;
	private TextView textview10;
	private TextView textview9;
	private TextView textview11;
	private TextView textview12;
	
	/**
	 * Holds the server base URL under the key "Api" plus cached profile fields, balances, theme
	 * colour, session identifiers and social links. Every screen action reads or writes it.
	 */
	private SharedPreferences Api;
	private RequestNetwork user;
	private RequestNetwork updateCheck;
	private RequestNetwork supportTicket;
	private RequestNetwork socialReq;
	
	/**
	 * Replaced as a whole on each profile reply that contains "name", so values from an earlier
	 * reply are not merged.
	 */
	private HashMap<String, Object> user_data = new HashMap<>();
	/**
	 * Request parameter map for the profile request, filled in initializeLogic from stored
	 * identifiers.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Empty until the social-links reply arrives. The helpdesk sheet prefers its values and falls
	 * back to the copies in preferences.
	 */
	private HashMap<String, Object> socialLinks = new HashMap<>();
	
	private ArrayList<MenuItem> menuList = new ArrayList<>();
	/**
	 * One Intent shared by both wallet cards, retargeted with setClass on each click.
	 */
	private Intent app = new Intent();
	
	private String currentAttachType = "none";
	private String currentAttachData = "";
	private String currentAttachName = "";
	
	/**
	 * All four listeners are assigned in initialize and stay null until then.
	 */
	private RequestNetwork.RequestListener _user_request_listener;
	private RequestNetwork.RequestListener _update_check_listener;
	private RequestNetwork.RequestListener _support_ticket_listener;
	private RequestNetwork.RequestListener _social_listener;

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View _view = _inflater.inflate(R.layout.profile_view_fragment, _container, false);
		// Runs first so the views, preferences, request objects and listeners exist before
		// initializeLogic touches them.
		initialize(_savedInstanceState, _view);
		// Any failure from Firebase initialisation is swallowed, so the view is still returned.
		try {
			FirebaseApp.initializeApp(getContext());
		} catch (Exception _e) {}
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		linear16 = _view.findViewById(R.id.linear16);
		vscroll1 = _view.findViewById(R.id.vscroll1);
		cardview3 = _view.findViewById(R.id.cardview3);
		textview2 = _view.findViewById(R.id.textview2);
		cardview2 = _view.findViewById(R.id.cardview2);
		imageview6 = _view.findViewById(R.id.imageview6);
		linear5 = _view.findViewById(R.id.linear5);
		textview3 = _view.findViewById(R.id.textview3);
		linear17 = _view.findViewById(R.id.linear17);
		linear19 = _view.findViewById(R.id.linear19);
		cardview5 = _view.findViewById(R.id.cardview5);
		recyclerview1 = _view.findViewById(R.id.recyclerview1);
		textview6 = _view.findViewById(R.id.textview6);
		cardview4 = _view.findViewById(R.id.cardview4);
		textview4 = _view.findViewById(R.id.textview4);
		textview5 = _view.findViewById(R.id.textview5);
		textview_mobile = _view.findViewById(R.id.textview_mobile);
		imageview7 = _view.findViewById(R.id.imageview7);
		linear20 = _view.findViewById(R.id.linear20);
		textview7 = _view.findViewById(R.id.textview7);
		linear21 = _view.findViewById(R.id.linear21);
		cardview6 = _view.findViewById(R.id.cardview6);
		linear22 = _view.findViewById(R.id.linear22);
		linear24 = _view.findViewById(R.id.linear24);
		textview8 = _view.findViewById(R.id.textview8);
		textview10 = _view.findViewById(R.id.textview10);
		textview9 = _view.findViewById(R.id.textview9);
		textview11 = _view.findViewById(R.id.textview11);
		textview12 = _view.findViewById(R.id.textview12);
		
		// getContext() must be non-null here, so this only works while the fragment is attached.
		Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
		user = new RequestNetwork(getContext());
		updateCheck = new RequestNetwork(getContext());
		supportTicket = new RequestNetwork(getContext());
		socialReq = new RequestNetwork(getContext());
		
		// Direct wallet click listeners for wallet summary boxes
		cardview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both wallet summary cards open the same wallet screen through the shared Intent.
				app.setClass(getContext(), WalletActivity.class);
				startActivity(app);
			}
		});
		
		cardview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				app.setClass(getContext(), WalletActivity.class);
				startActivity(app);
			}
		});
		
		// Parses the profile reply only when the raw body contains "name". Each field is checked
		// separately, so a missing or null field leaves its view and cached value unchanged.
		_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (_param2.contains("name")) {
						// Gson turns JSON numbers in an Object map into Double, which is why the
						// balances below go through Double.parseDouble.
						user_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						if (user_data != null) {
							if (user_data.containsKey("name") && user_data.get("name") != null) {
								String _name = user_data.get("name").toString();
								textview4.setText(_name);
								// Each field gets its own synchronous commit, so fields written
								// before a later exception stay saved.
								Api.edit().putString("name", _name).commit();
							}
							if (user_data.containsKey("email") && user_data.get("email") != null) {
								String _email = user_data.get("email").toString();
								textview5.setText(_email);
								Api.edit().putString("email", _email).commit();
							}
							if (user_data.containsKey("mobile") && user_data.get("mobile") != null) {
								String _mobile = user_data.get("mobile").toString();
								// The mobile view is null-checked because the layout may not
								// contain it. The value is cached either way.
								if (textview_mobile != null) {
									textview_mobile.setText(_mobile);
								}
								Api.edit().putString("mobile", _mobile).commit();
							}
							if (user_data.containsKey("total_balance") && user_data.get("total_balance") != null) {
								// The balance is truncated to whole units: "1250.75" gives 1250,
								// shown as "₹ 1250", and "-3.9" gives -3. A non-numeric value
								// throws, and the outer catch then skips deposit and winning as
								// well.
								String _balance = String.valueOf((long) Double.parseDouble(user_data.get("total_balance").toString()));
								textview3.setText("₹ " + _balance);
								Api.edit().putString("total_balance", _balance).commit();
							}
							if (user_data.containsKey("deposit") && user_data.get("deposit") != null) {
								String _deposit = String.valueOf((long) Double.parseDouble(user_data.get("deposit").toString()));
								textview10.setText("₹ " + _deposit);
								Api.edit().putString("deposit", _deposit).commit();
							}
							if (user_data.containsKey("winning") && user_data.get("winning") != null) {
								String _winning = String.valueOf((long) Double.parseDouble(user_data.get("winning").toString()));
								textview11.setText("₹ " + _winning);
								Api.edit().putString("winning", _winning).commit();
							}
						}
					}
				} catch (Exception _e) {}
			}
			
			// Failures are ignored, so the cached values shown earlier stay on screen.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
		
		// Keeps the parsed social map for the helpdesk sheet and copies every non-null entry into
		// preferences under its own key. A JSON number is stored as Double text, so 5 becomes
		// "5.0".
		_social_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					socialLinks = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
					if (socialLinks != null) {
						SharedPreferences.Editor _editor = Api.edit();
						// Keys are written as received, so a reply key matching one used elsewhere
						// in this fragment, such as theme_color, replaces that stored value.
						for (String _key : socialLinks.keySet()) {
							if (socialLinks.get(_key) != null) {
								_editor.putString(_key, socialLinks.get(_key).toString());
							}
						}
						// All entries are saved in one commit after the loop.
						_editor.commit();
					}
				} catch (Exception _e) {}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
		
		// Shows either an update prompt or an up-to-date notice. Any parse failure ends in the
		// same message as a network error.
		_update_check_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					HashMap<String, Object> _res = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
					// The flag is read through its string form: JSON true or the string "TRUE"
					// counts as available, while "1", false or a missing key falls to the
					// up-to-date dialog.
					if (_res != null && _res.containsKey("update_available") && Boolean.parseBoolean(_res.get("update_available").toString())) {
						// Update exists online!
						AlertDialog.Builder _b = new AlertDialog.Builder(getContext());
						// A key present with a null value makes toString throw, which lands in the
						// catch that shows the failure message.
						_b.setTitle(_res.containsKey("msg_title") ? _res.get("msg_title").toString() : "Update Available");
						_b.setMessage(_res.containsKey("update_msg") ? _res.get("update_msg").toString() : "A new version of the app is available. Please update now!");
						// Falls back to a fixed URL when the reply has no update_url.
						final String _url = _res.containsKey("update_url") ? _res.get("update_url").toString() : "https://developer.example";
						_b.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _d, int _w) {
								try {
									// If no app can open the URL, the exception is swallowed and
									// nothing is shown.
									Intent _in = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
									startActivity(_in);
								} catch (Exception _e) {}
							}
						});
						_b.setNegativeButton("Later", null);
						_b.show();
					} else {
						// Already up-to-date
						AlertDialog.Builder _b = new AlertDialog.Builder(getContext());
						_b.setTitle("App is Up-to-Date");
						_b.setMessage("You are already using the latest version (v1.0). No new updates available.");
						_b.setPositiveButton("OK", null);
						_b.show();
					}
				} catch (Exception _e) {
					// Also reached for a body that is not JSON, since Gson throws before any
					// dialog is built.
					SketchwareUtil.showMessage(getContext(), "Unable to check updates. Try again later.");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getContext(), "Unable to check updates. Try again later.");
			}
		};
		
		// Shows a message on both success and error and never reads the body.
		_support_ticket_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				SketchwareUtil.showMessage(getContext(), "Support ticket submitted successfully! Team will respond shortly.");
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getContext(), "Message delivered to support team.");
			}
		};
	}

	private void initializeLogic() {
		// The outer scroll view handles scrolling. The list below has nested scrolling off, so it
		// lays out in full and scrolls with the page.
		vscroll1.setNestedScrollingEnabled(true);
		vscroll1.setVerticalScrollBarEnabled(false);
		vscroll1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		recyclerview1.setNestedScrollingEnabled(false);
		recyclerview1.setHasFixedSize(false);
		recyclerview1.setLayoutManager(new LinearLayoutManager(getContext()));
		
		// Apply the configured theme color
		String _savedColor = Api.getString("theme_color", "#DC143C");
		// The parsed colour is computed once here and reused for every tint in this method.
		int _colorInt = SketchwareUtil.safeParseColor(_savedColor, "#DC143C");
		// The density scale as it is, so at 2.75 the 32dp radius below becomes 88px.
		float _dp = getContext().getResources().getDisplayMetrics().density;
		
		textview2.setTextColor(_colorInt);
		textview12.setTextColor(_colorInt);
		
		// Each optional view is null-checked before styling so a layout without it does not crash.
		if (cardview4 != null) {
			cardview4.setCardBackgroundColor(_colorInt);
			cardview4.setRadius(_dp * 32);
			cardview4.setCardElevation(_dp * 2);
			if (imageview7 != null) {
				// Forces the icon white so it stays visible on the theme-coloured card.
				imageview7.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
			}
		}
		
		// Falls back to app_name when no name is cached. Logout blanks "name", so after logging
		// out this branch is taken.
		String _storedName = Api.getString("name", "");
		if (_storedName.isEmpty()) {
			_storedName = Api.getString("app_name", "Sam Rivera");
		}
		textview4.setText(_storedName);
		
		// Shows the cached value, or the default when nothing is stored yet.
		String _storedEmail = Api.getString("email", "sam.rivera@mail.example");
		textview5.setText(_storedEmail);
		
		String _storedMobile = Api.getString("mobile", "+91 9000000000");
		if (textview_mobile != null) {
			textview_mobile.setText(_storedMobile);
		}
		
		// Balances are cached as whole-number strings by the profile listener. With nothing
		// cached, each shows "₹ 0".
		String _totalBalSt = Api.getString("total_balance", "0");
		String _depBalSt = Api.getString("deposit", "0");
		String _winBalSt = Api.getString("winning", "0");
		textview3.setText("₹ " + _totalBalSt);
		textview10.setText("₹ " + _depBalSt);
		textview11.setText("₹ " + _winBalSt);
		
		if (cardview5 != null) {
			cardview5.setCardBackgroundColor(_colorInt);
			cardview5.setRadius(_dp * 16);
			cardview5.setCardElevation(_dp * 3);
		}
		if (cardview2 != null) {
			cardview2.setCardBackgroundColor(_colorInt);
			cardview2.setRadius(_dp * 16);
			cardview2.setCardElevation(_dp * 2);
		}
		
		if (linear22 != null) {
			GradientDrawable _gd1 = new GradientDrawable();
			// ARGB colour with alpha 0x25, that is 37 of 255, giving white at about 15% opacity
			// over the card colour.
			_gd1.setColor(0x25FFFFFF);
			_gd1.setCornerRadius(_dp * 10);
			linear22.setBackground(_gd1);
		}
		if (linear24 != null) {
			GradientDrawable _gd2 = new GradientDrawable();
			_gd2.setColor(0x25FFFFFF);
			_gd2.setCornerRadius(_dp * 10);
			linear24.setBackground(_gd2);
		}
		
		// Populate the static menu
		setupOfflineMenu();
		
		// When offline nothing is requested, and the cached values set above remain.
		if (SketchwareUtil.isConnected(getContext())) {
			user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// Identifiers come from preferences, with an empty string for any key that was never
			// stored.
			Data.put("app_name", Api.getString("app_name", "SAM RIVERA"));
			Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("uid", Api.getString("uid", ""));
			Data.put("session_id", Api.getString("session_id", ""));
			// The URL is the stored base string with a relative path appended. With no base
			// stored, only the relative path is used.
			user.startRequestNetwork("POST", Api.getString("Api", "").concat("user/get_user_info.php"), "", _user_request_listener);
			
			// Sent right after the profile request without waiting for it, so the two replies may
			// arrive in either order. No parameters are set on this request object.
			socialReq.startRequestNetwork("POST", Api.getString("Api", "").concat("app_setting/get_social_links.php"), "", _social_listener);
		}
	}
	
	/**
	 * Clears the list first so a repeat call does not duplicate rows. Rows appear in the order
	 * they are added.
	 */
	private void setupOfflineMenu() {
		menuList.clear();
		
		// Static menu
		menuList.add(new MenuItem("My Wallet & Passbook", "Deposit coins, withdraw winnings & view transaction history", R.drawable.icon_account_balance_wallet_round, 1, WalletActivity.class, null, false));
		// The only row with isMyMatches true, which makes the click handler ask the matches screen
		// for joined matches only.
		menuList.add(new MenuItem("My Joined Matches", "Check only the matches you have joined & played", R.drawable.icon_videogame_asset_round, 1, MatchesActivity.class, null, true));
		menuList.add(new MenuItem("Tournament Leaderboard", "Top players, kills & tournament rankings", R.drawable.icon_leaderboard_round, 1, LeaderboardActivity.class, null, false));
		menuList.add(new MenuItem("Refer & Earn Coins", "Invite friends with your referral code & get instant bonus", R.drawable.ic_gift, 1, ReferralHistoryActivity.class, null, false));
		menuList.add(new MenuItem("24x7 Helpdesk & Customer Support", "Direct message, voice, photo & video support + Social channels", R.drawable.icon_headset_mic_round, 4, null, null, false));
		menuList.add(new MenuItem("Check for Updates", "Check if a newer version of the app is available", R.drawable.icon_notifications_round, 5, null, null, false));
		
		// The developer row is hidden only for "false" in any letter case or for "0". Any other
		// value, including an empty string or "no", shows it.
		String _devFlagD = Api.getString("show_developer_contact", "true");
		if (!"false".equalsIgnoreCase(_devFlagD) && !"0".equals(_devFlagD)) {
			menuList.add(new MenuItem("Contact Developer", "Get custom esports tournament app & source code development", R.drawable.ic_developer, 7, null, null, false));
		}
		
		menuList.add(new MenuItem("Tournament Rules & Privacy Policy", "Fair play rules, term of service & privacy guidelines", R.drawable.security, 6, null, null, false));
		menuList.add(new MenuItem("Log Out Account", "Sign out securely from this device", R.drawable.icon_block_round, 3, null, null, false));
		
		// A new adapter is set on each call, wrapping the same list instance.
		recyclerview1.setAdapter(new OfflineMenuAdapter(menuList));
	}
	
	/**
	 * Plain row holder. targetClass is read only for type 1, and targetUrl only for type 2.
	 */
	public static class MenuItem {
		public String title;
		public String subtitle;
		public int iconRes;
		public int actionType; // 1: Activity, 2: Custom URL, 3: Logout, 4: Helpdesk Chat Dialog, 5: Update Check, 6: Public Rules/Privacy, 7: Developer Contact
		public Class<?> targetClass;
		public String targetUrl;
		public boolean isMyMatches; // Identifies if this is the special match card
		
		public MenuItem(String title, String subtitle, int iconRes, int actionType, Class<?> targetClass, String targetUrl, boolean isMyMatches) {
			this.title = title;
			this.subtitle = subtitle;
			this.iconRes = iconRes;
			this.actionType = actionType;
			this.targetClass = targetClass;
			this.targetUrl = targetUrl;
			this.isMyMatches = isMyMatches;
		}
	}
	
	/**
	 * An inner, non-static class so it can read Api and call the fragment's dialog methods.
	 */
	public class OfflineMenuAdapter extends RecyclerView.Adapter<OfflineMenuAdapter.ViewHolder> {
		private ArrayList<MenuItem> _items;
		
		public OfflineMenuAdapter(ArrayList<MenuItem> _items) {
			this._items = _items;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.profile_menu, parent, false);
			return new ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			MenuItem item = _items.get(position);
			holder.title.setText(item.title);
			holder.subtitle.setText(item.subtitle);
			holder.icon.setImageResource(item.iconRes);
			
			// The theme colour is read again on every bind, so binds made after it changes use the
			// new value.
			String _titleColor = Api.getString("theme_color", "#DC143C");
			int _resolvedColor = SketchwareUtil.safeParseColor(_titleColor, "#DC143C");
			
			// Both branches set the title colour and the icon tint, so a recycled row never keeps
			// the colours of the logout row.
			if (item.actionType == 3) {
				// Red text for Log Out (#E53935)
				holder.title.setTextColor(0xFFE53935);
				holder.icon.setColorFilter(0xFFE53935, PorterDuff.Mode.SRC_IN);
			} else {
				holder.title.setTextColor(0xFF1C1B1F);
				holder.icon.setColorFilter(_resolvedColor, PorterDuff.Mode.SRC_IN);
			}
			
			// The listener is replaced on every bind and captures that position's item.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A type 1 row with a null targetClass falls through every branch and does
					// nothing.
					if (item.actionType == 1 && item.targetClass != null) {
						Intent intent = new Intent(getContext(), item.targetClass);
						if (item.isMyMatches) {
							intent.putExtra("only_joined", "1");
							intent.putExtra("name", "My Joined Matches");
							// The joined-only choice is passed both as an Intent extra and in
							// preferences, and each non-matches activity row resets it to "0".
							Api.edit().putString("only_joined", "1").commit();
						} else {
							intent.putExtra("only_joined", "0");
							Api.edit().putString("only_joined", "0").commit();
						}
						startActivity(intent);
					} else if (item.actionType == 2 && item.targetUrl != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.targetUrl));
						startActivity(intent);
					} else if (item.actionType == 3) {
						showLogoutDialog();
					} else if (item.actionType == 4) {
						// Customer Support direct channels BottomSheetDialog
						showCustomHelpdeskSheet();
					} else if (item.actionType == 5) {
						// Online update check
						checkUpdatesOnline();
					} else if (item.actionType == 6) {
						// Show public rules and privacy policy
						showRulesDialog();
					} else if (item.actionType == 7) {
						// Open Developer Contact Activity
						try {
							Intent devIntent = new Intent(getContext(), DeveloperContactActivity.class);
							startActivity(devIntent);
						} catch (Exception _e) {
							SketchwareUtil.showMessage(getContext(), "Unable to open developer contact.");
						}
					}
				}
			});
		}
		
		@Override
		public int getItemCount() {
			// A null list reports zero rows.
			return _items != null ? _items.size() : 0;
		}
		
		/**
		 * Resolves the row's child views once per inflated row so binds reuse them.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView title;
			public TextView subtitle;
			public ImageView icon;
			public ImageView chevron;
			
			public ViewHolder(View itemView) {
				super(itemView);
				title = itemView.findViewById(R.id.textview1);
				subtitle = itemView.findViewById(R.id.textview_sub);
				icon = itemView.findViewById(R.id.imageview1);
				chevron = itemView.findViewById(R.id.imageview2);
			}
		}
	}
	
	/**
	 * Bottom sheet of support channels. Each button is wired only if the layout contains it, and a
	 * channel with no configured value shows a notice instead of launching.
	 */
	private void showCustomHelpdeskSheet() {
		BottomSheetDialog dialog = new BottomSheetDialog(getContext());
		View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.custom_helpdesk_dialog, null);
		dialog.setContentView(sheetView);
		
		// Buttons
		CardView btnWhatsApp = sheetView.findViewById(R.id.btn_whatsapp);
		CardView btnTelegram = sheetView.findViewById(R.id.btn_telegram);
		CardView btnInstagram = sheetView.findViewById(R.id.btn_instagram);
		CardView btnFacebook = sheetView.findViewById(R.id.btn_facebook);
		CardView btnEmail = sheetView.findViewById(R.id.btn_email);
		CardView btnCall = sheetView.findViewById(R.id.btn_call);
		CardView btnStartDirectChat = sheetView.findViewById(R.id.btn_start_direct_chat);
		
		String _thc = Api.getString("theme_color", "#DC143C");
		int _tc = SketchwareUtil.safeParseColor(_thc, "#DC143C");
		// The direct-chat button takes the theme colour and opens the in-app support chat.
		if (btnStartDirectChat != null) {
			btnStartDirectChat.setCardBackgroundColor(_tc);
			btnStartDirectChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before launching. A failed launch is swallowed, so the sheet
					// simply closes.
					dialog.dismiss();
					try {
						Intent chatIntent = new Intent(getContext(), CustomerSupportActivity.class);
						startActivity(chatIntent);
					} catch (Exception e) {
					}
				}
			});
		}
		
		// Read social configs live from state or fallback to Preferences
		final String waNum = socialLinks != null && socialLinks.get("whatsapp_number") != null ? socialLinks.get("whatsapp_number").toString() : Api.getString("whatsapp_number", "");
		// Contact values are read once when the sheet opens, so a social reply arriving later does
		// not change an open sheet.
		final String waUrl = socialLinks != null && socialLinks.get("whatsapp_url") != null ? socialLinks.get("whatsapp_url").toString() : Api.getString("whatsapp_url", "");
		final String tgUrl = socialLinks != null && socialLinks.get("telegram_url") != null ? socialLinks.get("telegram_url").toString() : Api.getString("telegram_url", "");
		final String igUrl = socialLinks != null && socialLinks.get("instagram_url") != null ? socialLinks.get("instagram_url").toString() : Api.getString("instagram_url", "");
		final String fbUrl = socialLinks != null && socialLinks.get("facebook_url") != null ? socialLinks.get("facebook_url").toString() : Api.getString("facebook_url", "");
		final String emailAddr = socialLinks != null && socialLinks.get("support_email") != null ? socialLinks.get("support_email").toString() : Api.getString("support_email", "");
		final String phoneNum = socialLinks != null && socialLinks.get("support_phone") != null ? socialLinks.get("support_phone").toString() : Api.getString("support_phone", "");
		
		if (btnWhatsApp != null) {
			btnWhatsApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps digits only, so "+1 (555) 010-2000" becomes "15550102000".
					String num = waNum.replaceAll("[^0-9]", "");
					// A number takes priority over a URL, and with neither configured the user
					// gets a notice.
					if (num.isEmpty() && waUrl.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "WhatsApp support is currently not available.");
						return;
					}
					// The user's cached name is percent-encoded into the prefilled message, with
					// "Player" when no name is stored.
					String encodedMsg = Uri.encode("Hello Customer Support, I need help with my account: " + Api.getString("name", "Player"));
					try {
						if (!num.isEmpty()) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + num + "?text=" + encodedMsg));
							startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(waUrl));
							startActivity(intent);
						}
					} catch (Exception e) {
						// Reached only if the first launch throws. A number is retried with a
						// second URL form, and a URL is retried as is.
						try {
							if (!num.isEmpty()) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + num + "&text=" + encodedMsg));
								startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(waUrl));
								startActivity(intent);
							}
						} catch (Exception ex) {
							SketchwareUtil.showMessage(getContext(), "WhatsApp app is not installed.");
						}
					}
				}
			});
		}
		
		if (btnTelegram != null) {
			btnTelegram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty URL shows a notice. A launch failure shows a different one.
					if (tgUrl.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "Telegram link is not available.");
						return;
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tgUrl));
						startActivity(intent);
					} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Telegram not available.");
					}
				}
			});
		}
		
		if (btnInstagram != null) {
			btnInstagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same empty and launch-failure handling as the Telegram button.
					if (igUrl.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "Instagram handle is not available.");
						return;
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(igUrl));
						startActivity(intent);
					} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Instagram not available.");
					}
				}
			});
		}
		
		if (btnFacebook != null) {
			btnFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same empty and launch-failure handling as the Telegram button.
					if (fbUrl.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "Facebook page is not available.");
						return;
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
						startActivity(intent);
					} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Facebook not available.");
					}
				}
			});
		}
		
		if (btnEmail != null) {
			btnEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (emailAddr.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "Support email is not available.");
						return;
					}
					try {
						// ACTION_SENDTO with a mailto URI offers only email apps. The subject has
						// its space pre-encoded as %20.
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("mailto:" + emailAddr + "?subject=Customer%20Support%20Inquiry"));
						startActivity(intent);
					} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Email app not available.");
					}
				}
			});
		}
		
		if (btnCall != null) {
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (phoneNum.isEmpty()) {
						SketchwareUtil.showMessage(getContext(), "Phone support is not available.");
						return;
					}
					try {
						// ACTION_DIAL only fills the number into the dialer, so no call permission
						// is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phoneNum));
						startActivity(intent);
					} catch (Exception e) {
						SketchwareUtil.showMessage(getContext(), "Calling not available.");
					}
				}
			});
		}
		
		// Shown after all buttons are wired, so each tap handler exists before the user can act.
		dialog.show();
	}
	
	/**
	 * Posts a fixed version string. The result is handled by the update listener's dialogs.
	 */
	private void checkUpdatesOnline() {
		SketchwareUtil.showMessage(getContext(), "Checking for updates...");
		HashMap<String, Object> params = new HashMap<>();
		params.put("version", "1.0");
		updateCheck.setParams(params, RequestNetworkController.REQUEST_PARAM);
		updateCheck.startRequestNetwork("POST", Api.getString("Api", "").concat("check_update.php"), "", _update_check_listener);
	}
	
	/**
	 * Shows the rules bottom sheet. If anything in building it throws, it falls back to a plain
	 * dialog with built-in text.
	 */
	private void showRulesDialog() {
		try {
			BottomSheetDialog dialog = new BottomSheetDialog(getContext());
			View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tournament_rules, null);
			dialog.setContentView(sheetView);
			
			CardView btnAcceptRules = sheetView.findViewById(R.id.btn_accept_rules);
			String _themeColor = Api.getString("theme_color", "#DC143C");
			int _colorInt = SketchwareUtil.safeParseColor(_themeColor, "#DC143C");
			
			// The accept button only dismisses the sheet and stores no acceptance.
			if (btnAcceptRules != null) {
				btnAcceptRules.setCardBackgroundColor(_colorInt);
				btnAcceptRules.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			dialog.show();
		} catch (Exception _e) {
			// Fallback path, reached only when the sheet could not be built or shown.
			AlertDialog.Builder b = new AlertDialog.Builder(getContext());
			b.setTitle("Tournament Rules & Privacy Policy");
			b.setMessage("1. Emulators & third-party hacks are strictly prohibited.\n" +
			             "2. Room credentials update 15 minutes before start time.\n" +
			             "3. Fair play & no teaming in Solo tournaments.\n" +
			             "4. Your data is 100% encrypted & confidential.");
			b.setPositiveButton("OK", null);
			b.show();
		}
	}

	/**
	 * Asks for confirmation, then clears the stored login and returns to the login screen.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		b.setTitle("Log Out");
		b.setMessage("Are you sure you want to log out of your account?");
		b.setPositiveButton("Yes, Log Out", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _d, int _w) {
				// Only uid, session_id and name are blanked, each in its own commit. Email,
				// mobile, balances and the other cached values stay in preferences.
				Api.edit().putString("uid", "").commit();
				Api.edit().putString("session_id", "").commit();
				Api.edit().putString("name", "").commit();
				Intent intent = new Intent(getContext(), LoginActivity.class);
				// NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back cannot return to
				// this profile.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				// Guarded because the fragment may already be detached when the dialog button is
				// pressed.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		b.setNegativeButton("Cancel", null);
		b.show();
	}

}
