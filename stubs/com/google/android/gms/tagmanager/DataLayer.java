// Stand-in for Tag Manager (small working replacement): the data layer, a map of pushed values.
// Pushing an "event" fires the matching tags of the loaded containers.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataLayer
{
	private final Map<String, Object> model = new HashMap<>();
	// the loaded containers by container id
	final Map<String, Container> containers = new HashMap<>();
	
	public static Map<String, Object> mapOf(Object... p_keysAndValues)
	{
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < p_keysAndValues.length; i += 2)
			map.put((String) p_keysAndValues[i], p_keysAndValues[i + 1]);
		return map;
	}
	
	public Object get(String p_key)
	{
		// An exact key lookup; Tag Manager's DataLayer.get also follows dotted keys such as "a.b"
		// into nested maps.
		return model.get(p_key);
	}
	
	public void push(String p_key, Object p_value)
	{
		push(mapOf(p_key, p_value));
	}
	
	public void pushEvent(String p_event, Map<String, Object> p_update)
	{
		Map<String, Object> update = new LinkedHashMap<>(p_update);
		update.put("event", p_event);
		push(update);
	}
	
	private void push(Map<String, Object> p_update)
	{
		model.putAll(p_update);
		Object event = p_update.get("event");
		if (event != null)
			for (Container container : containers.values())
				container.fireTags(event.toString());
	}
}
