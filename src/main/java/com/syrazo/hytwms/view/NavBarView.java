/*
 * Title bar with a left button, a title text and a right button, all found in the nav_top layout
 * added as this frame's child. Callers set the title and attach click listeners; setCustomRight
 * also makes the right button visible, while setCustomLeft changes only the left button's image
 * and listener.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;

/** 自定义的灵活的头部标题导航视图 */
public class NavBarView extends FrameLayout {

	private LayoutInflater mInflater;
	private LinearLayout bar;

	private Button btnCustomLeft;
	private TextView textTitle;
	private Button btnCustomRight;

	public NavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bar = (LinearLayout) mInflater.inflate(R.layout.nav_top, null);
		// The bar must be added before the findViewById calls below, because those calls search
		// this view's children.
		this.addView(bar);

		btnCustomLeft = (Button) findViewById(R.id.actionbar_back);
		textTitle = (TextView) findViewById(R.id.actionbar_title);
		btnCustomRight = (Button) findViewById(R.id.actionbar_custom);

		// The starting title is the tag set on this view, converted to a string.
		setTitle(getTag() + "");
	}

	public void setTitle(CharSequence title) {
		textTitle.setText(title);
	}

	public void setTitle(int resid) {
		textTitle.setText(resid);
	}

	public CharSequence getTitle() {
		return textTitle.getText();
	}

	public void setOnTitleClickListener(OnClickListener listener) {
		textTitle.setOnClickListener(listener);
	}

	public void setOnBackClickListener(OnClickListener listener) {
		btnCustomLeft.setOnClickListener(listener);
	}

	/**
	 * Replaces any listener set by setOnBackClickListener, because both methods target the same
	 * button.
	 */
	public void setCustomLeft(int resid, OnClickListener listener) {
		btnCustomLeft.setBackgroundResource(resid);
		btnCustomLeft.setOnClickListener(listener);
	}

	public void setCustomRight(int resid, OnClickListener listener) {
		btnCustomRight.setBackgroundResource(resid);
		btnCustomRight.setOnClickListener(listener);
		btnCustomRight.setVisibility(View.VISIBLE);
	}
}
