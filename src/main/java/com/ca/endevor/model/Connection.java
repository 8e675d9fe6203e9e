package com.ca.endevor.model;

import com.ca.endevor.annotations.SaveToMemento;
import com.ca.endevor.core.IStorableInMemento;
import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.StageJsonBean;
import com.ca.endevor.service.beans.SubsystemJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * One connection to the service (a "repository"): where the service is, who the user is, the
 * configuration used, the passticket of a multi-factor user and the heartbeat that renews it, the
 * inventory loaded from the service (environments, stages, systems, subsystems, types, processor
 * groups and the locations of the map route), the packages and their filter.
 * <p>
 * Identity and settings are kept in a memento: saveToMemento writes a "Connection" child, and
 * loadFromMemento reads such a child. The password and the passticket are never written.
 * The object serves as a lock while REST resources are built, so it must not be replaced while in
 * use.
 */
public class Connection implements IStorableInMemento {

	private static final String MEMENTO_TYPE = "Connection"; //$NON-NLS-1$
	private static final String MEMENTO_CONFIG_NAME = "configName"; //$NON-NLS-1$
	private static final String MEMENTO_PACKAGE_FILTER = "PackageFilter"; //$NON-NLS-1$
	private static final String DEFAULT_SCHEME = "http://"; //$NON-NLS-1$
	private static final String TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	@SaveToMemento
	private String connectionName;
	@SaveToMemento
	private String endevorServer;
	@SaveToMemento
	private int port;
	@SaveToMemento
	private String userName;
	@SaveToMemento
	private String confDetails;
	/**
	 * Starts true: the first passticket request tells whether the service asks this user for
	 * multi-factor authentication, and turns it off when not.
	 */
	@SaveToMemento
	private boolean mfaEnabled = true;
	@SaveToMemento
	private PackageFilter packageFilter;

	private Configuration configuration;
	private String userPassword;
	private String passTicket;
	private String mfaToken;
	/** Minutes a passticket stays valid. */
	private int tokenValidFor;

	private HeartBeat heartBeat;
	private final Object heartBeatLock = new Object();
	/** Held while types are loaded, so that two threads do not load the same types at once. */
	private final Object typesLock = new Object();

	private PackageList packageList;
	/** Held while the package list is made: a request holds the connection while it asks for the password. */
	private final Object packageListLock = new Object();

	// Inventory. Each map is replaced as a whole when the inventory is loaded.
	private volatile Map<String, Environment> environments = new LinkedHashMap<String, Environment>();
	/** Environment name to its stages: index 0 holds stage 1, index 1 stage 2. */
	private volatile Map<String, Stage[]> stages = new HashMap<String, Stage[]>();
	/** Environment name to its systems by name. */
	private volatile Map<String, Map<String, com.ca.endevor.model.entities.System>> systems = new HashMap<String, Map<String, com.ca.endevor.model.entities.System>>();
	private volatile List<LocationDescriptor> mappedLocations = new ArrayList<LocationDescriptor>();

	/**
	 * An empty connection, to be filled by its setters or by loadFromMemento.
	 */
	public Connection() {
	}

	// ---------------------------------------------------------------- identity and location

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	/**
	 * @return the host name of the service
	 */
	public String getEndevorServer() {
		return endevorServer;
	}

