/*
 * A centred RelativeLayout holding three TokenBall children that startSpinning animates together.
 * Each ball is built with a start offset, an end offset and start and end angles. The end of one
 * ball is the start of the next, from first to second to third and back to first, so after one run
 * each ball stands where the next one began. spinBall turns these values into a combined rotation
 * and translation, shifted by half the action bar height. Fill-after keeps each ball at its end
 * position once the run finishes.
 */
package com.weltaren.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.weltaren.WeltarenUtils;

public class SpinningTokenBalls extends RelativeLayout {

    private TokenBall firstBall;
    private TokenBall secondBall;
    private TokenBall thirdBall;

    public SpinningTokenBalls(final Context context) {
        super(context);

        initBalls( context );
    }

    public SpinningTokenBalls(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initBalls( context );
    }

    public SpinningTokenBalls(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initBalls( context );
    }

    private void initBalls( final Context c )
    {
        Resources r = getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        // Offsets are in dp and are converted to pixels with the display density; at density 2 the
        // first ball starts at (-4, -24) px.
        final float dp2AdjX = -2;
        final float dp2AdjY = -12;
        final float dp10AdjX = -7;
        final float dp10AdjY = 10;
        final float dp3AdjX = -11;
        final float dp3AdjY = 12;

        float    fX, fY;
        fX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp2AdjX, dm);
        fY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp2AdjY, dm);
        // The angles chain the same way as the positions: -32 to -48, -48 to -140, then -140 back
        // to -32.
        firstBall = new TokenBall( this, c, fX, fY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp10AdjX, dm), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp10AdjY, dm), -32, -48 );

        fX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp10AdjX, dm);
        fY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp10AdjY, dm);
        secondBall = new TokenBall( this, c, fX, fY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp3AdjX, dm), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp3AdjY, dm), -48, -140);

        fX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp3AdjX, dm);
        fY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp3AdjY, dm);
        thirdBall = new TokenBall( this, c, fX, fY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp2AdjX, dm), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp2AdjY, dm), -140, -32);

        addView( firstBall );
        addView( secondBall );
        addView( thirdBall );

        setGravity(Gravity.CENTER);
    }

    private void spinBall( final TokenBall tb, boolean repeat )
    {
        // Both axes use half of ACTION_BAR_HEIGHT, so every path is shifted by the same amount; a
        // value of 48 adds 24 to each coordinate.
        final int startX = (int) ( WeltarenUtils.ACTION_BAR_HEIGHT / 2.0f );
        final int startY = (int) ( WeltarenUtils.ACTION_BAR_HEIGHT / 2.0f );

        TranslateAnimation ta = new TranslateAnimation( startX + tb.getStartX(), startX + tb.getEndX(), startY + tb.getStartY(), startY + tb.getEndY() );
        // Relative to the ball itself, 0.5f puts the pivot at its centre.
        RotateAnimation ra = new RotateAnimation( tb.getStartDegrees(), tb.getEndDegrees(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );

        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet as = new AnimationSet( false );
        as.addAnimation( ra );
        as.addAnimation( ta );
        // Keeps each ball in its end pose after the run instead of snapping back.
        as.setFillAfter(true);
        as.setFillEnabled(true);

        as.setDuration( 750 );
        // The listener gets this layout and the repeat flag, which is false for every call from
        // startSpinning.
        as.setAnimationListener( new TokenBallAnimationListener( this, repeat ));

        tb.startAnimation(as);
    }

    /**
     * Starts all three 750 ms animations in the same pass, so they run together.
     */
    public void startSpinning() {

        spinBall( firstBall, false );
        spinBall( secondBall, false );
        spinBall( thirdBall, false );
    }

}
