/*
 * Builds a referral screen that shows the user's referral code, referral totals and rules, and
 * lets the user copy or share the code and reach support channels. onCreateView inflates the
 * layout, then initialize binds views and click handlers and creates the two response listeners,
 * and then initializeLogic applies the theme color and sends two POST requests. Each response is
 * parsed with Gson into a map and copied into text views. The refer_data map filled by the first
 * response is later read by the share handlers, and textview4 holds the code that the copy and
 * share actions read back.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Fragment whose fields are filled in initialize and must be set before initializeLogic runs,
 * because initializeLogic uses Api, refer, user and both listeners.
 */
public class ReferralViewFragmentActivity extends Fragment {

	/**
	 * Request parameters shared by both requests; initializeLogic fills it from the "Api"
	 * preferences just before the requests are started.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Last parsed response of the user info request; replaced as a whole on each matching
	 * response.
	 */
	private HashMap<String, Object> user_data = new HashMap<>();
	/**
	 * One Intent reused by both history links; setClass overwrites its target on each click.
	 */
	private Intent i = new Intent();
	
	private RequestNetwork refer;
	private RequestNetwork.RequestListener _refer_request_listener;
	private RequestNetwork user;
	private RequestNetwork.RequestListener _user_request_listener;
	/**
	 * Parsed referral details response; stays an empty map until a matching response arrives, so
	 * the share handlers fall back to the built-in text and link until then.
	 */
	private HashMap<String, Object> refer_data = new HashMap<>();
	private NestedScrollView vscroll2;
	private LinearLayout linear1;
	private TextView textview1;
	private TextView textview2;
	private CardView cardview1;
	private LinearLayout linear17;
	private TextView textview4;
	private TextView textview9;
	private TextView textview3;
	private CardView cardview2;
	private LinearLayout linear4;

	private TextView textview8;
	private CardView cardview4;
	private TextView textview10;
	private TextView textview11;
	private TextView textview12;
	private CardView cardview3;
	private TextView textview13;
	private LinearLayout linear15;
	private TextView textview14;
	/**
	 * Preferences named "Api" that supply the theme color, the request base URL, the request
	 * fields and the support contact values.
	 */
	private SharedPreferences Api;
	private CardView card_hero_banner;
	private LinearLayout linear16;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear5;
	private TextView textview5;
	private TextView textview7;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private TextView textview6;
	private LinearLayout linear8;
	private CardView cardview5;
	private CardView cardview6;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		// The inflated view is not attached to the container here; the fragment framework attaches
		// the returned view.
		View _view = _inflater.inflate(R.layout.referral_view_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		// Any exception from Firebase initialization is swallowed so that the screen still loads.
		try {
			FirebaseApp.initializeApp(getContext())
;		} catch (Exception e) {	}
		// Runs after initialize because it styles the bound views and starts the requests with the
		// listeners that initialize creates.
		initializeLogic();
		return _view;
	}
	
