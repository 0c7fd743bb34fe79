/*
 * Level-select screen that lays out all levels as pages of 16 buttons in a horizontally paged
 * scroll pane with a dot indicator under it. show builds the stage each time the screen appears
 * and hide disposes it, so the stage lives only while the screen is shown. PagedScrollPane reports
 * its current page to the Indicator every frame and snaps to the nearest page once the user stops
 * scrolling. Each LevelButton reads Utilities.info to decide whether it is locked and how many
 * stars to draw, and an unlocked one opens GameScreen for its level; back leads to MenuScreen.
 */
package com.sytetor.game.bubblerescue.screen;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.sytetor.game.bubblemania.Assets;
import com.sytetor.game.bubblemania.BubbleMain;
import com.sytetor.game.bubblemania.ImageFont;
import com.sytetor.game.bubblemania.MyGameStage;
import com.sytetor.game.bubblemania.MyImageButton;
import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;

import java.util.ArrayList;

public class LevelScreen implements Screen {
  public static String TAG = "Level Screen";

  MyGameStage stage;
  Game mGame;
  /**
   * Level the player came from, or -1 when none; used only to choose the starting page.
   */
  int lastLevel = -1;
  boolean isShowStart = false;

  public LevelScreen(Game game) {
    this(game, -1, false);
  }

  public LevelScreen(Game game, int lastLev) {
    this(game, lastLev, false);
  }

  public LevelScreen(Game game, int lastLev, boolean show_start) {
    mGame = game;
    lastLevel = lastLev;
    isShowStart = show_start;
  }

  @Override
  public void render(float delta) {
    stage.act();
    stage.draw();
  }

  @Override
  public void resize(int width, int height) {
  }

  @Override
  public void show() {
    BubbleMain.myRequestHandler.gameResume();
    stage = new MyGameStage(Settings.WIDTH, Settings.HEIGHT);
    Image bg = new Image(Assets.main_bg);
    stage.addActor(bg);
    Image blackBG = new Image(Assets.black_bg);
    stage.addActor(blackBG);

    // setup pages
    final PagedScrollPane scrollPane = new PagedScrollPane();
    // make sure to setup overscroll
    scrollPane.setupOverscroll(200, 2000, 2000);

    // add pages of 16 levels each
    for (int i = 0; i < Settings.total_level; i += 16) {
      // The last page may hold fewer than 16 levels; with 40 levels the pages cover 0 to 16, 16 to
      // 32 and 32 to 40.
      int end_index = i + 16;
      if (end_index > Settings.total_level) {
        end_index = Settings.total_level;
      }
      scrollPane.addPage(new Page(mGame, i, end_index));
    }

    // important: finalize setup
    scrollPane.setup();
    scrollPane.setSize(Settings.WIDTH, 600);
    scrollPane.setFlingTime(0.1f);
    scrollPane.setY(110);
    stage.addActor(scrollPane);

    // add an indicator
    Indicator indicator = new Indicator(scrollPane.childrenCount);
    scrollPane.setIndicator(indicator);
    Utilities.setScreenCenter(indicator);
    indicator.setPosition((Settings.WIDTH - indicator.getWidth()) / 2f, 80);
    stage.addActor(indicator);
    Gdx.input.setInputProcessor(stage);

    final MyImageButton btn_back = new MyImageButton(Assets.btn_back);
    btn_back.setAction(new Action() {

      @Override
      public boolean act(float delta) {
        mGame.setScreen(new MenuScreen(mGame));
        return true;
      }
    });

    stage.setMyKeyAction(new MyGameStage.MyKeyAction() {

      @Override
      public void keyDownAction(int keycode) {
        switch (keycode) {
        case Keys.BACK:
          Log.d(TAG, "Level Back");
          mGame.setScreen(new MenuScreen(mGame));
          break;

        }

      }
    });

    btn_back.setPosition(
        (Settings.WIDTH - btn_back.getWidth()) / 2,
        700);

    stage.addActor(btn_back);

    // Laying out the pane first sets its maximum scroll, which setScrollX clamps against; without
    // it the initial scroll would be clamped to zero.
    scrollPane.validate();

    if (lastLevel != -1) {
      // Integer division picks the page holding the level, so with a width of 480 level 35 gives
      // page 2 and scrollX 960; updateVisualScroll jumps there with no animation.
      scrollPane.setScrollX(lastLevel / 16 * Settings.WIDTH);
      scrollPane.updateVisualScroll();
    }
  }

