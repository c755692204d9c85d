/*
 * STAND-IN (part of Backend): the leaderboards. Players are ranked by what they won in the completed
 * matches of a sub mode within the period (a day, a week, a month), from the kept results.
 */
package com.norvatra.esports.stubs;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Leaderboard {
	private final Backend backend;

	Leaderboard(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.routes.put("game_data/all_sub_modes.php", params -> backend.list("sub_modes"));
		backend.routes.put("transactions/get_leaderboard_list.php", params -> ranking(params.get("id"), days(params.get("type")), params.get("uid")));
		backend.routes.put("transactions/get_my_rank.php", this::myRank);
		backend.routes.put("transactions/get_prize_pool.php", params -> Backend.reply("status", "success",
				"prize_pool", ((Map<?, ?>) backend.settings().get("leaderboard_prize_pool")).get(params.get("type"))));
	}

	private static int days(String type) {
		return "day".equals(type) ? 1 : "weekly".equals(type) ? 7 : 30;
	}

	/** Each player's winnings and kills in the mode's completed matches of the last days, best first. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> ranking(String modeId, int days, String uid) {
		Map<String, Map<String, Object>> totals = new LinkedHashMap<>();
		LocalDateTime since = LocalDateTime.now().minusDays(days);
		for (Map<String, Object> result : backend.list("results")) {
			Map<String, Object> match = backend.find("matches", "id", String.valueOf(result.get("match_id")));
			if (!match.get("mode_id").equals(String.valueOf(modeId).replaceAll("\\.0$", ""))
					|| LocalDateTime.parse(String.valueOf(match.get("time")), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).isBefore(since)) continue;
			Map<String, Object> team = backend.find("teams", "team_code", String.valueOf(result.get("team_code")));
			List<Map<String, Object>> scores = (List<Map<String, Object>>) result.get("players");
			for (int i = 0; i < scores.size(); i++) {
				Map<String, Object> user = backend.find("users", "uid", String.valueOf(Matches.players(team).get(i).get("uid")));
				if (user == null) continue;
				Map<String, Object> total = totals.computeIfAbsent(String.valueOf(user.get("uid")), key -> Backend.reply("name", user.get("full_name"), "kills", "0", "winning", "0",
						"is_me", String.valueOf(key.equals(uid))));
				total.put("kills", Backend.amount(Backend.number(total, "kills") + Backend.number(scores.get(i), "kills")));
				total.put("winning", Backend.amount(Backend.number(total, "winning") + Backend.number(scores.get(i), "winning")));
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>(totals.values());
		rows.sort((a, b) -> Double.compare(Backend.number(b, "winning"), Backend.number(a, "winning")));
		for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", String.valueOf(i + 1));
		return rows;
	}

	private Object myRank(Map<String, String> params) {
		Map<String, Object> user = backend.find("users", "uid", params.getOrDefault("uid", ""));
		if (user == null) return Backend.error("Player not found");
		Map<String, Object> mine = Backend.reply("rank", "-", "winnings", "0", "kills", "0", "name", user.get("full_name"));
		for (int days : new int[] {1, 7, 30}) {
			String won = "0";
			for (Map<String, Object> row : ranking(params.get("id"), days, params.get("uid"))) {
				if (!"true".equals(row.get("is_me"))) continue;
				won = String.valueOf(row.get("winning"));
				if (days == days(params.get("type"))) mine.putAll(Backend.reply("rank", row.get("rank"), "winnings", row.get("winning"), "kills", row.get("kills")));
			}
			mine.put(days == 1 ? "last_24h" : days == 7 ? "last_7d" : "last_30d", "₹" + won);
		}
		return mine;
	}
}
