/*
 * Builds and shows a new modal Dialog from the dialog_custom layout on each call, filling in its
 * title, message and button texts. Back and outside taps cannot cancel it, so pressing a button is
 * the only way out. The listener then learns which button was pressed.
 */
package com.app.opperaprovider.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.opperaprovider.R;

/**
 * Message dialog with a title, a message, a positive button and an optional negative button.
 * Either button dismisses it and then calls the listener, when one is given.
 */
public class CustomDialog {

    /**
     * OnDialogDissmiss answers the positive button and OnDialogDissmissNegative answers the
     * negative one.
     */
    public interface CallBackClickListener {
        void OnDialogDissmiss();

        void OnDialogDissmissNegative();
    }

    private Activity activity;

    public CustomDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passes a null listener, so both buttons only dismiss the dialog.
     */
    public void showCustomDialog(String title, String message, String negative, String positive, boolean showNegative) {
        showCustomDialog(title, message, negative, positive, showNegative, null);
    }

    /**
     * The negative button is shown only when showNegative is true.
     */
    public void showCustomDialog(String title, String message, String negative, String positive, boolean showNegative,
                                 final CallBackClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without this, back or an outside tap would close the dialog without any callback.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_custom);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogMessage);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnDialogNegative);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnDialogPositive);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnPositive.setText(positive);
        // The negative text is set even when the button is hidden, so its value does not matter
        // when showNegative is false.
        btnNegative.setText(negative);
        btnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog or finish the activity
                // with this one already gone.
                dialog.dismiss();
                if (listener != null) {
                    listener.OnDialogDissmiss();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.OnDialogDissmissNegative();
                }
            }
        });
        dialog.show();
    }
}
