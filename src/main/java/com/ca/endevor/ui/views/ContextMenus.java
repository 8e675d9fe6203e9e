package com.ca.endevor.ui.views;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * The context menu of a view, registered under the view's id so that commands can be added to
 * it through "popup:" followed by the view id, and the viewer as the site's selection provider.
 */
final class ContextMenus {

	private ContextMenus() {
	}

	static void register(IWorkbenchPartSite site, StructuredViewer viewer) {
		MenuManager menuManager = new MenuManager();
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		site.registerContextMenu(menuManager, viewer);
		site.setSelectionProvider(viewer);
	}
}
