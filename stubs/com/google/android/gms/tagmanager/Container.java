// Stand-in for Tag Manager (small working replacement): a container read from a raw JSON resource,
// {"values": {key: value, ...}, "tags": [{"name", "event", "parameters"}, ...]}. A value that is
// {"macro", "parameters"} is a function-call macro, read through the callback registered for it.
package com.google.android.gms.tagmanager;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Container
{
	public interface FunctionCallMacroCallback
	{
		Object getValue(String name, Map<String, Object> parameters);
	}
	
	public interface FunctionCallTagCallback
	{
		void execute(String tagName, Map<String, Object> parameters);
	}
	
	private final TagManager tagManager;
	private final int resourceId;
	private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
	private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();
	private JSONObject values = new JSONObject();
	private JSONArray tags = new JSONArray();
	private long lastRefreshTime;
	
	Container(TagManager p_tagManager, int p_resourceId)
	{
		tagManager = p_tagManager;
		resourceId = p_resourceId;
	}
	
	// Reads the container from its raw resource; false when it can't be read.
	boolean load()
	{
		try (InputStream stream = tagManager.context.getResources().openRawResource(resourceId))
		{
			JSONObject container = new JSONObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
			values = container.getJSONObject("values");
			tags = container.getJSONArray("tags");
			lastRefreshTime = System.currentTimeMillis();
			tagManager.log("Loaded the container: " + values.length() + " values, " + tags.length() + " tags");
			return true;
		}
		catch (IOException | JSONException | Resources.NotFoundException e)
		{
			tagManager.log("Could not load the container: " + e);
			return false;
		}
	}
	
	public boolean getBoolean(String p_key)
	{
		return Boolean.parseBoolean(String.valueOf(getValue(p_key)));
	}
	
	public double getDouble(String p_key)
	{
		return getNumber(p_key).doubleValue();
	}
	
	public long getLastRefreshTime()
	{
		return lastRefreshTime;
	}
	
	public long getLong(String p_key)
	{
		return getNumber(p_key).longValue();
	}
	
	public String getString(String p_key)
	{
		Object value = getValue(p_key);
		return value == null ? "" : value.toString();
	}
	
	// Nothing is fetched from a server here, so every container is the default one.
	public boolean isDefault()
	{
		return true;
	}
	
	public void registerFunctionCallMacroCallback(String p_name, FunctionCallMacroCallback p_callback)
	{
		macroCallbacks.put(p_name, p_callback);
	}
	
	public void registerFunctionCallTagCallback(String p_name, FunctionCallTagCallback p_callback)
	{
		tagCallbacks.put(p_name, p_callback);
	}
	
	// Executes each tag whose event is this one and whose callback is registered.
	void fireTags(String p_event)
	{
		for (int i = 0; i < tags.length(); i++)
		{
			JSONObject tag = tags.optJSONObject(i);
			String name = tag.optString("name");
			FunctionCallTagCallback callback = tagCallbacks.get(name);
			if (callback != null && p_event.equals(tag.optString("event")))
			{
				tagManager.log("Firing tag " + name + " on event " + p_event);
				callback.execute(name, getParameters(tag));
			}
		}
	}
	
	private Number getNumber(String p_key)
	{
		Object value = getValue(p_key);
		if (value instanceof Number)
			return (Number) value;
		try
		{
			return Double.valueOf(String.valueOf(value));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	// The parameters of a macro or tag, in the container's order.
	private static Map<String, Object> getParameters(JSONObject p_call)
	{
		Map<String, Object> parameters = new LinkedHashMap<>();
		JSONObject json = p_call.optJSONObject("parameters");
		if (json != null)
			for (Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				parameters.put(key, json.opt(key));
			}
		return parameters;
	}
	
	// The key's value; for a function-call macro, what its registered callback gives (null when none is).
	private Object getValue(String p_key)
	{
		Object value = values.opt(p_key);
		if (value instanceof JSONObject)
		{
			JSONObject macro = (JSONObject) value;
			String name = macro.optString("macro");
			FunctionCallMacroCallback callback = macroCallbacks.get(name);
			value = callback == null ? null : callback.getValue(name, getParameters(macro));
		}
		return value;
	}
}
