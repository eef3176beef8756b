package com.raltania.lovecouplephotosuit.New.Erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Crop tracing view: shows the bitmap at 1:1 at the origin, so touch points are bitmap points.
 * Each new touch starts a new trace in the shared points list.
 */
public class EraseView2 extends View {
    public static List<PointF> points = new ArrayList<>();
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public EraseView2(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** A trace that ends within 40 px of its start is a closed loop. */
    public static boolean keepInside() {
        int n = points.size();
        if (n < 10) {
            return false;
        }
        PointF a = points.get(0), b = points.get(n - 1);
        return Math.hypot(a.x - b.x, a.y - b.y) < 40;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (PointF p : points) {
            path.lineTo(p.x, p.y);
        }
        // A dark line under a white one shows on light and dark photos.
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(6 * density);
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * density);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            points.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            points.add(new PointF(event.getX(), event.getY()));
            invalidate();
        }
        return true;
    }
}
