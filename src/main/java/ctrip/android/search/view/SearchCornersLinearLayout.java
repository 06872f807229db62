/*
 * Draws its children into an offscreen layer and then erases four rounded corner wedges, plus an
 * optional triangle, so whatever is behind the view shows through those areas. All corner radii
 * start at 6dp. setRadius sets them directly, while setTagFlag replaces them with 2dp corners on
 * one side and switches on the triangle. The erasing works only because dispatchDraw wraps the
 * child drawing in saveLayer and restore.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.business.util.DeviceInfoUtil;

/**
 * 支持四个角带圆角的LinearLayout，绘制子view后挖去四个角
 *
 */
public class SearchCornersLinearLayout extends LinearLayout{
    
    public static final int TAG_TYPE_LEFT = 1;
    public static final int TAG_TYPE_RIGHT = 2;
    
    private float topLeftRadius = DeviceInfoUtil.getPixelFromDip(6);
    private float topRightRadius  = DeviceInfoUtil.getPixelFromDip(6);
    private float bottomLeftRadius  = DeviceInfoUtil.getPixelFromDip(6);
    private float bottomRightRadius  = DeviceInfoUtil.getPixelFromDip(6);
    
    /**
     * With DST_OUT, only the alpha of this opaque paint matters: wherever it is drawn, the layer's
     * existing pixels are cleared.
     */
    private Paint fillPaint = new Paint();
    private Paint xPaint = null;
    
    //显示的tag标签是哪种
    private int tagType;

    public SearchCornersLinearLayout(Context context) {
        this(context, null);
    }

    public SearchCornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Paint for the saved layer; a null xfermode composites the finished layer normally when
        // restore is called.
        xPaint = new Paint();
        xPaint.setXfermode(null);
    }

    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
    }
    
    /**
     * 设置显示的标签类型
     * @param typeFlag
     */
    public void setTagFlag(int typeFlag) {
        // TAG_TYPE_LEFT rounds the left corners at 2dp and squares the right ones, and
        // TAG_TYPE_RIGHT does the opposite. Any value above 0 also turns on the triangle in
        // dispatchDraw, and either type overwrites radii set through setRadius.
        this.tagType = typeFlag;
        if (this.tagType > 0) {
            //标签样式，圆角为2dp
            int c = DeviceInfoUtil.getPixelFromDip(2);
            if (tagType == TAG_TYPE_LEFT) {
                //标签在左边
                topLeftRadius = c;
                topRightRadius = 0;
                bottomLeftRadius = c;
                bottomRightRadius = 0;
                
            } else if (tagType == TAG_TYPE_RIGHT) {
                // 标签在右边
                topLeftRadius = 0;
                topRightRadius = c;
                bottomLeftRadius = 0;
                bottomRightRadius = c;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines DST_OUT to pixels drawn by this view; drawing directly on the window
        // canvas would also clear whatever was drawn beneath.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), xPaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        if (this.tagType > 0) {
            drawTagTriangle(canvas);
        }
        canvas.restore();
    }

    /**
     * Erases the area between the square corner and a quarter circle. With radius 12, that is the
     * square from (0,0) to (12,12) minus the arc from (12,0) to (0,12) of the circle centered at
     * (12,12).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height),
                    90, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                    width, height), 0, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * 画一个角标
     * 
     * @param canvas
     */
    private void drawTagTriangle(Canvas canvas) {
        // 画一个三角形
        int swidth = getWidth();
        // The cut-off width is 3/8 of the height, e.g. 30px for an 80px view. TAG_TYPE_LEFT
        // removes the triangle (w,0),(w,h),(w-30,h) on the right edge, and TAG_TYPE_RIGHT removes
        // (0,0),(0,h),(30,0) on the left edge.
        int sheight = getHeight();
        Path path = new Path();
        if (this.tagType == TAG_TYPE_LEFT) {
            // 靠右
            // 显示在右侧的三角形
            int r = sheight * 3 / 8;
            path.moveTo(swidth, 0);
            path.lineTo(swidth, sheight);
            path.lineTo(swidth - r, sheight);
            path.close();
        } else if (this.tagType == TAG_TYPE_RIGHT) {
            // 靠左
            // 显示在左侧的三角形
            int r = sheight * 3 / 8;
            path.moveTo(0, 0);
            path.lineTo(0, sheight);
            path.lineTo(r, 0);
            path.close();
        }

        // For a positive tagType other than 1 or 2, the path stays empty and nothing is erased.
        canvas.drawPath(path, fillPaint);

    }

}
