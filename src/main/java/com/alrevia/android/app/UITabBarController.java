package com.alrevia.android.app;

/**
 * UITabBarController
 *
 */
public class UITabBarController {

}
