package com.jalratra.snake;

/**
 * The play area in pixels: x runs from left to right, y from top to bottom, both ends a whole
 * number of grid tiles apart.
 */
public class ScreenDimension {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public ScreenDimension(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
