/*
 * Converts a CSS-like transform string into pairs of Android view animations. parse scans the
 * string with transformPattern. Each scale or rotate call becomes an enter animation and a
 * reversed exit animation, built by generateScale and generateRoate, and parse returns both sets
 * as a two-row array. The helpers first normalise their inputs: rotation angles above 360 are
 * reduced modulo 360 and scale factors are clamped to the range 0 to 3.
 */
package com.wellebex.gmubase.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * transform动画工具类
 */
public class GMUAnimationUtil {
    /**
     * Group 1 is the transform name and groups 2 and 3 its two arguments, e.g. "rotate(0,90)"
     * gives "0" and "90". With one argument group 3 is empty.
     */
    private static Pattern transformPattern = Pattern.compile("(\\w+)\\(([^,)]+),?([^,)]*)\\)");

    /**
     * 旋转
     */
    public static RotateAnimation generateRoate(float from,float to) {
        // Only angles above 360 are reduced, e.g. 450 becomes 90, while 360 itself and negative
        // angles pass through unchanged.
        if (from > 360) {
            from = from % 360;
        }
        if (to > 360) {
            to = to % 360;
        }
        // The pivot is the view's own centre (0.5 of its width and height), so the view turns in
        // place.
        RotateAnimation mRotateAnimation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new AccelerateInterpolator());
        mRotateAnimation.setDuration(200);
        mRotateAnimation.setRepeatCount(0);
        // fillAfter keeps the final angle once the 200 ms run ends instead of snapping back to the
        // start.
        mRotateAnimation.setFillAfter(true);
        return mRotateAnimation;
    }

    /**
     * 缩放，各比例限制在0到3之间
     */
    public static ScaleAnimation generateScale(float fromX, float toX, float fromY, float toY) {
        // Each factor is clamped into 0..3, e.g. 5 becomes 3 and -1 becomes 0.
        if (fromX > 3) {
            fromX = 3;
        }
        if (toX > 3) {
            toX = 3;
        }
        if (fromY > 3) {
            fromY = 3;
        }
        if (toY > 3) {
            toY = 3;
        }
        if (fromX < 0) {
            fromX = 0;
        }
        if (toX < 0) {
            toX = 0;
        }
        if(fromY < 0) {
            fromY = 0;
        }
        if(toY < 0) {
            toY = 0;
        }
        return new ScaleAnimation(fromX, toX, fromY, toY);
    }

    /**
     * 根据transform表达式转换为Android的Animation
     *
     * @return 第一行为进入动画，第二行为退出动画；没有可用动画时返回null
     */
    public static Animation[][] parse(String transformStr) {
        if (null == transformStr) {
            return null;
        }
        Matcher m = transformPattern.matcher(transformStr);
        ArrayList<Animation> inAnim=new ArrayList<>();
        ArrayList<Animation> outAnim=new ArrayList<>();
        // Each match is handled on its own; an unknown transform name falls through to default and
        // adds nothing.
        while (m.find()) {
            String transformName = m.group(1);
            try {
                switch (transformName) {
                    case "scale":
                        // A one-argument scale leaves group 3 empty, so parsing it throws; the
                        // catch below prints the error and that transform adds no animation.
                        float scaleX = Float.parseFloat(m.group(2));
                        float scaleY = Float.parseFloat(m.group(3));
                        // Enter and exit animations are added in pairs, so both lists keep the
                        // same length; e.g. scale(2,0.5) enters 1→2 and 1→0.5 and exits 2→1 and
                        // 0.5→1.
                        inAnim.add(generateScale(1,scaleX,1,scaleY));
                        outAnim.add(generateScale(scaleX,1,scaleY,1));
                        break;
                    case "translate":
                        // 仅解析参数，不生成动画
                        int translateX = Integer.parseInt(m.group(2));
                        int translateY = Integer.parseInt(m.group(3));
                        break;
                    case "rotate":
                        // Angles are parsed as int, so a decimal such as rotate(0,90.5) throws and
                        // that transform is skipped.
                        int rotateStart = Integer.parseInt(m.group(2));
                        int rotateEnd = Integer.parseInt(m.group(3));
                        inAnim.add(generateRoate(rotateStart,rotateEnd));
                        outAnim.add(generateRoate(rotateEnd,rotateStart));
                        break;
                    case "opacity":
                        // 仅解析参数，不生成动画
                        float alphaStart = Float.parseFloat(m.group(2));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays null when no scale or rotate produced an animation, so callers must check for
        // null; the loop below then runs zero times and never touches the array.
        Animation[][] animations=null;
        if(inAnim.size()>0){
            animations=new Animation[2][inAnim.size()];
        }
        for(int i=0;i<inAnim.size();i++){
            // Row 0 holds the enter animations and row 1 holds the matching exit animations at the
            // same index.
            animations[0][i]=inAnim.get(i);
            animations[1][i]=outAnim.get(i);
        }
        return animations;
    }
}
