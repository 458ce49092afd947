/*
 * A frame holding one coloured strip whose width is set as a percentage of the screen width.
 * initView stores the context, gives the strip a fresh id from a class-wide counter and starts it
 * at width 0. setProgress then reads the display metrics and resizes the strip.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WeltarenProgressBar extends FrameLayout {

    private Context context;
    private LinearLayout	    progressFill;
    private int	    viewId;
    /**
     * Shared by all instances: each new bar takes the current value and bumps it, so ids run 1, 2,
     * 3 in creation order.
     */
    private static int nextId = 1;

    public WeltarenProgressBar(final Context context) {
        super(context);
        initView(context);
    }

    public WeltarenProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WeltarenProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	private void initView(final Context context) {
        this.context = context;

        viewId = nextId;
        nextId++;

        progressFill = new LinearLayout( this.context );
        progressFill.setBackgroundColor( 0xFF00FFC6 );

        progressFill.setId( viewId );

        addView( progressFill );

        // The strip is added before this call so that it already has layout params for setProgress
        // to change.
        setProgress( 0 );
    }

    /**
     * Set the progress of the bar in percent ...... a integer such as 50 is 50%
     *
     * @param progress progress in percent of the screen width
     */
    public void setProgress(final int progress)  {
        // The context must be an Activity, because the width comes from its window manager.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics( dm );

        final float screenWidth = dm.widthPixels;

        // For example, progress 50 on a 1080 px wide screen gives 540 px. The value is used as
        // given, so 150 gives 1620 px.
        final int prog = (int) ( screenWidth * (float) ( progress / 100.00 ) );

        progressFill.getLayoutParams().width = prog;
        // requestLayout makes the new width take effect on the next layout pass.
        progressFill.requestLayout();

        invalidate();
    }
}
