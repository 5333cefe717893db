/*
 * Hosts the Unity player and keeps a wired-headset-plug receiver registered for the activity's
 * whole life. onCreate lets the Unity base create the player first, then registers a new
 * HeadsetStateReceiver for ACTION_HEADSET_PLUG. onDestroy unregisters that same instance before
 * the base tears down.
 */
package com.prinonor.milesfromtomorrowlandmissions_goo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * Unity host activity that also listens for wired headset plug events.
 */
public class CustomNativeActivity extends UnityPlayerNativeActivity
{
    /**
     * Kept so onDestroy unregisters the exact instance that onCreate registered.
     */
    private HeadsetStateReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("Custom", "Main Activity Created");

        super.onCreate(savedInstanceState);
        // Registers the receiver for wired headset plug events.
        Log.d("Custom", "Google App");
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        receiver = new HeadsetStateReceiver();
        // The receiver ignores every broadcast until UnityBridge.init sets
        // HeadsetStateReceiver.isActive.
        registerReceiver(receiver, receiverFilter);
    }
    // Unregistered here, so a finished or recreated activity leaves no receiver behind.
    @Override
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