	public void setEndevorServer(String endevorServer) {
		this.endevorServer = endevorServer;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return scheme, host and port, e.g. "http://host:9090"; the service path is added by the
	 *         caller. A host given with a scheme keeps it, otherwise http is used.
	 */
	public String getServiceURL() {
		String server = endevorServer == null ? "" : endevorServer.trim(); //$NON-NLS-1$
		if (!server.contains("://")) { //$NON-NLS-1$
			server = DEFAULT_SCHEME + server;
		}
		return server + ":" + port; //$NON-NLS-1$
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @return the name of the configuration every resource path starts with
	 */
	public String getConfigName() {
		return configuration == null ? null : configuration.getName();
	}

	public void setConfDetails(String confDetails) {
		this.confDetails = confDetails;
	}

	// ---------------------------------------------------------------- credentials and MFA

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getPassTicket() {
		return passTicket;
	}

	public void setPassTicket(String passTicket) {
		this.passTicket = passTicket;
	}

	/**
	 * Keeps the multi-factor code the user typed with the password. The wire protocol has no
	 * field for it, so no request sends it.
	 */
	public void setMfaToken(String mfaToken) {
		this.mfaToken = mfaToken;
	}

	/**
	 * @return the minutes a passticket stays valid, 0 while none was issued
	 */
	public int getTokenValidFor() {
		return tokenValidFor;
	}

	public void setTokenValidFor(Integer tokenValidFor) {
		this.tokenValidFor = tokenValidFor == null ? 0 : tokenValidFor.intValue();
	}

	/**
	 * Forgets the password, the multi-factor code and the passticket, so the next request asks the
	 * user again. The user name is kept.
	 */
	public void clearCredentials() {
		this.userPassword = null;
		this.mfaToken = null;
		this.passTicket = null;
	}

	public boolean isMfaEnabled() {
		return mfaEnabled;
	}

	/**
	 * Sets whether the service asks this user for multi-factor authentication. The value is kept
	 * with the connection when the plug-in stops.
	 */
	public void setMfaEnabled(boolean mfaEnabled) {
		this.mfaEnabled = mfaEnabled;
		if (!mfaEnabled) {
			stopHeartBeat();
		}
	}

	/**
	 * Called once when the connection is added. With refresh the inventory is loaded in the
	 * background (the heartbeat starts once it is loaded); otherwise a heartbeat is started only
	 * for an inventory that is already there.
	 */
	public void establishListener(boolean refresh) {
		if (refresh) {
			InventoryRetrieveJob inventoryJob = new InventoryRetrieveJob(this);
			inventoryJob.schedule();
		} else if (isMfaEnabled() && !isEmpty()) {
			restartHeartBeat();
		}
	}

	/**
	 * Stops the heartbeat and starts a new one, which reads the heartbeat preferences afresh. The
	 * start runs in the background, since it may have to ask the service for a passticket.
	 */
	public void restartHeartBeat() {
		stopHeartBeat();
		Job startJob = new Job(com.ca.endevor.ui.Messages.Heartbeat_Refresh_Interval_Thread_Name) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				startHeartBeat();
				return Status.OK_STATUS;
			}
		};
		startJob.setSystem(true);
		startJob.schedule();
	}

	public void stopHeartBeat() {
		synchronized (heartBeatLock) {
			if (heartBeat != null) {
				heartBeat.end();
				heartBeat.interrupt();
				heartBeat = null;
			}
		}
	}

	/**
	 * Starts the heartbeat of a multi-factor user. Without a passticket one is asked for first;
	 * a service without multi-factor authentication answers so, and no heartbeat starts.
	 */
	private void startHeartBeat() {
		if (!isMfaEnabled()) {
			return;
		}
		if (passTicket == null || passTicket.isEmpty()) {
			EndevorRestManager.getInstance().authenticationCallForPassTicket(this);
		}
		synchronized (heartBeatLock) {
			if (!isMfaEnabled() || passTicket == null || passTicket.isEmpty() || tokenValidFor <= 0) {
				return;
			}
			if (heartBeat != null && heartBeat.isAlive()) {
				return;
			}
			heartBeat = new HeartBeat(this);
			heartBeat.setDaemon(true);
			heartBeat.start();
		}
	}

	// ---------------------------------------------------------------- inventory

	/**
	 * @return true while no inventory is loaded
	 */
	public boolean isEmpty() {
		return environments.isEmpty();
	}

