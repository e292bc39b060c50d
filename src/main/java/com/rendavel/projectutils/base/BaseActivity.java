/*
 * Fills mContext and mApplicationContext in onCreate and keeps the activity in ActivityManager's
 * static list from onCreate to onDestroy, so closeAllActivity can finish it.
 */
package com.rendavel.projectutils.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rendavel.projectutils.ActivityManager;

/**
 * 所有界面的基类: 提供 mContext (界面本身) 和 mApplicationContext, 在 onCreate 里赋值,
 * 子类调用 super.onCreate 之后即可使用.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public Context mApplicationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplicationContext = getApplicationContext();
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the static list no longer holds a destroyed activity.
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
