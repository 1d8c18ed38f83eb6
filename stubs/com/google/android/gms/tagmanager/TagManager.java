// Stand-in for Tag Manager (small working replacement): one per process, holding one data layer.
// There is no Tag Manager server here, so a container is read from its default raw resource.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

public class TagManager
{
	private static TagManager instance;
	
	final Context context;
	private final DataLayer dataLayer = new DataLayer();
	private boolean verboseLoggingEnabled;
	
	private TagManager(Context p_context)
	{
		context = p_context;
	}
	
	public static synchronized TagManager getInstance(Context p_context)
	{
		if (instance == null)
			instance = new TagManager(p_context.getApplicationContext());
		return instance;
	}
	
	public DataLayer getDataLayer()
	{
		return dataLayer;
	}
	
	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String p_containerId, int p_defaultContainerResourceId)
	{
		log("Loading container " + p_containerId + " from raw resource " + p_defaultContainerResourceId);
		// Loads at once from the default resource; Tag Manager loads in the background and prefers
		// a saved or fetched container.
		ContainerHolder holder = new ContainerHolder(new Container(this, p_defaultContainerResourceId));
		// a loaded container's tags fire on the data layer's events
		if (holder.getStatus().isSuccess())
			dataLayer.containers.put(p_containerId, holder.getContainer());
		return new PendingResult<>(holder);
	}
	
	public void setVerboseLoggingEnabled(boolean p_enabled)
	{
		verboseLoggingEnabled = p_enabled;
	}
	
	void log(String p_message)
	{
		if (verboseLoggingEnabled)
			Log.v("TagManager", p_message);
	}
}
