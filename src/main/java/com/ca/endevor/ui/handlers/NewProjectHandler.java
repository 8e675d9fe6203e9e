/*
 * Starts the new-project wizard with the current selection as its starting selection, so a
 * selected node can give the wizard its first values. It then opens the wizard in a dialog over
 * the active shell.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.ui.wizards.NewProjectWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the new-project wizard; a selected node of the repository tree gives its first values.
 */
public class NewProjectHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		NewProjectWizard wizard = new NewProjectWizard();
		// A selection that is not structured, or a null one, is replaced by the empty structured
		// selection, because init takes only a structured one.
		wizard.init(PlatformUI.getWorkbench(), selection instanceof IStructuredSelection
				? (IStructuredSelection) selection : StructuredSelection.EMPTY);
		// The result of the dialog is not looked at.
		new WizardDialog(HandlerUtil.getActiveShell(event), wizard).open();
		return null;
	}
}
