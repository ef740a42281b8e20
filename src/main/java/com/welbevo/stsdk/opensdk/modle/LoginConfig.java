/*
 * Serializable switches for login methods: register, Twitter, Facebook, Google, quick and LINE.
 * Each is kept as raw text rather than a boolean, so callers must compare the text themselves.
 * allow_facebook and allow_google have only getters, while the other four also have setters.
 */
package com.welbevo.stsdk.opensdk.modle;

import java.io.Serializable;

public class LoginConfig implements Serializable {
    /**
     * No parsing happens here; a flag that was never assigned stays null, so callers should treat
     * null separately from any text value.
     */
    private String allow_register;
    private String allow_twitter;
    private String allow_facebook;
    private String allow_google;
    private String allow_quick;
    private String allow_line;

    public String getAllow_register() {
        return allow_register;
    }

    public void setAllow_register(String allow_register) {
        this.allow_register = allow_register;
    }

    public String getAllow_google() {
        return allow_google;
    }

    public String getAllow_facebook() {
        return allow_facebook;
    }

    public String getAllow_quick() {
        return allow_quick;
    }

    public void setAllow_quick(String allow_quick) {
        this.allow_quick = allow_quick;
    }

    public String getAllow_twitter() {
        return allow_twitter;
    }

    public void setAllow_twitter(String allow_twitter) {
        this.allow_twitter = allow_twitter;
    }

    public String getAllow_line() {
        return allow_line;
    }

    public void setAllow_line(String allow_line) {
        this.allow_line = allow_line;
    }
}
