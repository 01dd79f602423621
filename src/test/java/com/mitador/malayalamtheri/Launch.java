/*
 * Runs the app from EntryActivity under Robolectric with no assertions, following its navigation
 * chain for a person to read. Each started intent is taken off the shadow application's queue, its
 * activity is built with that same intent, the looper runs 3 s so asynchronous loads land, and the
 * screen's visible texts are printed. A newly shown dialog is printed once. The walk stops when no
 * further activity starts within 5 s. A security manager is in place only around the first launch,
 * and it is removed in finally.
 */
package com.mitador.malayalamtheri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -q test -Dtest=Launch` (optionally -Dnotif_type=… -Dnid=… -Dpackage=…) starts the
 * stand-in server, launches EntryActivity as Android would, follows every activity it starts and
 * prints each screen's activity and the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Screens.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class);
        // Each of the three extras is copied from a -D system property only when that property is
        // set, so a plain run launches with no extras.
        for (String extra : new String[]{"notif_type", "nid", "package"}) {
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        // A play_store notification ends in System.exit: report it instead of ending the run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            show(Screens.open(EntryActivity.class, intent));
        } catch (SecurityException exit) {
            System.out.println("\nEntryActivity finished and the process exits: " + exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // getLatestDialog keeps returning the same dialog across screens until another is shown,
        // so this set keeps a dialog from being printed again.
        Set<Dialog> seen = new HashSet<>();
        while (Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000)) {
            Intent next = Screens.started();
            System.out.println("\nstarted: " + next);
            // Implicit intents, such as shares or store links, are printed but cannot be built as
            // activities here.
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Activity screen = Screens.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                // The condition is never true, so this simply runs the main looper for 3 s before
                // the screen is printed.
                Screens.until(() -> false, 3000);
                show(screen);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && seen.add(dialog)) {
                    System.out.println("  dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
                }
            } catch (ClassNotFoundException e) {
                // An unknown class name fails the run instead of skipping that screen.
                throw new AssertionError(e);
            }
        }
    }

    static void show(Activity activity) {
        System.out.println("\n== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