	/**
	 * Binds views, opens preferences, creates the two network clients and click handlers, and
	 * builds the response listeners; it sends no request itself.
	 */
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear15 = _view.findViewById(R.id.linear15);
linear16 = _view.findViewById(R.id.linear16);

vscroll2 = _view.findViewById(R.id.vscroll2);
cardview5 = _view.findViewById(R.id.cardview5);
textview13 = _view.findViewById(R.id.textview13);
cardview6 = _view.findViewById(R.id.cardview6);
imageview4 = _view.findViewById(R.id.imageview4);
imageview5 = _view.findViewById(R.id.imageview5);
imageview6 = _view.findViewById(R.id.imageview6);
linear17 = _view.findViewById(R.id.linear17);
textview14 = _view.findViewById(R.id.textview14);
linear1 = _view.findViewById(R.id.linear1);
card_hero_banner = _view.findViewById(R.id.card_hero_banner);
textview1 = _view.findViewById(R.id.textview1);
textview2 = _view.findViewById(R.id.textview2);
cardview1 = _view.findViewById(R.id.cardview1);
cardview3 = _view.findViewById(R.id.cardview3);
cardview4 = _view.findViewById(R.id.cardview4);
linear2 = _view.findViewById(R.id.linear2);
textview3 = _view.findViewById(R.id.textview3);
textview4 = _view.findViewById(R.id.textview4);
textview9 = _view.findViewById(R.id.textview9);
cardview2 = _view.findViewById(R.id.cardview2);
linear4 = _view.findViewById(R.id.linear4);
linear5 = _view.findViewById(R.id.linear5);
linear6 = _view.findViewById(R.id.linear6);
linear7 = _view.findViewById(R.id.linear7);
textview5 = _view.findViewById(R.id.textview5);
textview7 = _view.findViewById(R.id.textview7);
textview6 = _view.findViewById(R.id.textview6);
textview8 = _view.findViewById(R.id.textview8);
textview10 = _view.findViewById(R.id.textview10);
linear8 = _view.findViewById(R.id.linear8);
textview11 = _view.findViewById(R.id.textview11);
textview12 = _view.findViewById(R.id.textview12);
// Opened here because every later step, including the support sheet, reads settings from it.
Api = getContext().getSharedPreferences("Api", Activity.MODE_PRIVATE);
// Separate clients for the referral request and the user request, so each response goes to its own
// listener.
refer = new RequestNetwork(getContext());
user = new RequestNetwork(getContext());

