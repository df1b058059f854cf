/*
 * Finds the launcher activity from the package manager's launch intent, builds it through setup,
 * then walks the view tree under the content root depth first. A view that is visible and has an
 * id is printed with its id's entry name, and a TextView with its text as well; a visible view
 * without an id is not printed, but its children are still walked. A view that is not visible
 * hides its whole subtree.
 */
package com.obtanix.coloringunicorns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the launcher activity in Robolectric as a device would and prints each shown
 * view's id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(main, launch).setup().get().findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId())
                    + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        }
        // The visibility check in the loop condition stops the walk at any hidden group.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
