/*
 * An Image that drifts in a small circle around the point given to setFirstPosition, can wobble
 * horizontally, and adds a stored Action when a touch is released.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BubbleButton extends Image {
	TextureRegionDrawable normalDrawable;// 没有按的时候

	private Action mAction = null;

	// 绕圆心转圈
	private float radius;
	/**
	 * Circle centre, set by setFirstPosition; act moves the button around it.
	 */
	private float circlex;
	private float circley;
	/**
	 * The radius is ratio times the width, so 0.05 of a 200-wide image gives 10.
	 */
	private float ratio = 0.05f;// 圆半径比
	/**
	 * MathUtils.random(1) returns the int 0 or 1, so buttons start at one of two phases.
	 */
	private float totalTime = MathUtils.random(1);

	private boolean bubbleLike = false;

	public BubbleButton(TextureRegion imageEnable) {
		super(imageEnable);
		normalDrawable = new TextureRegionDrawable(imageEnable);
		Utilities.setCenterOrigin(this);

		addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				// Returning true lets this listener receive the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				// The same Action instance is added again on each release, unless it is still
				// running.
				if (mAction != null && !getActions().contains(mAction, true)) {
					addAction(mAction);
				}
			}
		});
	}

	public void setFirstPosition(float x, float y) {
		super.setPosition(x, y);
		// The radius uses the current width, so the size must be set before this call.
		radius = getWidth() * ratio;
		circlex = x;
		circley = y;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		totalTime += delta;
		// Using sin for x and cos for y starts at the top of the circle when totalTime is 0; one
		// loop takes 2π seconds.
		setPosition(circlex + radius * MathUtils.sin(totalTime), circley
				+ radius * MathUtils.cos(totalTime));

		if (bubbleLike) {
			setScale(1 + 0.02f * MathUtils.sin(totalTime), 1);
		}
	}

	public void setRatio(float value) {
		ratio = value;
		// Reapplies the stored centre so that the radius picks up the new ratio.
		setFirstPosition(circlex, circley);
	}

	public void setAction(Action action) {
		mAction = action;
	}

	public void setBubbleLike(boolean value) {
		bubbleLike = value;
		if (!bubbleLike) {
			setScale(1, 1);
		}
	}
}
