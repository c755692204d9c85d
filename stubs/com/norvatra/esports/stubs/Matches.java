/*
 * STAND-IN (part of Backend): games, sub modes, matches and their teams. Joined counts, slots and the
 * user's own team are computed from the teams; creating a team takes the entry fee from the user's
 * wallet, other players join it by its code, and results rank the teams of a completed match.
 */
package com.norvatra.esports.stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Matches {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final Backend backend;

	Matches(Backend backend) {
		this.backend = backend;
	}

	void register() {
		Map<String, Object> settings = backend.settings();
		for (Map<String, Object> match : backend.list("matches")) {
			match.put("time", java.time.LocalDate.now().plusDays((long) Backend.number(match, "starts_in_days")) + " " + match.remove("start_time"));
			match.remove("starts_in_days");
		}
		backend.routes.put("app_setting/get_game_config.php", params -> Backend.reply("status", "success", "is_active", true, "game_ui_version", settings.get("game_ui_version")));
		backend.routes.put("game_data/get_sub_modes.php", params -> subModes(params.getOrDefault("id", "")));
		backend.routes.put("app_setting/get_match_ui_version.php", params -> Backend.reply("status", "success", "is_visible", true, "match_ui_version", settings.get("match_ui_version")));
		backend.routes.put("matches/get_matches.php", this::matches);
		backend.userRoute("matches/get_match_info.php", (user, params) -> withMatch(params, match -> info(match, user)));
		backend.userRoute("matches/get_participants.php", (user, params) -> withMatch(params, this::participants));
		backend.userRoute("matches/create_team.php", (user, params) -> withMatch(params, match -> createTeam(match, user, params)));
		backend.userRoute("matches/join_team.php", (user, params) -> withMatch(params, match -> joinTeam(match, user, params)));
		backend.userRoute("matches/get_team_players.php", (user, params) -> teamPlayers(user, params.getOrDefault("team_code", "")));
		backend.userRoute("matches/update_player_name.php", this::renamePlayer);
		backend.userRoute("matches/get_match_results.php", (user, params) -> withMatch(params, match -> results(match, user)));
	}

	List<Map<String, Object>> subModes(String gameId) {
		List<Map<String, Object>> modes = new ArrayList<>();
		for (Map<String, Object> mode : backend.list("sub_modes")) if (gameId.isEmpty() || gameId.equals(mode.get("game_id"))) modes.add(mode);
		return modes;
	}

	private Object withMatch(Map<String, String> params, java.util.function.Function<Map<String, Object>, Object> handler) {
		String id = params.getOrDefault("id", "").replaceAll("\\.0$", "");
		Map<String, Object> match = backend.find("matches", "id", id);
		return match == null ? Backend.error("Match not found") : handler.apply(match);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> players(Map<String, Object> team) {
		return (List<Map<String, Object>>) team.get("players");
	}

	private List<Map<String, Object>> teams(Map<String, Object> match) {
		List<Map<String, Object>> teams = new ArrayList<>();
		for (Map<String, Object> team : backend.list("teams")) if (match.get("id").equals(team.get("match_id"))) teams.add(team);
		return teams;
	}

	private int joined(Map<String, Object> match) {
		int players = 0;
		for (Map<String, Object> team : teams(match)) players += players(team).size();
		return players;
	}

	/** The team of the match the user plays in, or null. */
	private Map<String, Object> teamOf(Map<String, Object> match, Object uid) {
		for (Map<String, Object> team : teams(match)) for (Map<String, Object> player : players(team)) if (String.valueOf(uid).equals(player.get("uid"))) return team;
		return null;
	}

	private static int teamSize(Map<String, Object> match) {
		String type = String.valueOf(match.get("match_type")).toLowerCase();
		return type.equals("solo") ? 1 : type.equals("duo") ? 2 : 4;
	}

	private Map<String, Object> row(Map<String, Object> match, Object uid) {
		Map<String, Object> row = new LinkedHashMap<>(match);
		int joined = joined(match);
		row.put("joined_slots", String.valueOf(joined));
		row.put("slots_left", String.valueOf((int) Backend.number(match, "total_slots") - joined));
		row.put("is_joined", teamOf(match, uid) != null);
		row.remove("room_id");
		row.remove("room_pass");
		return row;
	}

	private Object matches(Map<String, String> params) {
		boolean onlyJoined = "1".equals(params.get("only_joined"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> match : backend.list("matches")) {
			if (!match.get("status").equals(params.get("match_status"))) continue;
			if (onlyJoined ? teamOf(match, params.get("uid")) == null : !match.get("mode_id").equals(params.get("sub_mode_id"))) continue;
			rows.add(row(match, params.get("uid")));
		}
		return rows;
	}

	private Object info(Map<String, Object> match, Map<String, Object> user) {
		Map<String, Object> info = row(match, user.get("uid"));
		Map<String, Object> team = teamOf(match, user.get("uid"));
		info.put("my_team_code", team == null ? "" : team.get("team_code"));
		info.put("room_id", team == null ? "" : match.get("room_id"));
		info.put("room_pass", team == null ? "" : match.get("room_pass"));
		info.put("share_message", "Join " + match.get("title") + " on " + backend.settings().get("app_link") + "join?id=" + match.get("id")
				+ (team == null ? "" : "&code=" + team.get("team_code")));
		return info;
	}

	private Object participants(Map<String, Object> match) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> team : teams(match)) rows.add(Backend.reply("team_name", team.get("team_name"), "date", players(team).get(0).get("join_at")));
		return rows;
	}

	private Object createTeam(Map<String, Object> match, Map<String, Object> user, Map<String, String> params) {
		String name = params.getOrDefault("game_name", "").trim();
		boolean solo = teamSize(match) == 1;
		String teamName = solo ? name : params.getOrDefault("team_name", "").trim();
		double fee = Backend.number(match, "fee");
		if (!"upcoming".equals(match.get("status"))) return Backend.error("Registration is closed for this match");
		if (teamOf(match, user.get("uid")) != null) return Backend.error("You have already joined this match");
		if (joined(match) >= Backend.number(match, "total_slots")) return Backend.error("This match is full");
		if (name.isEmpty()) return Backend.error("Please enter your In-Game Name");
		if (teamName.isEmpty()) return Backend.error("Please enter a team name");
		if (Wallet.spendable(user) < fee) return Backend.error("Insufficient balance. Please add coins to join this match.");
		Wallet.pay(backend, user, fee, "Entry fee: " + match.get("title"));
		Map<String, Object> team = new LinkedHashMap<>();
		team.put("team_code", newCode());
		team.put("match_id", match.get("id"));
		team.put("team_name", teamName);
		team.put("leader", user.get("uid"));
		team.put("players", new ArrayList<>(List.of(player(user.get("uid"), name))));
		backend.list("teams").add(team);
		return Backend.reply("status", "success", "message", solo ? "Registration successful" : "Team created! Your team code is " + team.get("team_code"));
	}

	private Object joinTeam(Map<String, Object> match, Map<String, Object> user, Map<String, String> params) {
		String name = params.getOrDefault("game_name", "").trim();
		Map<String, Object> team = backend.find("teams", "team_code", params.getOrDefault("team_code", "").trim());
		if (team == null || !match.get("id").equals(team.get("match_id"))) return Backend.error("Invalid team code");
		if (!"upcoming".equals(match.get("status"))) return Backend.error("Registration is closed for this match");
		if (players(team).size() >= teamSize(match) || joined(match) >= Backend.number(match, "total_slots")) return Backend.error("This team is full");
		if (name.isEmpty()) return Backend.error("Please enter your In-Game Name");
		Map<String, Object> own = teamOf(match, user.get("uid"));
		if (own == team && user.get("uid").equals(team.get("leader"))) {
			players(team).add(player("", name));
			return Backend.reply("status", "success", "message", name + " added to " + team.get("team_name"));
		}
		if (own != null) return Backend.error("You have already joined this match");
		players(team).add(player(user.get("uid"), name));
		return Backend.reply("status", "success", "message", "Joined team " + team.get("team_name"));
	}

	private static Map<String, Object> player(Object uid, String name) {
		return Backend.reply("uid", String.valueOf(uid), "name", name, "join_at", Backend.today());
	}

	private static String newCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) code.append(letters.charAt(RANDOM.nextInt(letters.length())));
		return code.toString();
	}

	/** A player may rename themself; the leader also renames the teammates they added. */
	private static boolean canEdit(Map<String, Object> team, Map<String, Object> player, Map<String, Object> user) {
		return user.get("uid").equals(player.get("uid")) || (user.get("uid").equals(team.get("leader")) && "".equals(player.get("uid")));
	}

	private Object teamPlayers(Map<String, Object> user, String code) {
		Map<String, Object> team = backend.find("teams", "team_code", code);
		if (team == null || !isMember(team, user)) return Backend.error("Team not found");
		Map<String, Object> match = backend.find("matches", "id", String.valueOf(team.get("match_id")));
		Map<String, Object> reply = Backend.reply("status", "success", "team_code", team.get("team_code"), "team_name", team.get("team_name"),
				"match_type", match.get("match_type"), "is_my_team_leader", user.get("uid").equals(team.get("leader")) ? "1" : "0");
		for (int slot = 1; slot <= 4; slot++) {
			Map<String, Object> player = slot <= players(team).size() ? players(team).get(slot - 1) : null;
			reply.put("p" + slot + "_name", player == null ? "" : player.get("name"));
			reply.put("p" + slot + "_join_at", player == null ? "" : player.get("join_at"));
			reply.put("p" + slot + "_can_edit", player != null && canEdit(team, player, user) ? "1" : "0");
		}
		return reply;
	}

	private static boolean isMember(Map<String, Object> team, Map<String, Object> user) {
		for (Map<String, Object> player : players(team)) if (user.get("uid").equals(player.get("uid"))) return true;
		return false;
	}

	private Object renamePlayer(Map<String, Object> user, Map<String, String> params) {
		Map<String, Object> team = backend.find("teams", "team_code", params.getOrDefault("team_code", ""));
		String newName = params.getOrDefault("new_name", "").trim();
		if (team == null || !isMember(team, user)) return Backend.error("Team not found");
		if (newName.isEmpty()) return Backend.error("Please enter a new name");
		for (Map<String, Object> player : players(team)) {
			if (player.get("name").equals(params.get("old_name"))) {
				if (!canEdit(team, player, user)) return Backend.error("Only the player or the team leader can change this name");
				player.put("name", newName);
				return Backend.reply("status", "success", "message", "Name updated");
			}
		}
		return Backend.error("Player not found");
	}

	/** The ranking of a completed match: team rows with points from kills and placement. */
	@SuppressWarnings("unchecked")
	private Object results(Map<String, Object> match, Map<String, Object> user) {
		List<Map<String, Object>> rows = new ArrayList<>();
		Map<String, Object> own = teamOf(match, user.get("uid"));
		double perKill = Backend.number(backend.settings(), "points_per_kill");
		for (Map<String, Object> result : backend.list("results")) {
			if (!match.get("id").equals(result.get("match_id"))) continue;
			Map<String, Object> team = backend.find("teams", "team_code", String.valueOf(result.get("team_code")));
			List<Map<String, Object>> scores = (List<Map<String, Object>>) result.get("players");
			double kills = 0, points = 0, winning = 0;
			Map<String, Object> row = Backend.reply("team_ranking", result.get("rank"), "raw_rank", result.get("rank"), "match_rank", "#" + result.get("rank"),
					"team_name", team.get("team_name"), "is_my_team", team == own ? "1" : "0", "pov_required", "0");
			for (int slot = 1; slot <= 4; slot++) {
				Map<String, Object> score = slot <= scores.size() ? scores.get(slot - 1) : null;
				row.put("player_" + slot, score == null ? "" : players(team).get(slot - 1).get("name"));
				if (score == null) continue;
				double playerKills = Backend.number(score, "kills");
				kills += playerKills;
				winning += Backend.number(score, "winning");
				points += Backend.number(score, "rank_pts") + playerKills * perKill;
				row.put("p" + slot + "_kills", Backend.amount(playerKills));
				row.put("p" + slot + "_kill_pts", Backend.amount(playerKills * perKill));
				row.put("p" + slot + "_rank_pts", score.get("rank_pts"));
				row.put("p" + slot + "_pov", "0");
			}
			row.put("team_total_kills", Backend.amount(kills));
			row.put("team_total_points", Backend.amount(points));
			row.put("team_total_winning", "₹" + Backend.amount(winning));
			rows.add(row);
		}
		rows.sort((a, b) -> Double.compare(Backend.number(a, "raw_rank"), Backend.number(b, "raw_rank")));
		if (!rows.isEmpty()) {
			rows.get(0).putAll(Backend.reply("match_title", match.get("title"), "match_time", match.get("time"), "map_type", match.get("map"),
					"match_type", match.get("match_type"), "win_prize", Backend.amount(Backend.number(match, "prize")), "admin_note", ""));
		}
		return rows;
	}
}
