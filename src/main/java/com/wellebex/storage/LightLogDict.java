/*
 * Room entity for one row of light_log_dict. SQLite assigns id on insert when it is left at 0, and
 * groupId maps to the group_id column.
 */
package com.wellebex.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 日志行，group_id 为所属 LightLogGroupDict 的 id
 */
@Entity(tableName = "light_log_dict")
public class LightLogDict {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "group_id")
    public String groupId;
    public String level;
    public String message;
    public String origin;
    public String create_time;
    public String others;
}
