/*
 * main puts its arguments in a system property, one call per line, and runs the single test
 * through JUnit. It prints each failure's trace and exits with 0 only when the test passed. The
 * test starts an activity and builds one GTMPlugin on it. For each line it finds a public method
 * by name and argument count, converts the arguments, and prints the result or the exception.
 * Every line works on the same plugin, so later calls see the state that earlier ones left.
 */
package com.britevo.gtm;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

// Plays the engine's part, under Robolectric: creates the plug-in for the game object "GameObject",
// then calls GTMPlugin's methods by name, one for each argument "Method:arg1,arg2,...".
@RunWith(RobolectricTestRunner.class)
public class EngineExample
{
	public static void main(String[] p_args)
	{
		// the sandbox loads its own copy of this class, so the arguments go in through a property
		System.setProperty("engine.calls", String.join("\n", p_args));
		org.junit.runner.Result result = JUnitCore.runClasses(EngineExample.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void run() throws IllegalAccessException
	{
		ShadowLog.stream = System.out;
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		GTMPlugin plugin = new GTMPlugin(activity, "GameObject");
		for (String call : System.getProperty("engine.calls").split("\n"))
		{
			String[] parts = call.split(":", 2);
			String name = parts[0];
			// The limit -1 keeps empty arguments, so "GetString:" passes one empty string, while a
			// line with no colon passes none.
			String[] args = parts.length > 1 ? parts[1].split(",", -1) : new String[0];
			// Overloads are told apart only by their count; when two methods share a name and a
			// count, the first in getMethods order is called.
			Method method = Arrays.stream(GTMPlugin.class.getMethods())
				.filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length)
				.findFirst().orElse(null);
			if (method == null)
			{
				System.out.println(call + " -> no such method");
				continue;
			}
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				values[i] = method.getParameterTypes()[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
			try
			{
				System.out.println(name + Arrays.toString(args) + " -> " + method.invoke(plugin, values));
			}
			catch (InvocationTargetException e)
			{
				System.out.println(name + Arrays.toString(args) + " threw " + e.getCause());
			}
		}
	}
}
