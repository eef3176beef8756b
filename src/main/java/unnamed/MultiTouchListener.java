package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view; two fingers also scale and rotate it around its centre. */
public class MultiTouchListener implements View.OnTouchListener {
    private int lastCount;
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        float[] p = new float[count * 2];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        // Into the parent's frame, so the view's own moves don't feed back into the deltas.
        view.getMatrix().mapPoints(p);
        float x = p[0], y = p[1], span = 0, angle = 0;
        if (count == 2) {
            x = (p[0] + p[2]) / 2;
            y = (p[1] + p[3]) / 2;
            span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
            angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (count == 2 && lastSpan > 0 && span > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        // After a finger lifts, the next move only sets the new start.
        lastCount = action == MotionEvent.ACTION_POINTER_UP ? 0 : count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
