/*
 * Drives the app's push and link entry points under Robolectric and checks where each one lands.
 * The first test feeds a data message to FCMService, then inspects the posted notification and the
 * intent its tap would send, and finally hands the service a new token. The second test builds a
 * fresh MainActivity for each delivery through deliver and reads the next activity the app
 * started. Both tests rely on ScreenTestBase for the local backend, the "Api" preferences and
 * sign-in.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** J28 push notification, J29 links and notification taps. */
public class NotificationTest extends ScreenTestBase {

	@Test
	public void aDataMessagePostsANotificationThatOpensTheAppWithItsData() throws Exception {
		// setupService runs the service's creation lifecycle, so onMessageReceived reaches a
		// created service, as it would when the system delivers a message.
		FCMService service = Robolectric.setupService(FCMService.class);
		Bundle message = new Bundle();
		message.putString("title", "Room is live");
		message.putString("body", "Squad Scrim #102 starts now");
		message.putString("action", "OPEN_ROOM");
		message.putString("match_id", "102");
		// The bundle becomes the message's data, and the assertions below expect the service to
		// copy action and match_id onto the tap intent.
		service.onMessageReceived(new RemoteMessage(message));

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Posting may finish on the main looper, so the test polls instead of reading the list at
		// once, and it requires exactly one notification.
		waitUntil("the notification is posted", () -> notifications.getAllNotifications().size() == 1);
		Notification posted = notifications.getAllNotifications().get(0);
		assertEquals("fcm_channel", posted.getChannelId());
		assertEquals("Room is live", posted.extras.getString(Notification.EXTRA_TITLE));
		// getSavedIntent exposes the Intent wrapped by the PendingIntent, so the tap target and
		// its extras are checked without firing the tap.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("OPEN_ROOM", tap.getStringExtra("action"));
		assertEquals("102", tap.getStringExtra("match_id"));

		// The token arrives outside any message, and the assertion shows that it is stored under
		// notification_id in the "Api" preferences.
		service.onNewToken("token-123");
		assertEquals("token-123", api.getString("notification_id", ""));
	}

	/** The running MainActivity, waiting on its permission request, gets a new intent as a tap or link delivers it. */
	private Intent deliver(Intent intent) {
		// Each call builds a new activity, so deliveries stay independent. setup runs create,
		// start and resume before newIntent, so the routing runs on a screen that is already
		// running.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.newIntent(intent);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void linksAndNotificationTapsOpenTheirScreens() throws Exception {
		// Signing in first matters, because the last step clears session_id and expects the same
		// wallet link to land on LoginActivity instead.
		signIn("1");
		// The link's code parameter is expected back under the team_code extra, and its id under
		// id.
		Intent match = deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("tournaments://match?id=101&code=PRI103")));
		assertEquals(MatchInfoActivity.class.getName(), match.getComponent().getClassName());
		assertEquals("101", match.getStringExtra("id"));
		assertEquals("PRI103", match.getStringExtra("team_code"));

		assertEquals(WalletActivity.class.getName(), deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("tournaments://wallet"))).getComponent().getClassName());

		Intent tap = new Intent(app, MainActivity.class).putExtra("action", "OPEN_WALLET");
		assertEquals(WalletActivity.class.getName(), deliver(tap).getComponent().getClassName());

		Intent room = deliver(new Intent(app, MainActivity.class).putExtra("action", "OPEN_ROOM").putExtra("match_id", "102"));
		assertEquals(MatchInfoActivity.class.getName(), room.getComponent().getClassName());
		assertTrue(room.getBooleanExtra("show_room", false));

		Intent developer = new Intent(app, MainActivity.class).putExtra("action", "DeveloperContactActivity");
		assertEquals(DeveloperContactActivity.class.getName(), deliver(developer).getComponent().getClassName());

		// mode_id is set before the OPEN_MATCHES tap, and the started intent then builds
		// MatchesActivity, so the list shown depends on both the preference and the extra.
		api.edit().putString("mode_id", "11").commit();
		Intent mode = deliver(new Intent(app, MainActivity.class).putExtra("action", "OPEN_MATCHES").putExtra("id", "12"));
		MatchesActivity matches = Robolectric.buildActivity(MatchesActivity.class, mode).setup().get();
		assertEquals("Solo Clash #105", text(row(tabList(matches, "UpcomingFragmentActivity"), 0), R.id.name));

		Intent custom = new Intent(app, MainActivity.class).putExtra("action", "CUSTOM");
		assertEquals(WalletActivity.class.getName(), deliver(new Intent(custom).putExtra("screen", "WalletActivity")).getComponent().getClassName());
		// custom is changed in place here; the earlier copy made with new Intent(custom) kept the
		// first screen extra off it. A screen name other than WalletActivity is expected to open
		// HomeActivity.
		assertEquals("no other screen is opened by name", HomeActivity.class.getName(), deliver(custom.putExtra("screen", "BlackActivity")).getComponent().getClassName());

		// An empty session_id counts as signed out, per the assertion below.
		api.edit().putString("session_id", "").commit();
		assertEquals(LoginActivity.class.getName(), deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("tournaments://wallet"))).getComponent().getClassName());
	}
}
