/*
 * Keeps one shared stack of open activities, with the newest at the top. Callers push activities
 * with addActivity, read the top with currentActivity, and close activities through the finish
 * methods, which remove each entry before finishing it. Reads first drop activities that are
 * already finishing on their own.
 */
package com.renlevio.manager;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * 页面栈管理：记录打开的页面，栈顶为当前页面。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<AppCompatActivity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(AppCompatActivity activity) {
        // Duplicates are ignored, so adding an activity again keeps its original position instead
        // of moving it to the top.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 栈顶页面；已自行 finish 的页面先移出。栈为空时返回 null。
     */
    public AppCompatActivity currentActivity() {
        dropFinished();
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity();
    }

    /**
     * Returns the live stack itself, so any change the caller makes alters the shared record.
     */
    public Stack<AppCompatActivity> getActivityStack() {
        dropFinished();
        return activityStack;
    }

    /**
     * 移出栈并关闭。
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivityWithClassName(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop. Matching is by exact class, so subclasses are not closed.
        for (AppCompatActivity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        // Each pass removes the top entry, so the loop ends once the stack is empty.
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    private void dropFinished() {
        Iterator<AppCompatActivity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) it.remove();
        }
    }
}
