/*
 * Runs each test once per flavor from flavors() and checks the jobs the two flavors share. These
 * are the headset receiver's registration over the activity's life, headset notices held back
 * until the bridge's init, the parental gate's arithmetic question with three tries, and the leave
 * alert. Each test acts through the bridge or a broadcast, then compares the player's logged
 * messages, in order, with the expected ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that both flavors offer, one test body run over the two. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BothFlavorsTest extends FlavorJobs {
    /**
     * Each operand is a single digit, so a title with a two-digit number fails to match and
     * answer's assertTrue fails.
     */
    private static final Pattern EQUATION = Pattern.compile("\\((\\d) x (\\d)\\) - (\\d)");

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> flavors() {
        return List.of(new Object[] {"ama"}, new Object[] {"goo"});
    }

    public BothFlavorsTest(String flavor) {
        this.flavor = flavor;
    }

    private static EditText field(AlertDialog dialog) {
        // The view set on the dialog is taken as the answer field; the cast fails if that view is
        // anything else.
        return (EditText) shadowOf(dialog).getView();
    }

    /** The answer to the equation in the dialog's title, which has the form "(a x b) - c". */
    private static int answer(AlertDialog dialog) {
        Matcher equation = EQUATION.matcher(shadowOf(dialog).getTitle());
        assertTrue(equation.matches());
        // For the title "(7 x 8) - 3" this gives 7 * 8 - 3 = 53.
        return Integer.parseInt(equation.group(1)) * Integer.parseInt(equation.group(2))
                - Integer.parseInt(equation.group(3));
    }

    private static List<Class<?>> headsetReceivers() {
        // Lists the class of every receiver registered on the application for a headset-plug
        // intent, so a second registration shows up as a duplicate entry.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG))
                .stream().map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void startRegistersTheFlavorsHeadsetReceiverAndDestroyReleasesIt() throws Exception {
        // The @Before setup already ran onCreate, so exactly one flavor receiver is expected;
        // recreate must drop the old activity's receiver and add the new one's, keeping the count
        // at one.
        List<Class<?>> one = List.of(UnityHost.flavorClass(flavor, "HeadsetStateReceiver"));
        assertEquals(one, headsetReceivers());
        controller.recreate();
        assertEquals(one, headsetReceivers());
        // Destroy is reached through pause and stop, as Android orders it; afterwards no receiver
        // may remain.
        controller.pause().stop().destroy();
        assertEquals(List.of(), headsetReceivers());
    }

    @Test
    public void headsetNoticeReachesUnityOnlyAfterInit() throws Exception {
        // As in a new process, where nothing has called init yet.
        UnityHost.flavorClass(flavor, "HeadsetStateReceiver").getField("isActive").set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(UnityHost.headsetPlug(1, 1));
        // The receiver is registered, yet this plug-in must leave nothing in the log while
        // isActive is false.
        assertEquals(List.of(), unityLog());

        UnityHost.call(bridge, "init", "key");
        // After init each broadcast gives exactly one notice, whatever its state and microphone
        // extras, so unplugging also counts as a route change.
        app.sendBroadcast(UnityHost.headsetPlug(1, 0));
        app.sendBroadcast(UnityHost.headsetPlug(0, 0));
        assertEquals(List.of("NativeInterfaceReceiver.onRouteChangeNotification()",
                "NativeInterfaceReceiver.onRouteChangeNotification()"), unityLog());
    }

    @Test
    public void parentalGateRightAnswerSucceeds() throws Exception {
        AlertDialog dialog = open("openParental");
        // "123" leaves "12" and "-5" leaves "5", so the field keeps at most two characters and
        // takes digits only.
        field(dialog).setText("123");
        assertEquals("12", field(dialog).getText().toString());
        field(dialog).setText("-5");
        assertEquals("5", field(dialog).getText().toString());

        field(dialog).setText(String.valueOf(answer(dialog)));
        tap(dialog, "Submit");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("NativeInterfaceReceiver.onParentalSuccess()"), unityLog());
    }

    @Test
    public void parentalGateFailsOnTheThirdWrongAnswer() throws Exception {
        AlertDialog dialog = open("openParental");
        // Each of the first two wrong answers closes the dialog and opens a new one, whose title
        // must again parse as an equation; nothing reaches Unity yet.
        for (int tries = 1; tries <= 2; tries++) {
            // The first answer is left empty, which counts as a wrong one.
            field(dialog).setText(tries == 1 ? "" : String.valueOf(answer(dialog) + 1));
            tap(dialog, "Submit");
            AlertDialog next = openDialog();
            assertNotSame(dialog, next);
            assertFalse(dialog.isShowing());
            answer(next);
            dialog = next;
        }
        assertEquals(List.of(), unityLog());

        // answer + 1 is always wrong, so this third try must close the dialog and log exactly one
        // failure.
        field(dialog).setText(String.valueOf(answer(dialog) + 1));
        tap(dialog, "Submit");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("NativeInterfaceReceiver.onParentalFail()"), unityLog());
    }

    @Test
    public void parentalGateCancelAndBackFail() throws Exception {
        // Cancel and the back key each count as a failure of their own dialog.
        tap(open("openParental"), "Cancel");
        open("openParental").onBackPressed();
        assertEquals(List.of("NativeInterfaceReceiver.onParentalFail()",
                "NativeInterfaceReceiver.onParentalFail()"), unityLog());
    }

    @Test
    public void leaveAlertYesLeavesAndNoOrBackStays() throws Exception {
        tap(open("openLeaveAlert"), "Yes");
        assertEquals(List.of("NativeInterfaceReceiver.onLeavingYes()"), unityLog());
        tap(open("openLeaveAlert"), "No");
        open("openLeaveAlert").onBackPressed();
        assertEquals(List.of("NativeInterfaceReceiver.onLeavingYes()", "NativeInterfaceReceiver.onLeavingNo()",
                "NativeInterfaceReceiver.onLeavingNo()"), unityLog());
    }
}
