/*
 * Gives every screen a shared base. onCreate hides the title bar, creates a full wake lock and
 * starts a feedback sync, and onResume and onPause pair the wake lock acquire and release with
 * statistics calls. Subclasses override the empty findViews, setViews and setListeners hooks and
 * must call them themselves.
 */
package com.drabedex.android.story;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

public abstract class BaseActivity extends Activity {
    Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    FeedbackAgent agent;//意见反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content view is set, which is why it comes ahead of super.onCreate
        // and the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        /***********反馈*************/
        agent = new FeedbackAgent(mContext);
        agent.sync();
        /***********反馈*************/
    }

    protected void findViews() {}

    protected void setViews() {}

    protected void setListeners() {}

    protected void onPause() {
        super.onPause();
        // Balances the acquire in onResume, so the screen is not held on while this activity is in
        // the background.
        this.wakeLock.release();
        //百度统计
        StatService.onPause(mContext);
    };

    protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
        //百度统计
        StatService.onResume(mContext);
    };
}
