/*
 * Shows a view supplied by a MessageColleague as a full-width banner added directly to the top
 * activity's WindowManager, and removes it again. show() posts realShow to the main thread, which
 * attaches the view, hooks the back and settings keys and the activity's destroy callback, and
 * starts a 5000 ms timer. Every removal path ends in cancel(), which clears the view, colleague
 * and window manager, so another show needs a new colleague.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.R;
import com.cytavel.messagekit.core.ActivityTracker;
import com.cytavel.messagekit.core.MessageColleague;
import com.cytavel.messagekit.impl.MessageView;
import com.cytavel.messagekit.util.MainThreadRunner;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class HLMessageCustomView implements MessageView {
  
  //全局展示效果 显示在应用内
  private WindowManager mWindowManager;
  
  private MessageColleague mColleague;
  
  private View mView;
  
  Timer timer = new Timer();
  
  /**
   * Registered against the activity the banner is shown over. When that activity is destroyed, the
   * banner is removed and the pusher drops the TCP receiver recorded for it. Does nothing once
   * mColleague has been cleared.
   */
  private final Utils.ActivityLifecycleCallbacks LISTENER = new Utils.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityDestroyed(Activity activity) {
      if (mColleague == null) {
        return;
      }
      cancel();
      HLMessagePusher.getInstance().unregisterReceiver(activity);
    }
  };
  
  private void addViewKeyEvent() {
    // The unhandled-key listener exists only from API 28, so on older releases only the timer or
    // the destroy callback removes the banner.
    if (mView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      mView.addOnUnhandledKeyEventListener(new View.OnUnhandledKeyEventListener() {
        @Override
        public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
          if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK
              || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS)
              && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancel();
          }
          // Returning false leaves the key unconsumed; removing the banner is only a side effect.
          return false;
        }
      });
    }
  }
  
  private void realShow() {
    if (mColleague == null) {
      return;
    }
  
    // A missing top activity or a cleared weak reference ends the call silently, before the
    // destroy callback is registered or the timer is started.
    final WeakReference<Activity> topActivityWeakRef = ActivityTracker.getTopActivity();
    if (topActivityWeakRef == null) {
      return;
    }
  
    final Activity topActivity = topActivityWeakRef.get();
    if (topActivity == null) {
      return;
    }
  
    ActivityTracker.getTracker().register(topActivity, LISTENER);
    mWindowManager = topActivity.getWindowManager();
    WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    mLayoutParams.type = 1000;
    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    mLayoutParams.format = PixelFormat.TRANSLUCENT;
    //设置动画效果
    mLayoutParams.windowAnimations = R.style.TipsToast;
    // Not-touch-modal lets touches outside the banner reach the activity beneath it, and
    // keep-screen-on holds the display on while the banner is attached.
    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    mLayoutParams.packageName = Utils.a().getPackageName();
    mLayoutParams.gravity = Gravity.TOP;
  
    try {
      if (mWindowManager != null && mColleague.getView() != null) {
        mView = mColleague.getView();
        mView.setFitsSystemWindows(true);
        addViewKeyEvent();
        mWindowManager.addView(mView, mLayoutParams);
      }
    } catch (Exception e) {
      Logger.e(
          "platformMessage HLMessageCustomView realShow ignored:" + e.getMessage());
    }
    // Runs even when addView failed or was skipped; the later cancel then finds nothing to remove
    // and only resets the fields.
    startCancelTask();

  }
  
  TimerTask cancelTask;
  
  /**
   * Cancelling the previous task leaves one pending countdown, so the latest banner gets its full
   * 5000 ms. The task fires on the Timer thread, so it posts cancel() to the main thread.
   */
  private void startCancelTask() {
    if (cancelTask != null) {
      cancelTask.cancel();
    }
  
    cancelTask = new TimerTask() {
      
      @Override
      public void run() {
        MainThreadRunner.post(new Runnable() {
          @Override
          public void run() {
            HLMessageCustomView.this.cancel();
          }
        });
      }
    };
    
    timer.schedule(cancelTask, 5000);
  }
  
  @Override
  public void cancel() {
    // Removal is posted because callers include the Timer thread and window changes belong on the
    // main thread. A removeView failure is logged, and the fields are still cleared.
    MainThreadRunner.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (mWindowManager != null && mView != null) {
            mWindowManager.removeView(mView);
          }
        } catch (Exception e) {
          Logger.e(
              "platformMessage HLMessageCustomView cancel ignored:" + e.getMessage());
        }
        mView = null;
        mColleague = null;
        mWindowManager = null;
      }
    });
  }
  
  @Override
  public HLMessageCustomView setMessageColleague(MessageColleague colleague) {
    // Schedules removal of any banner shown for the previous colleague before the new one is
    // stored.
    cancel();
    this.mColleague = colleague;
    return this;
  }
  
  @Override
  public void show() {
    MainThreadRunner.post(new Runnable() {
      @Override
      public void run() {
        realShow();
      }
    });
  }
}
