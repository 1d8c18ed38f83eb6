// Stand-in for Play services (small working replacement): a result handed back by a call. This
// replacement loads at once, so the result is already there when await is called.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result>
{
	private final R result;
	
	public PendingResult(R p_result)
	{
		result = p_result;
	}
	
	/**
	 * Ignores the timeout; Play services' await blocks until the result is ready.
	 */
	public R await(long p_time, TimeUnit p_unit)
	{
		return result;
	}
}
