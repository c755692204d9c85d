/*
 * Exercises the home shell and its five fragment pages, plus the referral history screen, with uid
 * 1 signed in. home builds the shell, optionally opening on a tab named by the tab extra. page
 * waits until the wanted fragment exists and has a view before its widgets are read. Several tests
 * swap a backend answer for nulls, errors or failures and rebuild the screen, to check the
 * defaults and that nothing breaks once a page is gone. started consumes the next started intent,
 * so each click's target is read in order.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 home shell, J10 home page, J11 notices, J12 earn, J13 refer, J14 referral history, J15 profile. */
public class HomeTest extends ScreenTestBase {

	@Before
	public void signInArjun() {
		signIn("1");
	}

	private HomeActivity home(String tab) {
		Intent intent = new Intent(app, HomeActivity.class);
		if (tab != null) intent.putExtra("tab", tab);
		// visible() makes the Activity visible as well as created and resumed, so clicks and back
		// presses act on a shown window.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
	}

	/** The view of one of the home's pages, once its fragment is created. */
	private <T extends Fragment> View page(HomeActivity home, Class<T> type) throws InterruptedException {
		// A one-element array lets the lambda store the match. If several fragments match, the
		// last one in the list wins.
		Fragment[] found = new Fragment[1];
		waitUntil(type.getSimpleName() + " is created", () -> {
			for (Fragment fragment : home.getSupportFragmentManager().getFragments()) if (type.isInstance(fragment)) found[0] = fragment;
			// A fragment can be listed before its view exists, so both must be present.
			return found[0] != null && found[0].getView() != null;
		});
		return found[0].getView();
	}

	private Intent started() {
		// Returns null when nothing was started since the last read; the earn test relies on this.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeShellHasFivePagesSwitchedByTheBarTheTabExtraAndBack() {
		HomeActivity home = home(null);
		ViewPager pager = home.findViewById(R.id.viewpager1);
		assertEquals(5, pager.getAdapter().getCount());
		// Without a tab extra, the shell opens on page 2 of 0 to 4.
		assertEquals(2, pager.getCurrentItem());
		// The bottom bar is the pager's next sibling. linear7 selects page 0 and linear13 selects
		// page 4.
		View bar = ((ViewGroup) pager.getParent()).getChildAt(1);
		bar.findViewById(R.id.linear7).performClick();
		assertEquals(0, pager.getCurrentItem());
		bar.findViewById(R.id.linear13).performClick();
		assertEquals(4, pager.getCurrentItem());

		// Back from any other page returns to page 2. Back on page 2 opens the exit sheet, and its
		// confirm finishes the shell.
		home.onBackPressed();
		assertEquals("back leads to the home page first", 2, pager.getCurrentItem());
		home.onBackPressed();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.btn_confirm_exit).performClick();
		assertTrue(home.isFinishing());

