/*
 * Runs the app headless under Robolectric from its manifest's launcher intent, drives the first
 * activity through setup, drains the main looper, then prints every non-empty visible TextView in
 * view-tree order. The database file property is set in a static block so that it is in place
 * before the Application starts reading data.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host would (README: the start command). Robolectric creates the
 * Application that the manifest names and launches the launcher activity; the Firebase stand-in
 * reads stubs/sample-database.json. The main looper then runs and the screen's text is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        // Set in a static initializer so that it exists before the runner creates the Application
        // for the test.
        System.setProperty("firebase.database.file", "stubs/sample-database.json");
    }

    @Test
    public void start() throws Exception {
        // Resolves the launcher activity from the manifest rather than naming a class, so the same
        // start is used whichever activity the manifest chooses.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during startup, such as data callbacks, before the
        // screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside
        // GONE or INVISIBLE containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
