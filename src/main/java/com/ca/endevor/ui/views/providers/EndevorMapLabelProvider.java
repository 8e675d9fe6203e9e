/*
 * Picks the icon and text for each node of the project tree. getImage tests the node types in a
 * fixed order, and the first match decides the icon. A project node that ProjectController reports
 * as processing shows the controller's current resource when that resource is an Image. Otherwise
 * the icon depends on whether the node has children and whether its project's map list has
 * entries. getText shows the node name. Unmatched types make getImage throw, while getText returns
 * "unknown".
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.ui.ElementTreeNode;
import com.ca.endevor.model.ui.EnvironmentTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.IProjectTreeNode;
import com.ca.endevor.model.ui.LocalElementTreeNode;
import com.ca.endevor.model.ui.LocalProjectTreeNode;
import com.ca.endevor.model.ui.StageTreeNode;
import com.ca.endevor.model.ui.SubSystemTreeNode;
import com.ca.endevor.model.ui.SystemTreeNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;

/**
 * SCM Endevor Project Tree view label provider
 * 
 */
public class EndevorMapLabelProvider extends LabelProvider {
	@Override
	public Image getImage(Object element) {
		if (element instanceof EnvironmentTreeNode) { return UIPlugin.getDefault().getImage("small/environment.png"); }

		// This branch comes before the LocalProjectTreeNode check, so any element that is an
		// IProjectTreeNode is settled here.
		if (element instanceof IProjectTreeNode) {
			if (element instanceof IProcessIndicationElement) {
				IProcessIndicationElement processingElement = (IProcessIndicationElement) element;
				if (ProjectController.getInstance().isElementProcessing(processingElement)) {
					// If the current resource is not an Image, control falls through to the static
					// project icons below.
					Resource resource = ProjectController.getInstance().getCurrentResource();
					if (resource instanceof Image) { return (Image) resource; }
				}
			}
			IEndevorTreeNode node = (IEndevorTreeNode) element;
			if (node.hasChildren()) {
				return UIPlugin.getDefault().getImage("small/projectFull.png");
			} else {
				// With no children, the project is looked up by the node's name. A null lookup or
				// an empty map list gives the plain empty icon, and at least one map element gives
				// the entry-stage icon.
				Project prj = (Project)ProjectController.getInstance().getProject(node.getNodeName());
				if(prj !=null && prj.fetchMapElementsList().size() > 0){
					return UIPlugin.getDefault().getImage("small/projectEntryStgEmpty.png");
				}
				return UIPlugin.getDefault().getImage("small/projectEmpty.png");
				
			}
		}
		if(element instanceof LocalProjectTreeNode)
		{
			IEndevorTreeNode node = (IEndevorTreeNode) element;
			if (node.hasChildren()) 
			{
				return UIPlugin.getDefault().getImage("small/project_loc_file.png");
			} 
			else 
			{	
				return UIPlugin.getDefault().getImage("small/project_loc.png");
			}			
		}

		if (element instanceof SystemTreeNode) { return UIPlugin.getDefault().getImage("small/system.png"); }

		if (element instanceof SubSystemTreeNode) { return UIPlugin.getDefault().getImage("small/subsystem.png"); }

		if (element instanceof ElementTreeNode) {
			ElementTreeNode ele = (ElementTreeNode) element;
			// Element nodes take their icon from the element model's decoration image, not from
			// the plugin's image registry.
			return ele.getElement().getElementNameDecorImage();
		}
		if (element instanceof LocalElementTreeNode){
			 return UIPlugin.getDefault().getImage("small/element.png"); 
		}

		if (element instanceof StageTreeNode) { 
			StageTreeNode stg = (StageTreeNode) element;
			// Entry stages get one icon and every other stage gets the second.
			if(stg.isEntry())
				 return UIPlugin.getDefault().getImage("small/stage_a.png"); 
			else
				 return UIPlugin.getDefault().getImage("small/stage_b.png"); 
		}
		// Any node type not matched above ends here, so the tree may only hold the types listed in
		// this method.
		throw unknownElement(element);
	}

	@Override
	public String getText(Object element) {
		// Every node shows its getNodeName value, and any other object shows the literal
		// "unknown".
		if(element instanceof IProjectTreeNode || element instanceof IEndevorTreeNode)
			return ((IEndevorTreeNode)element).getNodeName();
		return "unknown";
	}

	/**
	 * Builds the exception without throwing it, so getImage can write throw and end its last path
	 * with it.
	 */
	protected final RuntimeException unknownElement(Object element) {
		return new RuntimeException("Unknown type of element in tree of type " + element.getClass().getName());
	}

}
