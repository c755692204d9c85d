/*
 * Shared base for the screen tests. Each test gets a fresh local backend, plus the Robolectric
 * application with its "Api" preferences pointed at that backend, and Firebase instances are
 * cleared afterwards. Helpers read list rows and text, and waitUntil drives the main looper in
 * real time until a condition holds, which is how tests let network answers land. TestBackend lets
 * a test replace one path's answer or make that path fail.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.norvatra.esports.stubs.Backend;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in on 127.0.0.1 and points the app's "Api" preference at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * A new backend is made in every startBackend, so routes and requests changed by one test do
	 * not carry over to the next.
	 */
	protected TestBackend backend;
	protected Application app;
	protected SharedPreferences api;

	@Before
	public void startBackend() throws Exception {
		backend = new TestBackend();
		app = RuntimeEnvironment.getApplication();
		api = app.getSharedPreferences("Api", Context.MODE_PRIVATE);
		// commit writes the URL synchronously, so it is in place before any activity the test
		// builds reads it.
		api.edit().putString("Api", backend.url()).commit();
	}

	@After
	public void stopBackend() {
		backend.stop();
		// Clearing the instances means the next test starts with no FirebaseApp left over from
		// this one.
		FirebaseApp.clearInstancesForTest();
	}

	/** The stand-in, where a test can make one path answer as a faulty server would. */
	protected static class TestBackend extends Backend {
		TestBackend() throws java.io.IOException {
			super(0);
		}

		void answer(String path, String body) {
			// Replaces the whole route for the path and ignores the request parameters; a later
			// call for the same path wins.
			routes.put(path, params -> body);
		}

		/** The connection closes with no answer, which the app takes as a failed request. */
		void fail(String path) {
			// Every request to this path fails until the route is replaced again.
			routes.put(path, params -> {
				throw new IllegalStateException(path + " breaks off");
			});
		}
	}

	/** Signs a stand-in user in, as LoginActivity leaves it: uid and session_id in the "Api" preferences. */
	protected void signIn(String uid) {
		// The session id comes from the backend's own user record, so the app sends the session
		// the backend holds for that uid.
		api.edit().putString("uid", uid).putString("session_id", String.valueOf(backend.find("users", "uid", uid).get("session_id"))).commit();
	}

	/** The row a list shows at a position: the one laid out, else one made and bound by its adapter. */
	@SuppressWarnings("unchecked")
	protected static View row(View list, int position) {
		// An AdapterView's adapter builds a new row with no view to recycle, so this also works
		// for positions that are off screen.
		if (list instanceof AdapterView) return ((AdapterView<?>) list).getAdapter().getView(position, null, (ViewGroup) list);
		RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
		// A RecyclerView row that is already laid out is returned as it is, so clicks on it act on
		// the live list.
		if (holder != null) return holder.itemView;
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
		// Otherwise a detached holder is created and bound, so the adapter's listeners are
		// attached, but the view is not part of the list.
		holder = adapter.onCreateViewHolder((ViewGroup) list, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder.itemView;
	}

	protected static int count(View list) {
		// A view that is neither an AdapterView nor a RecyclerView fails here with a
		// ClassCastException.
		return list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter().getCount() : ((RecyclerView) list).getAdapter().getItemCount();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive on it. */
	protected void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// The ten-second limit is wall-clock time, because answers come from a real socket on
		// other threads, not from the looper's scheduler.
		long end = System.currentTimeMillis() + 10_000;
		boolean met;
		// The condition is checked before each idle, so a condition that already holds costs no
		// looper run; the last result is kept for the assertion.
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The failure message lists backend.requests, so a timeout shows which calls the app did
		// make.
		assertTrue(what + "; requests: " + backend.requests, met);
	}

	/** Runs the main looper for a while, so that answers still on their way arrive. */
	protected void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Reusing waitUntil keeps the looper running during the wait; the condition always becomes
		// true in the end, so this never fails.
		waitUntil("time passes", () -> System.currentTimeMillis() >= end);
	}

	protected void waitForToast(String text) throws InterruptedException {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void waitForRows(View list, int rows) throws InterruptedException {
		// The null check covers a list whose adapter is only set once its data arrives.
		waitUntil(rows + " rows show", () -> ((RecyclerView) list).getAdapter() != null && count(list) == rows);
	}

	/** The match list (v2, else v1) of a MatchesActivity tab (a fragment's simple name), once it shows one match. */
	protected View tabList(MatchesActivity matches, String tab) throws InterruptedException {
		View[] list = new View[1];
		waitUntil(tab + " lists its matches", () -> {
			for (Fragment fragment : matches.getSupportFragmentManager().getFragments()) {
				if (fragment.getClass().getSimpleName().equals(tab) && fragment.getView() != null) {
					list[0] = fragment.getView().findViewById(R.id.listview2);
					// When listview2 is not visible, listview1 is used instead; if several
					// fragments match, the last one wins.
					if (list[0].getVisibility() != View.VISIBLE) list[0] = fragment.getView().findViewById(R.id.listview1);
				}
			}
			// Exactly one row is required, so a tab that shows two matches times out here.
			return list[0] != null && list[0].getVisibility() == View.VISIBLE && count(list[0]) == 1;
		});
		return list[0];
	}

	/** Waits for the next activity the app starts. */
	protected Intent waitForStarted() throws InterruptedException {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so a later call only sees a newer launch.
		waitUntil("an activity is started", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}
}