	/**
	 * Replaces the inventory with the given subsystems and stages: environments are made from
	 * their names, systems from the subsystems' system names, and every entity is linked to its
	 * parents. Then the map route is worked out, the repository tree is rebuilt, and the
	 * heartbeat of a multi-factor user is started.
	 */
	public void loadRepository(ArrayList<SubSystem> subSystemList, ArrayList<Stage> stageList) {
		Map<String, Environment> newEnvironments = new LinkedHashMap<String, Environment>();
		Map<String, Stage[]> newStages = new HashMap<String, Stage[]>();
		Map<String, Map<String, com.ca.endevor.model.entities.System>> newSystems = new HashMap<String, Map<String, com.ca.endevor.model.entities.System>>();

		for (Stage stage : stageList) {
			String envName = stage.getBean().getEnvName();
			if (!newEnvironments.containsKey(envName)) {
				newEnvironments.put(envName, new Environment(envName, this));
			}
			int seq = stage.getSequenceNumber();
			if (seq < 1 || seq > 2) {
				continue;
			}
			Stage[] envStages = newStages.get(envName);
			if (envStages == null) {
				envStages = new Stage[2];
				newStages.put(envName, envStages);
			}
			envStages[seq - 1] = stage;
		}

		for (SubSystem subsystem : subSystemList) {
			SubsystemJsonBean bean = subsystem.getBean();
			String envName = bean.getEnvName();
			Environment env = newEnvironments.get(envName);
			if (env == null) {
				env = new Environment(envName, this);
				newEnvironments.put(envName, env);
			}
			Map<String, com.ca.endevor.model.entities.System> envSystems = newSystems.get(envName);
			if (envSystems == null) {
				envSystems = new LinkedHashMap<String, com.ca.endevor.model.entities.System>();
				newSystems.put(envName, envSystems);
			}
			com.ca.endevor.model.entities.System system = envSystems.get(bean.getSysName());
			if (system == null) {
				system = new com.ca.endevor.model.entities.System(bean.getSysName());
				system.updateEnvironment(env);
				envSystems.put(bean.getSysName(), system);
			}
			// A subsystem comes once per stage; the first one is kept.
			if (system.findSubSystem(subsystem.getName()) == null) {
				system.addSubSystem(subsystem);
			}
		}

		this.stages = newStages;
		this.systems = newSystems;
		this.environments = newEnvironments;

		// The links are looked up by name in the maps just set.
		for (Stage[] envStages : newStages.values()) {
			for (Stage stage : envStages) {
				if (stage != null) {
					stage.updateEnvironment(this);
				}
			}
		}
		for (Map<String, com.ca.endevor.model.entities.System> envSystems : newSystems.values()) {
			for (com.ca.endevor.model.entities.System system : envSystems.values()) {
				for (SubSystem subsystem : system.getSubSystemList()) {
					subsystem.updateAllInfo(this);
				}
			}
		}
		this.mappedLocations = buildMappedLocations(newStages, newSystems);

		RepositoryController.getInstance().rebuildUITree(this);
		if (isMfaEnabled()) {
			startHeartBeat();
		}
	}

	/**
	 * Lists every system, subsystem, environment and stage that exist together, grouped by system
	 * name, then subsystem name, and within those in map-route order.
	 */
	private List<LocationDescriptor> buildMappedLocations(Map<String, Stage[]> stageMap,
			Map<String, Map<String, com.ca.endevor.model.entities.System>> systemMap) {
		List<Stage> route = routeOrder(stageMap);

		Set<String> systemNames = new TreeSet<String>();
		for (Map<String, com.ca.endevor.model.entities.System> envSystems : systemMap.values()) {
			systemNames.addAll(envSystems.keySet());
		}
		List<LocationDescriptor> locations = new ArrayList<LocationDescriptor>();
		for (String sysName : systemNames) {
			Set<String> subsystemNames = new TreeSet<String>();
			for (Map<String, com.ca.endevor.model.entities.System> envSystems : systemMap.values()) {
				com.ca.endevor.model.entities.System system = envSystems.get(sysName);
				if (system != null) {
					for (SubSystem subsystem : system.getSubSystemList()) {
						subsystemNames.add(subsystem.getName());
					}
				}
			}
			for (String sbsName : subsystemNames) {
				for (Stage stage : route) {
					String envName = stage.getBean().getEnvName();
					Map<String, com.ca.endevor.model.entities.System> envSystems = systemMap.get(envName);
					com.ca.endevor.model.entities.System system = envSystems == null ? null : envSystems.get(sysName);
					SubSystem subsystem = system == null ? null : system.findSubSystem(sbsName);
					if (subsystem != null) {
						locations.add(new LocationDescriptor(stage.getEnvironment(), system, subsystem, stage));
					}
				}
			}
		}
		return locations;
	}

