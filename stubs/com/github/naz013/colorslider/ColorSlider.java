// Replacement for the ColorSlider view (com.github.naz013.colorslider), which no registry here
// serves: a small working stand-in with only the members this app calls. It draws a row of colour
// swatches; touching one reports its position and colour to the listener.
package com.github.naz013.colorslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSlider extends View {
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF009688, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY};
    private final Paint paint = new Paint();
    private OnColorSelectedListener listener;

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * width, 0, (i + 1) * width, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position = (int) (event.getX() * COLORS.length / Math.max(getWidth(), 1));
        position = Math.max(0, Math.min(COLORS.length - 1, position));
        if (listener != null) {
            listener.onColorChanged(position, COLORS[position]);
        }
        return true;
    }

    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }
}
