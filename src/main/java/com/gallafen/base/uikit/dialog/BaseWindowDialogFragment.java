package com.gallafen.base.uikit.dialog;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A pop-up window page. showWindow shows it unless the manager is gone or its state is saved;
 * getPriority orders windows (higher first) for callers that queue them.
 */
public class BaseWindowDialogFragment extends DialogFragment {

    public int getPriority() {
        return 0;
    }

    public void showWindow(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            Log.w("BaseWindowDialog", "cannot show " + getClass().getName());
            return;
        }
        show(fragmentManager, tag);
    }
}
