/*
 * Builds and serves a tree of a project's mapped elements for a JFace tree viewer. The levels are
 * system, subsystem, environment, stage and element, all under one reused root node. Both
 * getElements and the property-change handler rebuild that tree through getInitalInput. It walks
 * the element list in order and opens a new node at a level whenever that level's name differs
 * from the previous element's. The provider registers with ProjectController when it is built and
 * unregisters in dispose. inputChanged moves its project listener from the old input to the new
 * one and records the viewer that later events refresh.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.ui.ElementTreeNode;
import com.ca.endevor.model.ui.EndevorTreeNode;
import com.ca.endevor.model.ui.EnvironmentTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.RootTreeNode;
import com.ca.endevor.model.ui.StageTreeNode;
import com.ca.endevor.model.ui.SubSystemTreeNode;
import com.ca.endevor.model.ui.SystemTreeNode;
import com.ca.endevor.ui.views.ElementTreeView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class ElementTreeViewContentProvider implements ITreeContentProvider, PropertyChangeListener{

	/**
	 * Set only by inputChanged; propertyChange dereferences it for "searchProjectViews" and "map"
	 * events, so those events must come after the viewer has been given an input.
	 */
	private TreeViewer viewer=null;
	/**
	 * Created on the first getInitalInput call and kept afterwards; each rebuild empties it with
	 * refresh() and refills it, so the same root object is returned every time.
	 */
	private IEndevorTreeNode root=null;
	/**
	 * Receives reDrawRequestedElementsDetails for every new input and for every event whose new
	 * value is a Project.
	 */
	private ElementTreeView elementTreeViewToNotify;
	
	public ElementTreeViewContentProvider( ElementTreeView elementView)
	{
		elementTreeViewToNotify = elementView; 
		//Listens for Map action on the project.
		//Then goes back and updates the tree view.
		 ProjectController.getInstance().addPropertyChangeListener(this);
	}
	
	/**
	 * Non-tree-node objects yield null rather than an empty array.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IEndevorTreeNode) 
		{
			return ((IEndevorTreeNode) parentElement).getChildren().toArray();
		}
		return null;
	}

	public Object getParent(Object element) {
         if (element instanceof IEndevorTreeNode) {
             return ((IEndevorTreeNode) element).getParent();
         }
		return null;
	}

	public boolean hasChildren(Object element) {
        if (element instanceof IEndevorTreeNode) {
            return ((IEndevorTreeNode) element).hasChildren();
        }
		return false;
	}

	/**
	 * The input is tested against IProject but cast to Project, so any other IProject
	 * implementation throws ClassCastException. The tree is rebuilt from the project's mapped
	 * elements and the connection RepositoryController holds for it. Only the root's children, the
	 * system nodes, are returned, so the root itself is never shown.
	 */
	public Object[] getElements(Object inputElement) 
	{
		if (inputElement instanceof IProject)
		{
			Project prj = (Project) inputElement; 
			LinkedList <Element> list = ((Project) inputElement).fetchMapElementsList();
			Connection source = RepositoryController.getInstance().getConnection(prj.getConnection());
			EndevorTreeNode node =  (EndevorTreeNode)getInitalInput(list, source);
			return node.getChildren().toArray();
		}
		return null;
	}

	public void dispose() {
        ProjectController.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Both inputs are cast to Project, so any non-null input must be a Project; the listener moves
	 * with the input so only the current project's events reach propertyChange.
	 */
	public void inputChanged(Viewer parViewer, Object oldInput, Object newInput) {
        viewer = (TreeViewer)parViewer;
		//If this viewer adds listeners to the model then
		//Change listeners need to be removed here.
		 if (oldInput != null)
		 {
			 Project old = (Project) oldInput;
			 old.removePropertyChangeListener(this);
		 }
		 if (newInput != null)
		 {
			 Project newP = (Project) newInput;
			 newP.addPropertyChangeListener(this);
			 if (elementTreeViewToNotify !=null)
				 elementTreeViewToNotify.reDrawRequestedElementsDetails(newP);
		 }
	}
	
	protected void removeListenerFrom(IEndevorTreeNode node)
	{
		Iterator <IEndevorTreeNode>iterator = node.getChildren().iterator();
		while (iterator.hasNext())
		{
			IEndevorTreeNode aNode = iterator.next();
			removeListenerFrom(aNode);
		}
	}

	protected void addListenerTo(IEndevorTreeNode node)
	{
		Iterator <IEndevorTreeNode>iterator = node.getChildren().iterator();
		while (iterator.hasNext())
		{
			IEndevorTreeNode aNode = iterator.next();
			addListenerTo(aNode);
		}
	}

	//Listens to property change events from the project model.
	@Override
	public void propertyChange(PropertyChangeEvent event) {
	
		 // Runs before the property-name checks, so every event carrying a Project redraws the
		 // details view, whatever its name.
		 if (event.getNewValue() instanceof Project)
			 elementTreeViewToNotify.reDrawRequestedElementsDetails((Project)event.getNewValue());
		
		//Check for searchProjectViews
		if (event.getPropertyName().equals("searchProjectViews")) {
			Project newProject = (Project) event.getNewValue();
			
			// A null project clears the viewer's input and shows an empty tree.
			if (newProject == null) 
			{
	            viewer.setInput(newProject);
	            
	            // refresh the tree
	            viewer.refresh();
	            return;
			}
			
			Connection source = RepositoryController.getInstance().getConnection(newProject.getConnection());
			// Rebuilds the shared root for the new project before setInput, then expands the first
			// four levels of the new tree.
			getInitalInput(newProject.fetchMapElementsList(), source);
			viewer.setInput(newProject);
			viewer.expandToLevel(4);
		}
		// A "map" event rebuilds the tree in place without changing the input; the refresh runs
		// even when the new value is null.
		if (event.getPropertyName().equals("map")) {
			Project newProject = (Project) event.getNewValue();
			if (newProject !=null)
			{
				Connection source = RepositoryController.getInstance().getConnection(newProject.getConnection());
				getInitalInput(newProject.fetchMapElementsList(), source);
				viewer.expandToLevel(4);
			}
			viewer.refresh();
		}
	}

	
	 /**
	  * Expects elements grouped so that equal system, subsystem, environment, stage and element
	  * values are adjacent; each save* string holds the previous element's value at one level. A
	  * change at any level clears the saves below it, so the lower levels restart. For example,
	  * elements in system A, subsystem S and then system B, subsystem S get two separate S nodes,
	  * one under A and one under B. A null source throws when its mapped locations are read.
	  */
	 public IEndevorTreeNode getInitalInput(LinkedList <Element> list, Connection source) 
	 {
		 // A null list is treated as empty, leaving the root refreshed and childless.
		 if (list == null) list = new  LinkedList <Element>();
		 
		 //Create root
		 if (root == null) {
			 root = new RootTreeNode();
		 }
		 root.refresh();
		 
		 String saveEnv = null;
		 String saveSys = null;
		 String saveSub = null;
		 String saveEle = null;
		 String saveStg = null;
		 
		 
	     EnvironmentTreeNode env= null;
	     SystemTreeNode sys = null;
	     SubSystemTreeNode sub = null;
	     ElementTreeNode element = null;
	     StageTreeNode stg= null;
	     
		 LinkedList <LocationDescriptor> map = source.getMappedLocations();
		 for (int i = 0; i < list.size(); i++)
		 {
			 Element ele = list.get(i);
			 Environment envModel = source.findEnvironment(ele.getEnvironment().getName());
			 com.ca.endevor.model.entities.System sysModel = source.findSystem(ele.getEnvironment().getName(),ele.getSystem().getName());
			 SubSystem subsysModel = source.findSubSystem(ele.getEnvironment().getName(), ele.getSystem().getName(),ele.getSubsystem().getName());
			 Stage stageModel = source.findStage(ele.getEnvironment().getName(), ele.getStage().getSequenceNumber());
			 
			 if (saveSys == null || ! saveSys.equals(ele.getSystem().getName()))
			 {
				 saveSys = ele.getSystem().getName();
				 sys = new SystemTreeNode(new LocationDescriptor(envModel,sysModel,null,null));
				 // The node returned by setChild is kept in place of the new one, and all later
				 // children attach to it.
				 sys = (SystemTreeNode)root.setChild(sys);
				 saveSub = null;
				 saveEle = null;
				 saveEnv = null;
				 saveStg = null;
			 }
			 if (saveSub == null || ! saveSub.equals(ele.getSubsystem().getName()))
			 {
				 saveSub = ele.getSubsystem().getName();
				 sub = new SubSystemTreeNode(new LocationDescriptor(envModel,sysModel,subsysModel,null));
				 sub = (SubSystemTreeNode)sys.setChild(sub);
				 saveEle = null;
				 saveEnv = null;
				 saveStg = null;
			 }
			 if (saveEnv == null || ! saveEnv.equals(ele.getEnvironment().getName()))
			 {
				 saveEnv = ele.getEnvironment().getName();
				 env = new EnvironmentTreeNode(new LocationDescriptor(envModel,null,null, null));
				 
				 // The environment's position in the connection's mapped-location list becomes the
				 // sequence number of both the environment node and its subsystem node. With
				 // several matches the last index wins; with none both stay unset.
				 for (int j = 0; j < map.size(); j++)
				 {
					LocationDescriptor current = map.get(j);
					Environment mappedEnv =  current.getEnvironment();
					if (mappedEnv.getName().equals(ele.getEnvironment().getName()))
					{
						env.setEnvironmentSequenceNumber(j);
						sub.setSequenceNum(j);
					}
				 }
				 env = (EnvironmentTreeNode)sub.setChild(env);
				 // A new environment restarts the stage and element levels, so a stage number
				 // repeated across environments still gets its own node.
				 saveStg = null;
				 saveEle = null;
			 }
			 if (saveStg == null || ! saveStg.equals(ele.getStage().getSequenceNumberAsString()))
			 {
				 saveStg = ele.getStage().getSequenceNumberAsString();
				 stg = new StageTreeNode(new LocationDescriptor(envModel, sysModel, subsysModel, stageModel));
				 stg = (StageTreeNode) env.setChild(stg);
				 saveEle = null;
			 }
			 if (saveEle == null || ! saveEle.equals(ele.getName()))
			 {
				 saveEle = new String(ele.getFullName());
				 element = new ElementTreeNode(ele);
				 element = (ElementTreeNode)stg.setChild(element);
			 }		
		 }
		 // Closes the rebuild opened by root.refresh() above.
		 root.refreshFinished();
		 return root;
	 }
	 
	 
	 /**
	  * Returns a new empty list on each call.
	  */
	 public LinkedList <Element> getInitialInput()
	 {
		return new LinkedList<Element>();
	 }

}
