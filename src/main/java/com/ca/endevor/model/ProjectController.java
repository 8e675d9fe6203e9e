package com.ca.endevor.model;

import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.ProjectTreeNode;
import com.ca.endevor.model.ui.RootTreeNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton that owns the project list and the project tree root, and reports project and
 * selection changes to listeners through the inherited pcs.
 */
public class ProjectController extends AbstractProcessingSupport implements PropertyChangeListener {
	/**
	 * Root node of hierarchy.
	 */
	private RootTreeNode root = null;

	/**
	 * List of all projects
	 */
	private List<IProject> projectList = null;
	/**
	 * Currently selected project
	 */
	private Project selectedProject;
	
	/**
	 * flag indicating if "search project" exists (when search element is in progress)
	 */
	private boolean searchProjectDisplayed = false;

	/**
	 * Singleton instance of the controller
	 */
	private static ProjectController instance = null;

	/**
	 * Created lazily on first call with no synchronization, so the first call should come from a
	 * single thread.
	 */
	public static ProjectController getInstance() {
		if (instance == null) {
			instance = new ProjectController();
		}
		return instance;
	}

	private ProjectController() {

		root = new RootTreeNode();
		projectList = new ArrayList<IProject>();
	}

	@Override
	protected void loadResourceArrays() {
		String refreshPath = "icons/refresh.gif";
		try {
			URL refreshURL = new URL(UIPlugin.getDefault().getBundle().getEntry("/"), refreshPath);
			ImageLoader loader = new ImageLoader();
			ImageData[] imageDataArray;
			try (InputStream refreshStream = refreshURL.openStream()) {
				imageDataArray = loader.load(refreshStream);
			}
			numberOfResources = imageDataArray.length ;
			delayArray = new int[numberOfResources];
			resourcesArray = new Image[imageDataArray.length];
			int tempIndex = 0;
			Display display = Display.getDefault();
			for (ImageData imageData : imageDataArray) {
				resourcesArray[tempIndex] = new Image(display, imageData);
				// GIF frame delays are in hundredths of a second; times 10 gives milliseconds,
				// e.g. delayTime 5 becomes 50 ms.
				delayArray[tempIndex] = imageData.delayTime * 10;
				tempIndex++;
			}
		} catch (Exception e) {
			// Any failure is only logged, so the frame arrays may be unset or only partly filled.
			UIPlugin.logError(e);
		}
	}
	

	public IProject getFirstProject() {
		if (projectList.size() > 0)
			return projectList.get(0);
		else
			return null;
	}

	/**
	 * Get a project by its text as seen in GUI (name)
	 * 
	 * @param name
	 * @return
	 */
	public IProject getProject(String name) {
		IProject c;
		for (int i = 0; i < projectList.size(); i++) {
			c = projectList.get(i);
			if (name.equals(c.getName()))
				return c;
		}
		UIPlugin.logError("Unable to locate Project " + name);
		// An unknown name returns a new empty Project that is not in the list, never null.
		return new Project();
	}
	

	/**
	 * Updates which Project is currently selected and notifies the search project views
	 *  
	 * @param parProject   
	 * @return
	 */
	public IProject setSelectedProject(final IProject parProject){
		// A null argument is accepted; any other value must be a Project or the cast throws. This
		// also leaves search mode.
		selectedProject = (Project) parProject;
		searchProjectDisplayed = false;
		refreshSearchProjectViews(parProject);
		return parProject;
	}
	
	public IProject getSelectedProject () {
		if(selectedProject == null) {
			// Falls back to the first project. Selection stays null while the list is empty, so
			// each call tries again.
			setSelectedProject(getInstance().getFirstProject());
		}
		return selectedProject;
	}
	

