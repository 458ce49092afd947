/*
 * A FrameLayout that strokes a rectangle just inside its clip bounds, with a color and stroke
 * width that only the three-argument constructor sets. The other two constructors leave both at 0,
 * so the stroke is fully transparent.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutOutlined extends FrameLayout {
	private Paint paint;

	private int  borderColor;
	private int  borderWidth;

	public FrameLayoutOutlined (Context context) {
		super (context);
		paint = new Paint();
		// ViewGroups skip onDraw by default, so without this call the border is never drawn.
		setWillNotDraw(false);
	}
	
	public FrameLayoutOutlined (Context context, int borderColor, int borderWidth) {
		super (context);
		paint = new Paint();
		this.borderColor= borderColor;
		this.borderWidth= borderWidth;
		setWillNotDraw(false);
	}

	/**
	 * The attrs reach only the superclass, so the border color stays 0 (transparent).
	 */
	public FrameLayoutOutlined(Context context, AttributeSet attrs) {
		super(context,attrs);
		paint = new Paint();
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		Rect bounds= canvas.getClipBounds();
		// Fixed at (1,1) and pulled in 1px from the clip's right and bottom; for example, a clip
		// of 0,0,200,80 gives 1,1,199,79.
		Rect bounds2= new Rect(1,1,bounds.right-1,bounds.bottom-1);
		canvas.drawRect(bounds2, paint);
	}
}