	/**
	 * Orders the stages along the map route (each stage before the one its nextEnv/nextStgNum
	 * names). A stage is followed by its next one as soon as all stages that lead to that one are
	 * placed; otherwise the next start is taken by name. Stages in a loop come last.
	 */
	private static List<Stage> routeOrder(Map<String, Stage[]> stageMap) {
		Map<String, Stage> byKey = new HashMap<String, Stage>();
		List<String> keys = new ArrayList<String>();
		for (Stage[] envStages : stageMap.values()) {
			for (Stage stage : envStages) {
				if (stage != null) {
					String key = routeKey(stage.getBean().getEnvName(), stage.getBean().getStgNum());
					byKey.put(key, stage);
					keys.add(key);
				}
			}
		}
		Collections.sort(keys);
		Map<String, String> next = new HashMap<String, String>();
		Map<String, Integer> incoming = new HashMap<String, Integer>();
		for (String key : keys) {
			StageJsonBean bean = byKey.get(key).getBean();
			String nextKey = routeKey(bean.getNextEnv(), bean.getNextStgNum());
			if (bean.getNextEnv() != null && bean.getNextStgNum() != null && byKey.containsKey(nextKey)
					&& !nextKey.equals(key)) {
				next.put(key, nextKey);
				Integer count = incoming.get(nextKey);
				incoming.put(nextKey, count == null ? 1 : count + 1);
			}
		}
		List<Stage> ordered = new ArrayList<Stage>();
		Set<String> placed = new HashSet<String>();
		String current = null;
		while (placed.size() < keys.size()) {
			if (current == null) {
				for (String key : keys) {
					if (!placed.contains(key) && !incoming.containsKey(key)) {
						current = key;
						break;
					}
				}
			}
			if (current == null) {
				// only loops are left
				for (String key : keys) {
					if (!placed.contains(key)) {
						current = key;
						break;
					}
				}
			}
			placed.add(current);
			ordered.add(byKey.get(current));
			String nextKey = next.get(current);
			current = null;
			if (nextKey != null && !placed.contains(nextKey)) {
				int left = incoming.get(nextKey) - 1;
				if (left <= 0) {
					incoming.remove(nextKey);
					current = nextKey;
				} else {
					incoming.put(nextKey, left);
				}
			}
		}
		return ordered;
	}

	private static String routeKey(String envName, String stgNum) {
		return envName + '\u0000' + stgNum;
	}

	/**
	 * @return the locations of the map route, see buildMappedLocations; empty while no inventory
	 *         is loaded. The list is a copy.
	 */
	public LinkedList<LocationDescriptor> getMappedLocations() {
		return new LinkedList<LocationDescriptor>(mappedLocations);
	}

	public Environment findEnvironment(String env) {
		if (env == null) {
			return null;
		}
		return environments.get(env);
	}

	public com.ca.endevor.model.entities.System findSystem(String env, String sys) {
		if (env == null || sys == null) {
			return null;
		}
		Map<String, com.ca.endevor.model.entities.System> envSystems = systems.get(env);
		return envSystems == null ? null : envSystems.get(sys);
	}

	public SubSystem findSubSystem(String env, String sys, String sbs) {
		com.ca.endevor.model.entities.System system = findSystem(env, sys);
		if (system == null || sbs == null) {
			return null;
		}
		return system.findSubSystem(sbs);
	}

	/**
	 * @param stageSeq the stage number, 1 or 2
	 */
	public Stage findStage(String env, int stageSeq) {
		if (env == null || stageSeq < 1 || stageSeq > 2) {
			return null;
		}
		Stage[] envStages = stages.get(env);
		return envStages == null ? null : envStages[stageSeq - 1];
	}

	// ---------------------------------------------------------------- types and processor groups

	/**
	 * Returns the type of that name known to the system at that stage, or makes a generic one and
	 * adds it to the system. Note the argument order: stage before system.
	 */
	public Type getOrCreateType(String typeName, String envName, String stgNum, String sysName) {
		com.ca.endevor.model.entities.System system = findSystem(envName, sysName);
		int seq = stageNumber(stgNum);
		if (system != null && seq > 0) {
			Type type = system.getType(typeName, seq);
			if (type != null) {
				return type;
			}
		}
		Type type = new Type(typeName, envName, sysName, stgNum, this);
		if (system != null && type.getStage() != null && type.getSystem() == system) {
			system.addType(type);
		}
		return type;
	}

