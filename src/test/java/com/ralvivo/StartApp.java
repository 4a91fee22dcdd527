/*
 * Builds one activity through Robolectric with full setup, drains the main looper, then prints the
 * visible text of the newest dialog that is still showing, or else of the activity's window, and
 * ends by naming any activity it launched. The activity system property chooses the class, and
 * BootActivity is the default. print walks the view tree depth first and expands list rows through
 * their adapter.
 */
package com.ralvivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvivo.activity.BootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher would (or, with -Dactivity=CLASS, that activity, as
 * `am start` would) and prints what the screen shows. A start, not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("activity", BootActivity.class.getName());
        // The generic cast checks nothing at run time, so a class that is not an Activity is
        // caught only by Robolectric. An unknown name throws ClassNotFoundException.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        // Idling runs work that setup posted to the main thread, such as a dialog shown from a
        // Runnable, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
        // Only the most recent dialog is considered; if it was already dismissed, the activity
        // window is printed instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        } else {
            print(activity.getWindow().getDecorView());
        }
        // getNextStartedActivity returns the oldest unread launch and removes it from the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("-- started next: " + next.getComponent().getClassName());
    }

    /** Prints each shown text, and every item of a list or grid as if it were scrolled through. */
    private static void print(View view) {
        // A hidden or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView matches no later branch, because it is neither an AdapterView nor a
        // ViewGroup, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is inflated fresh with no convertView, so off-screen rows print too; a
                // null adapter prints nothing.
                print(adapter.getView(i, null, (ViewGroup) view));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
