/*
 * Draws a list of stickers above the layout's children and turns touches into moving, scaling,
 * rotating and deleting the selected sticker. onInterceptTouchEvent claims a gesture only when its
 * down lands on a sticker or the delete handle, and onTouchEvent then steps mode through DRAG,
 * ZOOM on a second finger, DELETE or NONE. Each move rebuilds the sticker's matrix from
 * downMatrix, captured at the gesture's start, plus the total change so far. onUp reports the
 * outcome to the listener as a delete, a finished drag or zoom, a click or a double tap.
 */
package com.raltania.lovecouplephotosuit.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its child views (the canvas) and draws stickers over them. The selected sticker gets a
 * frame and a delete handle at its top-left corner; touches that hit no sticker go to the children.
 */
public class StickerView extends FrameLayout {
    /**
     * NONE ignores moves, DRAG translates, ZOOM scales and rotates, and DELETE removes the
     * selected sticker on up.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;
    /**
     * Drawing order, with the last drawn on top; findSticker searches from the end so the topmost
     * sticker wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Moves are applied to a copy of this start matrix rather than stacked step by step, so
     * rounding errors do not build up.
     */
    private final Matrix downMatrix = new Matrix();
    private final float density;
    private final int touchSlop;
    /**
     * The selected sticker: it gets the frame and handle and is the target of gestures; null when
     * nothing is selected.
     */
    private Sticker handling;
    /**
     * lastTapped and lastTapTime hold the last clicked sticker and that click's event time, for
     * double-tap detection.
     */
    private Sticker lastTapped;
    private long lastTapTime;
    private boolean locked;
    /**
     * moved turns true once a drag passes the touch slop or a pinch moves; zoomed turns true once
     * a second finger joins. Both reset on each down.
     */
    private boolean moved;
    private boolean zoomed;
    private int mode;
    /**
     * midX and midY are the pinch centre, fixed when the second finger lands; oldDist and oldAngle
     * are the finger distance and angle at that moment.
     */
    private float downX, downY, midX, midY, oldDist, oldAngle;
    private StickerOperationListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Centres the sticker, scaled down to about half the view if larger, and selects it. */
    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        Matrix m = sticker.getMatrix();
        m.reset();
        // Before layout the view has no size, so the matrix stays identity and the sticker sits at
        // the top-left at natural size.
        if (w > 0 && h > 0) {
            // Shrinks only, never enlarges; in a 1000x800 view a 600x600 sticker gets min(1,
            // 500/600, 400/600) = 0.667, so it is 400 px wide and is translated to (300, 200).
            float scale = Math.min(1f, Math.min(w / 2 / sticker.getWidth(), h / 2 / sticker.getHeight()));
            m.postScale(scale, scale);
            m.postTranslate((w - sticker.getWidth() * scale) / 2, (h - sticker.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        handling = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the sticker in the selected one's place, with its place, scale and turn. */
    public void replace(Sticker sticker) {
        if (handling == null) {
            return;
        }
        if (sticker != handling) {
            // The new sticker takes the old one's matrix and list index, so it keeps both its
            // place on screen and its layer; passing the selected sticker itself only redraws.
            sticker.getMatrix().set(handling.getMatrix());
            stickers.set(stickers.indexOf(handling), sticker);
            handling = sticker;
        }
        invalidate();
    }

    /**
     * While locked, the frame and handle are hidden and touches are ignored.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers appear over them.
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (locked || handling == null) {
            return;
        }
        // The frame joins the four mapped corners, so it follows rotation.
        float[] p = handling.getMappedPoints();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5],
                p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1]}, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The red disc has a 12 dp radius at the top-left corner, and x is half the cross arm; at
        // density 2, r = 24 px and x = 9.6 px.
        float r = 12 * density, x = r / 2.5f;
        canvas.drawCircle(p[0], p[1], r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(p[0] - x, p[1] - x, p[0] + x, p[1] + x, paint);
        canvas.drawLine(p[0] - x, p[1] + x, p[0] + x, p[1] - x, paint);
    }

    private boolean onDeleteHandle(float x, float y) {
        if (handling == null) {
            return false;
        }
        float[] p = handling.getMappedPoints();
        // The hit radius equals the drawn disc radius.
        return Math.hypot(x - p[0], y - p[1]) <= 12 * density;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Takes the down only when it hits a sticker or the handle; otherwise the children get the
        // whole gesture. After a claimed down, the rest of the gesture comes to onTouchEvent.
        return !locked && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onDeleteHandle(e.getX(), e.getY()) || findSticker(e.getX(), e.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = zoomed = false;
                downX = x;
                downY = y;
                // The handle is tested before any sticker, so tapping the disc deletes even when
                // another sticker lies under it.
                if (onDeleteHandle(x, y)) {
                    mode = DELETE;
                    return true;
                }
                Sticker s = findSticker(x, y);
                if (s == null) {
                    mode = NONE;
                    // Returning false hands the gesture away, so no up follows for it.
                    return false;
                }
                // Forgets the previous tap unless it was on this same sticker within the
                // double-tap timeout; only then does onUp see s == lastTapped.
                if (s != lastTapped || e.getEventTime() - lastTapTime > ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapped = null;
                }
                handling = s;
                downMatrix.set(s.getMatrix());
                mode = DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger of a drag starts a pinch; a third finger changes nothing.
                if (mode == DRAG && e.getPointerCount() == 2) {
                    midX = (e.getX(0) + e.getX(1)) / 2;
                    midY = (e.getY(0) + e.getY(1)) / 2;
                    oldDist = distance(e);
                    oldAngle = angle(e);
                    // A drag may already have moved the sticker, so the pinch starts from its
                    // current matrix.
                    downMatrix.set(handling.getMatrix());
                    mode = ZOOM;
                    zoomed = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger passes the touch slop; after that, moved
                // stays true so small moves still count. The offset is the total from the down
                // point.
                if (mode == DRAG && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    handling.getMatrix().set(downMatrix);
                    handling.getMatrix().postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == ZOOM && e.getPointerCount() > 1 && oldDist > 0) {
                    moved = true;
                    // Fingers 100 px apart at the start and 150 now, turned from 0° to 30°, give
                    // downMatrix scaled by 1.5 and rotated 30° about the fixed pinch centre.
                    float scale = distance(e) / oldDist;
                    Matrix m = handling.getMatrix();
                    m.set(downMatrix);
                    m.postScale(scale, scale, midX, midY);
                    m.postRotate(angle(e) - oldAngle, midX, midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts mid-pinch, the remaining finger moves nothing until the
                // next down.
                if (mode == ZOOM) {
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onUp runs before mode is reset, because it reads mode.
                onUp(e);
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    private void onUp(MotionEvent e) {
        Sticker s = handling;
        // The sticker is removed and deselected before the listener hears of it.
        if (mode == DELETE) {
            stickers.remove(s);
            handling = null;
            invalidate();
        }
        if (listener == null) {
            return;
        }
        if (mode == DELETE) {
            listener.onStickerDeleted(s);
        } else if (moved) {
            // A gesture that included a pinch reports zoom finished, even if it started as a drag.
            if (zoomed) {
                listener.onStickerZoomFinished(s);
            } else {
                listener.onStickerDragFinished(s);
            }
        } else if (!zoomed) {
            listener.onStickerClicked(s);
            // A quick second tap on the same sticker reports both a click and a double tap;
            // clearing lastTapped makes a third tap start a new pair.
            if (s == lastTapped) {
                lastTapped = null;
                listener.onStickerDoubleTapped(s);
            } else {
                lastTapped = s;
                lastTapTime = e.getEventTime();
            }
        }
    }

    /**
     * Distance between pointers 0 and 1; callers must have two pointers down.
     */
    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // Angle in degrees of the line from pointer 0 to pointer 1, between -180 and 180; the
        // change since the pinch began is the rotation.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
