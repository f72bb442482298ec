/*
 * Builds a configurable alert dialog whose texts and optional custom layout travel in the fragment
 * arguments, so they survive when the fragment is recreated. Events go to the target fragment set
 * in newInstance rather than to a stored field. Buttons are wired only in the show callback,
 * because AlertDialog gives out its buttons once it is shown. The listener receives onDialogReady
 * after the buttons are wired.
 */
package com.movie.downloader.yu.torrent.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * An AlertDialog in a DialogFragment. The listener fragment, when it implements them, hears
 * OnDialogShowListener once the dialog is shown and OnButtonClickListener for each button, which
 * also closes the dialog.
 */
public class BaseAlertDialog extends DialogFragment {

    public interface OnDialogShowListener {
        void onDialogReady(AlertDialog dialog);
    }

    public interface OnButtonClickListener {
        void onPositiveClicked(View view);

        void onNegativeClicked(View view);

        void onNeutralClicked(View view);
    }

    public static BaseAlertDialog newInstance(String title, String message, int layout,
                                              String positiveText, String negativeText,
                                              String neutralText, Fragment listener) {
        BaseAlertDialog dialog = new BaseAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("layout", layout);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        args.putString("neutral", neutralText);
        dialog.setArguments(args);
        // The listener is kept as the target fragment, which the fragment manager restores along
        // with this dialog.
        dialog.setTargetFragment(listener, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), null)
                .setNegativeButton(args.getString("negative"), null)
                .setNeutralButton(args.getString("neutral"), null);
        // 0 means no custom layout; any other value is inflated as the dialog's content view.
        if (args.getInt("layout") != 0) {
            builder.setView(args.getInt("layout"));
        }
        final AlertDialog dialog = builder.create();
        final Fragment listener = getTargetFragment();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The listener may implement either interface, both or neither; a null target
                // fails both instanceof checks, and the dialog then only shows.
                if (listener instanceof OnButtonClickListener) {
                    final OnButtonClickListener buttons = (OnButtonClickListener) listener;
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_POSITIVE), buttons, DialogInterface.BUTTON_POSITIVE);
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), buttons, DialogInterface.BUTTON_NEGATIVE);
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), buttons, DialogInterface.BUTTON_NEUTRAL);
                }
                if (listener instanceof OnDialogShowListener) {
                    ((OnDialogShowListener) listener).onDialogReady(dialog);
                }
            }
        });
        return dialog;
    }

    private void setButtonListener(Button button, final OnButtonClickListener buttons, final int which) {
        // A null button is skipped instead of failing.
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (which == DialogInterface.BUTTON_POSITIVE) buttons.onPositiveClicked(v);
                else if (which == DialogInterface.BUTTON_NEGATIVE) buttons.onNegativeClicked(v);
                else buttons.onNeutralClicked(v);
                // Dismissing after the callback lets the listener handle the click while the
                // dialog is still open; each press calls exactly one callback and then closes the
                // dialog.
                dismiss();
            }
        });
    }
}
