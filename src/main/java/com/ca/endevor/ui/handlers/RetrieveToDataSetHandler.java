package com.ca.endevor.ui.handlers;

import com.ca.endevor.element.RetrieveElementsToMF;
import com.ca.endevor.model.entities.EndevorModelEntity;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Retrieves the selected elements into a data set or a USS path that the retrieve options dialog
 * asks for.
 */
public class RetrieveToDataSetHandler extends ElementsHandler {

	@Override
	protected IRunnableWithProgress createAction(List<EndevorModelEntity> elements, ExecutionEvent event) {
		return new RetrieveElementsToMF(elements);
	}
}
