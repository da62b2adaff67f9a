/*
 * Draws the 27 entries of LETTERS stacked in equal cells down the view and maps a touch's y
 * position to a cell. Drawing and touch handling divide the height by the same count, so the drawn
 * cell and the reported index line up. The callback fires on every down and move event, so a drag
 * reports each cell it passes, and the same cell repeatedly while the finger stays in it.
 */
package com.welmedor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side bar of the letters A to Z and "#"; touching a letter tells the callback its index and
 * letter.
 */
public class IndexBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnStrSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStrSelectCallBack callBack;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 11 scaled pixels, so it follows the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(OnStrSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred horizontally, and a baseline at three quarters of the cell
            // places it near the cell's vertical middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: a height of 540 gives 20 px cells, so y 105 gives 105 / 540 * 27 = 5.25,
            // truncated to index 5, "F".
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Indices past either end are ignored, but a drag just above the top truncates toward
            // zero and still reports index 0.
            if (index >= 0 && index < LETTERS.length && callBack != null) {
                callBack.onSelectStr(index, LETTERS[index]);
            }
            // DOWN and MOVE are consumed so the view keeps receiving the rest of the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
