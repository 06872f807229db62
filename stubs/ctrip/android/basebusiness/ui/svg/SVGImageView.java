// Stand-in for the host's SVG icon view: a plain ImageView that can be inflated from layouts.
package ctrip.android.basebusiness.ui.svg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGImageView extends ImageView {
    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
