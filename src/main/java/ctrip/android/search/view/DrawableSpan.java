/*
 * Adds nothing to ImageSpan but a one-argument constructor, so the span keeps ImageSpan's default
 * bottom alignment.
 */
package ctrip.android.search.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a drawable (a badge) in place of the spanned text, at the drawable's own bounds.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }
}
