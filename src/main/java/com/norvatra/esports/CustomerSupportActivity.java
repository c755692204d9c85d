/*
 * Runs an in-app support chat between the signed-in user and support staff, backed by two POST
 * endpoints under a base URL read from the "Api" preferences. onCreate binds views and listeners.
 * initializeLogic then themes the screen, restores the cached message list, adds a welcome bubble
 * if the list is still empty, fetches once and starts a four-second poll that onDestroy cancels.
 * Each successful fetch replaces chatMessages with the server list, rewrites the cache and locks
 * or unlocks input according to the blocked flag. Sending appends a local bubble, posts the text
 * and then refetches, so the server list always ends up replacing local bubbles.
 */
package com.norvatra.esports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSupportActivity extends AppCompatActivity {

	private LinearLayout chatHeader;
	private ImageView btnBack;
	private ImageView imgSupportAvatar;
	private TextView tvAgentName;
	private ImageView btnOpenWa;
	private RecyclerView rvChat;
	private EditText etChatInput;
	private CardView btnSendChat;
	private ImageView imgSendIcon;
	private CardView cardBlockedBanner;
	private TextView tvBlockedNotice;
	
	private SharedPreferences Api;
	private RequestNetwork getChat;
	private RequestNetwork.RequestListener _get_chat_listener;
	private RequestNetwork sendChat;
	private RequestNetwork.RequestListener _send_chat_listener;
	
	/**
	 * Replaced by a new list on each non-empty fetch or cache restore, and appended to by
	 * setupDefaultMessage and sendMessage; ChatAdapter keeps its own reference, so every swap must
	 * be followed by updateItems or a new adapter.
	 */
	private ArrayList<HashMap<String, Object>> chatMessages = new ArrayList<>();
	private ChatAdapter adapter;
	private Handler pollHandler = new Handler(Looper.getMainLooper());
	private Runnable pollRunnable;
	/**
	 * Set when a send request starts and cleared by either send callback or by a failed start, so
	 * taps while a request is in flight are ignored.
	 */
	private boolean isSending = false;
	/**
	 * Only a starting value; initializeLogic overwrites it with the parsed theme_color before the
	 * header, send button or bubbles use it.
	 */
	private int primaryColor = -11581723;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// Any exception during inflation, view binding or first setup shows a message and closes
		// the screen instead of crashing it.
		try {
			setContentView(R.layout.activity_customer_support);
			initialize(_savedInstanceState);
			try { FirebaseApp.initializeApp(this); } catch (Exception e) {}
			initializeLogic();
		} catch (Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), "Error opening support: " + e.getMessage());
			finish();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		chatHeader = findViewById(R.id.chat_header);
		btnBack = findViewById(R.id.btn_back);
		imgSupportAvatar = findViewById(R.id.img_support_avatar);
		tvAgentName = findViewById(R.id.tv_agent_name);
		btnOpenWa = findViewById(R.id.btn_open_wa);
		rvChat = findViewById(R.id.rv_chat);
		etChatInput = findViewById(R.id.et_chat_input);
		btnSendChat = findViewById(R.id.btn_send_chat);
		imgSendIcon = findViewById(R.id.img_send_icon);
		cardBlockedBanner = findViewById(R.id.card_blocked_banner);
		tvBlockedNotice = findViewById(R.id.tv_blocked_notice);
		// One preferences file holds endpoint config, identity keys, display name, theme color and
		// the message cache.
		Api = getSharedPreferences("Api", MODE_PRIVATE);
		
		getChat = new RequestNetwork(this);
		getChat.setShowLoading(false);
		sendChat = new RequestNetwork(this);
		sendChat.setShowLoading(false);

		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		if (btnOpenWa != null) {
			btnOpenWa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number comes from support_whatsapp, else whatsapp_number; whatsapp_url
					// is used only when that number has no digits at all.
					String supportWa = Api.getString("support_whatsapp", "");
					if (supportWa.isEmpty()) {
						supportWa = Api.getString("whatsapp_number", "");
					}
					String whatsappDirectLink = Api.getString("whatsapp_url", "");
					
					// Keeps digits only, e.g. "+91 98-765" becomes "9198765".
					String digits = supportWa.replaceAll("[^0-9]", "");
					if (digits.isEmpty() && whatsappDirectLink.isEmpty()) {
						SketchwareUtil.showMessage(getApplicationContext(), "WhatsApp support is currently not available.");
						return;
					}
					
					String userName = Api.getString("name", "Player");
					String messageText = "Hello Customer Support, I need help with my in-app account: " + userName;
					String encodedMessage = Uri.encode(messageText);

					// If starting the first URL form throws, a second URL form with the same
					// number and text is tried; only when that also throws is the not-installed
					// message shown.
					try {
						if (!digits.isEmpty()) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + digits + "?text=" + encodedMessage));
							startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappDirectLink));
							startActivity(intent);
						}
					} catch (Exception e) {
						try {
							if (!digits.isEmpty()) {
								Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + digits + "&text=" + encodedMessage));
								startActivity(fallback);
							} else {
								Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappDirectLink));
								startActivity(fallback);
							}
						} catch (Exception ex) {
							SketchwareUtil.showMessage(getApplicationContext(), "WhatsApp app is not installed.");
						}
					}
				}
			});
		}

		if (btnSendChat != null) {
			btnSendChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessage();
				}
			});
		}

		// Handles each fetch result, from startup and from every poll tick, so this code runs
		// every four seconds while the screen is open.
		_get_chat_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Skip UI updates once the activity is closing
				if (isFinishing() || isDestroyed()) return;
				
				try {
					JSONObject responseObj = new JSONObject(_param2);
					// A true is_blocked or a status of "blocked" in any letter case locks input;
					// any other response unlocks it, so lifting a block takes effect on the next
					// poll.
					boolean isBlocked = responseObj.optBoolean("is_blocked", false);
					String status = responseObj.optString("status", "");
					
					if (isBlocked || "blocked".equalsIgnoreCase(status)) {
						if (cardBlockedBanner != null) {
							cardBlockedBanner.setVisibility(View.VISIBLE);
							// The server's block_reason is used when present, else this default
							// text.
							String reason = responseObj.optString("block_reason", "Your customer support access has been temporarily suspended by Admin.");
							if (tvBlockedNotice != null) tvBlockedNotice.setText(reason);
						}
						if (etChatInput != null) {
							etChatInput.setEnabled(false);
							etChatInput.setHint("⚠️ Support access suspended by Admin");
						}
						if (btnSendChat != null) {
							btnSendChat.setEnabled(false);
							btnSendChat.setAlpha(0.4f);
						}
					} else {
						if (cardBlockedBanner != null) {
							cardBlockedBanner.setVisibility(View.GONE);
						}
						if (etChatInput != null) {
							etChatInput.setEnabled(true);
							etChatInput.setHint("Type your message...");
						}
						if (btnSendChat != null) {
							btnSendChat.setEnabled(true);
							btnSendChat.setAlpha(1.0f);
						}
					}

					// Each message object is copied key by key into a map, so fields beyond
					// sender, message, msg_time and media_type pass through to the cache
					// unchanged.
					if (responseObj.has("messages")) {
						JSONArray arr = responseObj.getJSONArray("messages");
						ArrayList<HashMap<String, Object>> temp = new ArrayList<>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<>();
							Iterator<String> keys = obj.keys();
							while (keys.hasNext()) {
								String k = keys.next();
								map.put(k, obj.opt(k));
							}
							temp.add(map);
						}
						
						// An empty server list leaves the current messages in place and only makes
						// sure the welcome bubble exists.
						if (temp.size() > 0) {
							// Compares counts only: 5 shown and 6 fetched scrolls to the end,
							// while a changed message with the same count only redraws.
							boolean changed = (chatMessages.size() != temp.size());
							chatMessages = temp;
							
							// Saves the latest list so the next launch can show it before any
							// network reply.
							try {
								Gson gson = new Gson();
								String cache = gson.toJson(chatMessages);
								Api.edit().putString("support_chat_cache", cache).apply();
							} catch (Exception e) {
								// Ignore cache write error
							}
							
							if (adapter == null) {
								adapter = new ChatAdapter(chatMessages);
								if (rvChat != null) {
									rvChat.setAdapter(adapter);
								}
							} else {
								adapter.updateItems(chatMessages);
							}
							
							if (changed && rvChat != null && chatMessages.size() > 0) {
								// Posted so the scroll runs after the redraw triggered above has
								// laid out the rows.
								rvChat.post(new Runnable() {
									@Override
									public void run() {
										if (rvChat != null && chatMessages.size() > 0) {
											rvChat.scrollToPosition(chatMessages.size() - 1);
										}
									}
								});
							}
						} else {
							// setupDefaultMessage acts only on an empty list, so these fallbacks
							// never remove messages already shown.
							setupDefaultMessage();
						}
					} else {
						setupDefaultMessage();
					}
				} catch (Exception e) {
					setupDefaultMessage();
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A failed fetch keeps whatever is displayed and only ensures the welcome bubble.
				setupDefaultMessage();
			}
		};

		// Handles the result of a send; either outcome clears isSending and triggers a refetch.
		_send_chat_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				isSending = false;
				// Checks the raw body as text rather than parsing it: any quoted "blocked" or an
				// exact "is_blocked":true locks the input.
				if (_param2 != null && (_param2.contains("\"blocked\"") || _param2.contains("\"is_blocked\":true"))) {
					if (cardBlockedBanner != null) cardBlockedBanner.setVisibility(View.VISIBLE);
					if (etChatInput != null) {
						etChatInput.setEnabled(false);
						etChatInput.setHint("⚠️ Support access suspended by Admin");
					}
					if (btnSendChat != null) {
						btnSendChat.setEnabled(false);
						btnSendChat.setAlpha(0.4f);
					}
					SketchwareUtil.showMessage(getApplicationContext(), "Your support access is suspended by Admin.");
				}
				// The refetch replaces the local "Sending..." bubble with the server's list once
				// that list is non-empty.
				loadMessagesSilently();
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				isSending = false;
				loadMessagesSilently();
			}
		};
	}
	
	private void initializeLogic() {
		// An absent or unparseable theme_color falls back to the same default hex.
		String savedColor = Api.getString("theme_color", "#4F46E5");
		primaryColor = SketchwareUtil.safeParseColor(savedColor, "#4F46E5");
		
		try {
			getWindow().setStatusBarColor(primaryColor);
		} catch (Exception e) {}
		
		if (chatHeader != null) {
			chatHeader.setBackgroundColor(primaryColor);
		}
		if (btnSendChat != null) {
			btnSendChat.setCardBackgroundColor(primaryColor);
		}
		if (imgSupportAvatar != null) {
			imgSupportAvatar.setColorFilter(primaryColor);
		}
		
		// Setup chat recycler view
		if (rvChat != null) {
			androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this);
			// Stacking from the end keeps a short conversation anchored to the bottom above the
			// input, as in most chat screens.
			layoutManager.setStackFromEnd(true);
			rvChat.setLayoutManager(layoutManager);
		}

		// Restoring the cache first lets the previous conversation appear before the first fetch
		// returns.
		String cachedChat = Api.getString("support_chat_cache", "");
		if (cachedChat != null && !cachedChat.trim().isEmpty()) {
			try {
				Gson gson = new Gson();
				ArrayList<HashMap<String, Object>> tempList = gson.fromJson(cachedChat, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				if (tempList != null && tempList.size() > 0) {
					chatMessages = tempList;
					adapter = new ChatAdapter(chatMessages);
					if (rvChat != null) {
						rvChat.setAdapter(adapter);
						// Jumps to the newest cached message on open.
						rvChat.scrollToPosition(chatMessages.size() - 1);
					}
				}
			} catch (Exception e) {
				// Ignore an unreadable cache
			}
		}

		// Load first welcoming message
		setupDefaultMessage();

		// Fetch the latest messages from the server
		loadMessagesSilently();

		// Poll for new messages every 4 seconds
		pollRunnable = new Runnable() {
			@Override
			public void run() {
				// Ends the loop once the screen is closing; onDestroy also removes any pending
				// run.
				if (isFinishing() || isDestroyed()) return;
				loadMessagesSilently();
				// Reschedules after issuing a fetch without waiting for its reply, so a reply
				// slower than four seconds can overlap the next request.
				pollHandler.postDelayed(this, 4000);
			}
		};
		// The first poll waits four seconds because an immediate fetch was already issued just
		// above.
		pollHandler.postDelayed(pollRunnable, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollHandler != null && pollRunnable != null) {
			pollHandler.removeCallbacks(pollRunnable);
		}
	}

	/**
	 * Tries uid, uid_token, user_id and id in turn and returns the first value that is not blank,
	 * trimmed; it returns "" when all four are blank.
	 */
	private String getUserUid() {
		String uid = Api.getString("uid", "");
		if (uid == null || uid.trim().isEmpty()) uid = Api.getString("uid_token", "");
		if (uid == null || uid.trim().isEmpty()) uid = Api.getString("user_id", "");
		if (uid == null || uid.trim().isEmpty()) uid = Api.getString("id", "");
		return uid != null ? uid.trim() : "";
	}

	/**
	 * Uses the stored base URL or a built-in default and guarantees one trailing slash, e.g.
	 * ".../api" becomes ".../api/", so endpoint paths can be appended directly.
	 */
	private String getBaseApiUrl() {
		String api = Api.getString("Api", "");
		if (api == null || api.trim().isEmpty()) api = "https://backend.example/api/";
		if (!api.endsWith("/")) api += "/";
		return api;
	}

	private void loadMessagesSilently() {
		try {
			// When offline the fetch is skipped without a message; the next poll tick tries again.
			if (!SketchwareUtil.isConnected(this)) return;
			HashMap<String, Object> params = new HashMap<>();
			params.put("app_name", Api.getString("app_name", "Demo App"));
			params.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			params.put("sha1", Api.getString("sha1", ""));
			params.put("sha256", Api.getString("sha256", ""));
			params.put("session_id", Api.getString("session_id", ""));
			params.put("uid", getUserUid());
			params.put("uid_token", Api.getString("uid_token", ""));
			params.put("user_id", Api.getString("user_id", ""));
			params.put("id", Api.getString("id", ""));
			// Identity and app fields are sent with every fetch; the same set is repeated in
			// sendMessage.
			getChat.setParams(params, RequestNetworkController.REQUEST_PARAM);
			getChat.startRequestNetwork("POST", getBaseApiUrl().concat("user/get_support_chat.php"), "", _get_chat_listener);
		} catch (Exception e) {}
	}

	private void setupDefaultMessage() {
		// Adds the welcome bubble only to an empty list, so it shows only until the first
		// non-empty cache or server list replaces it.
		if (chatMessages.size() == 0) {
			HashMap<String, Object> welcomeMsg = new HashMap<>();
			welcomeMsg.put("sender", "support");
			// Uses the stored display name, or "Player" when none is saved.
			welcomeMsg.put("message", "👋 Hello " + Api.getString("name", "Player") + "! Welcome to 24x7 Customer Support. How can we help you today with your matches, wallet, or tournaments?");
			welcomeMsg.put("msg_time", "Just now");
			welcomeMsg.put("media_type", "none");
			chatMessages.add(welcomeMsg);
			if (adapter == null) {
				adapter = new ChatAdapter(chatMessages);
				if (rvChat != null) {
					rvChat.setAdapter(adapter);
				}
			} else {
				adapter.updateItems(chatMessages);
			}
		}
	}

	private void sendMessage() {
		// Ignores the tap while a send is pending or the trimmed text is empty.
		if (isSending) return;
		String text = etChatInput.getText().toString().trim();
		if (text.isEmpty()) return;
		
		if (!SketchwareUtil.isConnected(this)) {
			SketchwareUtil.showMessage(this, "No internet connection");
			return;
		}

		// Add optimistic user bubble
		HashMap<String, Object> newMsg = new HashMap<>();
		newMsg.put("sender", "user");
		newMsg.put("message", text);
		newMsg.put("msg_time", "Sending...");
		newMsg.put("media_type", "none");
		chatMessages.add(newMsg);
		if (adapter != null) adapter.updateItems(chatMessages);
		if (rvChat != null && chatMessages.size() > 0) {
			rvChat.scrollToPosition(chatMessages.size() - 1);
		}
		// Clears the box before the request so the user can keep typing; the text is already held
		// in the local bubble and params.
		etChatInput.setText("");

		isSending = true;
		try {
			HashMap<String, Object> params = new HashMap<>();
			params.put("app_name", Api.getString("app_name", "Demo App"));
			params.put("package_name", Api.getString("package_name", "com.norvatra.esports"));
			params.put("sha1", Api.getString("sha1", ""));
			params.put("sha256", Api.getString("sha256", ""));
			params.put("session_id", Api.getString("session_id", ""));
			params.put("uid", getUserUid());
			params.put("uid_token", Api.getString("uid_token", ""));
			params.put("user_id", Api.getString("user_id", ""));
			params.put("id", Api.getString("id", ""));
			params.put("message", text);
			params.put("media_type", "none");
			params.put("media_url", "");
			sendChat.setParams(params, RequestNetworkController.REQUEST_PARAM);
			sendChat.startRequestNetwork("POST", getBaseApiUrl().concat("user/send_support_chat.php"), "", _send_chat_listener);
		} catch (Exception e) {
			isSending = false;
			SketchwareUtil.showMessage(this, "Failed to send: " + e.getMessage());
		}
	}

	/**
	 * Draws each message map as either a left support bubble or a right user bubble from a single
	 * item layout.
	 */
	private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
		private ArrayList<HashMap<String, Object>> items;

		public ChatAdapter(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}

		/**
		 * Swaps the list reference and redraws every row, with no per-item change tracking.
		 */
		public void updateItems(ArrayList<HashMap<String, Object>> newItems) {
			this.items = newItems;
			notifyDataSetChanged();
		}

		@Override
		public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bubble_item, parent, false);
			return new ChatViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ChatViewHolder holder, int position) {
			HashMap<String, Object> item = items.get(position);
			// Missing keys get defaults; a map without sender is drawn as a user message on the
			// right.
			String sender = item.containsKey("sender") ? String.valueOf(item.get("sender")) : "user";
			String messageText = item.containsKey("message") ? String.valueOf(item.get("message")) : "";
			String timeStr = item.containsKey("msg_time") ? String.valueOf(item.get("msg_time")) : "";
			String mediaType = item.containsKey("media_type") ? String.valueOf(item.get("media_type")) : "none";

			// Only "support" or "admin", in any case, go on the left; every other sender goes on
			// the right.
			if ("support".equalsIgnoreCase(sender) || "admin".equalsIgnoreCase(sender)) {
				// Left message side
				if (holder.layoutLeftBubble != null) holder.layoutLeftBubble.setVisibility(View.VISIBLE);
				if (holder.layoutRightBubble != null) holder.layoutRightBubble.setVisibility(View.GONE);
				if (holder.tvMsgLeft != null) holder.tvMsgLeft.setText(messageText);
				if (holder.tvTimeLeft != null) holder.tvTimeLeft.setText(timeStr);
				if (holder.tvAgentTag != null) {
					holder.tvAgentTag.setText("🛡️ Customer Support");
					holder.tvAgentTag.setTextColor(primaryColor);
				}
			} else {
				// Right message side
				if (holder.layoutRightBubble != null) holder.layoutRightBubble.setVisibility(View.VISIBLE);
				if (holder.layoutLeftBubble != null) holder.layoutLeftBubble.setVisibility(View.GONE);
				if (holder.tvMsgRight != null) holder.tvMsgRight.setText(messageText);
				if (holder.tvTimeRight != null) holder.tvTimeRight.setText(timeStr);
				
				// Media box attachment previews
				if (!"none".equalsIgnoreCase(mediaType) && !mediaType.isEmpty()) {
					if (holder.layoutRightMedia != null) holder.layoutRightMedia.setVisibility(View.VISIBLE);
					if (holder.tvRightMediaLabel != null) holder.tvRightMediaLabel.setText("📎 " + mediaType.toUpperCase());
				} else {
					if (holder.layoutRightMedia != null) holder.layoutRightMedia.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public int getItemCount() {
			// Returns 0 when no list is set.
			return items != null ? items.size() : 0;
		}

		/**
		 * Caches both bubble sides of one row; onBindViewHolder shows one side and hides the
		 * other, since rows are reused across senders.
		 */
		class ChatViewHolder extends RecyclerView.ViewHolder {
			LinearLayout layoutLeftBubble;
			TextView tvAgentTag;
			TextView tvMsgLeft;
			TextView tvTimeLeft;

			LinearLayout layoutRightBubble;
			LinearLayout layoutRightMedia;
			TextView tvRightMediaLabel;
			TextView tvMsgRight;
			TextView tvTimeRight;

			public ChatViewHolder(View view) {
				super(view);
				layoutLeftBubble = view.findViewById(R.id.layout_left_bubble);
				tvAgentTag = view.findViewById(R.id.tv_agent_tag);
				tvMsgLeft = view.findViewById(R.id.tv_msg_left);
				tvTimeLeft = view.findViewById(R.id.tv_time_left);

				layoutRightBubble = view.findViewById(R.id.layout_right_bubble);
				layoutRightMedia = view.findViewById(R.id.layout_right_media);
				tvRightMediaLabel = view.findViewById(R.id.tv_right_media_label);
				tvMsgRight = view.findViewById(R.id.tv_msg_right);
				tvTimeRight = view.findViewById(R.id.tv_time_right);
			}
		}
	}
}
