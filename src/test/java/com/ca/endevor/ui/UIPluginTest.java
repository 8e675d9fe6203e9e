/*
 * Checks that the plugin bundle is active and that UIPlugin.bind resolves a bundle key to its
 * message with the argument filled in.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class UIPluginTest {

	@Test
	public void thePluginIsActiveAndBindsTheTextsOfItsBundle() {
		assertEquals(Bundle.ACTIVE, Platform.getBundle(UIPlugin.PLUGIN_ID).getState());
		assertNotNull(UIPlugin.getDefault());
		assertEquals("Delete package P1?", UIPlugin.bind("PackageViewController.PackageDeleteConfirm", "P1"));
	}

	@Test
	public void aTextThatIsNoKeyIsItsOwnPattern() {
		// A text that is no key is used as the format pattern itself.
		assertEquals("Request for ELEM1 got no response", UIPlugin.bind("Request for {0} got no response", "ELEM1"));
		// A lone brace is left as written.
		assertEquals("it's {odd", UIPlugin.bind("it's {odd"));
	}
}
