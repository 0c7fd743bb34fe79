/*
 * A bubble actor that draws the region for its code from Assets.ball, keeps its grid column and
 * row, and moves by its velocity every frame. act calls moveOn, which steps the position, mirrors
 * it off the side walls and flips the horizontal speed. getNextHalfCenterX and getNextHalfCenterY
 * predict the half-step center in the same way without moving the ball. joinPanel stops a ball and
 * snaps it into a grid cell, shifting it by half a slot on rows that are not even.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.bubblerescue.screen.GameScreen;

public class Ball extends Image implements Cloneable{
	
	public boolean hasSelected;
	public boolean isDroping;
	public boolean isEven;
	
	public int posx;//列
	public int posy;//行
	
	public int mValue;//球的代码
	
	public int offset;//球的偏移量
	
	/**
	 * Half a slot width, set in init by integer division; setPos copies it into offset on rows
	 * that are not even.
	 */
	int OFFSET;//球的偏移量
	
	private boolean isFlying;//如果为真，意味着球还是运动状态,不为真是静止状态
	
	private Velocity velocity;
	
	class Velocity implements Cloneable{
		float x;
		float y;
		
		@Override
		public Velocity clone() {
			Velocity mcVelocity = null;
			try {
				mcVelocity = (Velocity)super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return mcVelocity;
		}
	}
	
	public static final float RATIO  = 1.1f;
	
	public Ball() {}
	
	public Ball(int value)//设置球的代码
	{
		super(Assets.ball.get(value + ""));//调用Image构造方法
		hasSelected = false;//未被选择状态
		isDroping = false;//未下落状态
		
		isFlying = false;//未运动状态
		
		velocity = new Velocity();
		
		init(value, false);
	}

	public Ball(int value, boolean even)//设置球的代码
	{
		super(Assets.ball.get(value + ""));//调用Image构造方法
		hasSelected = false;//未被选择状态
		isDroping = false;//未下落状态
		
		isFlying = false;//未运动状态
		velocity = new Velocity();
		
		init(value, even);//初始化球
	}

	public void init(int value, boolean even)
	{
		mValue = value;//设置球的代码
		
		//设置实体的边界，以便于它可以对scene2d事件作出反应
		setSize(GameScreen.slotWidth, GameScreen.slotWidth);
		/*
		 * 如果设置角色的缩放比，角色会从左下角开始缩放，
		 * 因此需要将原点设在中心，使角色围绕中心点进行缩放
		 */
		Utilities.setCenterOrigin(this);
		//设置实体的缩放比
		setScale(Ball.RATIO);
		
		OFFSET = GameScreen.slotWidth / 2;
		isEven = even;

		if (Utilities.isEmpty(value))
		{
			//增加抖动动画到图标
			addAction(Utilities.getBubbleShake());
		}
		else if (Utilities.isKey(value))
		{
			//增加跳动动画到图标
			addAction(Utilities.getBeatAction());
		}

	}
	
	/**
	 * 设置球的运动状态
	 * @param flag false为静止状态， true为运动状态
	 */
	public void setFlying(boolean flag){
		isFlying = flag;
	}
	
	/**
	 * 返回球的运动状态
	 * @return true为运动状态
	 */
	public boolean getFlying(){
		return isFlying;
	}
	
	//改变球的颜色
	public void changeColor(int value)
	{
		setDrawable(new TextureRegionDrawable(Assets.ball.get(value + "")));
		mValue = value;
	}
	
	//判断是否该球相等
	public boolean equal(Ball p)
	{
		// True only when the codes match and p is unselected; this ball's own hasSelected is not
		// checked.
		return ((mValue == p.mValue) 
				&& !p.hasSelected);
	}
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
		moveOn();//球移动
	}
	
	/**
	 * 使实体移动
	 */
	public void moveOn(){
		// Mirror example: with leftwall 10, x 12 and speed -5, the next x would be 7, past the
		// wall. The speed flips to 5 and the new x is 5 - 12 + 20 = 13, so the overshoot of 3 is
		// reflected inside. changeDirection must run first, because the formula uses the flipped
		// speed.
		if((getX() + velocity.x) < Settings.leftwall){
			//当球的下一个位置低于左墙的时候 需要做速度的反转，根据镜像原理进行计算
			changeDirection();
			setPosition(velocity.x - getX() + Settings.leftwall + Settings.leftwall, 
					getY() + velocity.y);
		}
		else if((getX() + velocity.x) > (Settings.rightwall - GameScreen.slotWidth))
		{
			changeDirection();
			// Same mirror about rightwall minus one slot: with that limit at 100, x 98 and speed
			// 5, the speed becomes -5 and x becomes -5 + 200 - 98 = 97.
			setPosition(velocity.x + Settings.rightwall - GameScreen.slotWidth  +
                    Settings.rightwall - GameScreen.slotWidth - getX(),
					getY() + velocity.y);
		}
		else setPosition(getX() + velocity.x, getY() + velocity.y);
	}
	
	/**
	 * 得到此实体的下一个位置的中间点的X值
	 * @return 中间点的X值
	 */
	public float getNextHalfCenterX(){
		// 如果球的下一个位置超出左右墙的时候 需要做速度的反转，根据镜像原理进行计算，计算结果就是反转的中间点的值。
		if(getX() + velocity.x/2 < Settings.leftwall){
			// Half-step mirror without flipping the speed: with leftwall 10, x 12 and speed -6,
			// the point 9 reflects to 11, and then half a slot is added to get the center.
			return Settings.leftwall * 2 - getX() - velocity.x/2 + GameScreen.slotWidth/2;
		}
		else if(getX() + velocity.x/2 > (Settings.rightwall - GameScreen.slotWidth)){
			return (Settings.rightwall - GameScreen.slotWidth) * 2 - velocity.x/2 -getX() + GameScreen.slotWidth/2;
		}
		else{
			return getCenterX() + velocity.x/2;
		}
	}
	
	/**
	 * 得到此实体的下一个位置的中间点的Y值
	 * @return 中间点的Y值
	 */
	public float getNextHalfCenterY(){
		return getCenterY() + velocity.y/2;
	}
	
	/**
	 * 改变球的运动方向
	 */
	public void changeDirection(){
		if (this.velocity.x != 0) 
		{
			// A zero horizontal speed is left unchanged and plays no sound.
			Utilities.playSound(Assets.sound_rebound);//反弹音效
			this.velocity.x *= -1.0f;//取反
		}
	}
	
	/**
	 * 当发射球和乱序面板相碰撞时候 做的处理，主要是设置球的状态
	 * @param px 乱序面板数据二维矩阵中的目的位置
	 * @param py 同上
	 * @param even 为真时无偏移
	 */
	public void joinPanel(int px, int py, boolean even){
		// The order matters: setEven sets the row flag, setPos turns it into offset, and
		// setPanelPosition reads that offset.
		setEven(even);
		setVelocity(0, 0);
		setPos(px, py);
		setPanelPosition(px, py);
	}
	
	public void setEven(boolean flag){
		isEven = flag;
	}
	/**
	 * 设置球的运动速度
	 * @param velocityX 球的水平运动速度
	 * @param velocityY 球的垂直运动速度
	 */
	public void setVelocity(float velocityX, float velocityY){
		velocity.x = velocityX;
		velocity.y = velocityY;
	}
	
	public Velocity getVelocity(){
		return velocity;
	}
	
	/**
	 * 设置球的位置
	 * @param px 列
	 * @param py 行
	 */
	public void setPos(int px, int py){
		if(isEven){
			offset = 0;
		}
		else{
			offset = OFFSET;
		}
		posx = px;
		posy = py;
	}
	
	public void setPanelPosition(int px, int py){
		// The RATE terms multiply by zero, so x is slotWidth times the column plus offset, and y
		// is PANEL_TOP minus (row + 1) slot heights; row 0 sits one slot below PANEL_TOP.
		setPosition(GameScreen.slotWidth * px 
				+ Settings.RATE * 0.0f 
				+ Settings.RATE * 0.0f  
				+ offset, 
				BallsPanel.PANEL_TOP
				- ( (py + 1) * GameScreen.slotHeight + Settings.RATE * 0.0f));
	}
	
	/**
	 * 返回球的中心点X坐标
	 * @return 中心点X坐标
	 */
	public float getCenterX(){
		return getX() + GameScreen.slotWidth / 2;
	}
	
	public float getCenterY(){
		// Uses slotWidth on both axes, matching the square size set in init.
		return getY() + GameScreen.slotWidth / 2;
	}
	
	@Override
	public Ball clone() {
		Ball mcBall = null;
		try {
			// super.clone makes a shallow copy, so velocity is cloned to give the copy its own
			// motion; other reference fields stay shared with the original.
			mcBall = (Ball)super.clone();
			mcBall.velocity = this.velocity.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return mcBall;
	}
}
