/*
 * Gives Unity scripts native dialogs for a parental math gate, a leave confirmation and a storage
 * warning, plus a way to open the referral store activity. Each outcome goes back as a message to
 * the NativeInterfaceReceiver object. Every dialog is built on the current Unity activity's UI
 * thread after the public entry point posts to it. The gate shares its operands, expected answer
 * and attempt count through instance fields across its retries. init only enables headset
 * forwarding.
 */
package com.prinonor.milesfromtomorrowlandmissions_goo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.widget.EditText;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {

    public static final String TAG_CUSTOM = "Custom";

    //Parental Gate vars
    private int _answer, _num1, _num2, _num3, _tries;

    public UnityBridge()
    {

    }

    public void init(String key)
    {
        // Sets the static flag HeadsetStateReceiver checks, so plug events start reaching Unity.
        HeadsetStateReceiver.isActive = true;
    }

    // For running UiThread functions.
    private void _runOnUiThread(Runnable func){
        UnityPlayer.currentActivity.runOnUiThread(func);
    }

    //Parental Gate Functions
    public void openParental() {
        Log.d(TAG_CUSTOM, "openParental - Native call");
        // Reset on each opening, so every gate allows three attempts before it reports failure.
        _tries = 0;
        _showNewDialog();
    }

    private String _generateEquation(){
        _num1 = _generateIntWithMaxAndMin(9, 3);
        _num2 = _generateIntWithMaxAndMin(9, 3);
        _num3 = _generateIntWithMaxAndMin(9, 1);

        // Example: 5 x 8 - 2 gives 38. With operands from 3 to 8 and a subtrahend from 1 to 8, the
        // answer always falls between 1 and 63, so it fits the two-character input.
        _answer = (_num1 * _num2) - _num3;

        return "(" + _num1 + " x " + _num2 + ") - " + _num3;
    }
    private int _generateIntWithMaxAndMin(int max, int min){
        // Math.random() is below 1, so the result runs from min to max - 1: (9, 3) gives 3 to 8
        // and (9, 1) gives 1 to 8.
        return (int)(Math.random() * (max - min) + min);
    }
    private void _showNewDialog(){
        final Activity mActivity = UnityPlayer.currentActivity;
        _runOnUiThread(new Runnable() {
            public void run() {
                _runShowNewDialog(mActivity);
            }
        });
    }
    private void _runShowNewDialog(Activity mActivity){
        final EditText input = new EditText(mActivity);
        // Digits only and at most two of them, so non-empty text always parses; "09" becomes 9.0
        // and matches an answer of 9.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2),DigitsKeyListener.getInstance() });
        input.setKeyListener(DigitsKeyListener.getInstance());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        // Building the title also regenerates _answer, so a retry is checked against its own new
        // equation.
        alertDialogBuilder.setTitle(_generateEquation());
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                boolean success = false;
                String response = input.getText().toString();
                if (!response.isEmpty()) {
                    // The int answer is widened to float; values this small compare exactly.
                    if (_answer == Float.parseFloat(response)) {
                        UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onParentalSuccess", "");

                        dialog.dismiss();
                        success = true;
                    }
                }
                // A wrong or empty answer with _tries at 0 or 1 dismisses and shows a new
                // equation; on the third failure, cancel runs the cancel listener. dismiss is used
                // for retries because it does not run that listener, so no failure is reported for
                // them.
                if (!success){
                    if (_tries < 2) {
                        dialog.dismiss();
                        _showNewDialog();
                        _tries++;
                    } else {
                        dialog.cancel();
                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Covers the Cancel button, a back press and the final failed attempt, each sending
        // onParentalFail once.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onParentalFail", "");
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    //Leave Alert
    public void openLeaveAlert(){
        Log.d(TAG_CUSTOM, "openLeaveAlert - Native call");
        _showNewLeaveAlert();
    }
    private void _showNewLeaveAlert(){
        final Activity mActivity = UnityPlayer.currentActivity;
        _runOnUiThread(new Runnable() {
            public void run() {
                _runShowNewLeaveAlert(mActivity);
            }
        });
    }
    private void _runShowNewLeaveAlert(Activity mActivity){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        alertDialogBuilder.setTitle("You are about to leave. Continue?");
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onLeavingYes", "");

                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Runs for No and for a back press, both reported as onLeavingNo. Yes dismisses instead
        // and reports only onLeavingYes.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onLeavingNo", "");
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    //Storage Alert
    public void openStorageAlert(){
        Log.d(TAG_CUSTOM, "openStorageAlert - Native call");
        _showNewStorageAlert();
    }
    /**
     * The activity is captured on the calling thread and then used on the UI thread to build the
     * dialog.
     */
    private void _showNewStorageAlert(){
        final Activity mActivity = UnityPlayer.currentActivity;
        _runOnUiThread(new Runnable() {
            public void run() {
                _runShowNewStorageAlert(mActivity);
            }
        });
    }
    private void _runShowNewStorageAlert(Activity mActivity){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        alertDialogBuilder.setTitle("Storage is not available. Please make sure your device has enough storage to download the file.");
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Quit",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onStorageQuit", "");

                dialog.dismiss();
            }
        });
        // Quit and a back press both end in onStorageQuit. Quit dismisses rather than cancels, so
        // it does not reach this listener and send the message twice.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayer.UnitySendMessage("NativeInterfaceReceiver", "onStorageQuit", "");
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

	//Referring Store
    public void openReferral() {
        Log.d(TAG_CUSTOM, "openReferral - Native call, trying to make DMNReferralStoreActivity class");
        //starting new activity for referrals
        Intent intent = new Intent(UnityPlayer.currentActivity, DMNReferralStoreActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
