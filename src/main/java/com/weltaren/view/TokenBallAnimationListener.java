package com.weltaren.view;

import android.view.animation.Animation;

/**
 * Starts the spinner again when a ball's animation ends, where repeat is set.
 */
class TokenBallAnimationListener implements Animation.AnimationListener {
	private final SpinningTokenBalls spinner;
	private final boolean repeat;

	TokenBallAnimationListener(SpinningTokenBalls spinner, boolean repeat) {
		this.spinner = spinner;
		this.repeat = repeat;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (repeat) {
			spinner.startSpinning();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
