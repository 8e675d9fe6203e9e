package com.ca.endevor.element;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;

import java.io.Serializable;
import java.util.EnumSet;

import org.eclipse.core.resources.IFile;

/**
 * Element record in Listing Mapper
 *
 */
public class ListingMapperEntry implements Serializable {
	/**
	 * Only the non-transient fields are serialized. element, project and conn are null after
	 * deserialization.
	 */
	public static final long serialVersionUID = -3410659425312332456L;

	private String ccid = null;
	private String comment = null;
	
	private transient BaseElement element;
	private transient IProject project;
	private transient Connection conn;
	private String elementVer;
	private String lastLevelTime;
	private String componentVer;
	/**
	 * Serialized, so the project name is still available when the transient project reference is
	 * gone.
	 */
	private String projectName = null;

	/**
	 * Null until setHashCode is called. This is a stored value, not Object.hashCode.
	 */
	private Integer hashCode = null;
  
	/**
	 * UNKNOWN is never kept together with other flags; see setFileStatusFlag.
	 */
	private EnumSet<StatusFlag> fileStatus = null;

	/**
	 * Starts true, so updateIfSynchronized does nothing until setUnsourced(false) is called.
	 */
	private boolean unsourced = true;
	
	/**
	 * 
	 * Constructor for ListingMapperEntry
	 * @param element Element
	 * @param project Project
	 * @param status initial status
	 */
	public ListingMapperEntry(BaseElement element, IProject project, StatusFlag status) {
		fileStatus = EnumSet.of(status);
		setDetails(element, project, true);
	}
	
	/**
	 * Constructor for ListingMapperEntry
	 * with an empty status
	 * 
	 * @param element Element
	 * @param project Project
	 */
	public ListingMapperEntry(BaseElement element, IProject project) {
		fileStatus = EnumSet.noneOf(StatusFlag.class);
		setDetails(element, project, true);
	}

	/**
	 * 
	 * Constructor for ListingMapperEntry
	 * @param file New file
	 * @param project Project
	 */
	public ListingMapperEntry(IFile file, IProject project) {
		// Built from a file only. No version or level time is copied, so those fields stay null.
		fileStatus = EnumSet.noneOf(StatusFlag.class);
		setElementFromFile(file, project);
		setProjectDetails(project);
	}

	/**
	 * Set CCID and comment - in LME
	 * @param parCcid ccid
	 * @param parComment Comment
	 */
	public final void setCcid(String parCcid, String parComment) {
		ccid = parCcid;
		comment = parComment;
	}

	/**
	 * Set local element details from file
	 * @param file file
	 * @param prj project
	 */
	private void setElementFromFile(IFile file, IProject prj) {
		element = new Element(file, (Project) prj);
	}

	/**
	 * Set element details, VVLL only when requested
	 * @param parElement
	 * @param parProject
	 * @param setVVLL Set VVLL
	 */
	public final synchronized void setDetails(BaseElement parElement, IProject parProject, boolean setVVLL) {
		element = parElement;
		// A null project keeps the current project, connection and name. resetDetails relies on
		// this.
		if (parProject != null) {
			setProjectDetails(parProject);
		}
		
		// The versions copied here are the baseline that updateIfSynchronized compares with the
		// online element.
		if (setVVLL && element != null) {
			lastLevelTime = element.getElmLastLLDate();
			elementVer = element.getVvll();
			componentVer = element.getCmpntVvll();
		}		
	}

	public final synchronized void setDetails(IFile file, IProject parProject) {
		setElementFromFile(file, parProject);
		setProjectDetails(parProject);
	}
	
	/**
	 * Set project, connection & project name
	 * @param parProject Project
	 */
	private synchronized void setProjectDetails(IProject parProject) {
		if (parProject != null) {
			project = parProject;
			projectName = project.getName(); // save project name separately in case we lose hook to object
			conn = RepositoryController.getInstance().getConnection(project.getConnection());			
		}
	}

