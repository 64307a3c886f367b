/*
 * Frames an image button and a progress bar inflated from the loader_button layout. An optional
 * resource attribute can set the button's background. Click listeners are routed to the inner
 * button rather than the frame.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welderel.R;
import com.welderel.StyleIds;

public class LoaderButton extends FrameLayout {
	private ProgressBar progressBar;
	private ImageButton button;

    public LoaderButton(Context context) {
		this(context, null, 0);
	}

	public LoaderButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoaderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the layout's views become children of this frame
        // before the lookups below.
        mInflater.inflate(R.layout.loader_button, this, true);
		
        progressBar = (ProgressBar) findViewById(R.id.loader_progress_bar);
        button = (ImageButton) findViewById(R.id.loader_button);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.LoaderButton, defStyle, 0);
		
		// The default 0 marks the attribute as unset. Only a real resource id changes the button's
		// background and sets CENTER scaling.
		int id = a.getResourceId(0, 0);
		a.recycle();
        if (button != null && id != 0) {
        	button.setBackgroundResource(id);
        	button.setScaleType(ImageView.ScaleType.CENTER);
        }
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener goes to the inner button only, so taps on the frame outside it do not reach
		// the listener.
		button.setOnClickListener(l);
	}

}
