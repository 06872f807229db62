/*
 * Draws a volume meter of six rounded bars whose heights rise from left to right, aligned to the
 * bottom edge and centered as a group. setVolume maps a level to the number of lit bars and
 * redraws only when that number changes; resetVolume clears it, and setIsShowVolume turns drawing
 * off. Bar sizes, insets and colors are fixed when the view is created.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class SearchVolumeView extends View {
    private int barCount = 6;
    private int currentVolume = 0;
    private boolean showVolume = true;

    private int barWidth = DeviceInfoUtil.getPixelFromDip(4);
    private int barGap = DeviceInfoUtil.getPixelFromDip(8);
    private int cornerRadius = DeviceInfoUtil.getPixelFromDip(2);

    private int inactiveColor = Color.parseColor("#5c5c5c");
    private int activeColor = Color.parseColor("#ffffff");

    private int topInset = DeviceInfoUtil.getPixelFromDip(10);
    private int bottomInset = DeviceInfoUtil.getPixelFromDip(1);

    public SearchVolumeView(Context context) {
        this(context, null);
    }

    public SearchVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setVolume(float volume) {
        // The value is read as a fraction of full scale and truncated: 0.5 gives 3 lit bars, 1.0
        // gives 6, and anything below 1/6 gives 0.
        int volumeLevel = (int) (barCount * volume);
        if (currentVolume != volumeLevel) {
            currentVolume = volumeLevel;
            LogUtil.d("GlobalSearch","get currentVolume "+currentVolume);
            invalidate();
        }
    }

    public void resetVolume() {
        currentVolume = 0;
        invalidate();
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public void setIsShowVolume(boolean showVolume) {
        // No redraw is requested here; the flag takes effect on the next draw.
        this.showVolume = showVolume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.d("GlobalSearch","onDraw "+this.getHeight()+" "+this.getWidth());
        super.onDraw(canvas);
        if (!showVolume)
            return;
        int containerHeight = getHeight();
        int containerWidth = getWidth();
        if (barCount == 0 || containerWidth == 0)
            return;
        // Each bar step takes an equal share of the height left after the insets; integer division
        // drops the remainder.
        int barHeight = (containerHeight - topInset - bottomInset) / barCount;

        // The group spans six bars and five gaps and is centered by halving the leftover width.
        int barLeft = (containerWidth - ((barWidth + barGap) * (barCount - 1) + barWidth)) / 2;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < barCount; i++) {
            // Bar 0 is always lit, so levels 0 and 1 look the same; any other bar i is lit only
            // when i < currentVolume.
            if (i != 0 && i > currentVolume - 1) {
                paint.setColor(inactiveColor);
            } else
                paint.setColor(activeColor);
            // Bar i is i + 1 steps tall plus the bottom inset and ends at the view's bottom edge.
            int barRectHeight = barHeight * (i + 1) + bottomInset;
            int left = barLeft + (barWidth + barGap) * i;
            int top = containerHeight - barRectHeight;
            int right = left + barWidth;
            int bottom = top + barRectHeight;
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        }

    }
}
