/*
 * Room data access contract for rows of light_loggroup_dict, addressed by integer id, with an
 * extra getLastItem query.
 */
package com.wellebex.storage;

import java.util.List;

public interface LightLogGroupDao {
    long insert(LightLogGroupDict lightLogGroupDict);

    long[] insertAll(List<LightLogGroupDict> lightLogGroupDicts);

    int update(LightLogGroupDict dict);

    int deleteItems(int id);

    int deleteAll();

    List<LightLogGroupDict> getAll();

    LightLogGroupDict getItem(int id);

    LightLogGroupDict getLastItem();
}
