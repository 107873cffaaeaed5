/*
 * Animates the view in by tilting it about the horizontal axis from edge-on (90°) to flat while it
 * slides up from 300 px below and fades in.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// All three start together. Rotation and slide end at mDuration, and the fade ends at 1.5
		// × mDuration.
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "rotationX", 90,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationY", 300,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L));
	}

}
