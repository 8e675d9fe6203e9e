package com.ca.endevor.model;

import com.ca.endevor.annotations.SaveToMemento;
import com.ca.endevor.core.IStorableInMemento;
import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.AddElementJob;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.model.ui.ElementTreeNode;
import com.ca.endevor.model.ui.LocalElementTreeNode;
import com.ca.endevor.model.ui.LocalProjectTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.ProjectTreeNode;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

/**
 * A project: a workspace project of the same name, a location on a connection (named, not held)
 * and the filters of BaseProject. It keeps the elements of its map, fetched from the service,
 * and tells its listeners with a "map" event, on the UI thread, whenever they change.
 * <p>
 * Settings are kept in a memento: saveToMemento writes a "Project" child, and loadFromMemento
 * reads such a child. The location is kept by name; the stage is not kept, since the project's
 * refresh drops it.
 */
public class Project extends BaseProject implements IProject, IStorableInMemento {

	private static final String MAP_PROPERTY = "map"; //$NON-NLS-1$
	private static final String MEMENTO_TYPE = "Project"; //$NON-NLS-1$
	private static final String MEMENTO_LOCATION = "LocationDescriptor"; //$NON-NLS-1$
	private static final String MEMENTO_ENVIRONMENT = "environment"; //$NON-NLS-1$
	private static final String MEMENTO_SYSTEM = "system"; //$NON-NLS-1$
	private static final String MEMENTO_SUBSYSTEM = "subsystem"; //$NON-NLS-1$

	@SaveToMemento
	private String connection;
	@SaveToMemento
	private String description;
	@SaveToMemento
	private String entryStage;
	@SaveToMemento
	private String contextPackage;

	private String originalSearchProjectName;
	private volatile LinkedList<Element> mapElements = new LinkedList<Element>();
	private ProjectTreeNode projectNode;
	private ProjectSearchInfo searchInfo;
	private volatile boolean retrieveJobCanceling = false;

	public Project() {
		pcs = new PropertyChangeSupport(this);
	}

	// ---------------------------------------------------------------- settings

	/**
	 * @return the connection name, "" when unset
	 */
	@Override
	public String getConnection() {
		return connection == null ? "" : connection; //$NON-NLS-1$
	}

	@Override
	public void setConnection(String connectionName) {
		this.connection = connectionName;
	}

	@Override
	public Connection getConnectionObject() {
		return RepositoryController.getInstance().getConnection(getConnection());
	}

