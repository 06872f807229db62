/*
 * A text image span that reports its drawable's width as its advance and, when asked for metrics,
 * rewrites the line's font metrics around the drawable's height. When drawn, it shifts the canvas
 * so the drawable sits midway between the line's top and bottom.
 */
package ctrip.android.search.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A span which vertically aligns images to their center.
 */
public class CenteredImageSpan extends ImageSpan {
	
	public CenteredImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect d = getDrawable().getBounds();
		
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// Half the drawable height, less a quarter of the font's full height, on each side.
			// Example: a drawable 40 tall with font top-to-bottom 20 gives ascent -25 and descent
			// 15.
			fm.ascent = -(d.bottom - d.top) / 2 - (pfm.bottom - pfm.top) / 4;

			fm.descent = (d.bottom - d.top) / 2 - (pfm.bottom - pfm.top) / 4;
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		
		return d.right;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		
		// Centres the drawable's bounds in the line. Example: top 0, bottom 60 and a drawable
		// bottom of 40 give an offset of 10. The save/restore pair keeps this translation from
		// affecting later drawing on the same canvas.
		int transY = top + (bottom - top - b.getBounds().bottom) / 2;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();		
	}
}
