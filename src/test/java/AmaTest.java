/*
 * Checks, for the ama flavor, that the activity passes named pause and resume calls, configuration
 * changes and focus changes on to the Unity player, each read back in order from the player's log.
 */
import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.unity3d.player.UnityPlayer;

/** The jobs that only the ama flavor's activity offers. */
@RunWith(RobolectricTestRunner.class)
public class AmaTest extends FlavorJobs {
    public AmaTest() {
        flavor = "ama";
    }

    @Test
    public void pauseAndResumeReachThePlayer() throws Exception {
        // Unity's scripts call these by name on the current activity.
        UnityHost.call(UnityPlayer.currentActivity, "pauseUnityPlayer", null);
        UnityHost.call(UnityPlayer.currentActivity, "resumeUnityPlayer", null);
        assertEquals(List.of("pause()", "resume()"), unityLog());
    }

    @Test
    public void configurationAndFocusChangesReachThePlayer() {
        // Robolectric starts in portrait, so this turns to landscape.
        UnityHost.rotate(controller.get());
        controller.windowFocusChanged(false);
        assertEquals(List.of("configurationChanged(orientation " + Configuration.ORIENTATION_LANDSCAPE + ")",
                "windowFocusChanged(false)"), unityLog());
    }
}
