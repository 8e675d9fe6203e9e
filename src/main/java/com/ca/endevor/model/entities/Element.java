/*
 * Wraps one element built either from a service JSON bean or from a workspace file or name. The
 * bean path resolves environment, system, subsystem, stage and type through the project's
 * connection; the file and name paths have no bean and use the project's location. The decorator
 * methods map bean fields to small status codes, and each image method turns its code into an icon
 * from the UI plugin. Identity is name plus type name plus location, and updateFromElement and
 * updateTypeFromList refresh an existing entry in place from remote data.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Component;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.ElementJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

public class Element extends BaseElement {

	/**
	 * Stays null until setComponents is called; isUsingComponents reads the bean instead of this
	 * list.
	 */
	private List<Component> components = null;
	/**
	 * Holds the file extension, or the type name given to the name-based constructor; getTypeName
	 * returns it only while type is null.
	 */
	private String extension;
	/**
	 * Null for file- and name-based elements, which makes isGeneric true; most bean getters below
	 * read it without a null check, so they need a bean-built element.
	 */
	private ElementJsonBean elementBean;

	public Element() {
		this.type = null;
		extension = "";
	}

	public Element(ElementJsonBean bean, Project project) {
		this.elementBean = bean;
		this.name = bean.getFullElmName();
		this.vvll = bean.getElmVVLL();
		this.extension = bean.getFileExt();
		this.project = project;

		/* Resolving the cross references using the connection model */
		Connection conn = project.getConnectionObject();
		Environment env = conn.findEnvironment(bean.getEnvName());
		System system = conn.findSystem(bean.getEnvName(), bean.getSysName());
		SubSystem subsys = conn.findSubSystem(bean.getEnvName(), bean.getSysName(), bean.getSbsName());
		// The stage number arrives as a string and must parse as an int, otherwise
		// NumberFormatException leaves the element unbuilt.
		Stage stage = conn.findStage(bean.getEnvName(), Integer.parseInt(bean.getStgNum()));
		location = new LocationDescriptor(env, system, subsys, stage);
		// Type lookup runs after the location is resolved, so the resolved environment name, stage
		// number and system name key it.
		this.type = conn.getOrCreateType(bean.getTypeName(), env.getName(), stage.getSequenceNumberAsString(),
				system.getName());
	}

	/**
	 * The name is the file name without its extension, e.g. "PROG1.cbl" gives name "PROG1" and
	 * extension "cbl"; type stays null.
	 */
	public Element(IFile file, Project prj) {
		this.project = prj;
		this.extension = file.getFileExtension();
		this.name = FilenameUtils.removeExtension(file.getName());
		this.location = prj.getLocationDescriptor();
	}

	/**
	 * Type stays null here, so getTypeName returns the type name, kept as the extension.
	 */
	public Element(String elementName, String typeName, Project prj) {
		this();
		this.project = prj;
		this.location = prj.getLocationDescriptor();
		this.name = elementName;
		this.extension = typeName;
	}

	/*
	 * Computing the decorator status according to last action RC and process
	 * return code (an unparsable return code counts as 20):
	 * 0 no error, 1 not generated, 2 warning, 3 error, 4 fatal error
	 */
	public int getStatusDecor() {
		int status_decor = 4;
		int ndvrRc;
		try {
			ndvrRc = Integer.parseInt(elementBean.getEndevorRC());
		} catch (final NumberFormatException e) {
			ndvrRc = 20;
		}
		int prRC;
		try {
			prRC = Integer.parseInt(elementBean.getProcRC());
		} catch (final NumberFormatException e) {
			prRC = 20;
		}

		// An empty or missing generate date wins over any return code. Example: date set, Endevor
		// RC 4 and processor RC 0 gives 2; RC 8 with processor RC 8 fails the warning test because
		// 8 > 4 and gives 3; both unparsable become 20 and give 4.
		if ((elementBean.getGenerateDate() == null) || elementBean.getGenerateDate().isEmpty())
			status_decor = 1;
		else if ((ndvrRc == 0) && (prRC == 0))
			status_decor = 0;
		else if ((ndvrRc <= 8) && (prRC <= 4))
			status_decor = 2;
		else if ((ndvrRc <= 12) && (prRC <= 8))
			status_decor = 3;
		else
			status_decor = 4;

		return status_decor;

	}

	/*
	 * retrieve the image matching status decorator
	 */
	public Image getStatusDecorImage() {
		switch (getStatusDecor()) {
		case 1:
			return UIPlugin.getDefault().getImage("not_generated.png");
		case 2:
			return UIPlugin.getDefault().getImage("warning.png");
		case 3:
			return UIPlugin.getDefault().getImage("error2.png");
		case 4:
			return UIPlugin.getDefault().getImage("error_fatal.png");
		default:
			return null;
		}
	}

	/*
	 * Compute the decorator signout:
	 * 0 not signed out, 1 signed out to another user, 2 signed out to the current user
	 */
	public int getSignoutDecor() {
		int signout_decor = 0;
		Connection c = project.getConnectionObject();
		String currentuser = c.getUserName();

		if (!getSignout().trim().isEmpty()) {
			// Matching ignores case and surrounding spaces: " user1 " equals "USER1".
			if (getSignout().trim().toUpperCase().equals(currentuser.trim().toUpperCase()))
				signout_decor = 2;
			else
				signout_decor = 1;
		} else
			signout_decor = 0;

		return signout_decor;
	}

	/*
	 * retrieve the image matching Signout decorator
	 */
	public Image getSignoutDecorImage() {
		switch (getSignoutDecor()) {
		case 1:
			return UIPlugin.getDefault().getImage("signout_red2.png");
		case 2:
			return UIPlugin.getDefault().getImage("log_out_green.png");
		default:
			return null;
		}
	}

	/*
	 * Compute the decorator package + lock:
	 * 0 not in package, 1 backed out, 2 locked in package
	 */
	public int getPkgLckDecor() {
		int pkg_lck_decor = 0;

		// A backed-out marker takes precedence over a package id, so an element with both shows 1.
		if (elementBean.getBackedOutO() != null)
			pkg_lck_decor = 1;
		else if (elementBean.getPkgId() != null)
			pkg_lck_decor = 2;
		else
			pkg_lck_decor = 0;

		return pkg_lck_decor;
	}

	/*
	 * retrieve the image matching Package + Lock decorator
	 */
	public Image getPkgLckDecorImage() {
		switch (getPkgLckDecor()) {
		case 1:
			return UIPlugin.getDefault().getImage("backout.png");
		case 2:
			return UIPlugin.getDefault().getImage("lock.png");
		default:
			return null;
		}

	}

	/*
	 * Compute the decorator for no source and component:
	 * 1 no source, 2 based on components, 3 normal element
	 */
	public int getElementNameDecor() {
		int element_name_decor = 3;
		if ((elementBean.getNosource() != null) && elementBean.getNosource().equals("Y"))
			element_name_decor = 1;
		else if (isUsingComponents())
			element_name_decor = 2;

		return element_name_decor;
	}

	/*
	 * retrieve the image matching No source + Component decorator
	 */
	public Image getElementNameDecorImage() {
		switch (getElementNameDecor()) {
		case 1:
			return UIPlugin.getDefault().getImage("ghost.png");
		case 2:
			return UIPlugin.getDefault().getImage("element_component.png");
		case 3:
			return UIPlugin.getDefault().getImage("small/element.png");
		default:
			return null;
		}
	}

	/**
	 * A null name or null type name gives false rather than throwing, but type itself must be set.
	 */
	public boolean hasSameFullName(String searchName, String searchType) {
		if ((name != null) && (type.getName() != null))
			if (name.equals(searchName) && type.getName().equals(searchType))
				return true;

		return false;
	}

	public boolean hasSameFullName(Element searchEle) {
		if (name.equals(searchEle.getName()) && type.getName().equals(searchEle.getType().getName()))
			return true;

		return false;
	}

	@Override
	public Project getProject() {
		return project;
	}

	@Override
	public void setProject(Project project) {
		this.project = project;
	}

	public List<Component> getComponents() {
		return components;
	}

	public void setComponents(List<Component> components) {
		this.components = components;
	}

	public ElementJsonBean getBean() {
		return elementBean;
	}

	/**
	 * Joins name and type name with a dot, e.g. "PROG1.COBOL"; a null name prints as "null".
	 */
	public String getFullName() {
		return new StringBuilder(String.valueOf(name)).append(".").append(getTypeName()).toString();
	}

	@Override
	public String getTypeName() {
		if (type == null)
			return extension;
		else
			return type.getName();
	}

	@Override
	public String getSignout() {
		if ((elementBean != null) && (elementBean.getSignoutId() != null))
			return elementBean.getSignoutId();
		else
			return "";
	}

	public final String getCCID() {
		if (elementBean.getLastActCcid() == null)
			return "";
		else
			return elementBean.getLastActCcid();
	}

	public final boolean isUsingComponents() {
		if (elementBean.getCmpntVVLL() != null)
			return true;
		else
			return false;
	}

	public final boolean isNosource() {
		if ((elementBean.getNosource() != null) && elementBean.getNosource().equals("Y"))
			return true;
		else
			return false;
	}

	public final String getProcName() {
		if (elementBean.getProcName() == null)
			return "";
		else
			return elementBean.getProcName();
	}

	public final String getProcGroupName() {
		if (elementBean.getProcGrpName() == null)
			return "";
		else
			return elementBean.getProcGrpName();
	}

	@Override
	public final String getElmLastLLDate() {
		if (elementBean.getElmLastLLDate() == null)
			return "";
		else
			return elementBean.getElmLastLLDate();
	}

	@Override
	public String getCmpntVvll() {
		return elementBean.getCmpntVVLL();
	}

	/**
	 * Generic means no bean was supplied, as with the file- and name-based constructors.
	 */
	@Override
	public boolean isGeneric() {
		if (elementBean == null)
			return true;
		else
			return false;
	}

	@Override
	public synchronized boolean isSameEndevorEntity(EndevorModelEntity entity) {

		if ((entity != null) && (entity instanceof Element)) {

			Element compareElement = (Element) entity;
			// Elements are equal when full names match and the locations report the same place;
			// bean contents, vvll and signout are not compared.
			if (!this.getFullName().equals(compareElement.getFullName()))
				return false;

			if (!location.isSameLocation(compareElement.getLocation()))
				return false;
			return true;
		} else
			return false;
	}

	@Override
	public final void copyEntity(EndevorModelEntity entity) {

	}

	/**
	 * Takes over the remote element's bean, type, location and vvll, while keeping name, project,
	 * extension and components.
	 */
	public void updateFromElement(Element remoteEle) {
		this.elementBean = remoteEle.elementBean;
		this.type = remoteEle.type;
		this.location = remoteEle.getLocation();
		this.vvll = remoteEle.vvll;
	}

	public void updateTypeFromList(List<Type> typesList) {

		// There is no break, so when several types share the name the last one in the list is
		// kept; with no match the type is left as it was.
		for (Type typeFromList : typesList) {

			if (typeFromList.getName().equals(this.getTypeName()))
				this.type = typeFromList;
		}

	}

	/**
	 * Changes the stage on the location descriptor object itself, so anything else holding that
	 * same descriptor object sees the change.
	 */
	public void setStage(Stage stg) {
		location.setStage(stg);
	}

}
