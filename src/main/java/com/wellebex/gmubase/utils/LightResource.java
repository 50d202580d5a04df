/*
 * Immutable holder for one LightResource path string, built by
 * LightResourcePathUtils.generateGmuLightResource.
 */
package com.wellebex.gmubase.utils;

/**
 * 一个 LightResource 资源：LightResource://&lt;name&gt; 指向 GMU 公共目录下的文件
 */
public class LightResource {
    private final String sourcePath;

    public LightResource(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
