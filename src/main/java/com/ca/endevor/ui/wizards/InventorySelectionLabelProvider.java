package com.ca.endevor.ui.wizards;

import com.ca.endevor.service.beans.ConfigurationJsonBean;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows a configuration of the service by its name.
 */
public class InventorySelectionLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((ConfigurationJsonBean) element).getName();
	}
}
