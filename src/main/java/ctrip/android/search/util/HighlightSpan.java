/*
 * Draws a span of text at its own dip-based size and colour, in place of the surrounding paint's
 * size. The span is vertically re-centred within the line box. getSize and draw both build their
 * paint through createTextPaint, so measured width and drawn width use the same text size.
 */
package ctrip.android.search.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import ctrip.business.util.DeviceInfoUtil;

public class HighlightSpan extends ReplacementSpan {
    private int textSizeDip;
    private int color;

    public HighlightSpan(int textSizeDip, int color) {
        this.textSizeDip = textSizeDip;
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence text1 = text.subSequence(start, end);
        TextPaint p = createTextPaint(paint);
        return (int) p.measureText(text1.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence text1 = text.subSequence(start, end);
        // A copy of the given paint is used, so changing colour and size does not affect the paint
        // shared with the rest of the line.
        TextPaint p = createTextPaint(paint);
        Paint.FontMetricsInt metrics = p.getFontMetricsInt();

        p.setColor(color);

        // shift the baseline so the text is vertically centered in the line
        int textCenterY = (metrics.descent + y + y + metrics.ascent) / 2;
        int centerY = (bottom + top) / 2;

        // Example: ascent -30, descent 8 and y 40 give textCenterY 29; top 0 and bottom 50 give
        // centerY 25; the baseline becomes 40 - 4 + 3 = 39.
        int baseline = (y - (textCenterY - centerY)) + 3;
        canvas.drawText(text1.toString(), x, baseline, p);
    }

    private TextPaint createTextPaint(Paint paint) {
        // Starts from the incoming paint to keep its typeface and flags, then overrides the size
        // with textSizeDip converted to pixels.
        TextPaint p = new TextPaint(paint);
        p.setTextSize(DeviceInfoUtil.getPixelFromDip(textSizeDip));
        return p;
    }
}
