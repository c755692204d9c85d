/*
 * Checks the maintenance, update and blocked screens. Between builds of the same Activity, the
 * tests change backend settings or canned answers, then read texts, toasts and started intents.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J3 maintenance, J4 update, J5 blocked. */
public class AppScreensTest extends ScreenTestBase {

	@Test
	public void maintenanceShowsTheMessageAndReopensTheAppWhenLive() throws Exception {
		backend.settingsPut("is_app_live", false);
		MaintenanceActivity closed = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
		// With the app closed, the screen fills in the opening time and message and starts
		// nothing.
		waitUntil("the opening time shows", () -> text(closed, R.id.textview73).equals("10:00 AM"));
		assertEquals("Servers are being upgraded for the new season.", text(closed, R.id.txt_desc));
		assertTrue(shadowOf(app).getNextStartedActivity() == null);

		backend.settingsPut("is_app_live", true);
		MaintenanceActivity live = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
		// Once the app is live, the same screen hands over to MainActivity and finishes.
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertTrue(live.isFinishing());

		backend.answer("maintenance_check.php", "{\"status\":\"success\",\"is_app_live\":null,\"maintenance_msg\":null,\"open_time\":null}");
		MaintenanceActivity unset = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
		// This is the third maintenance screen of the test, so a third recorded check means the
		// null answer has arrived. The short idle lets its handling finish before the layout is
		// checked as unchanged.
		waitUntil("the check is answered", () -> backend.requestsTo("maintenance_check.php").size() == 3);
		idleFor(200);
		assertTrue("the screen stays as laid out", !unset.isFinishing() && text(unset, R.id.textview73).isEmpty());
	}

	@Test
	public void updateShowsTheVersionAndDownloadOpensItsUrl() throws Exception {
		Intent intent = new Intent(app, UpdateActivity.class).putExtra("version", "0.9");
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		waitUntil("the version shows", () -> text(update, R.id.textview12).equals("Version 1.0 is ready to install"));
		assertEquals("Faster match lists and a new leaderboard.", text(update, R.id.changelog_text));
		// The installed version from the intent extra is sent as the version parameter.
		assertEquals("0.9", backend.requestsTo("check_update.php").get(0).get("version"));

		update.findViewById(R.id.textview15).performClick();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/downloads/esports-latest.apk", download.getDataString());

		// An empty update_url makes the download button show a toast instead of starting anything.
		backend.settingsPut("update_url", "");
		UpdateActivity noLink = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		waitUntil("the version shows", () -> text(noLink, R.id.textview12).startsWith("Version"));
		noLink.findViewById(R.id.textview15).performClick();
		assertEquals("Download Link Not Available !!!", ShadowToast.getTextOfLatestToast());

		// A non-JSON body gets the same toast as a network failure.
		backend.answer("check_update.php", "<html>500: status unknown</html>");
		Robolectric.buildActivity(UpdateActivity.class, intent).setup();
		waitForToast("Unable to check for updates. Check Internet.");
	}

	@Test
	public void blockedScreenOpensSupportAndExits() {
		BlackActivity blocked = Robolectric.buildActivity(BlackActivity.class).setup().get();
		blocked.findViewById(R.id.btn_support).performClick();
		// Support opens CustomerSupportActivity, and exit only finishes this screen.
		assertEquals(CustomerSupportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		blocked.findViewById(R.id.btn_exit_black).performClick();
		assertTrue(blocked.isFinishing());
	}
}
