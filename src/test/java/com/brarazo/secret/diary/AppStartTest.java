/*
 * Robolectric starts the test Application, and the test checks its refused flag first.
 * setupActivity then runs MainActivity through create, start and resume. The test prints every
 * visible, non-empty TextView of the activity's window, then of the most recent dialog, using the
 * recursive print helper.
 */
package com.brarazo.secret.diary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.secret.diary.ui.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's Application, then the launcher activity, as Android starts the app.
 * Run alone, it prints what the screen shows (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test public void licenceCheckRefusesThisBuildAndMainActivityOpensBehindIt() {
        assertTrue("the licence check refuses this unsigned build", TestApplication.refused);
        System.out.println("Application.onCreate: licence check refused this build (SecretException)");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("MainActivity opened, titled \"" + activity.getTitle() + "\"; it shows:");
        print(activity.getWindow().getDecorView());
        // A dialog must have been shown while the activity was set up, or getLatestDialog()
        // returns null and the prints below would fail.
        assertNotNull(ShadowDialog.getLatestDialog());
        System.out.println("and over it, " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + ":");
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first. A view that is not VISIBLE is skipped along with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
