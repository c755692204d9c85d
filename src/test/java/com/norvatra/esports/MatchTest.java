/*
 * Covers game modes, the match tabs, match details, creating and joining teams, and results. Each
 * test sets the signed-in uid and, where needed, the mode_id in api, then builds a screen with the
 * intent extras it uses. matchInfo waits until the detail card is visible and its title ends with
 * the match id, so a screen for another id is never read too early. sheet returns whichever dialog
 * opened last, and the team flow chains through it as each click opens the next sheet.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 game modes, J17 match lists, J18 match details, J19 joining, J20 results. */
public class MatchTest extends ScreenTestBase {

	private MatchInfoActivity matchInfo(String id) throws InterruptedException {
		Intent intent = new Intent(app, MatchInfoActivity.class).putExtra("id", id);
		MatchInfoActivity screen = Robolectric.buildActivity(MatchInfoActivity.class, intent).setup().get();
		waitUntil("match " + id + " shows", () -> screen.findViewById(R.id.cardview1).getVisibility() == View.VISIBLE
				&& text(screen, R.id.TITLE).endsWith(id));
		return screen;
	}

	private static Dialog sheet() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void gameShowsItsSubModesAndOpensTheMatchesOfOne() throws Exception {
		Intent intent = new Intent(app, GamesActivity.class).putExtra("id", "1").putExtra("name", "Battle Royale");
		GamesActivity games = Robolectric.buildActivity(GamesActivity.class, intent).setup().get();
		View grid = games.findViewById(R.id.recyclerview1);
		waitUntil("the sub modes show", () -> grid.getVisibility() == View.VISIBLE && ((androidx.recyclerview.widget.RecyclerView) grid).getAdapter() != null && count(grid) == 2);
		View first = row(grid, 0);
		assertEquals("BR Squad", text(first, R.id.textview2));
		// Row 0 is the first sub mode, showing its name and badge text.
		assertEquals("🔥 4v4 SQUAD", text(first, R.id.tv_badge_text));
		first.findViewById(R.id.cardview1).performClick();
		Intent matches = shadowOf(app).getNextStartedActivity();
		assertEquals(MatchesActivity.class.getName(), matches.getComponent().getClassName());
		assertEquals("11", matches.getStringExtra("id"));
		// Opening a sub mode passes id 11 as an extra and also stores it as mode_id in api.
		assertEquals("11", api.getString("mode_id", ""));

		// An is_active of 0 marks the game inactive.
		backend.answer("app_setting/get_game_config.php", "{\"status\":\"success\",\"is_active\":0}");
		GamesActivity inactive = Robolectric.buildActivity(GamesActivity.class, intent).setup().get();
		waitUntil("the config is answered", () -> backend.requestsTo("app_setting/get_game_config.php").size() == 2);
		idleFor(200);
		assertEquals(View.GONE, inactive.findViewById(R.id.recyclerview1).getVisibility());
		// The sub modes request count stays at 1, the request from the first screen, and the grid
		// stays hidden.
		assertEquals("an inactive game lists no sub modes", 1, backend.requestsTo("game_data/get_sub_modes.php").size());
	}

