package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.ui.ElementTreeNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The base of the element commands of the element views: the selected elements (rows of the
 * element table, element nodes of the element tree) and the run of an element action.
 */
public abstract class ElementsHandler extends AbstractHandler {

	/**
	 * Runs the action of the command on the selected elements; does nothing without any.
	 */
	@Override
	public Object execute(ExecutionEvent event) {
		List<EndevorModelEntity> elements = getSelectedElements(event);
		if (!elements.isEmpty()) {
			run(event, createAction(elements, event));
		}
		return null;
	}

	/**
	 * @return the action of the command on the elements (constructed on the UI thread)
	 */
	protected abstract IRunnableWithProgress createAction(List<EndevorModelEntity> elements, ExecutionEvent event);

	/**
	 * @return the elements of the current selection, in its order; empty when none is selected
	 */
	protected static List<EndevorModelEntity> getSelectedElements(ExecutionEvent event) {
		List<EndevorModelEntity> elements = new ArrayList<EndevorModelEntity>();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) selection).toList()) {
				if (o instanceof ElementTreeNode) {
					o = ((ElementTreeNode) o).getElement();
				}
				if (o instanceof Element) {
					elements.add((Element) o);
				}
			}
		}
		return elements;
	}

	/**
	 * Runs the action in a progress dialog, forked, since the actions wait for their jobs and ask
	 * their questions on the UI thread.
	 */
	protected static void run(ExecutionEvent event, IRunnableWithProgress action) {
		run(HandlerUtil.getActiveShell(event), action);
	}

	/**
	 * Runs the action forked, cancelable, under a progress dialog of the shell; a failure is
	 * logged.
	 */
	public static void run(Shell shell, IRunnableWithProgress action) {
		try {
			new ProgressMonitorDialog(shell).run(true, true, action);
		} catch (InvocationTargetException e) {
			UIPlugin.logError(e.getCause());
		} catch (InterruptedException e) {
			// canceled by the user
		}
	}
}
