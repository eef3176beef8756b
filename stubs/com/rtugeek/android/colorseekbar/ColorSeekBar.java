// Stand-in for the ColorSeekBar library (not served here): a colour spectrum bar whose thumb picks a colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float radius; // thumb radius, also the bar's side margin
    private float position; // 0..1 along the bar
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Custom XML attributes are not read here, so colour seeds, bar height or a maximum position
     * set in a layout have no effect, unlike the library, which reads them.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour under the thumb, interpolated between the same stops as the drawn bar. */
    public int getColor() {
        float f = position * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return 0xFF000000 | mix(a, b, 16, t) | mix(a, b, 8, t) | mix(a, b, 0, t);
    }

    private static int mix(int a, int b, int shift, float t) {
        int x = a >> shift & 255, y = b >> shift & 255;
        return Math.round(x + (y - x) * t) << shift;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (radius * 2 + getPaddingTop() + getPaddingBottom()), heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cy = h / 2f;
        bar.set(radius, cy - radius / 3, w - radius, cy + radius / 3);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, radius / 3, radius / 3, barPaint);
        float x = bar.left + position * bar.width();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, bar.centerY(), radius - 2, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, bar.centerY(), radius - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        position = bar.width() > 0 ? Math.max(0, Math.min(1, (event.getX() - bar.left) / bar.width())) : 0;
        invalidate();
        if (listener != null) {
            // No alpha bar here: its position is reported as 255 (opaque).
            listener.onColorChangeListener(Math.round(position * 100), 255, getColor());
        }
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
