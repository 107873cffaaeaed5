/*
 * Shakes the view sideways in five ±25 px swings and leaves it at offset 0.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The small fractions are pixel targets too, so the view passes near center between
		// swings. 14 values give 13 equal steps.
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25,
								.42f, -25, .58f, 25, .74f, -25, .9f, 1, 0).setDuration(mDuration));
	}

}
