/*
 * A dialog fragment whose dialog is a bare ProgressDialog for the hosting activity, with no
 * message or options set.
 */
package com.elvano.face.common.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner shown while the comparison runs.
 */
public class LoadingDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ProgressDialog(getActivity());
    }
}
