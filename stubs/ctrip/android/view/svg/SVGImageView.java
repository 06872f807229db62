// Stand-in for the older host's SVG icon view: an ImageView that checks the raw SVG exists and shows it as a dot of the paint colour.
package ctrip.android.view.svg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class SVGImageView extends ImageView {
    private int paintColor;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSvgPaintColor(int color) {
        paintColor = color;
    }

    public void setSvgSrc(int rawRes, Context context) {
        try {
            context.getResources().openRawResource(rawRes).close();
        } catch (IOException ignored) {
        }
        setImageDrawable(new ColorDrawable(paintColor));
    }
}
