/*
 * Draws three dots, one per equal-width cell, and lights one of them at a time. A self-reposting
 * runnable advances active_dot and redraws, and onVisibilityChanged starts or stops that loop, so
 * the animation runs only while the view is visible.
 */
package com.king.cleanup.auto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots in a row; the bright one steps along every 300 ms while the view is shown.
 */
public class DotProgressBar extends View {

    static final int dot_count = 3;
    int active_dot = 0;
    Paint dot_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable step_task = new Runnable() {
        @Override
        public void run() {
            // Wraps around, so the lit dot goes 0, 1, 2, 0.
            active_dot = (active_dot + 1) % dot_count;
            invalidate();
            // Not reposting once hidden ends the loop without any other call.
            if (getVisibility() == VISIBLE) {
                postDelayed(step_task, 300);
            }
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot_paint.setColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first keeps repeated visibility changes from stacking several loops that would
        // step faster.
        removeCallbacks(step_task);
        if (visibility == VISIBLE) {
            postDelayed(step_task, 300);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell_width = getWidth() / (float) dot_count;
        // Example: a 300 x 60 view gives cells of 100 and a radius of min(100, 60) / 4 = 15.
        float radius = Math.min(cell_width, getHeight()) / 4;
        for (int i = 0; i < dot_count; i++) {
            // Alpha 255 is fully opaque; 80 leaves the other dots faint.
            dot_paint.setAlpha(i == active_dot ? 255 : 80);
            canvas.drawCircle(cell_width * i + cell_width / 2, getHeight() / 2f, radius, dot_paint);
        }
    }
}
