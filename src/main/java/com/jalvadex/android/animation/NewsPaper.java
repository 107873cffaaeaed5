/*
 * Animates the view in by spinning it through three full turns down to 0° while it grows from 0.1
 * to full scale and fades in.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Keyframes are evenly spaced, so rotation reaches 720 at one third of mDuration and 360
		// at two thirds. Alpha lasts 1.5 times as long as the spin.
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L),
				ObjectAnimator.ofFloat(view, "scaleX", .1f,.5f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", .1f,.5f,1).setDuration(mDuration));
	}

}
