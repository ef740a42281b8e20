package com.welbevo.stsdk.base.common;

import java.util.HashSet;
import java.util.Set;

/**
 * URLs already shown in a dialog during this run; the cache is emptied when the game exits.
 */
public class ShowDialogCacheUrl {
    private static final Set<String> sShownUrls = new HashSet<>();

    public static synchronized void clean() {
        sShownUrls.clear();
    }
}
