/*
 * Builds a one-screen host app in a horizontal LinearLayout. It shows a spinning
 * SpinningTokenBalls, then asks WeltarenInitVerifier to verify the app id. The listener removes
 * the spinner and puts either an offer card and tile or a localised no-offers text in its place.
 * The settled flag is set last in each branch, so a caller polling it sees the screen only once it
 * is fully built.
 */
package com.weltaren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.OfferItemDescriptionView;
import com.weltaren.view.OfferItemView;
import com.weltaren.view.SpinningTokenBalls;

/**
 * Example host app: shows the spinner while the SDK verifies its use, then an offer card and an
 * offer tile, or the localised no-offers text.
 */
public class ExampleActivity extends Activity {

	/**
	 * Passed to verifyApiUsage as the app id.
	 */
	static final String APP_ID = "example-app";

	private LinearLayout screen;
	/**
	 * Package-private so ExampleLauncher can poll it; it turns true only after either listener
	 * branch has rebuilt the screen.
	 */
	boolean settled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = new LinearLayout(this);
		final SpinningTokenBalls spinner = new SpinningTokenBalls(this);
		screen.addView(spinner);
		setContentView(screen);
		// Spinning starts before verification is requested, so the spinner shows for as long as it
		// runs.
		spinner.startSpinning();

		WeltarenInitVerifier.verifyApiUsage(this, APP_ID, new IWeltarenVerificationListener() {

			@Override
			public void onVerificationSuccess(String advertiserId) {
				// The spinner is removed before new views are added in both branches, so the
				// spinner and the result never show together.
				screen.removeView(spinner);
				showOffer();
				settled = true;
			}

			@Override
			public void onVerificationFailure() {
				screen.removeView(spinner);
				TextView noOffers = new TextView(ExampleActivity.this);
				// The built-in default is passed as the fallback, so the text is
				// DEFAULT_OW_NO_OFFERS both when no server translations exist and when they lack
				// this key.
				noOffers.setText(WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_NO_OFFERS, WeltarenLocalisation.DEFAULT_OW_NO_OFFERS));
				screen.addView(noOffers);
				settled = true;
			}
		});
	}

	private void showOffer() {
		final OfferItemDescriptionView card = new OfferItemDescriptionView(this);
		card.getOfferTitleTextView().setText("Example offer");
		card.getOfferDescriptionTextView().setText("Install the example app and earn a reward.");
		card.getOfferCreditTextView().setText("50");
		card.getOfferPriceTextView().setText("Free");
		// The last two arguments fill the reward text's placeholders; with the server translation
		// from the tests this reads "Get 50 Tokens today!".
		card.getActionButton().setText(WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString(
				WeltarenLocalisation.LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT,
				WeltarenLocalisation.DEFAULT_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT, "50", "Tokens"));
		// The icon arrives through a callback; on failure the currency image stays empty.
		WeltarenAssets.iconForAdType(this, WeltarenAdType.PURCHASE, new VolleyImageListener() {

			@Override
			public void onSuccess(Bitmap bitmap) {
				card.getOfferCurrencyImageView().setImageBitmap(bitmap);
			}

			@Override
			public void onFailure() {
			}
		});

		OfferItemView tile = new OfferItemView(this);
		tile.getOfferTitleTextView().setText("Example offer");
		tile.getOfferCreditTextView().setText("50 Tokens");
		tile.getOfferDescriptionTextView().setText("Install the example app and earn a reward.");

		// Zero width with weight 1 gives the card whatever width the fixed-width tile leaves in
		// the row.
		screen.addView(card, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		// The tile is 160 dp wide; at density 2.0 that is 320 pixels.
		screen.addView(tile, new LinearLayout.LayoutParams((int) (160 * WeltarenUtils.DP_MULTPLIER), LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
