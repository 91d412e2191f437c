/*
 * Starts whichever activity the manifest registers for the launcher intent, follows the first
 * intent it hands off into a second activity, and prints a text outline of that second screen to
 * standard output. It asserts nothing; the printed lines are meant to be read.
 */
package com.ixdeNo.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdeNo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start here: the manifest's launcher activity under Robolectric, against the backend
 * stand-in, followed to the screen it opens; prints what that screen shows. Run it with the
 * README's start command (it is not part of the test run).
 */
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        // Limiting the intent to this package keeps resolveActivity to the app's own launcher
        // entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when no launcher activity is declared, and the next line
        // would then throw a NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // setClassName makes the intent explicit before buildActivity receives it.
        main.setClassName(context, launcher.activityInfo.name);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();
        System.out.println("Started " + first.getClass().getName());
        Intent next = nextStarted(first);
        // The second screen is built from the handed-off intent, so it sees the extras the first
        // activity put there.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Reached " + screen.getClass().getName() + " (" + screen.getTitle() + "), showing:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first and skips a hidden view together with its whole subtree. The
     * indent never grows, so the output is a flat list.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView subclass, so it is tested first; that way fields are printed by
        // their hint rather than their typed text.
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
