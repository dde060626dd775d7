/*
 * Chooses where the apple appears. It draws random cells, aligned to the snake's step size, inside
 * the play area and retries until a cell holds no snake segment. It then stores that cell's pixel
 * position beside the apple bitmap for drawing.
 */
package com.jalratra.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

public class Apple {
    public Bitmap apple_bitmap;
    public int increaseSpeed = 5;
    public int x, y;
    public int point=10;

    public Apple(Context context) {
        apple_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.apple);
    }

    public void getNewApple(Snake snake, ScreenDimension screenDimension) {
        Point applePoint = newRandomPoint(snake, screenDimension);
        while (onSnake(snake, applePoint))
            applePoint = newRandomPoint(snake, screenDimension);
        x = applePoint.x;
        y = applePoint.y;
    }

    /**
     * Works in grid cells, then scales to pixels. With left 0, right 1080, top 200, bottom 1800
     * and moveIncrement 40, x becomes 0..26 times 40 (0 to 1040) and y becomes 200 plus 0..39
     * times 40 (200 to 1760).
     */
    public Point newRandomPoint(Snake snake, ScreenDimension screenDimension) {
        Point p = new Point();
        Random r = new Random();
        p.x = r.nextInt((screenDimension.right - screenDimension.left) / snake.moveIncrement) + screenDimension.left / snake.moveIncrement;
        p.y = r.nextInt((screenDimension.bottom - screenDimension.top) / snake.moveIncrement);
        p.x *= snake.moveIncrement;
        p.y *= snake.moveIncrement;
        p.y += screenDimension.top;
        return p;
    }

    /**
     * Only the first snake.length entries are checked, by exact pixel match.
     */
    public boolean onSnake(Snake snake, Point p) {
        boolean onSnake = false;
        for (int i = 0; i < snake.length; i++) {
            if (snake.snakeElement.get(i).x == p.x && snake.snakeElement.get(i).y == p.y) {
                onSnake = true;
                break;
            }
        }
        return onSnake;
    }
}
