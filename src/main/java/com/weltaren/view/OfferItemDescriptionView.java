/*
 * Builds a card entirely in code: a white vertical panel split evenly between an image area on top
 * and a text column below, with a close button laid over its top-right corner. The column stacks a
 * title, a description of up to three lines, a read-only rating bar, a gray divider, a row pairing
 * an icon and credit text with an icon and price text, and a wide action button. buildLayout
 * creates every view, assigns all layout params, then nests them. The getters hand those views to
 * callers, who fill in text, images and listeners.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenUtils;

public class OfferItemDescriptionView extends LinearLayout {
	protected TextView offerTitleTextView;
	protected TextView offerCreditTextView;
	protected ImageView offerCurrencyImageView;
	protected ImageView offerPriceTermImageView;
	protected TextView offerPriceTextView;
	protected ImageView offerImageView;
	protected TextView offerDescriptionTextView;
	protected View offerBottomHorizontalSepratorView;
	protected Button actionButton;
	protected RatingBar offerRatingBar;
	protected ImageButton closeButton;
	
	/**
	 * Only this constructor calls buildLayout. A view made through the AttributeSet constructor
	 * has no children, and its getters return null.
	 */
	public OfferItemDescriptionView(Context context) {
		this(context,null);
		this.buildLayout(context);
	}

	public OfferItemDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Meant to run once: each call adds another full frame to this view and points the fields at
	 * the newest children. The tree is this → mainFrameLayout → (mainLinearLayout, closeButton),
	 * and mainLinearLayout holds the image area above the text column.
	 */
	protected void buildLayout(Context context) {
		FrameLayout mainFrameLayout= new FrameLayout(context);
		LinearLayout mainLinearLayout= new LinearLayout(context);
		FrameLayout.LayoutParams mainLayoutParams= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mainLinearLayout.setBackgroundColor(Color.WHITE);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout imageLinearLayout= new LinearLayout(context);
		// Zero height with weight 1, matched by the text column's params, so the image area and
		// the column each get half of the panel's height.
		LayoutParams imageLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,0);
		imageLayoutParams.weight= 1.0f;
		offerImageView= new ImageView(context);
		LayoutParams imageViewParams= new LayoutParams((int)(180.0f*WeltarenUtils.DP_MULTPLIER),(int)(180.0f*WeltarenUtils.DP_MULTPLIER));
		// The image fills its half, and FIT_CENTER scales it down or up to fit while keeping its
		// aspect ratio.
		imageViewParams= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		imageViewParams.gravity= Gravity.CENTER;
		offerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		LinearLayout rightTextLinearLayout= new LinearLayout(context);
		LayoutParams rightTextLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,0);
		rightTextLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rightTextLayoutParams.weight= 1.0f;
		// The 27 equals the children's weights: title 2, description 5, rating 1, bottom row 7,
		// button 12 (the divider has none). Leftover height is shared in those ratios; for
		// example, 270 spare pixels give the button 120, the row 70, the description 50, the title
		// 20 and the rating 10.
		rightTextLinearLayout.setWeightSum(27.0f);
		
		offerTitleTextView= new TextView(context);
		offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		LayoutParams titleLayoutParams= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleLayoutParams.weight= 2.0f;
		// COMPLEX_UNIT_PX takes the value as raw pixels, so the user's font-scale setting does not
		// change it; the size follows only getScreenPercentPixels.
		offerTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05f));
		// These 15 and 4 are plain pixels, not multiplied by DP_MULTPLIER like most sizes below.
		titleLayoutParams.setMargins(15, 4, 0, 0);
		
		offerDescriptionTextView= new TextView(context);
		offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerDescriptionTextView.setTypeface(Typeface.SANS_SERIF);
		// Adds -3px between lines, which packs them tighter; with the three-line cap this keeps
		// the description compact.
		offerDescriptionTextView.setLineSpacing(-3.0f, 1.0f);
		offerDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.04f));
		LayoutParams descriptionLayoutParams= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);		
		offerDescriptionTextView.setMaxLines(3);
		descriptionLayoutParams.weight= 5.0f;
		descriptionLayoutParams.setMargins(15, 0, 0, 0);
		
		// Indicator mode makes the bar display-only. A 0.01 step lets fractional ratings such as
		// 3.47 show as partly filled stars.
		offerRatingBar= new RatingBar(context,null,android.R.attr.ratingBarStyleSmall);
		LayoutParams ratingBarLayoutParams= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		offerRatingBar.setIsIndicator(true);
		offerRatingBar.setStepSize(0.01f);
		offerRatingBar.setNumStars(5);
		// The cast throws if the platform's progress drawable is not a LayerDrawable, and
		// getDrawable(2) needs at least three layers. In the usual rating-bar layer order, layer 2
		// is the filled progress (dark gray) and layer 1 the secondary progress (light gray).
		LayerDrawable layerDrawable = (LayerDrawable) offerRatingBar.getProgressDrawable();
		layerDrawable.getDrawable(2).setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
		layerDrawable.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		
		ratingBarLayoutParams.weight= 1.0f;
		ratingBarLayoutParams.setMargins(15, 0, 0, 0);
		
		View mainHorizontalSeparator= new View(context);
		// The divider has no weight, so it keeps a fixed 2dp height out of the column; its 3dp
		// side margins keep it off the card edges.
		LayoutParams mainHorizontalSeparatorLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,(int)(2.0f*WeltarenUtils.DP_MULTPLIER));
		mainHorizontalSeparatorLayoutParams.setMargins((int)(3.0f*WeltarenUtils.DP_MULTPLIER), 0, (int)(3.0f*WeltarenUtils.DP_MULTPLIER), 0);
		mainHorizontalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		
		LinearLayout bottomLinearLayout= new LinearLayout(context);
		LayoutParams bottomLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The row uses LinearLayout's default horizontal orientation; its 10dp top and bottom
		// margins are taken before its weight-7 share is worked out.
		bottomLayoutParams.setMargins((int)(3.0f*WeltarenUtils.DP_MULTPLIER), (int)(10.0f*WeltarenUtils.DP_MULTPLIER), (int)(3.0f*WeltarenUtils.DP_MULTPLIER), (int)(10.0f*WeltarenUtils.DP_MULTPLIER));
		bottomLinearLayout.setGravity(Gravity.CENTER);
		bottomLayoutParams.weight= 7.0f;
		
		LinearLayout bottomInnerLeftLinearLayout= new LinearLayout(context);
		// Zero width with weight 1 on both halves, so they split what remains after the fixed
		// separator; for example, a 302px row gives 2px to the separator and 150px to each half.
		LayoutParams bottomInnerLeftLayoutParams= new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
		bottomInnerLeftLinearLayout.setGravity(Gravity.CENTER);
		offerCurrencyImageView= new ImageView(context);
		LayoutParams offerCurrencyImageViewLayoutParams= new LayoutParams((int)(40.0f*WeltarenUtils.DP_MULTPLIER),(int)(40.0f*WeltarenUtils.DP_MULTPLIER));
		offerCurrencyImageViewLayoutParams.gravity= Gravity.CENTER;
		// These fixed ids let callers find the icons with findViewById on this view.
		offerCurrencyImageView.setId(5);
		offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		offerCurrencyImageView.setPadding((int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER));
		
		offerCreditTextView= new TextView(context);
		offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerCreditTextView.setTypeface(Typeface.SANS_SERIF);
		// Equal min and max keep the credit text two lines tall even when it is short; longer text
		// is cut with an ellipsis at the end of the second line.
		offerCreditTextView.setMinLines(2);
		offerCreditTextView.setMaxLines(2);
		offerCreditTextView.setGravity(Gravity.CENTER);
		offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
		offerCreditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05f));
		LayoutParams offerCreditTextViewLayoutParams= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		offerCreditTextViewLayoutParams.gravity= Gravity.CENTER;
		offerCreditTextViewLayoutParams.leftMargin= (int)(1.0f*WeltarenUtils.DP_MULTPLIER);
		offerCreditTextViewLayoutParams.topMargin= (int)(3.0f*WeltarenUtils.DP_MULTPLIER);
		
		View bottomLeftVerticalSeparator= new View(context);
		// 2 raw pixels wide, stretched to the row's height between the two halves.
		LayoutParams bottomLeftVerticalSeparatorLayoutParams= new LayoutParams(2,LayoutParams.MATCH_PARENT);
		bottomLeftVerticalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		
		LinearLayout bottomInnerRightLinearLayout= new LinearLayout(context);
		LayoutParams bottomInnerRightLayoutParams= new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
		bottomInnerRightLinearLayout.setGravity(Gravity.CENTER);
		offerPriceTermImageView= new ImageView(context);
		LayoutParams offerPriceTermImageViewLayoutParams= new LayoutParams((int)(40.0f*WeltarenUtils.DP_MULTPLIER),(int)(40.0f*WeltarenUtils.DP_MULTPLIER));
		offerPriceTermImageViewLayoutParams.gravity= Gravity.CENTER;
		offerPriceTermImageViewLayoutParams.topMargin= (int)(3.0f*WeltarenUtils.DP_MULTPLIER);
		offerPriceTermImageView.setId(7);
		// CENTER_INSIDE only scales down, so a small icon keeps its size here, unlike the currency
		// icon's FIT_CENTER.
		offerPriceTermImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		offerPriceTermImageView.setPadding((int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER), (int)(1.0f*WeltarenUtils.DP_MULTPLIER));
		
		LayoutParams offerPriceTextViewLayoutParams= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		offerPriceTextViewLayoutParams.gravity= Gravity.CENTER;
		offerPriceTextViewLayoutParams.leftMargin= (int)(3.0f*WeltarenUtils.DP_MULTPLIER);
		offerPriceTextViewLayoutParams.topMargin= (int)(3.0f*WeltarenUtils.DP_MULTPLIER);
		offerPriceTextView= new TextView(context);
		offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerPriceTextView.setTypeface(Typeface.SANS_SERIF);
		// The price is kept to one line and ends in an ellipsis when it does not fit its half.
		offerPriceTextView.setSingleLine(true);
		offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);
		offerPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05f));
		
		actionButton= new Button(context);
		actionButton.setTypeface(Typeface.SANS_SERIF);
		LayoutParams actionButtonLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// setBackgroundColor replaces the button's default background with a flat opaque color.
		actionButton.setBackgroundColor(0xFF00FFC6);
		// Weight 12 of the column's 27 makes the button the tallest share of spare height.
		actionButtonLayoutParams.weight= 12.0f;
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.06f));
		actionButton.setTextColor(Color.BLACK);	
		
		mainFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		closeButton= new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		// The button starts with only a transparent background. Its image is left to this call,
		// which gets a CloseIconCallback built on this view; closeButton is already assigned at
		// this point.
		WeltarenAssets.getBitmapBadAss(context, WeltarenAssets.CLOSE_ICON_FILE_NAME, new CloseIconCallback(this));
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// A 60dp square pinned to the frame's top-right corner.
		FrameLayout.LayoutParams closeButtonLayoutParams= new FrameLayout.LayoutParams((int)(60.0f*WeltarenUtils.DP_MULTPLIER), (int)(60.0f*WeltarenUtils.DP_MULTPLIER), Gravity.RIGHT | Gravity.TOP);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		
		// All params are set before any addView, and addView keeps each child's own params.
		actionButton.setLayoutParams(actionButtonLayoutParams);
		imageLinearLayout.setLayoutParams(imageLayoutParams);
		offerImageView.setLayoutParams(imageViewParams);
		rightTextLinearLayout.setLayoutParams(rightTextLayoutParams);
		offerCurrencyImageView.setLayoutParams(offerCurrencyImageViewLayoutParams);
		offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
		bottomLeftVerticalSeparator.setLayoutParams(bottomLeftVerticalSeparatorLayoutParams);
		offerPriceTermImageView.setLayoutParams(offerPriceTermImageViewLayoutParams);
		offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
		bottomLinearLayout.setLayoutParams(bottomLayoutParams);
		bottomInnerLeftLinearLayout.setLayoutParams(bottomInnerLeftLayoutParams);
		bottomInnerRightLinearLayout.setLayoutParams(bottomInnerRightLayoutParams);
		offerTitleTextView.setLayoutParams(titleLayoutParams);
		offerDescriptionTextView.setLayoutParams(descriptionLayoutParams);
		offerRatingBar.setLayoutParams(ratingBarLayoutParams);
		mainHorizontalSeparator.setLayoutParams(mainHorizontalSeparatorLayoutParams);
		mainLinearLayout.setLayoutParams(mainLayoutParams);
		
		// The order of these calls sets the column's top-to-bottom order: title, description,
		// rating, divider, bottom row, button.
		imageLinearLayout.addView(offerImageView);
		rightTextLinearLayout.addView(offerTitleTextView);
		rightTextLinearLayout.addView(offerDescriptionTextView);
		rightTextLinearLayout.addView(offerRatingBar);
		rightTextLinearLayout.addView(mainHorizontalSeparator);
		bottomInnerLeftLinearLayout.addView(offerCurrencyImageView);
		bottomInnerLeftLinearLayout.addView(offerCreditTextView);
		bottomInnerRightLinearLayout.addView(offerPriceTermImageView);
		bottomInnerRightLinearLayout.addView(offerPriceTextView);
		bottomLinearLayout.addView(bottomInnerLeftLinearLayout);
		bottomLinearLayout.addView(bottomLeftVerticalSeparator);
		bottomLinearLayout.addView(bottomInnerRightLinearLayout);
		rightTextLinearLayout.addView(bottomLinearLayout);
		rightTextLinearLayout.addView(actionButton);
		mainLinearLayout.addView(imageLinearLayout);
		mainLinearLayout.addView(rightTextLinearLayout);
		
		mainFrameLayout.addView(mainLinearLayout);
		// Added after the main panel, so the close button is drawn on top of it and receives
		// touches first where they overlap.
		mainFrameLayout.addView(closeButton);
		
		this.addView(mainFrameLayout);
	}

	/**
	 * Each getter returns the child built by buildLayout, so changes callers make show directly in
	 * this card.
	 */
	public Button getActionButton() {
		return actionButton;
	}
	public ImageButton getCloseButton() {
		return closeButton;
	}
	public View getOfferBottomHorizontalSepratorView() {
		return offerBottomHorizontalSepratorView;
	}
	public TextView getOfferCreditTextView() {
		return offerCreditTextView;
	}
	public ImageView getOfferCurrencyImageView() {
		return offerCurrencyImageView;
	}
	public TextView getOfferDescriptionTextView() {
		return offerDescriptionTextView;
	}
	public ImageView getOfferImageView() {
		return offerImageView;
	}
	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}
	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}
	public RatingBar getOfferRatingBar() {
		return offerRatingBar;
	}
	public TextView getOfferTitleTextView() {
		return offerTitleTextView;
	}

}
