/*
 * Builds, entirely in code, an offer card: a vertical stack of a scaled image, a bold title, a
 * thin grey rule, a row of two icon-and-text pairs split by a vertical rule, a second rule and a
 * one-line description. The layout is built once, from the constructor through buildLayout. The
 * views it creates are kept in protected fields and handed out by the getters, so callers fill in
 * images and text afterwards. The ad id is stored next to them but plays no part in the layout.
 * The root's background is a two-layer drawable whose lower layer is shaded by a
 * BackgroundShaderFactory bound to this view.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.WeltarenUtils;

public class OfferItemView extends LinearLayout {

    /**
     * Plain value written by setAdId and read by getAdId; nothing else in this class reads it.
     */
    protected int adId;

    protected Paint		paint	= new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ScaleImageView offerImageView;
    protected TextView offerDescriptionTextView;
    protected TextView offerTitleTextView;
    protected ImageView offerCurrencyImageView;
    protected ImageView	offerPriceTermImageView;
    protected TextView	offerCreditTextView;
    protected TextView	offerPriceTextView;
    protected View		offerBottomSeparatorView;

    /**
     * One density-independent pixel, computed when the class loads and truncated to int wherever
     * it sizes a rule, so all three rules share one thickness.
     */
    private static final float separatorThickness = 1 * WeltarenUtils.DP_MULTPLIER;

    public OfferItemView(final Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in buildLayout, so the getters return built child views as soon as
     * construction returns.
     */
    public OfferItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context);
    }

    /**
     * A subclass that overrides this takes over filling the protected fields the getters return.
     * Views are created and configured first, and the bottom row is assembled only once all its
     * pieces exist; the order of the addView calls is the order on screen.
     */
    protected void buildLayout(final Context c) {
        final LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        // The weights below share out only the height left over beyond the children's natural
        // heights.
        root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        final RectShape rs = new RectShape();
        final ShapeDrawable sd = new ShapeDrawable(rs);
        // The lower layer gets its colour from a shader that BackgroundShaderFactory builds with
        // this view passed in.
        sd.setShaderFactory(new BackgroundShaderFactory(this));
        ShapeDrawable sd2 = new ShapeDrawable(new RectShape());
        sd2.getPaint().setStyle( Paint.Style.FILL );
        // The opaque white upper layer covers everything except the inset strips.
        sd2.getPaint().setColor(Color.WHITE);
        LayerDrawable ld = new LayerDrawable( new Drawable[] { sd, sd2 });
        // The white layer 1 is inset 1dp on the right and bottom only. The shaded layer 0
        // therefore shows as a 1dp edge along those two sides. Each layer has its own RectShape:
        // a shared one takes the size of the last layer resized and hides the edge.
        ld.setLayerInset(1, 0, 0, (int)(1 * WeltarenUtils.DP_MULTPLIER), (int)(1 * WeltarenUtils.DP_MULTPLIER));
        root.setBackgroundDrawable(ld);

/*
 *                                Icon
 */

        offerImageView = new ScaleImageView(c);
        // In the vertical root, this weight of 17, the title's 1 and the bottom row's 17 split any
        // spare height: with 35 px to spare, the image and the row each get 17 px more and the
        // title gets 1 px.
        final LinearLayout.LayoutParams heading_iconLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 17f);

        // Only a 1dp right margin; there is no spacing above or below the image.
        heading_iconLP.setMargins(0, 0, (int)(1 * WeltarenUtils.DP_MULTPLIER), 0);
        offerImageView.setLayoutParams(heading_iconLP);
        root.addView(offerImageView);

/*
 *                                Heading Text
 */
        offerTitleTextView = new TextView(c);
        offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerTitleTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, 1f);

        // 7dp at the sides and 10dp above and below; the description uses the same margins, so the
        // two texts start at the same inset.
        lparams.setMargins((int)(7*WeltarenUtils.DP_MULTPLIER),(int)(10*WeltarenUtils.DP_MULTPLIER),(int)(7*WeltarenUtils.DP_MULTPLIER),(int)(10*WeltarenUtils.DP_MULTPLIER));

        offerTitleTextView.setLayoutParams(lparams);
        root.addView(offerTitleTextView);