	/**
	 * Loads the types of the system from the service unless they are loaded already, or always
	 * with force. Types the service returns for other systems along the route go to those
	 * systems.
	 * 
	 * @return every type of the system, never null
	 */
	public List<Type> loadTypes(com.ca.endevor.model.entities.System sys, boolean force) {
		if (sys == null) {
			return new ArrayList<Type>();
		}
		synchronized (typesLock) {
			if (force || !sys.areTypesLoaded()) {
				List<Type> loaded = RepositoryController.getInstance().getTypes(this, sys);
				if (loaded == null || loaded.isEmpty()) {
					UIPlugin.logWarning("[" + getConnectionName() + "] - " + Messages.Connection_NoTypes + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ sys.getName());
				} else {
					Map<com.ca.endevor.model.entities.System, List<Type>> bySystem = new LinkedHashMap<com.ca.endevor.model.entities.System, List<Type>>();
					for (Type type : loaded) {
						if (type.getSystem() == null || type.getStage() == null) {
							continue;
						}
						List<Type> systemTypes = bySystem.get(type.getSystem());
						if (systemTypes == null) {
							systemTypes = new ArrayList<Type>();
							bySystem.put(type.getSystem(), systemTypes);
						}
						systemTypes.add(type);
					}
					for (Map.Entry<com.ca.endevor.model.entities.System, List<Type>> entry : bySystem.entrySet()) {
						entry.getKey().loadTypes(entry.getValue());
					}
				}
			}
		}
		return sys.getAllTypes();
	}

	/**
	 * @param stageNum the stage number as text
	 * @return the types of the system at that stage, loaded first if needed; never null
	 */
	public List<Type> loadAndGetTypes(String env, String stageNum, String sys) {
		com.ca.endevor.model.entities.System system = findSystem(env, sys);
		if (system == null) {
			return new ArrayList<Type>();
		}
		loadTypes(system, false);
		int seq = stageNumber(stageNum);
		if (seq > 0) {
			return system.getTypesForStage(seq);
		}
		return system.getAllTypes();
	}

