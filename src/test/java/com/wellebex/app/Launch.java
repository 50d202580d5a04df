/*
 * A single test boots the app under Robolectric with native graphics, picks the activity to open
 * from a system property or from the package's launch intent, and brings it to resumed. After
 * registering the media folder it can run one bridge call, then it dumps the texts and a
 * screenshot of the page manager's current activity. screen draws the decor view and overlays the
 * latest showing dialog at the bottom of the same bitmap, while printTexts walks the view tree
 * depth first.
 */
package com.wellebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the app, as README shows it: {@code mvn -q test -Dtest=Launch}. Robolectric starts
 * LightApplication from the manifest and the launcher page opens ({@code -Dlaunch.activity=<class>}
 * opens that activity instead). With {@code -Dlaunch.action=<module.method> -Dlaunch.params=<json>}
 * the page's JS makes that call through LightJSBridge and every callback is printed. The visible
 * texts are printed and the screen is saved to target/launch.png. The media store is played by
 * MediaStoreProvider over target/launch-media.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        HybridCore core = HybridCore.getInstance();
        // Prints the Application class that Robolectric created, showing which one the manifest
        // started.
        System.out.println("application: " + core.getContext().getClass().getName());
        System.out.println("app id: " + AppConfig.getAppId() + ", name: " + AppConfig.getAppName());

        String activityName = System.getProperty("launch.activity");
        // An empty property is treated the same as an absent one.
        Intent intent = activityName == null || activityName.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(AppConfig.getAppId())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), activityName);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs tasks posted during startup, so the page count below includes any pages they open.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page: " + activityClass.getName() + ", pages open: " + core.getPageManager().getPageCount());
        // Registered before the action, so media-store queries made by the call read
        // target/launch-media.
        MediaStoreProvider.register(new File("target/launch-media").getAbsoluteFile());
        String action = System.getProperty("launch.action");
        if (action != null && !action.isEmpty()) {
            new JsPage().call(action, System.getProperty("launch.params", "{}"));
        }
        // Captures the page manager's current activity, which may not be the activity built above
        // if that one opened another page.
        screen(core.getPageManager().getCurrentActivity());
    }

    static void screen(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View sheet = dialog.getWindow().getDecorView();
            printTexts(sheet);
            // Aligns the dialog's bottom with the bitmap's bottom: a 1920-pixel bitmap and a
            // 600-pixel sheet put the sheet at y 1320.
            canvas.translate(0, bitmap.getHeight() - sheet.getHeight());
            sheet.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/launch.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
