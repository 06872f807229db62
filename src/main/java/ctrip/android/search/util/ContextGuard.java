/*
 * Reports whether any of a set of UI-related objects is unusable: null, an Activity that is
 * finishing, or a Fragment with no host Activity or a finishing one. It also exposes a shared fast
 * double-click check.
 */
package ctrip.android.search.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import ctrip.business.util.CheckDoubleClick;

public class ContextGuard {

    /**
     * A null varargs array counts as invalid, while a call with no arguments returns false. The
     * first failing object decides the result, and objects of other types fail only when null.
     */
    public static boolean isContextInvalid(Object... contextObjects){
        if(contextObjects == null){
            return true;
        }

        for(Object context : contextObjects){
            if(context instanceof Activity && !isActivityAlive((Activity) context)){
                return true;
            }else if(context instanceof Fragment && !isFragmentAlive((Fragment) context)){
                return true;
            }else if(!isNotNull(context)){
                return true;
            }
        }
        return false;
    }

    private static boolean isActivityAlive(Activity activity){
        if(activity == null){
            return false;
        }
        return !activity.isFinishing();
    }

    private static boolean isFragmentAlive(Fragment fragment){
        if(fragment == null){
            return false;
        }
        // A Fragment is judged only by its host Activity, so a detached Fragment (null Activity)
        // counts as not alive.
        return isActivityAlive(fragment.getActivity());
    }

    public static boolean isDoubleClick(){
        return CheckDoubleClick.isFastDoubleClick();
    }

    private static boolean isNotNull(Object context){
        return context != null;
    }
}
