/*
 * Exercises the Room DAOs of LightLogDatabase for log groups and log lines in one chained sequence
 * on a background thread. Each assertion depends on the rows left by the steps before it. line and
 * group build rows with fixed level, date and type values.
 */
package com.wellebex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LightLogDatabaseTest {

    private static LightLogDict line(String group, String message) {
        LightLogDict d = new LightLogDict();
        d.groupId = group;
        d.level = "info";
        d.message = message;
        d.create_time = "2026-12-12";
        return d;
    }

    private static LightLogGroupDict group(String url) {
        LightLogGroupDict g = new LightLogGroupDict();
        g.url = url;
        g.type = "page";
        return g;
    }

    @Test
    public void storesUpdatesListsAndDeletesLogsAndGroups() throws Exception {
        // Room keeps its queries off the main thread
        Executors.newSingleThreadExecutor().submit(() -> {
            LightLogDatabase db = LightLogDatabase.getInstance(RuntimeEnvironment.getApplication());
            LightLogGroupDao groups = db.lightLogGroupDao();
            LightLogDao logs = db.lightLogDao();

            // Three groups a, b and c are inserted. getAll lists c first, and getLastItem is c,
            // whose id is more[1].
            long first = groups.insert(group("a"));
            long[] more = groups.insertAll(List.of(group("b"), group("c")));
            List<LightLogGroupDict> all = groups.getAll();
            assertEquals(3, all.size());
            assertEquals("c", all.get(0).url);
            assertEquals(more[1], groups.getLastItem().id);
            LightLogGroupDict a = groups.getItem((int) first);
            a.type = "web";
            // update returns the count of changed rows, one here; deleting b likewise returns 1
            // and leaves no row for its id.
            assertEquals(1, groups.update(a));
            assertEquals("web", groups.getItem((int) first).type);
            assertEquals(1, groups.deleteItems((int) more[0]));
            assertNull(groups.getItem((int) more[0]));

            String gid = String.valueOf(first);
            // Two lines go to group a's id and one to other, so counts by gid give 2.
            long id = logs.insert(line(gid, "one"));
            logs.insertAll(List.of(line(gid, "two"), line("other", "three")));
            assertEquals(2, logs.getLength(gid));
            assertEquals(2, logs.getAllByGroupId(gid).size());
            LightLogDict one = logs.getItem(String.valueOf(id));
            assertEquals("one", one.message);
            one.message = "uno";
            assertEquals(1, logs.update(one));
            assertEquals("uno", logs.getItem(String.valueOf(id)).message);
            // the same id replaces the row
            LightLogDict replaced = line(gid, "again");
            replaced.id = (int) id;
            // Inserting with an existing id returns that id and keeps three rows in total.
            assertEquals(id, logs.insert(replaced));
            assertEquals(3, logs.getAll().size());
            // Deleting gid removes its 2 lines. deleteAll then removes the 1 line left in other,
            // and the groups deleteAll removes a and c.
            assertEquals(2, logs.deleteItems(gid));
            assertEquals(1, logs.deleteAll());
            assertEquals(2, groups.deleteAll());
            return null;
        }).get();
    }
}
