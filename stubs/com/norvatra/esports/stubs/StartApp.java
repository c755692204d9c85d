/*
 * The start command's host: the app under Robolectric (its host here), against the backend stand-in.
 * Starts Backend on 127.0.0.1 (-Dbackend.port, else a free port), points the "Api" preference at it,
 * launches the launcher activity, follows each screen the app opens, then prints the screen it
 * reached with its texts and saves a screenshot to target/screenshots/<Screen>.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.norvatra.esports.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.norvatra.esports.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = new Backend(Integer.getInteger("backend.port", 0));
		try {
			Application app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("Api", Context.MODE_PRIVATE).edit().putString("Api", backend.url()).commit();
			shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
			System.out.println("backend stand-in at " + backend.url());
			Activity screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
			for (Intent next; (next = waitForStarted(app)) != null; ) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("screen reached: " + screen.getClass().getSimpleName());
			printTexts(screen.getWindow().getDecorView());
			View root = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
			out.getParentFile().mkdirs();
			try (FileOutputStream png = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			System.out.println("screenshot: " + out.getAbsolutePath());
		} finally {
			backend.stop();
			FirebaseApp.clearInstancesForTest();
		}
	}

	/** The next screen the app opens within five seconds, or null when it stays. */
	private static Intent waitForStarted(Application app) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(10);
		}
		return null;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  | " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
