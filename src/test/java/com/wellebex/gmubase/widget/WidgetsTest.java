/*
 * Checks reusable widgets on a live base page: the action sheet dialog and its builder, a
 * FragmentGroup tab bar with its veto callback and tap guard, the back button's image placement by
 * scale type, and the jutting tab button's icon, text and animations. Native graphics mode lets
 * the back button test read real pixels from a drawn bitmap. Both helpers move the main looper,
 * and the tap guard helper also sleeps in real time.
 */
package com.wellebex.gmubase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellebex.gmubase.utils.GMUAnimationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * A public static subclass, so the bar can be built from just a context.
     */
    public static class TabBar extends FragmentGroup {
        public TabBar(Context context) {
            super(context);
        }
    }

    /**
     * An empty fragment whose class alone tells which tab is showing.
     */
    public static class TabFragment extends Fragment {
    }

    public static class OtherTabFragment extends Fragment {
    }

    /**
     * Sleeps 260 ms of real time, past the 250 ms tap guard, so the guard sees the time pass
     * whichever clock it reads, then runs main-thread tasks that are due.
     */
    private static void waitPastTheTapGuard() throws InterruptedException {
        Thread.sleep(260);
        idle(0);
    }

    /**
     * Advances the main looper clock by ms and runs what falls due; 0 runs only the tasks due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void actionSheetReportsTheTappedItem() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        List<Integer> tapped = new ArrayList<>();
        ActionSheet sheet = new ActionSheet(page);
        // Each item carries a view id, 11 or 12, and its listener records the clicked view's id,
        // so clicking id 12 records 12.
        sheet.addActionItem(new ActionSheet.ActionItem("拍照", 11, v -> tapped.add(v.getId())));
        sheet.addActionItem(new ActionSheet.ActionItem("相册", 12, v -> tapped.add(v.getId())));
        sheet.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(12).performClick();
        assertEquals(List.of(12), tapped);
        // Without auto-dismiss the sheet stays open after a tap.
        assertTrue(sheet.isShowing());

        // With auto-dismiss set, tapping the item runs its listener, which adds -1, and closes the
        // dialog.
        new ActionSheet.Builder(page).setTitle("选择").addItem("录像", v -> tapped.add(-1)).setAutoDismiss(true).show();
        idle(0);
        AlertDialog built = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The builder's item has no id set by the test, so it is found by its text in the dialog
        // window.
        built.getWindow().getDecorView().findViewsWithText(found, "录像", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(List.of(12, -1), tapped);
        assertFalse(built.isShowing());
    }

    @Test
    public void tabSwitchesWithTheVetoCallback() throws Exception {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(page);
        container.setId(View.generateViewId());
        // The container the fragments go into needs a generated id so that setup can target it.
        page.getmLayout().addViewToFullContent(container);
        TabBar bar = new TabBar(page);
        View[] tabs = new View[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = new View(page);
            tabs[i].setId(100 + i);
            if (i == 1) {
                bar.addView(tabs[i]);
            } else {
                bar.addView(tabs[i], new ViewGroup.LayoutParams(10, 10));
            }
        }
        page.getmLayout().addViewToBottomCenter(bar);
        // Ids 100 and 101 map to the two fragment classes, and the second spec's url reaches its
        // fragment as the argument hl_key_url; id 102 gets no spec.
        bar.addSpec(100, TabFragment.class, null);
        bar.addSpec(101, OtherTabFragment.class, "http://x", null);
        boolean[] allow = {true};
        List<String> calls = new ArrayList<>();
        bar.setOnCheckedChangeListener(new FragmentGroup.ITabBarCallback() {
            // Records last>current before each change and lets allow veto it; each afterTabChanged
            // is recorded as "after".
            public boolean beforeTabChange(int last, int current) {
                calls.add(last + ">" + current);
                return allow[0];
            }

            public void afterTabChanged(FragmentGroup group) {
                calls.add("after");
            }
        });
        // Setup selects the first spec at once, reported as 0>100 since there was no earlier tab.
        bar.setup(page.getFragmentManager(), container.getId());
        waitPastTheTapGuard();
        assertTrue(bar.getmCurrentFragment() instanceof TabFragment);
        assertTrue(tabs[0].isSelected());

        allow[0] = false;
        // With the veto on, 100>101 is asked and refused, so TabFragment stays and tab 1 is not
        // selected, yet "after" is still recorded, as the expected list shows.
        tabs[1].performClick();
        waitPastTheTapGuard();
        assertTrue(bar.getmCurrentFragment() instanceof TabFragment);
        assertFalse(tabs[1].isSelected());

        allow[0] = true;
        // Allowed this time, and last is still 100 because the refused change did not move it;
        // running pending transactions shows OtherTabFragment at once.
        tabs[1].performClick();
        page.getFragmentManager().executePendingTransactions();
        assertTrue(bar.getmCurrentFragment() instanceof OtherTabFragment);
        assertEquals("http://x", bar.getmCurrentFragment().getArguments().getString("hl_key_url"));
        assertFalse(tabs[0].isSelected());
        assertTrue(tabs[1].isSelected());
        assertEquals(List.of("0>100", "after", "100>101", "after", "100>101", "after"), calls);

        // a second tap within 250 ms is dropped
        tabs[2].performClick();
        assertTrue(tabs[1].isSelected());
    }

    /**
     * Draws the laid-out view into an ARGB bitmap of its own size and reads one pixel, so
     * uncovered areas read alpha 0.
     */
    private static int colorAt(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void backButtonDrawsItsImageByScaleType() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        GmuBackButton button = new GmuBackButton(page);
        // A colour drawable with a 10x10 intrinsic size so scaling can be traced: fitted into a
        // 100x50 button with its ratio kept, it becomes 50x50.
        Drawable red = new ColorDrawable(Color.RED) {
            public int getIntrinsicWidth() {
                return 10;
            }

            public int getIntrinsicHeight() {
                return 10;
            }
        };
        button.setBackgroundDrawable(red);
        // Padding and minimum sizes are zeroed so the whole 100x50 is the image area.
        button.setPadding(0, 0, 0, 0);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 100, 50);
        // By default the 50x50 image sits at the start, covering x 0 to 49, so x 25 is red and x
        // 75 clear.
        assertEquals(Color.RED, colorAt(button, 25, 25));
        assertEquals(0, Color.alpha(colorAt(button, 75, 25)));
        // FIT_END moves it to x 50 to 99.
        button.setScaleType(ImageView.ScaleType.FIT_END);
        assertEquals(Color.RED, colorAt(button, 75, 25));
        assertEquals(0, Color.alpha(colorAt(button, 25, 25)));
        // CENTER draws it unscaled, 10x10 centred at x 45 to 54, so x 50 is red and x 40 clear.
        button.setScaleType(ImageView.ScaleType.CENTER);
        assertEquals(Color.RED, colorAt(button, 50, 25));
        assertEquals(0, Color.alpha(colorAt(button, 40, 25)));
        // the label stays readable over the image
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        button.setText("■■■■");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        button.setTextColor(Color.BLACK);
        button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 100, 50);
        // Counts exactly black pixels in the 100x50 shot; any at all shows the text was drawn on
        // top of the stretched red image.
        Bitmap shot = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shot));
        int dark = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                dark += shot.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
        button.setText("");
        // Resource 0 removes the image, so with no text left the centre is fully transparent.
        button.setBackgroundResource(0);
        assertEquals(0, Color.alpha(colorAt(button, 50, 25)));
    }

    @Test
    public void tabButtonIconTextAndAnimations() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        JuttingTabBarButton button = new JuttingTabBarButton(page);
        ColorDrawable icon = new ColorDrawable(Color.BLUE);
        button.setImageDrawable(icon);
        button.setText("首页");
        assertSame(icon, button.getImage().getDrawable());
        assertEquals("首页", button.getText().getText().toString());

        // One parsed scale animation set; performAnimation() then starts an animation on the image
        // view.
        Animation[][] anims = GMUAnimationUtil.parse("scale(1.5,1.5)");
        button.setButtonAnimation(anims);
        button.performAnimation();
        assertTrue(button.getImage().getAnimation() != null);
        Animation first = button.getImage().getAnimation();
        // performAnimation(true) keeps the running animation object, while performAnimation(false)
        // puts a different one on the image.
        button.performAnimation(true);
        assertSame(first, button.getImage().getAnimation());
        button.performAnimation(false);
        assertNotNull(button.getImage().getAnimation());
        assertFalse(first == button.getImage().getAnimation());
        // Removing clears the stored animation, so the getter returns null.
        button.removeButtonAnimation();
        assertNull(button.getButtonAnimation());
    }
}
