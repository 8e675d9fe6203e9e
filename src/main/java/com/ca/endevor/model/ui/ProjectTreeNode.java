/*
 * Presents a Project as a tree node named after the project, with eleven read-only Info properties
 * for the Eclipse Properties view. The constructor registers one descriptor per property id.
 * getPropertyValue maps each id back to a Project getter, except the path, which is looked up in
 * the workspace.
 */
package com.ca.endevor.model.ui;

import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ProjectTreeNode extends EndevorTreeNode implements IProjectTreeNode {

	/**
	 * Property ids; each one must match between initializeProperties and getPropertyValue, or the
	 * view shows a row with no value.
	 */
	public static final String P_ID_CCID = "project.ccid"; //$NON-NLS-1$
	public static final String P_ID_CONNECTION = "project.connection"; //$NON-NLS-1$
	public static final String P_ID_COMMENT = "project.comment"; //$NON-NLS-1$
	public static final String P_ID_ELEMENT = "project.element"; //$NON-NLS-1$
	public static final String P_ID_ENVIRONMENT = "project.environment"; //$NON-NLS-1$
	public static final String P_ID_NOSEARCH = "project.nosearch"; //$NON-NLS-1$
	public static final String P_ID_PATH = "project.path"; //$NON-NLS-1$
	public static final String P_ID_STAGE = "project.stage"; //$NON-NLS-1$
	public static final String P_ID_SUBSYSTEM = "project.subsystem"; //$NON-NLS-1$
	public static final String P_ID_SYSTEM = "project.system"; //$NON-NLS-1$
	public static final String P_ID_TYPE = "project.type"; //$NON-NLS-1$

	/**
	 * Set once by the constructor; every property value and the node name are read from it.
	 */
	private Project project = null;

	public ProjectTreeNode(Project project) {
		this.project = project;
		// Builds the descriptors once here; each further call to initializeProperties would append
		// a second full set.
		initializeProperties();
	}

	public Project getProject() {
		return this.project;
	}

	protected final void initializeProperties() {
		// Labels come from UIPlugin.bind with a resource key, and every descriptor is placed in
		// the C_INFO category so the view groups them together.
		PropertyDescriptor desc = new PropertyDescriptor(P_ID_CCID, UIPlugin.bind("CAProjectPropertyPage.ccid")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_CONNECTION, UIPlugin.bind("CAProjectPropertyPage.connection")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor (P_ID_COMMENT, UIPlugin.bind("ProjectPage.description")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_ELEMENT, UIPlugin.bind("CAProjectPropertyPage.element")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_ENVIRONMENT, UIPlugin.bind("CAProjectPropertyPage.environment")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_NOSEARCH, UIPlugin.bind("CAProjectPropertyPage.nosearch")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor (P_ID_PATH, UIPlugin.bind("CAProjectPropertyPage.path")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_STAGE, UIPlugin.bind("CAProjectPropertyPage.stage")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_SUBSYSTEM, UIPlugin.bind("CAProjectPropertyPage.subsystem")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_SYSTEM, UIPlugin.bind("CAProjectPropertyPage.system")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);

		desc = new PropertyDescriptor(P_ID_TYPE, UIPlugin.bind("CAProjectPropertyPage.type")); //$NON-NLS-1$
		desc.setCategory(C_INFO);
		m_descriptors.add(desc);
	}

	public Object getPropertyValue(Object id) {
		// The id is compared with equals, so it must be non-null. The path case resolves the
		// workspace project with the same name as this project and returns its full path as text:
		// a project named app gives /app.
		if (id.equals(P_ID_CCID))
			return this.project.getCCID();
		else if (id.equals(P_ID_CONNECTION))
			return this.project.getConnection();
		else if (id.equals(P_ID_COMMENT))
			return this.project.getDescription();
		else if (id.equals(P_ID_ELEMENT))
			return this.project.getElement();
		else if (id.equals(P_ID_ENVIRONMENT))
			return this.project.getEnvironmentName();
		else if (id.equals(P_ID_NOSEARCH))
			return this.project.getProjctLocnFilter();
		else if (id.equals(P_ID_PATH))
			return ResourcesPlugin.getWorkspace().getRoot().getProject(this.project.getName()).getFullPath().toString();
		else if (id.equals(P_ID_STAGE))
			return this.project.getStageNum();
		else if (id.equals(P_ID_SUBSYSTEM))
			return this.project.getSubsystemName();
		else if (id.equals(P_ID_SYSTEM))
			return this.project.getSystemName();
		else if (id.equals(P_ID_TYPE))
			return this.project.getType();

		// Ids not matched above, including those belonging to other property sources, fall through
		// to null.
		return null;
	}

	public String getNodeName() {
		// The node name is the project name, which both base equality and removeChild(Project)
		// compare against.
		return this.project.getName();
	}

	public String getToolTip() {
		return null;
	}
}
