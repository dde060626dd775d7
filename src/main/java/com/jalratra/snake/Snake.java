package com.jalratra.snake;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The snake: its elements from the head (index 0) to the tail, the way it heads, its speed (the
 * ms SnakeThread sleeps a tick, so smaller is faster), the score and the item totals. It is drawn
 * in the skin the player selected.
 */
public class Snake {
    // Ways in quarter turns clockwise from right, the order of a style's rotation.
    public static final String[] WAYS = {"right", "down", "left", "up"};

    public ArrayList<SnakeElement> snakeElement = new ArrayList<SnakeElement>();
    public int length = 4;
    public int moveIncrement;
    public String way = "right";
    public boolean isGamePaused = false;
    public boolean isGameOver = false;
    public int speedUpLimit = 70;
    public int speedDownLimit = 200;
    public int speed = speedDownLimit;
    public int score = 0;
    public int eatenApple = 0;
    public int totalApple, totalCake, totalCut, totalPotion;
    public SnakeSkin snakeSkin;

    /**
     * Starts on the middle row of the play area with the tail at its left edge, heading right.
     * The totals go on from the saved ones.
     */
    public Snake(Context context, GameScreen gameScreen) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        totalApple = sp.getInt("TOTAL_APPLE", 0);
        totalCake = sp.getInt("TOTAL_CAKE", 0);
        totalCut = sp.getInt("TOTAL_CUT", 0);
        totalPotion = sp.getInt("TOTAL_POTION", 0);

        snakeSkin = new SnakeSkin(context);
        snakeSkin.setSnakeSkin(sp.getInt("SELECTED_SNAKE_SKIN_ID", 0));

        // One grid tile, the same that GameScreen.findScreenBounds uses.
        moveIncrement = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).getWidth();
        ScreenDimension screenDimension = gameScreen.screenDimension;
        int y = screenDimension.top + (screenDimension.bottom - screenDimension.top) / moveIncrement / 2 * moveIncrement;
        for (int i = length - 1; i >= 0; i--)
            snakeElement.add(new SnakeElement(screenDimension.left + i * moveIncrement, y));
        determineSnakeShape();
    }

    /**
     * Index in WAYS of the way from element a to its neighbour b. A step of more than one tile
     * crosses a wrapped edge, so it leads the other way.
     */
    public int direction(SnakeElement a, SnakeElement b) {
        int dx = b.x - a.x;
        int dy = b.y - a.y;
        if (Math.abs(dx) > moveIncrement)
            dx = -dx;
        if (Math.abs(dy) > moveIncrement)
            dy = -dy;
        if (dx > 0)
            return 0;
        if (dy > 0)
            return 1;
        if (dx < 0)
            return 2;
        return 3;
    }

    /**
     * A way opposite to the one the head last moved would turn it into its neck, so it is ignored.
     */
    public void setDirection(String newWay) {
        int lastMoved = direction(snakeElement.get(1), snakeElement.get(0));
        if (!newWay.equals(WAYS[(lastMoved + 2) % 4]))
            way = newWay;
    }

    /**
     * style = slot * 4 + quarter turns clockwise, the slot being SnakeSkin's (0 head, 1 body, 2
     * corner, 3 tail). The pictures face right: the head looks right, the body runs left to right,
     * the corner joins right and down and the tail joins right.
     */
    public void determineSnakeShape() {
        SnakeElement[] elements = snakeElement.toArray(new SnakeElement[0]);
        elements[0].style = Arrays.asList(WAYS).indexOf(way);
        for (int i = 1; i < elements.length; i++) {
            int toHead = direction(elements[i], elements[i - 1]);
            if (i == elements.length - 1) {
                elements[i].style = 12 + toHead;
                continue;
            }
            int toTail = direction(elements[i], elements[i + 1]);
            if (toHead % 2 == toTail % 2)
                elements[i].style = 4 + toHead % 2;
            else
                elements[i].style = 8 + ((toHead + 1) % 4 == toTail ? toHead : toTail);
        }
    }

    /**
     * Draws each element's dark then light piece, turned about the tile's centre. The elements are
     * copied first, as SnakeThread moves them meanwhile.
     */
    public void Draw(Canvas canvas) {
        float half = moveIncrement / 2f;
        for (SnakeElement element : snakeElement.toArray(new SnakeElement[0])) {
            if (element == null)
                continue;
            canvas.save();
            canvas.rotate(element.style % 4 * 90, element.x + half, element.y + half);
            canvas.drawBitmap(snakeSkin.darkBitmaps[element.style / 4], element.x, element.y, null);
            canvas.drawBitmap(snakeSkin.lightBitmaps[element.style / 4], element.x, element.y, null);
            canvas.restore();
        }
    }
}