	@Test
	public void eachTabListsItsMatchesAndOpensOne() throws Exception {
		signIn("1");
		// mode_id 11 is set in api before the screen is built, and the intent carries only the
		// name.
		api.edit().putString("mode_id", "11").commit();
		MatchesActivity matches = Robolectric.buildActivity(MatchesActivity.class, new Intent(app, MatchesActivity.class).putExtra("name", "BR Squad")).setup().get();
		// Each tab fragment, found by class name, lists one match: ongoing 102, upcoming 101 and
		// completed 103.
		String[][] tabs = {{"OngoingFragmentActivity", "Squad Scrim #102"}, {"UpcomingFragmentActivity", "Squad Scrim #101"}, {"CompleteFragmentActivity", "Squad Scrim #103"}};
		for (String[] tab : tabs) assertEquals(tab[1], text(row(tabList(matches, tab[0]), 0), R.id.name));
		View upcoming = row(tabList(matches, "UpcomingFragmentActivity"), 0);
		assertEquals("JOIN ₹20", text(upcoming, R.id.join));
		// linear10 opens the prize breakdown sheet, and cardview1 then opens the details of match
		// 101.
		upcoming.findViewById(R.id.linear10).performClick();
		assertTrue(((TextView) sheet().findViewById(R.id.t2)).getText().toString().startsWith("1st: ₹1000"));
		upcoming.findViewById(R.id.cardview1).performClick();
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(MatchInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("101", info.getStringExtra("id"));
	}

	@Test
	public void matchRowsWithUnsetOrNumericValuesShowAndOpenTheirPrizes() throws Exception {
		signIn("1");
		api.edit().putString("mode_id", "11").commit();
		// A single match with fee, joined_slots and prize_pool null, and slots_left as the number
		// 0 rather than a string.
		backend.answer("matches/get_matches.php", "[{\"id\":\"101\",\"prize\":\"100\",\"per_kill\":\"5\",\"fee\":null,\"joined_slots\":null,\"total_slots\":\"48\",\"slots_left\":0,\"prize_pool\":null}]");
		// Both list layouts are tried. Version 2.0 shows FULL for 0 slots left and opens prizes
		// through linear10; version 1 uses linear12.
		for (String version : new String[] {"2.0", "1"}) {
			backend.settingsPut("match_ui_version", version);
			MatchesActivity matches = Robolectric.buildActivity(MatchesActivity.class).setup().get();
			for (String tab : new String[] {"OngoingFragmentActivity", "UpcomingFragmentActivity", "CompleteFragmentActivity"}) {
				View match = row(tabList(matches, tab), 0);
				if (version.equals("2.0")) assertEquals("a numeric 0 left is full", "FULL", text(match, R.id.join));
				match.findViewById(version.equals("2.0") ? R.id.linear10 : R.id.linear12).performClick();
				assertTrue(sheet().isShowing());
			}
		}
	}

	@Test
	public void hiddenMatchTabsFetchNothingAndLeftTabsStayQuiet() throws Exception {
		signIn("1");
		api.edit().putString("mode_id", "11").commit();
		// is_visible 0 hides the tabs: each of the three tabs asks for the UI version, and none
		// fetches matches.
		backend.answer("app_setting/get_match_ui_version.php", "{\"status\":\"success\",\"is_visible\":0}");
		Robolectric.buildActivity(MatchesActivity.class).setup();
		waitUntil("the three tabs ask", () -> backend.requestsTo("app_setting/get_match_ui_version.php").size() == 3);
		idleFor(200);
		assertTrue("hidden tabs fetch no matches", backend.requestsTo("matches/get_matches.php").isEmpty());

		// Failed answers then reach tabs that are already destroyed. Three more version requests
		// make six in all, and the test passes if none of them raises anything.
		backend.fail("app_setting/get_match_ui_version.php");
		synchronized (backend) {
			org.robolectric.android.controller.ActivityController<MatchesActivity> left = Robolectric.buildActivity(MatchesActivity.class).setup();
			waitUntil("the tabs are made", () -> left.get().getSupportFragmentManager().getFragments().size() >= 3);
			left.pause().stop().destroy();
		}
		waitUntil("the tabs ask again", () -> backend.requestsTo("app_setting/get_match_ui_version.php").size() >= 6);
		idleFor(300);
	}

	@Test
	public void matchDetailsShowCountdownAndTheRoomOfAJoinedLiveMatch() throws Exception {
		signIn("1");
		MatchInfoActivity upcoming = matchInfo("101");
		// Match 101 is upcoming, so the countdown shows a time such as 2d 05h : 07m : 09s and the
		// room card cardview3 stays hidden.
		assertEquals("₹1000", text(upcoming, R.id.TOTAL_PRIZE));
		assertEquals("₹20", text(upcoming, R.id.ENTRY_FEE));
		assertEquals("SQUAD", text(upcoming, R.id.ENTRY_TYPE));
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.card_countdown).getVisibility());
		assertTrue(text(upcoming, R.id.tv_countdown_time).matches("\\d+d \\d\\dh : \\d\\dm : \\d\\ds"));
		assertEquals(View.GONE, upcoming.findViewById(R.id.cardview3).getVisibility());