  @Override
  public void hide() {
    // The stage is rebuilt in show, so it is released whenever the screen goes away.
    dispose();
  }

  @Override
  public void pause() {
    Utilities.stopMusic(Assets.music_bgmain);
  }

  @Override
  public void resume() {
    Utilities.playBgMusic(Assets.music_bgmain);
  }

  @Override
  public void dispose() {
    // Dispose all
    stage.dispose();
  }

  // ------------------------------//
  // inner classes map to actors
  // ------------------------------//

  class PagedScrollPane extends ScrollPane {

    private Indicator mIndicator;
    /**
     * Set while the user is panning, dragging or flinging, so the snap in act runs once, on the
     * first frame after motion stops.
     */
    private boolean wasPanDragFling = false;
    private int childrenCount = 0;
    private Group container;

    public PagedScrollPane() {
      super(null);

      container = new Group();
    }

    public void setIndicator(Indicator indicator) {
      mIndicator = indicator;
    }

    public void setup() {
      this.setWidget(container);
    }

    public void addPages(Actor... pages) {
      for (Actor p : pages)
        addPage(p);
    }

    /**
     * Pages sit side by side one screen width apart, and the container widens with each page so
     * the pane can scroll across all of them.
     */
    public void addPage(Actor page) {
      page.setX(childrenCount * Settings.WIDTH);
      childrenCount++;
      container.addActor(page);
      container.setSize(childrenCount * Settings.WIDTH, page.getHeight());
    }

    @Override
    public void act(float delta) {
      super.act(delta);

      if (mIndicator != null)
        mIndicator.setPosition(getIndex());

      // snap to a page once panning, dragging and flinging have stopped
      if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
        wasPanDragFling = false;
        scrollToPage();
      } else if (isPanning() || isDragging() || isFlinging()) {
        wasPanDragFling = true;
      }
    }

    /**
     * Page whose centre line the scroll position has not yet passed; with width 480, scrollX 700
     * is below 720 and gives page 1, while 730 gives page 2.
     */
    public int getIndex() {
      float pos = MathUtils.clamp(getScrollX(), 0, getMaxX());
      if (childrenCount > 0) {
        for (int i = 0; i < childrenCount; i++) {
          if (pos < Settings.WIDTH * i + Settings.WIDTH / 2f)
            return i;
        }
      }
      return 0;
    }

