/*
 * Redraws the game screen about every 50 ms until the snake is paused or over, then ends. A
 * finished instance cannot be restarted, so GameScreen.startThreads builds a new one.
 */
package com.jalratra.snake;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread {

	public GameScreen gameScreen;
	public SurfaceHolder surfaceholder;
	public Canvas canvas=null;
	
	public GameThread(GameScreen gameScreen) {
		this.gameScreen=gameScreen;
		surfaceholder=this.gameScreen.getHolder();
	}
	
	@Override
	public void run() {
		while(!gameScreen.snake.isGamePaused && !gameScreen.snake.isGameOver) {
			canvas=surfaceholder.lockCanvas();
			if(canvas != null) {
				gameScreen.Draw(canvas);
				surfaceholder.unlockCanvasAndPost(canvas);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
