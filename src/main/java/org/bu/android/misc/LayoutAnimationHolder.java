/*
 * Gives a ListView a layout animation in which each child fades in while sliding down from one of
 * its own heights above, with children starting one after another.
 */
package org.bu.android.misc;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class LayoutAnimationHolder {

    /**
     * ListView Item逐个显示, 淡入效果
     */
    public static void listCascade(ListView listView) {

    	// true makes the fade and slide share one interpolator.
    	AnimationSet set = new AnimationSet(true);

    	Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(50);
    	set.addAnimation(animation);

    	// A fromY of -1.0 relative to self starts each row one row-height above its place.
    	animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
    	);
    	animation.setDuration(100);
    	set.addAnimation(animation);

    	LayoutAnimationController controller =
        new LayoutAnimationController(set, 0.5f);
    	listView.setLayoutAnimation(controller);
	}

}
