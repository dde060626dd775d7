/*
 * Hosts the game on a SurfaceView and ties its pieces together. When the surface first appears, it
 * measures a tile-aligned play area and builds the shared dialogs, sound and ads once in init.
 * refresh_game then creates the snake, apple and bonus and starts the drawing and snake threads;
 * later surface creations resume from the existing snake state instead. Those threads and the
 * bonus countdown call the update and dialog helpers, which post their view work to the UI thread.
 * Swipes become snake directions, and SharedPreferences holds the best score and the sound and
 * vibration switches.
 */
package com.jalratra.snake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameScreen extends SurfaceView implements SurfaceHolder.Callback {
    public Snake snake;
    public SnakeThread snakeThread;
    public GameThread gameThread;
    public ScreenDimension screenDimension;
    public Apple apple;
    public Bonus bonus;
    /**
     * old_best_score keeps the best score as loaded when a game starts, so the game-over dialog
     * can tell whether best_score has passed it during play.
     */
    public int best_score=0, old_best_score=0, backgroundColor;
    public Paint paint;
    /**
     * threshold is the shortest swipe, in pixels along the main axis, that changes direction.
     */
    public float touchdown_x, touchdown_y, dif_x, dif_y, threshold=20;
    public Dialog pause_dialog, gameover_dialog;
    public Vibrator vib;
    public static int VIBRATION_RATE = 30;
    public int vibration_on_off;
    public Sound sound;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;

    /**
     * Each constructor registers the view for its own surface callbacks; without that,
     * surfaceCreated and surfaceDestroyed would never run and no game would start.
     */
    public GameScreen(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GameScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public GameScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Builds objects that last across games, so surfaceCreated calls it only once, before the
     * first refresh_game, which needs sound in loadPreferences. Both dialogs ignore the back
     * button, have no title, a transparent window and full width, and each gets a banner ad. The
     * interstitial is loaded now so it may be ready by the first dismissal.
     */
    public void init() {
        backgroundColor = getResources().getColor(R.color.game_screen_up_background);
        sound = new Sound(getContext());
        vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        paint = new Paint();
        paint.setAntiAlias(true);
        pause_dialog = new Dialog(getContext());
        pause_dialog.setCancelable(false);
        pause_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pause_dialog.setContentView(R.layout.pause_dialog);
        pause_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pause_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        gameover_dialog = new Dialog(getContext());
        gameover_dialog.setCancelable(false);
        gameover_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameover_dialog.setContentView(R.layout.gameover_dialog);
        gameover_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gameover_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One request is reused for both banners and for every later interstitial reload.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(MainActivity.testDevice_S4)
                .addTestDevice(MainActivity.testDevice_Nexus5)
                .addTestDevice(MainActivity.testDevice_Nexus7)
                .addTestDevice(MainActivity.testDevice_S2)
                .addTestDevice(MainActivity.myLG)
                .build();

        AdView adView_pause = (AdView) pause_dialog.findViewById(R.id.pause_dialog_ad);
        adView_pause.loadAd(adRequest);
        AdView adView_gameover = (AdView) gameover_dialog.findViewById(R.id.gameover_dialog_ad);
        adView_gameover.loadAd(adRequest);

        interstitialAd=new InterstitialAd(getContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
    }

    /**
     * tile is the width of the body bitmap. The width is cut to whole tiles, and the height
     * remainder becomes the third value, so the span from it to the full height holds whole tiles.
     * With a 1080 by 1920 view and tile 50, the values are 0, 1050, 20 and 1920.
     */
    public void findScreenBounds() {
        int tile = BitmapFactory.decodeResource(getResources(), R.drawable.body_dark).getWidth();
        screenDimension = new ScreenDimension(0, (getWidth() / tile) * tile,
                getHeight() - (getHeight() / tile) * tile, getHeight());
    }

    /**
     * Starts a fresh game: the apple is placed against the new snake, and the bonus starts absent.
     * loadPreferences runs on every restart so old_best_score is taken again, and update_tvs comes
     * after it so the labels show the loaded best score.
     */
    public void refresh_game() {
        snake = new Snake(getContext(), this);
        apple = new Apple(getContext());
        apple.getNewApple(snake, screenDimension);
        bonus = new Bonus(getContext());
        startThreads();
        hide_pb();
        loadPreferences();
        update_tvs();
    }

    /**
     * The labels are written inside the posted runnable, so this can be called from any thread.
     * best_score and snake.score are read when the UI thread runs it, not at the call.
     */
    public void update_tvs() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView best_score_tv = (TextView) ((Activity) getContext()).findViewById(R.id.tv_best_score);
                best_score_tv.setText(getResources().getText(R.string.best_score)
                        + " : " + Integer.toString(best_score));

                TextView score = (TextView) ((Activity) getContext()).findViewById(R.id.tv_score);
                score.setText(getResources().getText(R.string.score)
                        + " : " + Integer.toString(snake.score));
            }
        });
    }

    /**
     * x comes from the bonus countdown as the remaining percentage.
     */
    public void update_bonus_pb(final int x) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pb = (ProgressBar) ((Activity) getContext()).findViewById(R.id.pb_bonus_time);
                pb.setProgress(x);
            }
        });
    }

    /**
     * x is the bonus type from Bonus.selectBonusType. Values 0, 1 and 2 pick the bar background
     * and label text; any other value keeps the previous ones but still shows both views.
     */
    public void show_pb(final int x) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv_bonus_type_info = (TextView) ((Activity) getContext()).findViewById(R.id.tv_bonus_type_info);
                ProgressBar pb = (ProgressBar) ((Activity) getContext()).findViewById(R.id.pb_bonus_time);
                if (x == 0) {
                    pb.setBackgroundResource(R.drawable.pb_background_cake);
                    tv_bonus_type_info.setText(getResources().getText(R.string.bonus_type_cake));
                } else if (x == 1) {
                    pb.setBackgroundResource(R.drawable.pb_background_cut);
                    tv_bonus_type_info.setText(getResources().getText(R.string.bonus_type_cut));
                } else if (x == 2) {
                    pb.setBackgroundResource(R.drawable.pb_background_potion);
                    tv_bonus_type_info.setText(getResources().getText(R.string.bonus_type_potion));
                }
                pb.setVisibility(VISIBLE);
                tv_bonus_type_info.setVisibility(VISIBLE);
            }
        });
    }

    public void hide_pb() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pb = (ProgressBar) ((Activity) getContext()).findViewById(R.id.pb_bonus_time);
                pb.setVisibility(INVISIBLE);
                TextView tv_bonus_type_info = (TextView) ((Activity) getContext()).findViewById(R.id.tv_bonus_type_info);
                tv_bonus_type_info.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Does nothing once the game is over, so a recreated surface shows the game-over dialog
     * instead. Listeners are rebound on each call. Continue clears the pause flag before
     * startThreads because GameThread leaves its loop while the snake is paused.
     */
    public void show_pause_dialog() {
        if(!snake.isGameOver) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageButton continue_button = (ImageButton) pause_dialog.findViewById(R.id.continue_button);
                    continue_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pause_dialog.dismiss();
                            snake.isGamePaused = false;
                            startThreads();
                        }
                    });

                    ImageButton menu_button = (ImageButton) pause_dialog.findViewById(R.id.menu_button);
                    menu_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((Activity) getContext()).finish();
                            pause_dialog.dismiss();
                        }
                    });

                    ImageButton replay_button = (ImageButton) pause_dialog.findViewById(R.id.replay_button);
                    replay_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pause_dialog.dismiss();
                            refresh_game();
                        }
                    });

                    pause_dialog.show();
                }
            });
            // The listener is set from the calling thread, outside the posted runnable. An
            // interstitial shows only if the snake is still paused when the listener runs. A new
            // ad is requested either way, so the next dismissal can have one ready.
            pause_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(snake.isGamePaused) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        interstitialAd.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Casts the context, so the view must live in a StartActivity. The score is submitted each
     * time the dialog is shown, before any button is touched. The new-best line appears only when
     * best_score has passed the value loaded at game start.
     */
    public void show_gameover_dialog() {
        final StartActivity startActivity = (StartActivity) getContext();
        startActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity.submit_score(snake.score);

                ImageButton leaderboards_button = (ImageButton) gameover_dialog.findViewById(R.id.game_over_leaderboards_button);
                leaderboards_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity.show_leaderboards();
                    }
                });

                ImageButton share_button = (ImageButton) gameover_dialog.findViewById(R.id.game_over_share_button);
                share_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity.show_share(snake.score);
                    }
                });

                ImageButton achievements_button = (ImageButton) gameover_dialog.findViewById(R.id.game_over_achievements_button);
                achievements_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity.show_achievements();
                    }
                });

                ImageButton replay_button = (ImageButton) gameover_dialog.findViewById(R.id.replay_button2);
                replay_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gameover_dialog.dismiss();
                        refresh_game();
                    }
                });

                ImageButton menu_button = (ImageButton) gameover_dialog.findViewById(R.id.menu_button2);
                menu_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity.finish();
                        gameover_dialog.dismiss();
                    }
                });

                TextView tv_your_score = (TextView) gameover_dialog.findViewById(R.id.tv_dialog_your_score);
                tv_your_score.setText(getResources().getText(R.string.your_score)
                        + " : " + Integer.toString(snake.score));

                TextView tv_best_score = (TextView) gameover_dialog.findViewById(R.id.tv_dialog_best_score);
                tv_best_score.setText(getResources().getText(R.string.best_score)
                        + " : " + Integer.toString(best_score));

                TextView tv_new_best_score_alert = (TextView) gameover_dialog.findViewById(R.id.tv_dialog_new_best_score_alert);

                if(best_score>old_best_score) {
                    tv_new_best_score_alert.setText(getResources().getString(R.string.new_best_score_alert));
                    tv_new_best_score_alert.setVisibility(VISIBLE);
                }
                else {
                    tv_new_best_score_alert.setVisibility(GONE);
                }

                gameover_dialog.show();
            }
        });
        // Unlike the pause dialog, every dismissal tries the interstitial, then requests the next
        // one.
        gameover_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * New thread objects are made each time because a Java Thread can be started only once.
     */
    public void startThreads() {
        gameThread = new GameThread(this);
        gameThread.start();
        snakeThread = new SnakeThread(this, snake);
        snakeThread.start();
    }

    /**
     * Only waits and never signals the threads, so the caller must first set a state that ends
     * their loops, as surfaceDestroyed does with isGamePaused. An interrupted join is retried
     * until it succeeds. Both fields must already be set by startThreads.
     */
    public void stopThreads() {
        boolean waiting = true;
        while (waiting) {
            try {
                gameThread.join();
                waiting = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        waiting = true;
        while (waiting) {
            try {
                snakeThread.join();
                waiting = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * commit blocks the calling thread until the write finishes.
     */
    public void savePreferences(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Defaults are 0 for the best score and 1 for sound and vibration. Resetting old_best_score
     * here makes each game compare against the best score known at its start.
     */
    public void loadPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        best_score = sp.getInt("BEST_SCORE", 0);
        old_best_score = best_score;
        sound.isSoundOn = sp.getInt("SOUND_ON_OFF", 1);
        vibration_on_off = sp.getInt("VIBRATION_ON_OFF", 1);
    }

    /**
     * The white 2-pixel line marks the top edge of the play area, using the same bounds as the
     * apple grid.
     */
    public void clearScreen(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawLine(screenDimension.left, screenDimension.top, screenDimension.right, screenDimension.top, paint);
    }


    /**
     * Drawn back to front: background, snake, apple, then the bonus, so items on top cover snake
     * segments. bonusType 0, 1 and 2 pick cake, cut and potion; other values draw nothing.
     */
    public void Draw(Canvas canvas) {
        clearScreen(canvas);
        snake.Draw(canvas);
        canvas.drawBitmap(apple.apple_bitmap, apple.x, apple.y, paint);
        if (bonus.isThereBonus) {
            if (bonus.bonusType == 0)
                canvas.drawBitmap(bonus.cake_bitmap, bonus.x, bonus.y, paint);
            else if (bonus.bonusType == 1)
                canvas.drawBitmap(bonus.cut_bitmap, bonus.x, bonus.y, paint);
            else if (bonus.bonusType == 2)
                canvas.drawBitmap(bonus.potion_bitmap, bonus.x, bonus.y, paint);
        }
    }

    /**
     * findScreenBounds runs on every creation in case the size changed. A null snake means the
     * first start. Otherwise the surface is coming back, so one frame is drawn at once as a still
     * picture, and the game resumes by state: game-over dialog, pause dialog, or fresh threads.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        findScreenBounds();
        if (snake == null) {
            init();
            refresh_game();
        } else {
            Canvas canvas = getHolder().lockCanvas();
            Draw(canvas);
            getHolder().unlockCanvasAndPost(canvas);
            if (snake.isGameOver)
                show_gameover_dialog();
            else if (snake.isGamePaused)
                show_pause_dialog();
            else startThreads();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Setting the pause flag first is what lets GameThread's loop end; without it, the join would
     * wait on a thread that keeps looping. It also makes surfaceCreated show the pause dialog when
     * the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        snake.isGamePaused = true;
        stopThreads();
    }

    /**
     * ACTION_DOWN only stores the start point and returns true, so the rest of the gesture is
     * delivered here. On ACTION_UP during play, the longer axis wins and ties go horizontal. For
     * example, dif_x 30 with dif_y -30 turns right, and dif_x 10 with dif_y -50 turns up. If both
     * are under 20, the direction stays as it is.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchdown_x = event.getX();
            touchdown_y = event.getY();
        }
        else {
            if (event.getAction() == MotionEvent.ACTION_UP && !snake.isGamePaused && !snake.isGameOver) {
                dif_x = event.getX() - touchdown_x;
                dif_y = event.getY() - touchdown_y;
                if (Math.abs(dif_x) >= Math.abs(dif_y) && Math.abs(dif_x) >= threshold) {
                    if (dif_x > 0)
                        snake.setDirection("right");
                    else snake.setDirection("left");
                }
                // Strict > keeps a tie from setting a vertical direction after the horizontal one.
                if (Math.abs(dif_y) > Math.abs(dif_x) && Math.abs(dif_y) >= threshold) {
                    if (dif_y > 0)
                        snake.setDirection("down");
                    else snake.setDirection("up");
                }
            }
            handled=super.onTouchEvent(event);
        }
        return handled;
    }
}
