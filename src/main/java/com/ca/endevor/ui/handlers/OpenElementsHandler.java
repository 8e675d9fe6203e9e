package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.entities.EndevorModelEntity;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Opens the selected elements for edit: each is retrieved (signed out) into its project, unless
 * its local copy is there already, and opened in the element editor.
 */
public class OpenElementsHandler extends ElementsHandler {

	@Override
	protected IRunnableWithProgress createAction(List<EndevorModelEntity> elements, ExecutionEvent event) {
		return new RetrieveAndOpenElements(elements);
	}
}
