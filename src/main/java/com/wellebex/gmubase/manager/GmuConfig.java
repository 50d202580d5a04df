/*
 * Wraps the parsed JSON of one .gmu file. GmuManager builds it for "main", and JSAPIManager reads
 * jsapiPermissions from it.
 */
package com.wellebex.gmubase.manager;

import org.json.JSONObject;

/**
 * 一个 GMU 的配置（gmu/&lt;name&gt;.gmu 的内容）
 */
public class GmuConfig {
    private final JSONObject config;

    public GmuConfig(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }
}
