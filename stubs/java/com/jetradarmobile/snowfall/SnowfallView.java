// Stand-in for the android-snowfall library, which no registry here serves: a view that draws
// snowflakes falling over what lies under it.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] flakes = new float[200]; // x, y, radius and speed of 50 flakes

    /**
     * No code here reads layout attributes, so flake count, size and speed are fixed, unlike the
     * library, which takes them from attributes.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (int i = 0; i < flakes.length; i += 4) {
            flakes[i] = random.nextFloat() * w;
            flakes[i + 1] = random.nextFloat() * h;
            flakes[i + 2] = 2 + random.nextFloat() * 6;
            flakes[i + 3] = 2 + random.nextFloat() * 6;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < flakes.length; i += 4) {
            canvas.drawCircle(flakes[i], flakes[i + 1], flakes[i + 2], paint);
            flakes[i + 1] += flakes[i + 3];
            if (flakes[i + 1] > getHeight()) {
                flakes[i] = random.nextFloat() * getWidth();
                flakes[i + 1] = -flakes[i + 2];
            }
        }
        postInvalidateOnAnimation();
    }
}
