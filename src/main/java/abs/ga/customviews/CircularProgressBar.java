/*
 * Draws a ring with a progress arc on top of it. The constructor reads the colours, widths and
 * starting progress from XML attributes once. onSizeChanged then computes the rectangle that
 * onDraw uses for both shapes, so drawing depends on a size pass having run first. setProgress
 * stores a new value and asks for a redraw.
 */
package abs.ga.customviews;

import abs.ga.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a progress arc drawn clockwise from the top; progress runs from 0 to 100.
 */
public class CircularProgressBar extends View {
    private float progress;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults apply when an attribute is absent: no progress, a black arc, a grey ring, and
        // the widths from the default dimension resources.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
        try {
            progress = typedArray.getFloat(R.styleable.CircularProgressBar_cpb_progress, 0);
            progressPaint.setColor(typedArray.getColor(R.styleable.CircularProgressBar_cpb_progressbar_color, Color.BLACK));
            progressPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircularProgressBar_cpb_progressbar_width,
                    getResources().getDimension(R.dimen.default_stroke_width)));
            backgroundPaint.setColor(typedArray.getColor(R.styleable.CircularProgressBar_cpb_background_progressbar_color, Color.GRAY));
            backgroundPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircularProgressBar_cpb_background_progressbar_width,
                    getResources().getDimension(R.dimen.default_background_stroke_width)));
        } finally {
            // Recycling in finally hands the TypedArray back even when a read throws.
            typedArray.recycle();
        }
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Only the arc gets round caps, since the background is a closed oval with no ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle fits the smaller side, centred, and is inset by half the wider stroke.
        float size = Math.min(w, h);
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2;
        float left = (w - size) / 2 + inset;
        float top = (h - size) / 2 + inset;
        // For example, in a 200 by 100 view with strokes of 10 and 4, size is 100 and inset is 5,
        // so the rectangle runs from (55,5) to (145,95), a centred 90-pixel square.
        rectF.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(rectF, backgroundPaint);
        // Starting at -90 degrees puts the arc's start at the top, and the sweep is progress
        // percent of 360; for example, 25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(rectF, -90, 360 * progress / 100, false, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate only schedules onDraw; the rectangle stays as the last size change left it.
        invalidate();
    }
}
