package com.norvatra.esports;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.google.firebase.FirebaseApp;

/**
 * SketchApplication: Application entry point that initializes Firebase, installs a
 * global crash handler and hides the navigation bar in every activity.
 */
public class SketchApplication extends Application {

    private static final String TAG = "SketchApplication";
    /**
     * Assigned at the start of onCreate, so getContext returns null until the Application has been
     * created.
     */
    private static Context mApplicationContext;

    public static Context getContext() {
        return mApplicationContext;
    }

    @Override
    public void onCreate() {
        mApplicationContext = getApplicationContext();
        super.onCreate();
        
        // Initialize Firebase core configuration safely
        try {
            // A failure is only logged and startup continues.
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            Log.e(TAG, "FirebaseApp init failed: " + e.getMessage());
        }

        // Set Global Uncaught Exception Handler that logs every crash and passes it on
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "FATAL EXCEPTION in Thread [" + thread.getName() + "]: " + (throwable != null ? throwable.getMessage() : "Unknown"), throwable);
                
                try {
                    // A crash on a background thread is passed on like a main thread crash, so
                    // the app does not go on in an inconsistent state
                    Looper mainLooper = Looper.getMainLooper();
                    // A thread with no Looper has myLooper null and counts as a background thread.
                    if (Looper.myLooper() != mainLooper) {
                        Log.w(TAG, "Background thread crash passed on.");
                    }
                } catch (Exception ignored) {}

                // If no previous handler existed, the exception is only logged.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });

        // Register Lifecycle Callbacks that hide the navigation bar whenever an activity is created, started or resumed
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                hideSystemNavigationBar(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                hideSystemNavigationBar(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                hideSystemNavigationBar(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Hides the system navigation bar, letting it reappear temporarily by swipe.
     */
    public static void hideSystemNavigationBar(final Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        try {
            final View decorView = activity.getWindow().getDecorView();
            if (decorView == null) return;

            // Posting makes the hide run after the decor view is attached.
            Runnable hideAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        // API 30 and above use WindowInsetsController. Older versions use the
                        // deprecated visibility flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            WindowInsetsController controller = activity.getWindow().getInsetsController();
                            if (controller != null) {
                                controller.hide(WindowInsets.Type.navigationBars());
                                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                            }
                        } else {
                            // OR-ing keeps flags already set, such as the light status bar flag
                            // from RegisterActivity.
                            decorView.setSystemUiVisibility(
                                    decorView.getSystemUiVisibility()
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                        }
                    } catch (Exception ignored) {}
                }
            };
            decorView.post(hideAction);
            
            // Listen for visibility changes to hide the navigation bar again shortly after it reappears
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        // A shown navigation bar is hidden again 500 ms after it appears.
                        decorView.postDelayed(hideAction, 500);
                    }
                }
            });
        } catch (Exception ignored) {}
    }
}
