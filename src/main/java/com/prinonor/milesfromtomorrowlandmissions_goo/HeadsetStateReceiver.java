/*
 * Turns wired headset plug broadcasts into one Unity message, but only once UnityBridge.init in
 * this package has set isActive; before that every broadcast is ignored.
 */
package com.prinonor.milesfromtomorrowlandmissions_goo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class HeadsetStateReceiver extends BroadcastReceiver {
    /**
     * Static, so the flag set through UnityBridge reaches any registered receiver instance.
     */
    public static Boolean isActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isActive){
            String action = intent.getAction();
            Log.d("Custom", "onReceive");
            if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
                int headSetState = intent.getIntExtra("state", 0);
                int hasMicrophone = intent.getIntExtra("microphone", 0);
                // Counts as unplugged only when both extras are 0 or missing; state 0 with
                // microphone 1 still logs On. Unity gets the same empty message either way.
                if (headSetState == 0 && hasMicrophone == 0) {
                    Log.d("Custom", "Wired Headset Off");
                } else {
                    Log.d("Custom", "Wired Headset On");
                }

                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onRouteChangeNotification", "");
            }
        }
    }
}
