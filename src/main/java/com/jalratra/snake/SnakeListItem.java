/*
 * Plain holder for one skin list entry: skin and requirement bitmaps, an integer cost with its
 * cost_type string, and an isOpen flag, all stored by the constructor as given with no checks.
 */
package com.jalratra.snake;

import android.graphics.Bitmap;

public class SnakeListItem {
    public Bitmap snakeSkinBitmap;
    public boolean isOpen;
    public Bitmap requirementBitmap;
    public int cost;
    public String cost_type;

    public SnakeListItem(Bitmap snakeSkinBitmap, Bitmap requirementBitmap, int cost, String cost_type, boolean isOpen) {
        this.snakeSkinBitmap = snakeSkinBitmap;
        this.requirementBitmap = requirementBitmap;
        this.cost = cost;
        this.cost_type = cost_type;
        this.isOpen = isOpen;
    }
}
