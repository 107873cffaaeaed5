/*
 * Animates the view in by turning it about the vertical axis from 90° to flat while it slides in
 * from 300 px left and fades in.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The negative start offset places the view to the left, and it moves right to 0.
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L));
	}
}
