/*
 * Hosts the GameScreen view and connects the game to the games services through BaseGameActivity.
 * The pause button and the back key both set the paused flag, stop the game threads and show the
 * pause dialog. submit_score posts the score to the leaderboard and unlocks every achievement
 * whose threshold the score reaches, but only while the API client is connected. The leaderboard
 * and achievement screens need a network and sign-in; otherwise a toast is shown and, if offline,
 * nothing else happens. onDestroy stops the threads before releasing the three media players.
 */
package com.jalratra.snake;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class StartActivity extends BaseGameActivity
{
	// Game view
	public GameScreen gameScreen;
	
	// Toast objects
	public Toast toast_connection;
	public Toast toast_sign_in;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) 
	{
        // The window feature and fullscreen flags are set before setContentView, because window
        // features must be requested before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        super.onCreate(savedInstanceState);
        
        // The helper's automatic sign-in attempt limit is set to zero. Sign-in is begun on request
        // in show_leaderboards and show_achievements instead.
        getGameHelper().setMaxAutoSignInAttempts(0);
        
        setContentView(R.layout.game_screen);
        
        gameScreen = (GameScreen) findViewById(R.id.surfaceView1);
        
        ImageButton pause_button = (ImageButton) findViewById(R.id.pause_button);
        pause_button.setOnClickListener
        (
        	new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					gameScreen.snake.isGamePaused = true;
					gameScreen.stopThreads();
					gameScreen.show_pause_dialog();
				}
        	}
        );
        
        //set toast messages
        toast_connection = Toast.makeText(StartActivity.this, getResources().getString(R.string.internet_connection_error_message), Toast.LENGTH_LONG);
        toast_sign_in = Toast.makeText(StartActivity.this, getResources().getString(R.string.high_scores_error_message), Toast.LENGTH_LONG);
    }
	  
	public void submit_score(int score)
	{
		if (getApiClient().isConnected())
        {
           Games.Leaderboards.submitScore(getApiClient(),getString(R.string.leaderboard_high_scores), score);
           
           // The thresholds add up, so one score unlocks every achievement at or below it. For
           // example, 350 unlocks the four for 50, 100, 200 and 300.
           if(score >= 50)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_starting));
           if(score >= 100)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_bronze_medal));
           if(score >= 200)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_silver_medal));
           if(score >= 300)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_gold_medal));
           if(score >= 400)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_bronze_cup));
           if(score >= 500)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_silver_cup));
           if(score >= 700)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_gold_cup));
           if(score >= 1000)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_expert));
           if(score >= 1500)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_fantastic));
           if(score >= 2000)
        	   Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_master));
        }
        
	}
	  
    @Override
    public void onBackPressed()
    {
    	gameScreen.show_pause_dialog();
    	gameScreen.snake.isGamePaused = true;
    	gameScreen.stopThreads();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The threads are stopped first, because the game loop calls start() on these players.
    	gameScreen.stopThreads();
    	
    	gameScreen.sound.bonus_sound.release();
		gameScreen.sound.bonus_sound = null;
		
		gameScreen.sound.finish_sound.release();
		gameScreen.sound.finish_sound = null;
		
		gameScreen.sound.normal_sound.release();
		gameScreen.sound.normal_sound = null;
		gameScreen.sound = null;
    }
    
    public void show_leaderboards()
    {
    	if(!isOnline())
    	{
    		toast_connection.show();
    	}
        else if(isSignedIn())
        {
        	// Request code 2 marks the leaderboard screen, and 1 marks the achievements screen.
        	startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_high_scores)), 2);
        	MainActivity.tracker.send(new HitBuilders.EventBuilder()
    			.setCategory("ui")
    			.setAction("click")
    			.setLabel("gameover_leaderboards_btn")
    			.build());
        }
        else
        {
        	toast_sign_in.show();
        	beginUserInitiatedSignIn();
        }
    }
    
    public void show_achievements()
    {
    	if(!isOnline())
    	{
    		toast_connection.show();
    	}
        else if(isSignedIn())
        {
        	startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
        	MainActivity.tracker.send(new HitBuilders.EventBuilder()
    			.setCategory("ui")
    			.setAction("click")
    			.setLabel("gameover_achievements_btn")
    			.build());
        }
        else
        {
        	toast_sign_in.show();
        	beginUserInitiatedSignIn();
        }
    }
    
    public void show_share(int score)
    {
    	MainActivity.tracker.send(new HitBuilders.EventBuilder()
			.setCategory("ui")
			.setAction("click")
			.setLabel("share_btn")
			.build());
		
		String title = getResources().getString(R.string.share_activity_title);
		String subject = getResources().getString(R.string.share_activity_message_subject);
		String shareBody_part_1 = getResources().getString(R.string.share_activity_message_text_part_1);
		String shareBody_part_2 = getResources().getString(R.string.share_activity_message_text_part_2);
		
		String snake_URL = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
		String twitterUserName = "@examplestudio";
		String twitterTag = "#snake";
		
		// The share text is made of part one, the score, part two, the store link, the handle and
		// the tag, joined by single spaces.
		String shareBody = shareBody_part_1+" "+score+" "+shareBody_part_2+" "+snake_URL+" "+twitterUserName+" "+twitterTag;
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, title));
    }
    
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as online. With no active network the result
        // is false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

	/**
	 * Both sign-in callbacks are empty, because the screens check isSignedIn at the moment they
	 * are clicked.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
}
