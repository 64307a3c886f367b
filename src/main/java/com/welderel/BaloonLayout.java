/*
 * Draws a speech-balloon background behind the layout's children: a translucent white rounded
 * rectangle over the top two thirds, with a triangle pointing down to the bottom edge.
 */
package com.welderel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaloonLayout extends LinearLayout {

	public BaloonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BaloonLayout(Context context) {
		super(context);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		//clear background
		Paint paint = new Paint();
		paint.setARGB(0, 0, 0, 0);
		RectF rectf = new RectF();
		rectf.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		canvas.drawRoundRect(rectf, 5, 5, paint);
		
		//create nice rect
		RectF recti = new RectF();
		recti.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight()/3*2);
		paint.setARGB(230, 255, 255, 255);
		canvas.drawRoundRect(recti, 10, 10, paint);
		
		//draw triangle
		Path path = new Path();
		
		// With width 160, the base runs from x=100 to x=120, one pixel inside the rectangle's
		// bottom, and the tip sits at x=80 on the bottom edge.
		path.moveTo(this.getMeasuredWidth()/8*5, this.getMeasuredHeight()/3*2-1);
		path.lineTo(this.getMeasuredWidth()/2, this.getMeasuredHeight());
		path.lineTo(this.getMeasuredWidth()/4*3, this.getMeasuredHeight()/3*2-1);
		canvas.drawPath(path, paint);

		// Children are drawn after the balloon so they appear on top of it.
		super.dispatchDraw(canvas);
	}

	

}
