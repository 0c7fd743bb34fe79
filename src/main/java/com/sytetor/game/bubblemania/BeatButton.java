/*
 * Builds an Image that scales about its centre with the shared beat action; each tap plays the
 * select sound and adds the caller's Action to this button.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Button that beats around its centre; a tap plays the select sound and runs the given Action.
 */
public class BeatButton extends Image
{
	public BeatButton(TextureRegion region, final Action action)
	{
		super(region);
		// The origin must be centred before the beat action runs, or the button would scale from
		// its corner.
		Utilities.setCenterOrigin(this);
		addAction(Utilities.getBeatAction());
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Utilities.playSound(Assets.sound_select);
				// The same Action object is added again on every tap.
				addAction(action);
			}
		});
	}
}
