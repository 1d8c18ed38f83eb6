// Stand-in for the engine (Unity): a message sent to a game object is written to the Android log,
// tag "Unity", so that a run and a test can see what reached the game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String p_gameObject, String p_methodName, String p_message)
	{
		Log.i("Unity", p_gameObject + "." + p_methodName + "(" + p_message + ")");
	}
}
