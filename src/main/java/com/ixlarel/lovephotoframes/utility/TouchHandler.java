package com.ixlarel.lovephotoframes.utility;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales and rotates it with two. Every event also
 * goes to the gesture detector. In image mode (a photo in its slot) the PixelTouchListener first
 * decides whether the gesture began outside the slot's shape, in which case the photo stays, and
 * is offered each move so that a photo dragged onto the frame can start a drag to another slot.
 * Outside image mode a touched view comes to the top, before the gesture detector sees the touch,
 * and becomes the selected one.
 */
public class TouchHandler implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    public interface PixelTouchListener {
        /**
         * True when the touch lies outside the view's visible shape.
         */
        boolean onPixelTouch(View view, MotionEvent motionEvent);

        void onDragGesture(View view, MotionEvent motionEvent);
    }

    private boolean enabled, imageMode;
    private TouchCallback touchCallback;
    private GestureDetector gestureDetector;
    private PixelTouchListener pixelTouchListener;
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setPixelTouchListener(PixelTouchListener pixelTouchListener) {
        this.pixelTouchListener = pixelTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        if (!imageMode && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.bringToFront();
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (imageMode && pixelTouchListener != null && pixelTouchListener.onPixelTouch(view, event)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (touchCallback != null) {
                    touchCallback.onTouchCallback(view);
                }
                if (!imageMode) {
                    view.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = distance(view, event);
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen moves the view on from where it is next seen
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startDistance > 0) {
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else {
                    if (!Float.isNaN(lastX)) {
                        move(view, event.getRawX() - lastX, event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (imageMode && pixelTouchListener != null) {
                        pixelTouchListener.onDragGesture(view, event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchCallback != null) {
                    touchCallback.onTouchUpCallback(view);
                }
                break;
        }
        return true;
    }

    /**
     * Moves the view by a screen distance, turned into its rotated parent's axes.
     */
    private static void move(View view, float dx, float dy) {
        double turn = view.getParent() instanceof View ? Math.toRadians(-((View) view.getParent()).getRotation()) : 0;
        view.setTranslationX(view.getTranslationX() + (float) (dx * Math.cos(turn) - dy * Math.sin(turn)));
        view.setTranslationY(view.getTranslationY() + (float) (dx * Math.sin(turn) + dy * Math.cos(turn)));
    }

    /**
     * The first two pointers in the parent's coordinates, which stay put while the view turns.
     */
    private static float[] pointers(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float distance(View view, MotionEvent event) {
        float[] p = pointers(view, event);
        return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] p = pointers(view, event);
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
