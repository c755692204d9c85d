/*
 * Covers startup. Launching MainActivity with permissions granted sends the licence request and
 * ends on AppStatusActivity. The status screen renders the refusal, checks again on demand and
 * copes with a server that is down. The offline panel holds the flow back until connectivity
 * returns. The application's crash handler passes worker exceptions on to the handler installed
 * before it. Everything runs against the local backend from ScreenTestBase, whose configuration
 * answer the assertions show to be not_registered.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 startup and licence gate, J2 status screen, J30 loading indicator. */
public class StartupTest extends ScreenTestBase {

	private MainActivity launch() {
		// Granting both permissions up front keeps MainActivity from waiting on a permission
		// request, so it goes straight on to the licence check.
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launchIsRefusedByTheLicenceCheckAndShowsTheStatus() throws Exception {
		MainActivity main = launch();
		Intent status = waitForStarted();
		assertEquals(AppStatusActivity.class.getName(), status.getComponent().getClassName());
		assertEquals("not_registered", status.getStringExtra("status"));
		// The launcher finishes itself once it hands over, so going back does not return to it.
		assertTrue(main.isFinishing());
		// The licence request identifies the app by its package name.
		assertEquals("com.norvatra.esports", backend.requestsTo("app_configuration/index.php").get(0).get("package_name"));
		// No dialog is recorded, so startup requests run without the loading dialog, unlike the
		// check started from the status screen later.
		assertNull("startup requests show no loading dialog", ShadowDialog.getLatestDialog());

		AppStatusActivity screen = Robolectric.buildActivity(AppStatusActivity.class, status).setup().get();
		assertEquals("STATUS: NOT REGISTERED", text(screen, R.id.txt_status_badge));
		assertEquals("Application Not Registered", text(screen, R.id.txt_title));
		assertTrue(text(screen, R.id.txt_reason_message).contains("com.norvatra.esports"));
		assertEquals("Package: com.norvatra.esports", text(screen, R.id.txt_package_info));
	}

	@Test
	public void aCrashOnAWorkerThreadIsPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		java.util.List<Throwable> passedOn = new java.util.ArrayList<>();
		// The handler is installed before app.onCreate, so the app's handler set there finds this
		// one as the previous handler, and the test sees what it forwards.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		try {
			app.onCreate();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("worker");
			});
			worker.start();
			// join makes sure the handler has run before the assertion reads the list.
			worker.join();
			assertEquals("worker", passedOn.get(0).getMessage());
		} finally {
			// Restoring the earlier handler keeps later tests from reporting into this list.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void offlineLaunchShowsThePanelAndRetryRunsTheFlow() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network is what the app reads as offline; the original value is kept so it
		// can be restored.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_offline).getVisibility());
		assertEquals("No Internet Connection", text(main, R.id.txt_offline_title));

		main.findViewById(R.id.btn_retry_network).performClick();
		assertEquals("No Internet Connection...", ShadowToast.getTextOfLatestToast());
		// While offline the retry only shows a toast and sends no request at all.
		assertTrue(backend.requests.isEmpty());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		main.findViewById(R.id.btn_retry_network).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layout_offline).getVisibility());
		// With the network back, the retry runs the full startup and ends on the same status
		// screen as a normal launch.
		assertEquals(AppStatusActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void checkAgainAsksTheServerWhileBusyAndRerendersTheRefusal() throws Exception {
		// Built with no status extra, the screen shows the pending-approval state.
		AppStatusActivity screen = Robolectric.buildActivity(AppStatusActivity.class).setup().get();
		assertEquals("STATUS: PENDING APPROVAL", text(screen, R.id.txt_status_badge));

		View button = screen.findViewById(R.id.btn_refresh);
		button.performClick();
		// Right after the click the button shows its busy state: relabelled, disabled and with the
		// spinner visible while the request is in flight.
		assertEquals("CHECKING...", text(screen, R.id.txt_btn_refresh));
		assertFalse(button.isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_refresh).getVisibility());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue("the request shows the loading dialog", loading.isShowing());
		assertTrue(loading.findViewById(R.id.tv_loading_text) != null);

		// The button is only enabled again once the answer arrives, so it serves as the wait
		// condition.
		waitUntil("the answer arrives", button::isEnabled);
		assertFalse("the loading dialog goes with the answer", loading.isShowing());
		assertEquals("CHECK STATUS AGAIN", text(screen, R.id.txt_btn_refresh));
		assertEquals("STATUS: NOT REGISTERED", text(screen, R.id.txt_status_badge));
		assertEquals("Status: NOT_REGISTERED", ShadowToast.getTextOfLatestToast());
		// Exactly one configuration request shows that the click asked only once.
		assertEquals(1, backend.requestsTo("app_configuration/index.php").size());

		screen.findViewById(R.id.btn_exit).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void checkAgainWithTheServerDownSaysSoAndAnUnreadableThemeFallsBack() throws Exception {
		// This value cannot be parsed as a colour, so the button is expected to use the fallback
		// colour asserted below.
		api.edit().putString("theme_color", "not-a-colour").commit();
		AppStatusActivity screen = Robolectric.buildActivity(AppStatusActivity.class).setup().get();
		androidx.cardview.widget.CardView button = screen.findViewById(R.id.btn_refresh);
		assertEquals(0xFFDC143C, button.getCardBackgroundColor().getDefaultColor());

		// With the backend stopped the request fails; the error toast appears and the badge keeps
		// its pending state.
		backend.stop();
		button.performClick();
		waitUntil("the failure arrives", button::isEnabled);
		assertEquals("Unable to connect to Master Server. Check Internet.", ShadowToast.getTextOfLatestToast());
		assertEquals("STATUS: PENDING APPROVAL", text(screen, R.id.txt_status_badge));
	}
}
