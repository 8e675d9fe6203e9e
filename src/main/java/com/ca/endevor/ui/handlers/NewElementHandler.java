package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.CreateElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.ui.wizards.AddElementWizard;
import com.ca.endevor.ui.wizards.ElementWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Adds a new element to the selected project: the add element wizard asks for its source and
 * options, then the element is added.
 */
public class NewElementHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		Project project = (Project) ProjectController.getInstance().getSelectedProject();
		if (project == null) {
			return null;
		}
		AddElementWizard wizard = new AddElementWizard(project, null, false);
		if (new ElementWizardDialog(HandlerUtil.getActiveShell(event), wizard, false).open() == Window.OK) {
			ElementsHandler.run(event, new CreateElement(project, wizard.getAddOptions(),
					HandlerUtil.getActiveWorkbenchWindow(event).getActivePage()));
		}
		return null;
	}
}
