/*
 * Holds per-level boss tuning tables. For one chosen level, it also holds the boss's hit points,
 * its timed split and large-bubble attacks, and their on-screen bars. The constructor picks one
 * row from every table into the current* fields, and after that only those fields and lar_num are
 * read. ProgressSepBar, an inner Actor, advances two progress values on each act call and calls
 * GameScreen.bossSepImpl and GameScreen.bossLarImpl when they fill. lar_num is shared with
 * getBossLarSkill and getBossLarNum and tracks the large-bubble stage. BossHp draws one icon per
 * hit point, and updateBossHp keeps it in step with current_hp.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.bubblerescue.screen.GameScreen;

public class Boss {
    /**
     * Every table has 14 rows, one per level, indexed by the constructor's larlev, so larlev must
     * be 0 to 13.
     */
    private  int[] bossHp = new int[]{2, 2, 3, 3, 4, 3, 3, 3, 4, 3, 3, 4, 4, 4};         //用于存放每一关boss的hp值
    /**
     * act reads each value as a cycle of value*60 act calls; 12 gives 720.
     */
    private  int[] bossSepTime = new int[]{12, 10, 11, 12, 11, 12, 11, 12, 12, 12, 11, 10, 9, 9};        //用于存放每一关boss每次分泡的时间
    private  int[] bossSepNums = new int[]{1, 1, 2, 2, 2, 3, 2, 2, 2, 2, 3, 3, 3, 4};    //用于存放每一关boss每次分泡的数量
    /**
     * Row lengths here, in bossLarTime and in the outer level of bossLarSkill match level by
     * level, so lar_num indexes all three in step; level 4, for example, has four stages in each.
     */
    private  int[][] bossLarNums = new int[][]{                                  //用于存放每一关boss不同阶段打出的大泡数量
            {3, 3},
            {3, 3},
            {3, 3, 2},
            {3, 3, 3},
            {4, 3, 2, 3},
            {4, 3, 4},
            {4, 5, 4},
            {5, 6, 5},
            {6, 3, 3, 5},
            {5, 3, 6},
            {5, 6, 5},
            {6, 6, 4, 6},
            {6, 6, 5, 6},
            {6, 6, 5, 7}
    };
    /**
     * Each entry equals its level index plus one.
     */
    private  int[] bossOutput = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * Each row holds ascending cumulative thresholds. getBossSepRate returns the first index whose
     * threshold is at or above the roll, or the row's length (the last slot of bossSepSkill's row,
     * which is one longer) for a roll above them all.
     */
    private  int[][] bossSepRate = new int[][]{    //用于存放分泡几率的数组
            {20, 40, 60, 80},
            {19, 38, 57, 76, 95},
            {19, 38, 57, 76, 95},
            {18, 36, 54, 72, 90, 95},
            {17, 34, 51, 68, 85, 90, 95},
            {17, 34, 51, 68, 85, 90, 95},
            {17, 34, 51, 68, 85, 90, 95},
            {17, 34, 51, 68, 85, 89, 93, 97},
            {17, 34, 51, 68, 85, 89, 93, 97},
            {17, 34, 51, 68, 85, 88, 91, 94, 97},
            {17, 34, 51, 68, 85, 89, 93, 97},
            {17, 34, 51, 68, 85, 88, 91, 94, 97},
            {17, 34, 51, 68, 85, 88, 91, 94, 97},
            {17, 34, 51, 68, 85, 88, 91, 94, 97}
    };

    /**
     * Each stage fills larProgress over value*60 act calls, and the row length is the stage count
     * at which large-bubble updates stop.
     */
    private  int[][] bossLarTime = new int[][] {  //用于存放boss打出大泡时每一阶段的时间
            {5, 5},
            {5, 6},
            {7,8,9},
            {7,9,11},
            {8,10,9,10},
            {9,15,14},
            {8,8,10},
            {9,9,10},
            {8,8,9,10},
            {14,12,10},
            {14,12,10},
            {12,11,10,9},
            {11,10,9,8},
            {11,10,9,8}
    };

    private  int[][] bossSepSkill = new int[][]{   //用于存放boss分泡时的技能ID
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6, 27},
            {2, 3, 4, 6, 8, 27},
            {3, 4, 5, 6, 8, 27, 28},
            {2, 3, 4, 5, 6, 27, 28, 32},
            {2, 3, 4, 5, 6, 27, 28, 32},
            {2, 3, 4, 5, 6, 27, 28, 32},
            {2, 3, 4, 5, 6, 27, 28, 32, 41},
            {6, 3, 4, 5, 8, 27, 28, 32, 41},
            {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
            {2, 3, 4, 5, 6, 27, 28, 32, 41},
            {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
            {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
            {2, 3, 4, 5, 6, 27, 28, 32, 41, 35}
    };

    private  int[][] bossClackSkill = new int[][]{    //用于存放boss被小技能击打时掉落的技能ID
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 6, 8},
            {3, 4, 5, 6, 8},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {6, 3, 4, 5, 8},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6},
            {2, 3, 4, 5, 6}
    };

    /**
     * Indexed as [level][stage][i]; the innermost rows vary in length, from one entry ({41}) to
     * six.
     */
    private  int[][][] bossLarSkill = new int[][][] {  //用于存放boss不同阶段大泡的技能
            {
                    {2, 3, 4, 5, 6},
                    {2, 3, 4, 5, 6}
            },
            {
                    {2, 3, 5, 6},
                    {2, 3, 4, 5, 27}
            },
            {
                    {2, 3, 4},
                    {2, 3, 12, 14},
                    {2, 11, 12, 8}
            },
            {
                    {3, 4, 6, 27, 28},
                    {3, 4, 27, 28},
                    {3, 4, 8, 27, 28}
            },
            {
                    {2, 3, 4, 5},
                    {3, 4, 5, 6, 27},
                    {3, 4, 5, 6, 27, 28},
                    {2, 3, 5, 6, 27, 28}
            },
            {
                    {10, 11, 12, 13, 27, 28},
                    {10, 11, 13, 14, 27, 28},
                    {10, 12, 13, 14, 27, 28}
            },
            {
                    {41, 27, 2, 3},
                    {41, 27, 28, 5, 6},
                    {41, 28, 2, 3}
            },

            {
                    {2, 3, 4, 5, 6, 27},
                    {2, 3, 4, 5, 6, 27, 28},
                    {2, 3, 4, 5, 6, 28}
            },
            {
                    {1, 3, 4, 5, 8, 41},
                    {1, 3, 4, 5, 8, 41},
                    {41},
                    {28, 27, 41}
            },
            {
                    {5, 6, 27},
                    {27, 28, 6},
                    {2, 3, 4, 5, 6, 28}
            },
            {
                    {41, 27},
                    {10, 11, 27, 28, 41},
                    {2, 6, 41, 28}
            },
            {
                    {10, 5, 6, 41, 27, 28},
                    {10, 11, 5, 6, 41, 28},
                    {41, 27, 2, 3},
                    {10, 11, 12, 14, 41, 28}
            },
            {
                    {10, 5, 6, 41, 27, 28},
                    {10, 11, 5, 6, 41, 28},
                    {41, 27, 2, 3},
                    {10, 11, 12, 14, 41, 28}
            },
            {
                    {10, 5, 6, 41, 27, 28},
                    {10, 11, 5, 6, 41, 28},
                    {41, 27, 2, 3},
                    {10, 11, 12, 14, 41, 28}
            }
    };

    private float x, y;
    /**
     * Current large-bubble stage, advanced only by ProgressSepBar.act; it ends equal to the stage
     * count, and getBossLarSkill and getBossLarNum need it below that.
     */
    int lar_num = 0;

    public  BossHp bossHpGroup;  //血条
    public Boss.ProgressSepBar progressBar;  //boss打泡泡进度条
    public int current_hp;
    public int boss_hp;
    public int currentBossSepTime;
    public int currentBossSepNums;
    public  int[] currentBossSepSkill;
    public  int[] currentBossClackSkill;
    public  int[] currentBossSepRate;
    public  int[] currentBossLarTime;
    public  int[][] currentBossLarSkill;
    public  int[] currentBossLarNums;
    public int currentBossOutput;
    public GameScreen mGameScreen;
    private Ball mBall;

    /**
     * The current* arrays refer to the selected table rows rather than to copies, so writing into
     * them changes this Boss's own tables.
     */
    public Boss(int larlev, GameScreen gameScreen) {
        mGameScreen = gameScreen;
        mGameState = mGameScreen.gameState;
        boss_hp = bossHp[larlev];
        bossHpGroup = new BossHp(boss_hp);
        progressBar = new ProgressSepBar();
        current_hp = boss_hp;
        currentBossSepTime = bossSepTime[larlev];
        currentBossSepNums = bossSepNums[larlev];
        currentBossSepSkill = bossSepSkill[larlev];
        currentBossClackSkill = bossClackSkill[larlev];
        currentBossSepRate = bossSepRate[larlev]; //几率数组
        currentBossLarTime = bossLarTime[larlev];
        currentBossLarSkill = bossLarSkill[larlev];
        currentBossLarNums = bossLarNums[larlev];
        currentBossOutput = bossOutput[larlev];
    }

    public GameScreen.GameState mGameState;

    public boolean isLastHp() {
        // True only when exactly one hit point is left; it is false at zero.
        return current_hp == 1;
    }

    public void updateBossHp() {
        // There is no lower bound: from 1 this goes to 0 and every icon shows the empty image.
        current_hp--;
        bossHpGroup.updateHp(current_hp);
    }

    public int getBossSepRate() {
        // MathUtils.random(100) is inclusive, 0..100. With {20, 40, 60, 80}, a roll of 45 gives
        // index 2. A roll above the last threshold, such as 90, gives 4, the last skill slot.
        int rand = MathUtils.random(100);

        for (int i = 0; i < currentBossSepRate.length; i++) {
            if(currentBossSepRate[i] >= rand) {
                return i;
            }
        }
        return currentBossSepRate.length;
    }

    public  float getCenterX() {
        // Returns whatever setPos stored; no centre is computed here.
        return this.x;
    }

    public float getCenterY() {
        return this.y;
    }

    public void setPos(float posx, float posy) {
        this.x = posx;
        this.y = posy;
    }

    public void setBossBall(Ball ball) {
        mBall = ball;
    }
    public Ball getBossBall() {
        return mBall;
    }

    public  int[] getBossLarSkill () {
        // Valid only while lar_num is below the stage count.
        return currentBossLarSkill[lar_num];
    }

    public int getBossLarNum () {
        // Reads the same stage index as getBossLarSkill.
        return currentBossLarNums[lar_num];
    }

    public class ProgressSepBar extends Actor  {
        /**
         * kuang is the frame and jindutiao the filling bar; jindutiao is its own TextureRegion, so
         * act can crop its width without altering Assets.music[1].
         */
        TextureRegion kuang = new TextureRegion(Assets.music[0]);
        TextureRegion jindutiao = new TextureRegion(Assets.music[1]);

        /**
         * draw reads these fields, not the Actor's own position or size; only setPos and setBounds
         * set them.
         */
        float x, y;
        float width, height;
        //分泡几率进度
        float sepProgress;
        //大泡进度
        float larProgress;

        public ProgressSepBar() {
            // Records the bar's full region width before any cropping, so act can scale it by
            // sepProgress.
            setBounds(jindutiao.getRegionWidth(), jindutiao.getRegionHeight());
        }

        public void draw(SpriteBatch batch, float parentAlpha) {
            batch.draw(kuang, x, y, kuang.getRegionWidth(), kuang.getRegionHeight());
            // The bar is offset from the frame's corner by 3*RATE horizontally and 5*RATE
            // vertically.
            batch.draw(jindutiao, x + 3 * Settings.RATE, y + 5 * Settings.RATE,
            jindutiao.getRegionWidth(), jindutiao.getRegionHeight());
        }

        @Override
        public void act(float delta) {
            // Queued Actions run only while the game is not paused.
            if (!mGameState.isGamePause) {
                super.act(delta);
            }

            // Large-bubble progress also stops while bubbles are exploding and after the last
            // stage.
            if (mGameState.isBossShow && !mGameState.isFinished && !mGameState.isGamePause && !mGameState.isIceFlag
                    && lar_num < currentBossLarTime.length) {
                // 更新大泡进度
                if (mGameState.exploding_count == 0) {
                    // Level 2, stage 0 has time 7, so each call adds 1/420 and the bar fills after
                    // about 420 qualifying calls.
                    larProgress += (1.0f) / (currentBossLarTime[lar_num] * 60);
                    if (larProgress >= 1) {
                        // Held at 1, it retries isReadyForEmmit on every later call until that
                        // returns true.
                        larProgress = 1.0f;
                        boolean isPos = mGameState.isReadyForEmmit();

                        if (isPos) {
                            mGameState.isRunFly = true;
                            mGameScreen.bossLarImpl();
                            // Incremented after bossLarImpl, so getBossLarSkill and getBossLarNum
                            // still return the finished stage during that call.
                            lar_num++;
                            // After the last stage, larProgress stays at 1 and the guard above
                            // skips this block from then on.
                            if(lar_num < currentBossLarTime.length) {
                                larProgress = 0;
                            }
                        }
                    }
                }
            }

            // Splitting runs on its own timer, even before isBossShow and while bubbles explode;
            // level 0's time of 12 calls bossSepImpl every 720 calls.
            if (!mGameState.isFinished && !mGameState.isGamePause && !mGameState.isIceFlag){
                sepProgress += (1.0f) / (currentBossSepTime * 60);
                if (sepProgress >= 1){
                    // Reset before bossSepImpl is called, so the next cycle starts from zero
                    // whatever that call does.
                    sepProgress = 0;
                    mGameScreen.bossSepImpl();
                }
            }

            // The bar shows split progress only; with width 200 and sepProgress 0.5 it is cropped
            // to 100.
            jindutiao.setRegionWidth((int)(width * sepProgress));
        }

        public void setPos(float posx, float posy) {
            this.x = posx;
            this.y = posy;
        }

        /**
         * This two-argument overload only stores width and height and leaves the Actor's own
         * bounds unchanged.
         */
        public void setBounds(float w, float h) {
            this.width = w;
            this.height = h;
        }
    }

    public class BossHp extends  Group {
        /**
         * Icon count, fixed at construction; updateHp loops over this count, not over the hp
         * passed in.
         */
        int HP_NUM;

        Image[] hpImages;

        public BossHp(int hp_num) {
            HP_NUM = hp_num;
            hpImages = new Image[hp_num];
            for ( int i = 0; i < hp_num; i++) {
                hpImages[i] = new Image(Assets.music[0]);
                // Icons are laid out left to right, 19*RATE apart.
                hpImages[i].setPosition(i * 19 * Settings.RATE, 0);
                addActor(hpImages[i]);
            }
        }

        public void updateHp(int hp) {
            for ( int i = 0; i < HP_NUM; i++ ) {
                // Icons whose index is below hp show music[0] and the rest show music[1]; with 3
                // icons and hp 1, only icon 0 stays full.
                hpImages[i].setDrawable(new TextureRegionDrawable(
                        Assets.music[i < hp ? 0 : 1]
                ));
            }
        }
    }
}
