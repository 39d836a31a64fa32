/*
 * Starts the app the way a launcher would in Robolectric. It checks that the manifest's launch
 * intent names MainActivity, then clicks both buttons. Each click's started intent is taken off
 * Robolectric's queue in turn, so each assertion sees the intent from the click just before it.
 */
package com.dorlaza.picturepuzzlelondon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.weldevel.comnet.puzle.SlidePuzzleActivity;

/** Starts the app the way the launcher does, then presses Start and Options. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainScreenWhoseButtonsOpenPuzzleAndOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so this checks the
        // manifest and not only the class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built from the class name in the intent, so the test follows the
        // launcher's own path.
        Class<? extends Activity> named = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(named, launch).setup().get();

        main.findViewById(R.id.startbtn).performClick();
        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // removes the one it returns.
        assertEquals(SlidePuzzleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.optionsbtn).performClick();
        assertEquals(OptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
