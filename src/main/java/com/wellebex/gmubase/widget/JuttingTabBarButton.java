/*
 * A tab button with an ImageView above a single-line TextView in a RelativeLayout, with children
 * and ids built in code. The setters change image and text only while those children are visible.
 * It can hold an Animation[][] whose index 0 plays when turning selected and index 1 when turning
 * normal. mCurrentAnim remembers which of the two played last, so performAnimation() alternates
 * between them and performAnimation(boolean) skips a request for the state already shown.
 * Animations run on the image only and keep their end state.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.utils.ResUtil;

import java.util.HashMap;

public class JuttingTabBarButton extends RelativeLayout {
    private HashMap<Integer, Animation[][]> mButtonAnimations = new HashMap<Integer, Animation[][]>();

    private ImageView mImage;
    private TextView mText;
    private Animation[][] mAnimations;
    private Animation[] mCurrentAnim;


    public JuttingTabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs after the superclass has applied the XML attributes, so it overrides any android:id
        // given there.
        setId(ResUtil.generateId());
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setId(ResUtil.generateId());

        mText = new TextView(context);
        // The text needs an id because the image's ABOVE rule refers to it.
        mText.setId(ResUtil.generateId());
        LayoutParams textParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(ALIGN_PARENT_BOTTOM);
        // The text is added first and pinned to the bottom; the image is MATCH_PARENT, but the
        // ABOVE rule limits it to the space over the text.
        addView(mText, textParams);

        LayoutParams imageParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.addRule(ABOVE, mText.getId());
        imageParams.addRule(CENTER_HORIZONTAL);
        addView(mImage, imageParams);


        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setTypeface(Typeface.DEFAULT);
        mText.setSingleLine(true);
        mText.setPadding(0, 0, 0, 0);
    }

    public JuttingTabBarButton(Context context) {
        this(context, null);
    }


    public void setImageDrawable(Drawable drawable) {
        // While the image is hidden the drawable is dropped, not kept for later; setText treats
        // hidden text the same way.
        if (mImage != null && mImage.getVisibility() == View.VISIBLE) {
            mImage.setImageDrawable(drawable);
        }
    }

    public void setText(String text) {
        if (mText != null && mText.getVisibility() == View.VISIBLE) {
            mText.setText(text);
        }
    }


    public ImageView getImage() {
        return mImage;
    }

    /**
     * Returns the TextView, not its string.
     */
    public TextView getText() {
        return mText;
    }

    /**
     * 设置按钮切换动画数组
     *
     * @param animations 从正常到选中的动画数组索引为0,从选中到正常的动画数组索引为1
     */
    public void setButtonAnimation(Animation[][] animations) {
        mAnimations = animations;
    }

    /**
     * 获取按钮动画数组
     */
    public Animation[][] getButtonAnimation() {
        return mAnimations;
    }

    /**
     * 移除动画数组
     */
    public void removeButtonAnimation() {
        mAnimations = null;
    }

    /**
     * 切换动画状态
     */
    public void performAnimation() {
        // Fewer than two arrays means no animation.
        if (mAnimations == null || mAnimations.length <= 1) {
            return;
        }
        // Compared by reference, so the first call, or one after the arrays were replaced, plays
        // index 0.
        if (mAnimations[0] == mCurrentAnim) {
            mCurrentAnim = mAnimations[1];
        } else if (mAnimations[1] == mCurrentAnim) {
            mCurrentAnim = mAnimations[0];
        } else {
            mCurrentAnim = mAnimations[0];
        }
        // A null array for the chosen state still updates mCurrentAnim, so the toggle advances
        // without animating.
        if (this.mCurrentAnim == null) {
            return;
        }
        int leng = mCurrentAnim.length;
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setRepeatMode(0);
        // fillAfter keeps the image at its end transform after the set finishes, and
        // AnimationSet(false) lets each animation keep its own interpolator.
        animationSet.setFillAfter(true);
        for (int i = 0; i < leng; i++) {
            animationSet.addAnimation(mCurrentAnim[i]);
        }
        if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
            mImage.setAnimation(animationSet);
            mImage.startAnimation(animationSet);
        }
    }

    /**
     * 切换按钮动画
     *
     * @param toSelected true执行动画索引值为0(正常切换到选中状态),false 执行动画 索引值为1（选中切换到正常）
     */
    public void performAnimation(boolean toSelected) {
        if (mAnimations == null || mAnimations.length <= 1) {
            return;
        }
        // Unlike the toggle, a request matching the last played state is ignored, so repeated
        // calls with the same value do not replay the animation.
        if (toSelected) {
            //正常切换到选中,如果当前为选中,return
            if (mAnimations[0] == mCurrentAnim) {
                return;
            }
            mCurrentAnim = mAnimations[0];
        } else {
            //选中切换到正常,如果当前为正常,return
            if (mAnimations[1] == mCurrentAnim) {
                return;
            }
            mCurrentAnim = mAnimations[1];
        }
        // A null array still records the target state but plays nothing.
        if (this.mCurrentAnim == null) {
            return;
        }
        int leng = mCurrentAnim.length;
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setRepeatMode(0);
        animationSet.setFillAfter(true);
        for (int i = 0; i < leng; i++) {
            animationSet.addAnimation(mCurrentAnim[i]);
        }
        if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
            mImage.setAnimation(animationSet);
            mImage.startAnimation(animationSet);
        }
    }
}
