// Stand-in for the engine (Unity): the game's activity, an android.app.Activity and nothing more.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
