package com.welbevo.stsdk.opensdk.platform;

import android.app.Application;

/**
 * The SDK's Application base. The channel layer's application proxy (YGamesApplication) extends
 * it; STSDK itself needs nothing at application level, so it adds nothing to Application.
 */
public class STSDKApplication extends Application {
}
