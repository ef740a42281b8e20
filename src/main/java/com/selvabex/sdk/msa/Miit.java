/*
 * Holds three id strings behind getters only; no code in this class assigns them, so each getter
 * returns null.
 */
package com.selvabex.sdk.msa;

/**
 * Device advertising ids (OAID, AAID, VAID) from the MSA service. The MSA service is not part of
 * this build, so YFYSDK.getMiit() gives null and these are never filled.
 */
public class Miit {

    private String oaid;
    private String aaid;
    private String vaid;

    public String getOaid() {
        return oaid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getVaid() {
        return vaid;
    }
}
