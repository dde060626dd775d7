/*
 * Mutable position x, y of one element, plus a style field that the constructor leaves at 0.
 */
package com.jalratra.snake;

class SnakeElement {
    public int x;
    public int y;
    public int style;

    public SnakeElement(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
