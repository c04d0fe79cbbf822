package com.mrtyvz.archedimageprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ArchedImageProgress library's spinner (JitPack only, not served): a filled
 * circle with the image in its middle and an arch turning around it.
 */
public class ArchedImageProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Bitmap image;
    private float circleSize = 24f;
    private float archSize = 26f;
    private int circleColor = 0xFFFFFFFF;
    private int archColor = 0xFF3C3F41;
    private int archLength = 210;
    private float archStroke = 8f;
    private int archSpeed = 6;
    private float angle;

    public ArchedImageProgressBar(Context context) {
        super(context);
    }

    public ArchedImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) { this.image = bitmap; invalidate(); }
    public void setCircleSize(float size) { this.circleSize = size; }
    public void setArchSize(float size) { this.archSize = size; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setArchColor(int color) { this.archColor = color; }
    public void setArchLength(int degrees) { this.archLength = degrees; }
    public void setArchStroke(float stroke) { this.archStroke = stroke; }
    public void setArchSpeed(int speed) { this.archSpeed = speed; }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, circleSize * density, paint);
        if (image != null) {
            canvas.drawBitmap(image, cx - image.getWidth() / 2f, cy - image.getHeight() / 2f, null);
        }
        float r = archSize * density;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(archStroke);
        paint.setColor(archColor);
        canvas.drawArc(oval, angle, archLength, false, paint);
        angle = (angle + archSpeed) % 360;
        if (isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