	// Each click handler is attached only when its view exists in the layout, so a layout without
	// a given view still inflates and runs.
	if (imageview4 != null) {
	    imageview4.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            showSupportHelpdeskBottomSheet();
	        }
	    });
	}
	
	// Both this icon and the text link below open the same history screen through the shared
	// Intent.
	if (imageview5 != null) {
	    imageview5.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            try {
	                i.setClass(getContext(), com.norvatra.esports.ReferralHistoryActivity.class);
	                startActivity(i);
	            } catch (Exception e) { }
	        }
	    });
	}
	
	// Listeners for the history link text, the copy chip and the WhatsApp share card
	View tvViewHistoryLink = _view.findViewById(R.id.tv_view_history_link);
	if (tvViewHistoryLink != null) {
	    tvViewHistoryLink.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            try {
	                i.setClass(getContext(), com.norvatra.esports.ReferralHistoryActivity.class);
						startActivity(i);
			} catch (Exception e) { }
	        }
	    });
	}
	
	// Copies whatever text textview4 currently shows, which is the referral code from whichever
	// response set it last, or its layout text if neither did.
	View cardCopyChip = _view.findViewById(R.id.card_copy_chip);
	if (cardCopyChip != null) {
	    cardCopyChip.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            try {
	                // Starts empty so that a missing textview4 copies an empty string instead of
	                // failing.
	                String referralCode = "";
	                if (textview4 != null) referralCode = textview4.getText().toString().trim();
	                // Any failure in reaching the clipboard is caught below, and then no message
	                // is shown.
	                android.content.ClipboardManager cm = (android.content.ClipboardManager) getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
	                android.content.ClipData cd = android.content.ClipData.newPlainText("clipboard", referralCode);
	                cm.setPrimaryClip(cd);
	                SketchwareUtil.showMessage(getContext(), "Referral code copied: " + referralCode);
	            } catch (Exception e) { }
	        }
	    });
	}
	
	// Tries to send straight to the WhatsApp package; if that throws, for example when no activity
	// handles the intent, the catch block opens the general share chooser instead.
	View cardWhatsappShare = _view.findViewById(R.id.card_whatsapp_share);
	if (cardWhatsappShare != null) {
	    cardWhatsappShare.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            try {
	                String myCode = "";
	                if (textview4 != null) myCode = textview4.getText().toString().trim();
	                
	                String shareMsg = "";
	                // A server-supplied "message" is used only when it is present and not blank
	                // after trimming; otherwise the built-in template is used.
	                if (refer_data != null && refer_data.containsKey("message") && !refer_data.get("message").toString().trim().isEmpty()) {
	                    shareMsg = refer_data.get("message").toString();
	                } else {
	                    // The template puts the code in asterisks and appends refer_url from the
	                    // response, or a fallback link ending in "?code=" plus the code; with code
	                    // "AB12" and no refer_url the last line is that fallback link with AB12 at
	                    // the end.
	                    shareMsg = "🎮 Join Free Fire Tournaments!\n\nUse my Referral Code: *" + myCode + "* to get instant free bonus coins in your wallet! 🚀\n\n👉 Download App & Join:\n" + (refer_data != null && refer_data.containsKey("refer_url") ? refer_data.get("refer_url").toString() : "https://referral.example/refer?code=" + myCode);
	                }
	                
	                Intent shareIntent = new Intent(Intent.ACTION_SEND);
	                shareIntent.setType("text/plain");
	                // Limits delivery to one package, so no chooser is shown on this path.
	                shareIntent.setPackage("com.whatsapp");
	                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
	                startActivity(shareIntent);
	            } catch (Exception e) {
	                // WhatsApp unavailable: fall back to the general share chooser
	                try {
	                    // The code is read again because the variables of the try block are out of
	                    // scope here.
	                    String myCode = "";
	                    if (textview4 != null) myCode = textview4.getText().toString().trim();
	                    // This fallback path always uses the built-in template and ignores any
	                    // server "message".
	                    String shareMsg = "🎮 Join Free Fire Tournaments!\n\nUse my Referral Code: *" + myCode + "* to get instant free bonus coins in your wallet! 🚀\n\n👉 Download App & Join:\n" + (refer_data != null && refer_data.containsKey("refer_url") ? refer_data.get("refer_url").toString() : "https://referral.example/refer?code=" + myCode);
	                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	                    shareIntent.setType("text/plain");
	                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
	                    startActivity(Intent.createChooser(shareIntent, "Share Referral Code via"));
	                } catch (Exception ex) { }
	            }
	        }
	    });
	}
	
	// The share button applies the same message choice as the WhatsApp card but always goes
	// through the chooser, with no package restriction.
	if (cardview3 != null) {
	    cardview3.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            try {
	                String myCode = "";
	                if (textview4 != null) myCode = textview4.getText().toString().trim();
	                
	                String shareMsg = "";
	                if (refer_data != null && refer_data.containsKey("message") && !refer_data.get("message").toString().trim().isEmpty()) {
	                    shareMsg = refer_data.get("message").toString();
	                } else {
	                    shareMsg = "🎮 Join Free Fire Tournaments!\n\nUse my Referral Code: *" + myCode + "* to get instant free bonus coins in your wallet! 🚀\n\n👉 Download App & Join:\n" + (refer_data != null && refer_data.containsKey("refer_url") ? refer_data.get("refer_url").toString() : "https://referral.example/refer?code=" + myCode);
	                }
	                
	                Intent shareIntent = new Intent(Intent.ACTION_SEND);
	                shareIntent.setType("text/plain");
	                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
	                // The chooser title differs from the WhatsApp fallback title, which lets the
	                // two paths be told apart on screen.
	                startActivity(Intent.createChooser(shareIntent, "Share Referral Code & Link via"));
	            } catch (Exception e) { }
	        }
	    });
	}
	
	// Handles the referral details response; the body is the second parameter, and errors are
	// ignored.
	_refer_request_listener = new RequestNetwork.RequestListener() {
		@Override
		public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
			final String _response = _param2;
			try {
				// A plain substring test on the raw body decides whether to parse it, so a body
				// lacking all three words leaves the screen and refer_data as they were.
				if (_response.contains("success")||_response.contains("title")||_response.contains("refer_code")) {
					// Gson turns JSON numbers in an Object map into Double values, so numeric
					// fields arrive here as decimals.
					refer_data = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (refer_data != null) {
						if (refer_data.containsKey("title")) {
							if (textview1 != null) {
								textview1.setText(refer_data.get("title").toString());
							}
						}
						if (refer_data.containsKey("description")) {
							if (textview2 != null) {
								textview2.setText(refer_data.get("description").toString());
							}
						}
						if (refer_data.containsKey("rules")) {
							if (textview12 != null) {
								textview12.setText(refer_data.get("rules").toString());
							}
						}
						// Both responses can set the code shown in textview4, so the one processed
						// last decides what the copy and share actions use.
						if (refer_data.containsKey("refer_code")) {
							if (textview4 != null) {
								textview4.setText(refer_data.get("refer_code").toString());
							}
						}
						if (refer_data.containsKey("total_refers")) {
							if (textview7 != null) {
								textview7.setText(refer_data.get("total_refers").toString());
							}
						}
						if (refer_data.containsKey("total_earned")) {
							if (textview8 != null) {
								// The rupee sign is prefixed to the earned amount as given by the
								// response.
								textview8.setText("\u20B9 " + refer_data.get("total_earned").toString());
							}
						}
					}
				}
			} catch (Exception e) {}
		}
		
		@Override
		public void onErrorResponse(String _param1, String _param2) {
		}
	};
	
	// Handles the user info response; the body is the second parameter, and errors are ignored.
	_user_request_listener = new RequestNetwork.RequestListener() {
		@Override
		public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
			final String _response = _param2;
			try {
				// A body must contain "name" or "total_balance" as a substring to be parsed.
				if (_response.contains("name")||_response.contains("total_balance")) {
					user_data = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (user_data != null) {
						if (user_data.containsKey("total_balance")) {
							if (textview14 != null) {
								try {
									// An empty balance string is skipped and leaves textview14
									// unchanged; a non-number throws and is caught by the inner
									// catch.
									String rawBal = user_data.get("total_balance").toString().trim();
									if (!rawBal.isEmpty()) {
										double numBal = Double.parseDouble(rawBal);
										// Casting to long drops the fraction, so "150.0" shows as
										// "₹ 150" and "99.9" shows as "₹ 99".
										long intBal = (long) numBal;
										textview14.setText("\u20B9 " + String.valueOf(intBal));
									}
								} catch (Exception e) {}
							}
						}
						// Overwrites any code that the referral response has already placed in
						// textview4.
						if (user_data.containsKey("refer_code")) {
							if (textview4 != null) {
								textview4.setText(user_data.get("refer_code").toString());
							}
						}
					}
				}
			} catch (Exception e) {}
		}
		
		@Override
		public void onErrorResponse(String _param1, String _param2) {
		}
	};
}
	
	/**
	 * Applies the stored theme color and fixed colors to views and cards, then sends both requests
	 * if the device is online; any exception stops the remaining steps silently.
	 */
	private void initializeLogic() {
		try {
			// "#DC143C" serves both as the preference default and as the fallback passed to the
			// color parser.
			String colorHex = Api.getString("theme_color", "#DC143C");
			int primaryColor = SketchwareUtil.safeParseColor(colorHex, "#DC143C");
			// The density is truncated to an int, so a density of 2.75 gives 2 and a 16 dp radius
			// becomes 32 pixels.
			int dpUnit = (int) getContext().getResources().getDisplayMetrics().density;

			if (textview13 != null) textview13.setTextColor(0xFF0F172A);

			// Text colors
			if (textview1 != null) textview1.setTextColor(0xFFFFFFFF);
			if (textview2 != null) textview2.setTextColor(0xFFFEE2E2);
			if (textview4 != null) textview4.setTextColor(primaryColor);
			if (textview3 != null) textview3.setTextColor(0xFF64748B);

			// Hero Banner Card
			if (card_hero_banner != null) {
				card_hero_banner.setCardBackgroundColor(primaryColor);
				// Radius and elevation are in pixels, so each dp value is multiplied by dpUnit.
				card_hero_banner.setRadius(16 * dpUnit);
				card_hero_banner.setCardElevation(2 * dpUnit);
			}
			
			// White content cards
			if (cardview1 != null) {
				cardview1.setCardBackgroundColor(0xFFFFFFFF);
				cardview1.setRadius(16 * dpUnit);
				cardview1.setCardElevation(2 * dpUnit);
			}

			if (cardview2 != null) {
				cardview2.setCardBackgroundColor(0xFFFFFFFF);
				cardview2.setRadius(16 * dpUnit);
				cardview2.setCardElevation(2 * dpUnit);
			}

			if (cardview4 != null) {
				cardview4.setCardBackgroundColor(0xFFFFFFFF);
				cardview4.setRadius(16 * dpUnit);
				cardview4.setCardElevation(2 * dpUnit);
			}

			// Share Button Card
			if (cardview3 != null) {
				cardview3.setCardBackgroundColor(primaryColor);
				cardview3.setRadius(14 * dpUnit);
				cardview3.setCardElevation(3 * dpUnit);
			}

			// Themed card
			if (cardview6 != null) {
				cardview6.setCardBackgroundColor(primaryColor);
				cardview6.setRadius(14 * dpUnit);
			}

			// Tinting the support icon
			if (imageview4 != null) imageview4.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
			
			// Tinting the history icon
			if (imageview5 != null) imageview5.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);

			// When the connectivity check fails, no request is sent and the views keep their
			// layout text.
			if (SketchwareUtil.isConnected(getContext().getApplicationContext())) {
				// Both clients are handed the same Data map, which is filled on the following
				// lines with the app identity and the user's uid and session.
				refer.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				user.setParams(Data, RequestNetworkController.REQUEST_PARAM);
				Data.put("app_name", Api.getString("app_name", "Demo Esports"));
				Data.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
				Data.put("sha1", Api.getString("sha1", ""));
				Data.put("sha256", Api.getString("sha256", ""));
				Data.put("uid", Api.getString("uid", ""));
				Data.put("session_id", Api.getString("session_id", ""));
				// The endpoint is the stored base URL joined with a relative path, so the stored
				// "Api" value needs its trailing slash; an empty value leaves only the relative
				// path.
				refer.startRequestNetwork("POST", Api.getString("Api", "").concat("home_data/get_refer_details.php"), "", _refer_request_listener);
				user.startRequestNetwork("POST", Api.getString("Api", "").concat("user/get_user_info.php"), "", _user_request_listener);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds a bottom sheet of support options from the stored contact settings; if building or
	 * showing it throws, the outer catch opens CustomerSupportActivity directly.
	 */
	private void showSupportHelpdeskBottomSheet() {
	try {
	// The dialog is an effectively final local, so the direct chat handler can capture it and
	// dismiss it.
	com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getContext());
	android.view.View helpdeskView = android.view.LayoutInflater.from(getContext()).inflate(R.layout.custom_helpdesk_dialog, null);
	dialog.setContentView(helpdeskView);
	androidx.cardview.widget.CardView btnWhatsapp = helpdeskView.findViewById(R.id.btn_whatsapp);
	androidx.cardview.widget.CardView btnTelegram = helpdeskView.findViewById(R.id.btn_telegram);
	androidx.cardview.widget.CardView btnInstagram = helpdeskView.findViewById(R.id.btn_instagram);
	androidx.cardview.widget.CardView btnFacebook = helpdeskView.findViewById(R.id.btn_facebook);
	androidx.cardview.widget.CardView btnEmail = helpdeskView.findViewById(R.id.btn_email);
	androidx.cardview.widget.CardView btnCall = helpdeskView.findViewById(R.id.btn_call);
	androidx.cardview.widget.CardView btnStartDirectChat = helpdeskView.findViewById(R.id.btn_start_direct_chat);

	// Theme color for the direct chat button
	String themeColorStr = Api.getString("theme_color", "#DC143C");
	// Only the direct chat button gets the theme color; the other buttons keep the colors from
	// their layout.
	int primaryColor = SketchwareUtil.safeParseColor(themeColorStr, "#DC143C");

	// Bind the "Start Direct Chat" button to open CustomerSupportActivity
	if (btnStartDirectChat != null) {
	    btnStartDirectChat.setCardBackgroundColor(primaryColor);
	    btnStartDirectChat.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View _v) {
	            // The sheet is dismissed before the support screen is started, so it is already
	            // closed even if the start fails.
	            dialog.dismiss();
	            try {
	                android.content.Intent supportIntent = new android.content.Intent(getContext(), com.norvatra.esports.CustomerSupportActivity.class);
	                startActivity(supportIntent);
	            } catch (Exception ex) { }
	        }
	    });
	}

	// The contact values are read once when the sheet opens, so settings changed while it is
	// showing take effect only when it is opened again.
	String waNumber = Api.getString("whatsapp_number", "");
	String waUrl = Api.getString("whatsapp_url", "");
	String tgUrl = Api.getString("telegram_url", "");
	String igUrl = Api.getString("instagram_url", "");
	String fbUrl = Api.getString("facebook_url", "");
	String emailSupport = Api.getString("support_email", "");
	String callNumber = Api.getString("support_phone", "");

	if (btnWhatsapp != null) {
		btnWhatsapp.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View _v) {
			// Keeps digits only, so "+12 (345) 678-90" becomes "1234567890" for the chat link.
			String cleanPhone = waNumber.replaceAll("[^0-9]", "");
			if (cleanPhone.isEmpty() && waUrl.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "WhatsApp support is currently not available.");
				return;
			}
			
			// The stored "name" is appended, with "Player" as the default, and the whole text is
			// URI-encoded before it goes into the link.
			String supportMsg = "Hello Customer Support, I need help with my referral account: " + Api.getString("name", "Player");
			String encodedMsg = android.net.Uri.encode(supportMsg);
			
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// A phone number takes precedence over the stored WhatsApp URL when both are set.
				if (!cleanPhone.isEmpty()) {
					i.setData(android.net.Uri.parse("https://wa.me/" + cleanPhone + "?text=" + encodedMsg));
				} else {
					i.setData(android.net.Uri.parse(waUrl));
				}
				startActivity(i);
			} catch (Exception e) {
				// On failure, retries with the alternative send link for a number, or opens the
				// same stored URL again when there is no number.
				try {
					if (!cleanPhone.isEmpty()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(android.net.Uri.parse("https://api.whatsapp.com/send?phone=" + cleanPhone + "&text=" + encodedMsg));
						startActivity(i);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(android.net.Uri.parse(waUrl));
						startActivity(i);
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
		public void onClick(View _v) {
			// An empty link shows a message and returns without starting anything.
			if (tgUrl.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "Telegram link is not available.");
				return;
			}
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(android.net.Uri.parse(tgUrl));
				startActivity(i);
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Telegram not available.");
			}
		}
	});
}

