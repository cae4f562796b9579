/*
 * An ImageView that draws everything itself: its bitmap scaled into a central disc, optional rings
 * around it, and an optional crown disc at a top corner. Each setter stores a value and calls
 * invalidate, so onDraw reads the latest state on the next frame. All sizes derive from the
 * smaller side of the view.
 */
package com.elvano.face.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its bitmap in a circle, inside a ring that shows the mother's share (the progress, in
 * pink over the father's blue) and the upload (green), with a crown on the left or right.
 */
public class CircleView extends ImageView {
    private static final int FATHER_COLOR = 0xFF1565C0, MOTHER_COLOR = 0xFFC2185B;
    private static final int LOADING_COLOR = 0xFF43A047, CROWN_COLOR = 0xFFFFC107, EMPTY_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    /**
     * Starts at 100, so no upload ring shows until a lower value is set.
     */
    private float loadingProgress = 100;
    /** -1 left, 1 right, 0 none */
    private int crown;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Drawn at 3.6 degrees per unit; 0 or less draws no ring at all.
        this.progress = progress;
        invalidate();
    }

    /** 0 to 100; the ring is gone at 100 */
    public void setLoadingProgress(float loadingProgress) {
        this.loadingProgress = loadingProgress;
        invalidate();
    }

    public void showLeftCrown() {
        crown = -1;
        invalidate();
    }

    public void showRightCrown() {
        crown = 1;
        invalidate();
    }

    public void clearCrown() {
        crown = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ring is the band width: in a 280 px view it is 20, the picture fills 40 to 240, and the
        // ring path runs at 20 to 260.
        float size = Math.min(getWidth(), getHeight()), ring = size / 14;
        rect.set(2 * ring, 2 * ring, size - 2 * ring, size - 2 * ring);
        paint.setStyle(Paint.Style.FILL);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Maps the whole bitmap onto the disc's square, so a non-square bitmap is stretched,
            // not cropped.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } else {
            // With no bitmap the disc is plain grey.
            paint.setColor(EMPTY_COLOR);
        }
        canvas.drawOval(rect, paint);
        // Cleared so the rings and crown use plain colours instead of the picture.
        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        rect.inset(-ring, -ring);
        // A full blue circle first, then pink from the top, clockwise, over it: progress 75 gives
        // 270 degrees of pink and 90 of blue.
        if (progress > 0) {
            paint.setColor(FATHER_COLOR);
            canvas.drawArc(rect, -90, 360, false, paint);
            paint.setColor(MOTHER_COLOR);
            canvas.drawArc(rect, -90, 3.6f * progress, false, paint);
        }
        // Drawn after the other ring, so during an upload it covers it.
        if (loadingProgress < 100) {
            paint.setColor(LOADING_COLOR);
            canvas.drawArc(rect, -90, 3.6f * loadingProgress, false, paint);
        }
        if (crown != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(CROWN_COLOR);
            // Radius 2*ring, centred 2*ring from the top and from the chosen side, e.g. (40, 40)
            // or (240, 40) at 280 px; x uses size, not the view's width.
            canvas.drawCircle(crown < 0 ? 2 * ring : size - 2 * ring, 2 * ring, 2 * ring, paint);
        }
    }
}
