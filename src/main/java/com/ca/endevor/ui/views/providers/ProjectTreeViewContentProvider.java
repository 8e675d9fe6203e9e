/*
 * Feeds a JFace tree viewer from IEndevorTreeNode objects and refreshes that viewer when projects,
 * jobs or project maps report property changes. The constructor listens to ProjectController,
 * EndevorPluginJobManager and every project that already exists. Projects added later are
 * registered through "Project" events. inputChanged stores the viewer, and propertyChange relies
 * on it having been stored. The static refresh methods schedule a background ProjectRetrieveJob
 * for one project unless jobs of its family are already found.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ProjectRetrieveJob;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.RootTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * content provider class for Project Tree View
 *
 */
public class ProjectTreeViewContentProvider implements ITreeContentProvider, PropertyChangeListener {

	private static final Logger LOGGER = Logger.getLogger(ProjectTreeViewContentProvider.class);

	/**
	 * Set in inputChanged. Every refresh and processing indication in propertyChange goes through
	 * it.
	 */
	private TreeViewer viewer = null;

	public ProjectTreeViewContentProvider() {
		ProjectController.getInstance().addPropertyChangeListener(this);
		EndevorPluginJobManager.getInstance().addPropertyChangeListener(this);
		// Only the projects present now are covered here. Projects that arrive later get the "map"
		// listener in the "Project" branch of propertyChange.
		Iterator<IProject> iter = ProjectController.getInstance().getIterator();
		while(iter.hasNext()){
			Project p=(Project)iter.next();
			p.addPropertyChangeListener("map", this);
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildren(parentElement) - start");
		}
		// Delegates to the node's own child list. Non-node parents return null.
		if (parentElement instanceof IEndevorTreeNode) {
			return ((IEndevorTreeNode) parentElement).getChildren().toArray();
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getChildren(parentElement) - end");
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IEndevorTreeNode) { return ((IEndevorTreeNode) element).getParent(); }
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("hasChildren(Element) - start");
		}
		// Uses the node's own hasChildren, so children are not built just to decide whether to
		// show an expander.
		if (element instanceof IEndevorTreeNode) {
			IEndevorTreeNode ele = (IEndevorTreeNode) element;
			boolean children = ele.hasChildren();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getChildren(parentElement) - end " + ele.getNodeName().toString() + " " + children);
			}
			return children;
		} else {
			return false;
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be an IEndevorTreeNode (in practice the root). Its children become the
		// top-level items, and any other input type fails the cast.
		return ((IEndevorTreeNode) inputElement).getChildren().toArray();
	}

	@Override
	public void dispose() {
		// Detaches from the two singletons registered in the constructor.
		ProjectController.getInstance().removePropertyChangeListener(this);
		EndevorPluginJobManager.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void inputChanged(Viewer parViewer, Object oldInput, Object newInput) {
		// Inputs are cast to RootTreeNode. A null input is allowed and only gives an empty name in
		// the debug log.
		RootTreeNode oi = (RootTreeNode) oldInput;
		RootTreeNode ni = (RootTreeNode) newInput;

		String ois = "";
		String nis = "";
		if (oi != null && oi.getNodeName() != null) {
			ois = oi.getNodeName().toString();
		}
		if (ni != null && ni.getNodeName() != null) {
			nis = ni.getNodeName().toString();
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("inputChanged() - start " + ois + "to " + nis);
		}
		// The viewer must be a TreeViewer. Later events refresh whichever viewer was stored last.
		viewer = (TreeViewer) parViewer;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("inputChanged() - end ");
		}
	}

	/**
	 * Synchronized, so overlapping events from different threads are handled one after another.
	 */
	@Override
	public synchronized void propertyChange(PropertyChangeEvent event) {
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("propertyChange(Event) - start " + event.toString());
		}
		// For "map", the new value is the project whose map changed. Its entry stage nodes are
		// rebuilt before the refresh so the viewer sees them.
		if(event.getPropertyName().equals("map")){
			
			Project prj = (Project)event.getNewValue();
			if(prj != null) 
				prj.fetchEntryStageNodes();
			viewer.refresh();
			
		}else if(event.getPropertyName().equals("Project")){
			// For "Project", an old value is a removed project: it stops being listened to and
			// leaves the root node. A new value is an added project and gets the "map" listener.
			// Either value may be null, and the refresh runs regardless.
			if(event.getOldValue() != null){
				Project prj = (Project)event.getOldValue();
				prj.removePropertyChangeListener("map", this);	
				ProjectController.getInstance().fetchRootNode().removeChild(prj);			
			}
			if(event.getNewValue() != null){
			  Project prj = (Project)event.getNewValue();
			  prj.addPropertyChangeListener("map", this);
			}
			viewer.refresh();
		}
		else if(event.getPropertyName().equals("processing")){
			// For "processing", the node is handed to the controller to show progress in the
			// viewer. No refresh happens here.
			IProcessIndicationElement node = (IProcessIndicationElement)event.getNewValue();
			ProjectController.getInstance().startIndicationOnElement(viewer,  node);
		}
		else if(event.getPropertyName().equals("path")){
			viewer.refresh();
		}
		// This check stands outside the else-if chain. Its names differ from those above, so each
		// event still causes at most one refresh.
		if(event.getPropertyName().equals("projectName") || event.getPropertyName().equals("refresh")){
			viewer.refresh();
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("propertyChange(Event) - end");
		}
	}

	public static void refresh(String projectName, boolean forceProcAndTypeRetrieve) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("refresh(project =" + projectName.toString() + ") - start");
		}
		// Resolves the name through ProjectController and delegates to the IProject overload.
		IProject prj = ProjectController.getInstance().getProject(projectName);
		refresh(prj,forceProcAndTypeRetrieve);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("refresh(project =" + projectName.toString() + ") - end");
		}
	}
	
	public static void refresh(IProject prj, boolean forceProcAndTypeRetrieve) {
		Project project = (Project)prj;	
		// The job family is the fixed prefix plus the project name. For example, project "APP1"
		// gives "ProjectMapRetrieveJobAPP1".
		Job[] runningJobs = Job.getJobManager().find("ProjectMapRetrieveJob" + prj.getName());
		if (runningJobs.length == 0) {
	    	    // schedule a retrieve only when none is already queued for this project
	    	    Job retrieveJob = new ProjectRetrieveJob(project,forceProcAndTypeRetrieve);
	    	    // A non-user job runs in the background without a progress dialog.
	    	    retrieveJob.setUser(false);
	    	    EndevorPluginJobManager.getInstance().schedule(retrieveJob);
	    }
	}
}