	/**
	 * @return the type, loading the system's types first if needed; null when the system has no
	 *         such type at that stage
	 */
	public Type loadAndGetType(String type, String env, String stgNum, String sys) {
		com.ca.endevor.model.entities.System system = findSystem(env, sys);
		int seq = stageNumber(stgNum);
		Type result = null;
		if (system != null && seq > 0) {
			loadTypes(system, false);
			result = system.getType(type, seq);
		}
		if (result == null) {
			UIPlugin.logWarning("[" + getConnectionName() + "] - " + Messages.Connection_UnknownType + " " + type //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ " (" + env + ", " + stgNum + ", " + sys + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return result;
	}

	/**
	 * Loads the processor groups of the type unless it has them already.
	 * 
	 * @return the type's processor groups, never null
	 */
	public List<ProcessorGroup> loadAndGetProcessorGroups(String type, String env, String stgNum, String sys) {
		Type endevorType = loadAndGetType(type, env, stgNum, sys);
		if (endevorType == null) {
			return new ArrayList<ProcessorGroup>();
		}
		if (!endevorType.areProcGroupsLoaded()) {
			List<ProcessorGroup> groups = RepositoryController.getInstance().getProcGroups(this, endevorType);
			if (groups != null) {
				for (ProcessorGroup group : groups) {
					endevorType.addProcGroup(group);
				}
			}
		}
		return endevorType.getProcessorGroups();
	}

	/**
	 * @return 1 or 2, or 0 for anything else
	 */
	private static int stageNumber(String stgNum) {
		try {
			int seq = Integer.parseInt(stgNum);
			return (seq == 1 || seq == 2) ? seq : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- packages

	public PackageList getPackageList() {
		synchronized (packageListLock) {
			if (packageList == null) {
				packageList = new PackageList(this);
			}
			return packageList;
		}
	}

	/**
	 * @return the folder, named after the connection, in the internal packages project that holds
	 *         the local SCL files; created when missing and refreshed from disk
	 */
	public IFolder getPackagePath() {
		org.eclipse.core.resources.IProject project = UIPlugin.getPackagesProject();
		FileUtils.prepareProject(project);
		IFolder folder = project.getFolder(getConnectionName());
		try {
			if (!project.isOpen()) {
				project.open(null);
			}
			if (!folder.exists()) {
				folder.create(true, true, null);
			} else {
				folder.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
		return folder;
	}

	/**
	 * Opens the package's local SCL file in an editor.
	 */
	public void openPackageSCL(String packageName) {
		openPackageSCL(getPackageList().getSCLFile(packageName));
	}

	/**
	 * Opens the SCL file in a text editor, on the UI thread. A null file is ignored.
	 */
	public void openPackageSCL(final IFile file) {
		if (file == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window == null || window.getActivePage() == null) {
					return;
				}
				IWorkbenchPage page = window.getActivePage();
				try {
					file.refreshLocal(IResource.DEPTH_ZERO, null);
					IEditorDescriptor textEditor = PlatformUI.getWorkbench().getEditorRegistry()
							.findEditor(TEXT_EDITOR_ID);
					if (textEditor != null) {
						IDE.openEditor(page, file, textEditor.getId());
					} else {
						IDE.openEditor(page, file);
					}
				} catch (PartInitException e) {
					UIPlugin.logError(e);
				} catch (CoreException e) {
					UIPlugin.log(e);
				}
			}
		});
	}

	/**
	 * @return the package filter, or null when none was set
	 */
	public PackageFilter getPackageFilter() {
		return packageFilter;
	}

	/**
	 * @return true when a package filter is set that restricts the list
	 */
	public boolean isFilteringOptionsSet() {
		return packageFilter != null && packageFilter.isFilterSet();
	}

	/**
	 * Sets the package filter. It is kept with the connection when the plug-in stops.
	 */
	public void setPackageFilter(PackageFilter packageFilter) {
		this.packageFilter = packageFilter;
	}

	// ---------------------------------------------------------------- memento

	/**
	 * Writes a "Connection" child under the memento: the fields marked SaveToMemento, the
	 * configuration name, and the package filter as a child of its own.
	 */
	@Override
	public void saveToMemento(IMemento memento) {
		IMemento connMemento = memento.createChild(MEMENTO_TYPE);
		for (Field field : Connection.class.getDeclaredFields()) {
			if (!field.isAnnotationPresent(SaveToMemento.class)) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(this);
				if (value instanceof String) {
					connMemento.putString(field.getName(), (String) value);
				} else if (value instanceof Integer) {
					connMemento.putInteger(field.getName(), ((Integer) value).intValue());
				} else if (value instanceof Boolean) {
					connMemento.putBoolean(field.getName(), ((Boolean) value).booleanValue());
				} else if (value instanceof IStorableInMemento) {
					((IStorableInMemento) value).saveToMemento(connMemento);
				}
			} catch (Exception e) {
				UIPlugin.logError(e);
			}
		}
		if (getConfigName() != null) {
			connMemento.putString(MEMENTO_CONFIG_NAME, getConfigName());
		}
	}

	/**
	 * Reads a child that saveToMemento wrote (not its parent). Values missing from it keep their
	 * defaults.
	 */
	@Override
	public void loadFromMemento(IMemento memento) {
		if (memento == null) {
			return;
		}
		for (Field field : Connection.class.getDeclaredFields()) {
			if (!field.isAnnotationPresent(SaveToMemento.class)) {
				continue;
			}
			try {
				field.setAccessible(true);
				Class<?> fieldType = field.getType();
				if (fieldType == String.class) {
					String value = memento.getString(field.getName());
					if (value != null) {
						field.set(this, value);
					}
				} else if (fieldType == int.class) {
					Integer value = memento.getInteger(field.getName());
					if (value != null) {
						field.setInt(this, value.intValue());
					}
				} else if (fieldType == boolean.class) {
					Boolean value = memento.getBoolean(field.getName());
					if (value != null) {
						field.setBoolean(this, value.booleanValue());
					}
				}
			} catch (Exception e) {
				UIPlugin.logError(e);
			}
		}
		String configName = memento.getString(MEMENTO_CONFIG_NAME);
		if (configName != null) {
			configuration = new Configuration(configName);
		}
		IMemento[] filterMementos = memento.getChildren(MEMENTO_PACKAGE_FILTER);
		if (filterMementos.length > 0) {
			PackageFilter filter = new PackageFilter();
			filter.loadFromMemento(filterMementos[0]);
			packageFilter = filter;
		}
	}
}
