package com.alrevia.android.app;

import com.alrevia.android.BaseApplication;

/**
 * Contract for activities that expose the application as BaseApplication and manage one shared
 * progress dialog. Implementations should dismiss the dialog before the activity goes away.
 */
public interface IActivity {
    /**
     * 默认的加载语
     */
    String DEFAULT_LOADING_MESSAGE = "加载中,请稍后...";

    /**
     * 获取该Activity所在的Application的Context，如果你要使用ApplicationContext，
     * 你可以直接调用该方法。
     * 
     * @return 返回ApplicationContext
     */
    BaseApplication getApplicationContext();

    /**
     * 显示一个定制的{@link ProgressDialog}对话框到屏幕上，显示一段自定义的文字，但不指定加载语<br/>
     * <br/>
     * 
     * 强烈建议您在程序退出时，该{@link ProgressDialog}对话框一定要消失<br/>
     */
    void showProgressDialog(CharSequence message);

    /**
     * 显示一个定制的{@link ProgressDialog}对话框，只显示加载语<br/>
     * <br/>
     * 
     * 强烈建议您在程序退出时，该{@link ProgressDialog}对话框一定要消失
     * 
     */
    void showLoadingProgressDialog();

    /**
     * {@link ProgressDialog} 对话框消失<br/>
     */
    void dismissProgressDialog();

}