		// The tab extra picks the start page: refer opens page 1 and notice opens page 3.
		assertEquals(1, ((ViewPager) home("refer").findViewById(R.id.viewpager1)).getCurrentItem());
		assertEquals(3, ((ViewPager) home("notice").findViewById(R.id.viewpager1)).getCurrentItem());
	}

	@Test
	public void homePageShowsBalanceContentAndOpensAGameMode() throws Exception {
		View page = page(home(null), HomeViewFragmentActivity.class);
		// The balance for uid 1 is 490, and the page must also show two game modes, both pagers
		// and three home buttons.
		waitUntil("the balance shows", () -> text(page, R.id.textview3).equals("490"));
		View modes = page.findViewById(R.id.recyclerview1);
		waitUntil("the game modes show", () -> modes.getVisibility() == View.VISIBLE && count(modes) == 2);
		waitUntil("the announcements show", () -> page.findViewById(R.id.viewpager1).getVisibility() == View.VISIBLE);
		waitUntil("the slider shows", () -> page.findViewById(R.id.viewpager2).getVisibility() == View.VISIBLE);
		waitUntil("the home buttons show", () -> count(page.findViewById(R.id.recyclerview2)) == 3);

		// The second mode only shows a toast, while the first opens GamesActivity with its id and
		// name as extras.
		row(modes, 1).findViewById(R.id.cardview1).performClick();
		assertEquals("Clash Arena tournaments are coming soon", ShadowToast.getTextOfLatestToast());
		row(modes, 0).findViewById(R.id.cardview1).performClick();
		Intent games = started();
		assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
		assertEquals("1", games.getStringExtra("id"));
		assertEquals("Battle Royale", games.getStringExtra("name"));

		// The support icon opens a choice sheet, and its direct-chat entry opens the chat screen.
		page.findViewById(R.id.imageview4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_direct_chat).performClick();
		assertEquals(CustomerSupportActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aHomePageLeftBeforeItsSettingsFailStaysQuiet() throws Exception {
		// Both settings requests fail. The shell is built, its home page is waited for, and the
		// shell is destroyed, all while holding backend's lock. The test then waits until the
		// failed request is recorded.
		backend.fail("app_setting/announcement_version.php");
		backend.fail("app_setting/slider_version.php");
		synchronized (backend) {
			org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			page(home.get(), HomeViewFragmentActivity.class);
			home.pause().stop().destroy();
		}
		waitUntil("the settings are asked", () -> !backend.requestsTo("app_setting/slider_version.php").isEmpty());
		// Nothing is asserted after the pause; the test passes if handling the failures on a
		// destroyed page throws nothing.
		idleFor(300);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noticesListTheAnnouncementsAndTheirActionOpensItsTarget() throws Exception {
		// The second announcement loses its text, button label and action, so its row must hide
		// the button.
		java.util.Map<String, Object> second = ((java.util.List<java.util.Map<String, Object>>) backend.data.get("announcements")).get(1);
		second.keySet().removeAll(java.util.Arrays.asList("title", "description", "btn_text", "action_value"));
		View page = page(home("notice"), NoticeViewFragmentActivity.class);
		View list = page.findViewById(R.id.listview1);
		waitUntil("the notices show", () -> list instanceof android.widget.ListView && ((android.widget.ListView) list).getAdapter() != null && count(list) == 2);
		View first = row(list, 0);
		assertEquals("Season 5 scrims start Friday", text(first, R.id.title));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.button).getVisibility());
		first.findViewById(R.id.button).performClick();
		assertEquals(WalletActivity.class.getName(), started().getComponent().getClassName());
		// Row 0's view is handed back as convertView for position 1. The adapter must therefore
		// clear the title and hide the button rather than keep row 0's values.
		View recycled = ((android.widget.ListView) list).getAdapter().getView(1, first, (ViewGroup) list);
		assertEquals("a reused row drops the text it showed", "", text(recycled, R.id.title));
		assertEquals(View.GONE, recycled.findViewById(R.id.button).getVisibility());

		// With an error status for announcements, rebuilding on the notice tab makes both the
		// notice page and the home page ask again, hence asked + 2.
		backend.answer("home_data/get_announcement.php", "{\"status\":\"error\",\"message\":\"invalid uid\"}");
		int asked = backend.requestsTo("home_data/get_announcement.php").size();
		page(home("notice"), NoticeViewFragmentActivity.class);
		waitUntil("the notice and home pages ask again", () -> backend.requestsTo("home_data/get_announcement.php").size() >= asked + 2);
		idleFor(200);
	}

	@Test
	public void earnListsTheCampaignsAndTheirActionOpensItsTarget() throws Exception {
		View page = page(home("earn"), EarnViewFragmentActivity.class);
		View list = page.findViewById(R.id.listview1);
		waitUntil("the campaigns show", () -> ((android.widget.ListView) list).getAdapter() != null && count(list) == 2);
		View first = row(list, 0);
		assertEquals("Invite 5 friends, get 50 coins", text(first, R.id.textview3));
		// The first campaign opens the referral history screen, and the second opens its URL as
		// intent data.
		first.findViewById(R.id.cardview5).performClick();
		assertEquals(ReferralHistoryActivity.class.getName(), started().getComponent().getClassName());
		row(list, 1).findViewById(R.id.cardview5).performClick();
		assertEquals("https://social.norvatra.example/esports", started().getDataString());

		// A campaign whose action_value is null starts nothing, so started() returns null.
		backend.answer("campaigns/get_campaigns.php", "[{\"id\":\"3\",\"title\":\"Coming soon\",\"action_type\":\"app\",\"action_value\":null}]");
		View soon = page(home("earn"), EarnViewFragmentActivity.class).findViewById(R.id.listview1);
		waitUntil("the campaign shows", () -> ((android.widget.ListView) soon).getAdapter() != null);
		row(soon, 0).findViewById(R.id.cardview5).performClick();
		assertEquals("a campaign with no action opens nothing", null, started());
	}

	@Test
	public void referShowsTheOwnCodeAndTotalsAndCopiesTheCode() throws Exception {
		View page = page(home("refer"), ReferralViewFragmentActivity.class);
		waitUntil("the code shows", () -> text(page, R.id.textview4).equals("ARJU1001"));
		// Totals for uid 1 are one referred friend and ₹ 10 earned.
		waitUntil("the totals show", () -> text(page, R.id.textview7).equals("1") && text(page, R.id.textview8).equals("₹ 10"));
		// The chip puts the code on the clipboard as the first item of the primary clip.
		page.findViewById(R.id.card_copy_chip).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ARJU1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		page.findViewById(R.id.tv_view_history_link).performClick();
		assertEquals(ReferralHistoryActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void referralHistoryListsTheReferredFriendsWithTheirRewards() throws Exception {
		ReferralHistoryActivity history = Robolectric.buildActivity(ReferralHistoryActivity.class).setup().get();
		View list = history.findViewById(R.id.listview1);
		waitUntil("the friends show", () -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		View priya = row(list, 0);
		assertEquals("Priya Rao", text(priya, R.id.textview1));
		assertEquals("+ ₹10", text(priya, R.id.textview4));

		// With every field null, the row falls back to the label Friend Joined.
		backend.answer("home_data/get_referral_history.php", "[{\"name\":null,\"date\":null,\"status\":null,\"amount\":null}]");
		View unset = Robolectric.buildActivity(ReferralHistoryActivity.class).setup().get().findViewById(R.id.listview1);
		waitUntil("the friend shows", () -> unset.getVisibility() == View.VISIBLE && count(unset) == 1);
		assertEquals("Friend Joined", text(row(unset, 0), R.id.textview1));
	}

	@Test
	public void profileShowsTheUserOpensMenuEntriesAndLogsOut() throws Exception {
		// One social link is null and the other is set.
		backend.answer("app_setting/get_social_links.php", "{\"status\":\"success\",\"whatsapp_number\":null,\"telegram_url\":\"https://t.me/norvatra_esports\"}");
		HomeActivity home = home("profile");
		View page = page(home, ProfileViewFragmentActivity.class);
		waitUntil("the name shows", () -> text(page, R.id.textview4).equals("Arjun Mehta"));
		assertEquals("arjun@player.example", text(page, R.id.textview5));
		assertEquals("9876500001", text(page, R.id.textview_mobile));
		waitUntil("the balances show", () -> text(page, R.id.textview3).equals("₹ 490"));
		assertEquals("₹ 150", text(page, R.id.textview10));
		assertEquals("₹ 320", text(page, R.id.textview11));

		View menu = page.findViewById(R.id.recyclerview1);
		waitUntil("the social links are answered", () -> !backend.requestsTo("app_setting/get_social_links.php").isEmpty());
		// The short idle lets the links answer be applied before the menu is used. Row 4 must
		// still open the helpdesk dialog.
		idleFor(100);
		row(menu, 4).performClick();
		assertTrue("the helpdesk opens with a link unset", ShadowDialog.getLatestDialog().isShowing());
		// Row 1 opens the match list limited to joined matches, with only_joined set to 1.
		row(menu, 1).performClick();
		Intent joined = started();
		assertEquals(MatchesActivity.class.getName(), joined.getComponent().getClassName());
		assertEquals("1", joined.getStringExtra("only_joined"));

		// The last row is logout. Confirming the AlertDialog and idling the main looper sets
		// session_id to an empty string; the default x would appear if the key were removed. It
		// then opens LoginActivity and finishes the shell.
		row(menu, count(menu) - 1).performClick();
		AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
		logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", api.getString("session_id", "x"));
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void aRefusedSessionLeavesTheHomePageEmpty() throws Exception {
		// backend does not accept this session id. The page must keep its initial balance of 0 and
		// keep the mode list hidden.
		api.edit().putString("session_id", "stale").commit();
		View page = page(home(null), HomeViewFragmentActivity.class);
		waitUntil("the user info is answered", () -> !backend.requestsTo("user/get_user_info.php").isEmpty());
		waitUntil("the game modes are answered", () -> !backend.requestsTo("home_data/get_game_modes.php").isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0", text(page, R.id.textview3));
		assertEquals(View.GONE, page.findViewById(R.id.recyclerview1).getVisibility());
	}
}
