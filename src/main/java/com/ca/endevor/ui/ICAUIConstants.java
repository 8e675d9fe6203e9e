package com.ca.endevor.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Constants shared by the views.
 */
public interface ICAUIConstants {

	/**
	 * Background colours shown in turn on a package row while the package is being processed.
	 */
	Color[] BG_BLUE_BLINKING_COLORS = { new Color(null, 225, 235, 255), new Color(null, 190, 210, 250),
			new Color(null, 150, 185, 245), new Color(null, 190, 210, 250) };
}
