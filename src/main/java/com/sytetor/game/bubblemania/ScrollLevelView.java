/*
 * Builds a vertical list of 150 level tiles for the map screen, one for each index from 149 down
 * to 0, stacking each new tile one row above the last so index 0 ends up on top. Tiles up to
 * Utilities.info.x_active_count show the level number, up to three stars and the saved score, and
 * open that level's GameScreen when tapped. Later tiles show only a locked background. currentY
 * records a scroll offset tied to the active level's row.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sytetor.game.bubblerescue.screen.GameScreen;
import com.sytetor.game.bubblerescue.screen.MapScreen;

public class ScrollLevelView extends Group {
	float width;
	float height;
	float elementHeight;
	/**
	 * Stays 0 unless the active level falls between 0 and 149.
	 */
	public float currentY;
	/**
	 * Count of tiles added so far; add uses it as the next row index and to size the group's
	 * height.
	 */
	int column;

	public ScrollLevelView(final MapScreen mapScreen) {
		// Must run before the loop, because add positions every tile from width and elementHeight,
		// which init measures.
		init();
		int current_level = Utilities.info.x_active_count;

		for (int i = 149; i >= 0; i--) {
			// Copied into a final local so the click listener captures this tile's own index.
			final int level = i;
			if (i <= current_level) {
				final Group group = new Group();
				Image levelbg = new Image(Assets.music[0]);
				group.setSize(levelbg.getWidth(), levelbg.getHeight());
				group.addActor(levelbg);

				ImageFont levelLabel = new ImageFont(Assets.winscoreHash, 2, 2,
						.7f);
				levelLabel.setText(i + 1 + "");
				levelLabel.setScale(1.5f);
				// Centers the number within a slot 75*RATE wide that starts at 25*RATE.
				levelLabel.setPosition(
						25 * Settings.RATE
								+ (75 * Settings.RATE - levelLabel.getWidth())
								/ 2, 40 * Settings.RATE);

				group.addActor(levelLabel);

				int starNum = Utilities.info.getStarsInLevel(i);
				Image star;
				for (int k = 0; k < 3; k++) {
					// A filled star image for each earned star and an empty one for the rest, so 2
					// stars gives filled, filled, empty.
					if (k < starNum) {
						star = new Image(Assets.littlestar[0]);
					} else {
						star = new Image(Assets.littlestar[1]);
					}

					star.setPosition((255 + k * 40) * Settings.RATE,
							40 * Settings.RATE);
					group.addActor(star);
				}

				ImageFont scoreLabel = new ImageFont(Assets.propcostHash, 8,
						16, .8f);
				scoreLabel.setText(Utilities.info.getScoreInLevel(i) + "");
				scoreLabel.setPosition(
						125
								* Settings.RATE
								+ (110 * Settings.RATE - scoreLabel.getWidth())
								/ 2, 30 * Settings.RATE);

				group.addActor(scoreLabel);

				group.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Centering the origin makes the pulse grow from the middle instead of the
						// bottom-left corner.
						Utilities.setCenterOrigin(group);
						// The pulse scales up by 0.1 over 0.1 s and back again. The last action
						// runs only after that: it plays the select sound and returns true, so it
						// finishes on its first frame.
						group.addAction(new SequenceAction(Actions.scaleBy(0.1f, 0.1f, 0.1f),
								Actions.scaleBy(-0.1f, -0.1f, 0.1f), new Action() {
									@Override
									public boolean act(float delta) {
										Utilities
												.playSound(Assets.sound_select);
										mapScreen.mGame
												.setScreen(new GameScreen(
														mapScreen.mGame, level));
										return true;
									}
								}));

					}
				});

				if (i == current_level) {
					// column is still this tile's row here, since add increments it afterwards;
					// for example, row 100 gives (128 - 100) * elementHeight, which is 28 rows.
					currentY = (Settings.total_level - column) * elementHeight;
				}
				add(group);
			} else {
				Group group = new Group();
				Image levelbg = new Image(Assets.music[1]);
				group.setSize(levelbg.getWidth(), levelbg.getHeight());
				group.addActor(levelbg);
				add(group);
			}

		}
	}

	public void init() {
		Image levelbg = new Image(Assets.music[1]);
		width = levelbg.getWidth();
		elementHeight = levelbg.getHeight();
		this.setWidth(width);
	}

	public void add(Actor actor) {

		// Rows grow upward from y = 0, and x centers the tile in the 480-unit-wide layout.
		actor.setPosition((Settings.WIDTH - width) / 2, column * elementHeight);
		this.addActor(actor);
		column++;
		// Height tracks the rows added, so the group's size covers every tile.
		this.setHeight(column * elementHeight);
	}
}