	public void addProject(final IProject prj) {
		IProject tmp = null;
		for (int i = 0; i < projectList.size(); i++) {
			tmp = projectList.get(i);
			// Names are compared case-sensitively. A match is replaced in place with no tree node,
			// selection change or event.
			if (prj.getName().equals(tmp.getName())) {
				projectList.set(i, prj);
				return;
			}
		}
		
		// Add the project node
		ProjectTreeNode pNode = prj.getProjectNode();
		root.setChild(pNode);
		pNode.setParent(root);

		projectList.add(prj);
		// Set the newly added project as selected
		setSelectedProject(prj);
		// Listeners are told later on the UI thread, after the list and selection have changed.
		Display.getDefault().asyncExec(new Runnable() {
            public void run() {
	            pcs.firePropertyChange("Project", null, prj);
            }
        });
	}
	
	public boolean createProject(String projectName, Connection repository, String projectCCID,
			String projectDescription, LocationDescriptor projectLocation, String projectElementPattern,
			String projectTypePattern  ,  boolean projLocationfilter) {
		Project prj = new Project();
		prj.setDescription(projectDescription);
		String projName = projectName;
		// Only one trailing dot is stripped, e.g. "abc.." becomes "abc.".
		if (projName.endsWith(".")){
			projName = projName.substring(0, projName.length()-1);
		}
		prj.setCCID(projectCCID);
		
		prj.setName(projName);
		prj.setConnection(repository.getConnectionName());
		prj.setLocationDescriptor( projectLocation);
		
	   // put entry stage as default stage. 
		Stage entryStage = projectLocation.getEnvironment().findEntryStage();
		prj.setEntryStage(entryStage.getSequenceNumberAsString());
		
		prj.setProjctLocnFilter(new Boolean(projLocationfilter).toString());
		if(projectElementPattern.isEmpty()){
			prj.setElement("*");
		}else{
			prj.setElement(projectElementPattern);
		}
		if(projectTypePattern.isEmpty()){
			prj.setType("*");
		}else{
			prj.setType(projectTypePattern);
		}
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IWorkspaceRoot wroot = workspace.getRoot();
		org.eclipse.core.resources.IProject newProjectHandle = wroot.getProject(prj.getName());
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(prj.getName());
		description.setComment(prj.getDescription());
		try {
			// The model is updated only after the workspace project is both created and opened. On
			// failure the model is unchanged and false is returned.
			newProjectHandle.create(description, null);
			newProjectHandle.open(null);
			getInstance().addProject(prj);
			ProjectTreeViewContentProvider.refresh(prj, true);
			return true;
		} catch (CoreException e) {
			UIPlugin.logError("error creating project", e);
			return false;
			
		}

		
	}

	/**
	 * This method retrieves an array of the names of the projects, optionally only the active ones
	 * 
	 * @return
	 */
	public String[] getProjectList(boolean onlyActive) {
		String[] nullStr = new String[0];
		if (projectList.size() == 0) {
			return nullStr;
		}
		LinkedList<String> list = new LinkedList<String>();
		Project c;
		for (int i = 0; i < projectList.size(); i++) {
			c = (Project) projectList.get(i);
			if (!onlyActive)
				list.add(c.getName());
			else {
				if ( c.isActive())
					list.add(c.getName());
			}
		}
		// Names keep the order of the project list.
		return list.toArray(new String[list.size()]);
	}

	public List<IProject> getProjectList() {
		// Returns the internal list itself, so changes made by callers change the model.
		return projectList;
	}

	/**
	 * Removes the project with the passed name from the list
	 * 
	 * @param prj
	 */
	public void removeProject(String prj) {
		IProject cp = null;
		for (int i = 0; i < projectList.size(); i++) {
			final IProject tmp = projectList.get(i);
			if (prj.equals(tmp.getName())) {
				projectList.remove(i);
				root.removeChild((Project) tmp);
				// The new selection is the project before the removed one, or the new first
				// project when index 0 was removed, or null when the list is now empty.
				if (projectList.size() > 0)
					cp = projectList.get((i == 0 ? 0 : i - 1));

				Display.getDefault().asyncExec(new Runnable() {
		            public void run() {
			            pcs.firePropertyChange("Project", tmp, null);
		            }
		        });
				
				setSelectedProject(cp);
			}
		}
	}

