/*
 * Runs Home under Robolectric as an interactive session. run seeds a GPS fix and starts Home, then
 * loops: it prints the visible view tree and reads one command at a time, either from standard
 * input or from the commands property. Activities sit in a stack beside their controllers. After
 * every command, settle idles the main looper until work and progress dialogs end, then pushes any
 * activity the top one started or pops a finishing one, passing back its result when it was
 * started for result. find and print walk the view tree in the same order, so ID#N numbering
 * matches the printout.
 */
package elvodor.customer.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher activity Home under Robolectric against the stand-in
 * server and lets a user work it from the terminal. Commands: click LABEL|ID, type ID TEXT,
 * select ID INDEX, menu ID, wait, shot NAME, back, quit. Where several views share an id, ID#N
 * names the Nth of them (from 1, in the order that the printout lists them): click checkbox#2.
 * Commands can also come from the system property commands, separated by ';'.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Activities from bottom to top, where peek is the one on screen; the loop in run ends when
     * the stack empties.
     */
    private final Deque<Activity> stack = new ArrayDeque<Activity>();
    /**
     * Each activity's controller, kept so the activity can be paused when another starts over it
     * and resumed when that one finishes.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    /**
     * Activities started for a result, each mapped to the intent that started it; settle hands
     * their result to the activity below when they finish.
     */
    private final Map<Activity, Intent> resultFor = new HashMap<Activity, Intent>();
    /**
     * Last toast text printed, so a toast appears once rather than after every command.
     */
    private String lastToast;

    /**
     * Lets the session run as a plain Java program: JUnitCore runs the test under the Robolectric
     * runner, failures print their traces, and the exit code is 0 only on success.
     */
    public static void main(String[] args) throws Exception {
        StubServer.ensure();
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.ensure();
        Application app = RuntimeEnvironment.getApplication();
        // bindService for this action returns false under Robolectric instead of binding.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The last known GPS fix defaults to 18.5074, 73.8077; the lat and lon properties move it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(System.getProperty("lat", "18.5074")));
        here.setLongitude(Double.parseDouble(System.getProperty("lon", "73.8077")));
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        start(Robolectric.buildActivity(Home.class));
        settle();
        String script = System.getProperty("commands");
        // Exactly one source is set: the reader when no commands property is given, else the split
        // script.
        BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in)) : null;
        String[] lines = script == null ? null : script.split(";");
        int next = 0;
        while (!stack.isEmpty()) {
            print();
            System.out.print("> ");
            // With a script, the null that follows the last command ends the loop just as quit
            // does.
            String line = in != null ? in.readLine() : next < lines.length ? lines[next++].trim() : null;
            if (line == null || line.equals("quit")) break;
            System.out.println(line);
            try {
                // A failing command, such as a cast to the wrong view type, prints and the loop
                // goes on; settle still runs afterwards.
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        // Split into at most three words so that type keeps the spaces in its text: "type note
        // Ring twice" gives the id note and the text "Ring twice".
        String[] words = line.split(" ", 3);
        Activity activity = stack.peek();
        View root = root();
        switch (words[0]) {
            case "click": {
                // The key is everything after the six characters of "click ", so a label may
                // contain spaces.
                View view = find(root, line.substring(6));
                if (view == null) { System.out.println("! no such view"); return; }
                click(view);
                break;
            }
            case "type":
                ((EditText) find(root, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "select":
                ((Spinner) find(root, words[1])).setSelection(Integer.parseInt(words[2]));
                break;
            case "menu":
                // The item carries only the resource id, so onOptionsItemSelected sees a bare item
                // with that id.
                activity.onOptionsItemSelected(new RoboMenuItem(id(words[1])));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "shot": {
                // Draws the current root, which is the dialog when one shows, into a bitmap of its
                // laid-out size and saves it as NAME.png in the working directory.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                FileOutputStream out = new FileOutputStream(words[1] + ".png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                System.out.println("saved " + words[1] + ".png");
                break;
            }
            // wait does nothing itself; the settle after every command gives pending work its
            // time.
            case "wait":
                break;
            default:
                System.out.println("! commands: click LABEL|ID, type ID TEXT, select ID INDEX, menu ID, wait, shot NAME, back, quit");
        }
    }

    private void click(View view) {
        // Walks up to the first clickable ancestor, so clicking a label clicks the row or button
        // around it. A row sitting directly in an AdapterView gets an item click at its position
        // instead. The walk stops below the root, whose parent is not a View.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable() || row.hasOnClickListeners()) { row.performClick(); return; }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing on the way up took the click, so the view itself gets it.
        view.performClick();
    }

    private void start(ActivityController<? extends Activity> controller) {
        // setup takes the activity through create, start, resume and visible, so it is on screen
        // when it is pushed.
        stack.push(controller.setup().get());
        controllers.put(stack.peek(), controller);
    }

    /** Lets the AsyncTasks finish, then follows started and finished activities. */
    private void settle() throws Exception {
        // The canvas takes the decor view's full size.
        View window = stack.peek().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Loops at least 15 and at most 150 times; after 15 it goes on only while the latest
        // dialog is a showing ProgressDialog. Each turn advances the looper's clock 50 ms and
        // sleeps 100 ms of real time for background threads, so a call waits between 1.5 and 15
        // seconds.
        for (int i = 0; i < 150 && (i < 15 || ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // drawing the whole window moves animations such as the drawer's slide along (a smaller
            // canvas skips the views outside it, and the drawer with them)
            window.draw(canvas);
            Thread.sleep(100);
        }
        // A final idle runs whatever the last turn posted before the stack is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = stack.peek();
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started != null) {
            // Read beside the plain started intent; a non-null value marks the start as one for a
            // result.
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            // The class is loaded by name from the intent's component, so only explicit intents
            // can be followed.
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // The top is paused before the new activity is built, as on a device.
            controllers.get(top).pause();
            start(Robolectric.buildActivity(type, started));
            if (forResult != null) resultFor.put(stack.peek(), started);
            // The recursion settles the new top too, so a chain of starts and finishes is followed
            // before the next prompt.
            settle();
            return;
        }
        // A finishing top is popped; when it was the last activity the stack empties and run's
        // loop ends.
        if (top.isFinishing()) {
            stack.pop();
            Activity parent = stack.peek();
            if (parent != null) {
                Intent forResult = resultFor.remove(top);
                // The result code and data that the finished activity set reach the activity below
                // before it resumes.
                if (forResult != null) shadowOf(parent).receiveResult(forResult, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                controllers.get(parent).resume();
                settle();
            }
        }
    }

    /**
     * A showing dialog takes the place of the activity's window, so commands and the printout act
     * on the dialog.
     */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.peek().getWindow().getDecorView();
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and find then matches nothing because it
        // accepts only positive ids.
        return stack.peek().getResources().getIdentifier(name, "id", stack.peek().getPackageName());
    }

    /**
     * The view with the id named key (for key ID#N the Nth of them, in the order that the printout
     * lists them), else the first whose text (its first line) is key.
     */
    private View find(View root, String key) {
        // The lookahead splits only on a # followed by digits up to the end: checkbox#2 gives
        // checkbox and 2, while a#b stays whole.
        String[] idAndPosition = key.split("#(?=\\d+$)");
        // The count sits in a one-element array so the recursive walk shares a single counter that
        // it counts down; the Nth match brings it to zero.
        View found = find(root, idAndPosition[0], new int[] {idAndPosition.length > 1 ? Integer.parseInt(idAndPosition[1]) : 1}, true);
        // Without an id match, the whole key, including any #N, is compared with texts, and the
        // first match wins.
        return found != null ? found : find(root, key, new int[] {1}, false);
    }

    private View find(View view, String key, int[] position, boolean byId) {
        // A hidden view and all its children are skipped, just as in the printout.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Id matching ignores views without an id. Text matching uses only the first line, trimmed
        // and case-insensitive, so a button reading Login matches login.
        if (byId ? view.getId() > 0 && view.getId() == id(key)
                : view instanceof TextView && ((TextView) view).getText().toString().split("\n")[0].trim().equalsIgnoreCase(key)) {
            // Pre-decrement: starting from 2, the first match leaves 1 and the second returns.
            if (--position[0] == 0) return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, the same order that print uses.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, position, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print() {
        System.out.println("== " + stack.peek().getClass().getSimpleName()
                + (root() != stack.peek().getWindow().getDecorView() ? " (dialog)" : ""));
        print(root(), "");
        String toast = ShadowToast.getTextOfLatestToast();
        // Only a changed toast text is printed, so the same text twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() > 0 ? nameOf(view.getId()) : null;
        if (view instanceof TextView) {
            // A TextView prints with its id name in brackets when it has one, and the line is
            // marked (edit) for fields and (checked) for checked buttons.
            System.out.println(indent + (name != null ? "[" + name + "] " : "") + ((TextView) view).getText()
                    + (view instanceof EditText ? " (edit)" : "")
                    + (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : ""));
        } else if (name != null && (view.isClickable() || view instanceof Spinner)) {
            System.out.println(indent + "[" + name + "] " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            // Each level adds one space of indentation to show the nesting.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + " ");
        }
    }

    private String nameOf(int id) {
        try {
            // getResourceEntryName throws for an id with no resource entry; null then makes print
            // leave the name out.
            return stack.peek().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }
}
