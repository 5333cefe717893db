/*
 * Holds the reflection helpers the tests share, plus a runner for trying a flavor by hand: main
 * hands the flavor over in a system property and runs run under JUnit. run starts the activity and
 * the bridge, then takes one command per input line. type, tap and back act on the open dialog;
 * plug, rotate and focus act on the activity; any other word is called as a method name. After
 * each line it drains the main looper and prints any newly shown dialog and any started activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, for a try by hand: runs one flavor under Robolectric, which stands in for the phone,
 * and takes Unity's and the player's part from standard input, a line at a time (see the README).
 * Started by {@code mvn -q test-compile exec:java -Dexec.args=FLAVOR}; surefire's patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) {
        // Handed over as a system property, since Robolectric's sandbox loads its own copy of this class.
        System.setProperty("flavor", args.length > 0 ? args[0] : "ama");
        // Runs this class's only @Test, run, under the RobolectricTestRunner named in @RunWith.
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a thread behind that would keep exec:java waiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The class of that name in the flavor's package, "ama" or "goo". */
    static Class<?> flavorClass(String flavor, String name) throws ClassNotFoundException {
        // For flavor "goo" and name "UnityBridge" this loads
        // com.prinonor.milesfromtomorrowlandmissions_goo.UnityBridge; an unknown flavor throws
        // ClassNotFoundException.
        return Class.forName("com.prinonor.milesfromtomorrowlandmissions_" + flavor + "." + name);
    }

    /** Starts the flavor's activity, as Android does. */
    static ActivityController<? extends Activity> start(String flavor) throws ClassNotFoundException {
        // setup drives the activity through create, start, postCreate, resume and visible, so it
        // is resumed and shown on return; asSubclass throws if the class is not an Activity.
        return Robolectric.buildActivity(flavorClass(flavor, "CustomNativeActivity").asSubclass(Activity.class)).setup();
    }

    /** Creates the flavor's bridge by its class name, as Unity's scripts do. */
    static Object createBridge(String flavor) throws ReflectiveOperationException {
        return flavorClass(flavor, "UnityBridge").getConstructor().newInstance();
    }

    /** Calls a public method by name, as Unity's AndroidJavaObject.Call does. */
    static void call(Object target, String name, String argument) throws ReflectiveOperationException {
        // A null argument selects the public no-argument method and any other value selects the
        // one taking a single String; if no method has that shape, NoSuchMethodException is
        // thrown, which run relies on.
        if (argument == null) {
            target.getClass().getMethod(name).invoke(target);
        } else {
            target.getClass().getMethod(name, String.class).invoke(target, argument);
        }
    }

    /** The dialog's buttons that show. */
    static List<Button> buttons(AlertDialog dialog) {
        List<Button> buttons = new ArrayList<>();
        // Only the positive and negative buttons are checked, so a neutral button is never listed
        // or tappable.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // AlertDialog hides a button that was given no text, so this leaves out the buttons
            // the dialog never set.
            if (dialog.getButton(which).getVisibility() == View.VISIBLE) {
                buttons.add(dialog.getButton(which));
            }
        }
        return buttons;
    }

    static Button button(AlertDialog dialog, String label) {
        for (Button button : buttons(dialog)) {
            if (button.getText().toString().equals(label)) {
                return button;
            }
        }
        throw new IllegalArgumentException("the dialog has no button " + label);
    }

    static Intent headsetPlug(int state, int microphone) {
        // state 1 means plugged in and 0 unplugged; microphone 1 means the headset has a
        // microphone.
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", microphone);
    }

    /** Turns the activity to the other orientation, as Android does for a change that it declares it handles. */
    static void rotate(Activity activity) {
        // A copy, so the activity's resources keep their configuration and only the handler sees
        // the new orientation.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // The handler is called directly, with no recreation; portrait gives landscape, while
        // landscape or undefined gives portrait.
        activity.onConfigurationChanged(config);
    }

    @Test
    public void run() throws Exception {
        // Sends every log line, the player's included, to standard output, which is how the user
        // sees what reached Unity.
        ShadowLog.stream = System.out;
        String flavor = System.getProperty("flavor");
        ActivityController<? extends Activity> controller = start(flavor);
        Activity activity = controller.get();
        Object bridge = createBridge(flavor);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        AlertDialog shown = null;
        for (String line; (line = input.readLine()) != null; ) {
            // Splits at the first space only, so "plug 1 0" gives the command "plug" and the
            // argument "1 0"; a line with no space gives a null argument.
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : null;
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            try {
                // Checked first, so these commands are reported as not done instead of acting on a
                // closed or absent dialog.
                if (words[0].matches("type|tap|back") && (dialog == null || !dialog.isShowing())) {
                    throw new IllegalStateException("no dialog is open");
                }
                switch (words[0]) {
                    case "type":
                        ((EditText) shadowOf(dialog).getView()).setText(argument);
                        break;
                    case "tap":
                        button(dialog, argument).performClick();
                        break;
                    case "back":
                        dialog.onBackPressed();
                        break;
                    case "plug":
                        // Needs two integers; a missing argument or a non-numeric value throws,
                        // and the line is reported as not done.
                        String[] extras = argument.split(" ");
                        activity.sendBroadcast(headsetPlug(Integer.parseInt(extras[0]), Integer.parseInt(extras[1])));
                        break;
                    case "rotate":
                        rotate(activity);
                        break;
                    case "focus":
                        controller.windowFocusChanged(Boolean.parseBoolean(argument));
                        break;
                    default:
                        // The bridge is tried first, and a name it lacks for the argument's shape
                        // is tried on the activity, so methods such as pauseUnityPlayer can be
                        // called too.
                        try {
                            call(bridge, words[0], argument);
                        } catch (NoSuchMethodException notOnBridge) {
                            call(activity, words[0], argument);
                        }
                }
            } catch (Exception e) {
                // Any failure, including a second NoSuchMethodException from the activity, is
                // printed, and the loop goes on with the next line.
                System.out.println("not done: " + line + " (" + e + ")");
            }
            // Runs the work this command posted, so its dialogs, clicks and log lines are done
            // before the output below.
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            // shown holds the last dialog printed, so each dialog is announced once rather than
            // after every later line.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
                for (Button button : buttons(dialog)) {
                    System.out.println("  button: " + button.getText());
                }
            }
            // getNextStartedActivity consumes the intent, so each started activity is printed
            // once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started.getComponent().getClassName());
            }
        }
    }
}