	/**
	 * return the iterator over the projects in the model
	 * 
	 * @return
	 */
	public Iterator<IProject> getIterator() {
		// The constructor always sets the list, so this only runs if it is later cleared to null.
		if (projectList == null) {
			projectList = new LinkedList<IProject>();
		}
		return projectList.iterator();
	}

	/**
	 * Checks if this model contains a project with passed name
	 * 
	 * @param name
	 *            the name to be checked
	 * @return boolean flag
	 */
	public boolean contains(String name) {
		boolean hit = false;
		for (Iterator<IProject> i = projectList.iterator(); i.hasNext();) {
			IProject p = i.next();
			// Case-insensitive, unlike getProject and addProject.
			if (p.getName().equalsIgnoreCase(name)) {
				hit = true;
				break;
			}
		}
		return hit;
	}

	/**
	 * This method gets all existing projects for the passed host.
	 * 
	 * @param conn
	 *            name of host
	 * @return the list of projects
	 */
	public LinkedList<IProject> getProjectsByHost(String conn) {
		LinkedList<IProject> list = new LinkedList<IProject>();
		if (projectList.size() == 0) {
			return list;
		}
		IProject c;
		for (int i = 0; i < projectList.size(); i++) {
			c = projectList.get(i);
			if (c.getConnection().equals(conn))
				list.add(c);
		}
		return list;
	}

	/**
	 * inherited from PropertyChangeListener. Provides support for notification of changes back to this class.
	 * Currently do nothing.
	 * 
	 * @param arg0
	 */
	public void propertyChange(PropertyChangeEvent arg0) {
	}

	public void removePropertyChangeListener(PropertyChangeListener i) {
		pcs.removePropertyChangeListener(i);
	}

	public void addPropertyChangeListener(PropertyChangeListener i) {
		pcs.addPropertyChangeListener(i);
	}

	/**
	 * Provide accessor to the root node
	 * 
	 * @return
	 */
	public RootTreeNode fetchRootNode() {
		return root;
	}

	public void reconnect(String connectionName) {
		for (int i = 0; i < projectList.size(); i++) {
			IProject proj = projectList.get(i);
			if (proj.getConnection().equals(connectionName)) {
				proj.setConnection(connectionName);
			}
		}
	}

	public void updateConnections(String oldConn, String newConn) {
		boolean updated = false;
		for (int i = 0; i < projectList.size(); i++) {
			IProject proj = projectList.get(i);

			if (proj.getConnection().equals(oldConn)) {
				proj.setConnection(newConn);
				updated = true;
			}
		}

		if (updated) {
			// Fired on the calling thread and only when at least one project changed. Null old and
			// new values do not suppress the event.
			pcs.firePropertyChange("path", null, null);
		}
	}

	/**
	 * This method updates the name of the specified project.
	 * 
	 * @param newProjectName
	 *            The new name to be applied
	 * @param project
	 *            The project to have its name changed.
	 * @return false, with the names unchanged, when the workspace project could not be moved
	 */
	public boolean updateProjectName(Project project, String newProjectName) {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IWorkspaceRoot workspaceRoot = workspace.getRoot();
		org.eclipse.core.resources.IProject resourceProject = workspaceRoot.getProject(project.getName());
		try {
			IProjectDescription description = resourceProject.getDescription();
			description.setName(newProjectName);
			resourceProject.move(description, false, null);
		} catch (CoreException e) {
			UIPlugin.logError("error renaming project", e);
			return false;
		}
		// The model name changes only once the workspace move succeeded.
		project.setName(newProjectName);
		return true;
	}
	
	public boolean isSearchProjectDisplayed(){
		return searchProjectDisplayed;
	}
	
public void setSearchProjectActive(final IProject parProject){
		selectedProject = (Project) parProject;
		// Same as setSelectedProject, but it turns search mode on.
		searchProjectDisplayed = true;
		refreshSearchProjectViews(parProject);
	}

public void refreshSearchProjectViews(final IProject parProject){
	Display.getDefault().asyncExec(new Runnable() {
		public void run() {
			// Old value is null, so the event always fires.
			pcs.firePropertyChange("searchProjectViews", null, (Project) parProject);
		}
	});
}

}
