package com.welderel.ui.fragments.weather;

import android.view.View;

/**
 * Makes the view VISIBLE when b is called. fadeInAndShow attaches it.
 */
final class ShowViewAnimListener
 extends com.a.a.c
{

	@Override
	public void b(com.a.a.a_2 animation)
	{
		super.b(animation);
		view.setVisibility(View.VISIBLE);
	}

	final View view;

	ShowViewAnimListener(View view)
	{
		this.view = view;
	}
}
