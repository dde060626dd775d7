/*
 * Holds a Snake reference and tints a bitmap in place: applyEffect multiplies each pixel by the
 * bitmap's own top-left pixel and adds a fixed color through a LightingColorFilter.
 */
package com.jalratra.snake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class SnakeEffect {
    public Snake snake;

    public SnakeEffect(Snake snake) {
        this.snake = snake;
    }

    public void eatAppleEffect() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.start();
    }

    public void applyEffect(Bitmap bitmap) {
        if (bitmap != null) {
            Paint pnt = new Paint();
            // Drawing through a Canvas onto the bitmap itself needs a mutable bitmap, since the
            // Canvas constructor throws on an immutable one.
            Canvas myCanvas = new Canvas(bitmap);
            int myColor = bitmap.getPixel(0, 0);
            ColorFilter cf = new LightingColorFilter(myColor, 0xFFFF00FF);
            pnt.setColorFilter(cf);

            myCanvas.drawBitmap(bitmap, 0, 0, pnt);
        }
    }
}
