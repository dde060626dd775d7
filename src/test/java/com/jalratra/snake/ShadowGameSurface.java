/*
 * Robolectric shadow of SurfaceView that hands the game a holder whose canvas draws into a bitmap
 * the size of the view. Each lockCanvas replaces frame, so frame holds only the latest drawing,
 * and frames counts the posts.
 */
package com.jalratra.snake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's part: a surface whose canvas draws into a bitmap of the view's size. */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
    @RealObject SurfaceView view;
    public Bitmap frame;
    public int frames;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            // A fresh bitmap for each lock. createBitmap throws if the view is still 0 wide or
            // high, so the view needs a layout first.
            frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Counts posted frames. The bitmap itself stays in frame.
            frames++;
        }
    };

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
