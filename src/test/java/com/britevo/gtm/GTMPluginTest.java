/*
 * Each test builds a fresh activity and plugin for the game object "GameObject". It then checks
 * return values and what the stubs wrote to the Android log: the "Unity" tag for messages sent to
 * the game object, and the "TagManager" tag for the container's verbose log.
 */
package com.britevo.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

// Each of GTMPlugin's calls as the engine's scripts make it, on the shipped default container,
// whose macro and tag have a number among their parameters.
@RunWith(RobolectricTestRunner.class)
public class GTMPluginTest
{
	GTMPlugin plugin;
	
	@Before
	public void createPlugin()
	{
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		plugin = new GTMPlugin(activity, "GameObject");
	}
	
	// what the engine stand-in logged as reaching the game object
	static List<String> messages()
	{
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}
	
	@Test
	public void initializeLoadsTheDefaultContainerWithVerboseLogging()
	{
		assertTrue(plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false));
		// The stub writes to the TagManager log only while verbose logging is on, so any entry
		// here shows it was on during the load.
		assertFalse(ShadowLog.getLogsForTag("TagManager").isEmpty());
	}
	
	@Test
	public void initializeFailsForAnUnknownDefaultContainer()
	{
		// An unknown resource name is expected to make Initialize return false rather than throw.
		assertFalse(plugin.Initialize("GTM-5RH6XC8", "no_such_container", false));
	}
	
	@Test
	public void gettersReadTheContainerValues()
	{
		plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false);
		assertEquals("Welcome to Splashy Dots", plugin.GetString("welcome_text"));
		assertTrue(plugin.GetBool("ads_enabled"));
		assertEquals(5, plugin.GetLong("max_lives"));
		assertEquals(1.25, plugin.GetDouble("speed_factor"), 0);
	}
	
	@Test
	public void containerIsTheDefaultOneLoadedAtInitialize()
	{
		long before = System.currentTimeMillis();
		plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false);
		assertTrue(plugin.IsDefault());
		assertTrue(plugin.GetLastRefreshTime() >= before);
	}
	
	@Test
	public void refreshReloadsAndKeepsTheCallbacks() throws InterruptedException
	{
		plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false);
		plugin.RegisterMacroCallback("rewardMacro");
		long loaded = plugin.GetLastRefreshTime();
		// Without this pause the reload could land in the same millisecond, and the
		// strictly-greater check below would fail.
		Thread.sleep(10);
		plugin.Refresh();
		assertTrue(plugin.GetLastRefreshTime() > loaded);
		// Refresh reloads into the same Container object, so the callback registered before it
		// still answers for the macro.
		assertEquals("rewardMacro", plugin.GetString("reward"));
	}
	
	@Test
	public void dataLayerGivesBackWhatWasPushedAndNullForTheRest()
	{
		plugin.PushValueToDataLayer("score", "900");
		assertEquals("900", plugin.GetValueFromDataLayer("score"));
		assertNull(plugin.GetValueFromDataLayer("level"));
	}
	
	@Test
	public void macroValueIsReadThroughTheGameObject()
	{
		plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false);
		plugin.RegisterMacroCallback("rewardMacro");
		assertEquals("rewardMacro", plugin.GetString("reward"));
		// The stub's UnitySendMessage logs object.method(message), so this shows exactly one
		// CustomMacroCallback message reached the game object while the value was read.
		assertEquals(List.of("GameObject.CustomMacroCallback(coins;100)"), messages());
	}
	
	@Test
	public void tagFiresOnItsEventOnly()
	{
		plugin.Initialize("GTM-5RH6XC8", "gtm_5rh6xc8", false);
		plugin.RegisterTagCallback("levelTag");
		plugin.PushValueToDataLayer("event", "levelStart");
		// Pushing the key "event" fires tags through the data layer, but levelTag is expected to
		// fire only on levelComplete, so nothing has reached the game object yet.
		assertEquals(List.of(), messages());
		plugin.PushValueToDataLayer("event", "levelComplete");
		assertEquals(List.of("GameObject.CustomTagCallback(3;900)"), messages());
	}
}
