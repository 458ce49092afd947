/*
 * Draws one spinner ball as an anti-aliased filled circle of fixed size. Its start and end
 * positions and angles are only stored here and exposed through getters for the code that animates
 * it.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.weltaren.WeltarenUtils;

/**
 * One ball of the spinner: a solid circle that moves from its start point to its end point.
 */
class TokenBall extends View {
	private static final float DIAMETER_DP = 8;

	private final float startX, startY, endX, endY, startDegrees, endDegrees;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	TokenBall(SpinningTokenBalls spinner, Context context, float startX, float startY, float endX, float endY, float startDegrees, float endDegrees) {
		super(context);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.startDegrees = startDegrees;
		this.endDegrees = endDegrees;
		paint.setColor(0xFF00FFC6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The diameter is 8 dp times the density, so 16 pixels at density 2.0. The measure specs
		// are ignored, so a parent can't resize the ball.
		int size = (int) (DIAMETER_DP * WeltarenUtils.DP_MULTPLIER);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width is the radius, and the centre sits at (radius, radius), so the circle
		// fills the square view.
		float radius = getWidth() / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
	}

	float getStartX() {
		return startX;
	}

	float getStartY() {
		return startY;
	}

	float getEndX() {
		return endX;
	}

	float getEndY() {
		return endY;
	}

	float getStartDegrees() {
		return startDegrees;
	}

	float getEndDegrees() {
		return endDegrees;
	}
}
