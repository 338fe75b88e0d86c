/*
 * Draws a full light-gray ring and, over it, a blue arc whose sweep is progress times 360 degrees,
 * with the text centred inside. Both setters store their value and invalidate to trigger a redraw.
 */
package fubao.android.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色底圈上画已走过的弧，中间显示剩余秒数。
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    // 0..1 of the full circle.
    private float progress;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        // Widths and text size are dp multiplied by density; at density 2 the ring is 6 px wide
        // and the text is 24 px.
        rimPaint.setStrokeWidth(3 * density);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public final void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The circle fits the smaller side, measured from the top-left corner. Because strokes are
        // centred on the path, an inset of a whole stroke width leaves half a stroke of margin. A
        // 100 by 80 view with a 6 px stroke gets bounds from 6 to 74.
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The bar starts at twelve o'clock and runs clockwise.
        canvas.drawArc(bounds, -90, 360 * progress, false, barPaint);
        // ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on the circle's centre.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}
