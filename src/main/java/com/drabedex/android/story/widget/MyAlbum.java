/*
 * A SurfaceView that repeatedly paints the welcome drawable, turned into a bitmap, at its top-left
 * corner from a ViewThread started in the constructor. The surface callbacks flip the thread's
 * isGameOn flag, so the thread draws every 25 ms while a surface exists and otherwise idles in 100
 * ms sleeps. Leaving the window clears the thread's flag so that its outer loop can end.
 */
package com.drabedex.android.story.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.util.Tools;

public class MyAlbum extends SurfaceView implements SurfaceHolder.Callback {
    ViewThread viewThread; //声明一个画图线程，刷屏的时候需要用这个类来画图
    Context mContext;

    public MyAlbum(Context context) {
        super(context);
        mContext = context;
        // Registering as the holder's callback is what lets surfaceCreated and surfaceDestroyed
        // steer the drawing thread.
        this.getHolder().addCallback(this);
        
        viewThread = new ViewThread(this);        
        
        // Runs before the thread starts, so the thread never finds paint or myBitmap null.
        initBitmap();        
        
        // 启动线程
        viewThread.start();
    }
    
    Paint paint;
    
    Bitmap myBitmap;//记得初始化
    
    private void initBitmap(){
        paint =new Paint();
        Drawable mDrawable =mContext.getResources().getDrawable(R.drawable.welcome);
        myBitmap = Tools.drawableToBitmap(mDrawable);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(myBitmap, 0,0, paint);        
    }

    //  SurfaceHolder.Callback 的函数
	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int width,
	      int height) {
	  }
	
	  @Override
	  public void surfaceCreated(SurfaceHolder holder) {
	    // Surface创建, 游戏的画面开始在线程中回调
	    viewThread.isGameOn = true;
	  }
	
	  @Override
	  public void surfaceDestroyed(SurfaceHolder holder) {
	    // Surface貌似没有办法获得, 所以用结束游戏的线程标志位设置为false
	    // 使GameView对象的游戏主循环ViewThread()线程阻塞，达到Pause的效果。
	    viewThread.isGameOn = false;
	  }

	  /**
	   * The view is gone for good, so the drawing thread ends.
	   */
	  @Override
	  protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // The inner drawing loop tests only isGameOn, so the thread exits only after
	    // surfaceDestroyed has cleared that flag as well.
	    viewThread.flag = false;
	  }

}
