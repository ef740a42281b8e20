// Stand-in for Unity's UnityPlayerActivity (the Unity engine is a host program, not rebuilt here).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game activity Unity hosts. Here it only records itself as {@link UnityPlayer#currentActivity}.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No UnityPlayer view is made, unlike Unity's.
        UnityPlayer.currentActivity = this;
    }
}
