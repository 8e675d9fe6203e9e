/*
 * Supplies a JFace structured viewer with the configurations held by a NewRepositoryWizard,
 * ignoring the viewer's input object.
 */
package com.ca.endevor.ui.wizards;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.Wizard;

public class InventorySelectionContentProvider implements IStructuredContentProvider {

    private NewRepositoryWizard wizard;

    public InventorySelectionContentProvider(Wizard wizard) {
        // Any other wizard type throws ClassCastException here.
        this.wizard = (NewRepositoryWizard) wizard;
    }

    @Override
    public final Object[] getElements(Object inputElement) {
        // Asks the wizard on every call, so a viewer refresh picks up changed configurations.
        return wizard.getConfigurations();
    }

    @Override
    public void dispose() {
        // no dispose
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // no change supported
    }
}
