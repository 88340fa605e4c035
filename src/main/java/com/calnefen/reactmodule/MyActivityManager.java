package com.calnefen.reactmodule;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Eagerly created singleton, without locking.
 */
public class MyActivityManager {

  // 单例
  private static MyActivityManager mInstance = new MyActivityManager();
  // 保存Activity类型的弱引用
  private WeakReference<Activity> mCurrentActivtyWeakRef;
  private MyActivityManager() {

  }
  public static MyActivityManager getInstance() {
    return mInstance;
  }

  // 获取当前最新的Activity实例
  public Activity getCurrentActivity() {
    Activity currentActivity = null;
    if (mCurrentActivtyWeakRef != null) {
      currentActivity = mCurrentActivtyWeakRef.get();
    }
    return currentActivity;
  }

  // 设置最新的Activity实例
  public void setCurrentActivty(Activity activty) {
    // A weak reference lets a destroyed Activity be collected. getCurrentActivity then returns
    // null.
    mCurrentActivtyWeakRef = new WeakReference<Activity>(activty);
  }

}
