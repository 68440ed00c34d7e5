// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: shows a plain dark view in place of the game.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stands for the game's screen.
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        setContentView(gameView);
    }
}
