/*
 * Plain holder of four strings with getters and setters; nothing is checked, so each stays null
 * until its setter runs.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

/**
 * 悬浮球配置：图标、贴边时的左右半图标和点击打开的客服页面地址（均已带上 gm 主机）。
 */
public class YFYPluginFloatConfig {
    /**
     * Each getter returns exactly what was last set, and setting null clears the field.
     */
    private String icon;
    private String left_icon;
    private String right_icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeft_icon() {
        return left_icon;
    }

    public void setLeft_icon(String left_icon) {
        this.left_icon = left_icon;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
