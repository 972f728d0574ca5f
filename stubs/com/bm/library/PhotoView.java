// Stand-in for com.bm.library.PhotoView, which no registry here serves: an ImageView that zooms
// with two fingers once enable() is called, up to setMaxScale's cap; a one-finger tap is a click.
package com.bm.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private ScaleGestureDetector detector;
    private float maxScale = 1;
    private boolean zooming;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Only pinch zoom, clamped to 1..maxScale. The library's PhotoView also pans and
                // double-tap zooms.
                float scale = Math.max(1, Math.min(maxScale, getScaleX() * d.getScaleFactor()));
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zooming = false;
        }
        if (event.getPointerCount() > 1 && !zooming) {
            // A second finger makes it a pinch: the tap that began is cancelled.
            zooming = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return zooming || super.onTouchEvent(event);
    }
}
