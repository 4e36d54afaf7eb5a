package com.daldabex.ui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.daldabex.TestApp;
import com.daldabex.ui.main.MainForm;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Window sizes and positions, kept per user between starts (WindowBoundsSaver). */
public class WindowBoundsTest
{
	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	private static Rectangle startWith(String user, Rectangle bounds) throws Exception
	{
		MainForm form = TestApp.start(user, null, false);
		Rectangle found = TestApp.onEdt(form::getBounds);
		if(bounds != null) TestApp.onEdt(() -> {
			form.setBounds(bounds);
			return null;
		});
		TestApp.stop(false);
		return found;
	}

	@Test
	void eachUserGetsBackHisMainWindowBounds() throws Exception
	{
		// Other values each run, so bounds kept by an earlier run can't pass for these.
		int d = (int)(System.currentTimeMillis() % 50);
		Rectangle first = new Rectangle(40 + d, 30, 700, 500 + d), second = new Rectangle(90, 70 + d, 620 + d, 430);
		startWith("bounds1", first);
		// In the user's own preferences, which a user without administrator rights may write.
		TestApp.waitUntil(() -> Arrays.stream(Preferences.userNodeForPackage(MainForm.class).keys()).anyMatch(k -> k.startsWith("bounds1^")));
		assertNotEquals(first, startWith("bounds2", second));
		assertEquals(first, startWith("bounds1", null));
		assertEquals(second, startWith("bounds2", null));
	}
}
