// Stand-in for the camera library's JCameraView (replaces com.cjt2325.cameralibrary.JCameraView): there
// is no camera here, so the preview is a black area and a picture taken with tackPicture() is a
// blank bitmap of the view's size, handed to the JCameraListener. Nothing fails, so the error
// listener is never called; there are no on-screen buttons, so neither is the left-click listener.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {

    private JCameraListener mListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setMediaQuality(int quality) {
    }

    public void startPreviewCallback() {
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
    }

    public void setErrorLisenter(ErrorListener listener) {
    }

    /** Restarts the preview after a capture. */
    public void resultMyCamera() {
    }

    /**
     * Empty in this stub; the camera library starts the camera preview on resume and releases the
     * camera on pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void tackPicture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        if (mListener != null) {
            mListener.captureSuccess(bitmap);
        }
    }
}
