/*
 * Room entity for one row of light_loggroup_dict. SQLite assigns id on insert, and createTime maps
 * to the create_time column.
 */
package com.wellebex.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 日志分组（一次日志会话）
 */
@Entity(tableName = "light_loggroup_dict")
public class LightLogGroupDict {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String url;
    public String type;
    @ColumnInfo(name = "create_time")
    public String createTime;
    public String others;
}
