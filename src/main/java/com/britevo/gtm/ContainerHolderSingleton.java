/*
 * Shares one ContainerHolder through a static field, which is null until the first set; each set
 * replaces the holder that every later get returns.
 */
package com.britevo.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

// Holds the container holder that a successful GTMPlugin.Initialize stored, for the getters,
// Refresh and the callback registrations.
public class ContainerHolderSingleton
{
	private static ContainerHolder containerHolder;
	
	public static ContainerHolder getContainerHolder()
	{
		return containerHolder;
	}
	
	public static void setContainerHolder(ContainerHolder p_containerHolder)
	{
		containerHolder = p_containerHolder;
	}
}
