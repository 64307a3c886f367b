package com.welderel;

public class ParallaxState
{
	/**
	 * Both flags default to false. ParallaxLayoutTask then keeps a scale of 1 on that axis.
	 */
	private boolean fitWidth;
	private boolean fitHeight;
	/**
	 * The image view this state belongs to.
	 */
	final ParallaxImageView view;
	
	public ParallaxState(final ParallaxImageView _view)
	{
		view = _view;
	}
	
	public void setFitHeight(final boolean _fitHeight)
	{
		fitHeight = _fitHeight;
	}
	
	/*
	 * should the parallax image fit a fixed height
	 * */
	public boolean isFitHeight()
	{
		return fitHeight;
	}
	
	public void setFitWidth(final boolean _fitWidth)
	{
		fitWidth = _fitWidth;
	}
	
	/**
	 * should the parallax image fit a fixed width
	 * */
	public boolean isFitWidth()
	{
		return fitWidth;
	}
}