/*
 *      Seperator
 */

        final View separatorV1 = new View(c);
        // Full width, one separatorThickness tall and grey; the rule above the description is
        // built the same way.
        final LayoutParams separatorV1LP = new LayoutParams(LayoutParams.FILL_PARENT, (int) separatorThickness);
        separatorV1.setLayoutParams(separatorV1LP);
        separatorV1.setBackgroundColor(Color.parseColor("#ffcccccc"));
        root.addView(separatorV1);

/*
 *                                Bottom Linear Layout containing Currency image,credit,$,price & term_Image
 */

        final LinearLayout bottom_linearlayout = new LinearLayout(c);
        final LinearLayout.LayoutParams bottom_linearlayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 17f);
        bottom_linearlayoutLP.setMargins((int)(3*WeltarenUtils.DP_MULTPLIER),(int)(10*WeltarenUtils.DP_MULTPLIER),(int)(3*WeltarenUtils.DP_MULTPLIER),(int)(10*WeltarenUtils.DP_MULTPLIER));
        // Fixed ids 1 to 8 are given to inner views. Every card reuses the same values, so a
        // look-up by id has to start from the card it belongs to.
        bottom_linearlayout.setId(1);

/*
 *                                Left Side of bottom linear layout---->1st horizontal Linear layout to show Currency image & credits
 */
        final LinearLayout linearlayout1 = new LinearLayout(c);
        // Width 0 with weight 1, like linearlayout2, so the two halves split the row width left
        // after the vertical rule: in a 301 px row each half gets 150 px.
        final LinearLayout.LayoutParams linearlayout1LP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                1f);
        // Centres the icon and the credit text inside their half.
        linearlayout1.setGravity(Gravity.CENTER);
        linearlayout1.setId(2);

        offerCurrencyImageView = new ImageView(c);
        // A fixed 25dp square. Its weight of 17 matches the credit text's, so any spare width in
        // this half is shared evenly between the two.
        final LinearLayout.LayoutParams currencyImageViewLP = new LinearLayout.LayoutParams((int) (25*WeltarenUtils.DP_MULTPLIER),
                (int) (25*WeltarenUtils.DP_MULTPLIER), 17f);
        offerCurrencyImageView.setId(5);
        offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 1dp of padding on every side, so FIT_CENTER scales the image into the remaining 23dp
        // square.
        offerCurrencyImageView.setPadding((int)(1*WeltarenUtils.DP_MULTPLIER),(int)(1*WeltarenUtils.DP_MULTPLIER),(int)(1*WeltarenUtils.DP_MULTPLIER),(int)(1*WeltarenUtils.DP_MULTPLIER));

        offerCreditTextView = new TextView(c);
        offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerCreditTextView.setTypeface(Typeface.SANS_SERIF);
        offerCreditTextView.setSingleLine(true);
        // Single line ending in an ellipsis, so a long credit value stays on one line.
        offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Fills the half's height, with a 3dp top margin that moves the text down.
        final LinearLayout.LayoutParams creditTextViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT, 17f);
        creditTextViewLP.leftMargin = (int) (1 * WeltarenUtils.DP_MULTPLIER);
        creditTextViewLP.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);

        offerCreditTextView.setId(6);

/*
 *      Vertical line that separate Currency & Price
 */

        final View separatorV = new View(c);
        // One separatorThickness wide and as tall as the bottom row; its params are attached only
        // when it is added further down.
        final LayoutParams separatorVLP = new LayoutParams((int) separatorThickness, LayoutParams.FILL_PARENT);
        separatorV.setBackgroundColor(Color.parseColor("#ffcccccc"));
        separatorV.setId(3);

