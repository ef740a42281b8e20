/*
 * Holds the single XAuthListener that X login results are delivered to. getInstance creates the
 * instance lazily on first call, and a listener set here receives every later result until it is
 * replaced.
 */
package com.welbevo.stsdk.thirdlogin.x.impl;

import com.welbevo.stsdk.thirdlogin.x.listener.XAuthListener;

public class XAuthImpRegister {

    private XAuthListener xAuthListener;

    private static XAuthImpRegister instance;


    public static XAuthImpRegister getInstance(){

        if (instance == null) {
            instance = new XAuthImpRegister();
        }
        return instance;
    }


    private XAuthImpRegister(){
    }


    public XAuthListener getxAuthListener() {
        return xAuthListener;
    }

    public void setXAuthListener(XAuthListener xAuthListener) {
        this.xAuthListener = xAuthListener;
    }
}
