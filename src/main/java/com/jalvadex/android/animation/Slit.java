/*
 * Animates the view in by growing it from zero scale while it turns from edge-on to face-front
 * about the vertical axis and fades in.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Five keyframes give four quarter steps: the view stays near 90° for the first half, then
		// turns to 0. Scale holds at 0.9 through the third quarter.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1)
						.setDuration(mDuration * 3L / 2L),
				ObjectAnimator.ofFloat(view, "scaleX", 0, .5f, .9f, .9f, 1)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0, .5f, .9f, .9f, 1)
						.setDuration(mDuration));
	}
}
