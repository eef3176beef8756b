// Stand-in for the Pikolo library's HSLColorPicker (not served here): a hue/saturation disc; a touch picks the colour at that spot.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorPickListener;

public class HSLColorPicker extends View {
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Brightness stays fixed at 1, so this picker only yields full-brightness colours, whereas
     * Pikolo's HSL picker also lets the user set lightness.
     */
    private final float[] hsv = {0, 0, 1};
    private float cx, cy, radius, markX, markY;
    private ColorPickListener listener;

    public HSLColorPicker(Context context) {
        this(context, null);
    }

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
    }

    public void setColorSelectionListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int min = (int) (240 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(min, widthSpec), resolveSize(min, heightSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cx = w / 2f;
        cy = h / 2f;
        radius = Math.max(1, Math.min(cx, cy) - 8);
        markX = cx;
        markY = cy;
        // Hue goes round clockwise from 3 o'clock (as Color.HSVToColor's hue); white fades out towards the rim.
        huePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        whitePaint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, huePaint);
        canvas.drawCircle(cx, cy, radius, whitePaint);
        markPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(markX, markY, 12, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - cx, dy = event.getY() - cy;
        float dist = (float) Math.hypot(dx, dy);
        float s = Math.min(1, dist / radius);
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = s;
        markX = dist > radius ? cx + dx * radius / dist : event.getX();
        markY = dist > radius ? cy + dy * radius / dist : event.getY();
        invalidate();
        if (listener != null) {
            listener.onColorPicked(Color.HSVToColor(hsv));
        }
        return true;
    }
}
