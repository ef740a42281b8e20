/*
 * Plain holder with public fields and no defaults or checks, so a field the activity never assigns
 * stays null.
 */
package com.telravel.wings.sdkyfy;

/**
 * The game's settings for YfyChannel, filled in by the game activity.
 */
public class YfyChannelConfig {
    public String Name;
    public String GameCode;
    public String AppKey;
    public String ClientSecret;
    public String DefaultCountry;
    public String DefaultCurrency;
    public String DefaultLanguage;
}
