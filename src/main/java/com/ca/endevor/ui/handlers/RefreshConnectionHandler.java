/*
 * Refreshes the connection of each selected repository tree node by its node name, through the
 * repository view's content provider. Other selected objects are skipped.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Reloads the inventory and packages of the selected connections.
 */
public class RefreshConnectionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Nodes are handled in selection order, so several connections refresh in one run.
		for (Object node : HandlerUtil.getCurrentStructuredSelection(event).toList()) {
			if (node instanceof RepositoryTreeNode) {
				RepositoryViewContentProvider.refresh(((RepositoryTreeNode) node).getNodeName());
			}
		}
		return null;
	}
}
