/*
 * Plays GIF resources with the platform Movie class. setImageResource checks the resource's first
 * bytes. For a GIF it decodes the resource into mMovie and clears the normal drawable; for
 * anything else it falls back to the ImageView path. onDraw picks the frame from the time since
 * the first drawn frame, taken modulo the movie's duration, scales it to fit inside the view and
 * queues the next frame while visible. A mMovieStart of 0 means the clock has not started yet.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that plays a GIF resource in a loop, scaled to fit and centred. Any other image
 * resource is shown as a plain image.
 */
public class Fsgifview extends AppCompatImageView {

    private Movie mMovie;
    private long mMovieStart;

    public Fsgifview(Context context) {
        super(context);
    }

    public Fsgifview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        mMovie = isGif(resId) ? Movie.decodeStream(getResources().openRawResource(resId)) : null;
        mMovieStart = 0;
        // A movie with duration 0 is dropped and shown as a plain image, which also keeps the
        // modulo in onDraw from dividing by zero.
        if (mMovie != null && mMovie.duration() > 0) {
            setImageDrawable(null);
            invalidate();
        } else {
            mMovie = null;
            super.setImageResource(resId);
        }
    }

    private boolean isGif(int resId) {
        byte[] head = new byte[4];
        try (InputStream in = getResources().openRawResource(resId)) {
            // Only the first four bytes are checked, "GIF8", with which both GIF87a and GIF89a
            // headers begin; a resource shorter than four bytes counts as not a GIF.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // Example: with a 1000 ms duration, 2350 ms after the start gives frame time 350.
        mMovie.setTime((int) ((now - mMovieStart) % mMovie.duration()));
        // Fit-inside scale: a 100x50 movie in a 300x300 view gives min(3, 6) = 3, so it is drawn
        // 300x150 and shifted down by 75.
        float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Each frame queues the next, so the loop runs until the view stops being visible or stops
        // being drawn.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
