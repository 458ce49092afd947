/*
 * Sizes an ImageView from its drawable's aspect ratio. onMeasure picks one of two modes from the
 * measure specs. When the width is bounded, it scales the image to that width, capped by a bounded
 * height, and switches to CENTER_CROP. Otherwise it takes the height and derives the width from
 * it. Until a drawable with a non-zero intrinsic width is set, the view measures like a plain
 * ImageView using CENTER_INSIDE. setImageBitmap and setImageDrawable report each change to an
 * optional listener, passing whether the image was cleared.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScaleImageView extends ImageView {

    /**
     * Optional; while it is null, nobody is notified.
     */
    private ImageChangeListener				imageChangeListener;

    /**
     * Reset on every measure pass: true for width-driven sizing, false for height-driven.
     */
    private boolean			exactSize		= false;

    public ScaleImageView(final Context context) {
        super(context);
        initScaleType();
    }

    public ScaleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initScaleType();
    }

    public ScaleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    private void initScaleType() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public ImageChangeListener getImageChangeListener() {
        return imageChangeListener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width takes priority, so a bounded width picks width-driven mode even when the height is
        // also bounded. If neither is bounded, the view cannot size itself and throws.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            exactSize = true;
        } else if (heightSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.AT_MOST) {
            exactSize = false;
        } else {
            throw new IllegalStateException(
                    "width or height needs to be set to match_parent or a specific dimension");
        }

        // This check also keeps the width-based division below from dividing by zero.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            if (exactSize) {
                // Scale to the given width keeping the aspect ratio, limited by the given height.

                final int originalWidth = getDrawable().getIntrinsicWidth();
                final int originalHeight = getDrawable().getIntrinsicHeight();
                int widthToSet = widthSpecSize;
                // For example, a 200x100 drawable with width 300 and height 120 gives a height of
                // 150, which is over 120. The width then becomes 120*200/100 = 240, and the result
                // is 240x120. A height spec of 0 skips the cap.
                int heightToSet = (widthSpecSize * originalHeight) / originalWidth;
                if ((heightSpecSize > 0) && (heightToSet > heightSpecSize)) {
                    widthToSet = (heightSpecSize * originalWidth) / originalHeight;
                    heightToSet = heightSpecSize;
                }

                // The scale type is changed during measuring and stays CENTER_CROP from then on.
                setScaleType(ScaleType.CENTER_CROP);
                setMeasuredDimension(widthToSet, heightToSet);
            } else {
                // The width follows the given height; the height loses the grandparent's vertical padding.

                int heightAdjacent = 0;

                // When a grandparent exists it must be a RelativeLayout, or the cast fails.
                if (getParent() != null && getParent().getParent() != null) {
                    heightAdjacent += ((RelativeLayout) getParent().getParent()).getPaddingTop();

                    heightAdjacent += ((RelativeLayout) getParent().getParent()).getPaddingBottom();
                }

                // For example, a 200x100 drawable with height 80 and grandparent padding of 5 and
                // 5 measures 200*80/100 = 160 wide and 80-10 = 70 tall; the width still uses the
                // full 80.
                setMeasuredDimension((getDrawable().getIntrinsicWidth() * heightSpecSize)
                    / getDrawable().getIntrinsicHeight(), heightSpecSize - heightAdjacent);
            }
        }

    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        if (imageChangeListener != null) {
            // Passes true when the bitmap is null, meaning the image was cleared.
            imageChangeListener.onImageChanged(bm == null);
        }
    }

    public void setImageChangeListener(final ImageChangeListener listener) {
        imageChangeListener = listener;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (imageChangeListener != null) {
            imageChangeListener.onImageChanged(drawable == null);
        }
    }

    @Override
    public void setImageResource(final int resId) {
        // Only forwards to ImageView; no listener call is made here.
        super.setImageResource(resId);
    }
}
