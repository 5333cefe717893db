/*
 * Checks, for the goo flavor, that both the storage alert's Quit button and the back key send
 * onStorageQuit to Unity, and that openReferral starts the referral store activity.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

/** The jobs that only the goo flavor offers. */
@RunWith(RobolectricTestRunner.class)
public class GooTest extends FlavorJobs {
    public GooTest() {
        flavor = "goo";
    }

    @Test
    public void storageAlertQuitAndBackSendStorageQuit() throws Exception {
        tap(open("openStorageAlert"), "Quit");
        open("openStorageAlert").onBackPressed();
        assertEquals(List.of("NativeInterfaceReceiver.onStorageQuit()", "NativeInterfaceReceiver.onStorageQuit()"),
                unityLog());
    }

    @Test
    public void referralStartsTheStoreActivity() throws Exception {
        UnityHost.call(bridge, "openReferral", null);
        // getNextStartedActivity gives null if nothing was started, so that case fails with an
        // exception rather than with the assertion.
        assertEquals(DMNReferralStoreActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
