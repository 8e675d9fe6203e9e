package com.ca.endevor.model;

import java.util.List;

/**
 * Builds the info bar text for one project from its search state.
 */
public class ProjectSearchInfo {

	private Project project;
	private List<String> elementList = null;
	private String elementListString;
	private boolean searchProjectElement = false;
	private boolean searchProject = false;

	public ProjectSearchInfo(Project p) {
		project = p;
	}
	/**
	 * Modes are checked in priority order: map search, repository search, then location or map by
	 * the filter flag. Example: "P1 [MAP] | element: all elements | type: all types".
	 */
	public String constructInfoBarText(){
		String requestedElementsInfo = "";
		if(searchProjectElement )
		 	requestedElementsInfo = project.getOriginalSearchProjectName()+" "+"[MAP SEARCH]";
		
		else if (searchProject)
			requestedElementsInfo = project.getConnection() + " " + "[REPOSITORY SEARCH]";

		else{
		 // The filter is stored as text, and only a case-insensitive "true" counts as set.
		 if (new Boolean(project.getProjctLocnFilter()) == true)
			 requestedElementsInfo = project.getName() + " "+ "[LOCATION]";
		 else
			 requestedElementsInfo = project.getName() + " "+ "[MAP]";
				}
		
		// In map search the element list must already be set. A "*" anywhere in it shows all
		// elements; otherwise the text from updateElementListAsString is shown.
		if(isSearchProjectElement())
			 requestedElementsInfo = requestedElementsInfo + " | element(s): " + (getElementList().contains("*") ? "all elements" : elementListString);
		else
			 requestedElementsInfo = requestedElementsInfo + " | element: " + (project.getElement().equals("*") ? "all elements" :project.getElement());

		requestedElementsInfo = requestedElementsInfo + " | type: " + (project.getType().equals("*") ? "all types" :project.getType());

		return requestedElementsInfo;
	}
	
	/**
	 * @return the elementList
	 */
	public final List<String> getElementList() {
		return elementList;
	}
	
	/**
	 * @return the searchProjectElement
	 */
	public final boolean isSearchProjectElement() {
		return searchProjectElement;
	}

	/**
	 * @param parSearchProjectElement: Set to determine if search in the given project logic is in progress. 
	 */
	public final void updateSearchProjectElement(boolean parSearchProjectElement) {
		searchProjectElement = parSearchProjectElement;
	}

	/**
	 * @param parSearchProject: Set to determine if search element on repository logic is in progress. 
	 */
	public final void updateSearchProject(boolean parSearchProject) {
		searchProject = parSearchProject;
	}


	public void updateElementListAsString(String elemList){
		this.elementListString = elemList;
	}

	/**
	 * @param elemList
	 *            Set the element list part of the project after refresh of project/repository.  
	 */
	public void findProjectViewElementsList(List<String> elemList) {
		// Keeps the given list itself, not a copy.
		elementList = elemList;
	}
}
