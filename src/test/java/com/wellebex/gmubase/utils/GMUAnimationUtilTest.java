/*
 * Checks that GMUAnimationUtil turns a transform string into a pair of animation arrays, index 0
 * for entering and index 1 for leaving, and that its value rules hold. Each animation is run to
 * its end through matrixAtEnd, and the final 3x3 matrix is compared entry by entry, so only end
 * states are verified, not timing curves.
 */
package com.wellebex.gmubase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GMUAnimationUtilTest {

    /**
     * Gives the animation a 100 by 100 size and parent, starts it at time 0 and samples one
     * millisecond past its duration, so the matrix is the final one; in getValues order index 0 is
     * the x scale, 4 the y scale and 1 the negated sine of a rotation.
     */
    private static float[] matrixAtEnd(Animation animation) {
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(animation.getDuration() + 1, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values;
    }

    @Test
    public void transformStringBecomesEnterAndExitAnimations() {
        Animation[][] anims = GMUAnimationUtil.parse("scale(1.5,2) translate(10,20) rotate(10,90)");
        // Two arrays of two animations each, scale then rotate, so the translate term adds no
        // entry of its own.
        assertEquals(2, anims.length);
        assertEquals(2, anims[0].length);
        assertTrue(anims[0][0] instanceof ScaleAnimation && anims[1][0] instanceof ScaleAnimation);
        float[] in = matrixAtEnd(anims[0][0]);
        assertEquals(1.5f, in[0], 1e-4);
        assertEquals(2f, in[4], 1e-4);
        // The exit scale goes back to 1.
        float[] out = matrixAtEnd(anims[1][0]);
        assertEquals(1f, out[0], 1e-4);

        assertTrue(anims[0][1] instanceof RotateAnimation);
        assertEquals(200, anims[0][1].getDuration());
        float[] rot = matrixAtEnd(anims[0][1]);
        assertEquals(0f, rot[0], 1e-4); // cos 90
        assertEquals(-1f, rot[1], 1e-4);
        // The exit rotation returns to the 10 degree start angle, so its matrix starts with cos
        // 10.
        float[] back = matrixAtEnd(anims[1][1]);
        assertEquals(Math.cos(Math.toRadians(10)), back[0], 1e-4);
    }

    @Test
    public void rulesOfTheTransforms() {
        assertNull(GMUAnimationUtil.parse(null));
        assertNull(GMUAnimationUtil.parse("translate(1,2) opacity(0.5)"));
        // A fractional angle makes the parse return null, as the unknown opacity term does in the
        // line above.
        assertNull(GMUAnimationUtil.parse("rotate(45.5,90)"));
        // angles over 360 wrap, scales clamp to [0,3]
        float[] rot = matrixAtEnd(GMUAnimationUtil.generateRoate(0, 450));
        // 450 wraps to 90, whose cosine is 0.
        assertEquals(0f, rot[0], 1e-4);
        float[] scale = matrixAtEnd(GMUAnimationUtil.generateScale(1, 5, 1, -1));
        // The x target 5 is clamped to 3 and the y target -1 to 0.
        assertEquals(3f, scale[0], 1e-4);
        assertEquals(0f, scale[4], 1e-4);
    }
}