/*
 *                                Right Side of bottom linear layout---->2nd horizontal Linear layout to show $image & price
 */

        final LinearLayout linearlayout2 = new LinearLayout(c);
        final LinearLayout.LayoutParams linearlayout2LP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                1f);
        linearlayout2.setId(4);
        linearlayout2.setGravity(Gravity.CENTER);

        offerPriceTermImageView = new ImageView(c);
        // A 20dp square, 3dp down and 2dp in from the left, smaller than the 25dp currency icon.
        final LinearLayout.LayoutParams priceTermImageLP = new LinearLayout.LayoutParams(
                (int) (20 * WeltarenUtils.DP_MULTPLIER), (int) (20 * WeltarenUtils.DP_MULTPLIER), 17f);
        priceTermImageLP.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
        priceTermImageLP.leftMargin = (int) (2 * WeltarenUtils.DP_MULTPLIER);
        offerPriceTermImageView.setId(7);
        offerPriceTermImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        offerPriceTermImageView.setPadding((int)(1*WeltarenUtils.DP_MULTPLIER), (int)(1*WeltarenUtils.DP_MULTPLIER), (int)(1*WeltarenUtils.DP_MULTPLIER), (int)(1*WeltarenUtils.DP_MULTPLIER));

        offerPriceTextView = new TextView(c);
        offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerPriceTextView.setTypeface(Typeface.SANS_SERIF);
        offerPriceTextView.setSingleLine(true);
        offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Wraps its height, unlike the credit text, which fills it; both keep the 1dp left and 3dp
        // top margins.
        final LinearLayout.LayoutParams priceTextViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 17f);
        priceTextViewLP.leftMargin = (int) (1 * WeltarenUtils.DP_MULTPLIER);
        priceTextViewLP.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);

/*
 *                                All Assignment of the width ,height & id
 */
        bottom_linearlayout.setLayoutParams(bottom_linearlayoutLP);
        root.addView(bottom_linearlayout);

        linearlayout1.setLayoutParams(linearlayout1LP);
        bottom_linearlayout.addView(linearlayout1);

        separatorV.setLayoutParams(separatorVLP);
        bottom_linearlayout.addView(separatorV);

        linearlayout2.setLayoutParams(linearlayout2LP);
        bottom_linearlayout.addView(linearlayout2);

        offerCurrencyImageView.setLayoutParams(currencyImageViewLP);
        offerCreditTextView.setLayoutParams(creditTextViewLP);
        linearlayout1.addView(offerCurrencyImageView);
        linearlayout1.addView(offerCreditTextView);

        offerPriceTermImageView.setLayoutParams(priceTermImageLP);
        offerPriceTextView.setLayoutParams(priceTextViewLP);
        linearlayout2.addView(offerPriceTermImageView);
        linearlayout2.addView(offerPriceTextView);

/*
 *                                Horizontal Line in LinearLayout above description & below bottom linear layout view's.
 */
        offerBottomSeparatorView = new View(c);
        final LayoutParams separatorV2LP = new LayoutParams(LayoutParams.FILL_PARENT, (int) separatorThickness);
        offerBottomSeparatorView.setLayoutParams(separatorV2LP);
        offerBottomSeparatorView.setBackgroundColor(Color.parseColor("#ffcccccc"));
        // Kept in a field and returned by getOfferBottomHorizontalSepratorView, so callers can
        // reach the rule above the description.
        offerBottomSeparatorView.setId(8);
        root.addView(offerBottomSeparatorView);

/*
 *                                description view below horizontal view 
 */
        offerDescriptionTextView = new TextView(c);
        offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerDescriptionTextView.setTypeface(Typeface.SANS_SERIF);

        final LinearLayout.LayoutParams descriptionTextViewLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        descriptionTextViewLP.setMargins( (int)(7*WeltarenUtils.DP_MULTPLIER), (int)(10*WeltarenUtils.DP_MULTPLIER),(int)(7*WeltarenUtils.DP_MULTPLIER), (int)(10*WeltarenUtils.DP_MULTPLIER));
        // One line, cut with a trailing ellipsis.
        offerDescriptionTextView.setMaxLines(1);
        offerDescriptionTextView.setLayoutParams(descriptionTextViewLP);
        offerDescriptionTextView.setSingleLine(true);
        offerDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Comes after setSingleLine, which turns horizontal scrolling on, so the text is laid out
        // to the view's width.
        offerDescriptionTextView.setHorizontallyScrolling(false);

        root.addView(offerDescriptionTextView);

        // The finished root becomes the only child this view adds to itself.
        addView(root);

    }

    public int getAdId() {
        return adId;
    }

    public View getOfferBottomHorizontalSepratorView() {
        return offerBottomSeparatorView;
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

    /**
     * Each getter returns the instance buildLayout created; nothing here rebuilds them.
     */
    public ScaleImageView getOfferImageView() {
        return offerImageView;
    }

    public ImageView getOfferPriceTermImageView() {
        return offerPriceTermImageView;
    }

    public TextView getOfferPriceTextView() {
        return offerPriceTextView;
    }

    public TextView getOfferTitleTextView() {
        return offerTitleTextView;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout( changed, l, t, r, b );
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }
}
