package in.qualerix.location;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the Play Services error dialog that BaseInnerActivity hands in.
 */
public class ErrorDialogFragment extends DialogFragment {

    private Dialog mDialog;

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
