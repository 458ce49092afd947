/*
 * Builds each custom view from com.weltaren.view inside a Robolectric activity and checks its
 * child structure, measurement rules, listeners, animation chaining and drawn pixels. draw
 * measures with exact specs, lays the view out at the origin and renders it into an ARGB bitmap,
 * so tests can sample colours at chosen points.
 */
package com.weltaren.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.weltaren.WeltarenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Bitmap draw(View view, int width, int height) {
		// Without measure and layout the view would stay at zero size and draw nothing.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void offerTileHasItsPartsAndAShadedEdge() {
		OfferItemView tile = new OfferItemView(activity);
		// The tile's first child is its root LinearLayout with six children: image first, title
		// second, description last.
		LinearLayout root = (LinearLayout) tile.getChildAt(0);
		assertEquals(6, root.getChildCount());
		assertSame(tile.getOfferImageView(), root.getChildAt(0));
		assertSame(tile.getOfferTitleTextView(), root.getChildAt(1));
		assertSame(tile.getOfferDescriptionTextView(), root.getChildAt(5));
		LayerDrawable background = (LayerDrawable) root.getBackground();
		// The background's bottom layer is a ShapeDrawable whose shader comes from
		// BackgroundShaderFactory.
		assertTrue(((ShapeDrawable) background.getDrawable(0)).getShaderFactory() instanceof BackgroundShaderFactory);

		Bitmap bitmap = draw(tile, 200, 300);
		// The last column is an opaque grey (equal RGB below 255), while one dp further in is
		// white; e.g. a DP_MULTPLIER of 2.0 samples x=197.
		int edge = bitmap.getPixel(199, 150);
		assertEquals(Color.WHITE, bitmap.getPixel(199 - (int) WeltarenUtils.DP_MULTPLIER, 150));
		assertEquals(255, Color.alpha(edge));
		assertTrue(Color.red(edge) < 255 && Color.red(edge) == Color.green(edge) && Color.green(edge) == Color.blue(edge));
	}

	@Test
	public void scaleImageViewMeasuresFromTheWidthThenTheHeight() {
		ScaleImageView view = new ScaleImageView(activity);
		ShapeDrawable image = new ShapeDrawable();
		image.setIntrinsicWidth(200);
		image.setIntrinsicHeight(100);
		view.setImageDrawable(image);

		// With a 200x100 drawable and exact width 300, height follows the aspect ratio: 300 * 100
		// / 200 = 150.
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
		assertEquals(300, view.getMeasuredWidth());
		assertEquals(150, view.getMeasuredHeight());
		// Exact height 100 gives width 100 * 200 / 100 = 200, which fits under the AT_MOST limit
		// of 300.
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		assertEquals(200, view.getMeasuredWidth());
		assertEquals(100, view.getMeasuredHeight());
		// With an unspecified width the height still drives it: 50 * 200 / 100 = 100.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		assertEquals(100, view.getMeasuredWidth());
		assertEquals(50, view.getMeasuredHeight());
		// Neither dimension fixed is expected to throw IllegalStateException.
		try {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void scaleImageViewTellsItsListenerOfImageChanges() {
		ScaleImageView view = new ScaleImageView(activity);
		final Boolean[] empty = new Boolean[1];
		view.setImageChangeListener(new ImageChangeListener() {
			@Override
			public void onImageChanged(boolean isEmpty) {
				empty[0] = isEmpty;
			}
		});
		// Setting a bitmap reports a non-empty image, and clearing the drawable with null reports
		// an empty one.
		view.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertEquals(false, empty[0]);
		view.setImageDrawable(null);
		assertEquals(true, empty[0]);
	}

	@Test
	public void spinnerAnimatesItsThreeBallsFromPointToPoint() {
		SpinningTokenBalls spinner = new SpinningTokenBalls(activity);
		spinner.startSpinning();

		assertEquals(3, spinner.getChildCount());
		// Each ball's end position and angle equal the next ball's start, wrapping from index 2
		// back to 0, so the three 750 ms animations form a closed cycle.
		for (int i = 0; i < 3; i++) {
			TokenBall ball = (TokenBall) spinner.getChildAt(i);
			TokenBall next = (TokenBall) spinner.getChildAt((i + 1) % 3);
			assertEquals(750, ball.getAnimation().getDuration());
			assertEquals(ball.getEndX(), next.getStartX(), 0);
			assertEquals(ball.getEndY(), next.getStartY(), 0);
			assertEquals(ball.getEndDegrees(), next.getStartDegrees(), 0);
		}

		Animation first = spinner.getChildAt(0).getAnimation();
		// A listener built with false leaves the finished animation in place; one built with true
		// gives the ball a new animation.
		new TokenBallAnimationListener(spinner, false).onAnimationEnd(first);
		assertSame(first, spinner.getChildAt(0).getAnimation());
		new TokenBallAnimationListener(spinner, true).onAnimationEnd(first);
		assertNotEquals(first, spinner.getChildAt(0).getAnimation());
	}

	@Test
	public void progressFillIsThatPercentOfTheScreenWidth() {
		WeltarenProgressBar bar = new WeltarenProgressBar(activity);
		activity.setContentView(bar);
		// Idling after attaching and after setProgress lets layout run, so the fill's width is
		// widthPixels * 50 / 100 with integer division, both in its params and on screen.
		shadowOf(Looper.getMainLooper()).idle();
		bar.setProgress(50);
		shadowOf(Looper.getMainLooper()).idle();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(dm.widthPixels / 2, bar.getChildAt(0).getLayoutParams().width);
		assertEquals(dm.widthPixels / 2, bar.getChildAt(0).getWidth());
	}

	@Test
	public void decorationsDrawTheirOutlineOrRoundedSquare() {
		// A 2-pixel border makes x=1 border coloured while the centre stays transparent.
		Bitmap frame = draw(new FrameLayoutOutlined(activity, Color.RED, 2), 50, 50);
		assertEquals(Color.RED, frame.getPixel(1, 25));
		assertEquals(Color.TRANSPARENT, frame.getPixel(25, 25));

		LinearLayoutOutlined linear = new LinearLayoutOutlined(activity, Color.RED, 2);
		// setBorderColor replaces the colour passed to the constructor.
		linear.setBorderColor(Color.BLUE);
		Bitmap outlined = draw(linear, 50, 50);
		assertEquals(Color.BLUE, outlined.getPixel(25, 1));
		assertEquals(Color.TRANSPARENT, outlined.getPixel(25, 25));

		// The popup square fills its centre white but leaves the corner pixel transparent, so its
		// corners are rounded.
		Bitmap square = draw(new SquarePopupIconBg(activity, 0, 0, 50, 50), 50, 50);
		assertEquals(Color.WHITE, square.getPixel(25, 25));
		assertEquals(Color.TRANSPARENT, square.getPixel(0, 0));
	}
}
