/*
 * Holds the three MediaPlayer clips, for an apple, a bonus and game over, each created once from a
 * raw resource; callers check isSoundOn before starting them.
 */
package com.jalratra.snake;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound
{
	public MediaPlayer normal_sound;
	public MediaPlayer bonus_sound;
	public MediaPlayer finish_sound;
	public int isSoundOn = 1;			// 1 = sound on - 0 = sound off
	
	public Sound(Context context)
	{
		normal_sound = MediaPlayer.create(context, R.raw.normal_sound);
    	bonus_sound = MediaPlayer.create(context, R.raw.bonus_sound);
    	finish_sound = MediaPlayer.create(context, R.raw.finish_sound);
	}
}
