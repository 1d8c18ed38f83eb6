/*
 * Bridges a Unity game to Google Tag Manager. The constructor binds the activity and the Unity
 * object name. Initialize loads a container and stores its holder in ContainerHolderSingleton, and
 * the Get, IsDefault, Refresh and Register methods all read that stored holder, so they rely on
 * Initialize having returned true first. The data-layer methods use the plugin's own DataLayer and
 * need no container. Callbacks registered from Unity report back by sending a ';'-joined string of
 * parameter values to the Unity object, under the method name "CustomMacroCallback" or
 * "CustomTagCallback".
 */
package com.britevo.gtm;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class GTMPlugin
{
	UnityPlayerActivity activity;
	/**
	 * Name of the Unity GameObject that receives every callback message.
	 */
	String objectName;
	TagManager tagManager;
	DataLayer dataLayer;
	
	public GTMPlugin(UnityPlayerActivity p_activity, String p_objectName)
	{
		activity = p_activity;
		objectName = p_objectName;
		tagManager = TagManager.getInstance(activity);
		tagManager.setVerboseLoggingEnabled(true);
		dataLayer = TagManager.getInstance(activity).getDataLayer();
	}
	
	public boolean GetBool(String p_key)
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().getBoolean(p_key);
	}
	
	public double GetDouble(String p_key)
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().getDouble(p_key);
	}
	
	public long GetLastRefreshTime()
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().getLastRefreshTime();
	}
	
	public long GetLong(String p_key)
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().getLong(p_key);
	}
	
	public String GetString(String p_key)
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().getString(p_key);
	}
	
	public String GetValueFromDataLayer(String p_key)
	{
		// null for a key that was never pushed
		return Objects.toString(dataLayer.get(p_key), null);
	}
	
	public boolean Initialize(final String p_containerId, final String p_defaultContainerName, final boolean p_edit)
	{
		boolean ret = false;
		
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "test"));

		// Looks up the bundled default container under res/raw by name; getIdentifier yields 0
		// when no such resource exists.
		int resID = activity.getResources().getIdentifier(p_defaultContainerName, "raw", activity.getPackageName());
		
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(p_containerId, resID);
		
		// Blocks the calling thread for at most two seconds. If the load has not succeeded by
		// then, no holder is stored, any earlier stored holder stays in place, and false is
		// returned.
		ContainerHolder containerHolder = pending.await(2, TimeUnit.SECONDS);
		
		if (containerHolder.getStatus().isSuccess())
		{
			ContainerHolderSingleton.setContainerHolder(containerHolder);
			// Asks for a newer container version once the loaded one is stored.
			containerHolder.refresh();
			ret = true;
		}
		
		return ret;
	}

	public boolean IsDefault()
	{
		return ContainerHolderSingleton.getContainerHolder().getContainer().isDefault();
	}
	
	public void PushValueToDataLayer(final String p_key, final String p_value)
	{
		dataLayer.push(p_key, p_value);
	}
	
	public void Refresh()
	{
		ContainerHolderSingleton.getContainerHolder().refresh();
	}
	
	/**
	 * Each call registers a new callback instance for the named macro. Its output reaches Unity
	 * through UnitySendMessage, not the caller.
	 */
	public void RegisterMacroCallback(final String p_macro)
	{
		ContainerHolderSingleton.getContainerHolder().getContainer().registerFunctionCallMacroCallback(p_macro, new CustomMacroCallback());
	}
	
	public void RegisterTagCallback(final String p_tag)
	{
		ContainerHolderSingleton.getContainerHolder().getContainer().registerFunctionCallTagCallback(p_tag, new CustomTagCallback());
	}
	
	private class CustomMacroCallback implements Container.FunctionCallMacroCallback
	{
		@Override
		public Object getValue(String name, Map<String, Object> parameters)
		{
			String mapString = "";
			// Keys are dropped and each value is written as a string, numbers and booleans too.
			// Values are joined with ';' in the map's key order, e.g. {a=x, b=y} gives "x;y". A
			// value containing ';' can't be told apart on the receiving side.
			for (String key : parameters.keySet())
				mapString += String.valueOf(parameters.get(key)) + ";";
			
			// drop the trailing separator, if any
			String delimitedParams = mapString.isEmpty() ? "" : mapString.substring(0, mapString.length() - 1);
			
			UnityPlayer.UnitySendMessage(objectName, "CustomMacroCallback", delimitedParams);
			
			// The value handed back to Tag Manager for the macro is the macro's own name, whatever
			// the parameters are.
			return name;
		}
	}
	
	/**
	 * Joins values the same way as the macro callback, but returns nothing to Tag Manager; Unity
	 * only receives the joined string.
	 */
	private class CustomTagCallback implements Container.FunctionCallTagCallback
	{
		@Override
		public void execute(String tagName, Map<String, Object> parameters)
		{
			String mapString = "";
			for (String key : parameters.keySet())
				mapString += String.valueOf(parameters.get(key)) + ";";
			
			// drop the trailing separator, if any
			String delimitedParams = mapString.isEmpty() ? "" : mapString.substring(0, mapString.length() - 1);
			
			UnityPlayer.UnitySendMessage(objectName, "CustomTagCallback", delimitedParams);
		}
	}
}
