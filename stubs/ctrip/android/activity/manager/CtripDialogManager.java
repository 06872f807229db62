// Stand-in for the older host's dialog manager: shows the described dialog through the given fragment manager.
package ctrip.android.activity.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;

public class CtripDialogManager {
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                               Fragment fragment, CtripBaseActivityV2 activity) {
        CtripBaseDialogFragmentV2 dialog = CtripBaseDialogFragmentV2.of(model);
        dialog.show(manager, model.tag);
        return dialog;
    }
}
