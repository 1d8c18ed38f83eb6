// Stand-in for Play services (small working replacement): whether a call succeeded.
package com.google.android.gms.common.api;

public class Status
{
	private final boolean success;
	
	/**
	 * Takes a flag, where Play services' Status takes a status code.
	 */
	public Status(boolean p_success)
	{
		success = p_success;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
}
