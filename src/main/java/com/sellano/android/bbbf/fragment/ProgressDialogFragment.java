/*
 * Shows a non-cancelable ProgressDialog whose text comes either from a string resource id or from
 * a literal string stored in the fragment arguments. The instance is retained across configuration
 * changes. onDismiss records the dismissal and forwards it to an optional listener, and isShowing
 * combines that flag with the dialog's own state. show does nothing if a fragment with the same
 * tag is already in the manager.
 */
package com.sellano.android.bbbf.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.sellano.android.bbbf.R;

/**
 * Dialog fragment that shows a progress dialog.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Replaced with a new dialog on each onCreateDialog call; isShowing reads whichever one was
     * built last.
     */
    private ProgressDialog dialog;
    /**
     * Set in onDismiss and never cleared, so once a dismissal is recorded isShowing stays false
     * even if a dialog is built again.
     */
    private boolean isDismissed;
    /**
     * Held only in this field and not in the arguments, so it survives only because the instance
     * is retained.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Default factory uses the loading-message resource; every factory calls setCancelable(false),
     * so back presses and outside taps do not close the dialog.
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("messageId", R.string.message_loading);

        fragment.setArguments(args);
        fragment.setCancelable(false);

        return fragment;
    }

    public static ProgressDialogFragment newInstance(int messageId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("messageId", messageId);

        fragment.setArguments(args);
        fragment.setCancelable(false);

        return fragment;
    }

    /**
     * Writes no "messageId" key, so getInt returns 0 in onCreateDialog and the string branch is
     * taken.
     */
    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);

        fragment.setArguments(args);
        fragment.setCancelable(false);

        return fragment;
    }

    /**
     * Empty constructor.
     */
    public ProgressDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, its listener and its dismissal flag when the activity is recreated,
        // instead of rebuilding the fragment from its arguments.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new ProgressDialog(getActivity());

        // getInt returns 0 when the key is absent, which is how the string-based factory is told
        // apart from the resource-id ones.
        int messageId = getArguments().getInt("messageId");
        String message = "" + getArguments().getString("message");

        // Make sure that we either have a message id or a message string
        if (messageId > 0) {
            dialog.setMessage(getString(messageId));
        } else {
            dialog.setMessage(message);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isDismissed = true;

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // On a configuration change the retained fragment only hides its old dialog, which must
        // not count as a dismissal or reach onDismissListener.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Only show this fragment if one with the same tag doesn't already exist
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public boolean isShowing() {
        // True only while the latest dialog is on screen and no dismissal has been recorded.
        return dialog != null && dialog.isShowing() && !isDismissed;
    }
}
