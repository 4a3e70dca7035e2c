/*
 * Activity base that stacks a navigation bar and a toolbar above a subclass's content, all inside
 * one vertical LinearLayout. Each setContentView overload leads to the two-argument one, which
 * appends the view below the bars and remembers it for findViewById.
 */
package com.alrevia.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrevia.android.ui.UINavigationBar;
import com.alrevia.android.ui.UIToolbar;

public class UINavigationController extends BaseActivity {
	
	LinearLayout layout;
	UINavigationBar navigationBar;
	UIToolbar toolbar;
	View navigationView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		navigationBar = new UINavigationBar(this);
		toolbar = new UIToolbar(this);
		
		layout.addView(navigationBar);
		layout.addView(toolbar);
		// Calls the superclass directly, because this class's own overloads would add the layout
		// into itself.
		super.setContentView(layout);
	}
	
	public UINavigationBar getNavigationBar() {
		return navigationBar;
	}
	public UIToolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against layout with attachToRoot false gives the view LinearLayout params from
		// its XML without adding it twice.
		setContentView(getLayoutInflater().inflate(layoutResID, layout, false));
	}

	@Override
	public void setContentView(View view) {
		// A view built in code has no layout params yet; it then fills the screen, as in Activity.
		setContentView(view, view.getLayoutParams() != null ? view.getLayoutParams()
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		navigationView = view;
		layout.addView(view, params);
	}
	
	@Override
	public View findViewById(int id) {
		// Searches only the last content view set, so ids inside the navigation bar or toolbar are
		// not found here.
		return navigationView.findViewById(id);
	}
	
}
