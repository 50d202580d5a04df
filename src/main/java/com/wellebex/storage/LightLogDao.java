/*
 * Room data access contract for rows of light_log_dict, addressed by row id or by group id;
 * LightLogDatabase creates LightLogDao_Impl for it.
 */
package com.wellebex.storage;

import java.util.List;

public interface LightLogDao {
    long insert(LightLogDict dict);

    long[] insertAll(List<LightLogDict> dicts);

    int update(LightLogDict dict);

    int deleteItems(String group_id);

    int deleteAll();

    List<LightLogDict> getAll();

    List<LightLogDict> getAllByGroupId(String group_id);

    long getLength(String group_id);

    LightLogDict getItem(String id);
}
