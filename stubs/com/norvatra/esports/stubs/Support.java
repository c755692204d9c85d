/*
 * STAND-IN (part of Backend): the support chat, kept per user (an agent answers through reply()), and
 * the developer's contact details from the data file.
 */
package com.norvatra.esports.stubs;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Support {
	private final Backend backend;

	Support(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.routes.put("app_setting/get_developer_info.php", params -> backend.settings().get("developer"));
		backend.userRoute("user/get_support_chat.php", (user, params) -> Backend.reply("status", "success", "is_blocked", false,
				"block_reason", "", "messages", conversation(user.get("uid"))));
		backend.userRoute("user/send_support_chat.php", (user, params) -> {
			if (params.getOrDefault("message", "").isBlank()) return Backend.error("Message is empty");
			add(user.get("uid"), "user", params.get("message").trim());
			return Backend.reply("status", "success", "message", "sent");
		});
	}

	private List<Map<String, Object>> conversation(Object uid) {
		List<Map<String, Object>> messages = new ArrayList<>();
		for (Map<String, Object> message : backend.list("support_chats")) if (String.valueOf(uid).equals(message.get("uid"))) messages.add(message);
		return messages;
	}

	private void add(Object uid, String sender, String text) {
		backend.list("support_chats").add(Backend.reply("uid", String.valueOf(uid), "sender", sender, "message", text,
				"msg_time", LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)), "media_type", "none"));
	}

	/** A support agent's answer to a user, as the agents' side of the desk would send it. */
	public void reply(String uid, String text) {
		synchronized (backend) {
			add(uid, "support", text);
		}
	}
}
