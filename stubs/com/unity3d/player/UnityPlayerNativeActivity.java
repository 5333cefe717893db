// Stand-in for Unity's host activity, which cannot be had here. It only creates the player, which makes
// this activity UnityPlayer.currentActivity; it forwards nothing to the player by itself.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this stub sets no view for the player.
        mUnityPlayer = new UnityPlayer(this);
    }
}
