/*
 * Supplies a JFace table viewer with the mapped elements of a Project as rows and keeps the table
 * in step with project property events. It registers with ProjectController on construction and
 * unregisters in dispose. inputChanged records the table viewer and moves the project listener
 * from the old input to the new one. getInitialInput starts background retrieval jobs for the
 * selected project and for every non-current project, then returns an empty list so the table
 * starts blank.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.ElementTableRetrieveJob;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.views.ElementView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;

public class ElementViewContentProvider implements IStructuredContentProvider,PropertyChangeListener {
	
	private TableViewer viewer=null;
	private ElementView elementViewToNotify;
	
	public ElementViewContentProvider( ElementView elementView)
	{
		elementViewToNotify = elementView; 
		//Listens for Map action on the project.
		//Then goes back and updates the table view.
		 ProjectController.getInstance().addPropertyChangeListener(this);
	}

	public final void dispose() {
         ProjectController.getInstance().removePropertyChangeListener(this);
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		// Read before anything else, so an event arriving before inputChanged has set the viewer
		// throws NullPointerException.
		Table tbl = viewer.getTable();
		
		 if (event.getNewValue() instanceof Project)
			 elementViewToNotify.reDrawRequestedElementsDetails((Project)event.getNewValue());
		
		//Check for searchProjectViews
		if (event.getPropertyName().equals("searchProjectViews")) {
			Project newProject = (Project) event.getNewValue();
			// Scrolls to the first row before the new input, or a null input, replaces the rows.
			tbl.setTopIndex(0);
			if (newProject == null) 
			{
				viewer.setInput(newProject);
			}
			else
			{
				viewer.setInput(newProject);
			}
		}
		if (event.getPropertyName().equals("map")) {
			Project newProject = (Project) event.getNewValue();
			
			if (newProject != null)
			{
				// The fetched list is not kept; refresh calls getElements, which fetches it again.
				newProject.fetchMapElementsList();
				viewer.refresh();
			}
		}
	}
	public Object[] getElements(Object inputElement) 
	{
		LinkedList <Element> list = null;
		if (inputElement instanceof Project)
		{
			Project p  = (Project) inputElement;
		    list = p.fetchMapElementsList();
		 }
		// Non-Project input or a null list gives an empty array, never null.
		if (list == null) list = new LinkedList <Element>();
		return list.toArray();
	}

	public void inputChanged(Viewer parViewer, Object oldInput,	Object newInput) 
	{
            viewer = (TableViewer)parViewer;
	  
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
			 if (elementViewToNotify !=null)
			    elementViewToNotify.reDrawRequestedElementsDetails(newP);
		 }
	}

        public LinkedList <Element> getInitialInput() 
        {
           LinkedList <Element> empty = new LinkedList <Element>();
           String[] list = ProjectController.getInstance().getProjectList(false);
           
           //Get map for current.
           Project selected = (Project)ProjectController.getInstance().getSelectedProject();
           
           Job tableJob = null;
           // The selected project's job runs at SHORT priority as a non-user job. Jobs for the
           // other non-current projects keep the Job defaults.
           if (selected != null)
           {
             tableJob = new ElementTableRetrieveJob(selected);
             tableJob.setPriority(Job.SHORT);
             tableJob.setUser(false);
             tableJob.schedule(); // start retrieving element details
           }
           
           for (int i =0; i < list.length; i++)
           {
              IProject p = ProjectController.getInstance().getProject(list[i]);
              if (! p.isCurrent())
              {
                 tableJob = new ElementTableRetrieveJob((Project)p);
                 tableJob.schedule(); 
              }
           }

           // The rows are filled later by the scheduled jobs, not by this return value.
           return empty;
        }

}
