/*
 * Paints a white rounded rectangle with corner radius 20 at fixed bounds, then whatever a plain
 * View draws. Only the constructor taking left, top, right and bottom sets up the bounds and
 * paint; a view built any other way draws no rectangle.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SquarePopupIconBg extends View {

    private RectF bounds;
    private Paint paint;

    public SquarePopupIconBg(Context context) {
        super(context);
    }

    public SquarePopupIconBg(Context context, float left, float top, float right, float bottom)
    {
        super(context);

        initBounds( left, top, right, bottom );
    }

    public SquarePopupIconBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePopupIconBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The bounds are in this view's own pixel coordinates and are fixed at construction.
     */
    private void initBounds( float left, float top, float right, float bottom ) {

        paint = new Paint();
        // Solid white fill with no outline.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        bounds = new RectF( left, top, right, bottom );
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Bounds exist only when built with the bounds constructor
        if ( bounds != null ) {
            canvas.drawRoundRect( bounds, 20f, 20f, paint );
        }

        super.onDraw( canvas );
    }
}
