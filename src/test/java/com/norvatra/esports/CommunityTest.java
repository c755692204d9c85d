/*
 * Signs in uid 1 before each test, then exercises the leaderboard, support chat and developer
 * contact screens. The tests check the parameters each screen sent to backend and what the lists
 * show as answers arrive.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J25 leaderboard, J26 support chat, J27 developer contact. */
public class CommunityTest extends ScreenTestBase {

	@Before
	public void signInArjun() {
		signIn("1");
	}

	@Test
	public void leaderboardRanksTheFirstSubModeAndSwitchesModeAndPeriod() throws Exception {
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
		View modes = board.findViewById(R.id.recyclerview1);
		// The mode list has three entries and the ranking has two players, with rank 1 in row 0.
		waitForRows(modes, 3);
		View list = board.findViewById(R.id.recyclerview2);
		waitForRows(list, 2);
		assertEquals("Priya Rao", text(row(list, 0), R.id.name));
		assertEquals("1", text(row(list, 0), R.id.rank));
		assertEquals("Arjun Mehta", text(row(list, 1), R.id.name));
		// The own-rank card shows up on its own, after the list, with the signed-in user's rank
		// and coins.
		waitUntil("the own rank shows", () -> board.findViewById(R.id.cardview5).getVisibility() == View.VISIBLE);
		assertEquals("2", text(board, R.id.rank));
		assertEquals("310 Coins", text(board, R.id.coins));
		// Every list request so far must name sub mode 11, the first sub mode of the first mode,
		// including any repeated request.
		for (Map<String, String> request : backend.requestsTo("transactions/get_leaderboard_list.php")) {
			assertEquals("only the first sub mode is asked for", "11", request.get("id"));
		}

		// The period switch changes type to day. Choosing the second mode then asks for id 12 and
		// keeps the day period.
		board.findViewById(R.id.linear21).performClick();
		waitUntil("the day's list is asked for", () -> "day".equals(last("transactions/get_leaderboard_list.php").get("type")));
		row(modes, 1).findViewById(R.id.cardview1).performClick();
		waitUntil("the second mode's list is asked for", () -> "12".equals(last("transactions/get_leaderboard_list.php").get("id")));
		assertEquals("day", last("transactions/get_leaderboard_list.php").get("type"));
	}

	/**
	 * Returns the parameters of the newest request to path. At least one request must be recorded,
	 * because get(-1) throws otherwise.
	 */
	private Map<String, String> last(String path) {
		java.util.List<Map<String, String>> requests = backend.requestsTo(path);
		return requests.get(requests.size() - 1);
	}

	@Test
	public void supportChatLoadsSendsAndPollsForReplies() throws Exception {
		CustomerSupportActivity chat = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
		View list = chat.findViewById(R.id.rv_chat);
		waitForRows(list, 1);
		assertEquals("Hi Arjun, how can we help you today?", text(row(list, 0), R.id.tv_msg_left));

		// An empty input is dropped before any request.
		chat.findViewById(R.id.btn_send_chat).performClick();
		assertTrue("an empty message is not sent", backend.requestsTo("user/send_support_chat.php").isEmpty());
		((TextView) chat.findViewById(R.id.et_chat_input)).setText("My room id is missing");
		chat.findViewById(R.id.btn_send_chat).performClick();
		waitUntil("the message reaches the desk", () -> backend.requestsTo("user/send_support_chat.php").size() == 1);
		// The wait holds until row 1 carries the sent text with a time other than Sending...,
		// meaning the row now reflects the stored message.
		waitUntil("the sent message shows as the desk has it", () -> count(list) == 2 && text(row(list, 1), R.id.tv_msg_right).equals("My room id is missing")
				&& !text(row(list, 1), R.id.tv_time_right).equals("Sending..."));

		backend.support.reply("1", "Room ids are posted 15 minutes before start.");
		// Moving the main looper forward four seconds lets the screen's periodic poll run and
		// bring the reply in as a third row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitUntil("the poll shows the reply", () -> count(list) == 3);
		assertEquals("Room ids are posted 15 minutes before start.", text(row(list, 2), R.id.tv_msg_left));
	}

	@Test
	public void developerContactShowsTheDetailsAndMailsThem() throws Exception {
		DeveloperContactActivity contact = Robolectric.buildActivity(DeveloperContactActivity.class).setup().get();
		waitUntil("the developer shows", () -> text(contact, R.id.txt_dev_name).equals("Ravi Kumar"));
		assertEquals("Norvatra Studio", text(contact, R.id.txt_dev_company));
		contact.findViewById(R.id.btn_action_email).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The subject travels inside the mailto data, with its spaces encoded as %20.
		assertEquals("mailto:studio@norvatra.example?subject=Custom%20Esports%20App%20Inquiry", mail.getDataString());
	}
}
