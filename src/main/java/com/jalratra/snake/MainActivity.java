/*
 * Sets up the menu screen and keeps the player's choices in the default SharedPreferences.
 * onCreate wires Play to StartActivity and builds the skin dialog once. It also shows the selected
 * skin on its button, binds the sound and vibration toggles and hooks the three promo images to
 * MyAds. onResume reloads the item totals and the best score into snakeSkinRequirementType, which
 * the skin dialog then prints, so the dialog has to open after onResume has run. The settings
 * shown here are written through savePreferences, which commits at once.
 */
package com.jalratra.snake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The menu: Play, the skins button and its dialog, the sound and vibration toggles and the promo
 * strip.
 */
public class MainActivity extends Activity
{
	/**
	 * Static, so the one tracker is reachable without a reference to this activity; each onCreate
	 * replaces it.
	 */
	public static Tracker tracker;
	
	// Devices that are served test ads
	public static String testDevice_S4 = "TEST_DEVICE_S4";
	public static String testDevice_Nexus5 = "TEST_DEVICE_NEXUS5";
	public static String testDevice_Nexus7 = "TEST_DEVICE_NEXUS7";
	public static String testDevice_S2 = "TEST_DEVICE_S2";
	public static String myLG = "TEST_DEVICE_LG";
	
	/**
	 * Index i of this array pairs with index i of myAds.adMarketUrl when a promo image is clicked.
	 */
	public ImageView[] myAdImageViews = new ImageView[3];
	public MyAds myAds;
	public Button changeSnakeSkingButton;
	/**
	 * Built once in onCreate; showChangeSnakeSkinDialog refills its list each time it opens.
	 */
	public Dialog changeSnakeSkinDialog;
	
	// What the player holds of each skin cost type: apple, cake, cut, potion and score
	public HashMap<String, Integer> snakeSkinRequirementType = new HashMap<String, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		
		findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, StartActivity.class));
			}
		});
		
		changeSnakeSkinDialog = new Dialog(this);
		changeSnakeSkinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changeSnakeSkinDialog.setContentView(R.layout.change_snake_skin_dialog);
		
		SnakeSkin snakeSkin = new SnakeSkin(this);
		// Skin id 0 is used until a choice has been saved.
		snakeSkin.setSnakeSkin(PreferenceManager.getDefaultSharedPreferences(this).getInt("SELECTED_SNAKE_SKIN_ID", 0));
		changeSnakeSkingButton = (Button) findViewById(R.id.change_snake_skin_button);
		// The chosen skin's picture becomes the button's top compound drawable, so it sits above
		// the text.
		changeSnakeSkingButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), snakeSkin.getSnakeSkinBitmap()), null, null);
		changeSnakeSkingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showChangeSnakeSkinDialog();
			}
		});
		
		setToggle(R.id.sound_toggle, "SOUND_ON_OFF");
		setToggle(R.id.vibration_toggle, "VIBRATION_ON_OFF");
		
		int[] adImageViewIds = {R.id.ad_image_1, R.id.ad_image_2, R.id.ad_image_3};
		for(int i = 0; i < myAdImageViews.length; i++)
		{
			// A final copy of i, because the listener runs later and an anonymous class can
			// capture only final or effectively final locals.
			final int i_tmp = i;
			myAdImageViews[i] = (ImageView) findViewById(adImageViewIds[i]);
			myAdImageViews[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A view has a market link once its image has landed
					if(myAdImageViews[i_tmp].getDrawable() != null)
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myAds.adMarketUrl.get(i_tmp))));
				}
			});
		}
		// Assigned after the listeners above, which is enough because they read myAds only when
		// clicked, after onCreate has returned.
		myAds = new MyAds(getString(R.string.promo_url), this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The totals change in every game, so they are read each time the menu shows
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys read as 0, so a fresh install shows 0 for every total.
		snakeSkinRequirementType.put("apple", sp.getInt("TOTAL_APPLE", 0));
		snakeSkinRequirementType.put("cake", sp.getInt("TOTAL_CAKE", 0));
		snakeSkinRequirementType.put("cut", sp.getInt("TOTAL_CUT", 0));
		snakeSkinRequirementType.put("potion", sp.getInt("TOTAL_POTION", 0));
		// The score entry takes BEST_SCORE_MARKET, not BEST_SCORE.
		snakeSkinRequirementType.put("score", sp.getInt("BEST_SCORE_MARKET", 0));
	}
	
	/**
	 * A toggle is on while its setting is 1, the default, and saves 1 or 0 when switched.
	 */
	public void setToggle(int id, final String key)
	{
		CompoundButton toggle = (CompoundButton) findViewById(id);
		toggle.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 1) == 1);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Saved on every switch, so the choice lasts after the menu is left.
				savePreferences(key, isChecked ? 1 : 0);
			}
		});
	}
	
	/**
	 * Lists every skin, its position being its id: skin 0 is open from the start, the others once
	 * SNAKE_SKIN_id is saved. A locked row shows the picture of its cost type.
	 */
	public void showChangeSnakeSkinDialog()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int[] costs = getResources().getIntArray(R.array.snake_skin_costs);
		String[] costTypes = getResources().getStringArray(R.array.snake_skin_cost_types);
		ArrayList<SnakeListItem> snakeListItems = new ArrayList<SnakeListItem>();
		SnakeSkin snakeSkin = new SnakeSkin(this);
		// The length of costs sets the number of skins, and costTypes needs at least as many
		// entries. For example, row 3 is open only if SNAKE_SKIN_3 is true, while row 0 ignores
		// its key.
		for(int i = 0; i < costs.length; i++)
		{
			// One SnakeSkin is reused, switched to skin i before its picture is taken.
			snakeSkin.setSnakeSkin(i);
			// The cost picture is found by looking up a drawable whose name is the cost type
			// string.
			snakeListItems.add(new SnakeListItem(snakeSkin.getSnakeSkinBitmap(),
					BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(costTypes[i], "drawable", getPackageName())),
					costs[i], costTypes[i], i == 0 || sp.getBoolean("SNAKE_SKIN_" + i, false)));
		}
		((ListView) changeSnakeSkinDialog.findViewById(R.id.snake_skin_list)).setAdapter(new SnakeSkinListAdapter(this, snakeListItems));
		// The totals shown come from the map that onResume filled.
		updateChangeSkinDialogTV();
		changeSnakeSkinDialog.show();
	}
	
	public void updateChangeSkinDialogTV()
	{
		String[] types = {"apple", "cake", "cut", "potion", "score"};
		int[] ids = {R.id.tv_total_apple, R.id.tv_total_cake, R.id.tv_total_cut, R.id.tv_total_potion, R.id.tv_best_score_market};
		// types and ids run in parallel: types[i] picks the value written into ids[i], so index 4
		// writes the best score into tv_best_score_market.
		for(int i = 0; i < ids.length; i++)
			((TextView) changeSnakeSkinDialog.findViewById(ids[i])).setText(Integer.toString(snakeSkinRequirementType.get(types[i])));
	}
	
	public void savePreferences(String key, int value)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putInt(key, value);
		// commit writes before it returns, so a later read sees the new value.
		edit.commit();
	}
	
	public void savePreferences(String key, boolean value)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putBoolean(key, value);
		// The boolean form matches keys such as SNAKE_SKIN_i, which showChangeSnakeSkinDialog
		// reads with getBoolean.
		edit.commit();
	}
}
