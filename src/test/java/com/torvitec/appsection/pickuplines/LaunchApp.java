/*
 * Follows the launch path end to end: resolves the launcher activity from the package, runs it
 * until it finishes, then builds HomeActivity from the intent it started and prints the title, the
 * popular categories and whether favourites are shown. The finally block stops the server on every
 * path.
 */
package com.torvitec.appsection.pickuplines;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher would, on its first launch, with the content server
 * stand-in running, and prints what the home screen then shows. Run it with
 * mvn -q test -Dtest=LaunchApp (the build's tests leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher entry comes from the package manager, so the splash activity is never
            // named here.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("Launcher starts " + launcher.getComponent().getClassName());
            // The class is loaded by name and built with the launcher intent, as the system would
            // start it.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            // The splash finishing is taken as the sign that it has handed over to the next
            // screen.
            TestSupport.idleUntil(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // If nothing was started, the run prints why and ends without failing.
            if (next == null) {
                System.out.println("The splash screen stays open: the categories did not arrive.");
                return;
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            RecyclerView popular = (RecyclerView) home.findViewById(R.id.popularCategoryRecyclerView);
            // The printout waits until the strip has at least one row.
            TestSupport.idleUntil(() -> popular.getChildCount() > 0);
            System.out.println("Opened " + home.getClass().getSimpleName() + ": " + home.getSupportActionBar().getTitle());
            for (int i = 0; i < popular.getChildCount(); i++) {
                System.out.println("  Popular category: "
                        + ((TextView) popular.getChildAt(i).findViewById(R.id.txtCategoryName)).getText());
            }
            // Visible means at least one favourite exists; HomeActivityTest shows the wrapper
            // hidden when there are none.
            boolean favourites = home.findViewById(R.id.favouritePostWrapper).getVisibility() == View.VISIBLE;
            System.out.println("  Favourite posts: " + (favourites ? "shown" : "none yet, hidden"));
        } finally {
            server.stop(0);
        }
    }
}
