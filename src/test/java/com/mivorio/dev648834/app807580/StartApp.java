/*
 * Starts the app the way a phone would. It asks the package manager for the launch intent, loads
 * the class named in that intent as an AppCompatActivity, sets it up with the same intent, and
 * then prints the screen's class name, action bar title and grid size.
 */
package com.mivorio.dev648834.app807580;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: does the host's part, starting the manifest's launcher activity in
 * Robolectric as a phone would, and prints what its screen shows. Not run as a test by default.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager returns null when no launcher activity is declared, and the next
        // line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends AppCompatActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        // Child count covers only the cell views the RecyclerView has laid out, which can be fewer
        // than the items in its adapter.
        System.out.println("Grid cells: " + grid.getChildCount());
    }
}
