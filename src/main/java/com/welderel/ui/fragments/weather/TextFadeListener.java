package com.welderel.ui.fragments.weather;

/**
 * Replaces the title text when b is called, then targets the title's alpha at 1.0.
 */
class TextFadeListener
 extends com.a.a.c
{
	TextFadeListener(WeatherForecastTripCitiesChildFragment fragment, String newText)
	{
		this.fragment = fragment;
		text = newText;
	}

	@Override
	public void b(com.a.a.a_2 animation)
	{
		super.b(animation);
		// The new text is set before the alpha animator is built, so it is the text that gets
		// shown.
		fragment.titleView.setText(text);
		com.a.a.t.a(fragment.titleView, "alpha", new float[] {
			1.0F
		}).b(100L).a();
	}

	final WeatherForecastTripCitiesChildFragment fragment;
	final String text;
}
