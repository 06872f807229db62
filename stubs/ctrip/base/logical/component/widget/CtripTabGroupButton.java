// Stand-in for the host's tab switch: a horizontal row holding the tabs the layout puts in it.
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CtripTabGroupButton extends LinearLayout {
    public CtripTabGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
