package com.drabedex.android.story.widget;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 画图线程
 *
 */
public class ViewThread extends Thread {
    private MyAlbum mGameView; //声明一个MyAlbum对象
    private SurfaceHolder mHolder;  //通过这个类来访问屏幕
    public volatile boolean flag = false;      //设置这个对象的信号量，用来循环线程
    //  GameOn表示不进行GameLogic和不刷屏的标志位（Pause），响应StopGame, 避免无用循环
    volatile boolean isGameOn = false;
    /**
     * A 25 ms pause caps redraws at about 40 per second.
     */
    int sleepSpan = 25;               // 每次迭代的暂停时间

    public ViewThread(MyAlbum gameView) {  //构造函数
        mGameView = gameView;
        mHolder = mGameView.getHolder();
        flag = true;
    }

    @Override
    public void run() {
        // The loop ends when flag is cleared, which MyAlbum does once it leaves its window.
        while (flag) {
            // Draws only while the surface exists; otherwise the outer loop polls every 100 ms.
            while (isGameOn) {
                Canvas c = null;  //绘图控件的类

                try {
                    // 取得更新游戏之锁定整个游戏对象
                    // 所以当前仅有本线程可以访问GameView这个画面
                    c = mHolder.lockCanvas(null);
                    // Holding the holder's lock keeps this draw from running alongside other code
                    // that synchronizes on it.
                    synchronized (mHolder) {
                        // 调用方法刷屏
                        // A surface destroyed since the loop check gives no canvas.
                        if (c != null) {
                            mGameView.onDraw(c);
                        }
                    }
                } finally {

                    // Only a canvas that was actually obtained is released, and the finally block
                    // releases it even if onDraw throws.
                    if (c != null) {
                        // 释放锁定的Surface区域，退出draw方法。
                        mHolder.unlockCanvasAndPost(c);
                    }
                }

                // 暂停当前线程
                try {
                    Thread.sleep(sleepSpan);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 暂停StopGame效果的Sleep时间
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
