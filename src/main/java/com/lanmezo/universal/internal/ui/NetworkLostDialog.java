/*
 * Shows a single modal alert about network loss through the fragment manager, identified by its
 * tag.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tells the user the network was lost; shown once at a time.
 */
public class NetworkLostDialog extends DialogFragment {

    public static final String TAG = "NetworkLostDialog";

    public static void show(FragmentManager manager) {
        // The tag lookup stops a second copy while one is showing. The isStateSaved check skips
        // showing after the host has saved its state, where committing the fragment transaction
        // would throw.
        if (manager.findFragmentByTag(TAG) == null && !manager.isStateSaved()) {
            new NetworkLostDialog().show(manager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Network lost")
                .setMessage("The connection was lost. Trying to reconnect...")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