if (btnInstagram != null) {
	btnInstagram.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View _v) {
			if (igUrl.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "Instagram handle is not available.");
				return;
			}
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(android.net.Uri.parse(igUrl));
				startActivity(i);
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Instagram not available.");
			}
		}
	});
}

if (btnFacebook != null) {
	btnFacebook.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View _v) {
			if (fbUrl.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "Facebook page is not available.");
				return;
			}
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(android.net.Uri.parse(fbUrl));
				startActivity(i);
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Facebook not available.");
			}
		}
	});
}

if (btnEmail != null) {
	btnEmail.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View _v) {
			if (emailSupport.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "Support email is not available.");
				return;
			}
			try {
				Intent i = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with a mailto URI restricts the handlers to email apps; the
				// subject is pre-encoded with %20 for spaces.
				i.setData(android.net.Uri.parse("mailto:" + emailSupport + "?subject=Referral%20Support%20Inquiry"));
				startActivity(i);
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Email app not available.");
			}
		}
	});
}

if (btnCall != null) {
	btnCall.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View _v) {
			if (callNumber.isEmpty()) {
				SketchwareUtil.showMessage(getContext(), "Phone support is not available.");
				return;
			}
			try {
				Intent i = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				i.setData(android.net.Uri.parse("tel:" + callNumber));
				startActivity(i);
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Calling not available.");
			}
		}
	});
}
	// The sheet is shown only after every handler is attached.
	dialog.show();
	} catch (Exception e) {
	// Used when building the sheet fails, so the user still reaches in-app support.
	try {
	android.content.Intent i = new android.content.Intent(getContext(), com.norvatra.esports.CustomerSupportActivity.class);
	startActivity(i);
	} catch (Exception ex) { }
	}
	}
	
}
