package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose picture fills it at zoom 1 and can be pinched up to the maximum zoom and
 * dragged, never past its edges. A listener given to setOnTouchListener gets every event after
 * the view's own handling.
 */
public class TouchImageView extends ImageView {
    private float maxZoom = 3.0f;
    private float zoom = 1.0f;
    // Where the picture's left and top edges are, in view pixels; never above 0.
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private OnTouchListener touchListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        super.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                if (touchListener != null) {
                    touchListener.onTouch(v, event);
                }
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * The visible part of the picture, as fractions (0..1) of its width and height.
     */
    public RectF getZoomedRect() {
        float width = getWidth() * zoom;
        float height = getHeight() * zoom;
        return new RectF(-translateX / width, -translateY / height,
                (getWidth() - translateX) / width, (getHeight() - translateY) / height);
    }

    /**
     * The pointers' mean point pans the picture, and their mean distance from it zooms about it.
     */
    private void handleTouch(MotionEvent event) {
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0;
        float y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float newZoom = lastSpan > 0 ? Math.max(1.0f, Math.min(maxZoom, zoom * span / lastSpan)) : zoom;
            translateX = x - (lastX - translateX) * newZoom / zoom;
            translateY = y - (lastY - translateY) * newZoom / zoom;
            zoom = newZoom;
            updateMatrix();
        }
        lastX = x;
        lastY = y;
        lastSpan = count > 1 ? span : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (getDrawable() == null) {
            return;
        }
        translateX = Math.max(getWidth() - getWidth() * zoom, Math.min(0, translateX));
        translateY = Math.max(getHeight() - getHeight() * zoom, Math.min(0, translateY));
        Matrix matrix = new Matrix();
        matrix.setScale(zoom * getWidth() / getDrawable().getIntrinsicWidth(),
                zoom * getHeight() / getDrawable().getIntrinsicHeight());
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
    }
}
