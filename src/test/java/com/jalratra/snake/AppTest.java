package com.jalratra.snake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.function.BooleanSupplier;

/** Starts the app as a user does, from the menu, and plays the device's part in the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public abstract class AppTest {
    MainActivity menu;
    StartActivity game;
    GameScreen screen;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    MainActivity startMenu() {
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return menu;
    }

    /** Play from the menu; the surface is then made, as a device does once the view is laid out. */
    GameScreen play() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (menu == null)
            startMenu();
        menu.findViewById(R.id.play_button).performClick();
        game = Robolectric.buildActivity(StartActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        screen = game.gameScreen;
        surface(true);
        return screen;
    }

    ShadowGameSurface surface() {
        return Shadow.extract(screen);
    }

    void surface(boolean created) {
        SurfaceHolder holder = screen.getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            if (created)
                callback.surfaceCreated(holder);
            else
                callback.surfaceDestroyed(holder);
        }
        idle();
    }

    /** Stops the game's threads, as losing the surface does, so that tick() moves the snake. */
    Snake freeze() {
        surface(false);
        return screen.snake;
    }

    /** One turn of SnakeThread's loop. */
    void tick() {
        SnakeThread thread = screen.snakeThread;
        thread.updatePos();
        screen.snake.determineSnakeShape();
        if (!thread.checkCollision()) {
            thread.checkEatApple();
            thread.checkBonusPeriod();
            thread.checkEatBonus();
        }
        screen.snake.determineSnakeShape();
        idle();
    }

    SnakeElement head() {
        return screen.snake.snakeElement.get(0);
    }

    /** Puts the snake on the tiles given as column, row pairs, from the head to the tail. */
    void place(int... tiles) {
        Snake snake = screen.snake;
        snake.snakeElement.clear();
        for (int i = 0; i < tiles.length; i += 2)
            snake.snakeElement.add(new SnakeElement(tiles[i] * snake.moveIncrement,
                    screen.screenDimension.top + tiles[i + 1] * snake.moveIncrement));
        snake.length = tiles.length / 2;
    }

    /** Puts the apple on the tile the head moves to next, heading right. */
    void appleAhead() {
        screen.apple.x = (head().x + screen.snake.moveIncrement) % screen.screenDimension.right;
        screen.apple.y = head().y;
    }

    /** Sends the snake down into its own body: the game is over. */
    void crash() {
        place(1, 2, 0, 2, 0, 3, 1, 3, 2, 3);
        screen.snake.way = "down";
        tick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
