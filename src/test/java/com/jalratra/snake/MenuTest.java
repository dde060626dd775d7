/*
 * Robolectric tests that run the main menu activity and then the game it opens. They cover the
 * launcher entry, buying and choosing skins in the skin dialog, turning sound and vibration off,
 * and the promo strip fed by a local HTTP server. The fields menu, game and screen and helpers
 * such as prefs, play and tick come from AppTest. A test sets any preferences before startMenu,
 * works the menu's views, and may then enter the game through play.
 */
package com.jalratra.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

public class MenuTest extends AppTest {
    @Test
    public void theLauncherOpensTheMenuAndPlayOpensTheGame() {
        // The intent is resolved from the manifest, so this checks that MainActivity is the
        // launcher entry, not only that it can be built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalratra.snake");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Index 1 of getCompoundDrawables is the top drawable, so the skin picture sits above the
        // button text.
        assertNotNull(menu.changeSnakeSkingButton.getCompoundDrawables()[1]);
        assertTrue(((CompoundButton) menu.findViewById(R.id.sound_toggle)).isChecked());
        assertTrue(((CompoundButton) menu.findViewById(R.id.vibration_toggle)).isChecked());
        assertEquals(3, menu.myAdImageViews.length);

        play();
        assertEquals(4, screen.snake.length);
        assertEquals("Score : 0", text(game, R.id.tv_score));
    }

    /**
     * getView with a null convertView builds a fresh row, and performClick on it runs whatever
     * listener the adapter set on that row.
     */
    View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void skinsUnlockWithEnoughItemsAndTheSelectedOneIsPlayed() {
        // With 10 apples, 4 cakes and a best score of 200, one cake skin can be bought, an apple
        // skin cannot, and a score skin qualifies. commit writes before the menu reads.
        prefs().edit().putInt("TOTAL_APPLE", 10).putInt("TOTAL_CAKE", 4).putInt("BEST_SCORE_MARKET", 200).commit();
        startMenu();
        menu.changeSnakeSkingButton.performClick();
        ListView list = (ListView) menu.changeSnakeSkinDialog.findViewById(R.id.snake_skin_list);
        assertEquals(30, list.getAdapter().getCount());

        // Skin 2 costs 3 cakes: it opens and the cakes are spent.
        row(list, 2).performClick();
        assertTrue(prefs().getBoolean("SNAKE_SKIN_2", false));
        // 4 cakes minus the 3 spent leaves 1.
        assertEquals(1, prefs().getInt("TOTAL_CAKE", 0));
        assertEquals("1", text(menu.changeSnakeSkinDialog, R.id.tv_total_cake));
        // Skin 1 costs 25 apples: with 10 it stays locked.
        row(list, 1).performClick();
        assertFalse(prefs().getBoolean("SNAKE_SKIN_1", false));
        assertEquals(10, prefs().getInt("TOTAL_APPLE", 0));
        // Skin 5 asks for a best score of 150, which is not spent.
        row(list, 5).performClick();
        assertTrue(prefs().getBoolean("SNAKE_SKIN_5", false));
        assertEquals("200", text(menu.changeSnakeSkinDialog, R.id.tv_best_score_market));

        // Kept so the test can check that choosing a skin swaps the button's picture.
        Drawable picture = menu.changeSnakeSkingButton.getCompoundDrawables()[1];
        // Skin 2 is already unlocked, so this click selects it instead of buying it again, and the
        // dialog closes.
        row(list, 2).performClick();
        assertEquals(2, prefs().getInt("SELECTED_SNAKE_SKIN_ID", 0));
        assertNotSame(picture, menu.changeSnakeSkingButton.getCompoundDrawables()[1]);
        assertFalse(menu.changeSnakeSkinDialog.isShowing());

        // Skin 2 is made of small circles: the body leaves the tile's left edge clear.
        play();
        assertEquals(0, screen.snake.snakeSkin.darkBitmaps[1].getPixel(1, 15));
    }

    @Test
    public void soundAndVibrationOffAreSavedAndHonoured() {
        // Both toggles start checked, as the launcher test shows, so one click turns each off.
        startMenu();
        menu.findViewById(R.id.sound_toggle).performClick();
        menu.findViewById(R.id.vibration_toggle).performClick();
        // The default of 1 means a missing key would also fail.
        assertEquals(0, prefs().getInt("SOUND_ON_OFF", 1));
        assertEquals(0, prefs().getInt("VIBRATION_ON_OFF", 1));

        play();
        freeze();
        int score = screen.snake.score;
        appleAhead();
        // The score rising by 10 proves the snake ate in this tick, so the silence and the lack of
        // vibration come from the settings and not from a missing event.
        tick();
        assertEquals(score + 10, screen.snake.score);
        assertFalse(screen.sound.normal_sound.isPlaying());
        // Zero milliseconds on the shadow vibrator means no vibration time was recorded.
        assertEquals(0, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void thePromoStripShowsEachImageThatLoadsAndOpensItsLink() throws Exception {
        // Every image path is answered with the app's own apple PNG, so each fetched image
        // decodes.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/apple.png"));
        String site = "http://localhost:8765/";
        // A line without ';' ends the list: neither it nor the line after it is read. The fourth
        // entry has no view; were it fetched, it would come first, as the others are held back.
        byte[] list = (site + "a.png;market://details?id=a\n" + site + "missing.png;market://details?id=b\n"
                + site + "c.png;market://details?id=c\n" + site + "d.png;market://details?id=d\n"
                + site + "e.png\n" + site + "f.png;market://details?id=f\n").getBytes();
        // The port must match the one in site.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // A cached pool gives each request its own thread, so the 300 ms pauses overlap and do not
        // add up.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/d.png"))
                LockSupport.parkNanos(300_000_000L);
            byte[] body = path.equals("/promo.txt") ? list : png;
            // A type the JVM has no content handler for, so that getContent gives the stream.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // missing.png gets a 404, so position 1 must stay without an image.
            exchange.sendResponseHeaders(path.equals("/missing.png") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            startMenu();
            // Waits until the first and third views hold images.
            waitFor(() -> menu.myAdImageViews[0].getDrawable() != null && menu.myAdImageViews[2].getDrawable() != null);
            assertNull(menu.myAdImageViews[1].getDrawable());
            // Four URLs are kept: a, missing, c and d. The e.png line has no ';', so it ends the
            // list and f.png is never read.
            assertEquals(4, menu.myAds.adImageUrl.size());
            menu.myAdImageViews[2].performClick();
            Intent open = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("market://details?id=c", open.getDataString());
            // The view whose image failed starts nothing when clicked.
            menu.myAdImageViews[1].performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());
        } finally {
            // Stopping in finally frees port 8765 even when an assertion fails.
            server.stop(0);
        }
    }
}
