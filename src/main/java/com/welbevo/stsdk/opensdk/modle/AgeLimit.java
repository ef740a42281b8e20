/*
 * Plain holder pairing an age with a limit, both kept as strings.
 */
package com.welbevo.stsdk.opensdk.modle;

public class AgeLimit {
    public String limit;
    public String age;
}
