package com.welbevo.stsdk.pay.model;

/**
 * One entry of the init config's "area" list. The SDK keeps the list but reads no field of it, so
 * Gson skips the entry's keys.
 */
public class CountryArea {
}
