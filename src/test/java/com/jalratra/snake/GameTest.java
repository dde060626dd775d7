/*
 * Exercises the game end to end on Robolectric through AppTest's helpers. Timing checks call
 * play() and wait on the real threads with waitFor. Rule checks call freeze() first so the threads
 * stop, then set the board with place, appleAhead or bonusAhead and step it with tick, which makes
 * each result exact. The tests cover steering, scoring, growth, speed limits, bonuses, edge
 * wrapping, element shapes, the pause and game-over dialogs and what a finished game saves to
 * preferences.
 */
package com.jalratra.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTest {
    /**
     * Sends a down event at (100, 100) and an up event offset by dx and dy, with no move events
     * between them.
     */
    void swipe(float dx, float dy) {
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /**
     * The bonus time bar's visibility changes reach the view through the main looper, so the tests
     * poll it with waitFor.
     */
    int barVisibility() {
        return game.findViewById(R.id.pb_bonus_time).getVisibility();
    }

    @Test
    public void playMovesTheSnakeAndDrawsFrames() throws Exception {
        play();
        int x = head().x;
        // Waits for the head to move and for a second frame, then stops the threads so the last
        // frame stays fixed while it is inspected.
        waitFor(() -> head().x != x && surface().frames > 1);
        freeze();
        // Robolectric's canvas shadow describes each draw call, so the checks below look for the
        // background colour, the skin filter and the apple.
        String frame = shadowOf(surface().frame).getDescription();
        assertTrue(frame.contains("draw color " + game.getResources().getColor(R.color.game_screen_up_background)));
        // The snake's pieces are recoloured to its skin.
        assertTrue(frame.contains("with LightingColorFilter at ("));
        assertTrue(frame.contains("drawable/apple at ("));
        // With no saved best, both counters start at zero.
        assertEquals("Score : 0", text(game, R.id.tv_score));
        assertEquals("Best : 0", text(game, R.id.tv_best_score));
    }

    @Test
    public void aSwipeOfTwentyPixelsTurnsTheSnake() throws Exception {
        play();
        // A swipe of 10 across and 15 down leaves the way right; the next swipe of 20 down turns
        // it.
        swipe(10, 15);
        assertEquals("right", screen.snake.way);
        swipe(0, 20);
        assertEquals("down", screen.snake.way);
        int y = head().y;
        // setDirection compares against the way the head last moved. Until the head has moved
        // down, that is still right, and left would be dropped as its reverse.
        waitFor(() -> head().y != y);
        // Equal offsets of 25 left and 25 up come out as left.
        swipe(-25, -25);
        assertEquals("left", screen.snake.way);
    }

    @Test
    public void anAppleScoresGrowsSpeedsUpAndMoves() {
        Snake snake = play().snake;
        // From here only tick() moves the snake, one tile per call.
        freeze();
        int score = snake.score, apples = snake.totalApple, speed = snake.speed;
        appleAhead();
        tick();
        // Each apple adds 10 points, adds one to totalApple and takes 5 off speed, so a fresh
        // snake's 200 becomes 195.
        assertEquals(score + 10, snake.score);
        assertEquals(apples + 1, snake.totalApple);
        assertEquals(speed - 5, snake.speed);
        // With no saved best, the best score follows the current score at once.
        assertEquals(snake.score, screen.best_score);
        assertFalse(screen.apple.onSnake(snake, new Point(screen.apple.x, screen.apple.y)));
        // A play area one row high, a tile below the top: the apple and a bonus go in that row.
        ScreenDimension row = new ScreenDimension(0, screen.screenDimension.right, snake.moveIncrement, 2 * snake.moveIncrement);
        screen.apple.getNewApple(snake, row);
        assertEquals(row.top, screen.apple.y);
        assertEquals(row.top, screen.bonus.newRandomPoint(snake, row).y);
        assertEquals("Score : " + snake.score, text(game, R.id.tv_score));
        assertEquals("Best : " + snake.score, text(game, R.id.tv_best_score));
        assertTrue(screen.sound.normal_sound.isPlaying());
        assertEquals(GameScreen.VIBRATION_RATE, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        int length = snake.length;
        // The length rises on the tick after the apple is eaten, not in the same tick.
        tick();
        assertEquals(length + 1, snake.length);
        assertEquals(length + 1, snake.snakeElement.size());
    }

    @Test
    public void fiveApplesBringABonusThatIsEaten() throws Exception {
        Snake snake = play().snake;
        freeze();
        // Five apples in a row bring a bonus, which is checked right after the fifth.
        for (int i = 0; i < 5; i++) {
            appleAhead();
            tick();
        }
        Bonus bonus = screen.bonus;
        assertTrue(bonus.isThereBonus);
        Point at = new Point(bonus.x, bonus.y);
        // The bonus is placed off the snake and off the apple.
        assertFalse(bonus.onSnake(snake, at) || bonus.onApple(screen.apple, at));
        waitFor(() -> barVisibility() == View.VISIBLE);
        int[] names = {R.string.bonus_type_cake, R.string.bonus_type_cut, R.string.bonus_type_potion};
        // bonusType indexes the names in this order: 0 cake, 1 cut, 2 potion, the same order
        // bonusAhead uses.
        assertEquals(game.getString(names[bonus.bonusType]), text(game, R.id.tv_bonus_type_info));

        // Eaten as a cake with all its time left: the full 100 points.
        bonusAhead(0);
        int score = snake.score;
        tick();
        assertEquals(score + 100, snake.score);
        // This is the first cake, as each test starts from fresh preferences.
        assertEquals(1, snake.totalCake);
        assertFalse(bonus.isThereBonus);
        // Eating hides the bar, again through the main looper.
        waitFor(() -> barVisibility() == View.INVISIBLE);
    }

    /** Puts an active bonus of that type where the head moves next, heading right, and the apple away. */
    void bonusAhead(int type) {
        screen.bonus.isThereBonus = true;
        screen.bonus.bonusType = type;
        screen.bonus.x = (head().x + screen.snake.moveIncrement) % screen.screenDimension.right;
        screen.bonus.y = head().y;
        // A negative x keeps the apple off every tile, so only the bonus can be eaten on the next
        // tick.
        screen.apple.x = -screen.snake.moveIncrement;
    }

    @Test
    public void cutAndPotionKeepToTheirLimits() {
        Snake snake = play().snake;
        freeze();
        // Ten tiles along row 4, with the head at column 9, heading right.
        place(9, 4, 8, 4, 7, 4, 6, 4, 5, 4, 4, 4, 3, 4, 2, 4, 1, 4, 0, 4);
        bonusAhead(1);
        tick();
        // A cut takes 3 elements: 10 becomes 7, in both the length and the list.
        assertEquals(7, snake.length);
        assertEquals(7, snake.snakeElement.size());
        place(3, 4, 2, 4, 1, 4, 0, 4);
        bonusAhead(1);
        tick();
        // A four-element snake keeps all 4, yet the cut still counts, giving 2 in all.
        assertEquals(4, snake.length);
        assertEquals(2, snake.totalCut);

        snake.speed = 100;
        bonusAhead(2);
        tick();
        // A potion adds 60: 100 becomes 160.
        assertEquals(160, snake.speed);
        bonusAhead(2);
        tick();
        // 160 + 60 = 220 is held at speedDownLimit, 200.
        assertEquals(snake.speedDownLimit, snake.speed);
        assertEquals(2, snake.totalPotion);

        snake.speed = snake.speedUpLimit + 2;
        appleAhead();
        tick();
        // 72 - 5 = 67 is held at speedUpLimit, 70.
        assertEquals(snake.speedUpLimit, snake.speed);
    }

    @Test
    public void theBonusGoesWhenItsTimeRunsOut() throws Exception {
        Snake snake = play().snake;
        freeze();
        // Starts a bonus directly, without eating five apples.
        screen.bonus.getNewBonus(snake, screen.apple, screen.screenDimension, screen);
        waitFor(() -> barVisibility() == View.VISIBLE);
        // freeze() set isGamePaused, and clearing it lets the countdown run from this timeCount
        // until the bonus goes; waitFor allows about 5 s, 100 waits of 50 ms.
        screen.bonus.timeCount = 300;
        snake.isGamePaused = false;
        waitFor(() -> !screen.bonus.isThereBonus && barVisibility() == View.INVISIBLE);
    }

    @Test
    public void theHeadWrapsAtEachEdge() {
        Snake snake = play().snake;
        freeze();
        // Whole tiles across and down the play area; place puts column c at x = c * moveIncrement.
        int columns = screen.screenDimension.right / snake.moveIncrement;
        int rows = (screen.screenDimension.bottom - screen.screenDimension.top) / snake.moveIncrement;
        // The head is on the last column, heading right, the default way, so one step crosses to
        // the left edge.
        place(columns - 1, 3, columns - 2, 3, columns - 3, 3, columns - 4, 3);
        tick();
        assertEquals(screen.screenDimension.left, head().x);
        place(0, 3, 1, 3, 2, 3, 3, 3);
        snake.way = "left";
        tick();
        // Going left from column 0 lands on the last column, at right - moveIncrement.
        assertEquals(screen.screenDimension.right - snake.moveIncrement, head().x);
        place(3, 0, 3, 1, 3, 2, 3, 3);
        snake.way = "up";
        tick();
        // Up from row 0 wraps to the bottom row; the next case wraps down from the last row to the
        // top.
        assertEquals(screen.screenDimension.bottom - snake.moveIncrement, head().y);
        place(3, rows - 1, 3, rows - 2, 3, rows - 3, 3, rows - 4);
        snake.way = "down";
        tick();
        assertEquals(screen.screenDimension.top, head().y);
    }

    @Test
    public void aWayBackAlongTheLastMoveIsIgnored() {
        Snake snake = play().snake;
        freeze();
        // Left is the reverse of right, the way the fresh snake last moved, so it is ignored.
        snake.setDirection("left");
        assertEquals("right", snake.way);
        snake.setDirection("up");
        // Up is taken, but no tick has run, so the last move is still right and left is still its
        // reverse.
        snake.setDirection("left");
        assertEquals("up", snake.way);
        // The head has just crossed the right edge.
        int columns = screen.screenDimension.right / snake.moveIncrement;
        // The neck is columns - 1 tiles from the head, and direction flips a step that long, so
        // the last move reads as right and left is still refused.
        place(0, 3, columns - 1, 3, columns - 1, 4, columns - 1, 5);
        snake.way = "right";
        snake.setDirection("left");
        assertEquals("right", snake.way);
    }

    @Test
    public void eachElementTakesItsShapeAcrossAnEdgeToo() {
        Snake snake = play().snake;
        freeze();
        int columns = screen.screenDimension.right / snake.moveIncrement;
        place(0, 3, columns - 1, 3, columns - 1, 4, columns - 1, 5);
        snake.way = "right";
        snake.determineSnakeShape();
        // head right, corner joining right and down, vertical body, tail joining up
        int[] styles = {0, 8, 5, 15};
        // Traced: the neck finds the head right (0) and the next element down (1); the parities
        // differ and (0 + 1) % 4 is 1, so 8 + 0. The next element finds up (3) and down (1), the
        // same parity, so 4 + 1. The tail finds up, so 12 + 3.
        for (int i = 0; i < 4; i++)
            assertEquals(styles[i], snake.snakeElement.get(i).style);
    }

    @Test
    public void pauseContinuesReplaysAndGoesToTheMenu() {
        play();
        // The pause button both shows the dialog and pauses the snake.
        game.findViewById(R.id.pause_button).performClick();
        idle();
        assertTrue(screen.pause_dialog.isShowing());
        assertTrue(screen.snake.isGamePaused);
        screen.pause_dialog.findViewById(R.id.continue_button).performClick();
        idle();
        assertFalse(screen.pause_dialog.isShowing());
        assertFalse(screen.snake.isGamePaused);
        // After Continue, SnakeThread is alive again, so the game moves.
        assertTrue(screen.snakeThread.isAlive());

        // Back opens the same pause dialog.
        game.onBackPressed();
        idle();
        Snake old = screen.snake;
        screen.pause_dialog.findViewById(R.id.replay_button).performClick();
        idle();
        // Replay swaps in a new Snake rather than resetting the old one.
        assertNotSame(old, screen.snake);
        assertFalse(screen.pause_dialog.isShowing());
        assertTrue(screen.snakeThread.isAlive());

        game.onBackPressed();
        idle();
        screen.pause_dialog.findViewById(R.id.menu_button).performClick();
        // The menu button finishes the game activity, which leads back to the menu.
        assertTrue(game.isFinishing());
    }

    @Test
    public void losingTheSurfacePausesAndGettingItBackRedraws() {
        play();
        // Without a surface the thread stops and the game pauses.
        surface(false);
        assertTrue(screen.snake.isGamePaused);
        assertFalse(screen.snakeThread.isAlive());
        int frames = surface().frames;
        surface(true);
        // A new surface draws exactly one frame while the game stays paused under the dialog.
        assertEquals(frames + 1, surface().frames);
        assertTrue(screen.pause_dialog.isShowing());
    }

    @Test
    public void hittingTheBodyEndsTheGameAndSavesIt() {
        // A saved total of 5 checks that the game adds to it rather than overwriting it.
        prefs().edit().putInt("TOTAL_APPLE", 5).commit();
        Snake snake = play().snake;
        freeze();
        appleAhead();
        tick();
        int score = snake.score;
        crash();
        assertTrue(snake.isGameOver);
        // Both best-score keys receive the new record.
        assertEquals(score, prefs().getInt("BEST_SCORE", 0));
        assertEquals(score, prefs().getInt("BEST_SCORE_MARKET", 0));
        // The totals go on from the saved ones.
        assertEquals(5 + score / 10, prefs().getInt("TOTAL_APPLE", 0));
        // The -1 default shows that TOTAL_CAKE was written, as 0.
        assertEquals(0, prefs().getInt("TOTAL_CAKE", -1));
        assertTrue(screen.gameover_dialog.isShowing());
        assertEquals("Your score : " + score, text(screen.gameover_dialog, R.id.tv_dialog_your_score));
        assertEquals("Best : " + score, text(screen.gameover_dialog, R.id.tv_dialog_best_score));
        assertEquals(View.VISIBLE, screen.gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert).getVisibility());

        // Replay: no new record this time.
        screen.gameover_dialog.findViewById(R.id.replay_button2).performClick();
        idle();
        freeze();
        crash();
        // The replay scored nothing, so the saved best stays.
        assertEquals(score, prefs().getInt("BEST_SCORE", 0));
        assertTrue(screen.gameover_dialog.isShowing());
        // The new-record line is GONE when the best was not beaten.
        assertEquals(View.GONE, screen.gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert).getVisibility());
        screen.gameover_dialog.findViewById(R.id.menu_button2).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void shareOffersTheScore() {
        play();
        freeze();
        appleAhead();
        tick();
        crash();
        // A score above 0 keeps the check below from passing on a stray 0 in the text.
        assertTrue(screen.snake.score > 0);
        screen.gameover_dialog.findViewById(R.id.game_over_share_button).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The spaces around the score make it match the whole number only.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + screen.snake.score + " "));
    }

    @Test
    public void leaderboardsAndAchievementsAskForASignInThenForAConnection() {
        play();
        freeze();
        crash();
        screen.gameover_dialog.findViewById(R.id.game_over_leaderboards_button).performClick();
        screen.gameover_dialog.findViewById(R.id.game_over_achievements_button).performClick();
        // One toast per button, the last being the sign-in message, and no screen is opened.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(game.getString(R.string.high_scores_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // With no active network, the leaderboards button shows the connection message instead.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.gameover_dialog.findViewById(R.id.game_over_leaderboards_button).performClick();
        assertEquals(game.getString(R.string.internet_connection_error_message), ShadowToast.getTextOfLatestToast());
    }
}