	/**
	 * @return the description, which is also the default action comment; "" when unset
	 */
	@Override
	public String getDescription() {
		return description == null ? "" : description; //$NON-NLS-1$
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the number of the stage new elements are added at
	 */
	public String getEntryStage() {
		return entryStage;
	}

	public void setEntryStage(String entryStage) {
		this.entryStage = entryStage;
	}

	@Override
	public String getContextPackage() {
		return contextPackage;
	}

	public void setContextPackage(String contextPackage) {
		this.contextPackage = contextPackage;
	}

	/**
	 * @return for the search project, the project the search started from
	 */
	public String getOriginalSearchProjectName() {
		return originalSearchProjectName;
	}

	public void setOriginalSearchProjectName(String originalSearchProjectName) {
		this.originalSearchProjectName = originalSearchProjectName;
	}

	public synchronized ProjectSearchInfo getSearchInfo() {
		if (searchInfo == null) {
			searchInfo = new ProjectSearchInfo(this);
		}
		return searchInfo;
	}

	/**
	 * @return the project's node in the project tree; always the same node
	 */
	@Override
	public synchronized ProjectTreeNode getProjectNode() {
		if (projectNode == null) {
			projectNode = new ProjectTreeNode(this);
		}
		return projectNode;
	}

	@Override
	public boolean isCurrent() {
		return ProjectController.getInstance().getSelectedProject() == this;
	}

	/**
	 * @return true when the workspace project of this name exists and is open
	 */
	public boolean isActive() {
		if (getName().isEmpty()) {
			return false;
		}
		org.eclipse.core.resources.IProject workspaceProject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(getName());
		return workspaceProject.exists() && workspaceProject.isOpen();
	}

	/**
	 * Same name on the same connection.
	 */
	public boolean isSameProject(Project other) {
		return other != null && getName().equals(other.getName()) && getConnection().equals(other.getConnection());
	}

	/**
	 * Despite its name, it sets the flag: a refresh of the project is being cancelled, so the
	 * map fetch it runs is skipped or its result dropped.
	 */
	public void isRetrieveJobCanceling(boolean canceling) {
		this.retrieveJobCanceling = canceling;
	}

	// ---------------------------------------------------------------- map elements

	/**
	 * @return the map elements last fetched, grouped by system, subsystem, environment and stage;
	 *         never null. No request is made.
	 */
	public LinkedList<Element> fetchMapElementsList() {
		return mapElements;
	}

	/**
	 * Fetches the map elements from the service, keeps those that match the element and type
	 * masks, orders them along the map route and links them to their local files.
	 * 
	 * @param notify whether the views are told with a "map" event afterwards
	 */
	public void fetchMapElements(boolean notify) {
		if (retrieveJobCanceling) {
			retrieveJobCanceling = false;
			return;
		}
		Connection conn = getConnectionObject();
		if (conn == null || conn.isEmpty()) {
			return;
		}
		LinkedList<Element> list = RepositoryController.getInstance().getMapElements(this);
		if (retrieveJobCanceling) {
			retrieveJobCanceling = false;
			return;
		}
		LinkedList<Element> result = new LinkedList<Element>();
		if (list != null) {
			Pattern elementMask = caseInsensitive(getElePattern());
			Pattern typeMask = getType().isEmpty() ? null : caseInsensitive(getTypPattern());
			for (Element ele : list) {
				if (elementMask != null && !elementMask.matcher(String.valueOf(ele.getName())).matches()) {
					continue;
				}
				if (typeMask != null && !typeMask.matcher(String.valueOf(ele.getTypeName())).matches()) {
					continue;
				}
				result.add(ele);
			}
		}
		result.sort(routeComparator(conn));
		mapElements = result;
		linkLocalFiles(result);
		if (notify) {
			refreshElementsInProjectView();
		}
	}

	private static Pattern caseInsensitive(Pattern pattern) {
		return pattern == null ? null : Pattern.compile(pattern.pattern(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Orders by system, subsystem, then the position of the environment and stage on the map
	 * route, then element name.
	 */
	private static Comparator<Element> routeComparator(Connection conn) {
		final Map<String, Integer> routeIndex = new HashMap<String, Integer>();
		int index = 0;
		for (LocationDescriptor location : conn.getMappedLocations()) {
			String key = location.getEnvironment().getName() + '/' + location.getStage().getSequenceNumberAsString();
			if (!routeIndex.containsKey(key)) {
				routeIndex.put(key, index++);
			}
		}
		return new Comparator<Element>() {
			@Override
			public int compare(Element e1, Element e2) {
				int ret = nameOf(e1.getSystem()).compareTo(nameOf(e2.getSystem()));
				if (ret == 0) {
					ret = nameOf(e1.getSubsystem()).compareTo(nameOf(e2.getSubsystem()));
				}
				if (ret == 0) {
					ret = Integer.compare(routeOf(e1), routeOf(e2));
				}
				if (ret == 0) {
					ret = nameOf(e1.getEnvironment()).compareTo(nameOf(e2.getEnvironment()));
				}
				if (ret == 0) {
					ret = stageOf(e1).compareTo(stageOf(e2));
				}
				if (ret == 0) {
					ret = e1.getFullName().compareTo(e2.getFullName());
				}
				return ret;
			}

			private int routeOf(Element ele) {
				Integer position = routeIndex.get(nameOf(ele.getEnvironment()) + '/' + stageOf(ele));
				return position == null ? Integer.MAX_VALUE : position.intValue();
			}
		};
	}

	private static String nameOf(EndevorModelEntity entity) {
		return (entity == null || entity.getName() == null) ? "" : entity.getName(); //$NON-NLS-1$
	}

	private static String stageOf(Element ele) {
		return ele.getStage() == null ? "" : ele.getStage().getSequenceNumberAsString(); //$NON-NLS-1$
	}

	/**
	 * Links each element to the local file of its name, the first element along the route
	 * winning, so that the file's status follows the element.
	 */
	private void linkLocalFiles(List<Element> elements) {
		if (!TempFileManager.isInitialized() || !isActive()) {
			return;
		}
		Set<String> linked = new HashSet<String>();
		for (Element ele : elements) {
			String extension = ele.getType() == null ? ele.getTypeName() : getTypeExtension(ele.getType());
			String fileName = ele.getName() + "." + extension; //$NON-NLS-1$
			if (linked.add(fileName)) {
				TempFileManager.linkWithResource(fileName, ele, this);
			}
		}
	}

	/**
	 * Tells the views that the map changed, with a "map" event on the UI thread. No request is
	 * made.
	 */
	public void refreshElementsInProjectView() {
		final Project project = this;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				pcs.firePropertyChange(MAP_PROPERTY, null, project);
			}
		});
	}

	/**
	 * Drops the element (the same one on the service) from the map elements.
	 * 
	 * @param refresh whether the views are told afterwards
	 */
	public void removeElementFromList(Element element, boolean refresh) {
		LinkedList<Element> list = new LinkedList<Element>(mapElements);
		Iterator<Element> iterator = list.iterator();
		while (iterator.hasNext()) {
			Element ele = iterator.next();
			if (ele == element || ele.isSameEndevorEntity(element)) {
				iterator.remove();
			}
		}
		mapElements = list;
		if (refresh) {
			refreshElementsInProjectView();
		}
	}

	/**
	 * @return the first map element of that name and type, or null
	 */
	public Element findElementInProject(String name, String typeName) {
		for (Element ele : mapElements) {
			if (ele.getType() != null && ele.hasSameFullName(name, typeName)) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * Builds the children of the project's tree node: the map elements at the entry stage of the
	 * project's environment, and a local node with the project's local files, each linked to the
	 * element node of its element.
	 */
	public void fetchEntryStageNodes() {
		ProjectTreeNode node = getProjectNode();
		node.resetChildren();
		String envName = getLocationDescriptor() == null ? null : getEnvironmentName();
		Map<String, ElementTreeNode> nodesByFile = new HashMap<String, ElementTreeNode>();
		for (Element ele : mapElements) {
			if (ele.getStage() == null || !ele.getStage().getSequenceNumberAsString().equals(getEntryStage())) {
				continue;
			}
			if (envName != null && ele.getEnvironment() != null && !envName.equals(ele.getEnvironment().getName())) {
				continue;
			}
			ElementTreeNode elementNode = (ElementTreeNode) node.setChild(new ElementTreeNode(ele));
			String extension = ele.getType() == null ? ele.getTypeName() : getTypeExtension(ele.getType());
			nodesByFile.put(ele.getName() + "." + extension, elementNode); //$NON-NLS-1$
		}
		if (TempFileManager.isInitialized() && isActive()) {
			List<IFile> localFiles = TempFileManager.updateLocalFiles(this);
			if (!localFiles.isEmpty()) {
				LocalProjectTreeNode localNode = new LocalProjectTreeNode();
				for (IFile file : localFiles) {
					LocalElementTreeNode fileNode = new LocalElementTreeNode(file);
					ElementTreeNode elementNode = nodesByFile.get(file.getName());
					if (elementNode != null) {
						fileNode.setElementNode(elementNode);
						elementNode.setLocalFile(file);
					}
					localNode.setChild(fileNode);
				}
				node.setChild(localNode);
			}
		}
	}

	// ---------------------------------------------------------------- types and processor groups

	/**
	 * Looks the type up in the project's environment and system at the given stage ("*" or null
	 * meaning the entry stage). An unknown type makes the types load again once.
	 * 
	 * @param reloads how many reloads were made so far; callers pass 0
	 * @return the type, or null when the system has no such type
	 */
	public Type getType(String typeName, String stageNum, int reloads) {
		Connection conn = getConnectionObject();
		if (conn == null || getLocationDescriptor() == null) {
			return null;
		}
		String stage = (stageNum == null || stageNum.equals("*")) ? getEntryStage() : stageNum; //$NON-NLS-1$
		Type type = conn.loadAndGetType(typeName, getEnvironmentName(), stage, getSystemName());
		if (type == null && reloads < 1) {
			com.ca.endevor.model.entities.System system = conn.findSystem(getEnvironmentName(), getSystemName());
			if (system != null) {
				conn.loadTypes(system, true);
				return getType(typeName, stageNum, reloads + 1);
			}
		}
		if (type == null) {
			UIPlugin.logWarning("[" + getName() + "] - " + Messages.Project_UnknownType + " " + typeName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return type;
	}

	/**
	 * The element's type at its stage. A search project's "*" is a filter, not a name, so an
	 * element that a search found is looked up in its own environment and system.
	 */
	public Type getType(BaseElement e) {
		String stage = e.getStage().getSequenceNumberAsString();
		if (isSearchProject()) {
			return getConnectionObject().loadAndGetType(e.getTypeName(), e.getEnvironment().getName(), stage,
					e.getSystem().getName());
		}
		return getType(e.getTypeName(), stage, 0);
	}

	/**
	 * @return the extension that local files of elements of this type get
	 */
	public String getTypeExtension(Type type) {
		return type == null ? null : type.getExtension();
	}

	/**
	 * Loads the processor groups of the project's system and gives each to its type.
	 */
	public void prefetchProcessorGroups() {
		if (getConnectionObject() == null || getLocationDescriptor() == null || getSystem() == null) {
			return;
		}
		List<ProcessorGroup> groups = RepositoryController.getInstance().getProcGroups(this);
		if (groups == null) {
			return;
		}
		for (ProcessorGroup group : groups) {
			if (group.getType() != null) {
				group.getType().addProcGroup(group);
			}
		}
	}

	// ---------------------------------------------------------------- add

	/**
	 * Adds (or, with the update option, updates) the element from a local file and waits for the
	 * result. On success the file's details record the new hash and level, and the map shows the
	 * element.
	 * 
	 * @param hashCode the hash of the file's content; computed when null
	 * @return the status of the add, or null when it could not run
	 */
	public EndevorStatus addElementFromLocal(IFile fileResource, Integer hashCode, AddActionOptions addOptions,
			IProgressMonitor monitor) {
		Connection conn = getConnectionObject();
		if (conn == null || fileResource == null || addOptions == null) {
			return null;
		}
		FormDataMultiPart form = createAddForm(addOptions);
		form.bodyPart(new FileDataBodyPart("fromFile", FileUtils.getFile(fileResource), //$NON-NLS-1$
				MediaType.APPLICATION_OCTET_STREAM_TYPE));
		AddElementJob addJob = new AddElementJob(addJobName(addOptions), form, addOptions, conn);
		EndevorStatus status = runAddJob(addJob, form);
		if (status == null || !status.isOK()) {
			return status;
		}

		if (TempFileManager.isInitialized()) {
			Integer hash = hashCode;
			if (hash == null) {
				try {
					hash = FileUtils.getFileHashCode(FileUtils.getFile(fileResource));
				} catch (IOException e) {
					UIPlugin.logError(e);
				}
			}
			TempFileManager tfm = TempFileManager.getInstance();
			if (tfm.getListingMapperEntry(fileResource) == null) {
				tfm.addFile(TempFileManager.FILE_TYPE_EDIT, fileResource, null, this);
			}
			// The last level time is cleared, so the next link takes the new level's time.
			tfm.setFileDetails(fileResource, hash, addJob.getVvllForElement(), "", Boolean.FALSE); //$NON-NLS-1$
			tfm.updateFileStatus(fileResource, hash);
			Element edited = tfm.getEditElement(fileResource);
			if (addOptions.isDoUpdate() && edited != null && !edited.isGeneric()) {
				tfm.updateElement(edited, this);
			} else {
				fetchMapElements(false);
			}
			tfm.serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, this);
		} else if (!addOptions.isDoUpdate()) {
			fetchMapElements(false);
		}
		refreshElementsInProjectView();
		return status;
	}

	/**
	 * Adds the element from a data set member or a USS file, as the options say, and waits for the
	 * result. On success the target project fetches its map again.
	 * 
	 * @param targetProject the project whose map gets the element; this one when null
	 * @return the status of the add, or null when it could not run
	 */
	public EndevorStatus addElementFromMF(AddActionOptions addOptions, Project targetProject) {
		Connection conn = getConnectionObject();
		if (conn == null || addOptions == null) {
			return null;
		}
		FormDataMultiPart form = createAddForm(addOptions);
		if (addOptions.isFromDSN()) {
			form.field("fromDSN", addOptions.getFromDSN()); //$NON-NLS-1$
			if (addOptions.getFromMember() != null && !addOptions.getFromMember().isEmpty()) {
				form.field("fromMember", addOptions.getFromMember()); //$NON-NLS-1$
			}
		} else if (addOptions.isFromUSS()) {
			form.field("fromPath", addOptions.getFromUSSPath()); //$NON-NLS-1$
			if (addOptions.getFromUSSFile() != null && !addOptions.getFromUSSFile().isEmpty()) {
				form.field("fromFileName", addOptions.getFromUSSFile()); //$NON-NLS-1$
			}
		}
		AddElementJob addJob = new AddElementJob(addJobName(addOptions), form, addOptions, conn);
		EndevorStatus status = runAddJob(addJob, form);
		if (status != null && status.isOK()) {
			Project target = targetProject == null ? this : targetProject;
			target.fetchMapElements(true);
		}
		return status;
	}

	/**
	 * The fields every add sends. The CCID and comment come from the options, or from the
	 * project when the options have none.
	 */
	private FormDataMultiPart createAddForm(AddActionOptions addOptions) {
		FormDataMultiPart form = new FormDataMultiPart();
		form.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);
		String ccid = addOptions.getCcid() != null ? addOptions.getCcid() : getCCID();
		if (!ccid.isEmpty()) {
			form.field("ccid", ccid); //$NON-NLS-1$
		}
		String comment = addOptions.getComment() != null ? addOptions.getComment() : getDescription();
		if (!comment.isEmpty()) {
			form.field("comment", comment); //$NON-NLS-1$
		}
		form.field("oveSign", addOptions.getOverrideSignoutAsQuery()); //$NON-NLS-1$
		if (addOptions.getProcessGroupId() != null && !addOptions.getProcessGroupId().isEmpty()) {
			form.field("procGroup", addOptions.getProcessGroupId()); //$NON-NLS-1$
		}
		form.field("generate", addOptions.getGenerateAfterAddAsQuery()); //$NON-NLS-1$
		return form;
	}

	private String addJobName(AddActionOptions addOptions) {
		return new StringBuilder("Add element ").append(addOptions.getElementName()) //$NON-NLS-1$
				.append(" in ").append(getConnection()).toString(); //$NON-NLS-1$
	}

	private EndevorStatus runAddJob(AddElementJob addJob, FormDataMultiPart form) {
		try {
			EndevorPluginJobManager.getInstance().scheduleBlocking(addJob);
			IStatus result = addJob.getResult();
			return (result instanceof EndevorStatus) ? (EndevorStatus) result : null;
		} finally {
			try {
				form.close();
			} catch (IOException e) {
				UIPlugin.logError(e);
			}
		}
	}

	// ---------------------------------------------------------------- memento

	/**
	 * Writes a "Project" child under the memento: the fields marked SaveToMemento here and in
	 * BaseProject, the location as names in a child of its own. The search project is not
	 * written: its location lives in filters that are not kept.
	 */
	@Override
	public void saveToMemento(IMemento memento) {
		if (isSearchProject()) {
			return;
		}
		IMemento prjMemento = memento.createChild(MEMENTO_TYPE);
		for (Field field : storedFields()) {
			try {
				Object value = field.get(this);
				if (value instanceof String) {
					prjMemento.putString(field.getName(), (String) value);
				} else if (value instanceof Boolean) {
					prjMemento.putBoolean(field.getName(), ((Boolean) value).booleanValue());
				} else if (value instanceof LocationDescriptor) {
					LocationDescriptor location = (LocationDescriptor) value;
					IMemento locMemento = prjMemento.createChild(MEMENTO_LOCATION);
					if (location.getEnvironment() != null) {
						locMemento.putString(MEMENTO_ENVIRONMENT, location.getEnvironment().getName());
					}
					if (location.getSystem() != null) {
						locMemento.putString(MEMENTO_SYSTEM, location.getSystem().getName());
					}
					if (location.getSubsystem() != null) {
						locMemento.putString(MEMENTO_SUBSYSTEM, location.getSubsystem().getName());
					}
				}
			} catch (Exception e) {
				UIPlugin.logError(e);
			}
		}
	}

	/**
	 * Reads a child that saveToMemento wrote (not its parent). The location is rebuilt from its
	 * names, with the connection's entities when its inventory is loaded and placeholders
	 * otherwise; the project's refresh resolves it. The element and type masks are set again so
	 * that their patterns exist.
	 */
	@Override
	public void loadFromMemento(IMemento memento) {
		if (memento == null) {
			return;
		}
		for (Field field : storedFields()) {
			try {
				if (field.getType() == String.class) {
					String value = memento.getString(field.getName());
					if (value != null) {
						field.set(this, value);
					}
				} else if (field.getType() == Boolean.class) {
					Boolean value = memento.getBoolean(field.getName());
					if (value != null) {
						field.set(this, value);
					}
				}
			} catch (Exception e) {
				UIPlugin.logError(e);
			}
		}
		String envName = null;
		String sysName = null;
		String sbsName = null;
		IMemento[] locMementos = memento.getChildren(MEMENTO_LOCATION);
		if (locMementos.length > 0) {
			envName = locMementos[0].getString(MEMENTO_ENVIRONMENT);
			sysName = locMementos[0].getString(MEMENTO_SYSTEM);
			sbsName = locMementos[0].getString(MEMENTO_SUBSYSTEM);
		}
		Connection conn = getConnectionObject();
		Environment env = null;
		com.ca.endevor.model.entities.System sys = null;
		SubSystem subsys = null;
		if (envName != null) {
			env = conn == null ? null : conn.findEnvironment(envName);
			if (env == null) {
				env = new Environment(envName, conn);
			}
		}
		if (sysName != null) {
			sys = conn == null ? null : conn.findSystem(envName, sysName);
			if (sys == null) {
				sys = new com.ca.endevor.model.entities.System(sysName);
			}
		}
		if (sbsName != null) {
			subsys = conn == null ? null : conn.findSubSystem(envName, sysName, sbsName);
			if (subsys == null) {
				subsys = new SubSystem(sbsName);
			}
		}
		setLocationDescriptor(new LocationDescriptor(env, sys, subsys, null));
		setElement(getElement());
		setType(getType());
	}

	/**
	 * @return the fields marked SaveToMemento in BaseProject and here, made accessible
	 */
	private static List<Field> storedFields() {
		List<Field> fields = new LinkedList<Field>();
		for (Class<?> cls : new Class<?>[] { BaseProject.class, Project.class }) {
			for (Field field : cls.getDeclaredFields()) {
				if (field.isAnnotationPresent(SaveToMemento.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
