// Stand-in for the Unity engine's player, which cannot be had here. It runs no game: each call that
// reaches it is written to the log under the tag "Unity", so that a run or a test can read it.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, gameObject + "." + method + "(" + argument + ")");
    }

    public void pause() {
        Log.i(TAG, "pause()");
    }

    public void resume() {
        Log.i(TAG, "resume()");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged(orientation " + newConfig.orientation + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged(" + hasFocus + ")");
    }
}
