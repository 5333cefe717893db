/*
 * Hosts the Unity player as the app's native activity and listens for wired headset plug
 * broadcasts while the activity lives. onCreate registers one HeadsetStateReceiver and onDestroy
 * unregisters that same instance. Configuration and focus changes reach the inherited Unity player
 * only after the platform has handled them.
 */
package com.prinonor.milesfromtomorrowlandmissions_ama;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

public class CustomNativeActivity extends UnityPlayerNativeActivity
{
    /**
     * Kept in a field so onDestroy unregisters exactly the instance that onCreate registered.
     */
    private HeadsetStateReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("Custom", "Main Activity Created");

        super.onCreate(savedInstanceState);
        // Registers the receiver for wired headset plug events.
        Log.d("Custom", "Amazon App");
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        receiver = new HeadsetStateReceiver();
        registerReceiver(receiver, receiverFilter);
    }
    // Unregistered here, so a finished or recreated activity leaves no receiver behind.
    @Override
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Public hooks that pause or resume the inherited player directly, apart from the activity's
     * own lifecycle calls.
     */
    public void pauseUnityPlayer()
    {
        this.mUnityPlayer.pause();
    }
    public void resumeUnityPlayer()
    {
        this.mUnityPlayer.resume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("Custom", "Amazon App onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        // The platform update runs first, then the Unity player gets the same configuration.
        this.mUnityPlayer.configurationChanged(newConfig);
    }
    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
