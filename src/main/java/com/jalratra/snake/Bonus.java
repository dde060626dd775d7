/*
 * Places a timed bonus on a grid cell free of both snake and apple, picks one of three kinds at
 * random, and starts a countdown thread for each bonus. The countdown feeds GameScreen's progress
 * bar and freezes while snake.isGamePaused is set. It ends when time runs out, when the game ends,
 * or when isThereBonus is cleared elsewhere. isThereBonus, timeCount and bonusType are shared
 * between that thread and the code that draws or consumes the bonus.
 */
package com.jalratra.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

public class Bonus {
    public boolean isThereBonus = false;
    /**
     * timeCount falls by 10 after every 10 ms sleep while unpaused, so 5000 gives about five
     * seconds of running play, plus loop overhead.
     */
    public float timeLimit = 5000;
    public float timeCount = 0;
    public int bonusType;
    public float extraPointBonusPoint = 100;
    public float cutBonusPercentage = 30;
    public float slowBonusDecreseSpeed;

    public int bonusPeriod = 5;
    public Bitmap cake_bitmap, cut_bitmap, potion_bitmap;
    public int x, y;

    public Bonus(Context context) {
        cake_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cake);
        cut_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cut);
        potion_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.potion);
        isThereBonus=false;
        slowBonusDecreseSpeed=60;
    }

    public void getNewBonus(final Snake snake, Apple apple, ScreenDimension screenDimension, final GameScreen gameScreen) {
        Point bonusPoint = newRandomPoint(snake, screenDimension);
        while (onSnake(snake, bonusPoint) || onApple(apple, bonusPoint))
            bonusPoint = newRandomPoint(snake, screenDimension);
        x = bonusPoint.x;
        y = bonusPoint.y;
        selectBonusType();
        isThereBonus = true;

        // Both are reset so every new bonus starts with a full bar, whatever the previous one
        // left.
        timeLimit = 5000;
        timeCount = timeLimit;

        Thread bonusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                gameScreen.show_pb(bonusType);
                while (timeCount > 0) {
                    // While paused, the thread polls every 200 ms without touching timeCount, so
                    // the remaining time is kept for the resume.
                    if (snake.isGamePaused) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (snake.isGameOver || !isThereBonus) {
                            break;
                        }
                        // Sends the percentage left: with timeCount 2500 of 5000, the bar gets 50.
                        gameScreen.update_bonus_pb((int) (timeCount / timeLimit * 100));
                        timeCount -= 10;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isThereBonus = false;
                // Sends the raw remaining count, which is 0 when the timer ran out because 5000
                // counts down in steps of 10, then hides the bar.
                gameScreen.update_bonus_pb((int) timeCount);
                gameScreen.hide_pb();
            }
        });
        bonusThread.start();
    }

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

    public boolean onApple(Apple apple, Point p) {
        if (apple.x == p.x && apple.y == p.y)
            return true;
        return false;
    }

    /**
     * nextInt(10) yields 0..9. Values 0-3 give type 0 (40 percent), 4-6 give type 1 and 7-9 give
     * type 2 (30 percent each). GameScreen draws these types as cake, cut and potion.
     */
    public void selectBonusType() {
        int i = new Random().nextInt(10);
        if (i <= 3)
            i = 0;
        else if (i <= 6)
            i = 1;
        else if (i <= 9)
            i = 2;
        bonusType = i;
    }

}
