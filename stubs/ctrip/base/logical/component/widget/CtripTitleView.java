// Stand-in for the host's title bar: a frame holding what the layout puts in it (the title text).
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CtripTitleView extends FrameLayout {
    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
