/*
 * Draws the image as a filled circle. onDraw turns the drawable into a bitmap through toBitmap and
 * builds a matrix that scales and centres that bitmap so it covers the padded content area. It
 * then paints a circle with a shader made from the bitmap. The diameter is the shorter side of the
 * content area, so the parts of the image outside the circle are cut off. mPaint and mMatrix are
 * reused on every draw, and only the shader is rebuilt each time.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its image cropped to the largest centred circle (used for avatars).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the drawable is never painted as a plain rectangle;
        // when toBitmap returns null nothing is drawn at all.
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // centre crop: the shorter side of the image spans the view
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        // Example: a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1) = 1, so the bitmap
        // stays 200 wide and is shifted by (100 - 200) / 2 = -50 to centre it.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels beyond the bitmap, but with the covering scale above the
        // circle stays inside the scaled bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, mPaint);
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is rendered into a new
     * ARGB bitmap at its intrinsic size, or at the view size where it reports none, and this
     * happens again on every draw.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
