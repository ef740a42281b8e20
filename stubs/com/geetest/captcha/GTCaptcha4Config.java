// Stand-in for the GeeTest v4 captcha SDK's settings (com.geetest.captcha.GTCaptcha4Config), a service that is not rebuilt.
package com.geetest.captcha;

import java.util.HashMap;

/**
 * Settings of a captcha client, made with {@link Builder}.
 */
public class GTCaptcha4Config {

    private final boolean debug;
    private final int timeOut;
    private final boolean canceledOnTouchOutside;
    private final String language;
    private final HashMap<String, Object> params;

    /**
     * The values are only kept for toString, which the client's init logs. None of them changes
     * the stub client, unlike GeeTest, which applies them to its captcha.
     */
    private GTCaptcha4Config(Builder builder) {
        debug = builder.debug;
        timeOut = builder.timeOut;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        language = builder.language;
        params = builder.params;
    }

    @Override
    public String toString() {
        return "GTCaptcha4Config{debug=" + debug + ", timeOut=" + timeOut
                + ", canceledOnTouchOutside=" + canceledOnTouchOutside
                + ", language=" + language + ", params=" + params + "}";
    }

    public static class Builder {

        private boolean debug;
        private int timeOut;
        private boolean canceledOnTouchOutside;
        private String language;
        private HashMap<String, Object> params;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * @param timeOut request time-out in ms
         */
        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Page settings such as displayMode, protocol and bgColor.
         */
        public Builder setParams(HashMap<String, Object> params) {
            this.params = params;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
