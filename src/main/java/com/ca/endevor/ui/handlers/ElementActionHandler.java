package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.DeleteElements;
import com.ca.endevor.element.GenerateElements;
import com.ca.endevor.element.GetSummary;
import com.ca.endevor.element.ListComponents;
import com.ca.endevor.element.MoveElements;
import com.ca.endevor.element.PreloadTypeAndPGrp;
import com.ca.endevor.element.SigninElements;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Runs an element action on the elements selected in the element views, chosen by the command
 * id: delete, generate and move (on the server, or as SCL into the project's package), the
 * element and component summaries, the component list and sign-in. The action runs forked under
 * a progress dialog and opens its own dialogs.
 */
public class ElementActionHandler extends AbstractHandler {

	private static final String COMMAND_PREFIX = "com.ca.endevor.commands."; //$NON-NLS-1$
	private static final String TO_PACKAGE = "ToPackage"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final List<EndevorModelEntity> elements = ElementsHandler.getSelectedElements(event);
		if (elements.isEmpty()) {
			return null;
		}
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		String action = event.getCommand().getId().substring(COMMAND_PREFIX.length());
		boolean toPackage = action.endsWith(TO_PACKAGE);
		if (toPackage) {
			action = action.substring(0, action.length() - TO_PACKAGE.length());
			if (!askContextPackage(shell, ((Element) elements.get(0)).getProject())) {
				return null;
			}
		}
		IRunnableWithProgress operation;
		switch (action) {
		case "deleteElements": //$NON-NLS-1$
			operation = new DeleteElements(elements, new ArrayList<IFile>(), toPackage);
			break;
		case "generateElements": //$NON-NLS-1$
			// The processor groups are loaded first, for the options dialog to offer.
			final IRunnableWithProgress preload = new PreloadTypeAndPGrp(elements);
			final IRunnableWithProgress generate = new GenerateElements(elements, toPackage);
			operation = monitor -> {
				preload.run(monitor);
				generate.run(monitor);
			};
			break;
		case "moveElements": //$NON-NLS-1$
			operation = new MoveElements(elements, toPackage);
			break;
		case "elementSummary": //$NON-NLS-1$
			operation = new GetSummary(elements, 0);
			break;
		case "componentSummary": //$NON-NLS-1$
			operation = new GetSummary(elements, 1);
			break;
		case "listComponents": //$NON-NLS-1$
			operation = new ListComponents(elements);
			break;
		default:
			operation = new SigninElements(elements);
		}
		ElementsHandler.run(shell, operation);
		return null;
	}

	/**
	 * Asks for the package whose SCL the action writes to, offering the project's context package,
	 * and makes the answer the project's context package.
	 * 
	 * @return false when the user cancelled
	 */
	private static boolean askContextPackage(Shell shell, Project prj) {
		String current = prj.getContextPackage() == null ? "" : prj.getContextPackage(); //$NON-NLS-1$
		InputDialog dialog = new InputDialog(shell, UIPlugin.bind("ElementActions.PackageTitle"), //$NON-NLS-1$
				UIPlugin.bind("ElementActions.PackageMessage", prj.getName()), current, //$NON-NLS-1$
				text -> text.trim().isEmpty() ? UIPlugin.bind("ElementActions.PackageMissing") : null); //$NON-NLS-1$
		if (dialog.open() != Window.OK) {
			return false;
		}
		prj.setContextPackage(dialog.getValue().trim().toUpperCase());
		return true;
	}
}
