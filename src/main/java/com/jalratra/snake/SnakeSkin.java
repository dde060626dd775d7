/*
 * Builds the four-slot bitmap set of one of thirty numbered skins and renders a preview strip from
 * it. setSnakeSkin allocates fresh darkBitmaps and lightBitmaps arrays, has one of six style
 * methods fill both with mutable copies of drawable resources, then has reColorBitmaps tint them
 * in place with the skin's dark and light colors through change_snake_skin. getSnakeSkinBitmap
 * reads the filled arrays, so it needs a prior setSnakeSkin call with a number from 0 to 29.
 */
package com.jalratra.snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class SnakeSkin {
    /**
     * Base layers, one per slot 0 to 3, each tinted with the skin's dark color. Only setSnakeSkin
     * allocates it, with length 4; the style methods write into it and throw NullPointerException
     * if called before it exists. Slot 0 also sets the width, height and config of the preview
     * strip.
     */
    public Bitmap[] darkBitmaps;
    /**
     * Layers drawn over darkBitmaps in the same slot. Slots 1 to 3 get the skin's light color;
     * slot 0 holds head_eyes in every style and keeps its resource colors.
     */
    public Bitmap[] lightBitmaps;
    /**
     * Source of the drawable and color resources, used on every style load and every color lookup.
     */
    public Context context;
    public static int SKIN_SIZE = 30;

    public SnakeSkin(Context context) {
        this.context = context;
    }

    /**
     * Fills slot 0 with head_background and head_eyes, slot 1 with body_dark and body_light, slot
     * 2 with corner_dark and corner_light, and slot 3 with tail_dark and tail_light. Every call
     * decodes new bitmaps, so tinting from an earlier load never carries over.
     */
    public void setNormalStyle() {
        // copy(ARGB_8888, true) gives a mutable bitmap; change_snake_skin wraps each one in a
        // Canvas, which throws on an immutable bitmap such as decodeResource returns by default.
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_background).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_light).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_light).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Same dark layers and head as setNormalStyle, but light slots 1 to 3 take the body_light2,
     * corner_light2 and tail_light2 variants.
     */
    public void setLinearStyle() {
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_background).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light2).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.corner_light2).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_dark).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tail_light2).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Puts body_dark_circle in all four dark slots and body_light_circle in light slots 1 to 3, so
     * slots 1 to 3 look alike and slot 0 differs only by head_eyes on top.
     */
    public void setSmallCircleStyle() {
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Like setSmallCircleStyle, but the four dark slots take body_dark_circle2; the light layers
     * are the same body_light_circle and head_eyes.
     */
    public void setBigCircleStyle() {
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_circle2).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_circle).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Slot 0 pairs head_dark_triangle with head_eyes; slots 1 to 3 all use body_dark_diagonal
     * under body_light_diagonal.
     */
    public void setDiagonalStyle() {
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_dark_triangle).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_diagonal).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_diagonal).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * All four dark slots take body_dark_square and light slots 1 to 3 take body_light_square,
     * with head_eyes over slot 0.
     */
    public void setSquareStyle() {
        darkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_eyes).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);

        darkBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_dark_square).copy(Bitmap.Config.ARGB_8888, true);
        lightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_light_square).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Loads skin number x: fresh arrays, one style method, then reColorBitmaps with the colors
     * snake_dark_colorN and snake_light_colorN where N equals x. For x outside 0 to 29 no case
     * matches and both arrays hold only nulls.
     */
    public void setSnakeSkin(int x) {
        // New arrays on every call drop the previous skin's bitmaps instead of reusing them, and
        // let the style methods rely on length 4.
        darkBitmaps = new Bitmap[4];
        lightBitmaps = new Bitmap[4];

        // Each of the six styles appears in exactly five cases, each with its own pair of color
        // resources: normal at 0, 7, 14, 21, 28; linear at 1, 6, 13, 20, 27; small circle at 2,
        // 11, 12, 19, 26; square at 3, 9, 16, 23, 24; diagonal at 4, 10, 17, 18, 25; big circle at
        // 5, 8, 15, 22, 29.
        switch (x) {
            case 0:
                setNormalStyle();
                // The style must load before the recolor call, since reColorBitmaps tints whatever
                // the arrays hold; in the other order it would meet nulls and throw.
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color0), context.getResources().getColor(R.color.snake_light_color0));
                break;
            case 1:
                setLinearStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color1), context.getResources().getColor(R.color.snake_light_color1));
                break;
            case 2:
                setSmallCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color2), context.getResources().getColor(R.color.snake_light_color2));
                break;
            case 3:
                setSquareStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color3), context.getResources().getColor(R.color.snake_light_color3));
                break;
            case 4:
                setDiagonalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color4), context.getResources().getColor(R.color.snake_light_color4));
                break;
            case 5:
                setBigCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color5), context.getResources().getColor(R.color.snake_light_color5));
                break;
            case 6:
                setLinearStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color6), context.getResources().getColor(R.color.snake_light_color6));
                break;
            case 7:
                setNormalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color7), context.getResources().getColor(R.color.snake_light_color7));
                break;
            case 8:
                setBigCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color8), context.getResources().getColor(R.color.snake_light_color8));
                break;
            case 9:
                setSquareStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color9), context.getResources().getColor(R.color.snake_light_color9));
                break;
            case 10:
                setDiagonalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color10), context.getResources().getColor(R.color.snake_light_color10));
                break;
            case 11:
                setSmallCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color11), context.getResources().getColor(R.color.snake_light_color11));
                break;
            case 12:
                setSmallCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color12), context.getResources().getColor(R.color.snake_light_color12));
                break;
            case 13:
                setLinearStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color13), context.getResources().getColor(R.color.snake_light_color13));
                break;
            case 14:
                setNormalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color14), context.getResources().getColor(R.color.snake_light_color14));
                break;
            case 15:
                setBigCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color15), context.getResources().getColor(R.color.snake_light_color15));
                break;
            case 16:
                setSquareStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color16), context.getResources().getColor(R.color.snake_light_color16));
                break;
            case 17:
                setDiagonalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color17), context.getResources().getColor(R.color.snake_light_color17));
                break;
            case 18:
                setDiagonalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color18), context.getResources().getColor(R.color.snake_light_color18));
                break;
            case 19:
                setSmallCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color19), context.getResources().getColor(R.color.snake_light_color19));
                break;
            case 20:
                setLinearStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color20), context.getResources().getColor(R.color.snake_light_color20));
                break;
            case 21:
                setNormalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color21), context.getResources().getColor(R.color.snake_light_color21));
                break;
            case 22:
                setBigCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color22), context.getResources().getColor(R.color.snake_light_color22));
                break;
            case 23:
                setSquareStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color23), context.getResources().getColor(R.color.snake_light_color23));
                break;
            case 24:
                setSquareStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color24), context.getResources().getColor(R.color.snake_light_color24));
                break;
            case 25:
                setDiagonalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color25), context.getResources().getColor(R.color.snake_light_color25));
                break;
            case 26:
                setSmallCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color26), context.getResources().getColor(R.color.snake_light_color26));
                break;
            case 27:
                setLinearStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color27), context.getResources().getColor(R.color.snake_light_color27));
                break;
            case 28:
                setNormalStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color28), context.getResources().getColor(R.color.snake_light_color28));
                break;
            case 29:
                setBigCircleStyle();
                reColorBitmaps(context.getResources().getColor(R.color.snake_dark_color29), context.getResources().getColor(R.color.snake_light_color29));
                break;
        }


    }

    /**
     * Tints every dark layer with darkColor and light layers 1 to 3 with lightColor, each in place
     * through change_snake_skin. Both arrays must hold four non-null mutable bitmaps.
     */
    private void reColorBitmaps(int darkColor, int lightColor) {
        for (int i = 0; i < 4; ++i) {
            change_snake_skin(darkBitmaps[i], darkColor);
            // Light slot 0 is head_eyes in every style and stays untinted, so it keeps its
            // resource colors over the tinted head base.
            if (i != 0) {
                change_snake_skin(lightBitmaps[i], lightColor);
            }
        }
    }

    /**
     * Recolors bitmap in place: its top-left pixel becomes the multiply factor and targetColor the
     * added color of a LightingColorFilter, and the bitmap is drawn onto itself through that
     * filter. The bitmap must be mutable, or the Canvas constructor throws.
     */
    public void change_snake_skin(Bitmap bitmap, int targetColor) {
        Paint pnt = new Paint();

        pnt.setAntiAlias(true);
        Canvas myCanvas = new Canvas(bitmap);
        int myColor = bitmap.getPixel(0, 0);
        // Per channel, out = min(255, in * mul / 255 + add), with alpha untouched. Example: corner
        // red 128, target red 32, pixel red 128 gives 128 * 128 / 255 = 64, plus 32, so 96. A
        // fully transparent corner pixel makes mul zero, so every pixel takes targetColor's RGB
        // outright.
        ColorFilter cf = new LightingColorFilter(myColor, targetColor);
        pnt.setColorFilter(cf);
        // The draw uses the default source-over mode onto the same pixels, so opaque pixels take
        // the tinted color fully while partly transparent ones blend tinted and original.
        myCanvas.drawBitmap(bitmap, 0, 0, pnt);
    }

    /**
     * Renders a strip four slots wide and one slot high, laid out right to left: slot 0 at the
     * right end, slot 1 twice, slot 3 at the left end; slot 2 is not drawn. Example: 30x30 slots
     * give a 120x30 strip with slots at x = 90, 60, 30 and 0.
     */
    public Bitmap getSnakeSkinBitmap() {
        int w = darkBitmaps[0].getWidth();
        int h = darkBitmaps[0].getHeight();
        int x = w * 4;
        // Size and config come from darkBitmaps[0] alone, and the offsets below step by its width
        // only, so layers of another size overlap or leave gaps.
        Bitmap changeSnakeSkinButtonBitmap = Bitmap.createBitmap(x, h, darkBitmaps[0].getConfig());

        Paint pnt = new Paint();
        pnt.setAntiAlias(true);
        Canvas canvas = new Canvas(changeSnakeSkinButtonBitmap);

        // x starts at 4w, so x - w places each pair one slot further left after every x -= w; the
        // dark layer is drawn first so the light layer lands on top.
        canvas.drawBitmap(darkBitmaps[0], x - w, 0, pnt);
        canvas.drawBitmap(lightBitmaps[0], x - w, 0, pnt);

        x -= w;
        canvas.drawBitmap(darkBitmaps[1], x - w, 0, pnt);
        canvas.drawBitmap(lightBitmaps[1], x - w, 0, pnt);

        x -= w;
        canvas.drawBitmap(darkBitmaps[1], x - w, 0, pnt);
        canvas.drawBitmap(lightBitmaps[1], x - w, 0, pnt);

        x -= w;
        canvas.drawBitmap(darkBitmaps[3], x - w, 0, pnt);
        canvas.drawBitmap(lightBitmaps[3], x - w, 0, pnt);


        return changeSnakeSkinButtonBitmap;
    }

}
