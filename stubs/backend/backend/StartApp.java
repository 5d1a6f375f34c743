/*
 * The start command's host (README "Start"): the part a phone and its launcher play, done under
 * Robolectric. It starts the backend stand-in with the sample rows, points the setting jb.host at
 * it, resolves the launcher activity of the manifest (MAIN / LAUNCHER) through the PackageManager
 * as the launcher icon does (the Application is created first), runs the main looper until that
 * activity starts the next screen, starts that screen and prints the texts it shows.
 * Not a test: its name does not end in Test, so `mvn test` leaves it out.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavel.main.view.MainLoadingAnimLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer server = new BackendServer("YOUR_JB_APP_ID", "YOUR_JB_KEY");
        server.load(new FileInputStream("stubs/backend/sample.json"));
        server.start(0);
        System.setProperty("jb.host", "http://127.0.0.1:" + server.getPort() + "/api");
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity launcher = start(launch);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(launcher).getNextStartedActivity();
        }
        Activity main = start(next);
        long end = System.currentTimeMillis() + 10000;
        while (loading(main.getWindow().getDecorView()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println(main.getClass().getSimpleName() + ":");
        print(main.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True while a loading view of the screen is shown (the network has not answered yet). */
    private static boolean loading(View view) {
        if (view instanceof MainLoadingAnimLayout && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
