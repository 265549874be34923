/*
 * Base for the screen tests. Before each test it makes sure StubServer is running and blocks
 * binding to the ad-id service. The static helpers pump the main looper while the app's AsyncTasks
 * run on real threads. waitFor polls until a condition holds and fails after about five seconds.
 * settle instead runs a fixed number of rounds for work that has no visible end condition. start,
 * follow, text and texts build activities from intents and read what they show.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the stand-in server is up, and the app's screens run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.ensure();
        // A bind to this action is refused under Robolectric, so the app's ad-id lookup cannot
        // hang or fail the test.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 25 ms sleep give roughly a five-second limit before the AssertionError.
        for (int i = 0; i < 200; i++) {
            // Idling before each check runs the results that the background threads have posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets the tasks in flight finish. */
    public static void settle() throws Exception {
        // A fixed 12 × 50 ms = 600 ms of idling and sleeping. The final idle runs whatever was
        // posted during the last sleep.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before settle lets its startup tasks finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the given one started last, built from its intent. */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        // The target class is read from the intent's component, so only explicit intents can be
        // followed.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        // A GONE or INVISIBLE view adds nothing, and neither do its children. A visible TextView
        // with empty text still adds a bare newline, as in the cart rows' "\n\n".
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
