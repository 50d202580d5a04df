/*
 * Tests UserManager's login, logout and field setters against pages opened under Robolectric, a
 * login.gmu file whose inputParams steer navigation, and broadcasts recorded by the shadow
 * application. Login stores the user fields in the persistent or the in-memory config depending on
 * its last argument, tells registered listeners, broadcasts, then finishes pages or opens a new
 * one. Pages are listed bottom first. The @After removes this instance's listener so it stops
 * recording.
 */
package com.wellebex.gmubase.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.wellebex.gmubase.widget.PageBaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * A distinct class for the bottom page, so it does not match the main page class and the
     * branch that opens main is taken.
     */
    public static class OtherMainPage extends PageBaseActivity {
    }

    private final List<String> changes = new ArrayList<>();
    /**
     * Records each change as key=value in arrival order; a deleted field shows as "=null".
     */
    private final UserManager.UserInfoChangeListener listener = (key, value) -> changes.add(key.getValue() + "=" + value);

    @After
    public void unregister() {
        UserManager.unregisterUserInfoChangeListener(listener);
    }

    /**
     * Index 0 is the bottom page and has the given class; the pages above it are plain
     * PageBaseActivity.
     */
    private static List<PageBaseActivity> openPages(Class<? extends PageBaseActivity> first, int count) {
        List<PageBaseActivity> pages = new ArrayList<>();
        pages.add(Robolectric.buildActivity(first).setup().get());
        for (int i = 1; i < count; i++) {
            pages.add(Robolectric.buildActivity(PageBaseActivity.class).setup().get());
        }
        return pages;
    }

    private static void loginConfig(String json) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gmu");
        dir.mkdirs();
        // The file is overwritten on each call, so a test can change the login config partway
        // through.
        try (FileWriter w = new FileWriter(new File(dir, "login.gmu"))) {
            w.write(json);
        }
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void signInStoresFieldsBroadcastsAndGoesBackAsLoginConfigSays() throws Exception {
        UserManager.registerUserInfoChangeListener(listener);
        List<PageBaseActivity> pages = openPages(PageBaseActivity.class, 4);
        loginConfig("{\"inputParams\":{\"presentModally\":true}}");

        // The last argument false stores the fields in the persistent config, which readConfig
        // checks.
        UserManager.userLogin("u1", "t1", "138", "nick", "", "", new JSONObject("{\"vip\":1}"), false);
        assertEquals("u1", HybridCore.getInstance().readConfig("user.uid"));
        assertEquals("t1", UserManager.getToken());
        assertEquals(1, UserManager.getExtraInfo().getInt("vip"));
        assertTrue(UserManager.userHasLogin());
        // uid is the first change reported.
        assertEquals("uid=u1", changes.get(0));
        assertTrue(broadcasts().contains("ONLOGINOUT"));
        // the bottom page is the main template's class: unwind two pages
        assertTrue(pages.get(3).isFinishing() && pages.get(2).isFinishing());
        assertFalse(pages.get(1).isFinishing());
        // The page left on top after the unwind becomes the current page.
        assertEquals(pages.get(1), HybridCore.getInstance().getPageManager().getCurrentActivity());

        UserManager.userLogout();
        assertFalse(UserManager.userHasLogin());
        assertNull(HybridCore.getInstance().readConfig("user.uid"));
        // Logout reports null for every field, gender included.
        assertTrue(changes.contains("uid=null") && changes.contains("gender=null"));
    }

    @Test
    public void signInOpensMainAndClearsOlderPagesWhenTheBottomPageIsNotMain() throws Exception {
        List<PageBaseActivity> pages = openPages(OtherMainPage.class, 3);
        loginConfig("{\"inputParams\":{\"presentModally\":true}}");
        // The last argument true stores the fields in the in-memory config instead.
        UserManager.userLogin("u2", "t", "m", "n", "p", "e", null, true);
        assertEquals("u2", HybridCore.getInstance().readMemoryConfig("user.uid"));
        // Main is started from the top page with gmu name "main"; the pages below it finish and
        // the tab index is set to "0".
        Intent started = shadowOf(pages.get(2)).getNextStartedActivity();
        assertEquals(PageBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("main", started.getStringExtra(GmuManager.KEY_GMU_NAME));
        assertTrue(pages.get(0).isFinishing() && pages.get(1).isFinishing());
        assertFalse(pages.get(2).isFinishing());
        assertEquals("0", AppConfig.getConfig("switchTabIndex"));
    }

    @Test
    public void signInFollowsTheCallbackOrGoesBackOnce() throws Exception {
        List<PageBaseActivity> pages = openPages(PageBaseActivity.class, 3);
        loginConfig("{\"inputParams\":{\"presentModally\":false,\"callback\":\"gmu://main?tab=1\"}}");
        UserManager.userLogin("u3", "t", "m", "n", "p", "e", null, false);
        // With the main callback, both pages above the bottom one finish.
        assertTrue(pages.get(2).isFinishing() && pages.get(1).isFinishing());

        pages = openPages(PageBaseActivity.class, 3);
        loginConfig("{\"inputParams\":{\"callback\":\"gmu://web\"}}");
        UserManager.userLogin("u4", "t", "m", "n", "p", "e", null, false);
        // presentModally missing reads as false: one page goes back and the callback opens
        assertTrue(pages.get(2).isFinishing());
        assertFalse(pages.get(1).isFinishing());
        assertEquals("web", shadowOf(pages.get(1)).getNextStartedActivity().getStringExtra(GmuManager.KEY_GMU_NAME));

        // One more page on top; with an empty config only that page finishes.
        PageBaseActivity last = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        loginConfig("{}");
        UserManager.userLogin("u5", "t", "m", "n", "p", "e", null, false);
        assertTrue(last.isFinishing());
        assertFalse(pages.get(1).isFinishing());
    }

    @Test
    public void signInWithFewPagesOnlyBroadcastsSuccess() {
        // With a single page nothing is finished or opened; the success broadcast appears once the
        // main looper is idled.
        PageBaseActivity page = openPages(PageBaseActivity.class, 1).get(0);
        UserManager.userLogin("u6", "t", "m", "n", "p", "e", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts().contains("ONLOGINSUCCESS"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void fieldsGetSetDeleteWithListenersTold() {
        UserManager.registerUserInfoChangeListener(listener);
        // The second argument chooses the store, and the getter returns the value either way.
        UserManager.setMobile("139", true);
        assertEquals("139", UserManager.getMobile());
        UserManager.setMobile("137", false);
        assertEquals("137", UserManager.getMobile());
        UserManager.deleteMobile();
        assertNull(UserManager.getMobile());
        UserManager.setGender(2, false);
        assertEquals(2, UserManager.getGender());
        UserManager.setCity("Hangzhou", true);
        assertEquals("Hangzhou", UserManager.getCity());
        // Each set and delete notifies once, in call order, with a delete reported as null.
        assertEquals(List.of("mobile=139", "mobile=137", "mobile=null", "gender=2", "city=Hangzhou"), changes);

        // a listener may unregister itself while it is told
        UserManager.registerUserInfoChangeListener(new UserManager.UserInfoChangeListener() {
            public void onUserInfoChanged(UserManager.UserInfoKey key, String value) {
                UserManager.unregisterUserInfoChangeListener(this);
            }
        });
        UserManager.setCountry("CN", true);
        // A listener that unregisters itself during notification does not stop the others: the
        // recorder still gets the country change and adds no extra entries.
        assertEquals("city=Hangzhou", changes.get(changes.size() - 2));
        assertEquals("country=CN", changes.get(changes.size() - 1));
    }
}
