// Stand-in for the older host's dialog fragment: an AlertDialog with the model's text and one button; dismissCallBack runs when it closes.
package ctrip.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;

public class CtripBaseDialogFragmentV2 extends DialogFragment {
    public CtripDialogHandleEvent dismissCallBack;
    private CtripDialogExchangeModel model;

    public static CtripBaseDialogFragmentV2 of(CtripDialogExchangeModel model) {
        CtripBaseDialogFragmentV2 fragment = new CtripBaseDialogFragmentV2();
        fragment.model = model;
        fragment.setCancelable(model.spaceable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(model.dialogContext)
                .setPositiveButton(model.singleText, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.callBack();
        }
    }
}
