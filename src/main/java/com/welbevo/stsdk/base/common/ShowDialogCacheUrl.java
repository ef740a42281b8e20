/*
 * Static class-synchronized clean hook whose body is empty, so calling it has no effect.
 */
package com.welbevo.stsdk.base.common;

/**
 * Cache of URLs already shown in a dialog, emptied when the game exits. Nothing in this SDK
 * records a shown URL, so there is nothing to empty.
 */
public class ShowDialogCacheUrl {

    public static synchronized void clean() {
    }
}
