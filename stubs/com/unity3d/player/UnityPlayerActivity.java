// Stand-in for the Unity engine's UnityPlayerActivity: the game's activity, which it makes UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's, this stub creates and shows no player view.
        UnityPlayer.currentActivity = this;
    }
}
