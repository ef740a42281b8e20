/*
 * Initialization settings whose snake_case fields group age limits, login switches, country areas,
 * URLs, floating-ball settings, pay switches and a gray-server flag. Only is_gray has a setter;
 * every other field is read-only here, and any object field stays null until assigned.
 */
package com.welbevo.stsdk.opensdk.modle;

import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;

import java.util.List;

public class InitInfo {
    private List<AgeLimit> age_limit;
    private LoginConfig login;
    private List<CountryArea> area;
    private ConfigUrl url;

    private FloatConfig ball;
    // 是否是灰度服
    private int is_gray;

    private PayConfig pay_config;

    public LoginConfig getLogin() {
        return login;
    }

    public List<CountryArea> getCountryArea() {
        return area;
    }

    public ConfigUrl getConfigUrl() {
        return url;
    }

    public FloatConfig getBall() {
        return ball;
    }

    /**
     * Raw int that is 0 when never assigned; callers decide which values mean the gray server.
     */
    public int getIs_gray() {
        return is_gray;
    }

    public void setIs_gray(int is_gray) {
        this.is_gray = is_gray;
    }

    public PayConfig getPay_config() {
        return pay_config;
    }

    public List<AgeLimit> getAge_limit() {
        return age_limit;
    }
}
