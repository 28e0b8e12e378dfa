/*
 * Fades and shrinks ViewPager pages as they move away from the centre. Pages more than one page
 * width off either side are made fully transparent.
 */
package com.quavenix.hrservice.widget.pagerslidingtab;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer
        implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.85F;
    private static float MIN_ALPHA = 0.5F;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0F) {
            //透明度为0，不可见
            view.setAlpha(0.0F);
            //平移多少，大于0的话，表示图片会比默认向右多平移多少。
            //小于0的话，表示图片会比默认向左多平移多少。
            view.setTranslationX(0.0F);
        } else {
            if (position <= 1.0F) {
                // Scale stops shrinking once the page is 0.15 off centre. At position 0.1, scale
                // is 0.9 and alpha is 0.5 + (0.05/0.15)·0.5 ≈ 0.67. At 0.5, scale is 0.85 and
                // alpha is 0.5.
                float scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1.0F - MIN_SCALE) * (1.0F - MIN_ALPHA);
                view.setAlpha(alpha);
            } else {
                view.setAlpha(0.0F);
                view.setTranslationX(0.0F);
            }
        }
    }

}
