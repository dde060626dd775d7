/*
 * Runs the game loop on its own thread. Each tick moves the snake one step and checks whether the
 * head hit the body. The loop stops on that collision, on pause or on game over. Otherwise it
 * handles eating an apple, spawning a bonus and eating a bonus, then sleeps for snake.speed
 * milliseconds, so a smaller speed means a faster game. Growth is deferred: eating only sets
 * didEat, and the next updatePos adds the old tail back after the move. The thread reads and
 * writes the same Snake and GameScreen fields as the UI, and on game over it saves scores and item
 * totals and draws the last frame.
 */
package com.jalratra.snake;

import android.graphics.Canvas;
import android.preference.PreferenceManager;

public class SnakeThread extends Thread
{
	public GameScreen gameScreen;
	public Snake snake;
	public SnakeElement newTail;
	
	/**
	 * Set by checkEatApple and cleared by the next updatePos once the snake has grown by one
	 * segment.
	 */
	public boolean didEat = false;
	
	public SnakeThread(GameScreen gameScreen, Snake snake)
	{
		this.gameScreen = gameScreen;
		this.snake = snake;
		
		this.didEat = false;
	}
	
	@Override
	public void run()
	{
		// The loop ends only through the break. An interrupt only cuts the sleep short; the loop
		// keeps running until the collision, pause or game-over check stops it.
		while(true)
		{
			updatePos();
			snake.determineSnakeShape();
			if(checkCollision() || snake.isGamePaused || snake.isGameOver)
				break;
			else
			{
				checkEatApple();
				checkBonusPeriod();
				checkEatBonus();
			}
			
			// The shape is worked out again after the eat checks, since a cut bonus may have
			// removed segments.
			snake.determineSnakeShape();
			try
			{
				sleep(snake.speed);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * Renew snake position
	 */
	public void updatePos()
	{
		// The tail is copied before the move, because the move removes the last element.
		if(didEat)
		{
			int x = snake.snakeElement.get(snake.length-1).x;
			int y = snake.snakeElement.get(snake.length-1).y;
			newTail = new SnakeElement(x,y);
		}

		if(snake.way.equals("right"))
		{
			// The new head is inserted one moveIncrement ahead. remove(snake.length) then drops
			// the old tail, keeping the list size equal to length: with length 4, the list grows
			// to 5 and index 4 is removed.
			snake.snakeElement.add(0, new SnakeElement(snake.snakeElement.get(0).x+snake.moveIncrement,snake.snakeElement.get(0).y));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("left"))
		{
			snake.snakeElement.add(0, new SnakeElement(snake.snakeElement.get(0).x-snake.moveIncrement,snake.snakeElement.get(0).y));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("up"))
		{
			snake.snakeElement.add(0, new SnakeElement(snake.snakeElement.get(0).x,snake.snakeElement.get(0).y-snake.moveIncrement));
			snake.snakeElement.remove(snake.length);
		}
		else if(snake.way.equals("down"))
		{
			snake.snakeElement.add(0, new SnakeElement(snake.snakeElement.get(0).x,snake.snakeElement.get(0).y+snake.moveIncrement));
			snake.snakeElement.remove(snake.length);
		}
			
		// The head wraps to the opposite edge, but only on the side it is moving toward. For
		// example, moving left with left 0 and moveIncrement 20, x becomes -20 and is reset to
		// right minus 20.
		if(snake.snakeElement.get(0).x < gameScreen.screenDimension.left && snake.way.equals("left"))
			snake.snakeElement.get(0).x = gameScreen.screenDimension.right - snake.moveIncrement;
		else if(snake.snakeElement.get(0).x >= gameScreen.screenDimension.right && snake.way.equals("right"))
			snake.snakeElement.get(0).x = gameScreen.screenDimension.left;
		else if(snake.snakeElement.get(0).y < gameScreen.screenDimension.top && snake.way.equals("up"))
			snake.snakeElement.get(0).y = gameScreen.screenDimension.bottom - snake.moveIncrement;
		else if(snake.snakeElement.get(0).y >= gameScreen.screenDimension.bottom && snake.way.equals("down"))
			snake.snakeElement.get(0).y = gameScreen.screenDimension.top;
			
		if(didEat)
		{
			// The copy goes on after the move, so the new segment fills the cell the tail has just
			// left. length grows by one so it matches the list size again.
			snake.snakeElement.add(newTail);
			snake.length++;
			didEat = false;
		}
	}
	
	/**
	 * Check if snake hits it's own body
	 */
	public boolean checkCollision()
	{
		// Index 0 is the head, so the head is checked against every other segment. The check stops
		// at the first match.
		for( int i = 1; i < snake.length; i++ )
		{
		      if(snake.snakeElement.get(0).x == snake.snakeElement.get(i).x &&
		    	 snake.snakeElement.get(0).y == snake.snakeElement.get(i).y)
			  {
		    	  // Game over
		    	  snake.isGameOver = true;
		    	  
		    	  // Run vibration
		          if(gameScreen.vibration_on_off == 1)
		        	  gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
		    	  
		          // Run sound
		    	  if(gameScreen.sound.isSoundOn == 1)
		    		  gameScreen.sound.finish_sound.start();
		    	  
		    	  // Save best scores
		    	  if(snake.score >= gameScreen.best_score)
		    		  gameScreen.savePreferences("BEST_SCORE", snake.score);
		    	  // BEST_SCORE_MARKET is compared with the stored value, not with best_score,
		    	  // which checkEatApple has already raised to the current score.
		    	  if(snake.score > PreferenceManager.getDefaultSharedPreferences(gameScreen.getContext()).getInt("BEST_SCORE_MARKET", 0))
		    		  gameScreen.savePreferences("BEST_SCORE_MARKET", snake.score);
		    	  
		    	  // Save total items (apple, cut, potion, cake)
		    	  gameScreen.savePreferences("TOTAL_APPLE", snake.totalApple);
		    	  gameScreen.savePreferences("TOTAL_CAKE", snake.totalCake);
		    	  gameScreen.savePreferences("TOTAL_CUT", snake.totalCut);
		    	  gameScreen.savePreferences("TOTAL_POTION", snake.totalPotion);
		    	  
		    	  // Draw last screen
		    	  Canvas canvas = gameScreen.getHolder().lockCanvas();
				  // The final frame is drawn by hand, because the loop breaks right after this and
				  // no longer renders.
				  gameScreen.Draw(canvas);
				  gameScreen.getHolder().unlockCanvasAndPost(canvas);
				  
				  // Show game over screen
		    	  gameScreen.show_gameover_dialog();

		    	  break;
			  }
		}
		return snake.isGameOver;
	}
	
	/**
	 * If snake eats an apple, give a new apple and increase snake size
	 */
	public void checkEatApple()
	{
		// A hit needs an exact match on both coordinates, so head and apple must sit on the same
		// moveIncrement grid.
		if(snake.snakeElement.get(0).x == gameScreen.apple.x && snake.snakeElement.get(0).y == gameScreen.apple.y)
		{
			// Increase score
			snake.score += gameScreen.apple.point;
			
			// eatenApple counts apples toward the next bonus, totalApple is the saved running total
			snake.eatenApple++;
			snake.totalApple++;

			didEat = true;
			
			// Update best_score
			if(snake.score > gameScreen.best_score)
				gameScreen.best_score = snake.score;
			
			// Update textviews
			gameScreen.update_tvs();
			
			// Update apple
			gameScreen.apple.getNewApple(snake, gameScreen.screenDimension);
			
			// Increase snake speed
			if(snake.speed > snake.speedUpLimit)
			{
				// The speed value is a delay, so lowering it speeds the snake up, clamped at
				// speedUpLimit. For example, 65 minus 10 gives 55, which is raised to a limit of
				// 60.
				snake.speed -= gameScreen.apple.increaseSpeed;
				if(snake.speed < snake.speedUpLimit)
					snake.speed = snake.speedUpLimit;
			}
			
			// Run vibration
	        if(gameScreen.vibration_on_off == 1)
	        	gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
	        
	        // Run sound
	        if(gameScreen.sound.isSoundOn == 1)
	        	gameScreen.sound.normal_sound.start();
		}
	}
	
	/**
	 * Check eaten items, if they reach the number, give bonus
	 */
	public void checkBonusPeriod()
	{
		// An equality check is used and the counter is reset straight after, so a bonus appears
		// once each time exactly bonusPeriod apples have been eaten.
		if(snake.eatenApple == gameScreen.bonus.bonusPeriod)
		{
			gameScreen.bonus.getNewBonus(gameScreen.snake, gameScreen.apple, gameScreen.screenDimension, gameScreen);
			snake.eatenApple = 0;
		}
	}
	
	/**
	 * Check if head snake eat an bonus
	 */
	public void checkEatBonus()
	{
		// isThereBonus is tested first, so a stale bonus position cannot be eaten after it has
		// gone.
		if(gameScreen.bonus.isThereBonus && snake.snakeElement.get(0).x == gameScreen.bonus.x && snake.snakeElement.get(0).y == gameScreen.bonus.y)
		{
			gameScreen.bonus.isThereBonus = false;
			gameScreen.hide_pb();
			
			// Cake
			if(gameScreen.bonus.bonusType == 0)
			{
				// Increase totalCake
				snake.totalCake++;
				
				// Give extra points
				snake.score = snake.score + (int) (gameScreen.bonus.extraPointBonusPoint * (((gameScreen.bonus.timeCount/1000f)) / (gameScreen.bonus.timeLimit/1000f)));
			}
			
			// Cut
			else if(gameScreen.bonus.bonusType == 1)
			{
				// Increase totalCut
				snake.totalCut++;
				
				// Cut body
				snake.length = snake.length - (int)(snake.length*gameScreen.bonus.cutBonusPercentage/100f);
				if(snake.length < 4)
					snake.length = 4;
				
				// The list is trimmed from the tail until it matches the new length.
				while(snake.snakeElement.size() > snake.length)
					snake.snakeElement.remove(snake.snakeElement.size()-1);
			}
			
			// Potion
			else if(gameScreen.bonus.bonusType == 2)
			{
				// Increase totalPotion
				snake.totalPotion++;
				
				// Decrease speed
				if(snake.speed < snake.speedDownLimit)
				{
					// A potion adds delay, which slows the snake down, clamped at speedDownLimit.
					// It only applies while the speed is still below that limit.
					snake.speed = (int) (snake.speed + gameScreen.bonus.slowBonusDecreseSpeed);
					
					if(snake.speed > snake.speedDownLimit)
						snake.speed = snake.speedDownLimit;
				}
			}
			
			// Reset bonus time count
			gameScreen.bonus.timeCount = 0;
			
			// Update best_score
			if(snake.score > gameScreen.best_score)
				gameScreen.best_score = snake.score;
			
			// Update textviews
			gameScreen.update_tvs();
			
			// Run vibration
	        if(gameScreen.vibration_on_off == 1)
	        	gameScreen.vib.vibrate(GameScreen.VIBRATION_RATE);
	        
	        // Run sound
	        if(gameScreen.sound.isSoundOn == 1)
	        	gameScreen.sound.bonus_sound.start();
		}
	}
}
