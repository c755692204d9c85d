/*
 * STAND-IN (part of Backend): the home screen's content (announcements, sliders, game modes, home
 * buttons, campaigns and their switches, from the data file), the signed-in user's profile and
 * balances, and the referral programme computed from the users who registered with a code.
 */
package com.norvatra.esports.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Home {
	private final Backend backend;

	Home(Backend backend) {
		this.backend = backend;
	}

	void register() {
		Map<String, Object> settings = backend.settings();
		backend.userRoute("app_setting/announcement_version.php", (user, params) -> Backend.reply("status", "success", "ui_version", settings.get("announcement_ui_version")));
		backend.userRoute("app_setting/slider_version.php", (user, params) -> Backend.reply("status", "success", "is_slider_enabled", settings.get("is_slider_enabled"), "slider_version", settings.get("slider_version")));
		backend.userRoute("app_setting/get_mod_config.php", (user, params) -> Backend.reply("status", "success", "is_active", settings.get("is_game_modes_active")));
		backend.userRoute("app_setting/get_button_config.php", (user, params) -> Backend.reply("status", "success", "is_active", settings.get("is_home_buttons_active")));
		backend.routes.put("app_setting/get_social_links.php", params -> settings.get("social_links"));
		for (String[] content : new String[][] {{"home_data/get_announcement.php", "announcements"}, {"home_data/get_sliders.php", "sliders"},
				{"home_data/get_game_modes.php", "games"}, {"home_data/get_home_actions.php", "home_actions"}, {"campaigns/get_campaigns.php", "campaigns"}}) {
			backend.userRoute(content[0], (user, params) -> backend.list(content[1]));
		}
		backend.userRoute("user/get_user_info.php", (user, params) -> userInfo(user));
		backend.userRoute("home_data/get_refer_details.php", (user, params) -> referDetails(user));
		backend.userRoute("home_data/get_referral_history.php", (user, params) -> referrals(user));
	}

	private Object userInfo(Map<String, Object> user) {
		double deposit = Backend.number(user, "deposit_balance"), winning = Backend.number(user, "winning_balance"), bonus = Backend.number(user, "bonus_balance");
		return Backend.reply("status", "success", "name", user.get("full_name"), "email", user.get("email"), "mobile", user.get("mobile"),
				"total_balance", Backend.amount(deposit + winning + bonus), "deposit", Backend.amount(deposit), "winning", Backend.amount(winning),
				"bonus", Backend.amount(bonus), "refer_code", user.get("referral_code"));
	}

	/** The users who registered with this user's code, with the reward each one earned the user. */
	private List<Map<String, Object>> referrals(Map<String, Object> user) {
		List<Map<String, Object>> friends = new ArrayList<>();
		for (Map<String, Object> other : backend.list("users")) {
			if (String.valueOf(user.get("uid")).equals(other.get("referred_by"))) {
				friends.add(Backend.reply("name", other.get("full_name"), "date", "Joined " + String.valueOf(other.get("joined")).substring(0, 10),
						"status", "Completed", "amount", Backend.amount(Backend.number(other, "referral_reward"))));
			}
		}
		return friends;
	}

	private Object referDetails(Map<String, Object> user) {
		double earned = 0;
		List<Map<String, Object>> friends = referrals(user);
		for (Map<String, Object> friend : friends) earned += Backend.number(friend, "amount");
		@SuppressWarnings("unchecked")
		Map<String, Object> programme = (Map<String, Object>) backend.settings().get("referral_programme");
		return Backend.reply("status", "success", "title", programme.get("title"), "description", programme.get("description"),
				"rules", programme.get("rules"), "refer_code", user.get("referral_code"), "total_refers", String.valueOf(friends.size()),
				"total_earned", Backend.amount(earned), "message", "", "refer_url", programme.get("refer_url") + String.valueOf(user.get("referral_code")));
	}
}
