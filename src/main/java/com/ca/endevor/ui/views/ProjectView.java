package com.ca.endevor.ui.views;

import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.ProjectTreeNode;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the projects, each with the elements of its entry stage and its local files. Selecting a
 * node makes its project the selected one, which the element views then show.
 */
public class ProjectView extends ViewPart {

	private TreeViewer viewer;
	private ProjectTreeViewContentProvider contentProvider;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		contentProvider = new ProjectTreeViewContentProvider();
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new EndevorMapLabelProvider());
		// Projects whose elements came before the view get their nodes here, not from a "map" event.
		for (IProject project : ProjectController.getInstance().getProjectList()) {
			((Project) project).fetchEntryStageNodes();
		}
		viewer.setInput(ProjectController.getInstance().fetchRootNode());
		// A double-click shows the project again, e.g. after a search.
		viewer.addSelectionChangedListener(event -> select(event.getSelection()));
		viewer.addOpenListener(event -> select(event.getSelection()));
		ContextMenus.register(getSite(), viewer);
	}

	/**
	 * A project keeps one "map" listener only, so the provider of a closed view lets go of the
	 * projects for the next one.
	 */
	@Override
	public void dispose() {
		for (IProject project : ProjectController.getInstance().getProjectList()) {
			((Project) project).removePropertyChangeListener("map", contentProvider); //$NON-NLS-1$
		}
		super.dispose();
	}

	private static void select(ISelection selection) {
		Project project = projectOf(((IStructuredSelection) selection).getFirstElement());
		if (project != null) {
			ProjectController.getInstance().setSelectedProject(project);
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * @return the project of a node of the project tree, or null for any other object
	 */
	public static Project projectOf(Object node) {
		for (Object n = node; n instanceof IEndevorTreeNode; n = ((IEndevorTreeNode) n).getParent()) {
			if (n instanceof ProjectTreeNode) {
				return ((ProjectTreeNode) n).getProject();
			}
		}
		return null;
	}

	/**
	 * @return the projects of the selected nodes of the project tree, each once
	 */
	public static Set<Project> selectedProjects(ISelection selection) {
		Set<Project> projects = new LinkedHashSet<Project>();
		if (selection instanceof IStructuredSelection) {
			for (Object node : ((IStructuredSelection) selection).toList()) {
				Project project = projectOf(node);
				if (project != null) {
					projects.add(project);
				}
			}
		}
		return projects;
	}
}
