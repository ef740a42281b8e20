/*
 * Plain holder of three image URL strings, exposed only through getters. Each stays null unless a
 * value is filled in.
 */
package com.welbevo.stsdk.opensdk.modle;

/**
 * Float-ball icons from the init config ("ball"): image URLs for the ball and for its half-hidden
 * states at the left and right edges.
 */
public class FloatConfig {
    private String icon;
    private String left_icon;
    private String right_icon;

    public String getIcon() {
        return icon;
    }

    public String getLeft_icon() {
        return left_icon;
    }

    public String getRight_icon() {
        return right_icon;
    }
}