    /**
     * Leaves the pane alone at either end, then scrolls to the first page whose midpoint lies past
     * scrollX, or to the last page if none does.
     */
    private void scrollToPage() {
      final float scrollX = getScrollX();

      if (scrollX >= getMaxX() || scrollX <= 0)
        return;

      Array<Actor> pages = container.getChildren();
      if (pages.size > 0) {
        float pageX = 0, pageWidth = 0;
        for (Actor a : pages) {
          pageWidth = a.getWidth();
          pageX = a.getX();
          if (scrollX < (pageX + pageWidth * 0.5))
            break;
        }
        setScrollX(pageX);
      }

    }
  }

  /**
   * Row of dots, one per page, with the dot at current drawn from the active texture.
   */
  class Indicator extends Group {
    TextureRegion inactived;
    TextureRegion actived;
    final int space = 0;
    ArrayList<Image> dots = new ArrayList<Image>();

    int current = 0;// current position

    public Indicator(int num) {
      inactived = new TextureRegion(Assets.select[0]);
      actived = new TextureRegion(Assets.select[1]);
      setSize(inactived.getRegionWidth() * num, inactived.getRegionHeight());
      for (int i = 0; i < num; i++) {
        Image temp;// add dots to arraylist
        if (i == current)
          temp = new Image(actived);
        else
          temp = new Image(inactived);
        temp.setX(inactived.getRegionWidth() * i);
        dots.add(temp);
        addActor(temp);
      }
    }

    /**
     * Swaps textures only when the page changes, keeping drawable objects from being created every
     * frame.
     */
    public void setPosition(int pos) {
      if (pos != current) {
        dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
        current = pos;
        dots.get(current).setDrawable(new TextureRegionDrawable(actived));
      }
    }
  }

  class Page extends Group {
    final int pageWidth = Settings.WIDTH, pageHeight = 600, horizontal_margin = 20,
        slotWidth, slotHeight;
    static final int xCount = 4, yCount = 4;
    Game mGame;

    public Page(Game game, final int start, int end) {
      mGame = game;

      setSize(pageWidth, pageHeight);
      // (480 - 40) / 4 gives 110 units per column, and 600 / 4 gives 150 per row.
      slotWidth = (pageWidth - horizontal_margin * 2) / xCount;
      slotHeight = pageHeight / yCount;
      setup(start, end);
    }

    public void setup(final int start, final int end) {
      for (int i = start; i < end; i++) {

        // Since each page starts at a multiple of 16, this gives the row inside the page; level 20
        // lands in row 1, column 0 of page 1.
        final int row = (i / xCount) % xCount;
        final int col = i % xCount;

        final LevelButton levelButton = new LevelButton(i);
        // Centres the button in its column and counts rows down from the top of the page, lifted
        // 30 units.
        levelButton.setPosition(col * slotWidth + horizontal_margin
            + (slotWidth - levelButton.getWidth()) / 2f, pageHeight - slotHeight *
            (row + 1) + 30);
        addActor(levelButton);
      }
    }

    public class LevelButton extends Group {
      int mLevel;

      public LevelButton(final int level) {
        // Levels up to and including x_active_count are playable; higher ones get the locked image
        // and no click listener.
        boolean LockInfo = level > Utilities.info.x_active_count;

        final Image button = new Image(Assets.btn_level[LockInfo ? 1 : 0]);
        Utilities.setCenterOrigin(button);
        setSize(button.getWidth(), button.getHeight());
        addActor(button);

        // level number
        final ImageFont levelFont = new ImageFont(Assets.winscoreHash, 2, 2, 0.7f);
        levelFont.setText(String.valueOf(level + 1));
        levelFont.setScale(1.5f);
        levelFont.setTouchable(Touchable.disabled);
        levelFont.setPosition(button.getWidth() / 2f - levelFont.getWidth(), 22);
        addActor(levelFont);

        // Indexes levs directly by level, so entry i is expected to hold level i.
        int starnum = Utilities.info.levs[level].starNum;// get the star number
        // Always three stars, filled for the first starnum of them and empty for the rest.
        for (int i = 0; i < 3; ++i) {
          Image star;
          if (i < starnum)
            star = new Image(Assets.littlestar[0]);
          else
            star = new Image(Assets.littlestar[1]);
          star.setPosition(star.getWidth() * i - 2, -15);
          addActor(star);
        }
        if (!LockInfo)
          addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              // The button grows by 0.1 and shrinks back over 0.2 seconds in total before the
              // screen changes.
              button.addAction(Actions.sequence(
                  Actions.scaleBy(0.1f, 0.1f, 0.1f, Interpolation.sine),
                  Actions.scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine),
                  new Action() {
                    @Override
                    public boolean act(float delta) {
                      Utilities.playSound(Assets.sound_menu);
                      // Clearing the input processor stops further taps from reaching this stage
                      // while the game screen takes over.
                      Gdx.input.setInputProcessor(null);
                      mGame.setScreen(new GameScreen(mGame, level));
                      return true;
                    }
                  }));
            }
          });
      }
    }
  }
}
