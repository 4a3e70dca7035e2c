package com.alrevia.android.app;

/**
 * UIPageViewController
 *
 */
public class UIPageViewController {

}
