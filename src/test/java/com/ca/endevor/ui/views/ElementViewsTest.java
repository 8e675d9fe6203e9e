/*
 * Opens both element views and checks that opening them logs no error status.
 */
package com.ca.endevor.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;

public class ElementViewsTest {

	@Test
	public void bothElementViewsOpenEmptyWithoutError() {
		List<String> errors = new ArrayList<>();
		// Collects the messages of error-severity statuses only; warnings and information pass.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(status.getMessage());
			}
		};
		Platform.addLogListener(listener);
		try {
			assertTrue(show("com.ca.endevor.ElementView") instanceof ElementView);
			assertTrue(show("com.ca.endevor.ElementTreeView") instanceof ElementTreeView);
		} finally {
			// Removed in finally so the listener never outlives the test, even when an assertion
			// fails.
			Platform.removeLogListener(listener);
		}
		// Comparing to an empty list puts any logged messages in the failure message.
		assertEquals(new ArrayList<String>(), errors);
	}

	private static IViewPart show(String id) {
		return UI.get(() -> UIPlugin.getActivePage().showView(id));
	}
}