	/**
	 * Reset element details - clear and set new
	 * @param e BaseElement
	 * @param hashcode HashCode
	 */
	public final synchronized void resetDetails(BaseElement e, int hashcode) {
		setDetails(e, null, true);
		fileStatus.clear();
		setHashCode(hashcode);
	}
	
	public boolean isUnsourced() {
		return unsourced;
	}

	public void setUnsourced(boolean unsourced) {
		this.unsourced = unsourced;
	}

	/**
	 * Compare online info and update status flag
	 */
	public final synchronized void updateIfSynchronized() {
		// Requires an element to be set. With a null element the next line throws.
		BaseElement ele = getElement();
		
		if (unsourced || ele.getVvll() == null) {
			// when entry is unsourced or new
			return;
		}
		// The entry is out of sync when the version differs, or when a stored level time exists
		// and differs from the online one.
		if (! ele.getVvll().equals(elementVer) ||
				(lastLevelTime != null && ! lastLevelTime.isEmpty() && ! ele.getElmLastLLDate().equals(lastLevelTime))) {
			setFileStatusFlag(StatusFlag.NOT_SYNCHRONIZED);
		} else {
			unsetFileStatusFlag(StatusFlag.NOT_SYNCHRONIZED);
			// An empty stored time takes the online value, so the next check can compare against
			// it.
			if (lastLevelTime == null || lastLevelTime.isEmpty()) {
				// lastLevel may be empty during status update
				lastLevelTime = ele.getElmLastLLDate();
			}
		}
	}

	/**
	 * Get project full name
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @return the elementVer
	 */
	public String getElementVer() {
		return elementVer;
	}

	/**
	 * @param elementVer the elementVer to set
	 */
	public void setElementVer(String elementVer) {
		this.elementVer = elementVer;
	}

	/**
	 * @return the lastLevelTime
	 */
	public String getLastLevelTime() {
		return lastLevelTime;
	}

	/**
	 * @param lastLevelTime the lastLevelTime to set
	 */
	public void setLastLevelTime(String lastLevelTime) {
		this.lastLevelTime = lastLevelTime;
	}


	/**
	 * @return the file status bit-wise flag
	 */
	public EnumSet<StatusFlag> getFileStatus() {
		// Returns the live set, so changes made by a caller change this entry's status.
		return fileStatus;
	}


	/**
	 * Set bit to status bit-wise flag
	 * @param status
	 */
	public void setFileStatusFlag(StatusFlag status) {
		// UNKNOWN is exclusive. Setting it clears every other flag, and setting any other flag
		// drops UNKNOWN.
		if (status == StatusFlag.UNKNOWN) {
			fileStatus.clear();
		} else {
			fileStatus.remove(StatusFlag.UNKNOWN);
		}
		fileStatus.add(status);
	}

	/**
	 * Unset bit in status bit-wise flag
	 * @param status
	 */
	public void unsetFileStatusFlag(StatusFlag status) {
		// Unsetting UNKNOWN clears every flag, not only UNKNOWN.
		if (status == StatusFlag.UNKNOWN) {
			fileStatus.clear();
		} else {
			fileStatus.remove(StatusFlag.UNKNOWN);
		}
		fileStatus.remove(status);
	}
	

	public void resetFileStatusFlag() {
		fileStatus.clear();
	}
	
	
	/**
	 * @return the hashCode
	 */
	public Integer getHashCode() {
		return hashCode;
	}


	/**
	 * @param hashCode the hashCode to set
	 */
	public void setHashCode(Integer hashCode) {
		this.hashCode = hashCode;
	}

	
	/**
	 * @return the project
	 */
	public IProject getProject() {
		return project;
	}

	public BaseElement getElement() {
		return element;
	}

	public Connection getConn() {
		return conn;
	}

	/**
	 * @return the ccid
	 */
	public String getCcid() {
		return ccid;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the componentVer
	 */
	public String getComponentVer() {
		return componentVer;
	}

}
