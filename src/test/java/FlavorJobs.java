/*
 * Base for the flavor tests: a subclass sets flavor in its constructor, then startFlavor runs
 * before each test to start that flavor's activity and create its bridge. The helpers drain the
 * main looper before they read anything, because dialogs, clicks and the player's log lines arrive
 * through posted work. unityLog returns only the messages logged under the player's tag, in order.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.unity3d.player.UnityPlayer;

/** What the tests share: the flavor started as Android and Unity start it, and the player's side. */
abstract class FlavorJobs {
    /**
     * Must be set before startFlavor runs, or flavorClass looks for a class in a package ending
     * "_null".
     */
    String flavor;
    ActivityController<? extends Activity> controller;
    Object bridge;

    @Before
    public void startFlavor() throws Exception {
        controller = UnityHost.start(flavor);
        bridge = UnityHost.createBridge(flavor);
    }

    /** What reached the stand-in player, in order. */
    List<String> unityLog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Calls the bridge's method by name, as Unity does, and returns the dialog that it opens. */
    AlertDialog open(String method) throws Exception {
        UnityHost.call(bridge, method, null);
        return openDialog();
    }

    AlertDialog openDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest dialog is taken, so a dialog opened earlier and still showing is not
        // seen here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the dialog's button, whose click reaches its listener through the main looper. */
    void tap(AlertDialog dialog, String label) {
        UnityHost.button(dialog, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
