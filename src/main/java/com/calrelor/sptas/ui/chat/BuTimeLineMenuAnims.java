/*
 * Builds the staggered horizontal slide animations that show and hide a row of menu buttons inside
 * a WeimiAppMenu, plus a helper for a centre-pivot rotation. The constructor fixes the step and
 * screen width that both start methods use. Showing makes the menu and every button visible, then
 * slides each button right by its index times the step, with a duration that grows per index.
 * Hiding slides every button one step left, with durations that shrink per index, and hides the
 * menu from an animation end callback.
 */
package com.calrelor.sptas.ui.chat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

/**
 * 
 * 
 * 封装 微米 相关控件的动画
 * 
 * 
 */

public class BuTimeLineMenuAnims {
    /**
     * The screen width, and the step between neighbouring buttons.
     */
    private int screenWith;
    private int split;

    /**
     * Rotates about the view's own centre (half its width and height), and fillAfter keeps the
     * view at toDegrees once the animation ends.
     */
    public static Animation getRotateAnimation(float fromDegrees,
            float toDegrees, int durationMillis) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(true);
        return rotate;
    }

    public BuTimeLineMenuAnims(int split, int screenWith) {
        this.split = split;
        this.screenWith = screenWith;
    }

    /**
     * 显示 微米 top 面板的Animation
     * 
     * @param weimiAppMenu
     * @param btns
     * @param minTime
     * @param intervalTimeSpent
     */
    public void startAnimationsIn(WeimiAppMenu weimiAppMenu,
            ImageButton[] btns, long minTime, long intervalTimeSpent) {
        weimiAppMenu.setVisibility(View.VISIBLE);
        float lastLeft = 0;
        int size = btns.length;
        // Half of the width left over after size steps: with screenWith 720, split 100 and four
        // buttons, (720 - 400) / 2 = 160. Integer division drops an odd pixel.
        int leftMargin = (screenWith - split * (size)) / (2);
        for (int i = 0; i < size; i++) {
            final ImageButton inBtn = btns[i];
            inBtn.setVisibility(View.VISIBLE);
            // Offsets run 0, split, 2 * split and so on, so button i slides i steps right and the
            // first button does not move.
            lastLeft = i == 0 ? 0 : lastLeft + split;
            // Durations grow by intervalTimeSpent per index: minTime 200 and interval 50 give 200,
            // 250, 300 and 350 ms, so later buttons arrive later.
            Animation translateAnim = animTranslate(lastLeft, leftMargin
                    + (int) lastLeft, btns[i], minTime + i * intervalTimeSpent);
            inBtn.startAnimation(translateAnim);
        }
    }

    /**
     * 关闭 微米 top 面板的动画
     * 
     * @param weimiAppMenu
     * @param btns
     * @param maxTime
     * @param intervalTimeSpent
     */
    public void startAnimationsOut(WeimiAppMenu weimiAppMenu,
            ImageButton[] btns, long maxTime, long intervalTimeSpent) {
        int size = btns.length;
        int leftMargin = (screenWith - split * (size * 2 - 1)) / (2);
        for (int index = 0; index < size; index++) {
            ImageButton outBtn = btns[index];
            // Every button slides one step left, and durations shrink per index (maxTime 400,
            // interval 50 give 400, 350, 300, 250 ms). maxTime must be at least (size - 1) *
            // intervalTimeSpent, because setDuration rejects a negative value.
            Animation outAnim = animTranslate(-split, -leftMargin,
                    btns[index], maxTime - index * intervalTimeSpent);
            // An Animation keeps a single listener, so this replaces the one set in animTranslate.
            // The shortest animation, the last button's, ends first and hides the whole menu.
            outAnim.setAnimationListener(new ThisAnimationListener(weimiAppMenu));
            outBtn.startAnimation(outAnim);
        }
    }

    private Animation animTranslate(float toX, final int lastX,
            final ImageButton button, long durationMillis) {
        // Moves only along x, from the laid-out position to toX pixels. Without fillAfter the view
        // springs back at the end, and the listener then clears the finished animation from the
        // button.
        TranslateAnimation translate = new TranslateAnimation(0f, toX, 0f, 0f);
        translate.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                button.clearAnimation();
            }
        });
        translate.setDuration(durationMillis);
        return translate;
    }

    /**
     * Sets the menu given at construction to GONE when the animation it is attached to ends.
     */
    private class ThisAnimationListener implements Animation.AnimationListener {

        private WeimiAppMenu btn;

        private ThisAnimationListener(WeimiAppMenu btn) {
            this.btn = btn;
        }

        @Override
        public void onAnimationStart(Animation paramAnimation) {

        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            btn.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation) {

        }
    }

}
