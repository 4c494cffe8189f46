/*
 * Shows an image through a single Matrix that accumulates every transform: pans post translations,
 * pinches post scales around the pinch focus, and each change is pushed with setImageMatrix.
 * currentScale tracks the zoom that has built up in the matrix, so onScale can clamp it between
 * fitScale and five times fitScale. lastX and lastY hold the previous pointer position, which drag
 * deltas are measured from.
 */
package com.dralalix.tyr.chat.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen image: fitted and centred once laid out (ActionRunnable kind 11), zoomed by pinch
 * between the fitted size and 5 times it, panned by dragging.
 */
public final class ZoomableImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public final Matrix imageMatrix = new Matrix();
    /** The scale that fits the image into the view. */
    public float fitScale = 1.0f;
    /** The scale the image is shown at now. */
    public float currentScale = 1.0f;
    public final ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is what makes setImageMatrix take effect; other scale types recompute
        // the matrix themselves.
        setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        this.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger pans; a pinch in progress moves only through its focus.
                if (!this.scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // The matrix moves by the pointer's movement since the last event, e.g. from x
                    // 100 to x 130 moves the image 30 px right.
                    this.imageMatrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                    setImageMatrix(this.imageMatrix);
                }
                // The position is updated even during a pinch, so the first one-finger move
                // afterwards does not jump.
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            default:
                break;
        }
        // Every event is consumed, including ACTION_DOWN, which is what makes the later moves
        // arrive here.
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Example: with fitScale 0.5, currentScale 2.4 and a gesture factor of 1.2, 2.88 is
        // clamped to the 2.5 cap, and the matrix is scaled by 2.5 / 2.4, about 1.042, so it lands
        // exactly on the cap.
        float scale = Math.max(this.fitScale, Math.min(this.fitScale * 5.0f, this.currentScale * detector.getScaleFactor()));
        float factor = scale / this.currentScale;
        this.currentScale = scale;
        this.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(this.imageMatrix);
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
