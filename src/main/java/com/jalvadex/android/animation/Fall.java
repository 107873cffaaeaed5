/*
 * Animates the view in by shrinking it from twice its size to normal while it fades in from fully
 * transparent.
 */
package com.jalvadex.android.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Scale keyframes are evenly spaced, so scale is 1.5 at the midpoint. Alpha runs for 1.5 ×
		// mDuration, so with 400 ms the fade ends at 600 ms.
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L));

	}

}