		// Match 102 is live and joined by uid 1, so its participant list and room card show, and
		// the room sheet gives the id and password.
		MatchInfoActivity live = matchInfo("102");
		View participants = live.findViewById(R.id.recyclerview1);
		waitUntil("the participants show", () -> ((androidx.recyclerview.widget.RecyclerView) participants).getAdapter() != null && count(participants) == 1);
		assertEquals("Mehta Squad", text(row(participants, 0), R.id.textview1));
		live.findViewById(R.id.cardview3).performClick();
		assertEquals("77004321", ((TextView) sheet().findViewById(R.id.room)).getText().toString());
		assertEquals("live102", ((TextView) sheet().findViewById(R.id.pass)).getText().toString());
	}

	@Test
	public void aTeamIsCreatedForItsFeeJoinedByCodeGrownAndRenamedAndALowBalanceIsRefused() throws Exception {
		signIn("2");
		MatchInfoActivity priya = matchInfo("101");
		// The fab opens a choice sheet: cardview1 creates a team, cardview2 joins one by code, and
		// cardview3 manages one's own team.
		priya.findViewById(R.id._fab).performClick();
		sheet().findViewById(R.id.cardview1).performClick();
		Dialog create = sheet();
		// The create sheet shows the ₹ 20 fee; after creation, uid 2's deposit_balance reads 20.
		assertEquals("₹ 20", ((TextView) create.findViewById(R.id.textview5)).getText().toString());
		((TextView) create.findViewById(R.id.tn)).setText("Rao Raiders");
		((TextView) create.findViewById(R.id.gn)).setText("PriyaX");
		create.findViewById(R.id.cardview28).performClick();
		waitUntil("the team is created", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Team created!"));
		Map<String, Object> priyaUser = backend.find("users", "uid", "2");
		assertEquals("20", priyaUser.get("deposit_balance"));
		// The team code is what remains of the success toast once its fixed prefix is removed.
		String code = ShadowToast.getTextOfLatestToast().replace("Team created! Your team code is ", "");

		signIn("1");
		MatchInfoActivity arjun = matchInfo("101");
		arjun.findViewById(R.id._fab).performClick();
		sheet().findViewById(R.id.cardview2).performClick();
		Dialog join = sheet();
		join.findViewById(R.id.cardview28).performClick();
		// An empty code is refused before any request.
		assertEquals("Please enter Team Code", ShadowToast.getTextOfLatestToast());
		((TextView) join.findViewById(R.id.tn)).setText(code);
		((TextView) join.findViewById(R.id.gn)).setText("ArjunFF");
		join.findViewById(R.id.cardview28).performClick();
		waitForToast("Joined team Rao Raiders");
		// SOLD_JOIN counts players, not teams, so the second member makes 2 of 48.
		waitUntil("the match shows the two players", () -> text(arjun, R.id.SOLD_JOIN).startsWith("2/48"));

		signIn("2");
		MatchInfoActivity leader = matchInfo("101");
		leader.findViewById(R.id._fab).performClick();
		sheet().findViewById(R.id.cardview3).performClick();
		waitUntil("the team sheet opens", () -> sheet().findViewById(R.id.n2) != null && "ArjunFF".equals(((TextView) sheet().findViewById(R.id.n2)).getText().toString()));
		// As leader, uid 2 fills slot 3 by name, which raises the count to 3/48, and then renames
		// slot 1.
		sheet().findViewById(R.id.btn_edit_p3).performClick();
		((TextView) sheet().findViewById(R.id.et_teammate_name)).setText("KiranX");
		sheet().findViewById(R.id.btn_add).performClick();
		waitForToast("KiranX added to Rao Raiders");
		waitUntil("the match shows the three players", () -> text(leader, R.id.SOLD_JOIN).startsWith("3/48"));
		leader.findViewById(R.id._fab).performClick();
		sheet().findViewById(R.id.cardview3).performClick();
		waitUntil("the team sheet opens", () -> sheet().findViewById(R.id.btn_edit_p1) != null);
		sheet().findViewById(R.id.btn_edit_p1).performClick();
		((TextView) sheet().findViewById(R.id.et_player_name)).setText("PriyaPro");
		sheet().findViewById(R.id.btn_save).performClick();
		waitForToast("Name updated");
		waitUntil("the team sheet shows the new name", () -> sheet().findViewById(R.id.n1) != null && "PriyaPro".equals(((TextView) sheet().findViewById(R.id.n1)).getText().toString()));

		// Zeroing both balances in backend's stored user makes the fee for match 105 unaffordable.
		// For that match, the fab sheet asks for the game name directly.
		priyaUser.put("deposit_balance", "0");
		priyaUser.put("bonus_balance", "0");
		MatchInfoActivity broke = matchInfo("105");
		broke.findViewById(R.id._fab).performClick();
		((TextView) sheet().findViewById(R.id.gn)).setText("PriyaX");
		sheet().findViewById(R.id.cardview28).performClick();
		waitForToast("Insufficient balance. Please add coins to join this match.");
	}

	@Test
	public void resultsRankTheTeamsWithKillsAndPoints() throws Exception {
		signIn("1");
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class).putExtra("id", "103")).setup().get();
		// Seventeen kills across two teams, with the winner's 9, leaves 8 for the other team.
		waitUntil("the ranking shows", () -> text(result, R.id.tv_header_teams).equals("2 Teams"));
		assertEquals("17 Kills", text(result, R.id.tv_header_kills));
		View list = result.findViewById(R.id.recycler_results);
		View winner = row(list, 0);
		assertEquals("Rao Raiders", text(winner, R.id.tname));
		assertEquals("Total: 24 Pts  •  9 Kills", text(winner, R.id.tpoint));
		View mine = row(list, 1);
		assertEquals("Mehta Squad", text(mine, R.id.tname));
		// The signed-in user's team shows the my-team chip and lists its players.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_my_team_chip).getVisibility());
		assertEquals("RahulFF", text(mine, R.id.n2));
	}
}
