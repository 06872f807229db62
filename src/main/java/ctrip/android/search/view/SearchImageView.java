/*
 * Image view that can size itself from one exact dimension and a ratio. It uses normal ImageView
 * measuring when no mode is set or the ratio is zero. If both dimensions are exact and non-zero,
 * it keeps them. Otherwise, WIDTH derives height as width divided by the ratio, and HEIGHT derives
 * width as height divided by the ratio.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class SearchImageView extends ImageView
{
    
    public static final int NONE = 0;
    public static final int WIDTH = 1;
    public static final int HEIGHT = 2;
    
    /**
     * One of NONE, WIDTH or HEIGHT. Any other value behaves like NONE, because neither ratio
     * branch in onMeasure matches it.
     */
    private int scaleType = NONE;
    /**
     * Divisor for the free dimension. It defaults to zero, which turns the ratio sizing off.
     */
    private float scaleRadio;
    
    
    public SearchImageView(Context context)
    {
        super(context);
    }

    public SearchImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // type: WIDTH-按照宽度适配， HEIGHT-按照高度适配
    public void setScaleType(int type, float radio)
    {
        scaleType = type;
        scaleRadio = radio;
        
        requestLayout();
    }

    /**
     * Each setter calls requestLayout so the new mode or ratio is used at the next measure pass.
     */
    public void setScaleType(int type)
    {
        scaleType = type;
        requestLayout();
    }
    
    public void setScaleRadio(float radio)
    {
        scaleRadio = radio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The zero check also keeps the divisions below from dividing by zero.
        if (scaleType == NONE || scaleRadio == 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
        
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY &&
                wSize != 0 && hSize != 0)
        {
            setMeasuredDimension(wSize, hSize);
            return;
        }
        
        if (scaleType == WIDTH && widthMode == View.MeasureSpec.EXACTLY && wSize != 0)
        {
            // The cast truncates the result. For example, width 300 with ratio 1.5 gives height
            // 200, and width 301 gives 200 too.
            int height = (int)(wSize / scaleRadio);
            setMeasuredDimension(wSize, height);
            return;
        }
        
        if (scaleType == HEIGHT && heightMode == View.MeasureSpec.EXACTLY && hSize != 0)
        {
            // Here the ratio is height over width. For example, height 200 with ratio 0.5 gives
            // width 400.
            int width = (int)(hSize / scaleRadio);
            setMeasuredDimension(width, hSize);
            return;
        }
        
        // Reached when the chosen mode's dimension is not exact or is zero, such as WIDTH under a
        // wrap_content width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
