/*
 * Builds one rotation about the view's centre: pivot values of 0.5 relative to the view itself put
 * the pivot 50 pixels in on a 100-pixel-wide view.
 */
package com.drabedex.android.story.widget;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Animations for the readers' round menu button.
 */
public class MenuRightAnimations {

	/** Rotates a view about its centre and leaves it at the end angle. */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees,
			int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// fillAfter keeps the end angle drawn after the animation stops, while the view's real
		// properties stay unchanged.
		rotate.setFillAfter(true);
		return rotate;
	}
}
