/*
 * Shows a two-button AlertDialog over an Activity and turns each way of closing it into one call
 * on IAlertDialogCallBack. A button click calls the matching callback method. Cancelling the
 * dialog without a button calls onCancled. Because a button click dismisses the dialog rather than
 * cancelling it, exactly one callback method runs per dialog.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Utils {

    public interface IAlertDialogCallBack {
        void onPositiveButtonClicked();

        void onNeutralButtonClicked();

        void onNegativeButtonClicked();

        void onCancled();
    }

    /**
     * Asks with a positive and a negative button; either, or cancelling, is told to the callback.
     */
    public static void showAlertDialog(Activity activity, String title, String message, String positive,
                                       String negative, final IAlertDialogCallBack callBack) {
        // The dialog is built and shown at once on the caller's thread, so call this from the main
        // thread while the activity is running. callBack is used without a null check, so it must
        // not be null, or a click throws.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onNegativeButtonClicked();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancled();
                    }
                })
                .show();
    }
}
