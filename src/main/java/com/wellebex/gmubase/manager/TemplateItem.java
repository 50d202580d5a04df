/*
 * Pairs a template name with the fully qualified class name of the page that opens for it.
 */
package com.wellebex.gmubase.manager;

/**
 * 页面模板：模板名对应的页面类
 */
public class TemplateItem {
    private final String name;
    private final String classname;

    public TemplateItem(String name, String classname) {
        this.name = name;
        this.classname = classname;
    }

    public String getName() {
        return name;
    }

    public String getClassname() {
        return classname;
    }
}
