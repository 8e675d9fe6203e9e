/*
 * Opens the new-repository wizard in a dialog over the active shell each time the command runs.
 * The handler keeps no state and always returns null.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.ui.wizards.NewRepositoryWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the wizard that defines a new connection.
 */
public class NewConnectionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Unlike getActiveShell, getActiveShellChecked throws an ExecutionException when no shell
		// is active.
		new WizardDialog(HandlerUtil.getActiveShellChecked(event), new NewRepositoryWizard()).open();
		return null;
	}
}
