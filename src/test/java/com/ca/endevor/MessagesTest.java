/*
 * Fails when any public static String field of the five message classes holds a text starting "NLS
 * missing message", naming each such field by class and field name.
 */
package com.ca.endevor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void everyTextOfTheMessagesClassesIsInItsBundle() throws Exception {
		List<String> missing = new ArrayList<>();
		for (Class<?> messages : new Class<?>[] { com.ca.endevor.model.Messages.class,
				com.ca.endevor.model.ui.Messages.class, com.ca.endevor.jobs.Messages.class,
				com.ca.endevor.element.Messages.class, com.ca.endevor.ui.Messages.class }) {
			for (Field field : messages.getFields()) {
				// Static is tested first, so get(null) is only called on static fields.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
						&& String.valueOf(field.get(null)).startsWith("NLS missing message")) {
					missing.add(messages.getName() + "." + field.getName());
				}
			}
		}
		// Comparing with an empty list makes a failure print every missing name at once.
		assertEquals(new ArrayList<String>(), missing);
	}
}
