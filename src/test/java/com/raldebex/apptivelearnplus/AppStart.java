package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.content.Intent;

import com.raldebex.apptivelearnplus.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start command (README): `mvn test -Dtest=AppStart`. Not a test of the normal run (its name
 * matches none of Surefire's patterns). It does the host's part: starts the stand-in backend,
 * launches the launcher activity, runs the main looper while the app works, and follows each
 * screen the app itself opens, printing its name and texts, until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long QUIET_MILLIS = 15000;

    @Test
    public void start() throws Exception {
        Host.start();
        Activity screen = Host.open(SplashScreen.class);
        show(screen);
        while (true) {
            Intent[] next = new Intent[1];
            Host.until(() -> {
                Intent intent;
                while ((intent = Host.nextStarted()) != null) {
                    if (intent.getComponent() != null
                            && intent.getComponent().getPackageName().equals(Host.app().getPackageName())) {
                        next[0] = intent;
                        return true;
                    }
                    System.out.println("(outside the app: " + intent + ")");
                }
                return false;
            }, QUIET_MILLIS);
            if (next[0] == null) {
                break;
            }
            screen = Host.open(next[0]);
            show(screen);
        }
        List<String> dialog = Host.dialogTexts();
        if (!dialog.isEmpty()) {
            System.out.println("== dialog: " + dialog);
        }
        System.out.println("== waiting for the user on " + screen.getClass().getSimpleName());
    }

    private static void show(Activity screen) throws Exception {
        Host.run(500);
        System.out.println("== " + screen.getClass().getName());
        List<String> texts = Host.texts(screen);
        System.out.println(texts.isEmpty() ? "   (no text shown)" : "   " + String.join("\n   ", texts));
    }
}
