/*
 * Shows one list row per snake skin and handles taps on those rows. An unlocked skin row shows its
 * own bitmap. A locked row shows the bitmap of the item it costs, plus the cost. Tapping an
 * unlocked row makes that skin the selected one, and the row's list position is saved as the skin
 * ID. Tapping a locked row checks the player's count for the skin's cost type in
 * mainActivity.snakeSkinRequirementType. If the count is high enough, the row unlocks, the items
 * are spent and the state is saved; if not, the row flashes red. Unlocking changes the shared
 * SnakeListItem in place, so rows built later show it as open.
 */
package com.jalratra.snake;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class SnakeSkinListAdapter extends BaseAdapter
{
    public LayoutInflater layoutInflater;
	public ArrayList<SnakeListItem> snakeListItems;
	public MainActivity mainActivity;
	
	public SnakeSkinListAdapter(MainActivity m, ArrayList<SnakeListItem> snakeListItems)
	{
		this.layoutInflater = (LayoutInflater) m.getSystemService(m.LAYOUT_INFLATER_SERVICE);
		this.snakeListItems = snakeListItems;
		mainActivity = m;
	}
	
	@Override
	public int getCount() 
	{
        return snakeListItems.size();
    }

	@Override
	public Object getItem(int position) 
	{
        return snakeListItems.get(position);
    }

	@Override
	public long getItemId(int position) 
	{
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on every call, so the click listener below only ever touches the
		// views of this one position.
		final View rowView = layoutInflater.inflate(R.layout.list_view_item_layout, null);
		final ImageView itemImg = ((ImageView)rowView.findViewById(R.id.itemBitmapImg));
		final TextView costTv = ((TextView)rowView.findViewById(R.id.costTv));
		final SnakeListItem snakeListItem = snakeListItems.get(position);
		
		if(snakeListItem.isOpen)
		{
			itemImg.setImageBitmap(snakeListItem.snakeSkinBitmap);
			costTv.setVisibility(View.GONE);
			
			rowView.setBackgroundResource(R.drawable.row_view_selector_open);
		}
		else
		{
			itemImg.setImageBitmap(snakeListItem.requirementBitmap);
			// By default the cost shows as a bare number. A score cost is instead prefixed with
			// the localized score label, so a cost of 100 shows as that label followed by " 100".
			costTv.setText(Integer.toString(snakeListItem.cost));
			
			if(snakeListItem.cost_type.equals("score"))
				costTv.setText(mainActivity.getResources().getString(R.string.score)+" "+snakeListItem.cost);
			
			rowView.setBackgroundResource(R.drawable.row_view_selector_locked);
		}
		
		rowView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				if(snakeListItem.isOpen)
				{
					Drawable drawable = new BitmapDrawable(mainActivity.getResources(), snakeListItem.snakeSkinBitmap);
					mainActivity.changeSnakeSkingButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					
					// The list position itself is stored as the skin ID, so the order of
					// snakeListItems decides which ID each skin gets.
					mainActivity.savePreferences("SELECTED_SNAKE_SKIN_ID", position);
					
					mainActivity.changeSnakeSkinDialog.dismiss();
					
					MainActivity.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("snake_skin")
						.setAction("select")
						.setLabel("snake_skin_"+position)
						.build());
				}
				else
				{
					// The player's count for this cost type is compared with the cost. For
					// example, 12 apples against a cost of 10 unlocks the skin and leaves 2. A
					// score of 300 against a score cost of 200 unlocks it and keeps 300.
					if(mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type) >= snakeListItem.cost)
					{
						costTv.setVisibility(View.GONE);
						itemImg.setImageBitmap(snakeListItem.snakeSkinBitmap);
						
						rowView.setBackgroundResource(R.drawable.row_view_selector_open);
						
						// The item is changed in place as well as saved, so a later getView on
						// this position takes the open branch without reloading preferences.
						snakeListItem.isOpen = true;
						mainActivity.savePreferences("SNAKE_SKIN_"+position, true);
						
						// Spend the required items (apple, cut, potion, cake) and save the new totals
						// The score requirement is not spent
						if(!snakeListItem.cost_type.equals("score"))
							mainActivity.snakeSkinRequirementType.put(snakeListItem.cost_type, mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type) - snakeListItem.cost);
						
						// The reduced total is saved under the key that matches the cost type. A
						// score cost matches none of these branches, so nothing is written for it.
						if(snakeListItem.cost_type.equals("apple"))
						{
							mainActivity.savePreferences("TOTAL_APPLE", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type));
						}
						else if(snakeListItem.cost_type.equals("cake"))
						{
							mainActivity.savePreferences("TOTAL_CAKE", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type));
						}
						else if(snakeListItem.cost_type.equals("cut"))
						{
							mainActivity.savePreferences("TOTAL_CUT", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type));
						}
						else if(snakeListItem.cost_type.equals("potion"))
						{
							mainActivity.savePreferences("TOTAL_POTION", mainActivity.snakeSkinRequirementType.get(snakeListItem.cost_type));
						}
						
						// This runs after the spend, so anything it reads from the map already
						// holds the reduced totals.
						mainActivity.updateChangeSkinDialogTV();
						
						MainActivity.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("snake_skin")
							.setAction("unlock")
							.setLabel("snake_skin_"+position)
							.build());
					}
					else 
					{
						// The red flash needs ValueAnimator, which needs API 11 or later. On older
						// versions a tap on an unaffordable skin does nothing visible.
						if(Build.VERSION.SDK_INT >= 11)
						{
							Integer colorFrom = rowView.getResources().getColor(R.color.red);
							Integer colorTo = rowView.getResources().getColor(R.color.row_view_closed_normal);
							// The background is blended from red back to the locked row colour
							// over 400 ms. Each frame is set through setBackgroundColor in the
							// update listener.
							ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
							colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
							{
							    @Override
							    public void onAnimationUpdate(ValueAnimator animator) 
							    {
							    	if(Build.VERSION.SDK_INT >= 11)
							    	{
							    		rowView.setBackgroundColor((Integer)animator.getAnimatedValue());
							    	}
							    }
							});
							
							colorAnimation.setDuration(400);
							colorAnimation.start();
							colorAnimation.addListener(new Animator.AnimatorListener() 
							{
								@Override
								public void onAnimationStart(Animator animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								
								@Override
								public void onAnimationEnd(Animator animation)
								{
									// setBackgroundColor replaced the selector drawable during the
									// flash, so the locked selector is put back once the animation
									// ends.
									rowView.setBackgroundResource(R.drawable.row_view_selector_locked);
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
								}
							}); 
						}
					}
				}
			}
		});
		return rowView;
	}
}
