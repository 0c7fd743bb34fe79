/*
 * Draws a progress bar that fills as the score rises above a baseline and is full at 30000 points
 * above it; restart moves the baseline to the latest score.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class VerticalProgress extends Actor{
	float height, width;
	float x, y;
	
	float mProgress = 0;
	boolean isFull = false;
	final int FULL_SCORE = 30000; 
	int last_score = 0;
	int current_score = 0;
	TextureRegion jindutiao;
	
	  public void draw(SpriteBatch batch, float parentAlpha) {
		  // Crops the region to the filled share of the full width, then draws it rotated 90
		  // degrees about its corner so it grows upward.
		  jindutiao.setRegionWidth((int)(width * mProgress)); 
		  batch.draw(jindutiao, x, y, 0f, 0f, jindutiao.getRegionWidth(), jindutiao.getRegionHeight(), 1, 1, 90);
	  }
	
	
	public VerticalProgress() {
		jindutiao = new TextureRegion(Assets.ball.get("31"));
		// Calls the two-argument overload below, which only stores the full region size before
		// draw starts cropping it.
		this.setBounds(jindutiao.getRegionWidth(), jindutiao.getRegionHeight());
	}
	
	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void setBounds(float w, float h) {
		this.width = w;
		this.height = h;
	}
	
	public void restart() {
		isFull = false;
		last_score = current_score;
		mProgress = 0;
	}
	
	public void setScore(int score) {
		this.current_score = score;
		// With a baseline of 10000 and a score of 25000 this gives 0.5; the result is capped at 1.
		float temp = (current_score - last_score) * 1.0f / FULL_SCORE;
		if (temp >= 1) {
			temp = 1;
		}
		mProgress = temp;
		
		if (mProgress == 1) {
			isFull = true;
		}
	}
}
