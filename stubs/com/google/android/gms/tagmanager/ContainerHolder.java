// Stand-in for Tag Manager (small working replacement): holds a container and whether it loaded.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result
{
	private final Container container;
	private Status status;
	
	ContainerHolder(Container p_container)
	{
		container = p_container;
		refresh();
	}
	
	public Container getContainer()
	{
		return container;
	}
	
	@Override
	public Status getStatus()
	{
		return status;
	}
	
	// Reads the resource again into the same container, which keeps its registered callbacks.
	public void refresh()
	{
		// Reloads at once, unlike Tag Manager's refresh, which fetches from the server in the
		// background.
		status = new Status(container.load());
	}
}
