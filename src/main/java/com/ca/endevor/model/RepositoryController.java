package com.ca.endevor.model;

import com.ca.endevor.core.utils.EclipseUtils;
import com.ca.endevor.element.actionopts.ListActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ListProcessorGroupsJob;
import com.ca.endevor.jobs.ListStagesJob;
import com.ca.endevor.jobs.ListSubSystemsJob;
import com.ca.endevor.jobs.ListTypesJob;
import com.ca.endevor.jobs.elements.ListElementsJob;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.model.ui.EndevorTreeNode;
import com.ca.endevor.model.ui.EnvironmentTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.model.ui.RootTreeNode;
import com.ca.endevor.model.ui.StageTreeNode;
import com.ca.endevor.model.ui.SubSystemTreeNode;
import com.ca.endevor.model.ui.SystemTreeNode;
import com.ca.endevor.service.IServiceConstants;
import com.ca.endevor.ui.UIPlugin;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton that holds connections by name and the root of the inventory tree. It fires
 * "connection", "inventory" and "connName" property changes to its listeners.
 */
public class RepositoryController extends AbstractProcessingSupport {

  private RootTreeNode root = null;
  /**
   * Instance of singleton
   */
  private static RepositoryController instance = null;
  
  private Map<String, Connection> repositoryMap = new HashMap<String, Connection>();

  /**
   * Constructor to enable singleton class
   */
  private RepositoryController() {
    root = new RootTreeNode();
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
      numberOfResources = imageDataArray.length;
      delayArray = new int[numberOfResources];
      resourcesArray = new Image[imageDataArray.length];
      int tempIndex = 0;
      Display display = Display.getDefault();
      for (ImageData imageData : imageDataArray) {
        resourcesArray[tempIndex] = new Image(display, imageData);
        // SWT gives delayTime in hundredths of a second, so multiplying by 10 gives milliseconds.
        // For example, a frame delay of 5 becomes 50 ms.
        delayArray[tempIndex] = imageData.delayTime * 10;
        tempIndex++;
      }
    } catch (Exception e) {
      UIPlugin.logError(e);
    }
  }

  /**
   * Provides access to singleton instance of class.
   * Creates one if nonexistent.
   * 
   * @return
   */
  public static synchronized RepositoryController getInstance() {
    if (instance == null) {
      instance = new RepositoryController();
    }
    return instance;
  }
  
  /**
   * 
   * Method to load all repo data, scheduling the subsystem and stage
   * jobs together.
   * 
   * 
   * @param conn - the connection with in the currently creating project.
   * @return
   */
  public RepositoryTreeNode getAllRepoData(Connection conn, IProgressMonitor monitor) throws Exception {
    Job[] jobList = new Job[2];

    ListSubSystemsJob listSubSysJob = new ListSubSystemsJob(conn, true);
    // no user name or password, not set yet
    if (conn.getUserName() == null || conn.getUserName().isEmpty() || conn.getUserPassword() == null
        || conn.getUserPassword().isEmpty()) {
      // With missing credentials this returns null, not the repository node, and no job is
      // scheduled.
      return null;
    }
    ListStagesJob listStagesJob = new ListStagesJob(conn, true);
    jobList[0] = listSubSysJob;
    jobList[1] = listStagesJob;

    // Results are read back by array position, so slot 0 must stay the subsystem job and slot 1
    // the stage job.
    Job[] scheduledJobList = EndevorPluginJobManager.getInstance().scheduleRESTBlocking(jobList, false, conn, monitor);

    ArrayList<SubSystem> subsystems = ((ListSubSystemsJob) scheduledJobList[0]).getSubSystemList();
    ArrayList<Stage> stages = ((ListStagesJob) scheduledJobList[1]).getStageList();
    // getInstance() returns this same singleton.
    RepositoryTreeNode rn = getInstance().fetchRepositoryNode(conn.getConnectionName());

    // If either list is null or empty, the repository is not loaded and packages are not
    // refreshed. The node is still returned and may be null.
    if ((subsystems == null || subsystems.isEmpty()) || (stages == null || stages.isEmpty())) {
      return rn;
    }

    conn.loadRepository(subsystems, stages);
    PackageViewController pvc = PackageViewController.getInstance();
    pvc.refreshPackageList(conn, true);
    pvc.getListOfPackagesForApproval(conn);
    
    return rn;
  }
  
  /**
   * 
   * It will all elements for project to refresh in the map editor
   * 
   * @param prj
   * @return
   */
  public LinkedList<Element> getMapElements(Project prj) {

    // The search option passed to the list job switches from SEARCH to NO_SEARCH when the project's
    // location filter is set.
    String seaOption = IServiceConstants.SEARCH;
    if (prj.isProjctLocnFilter()) {
      seaOption = IServiceConstants.NO_SEARCH;
    }
    ListElementsJob<Element> listJob = new ListElementsJob<Element>(prj, true, Element.class, seaOption, null, null);
    ListElementsJob<?> scheduledJob =
        (ListElementsJob<?>) EndevorPluginJobManager.getInstance().scheduleRESTBlocking(listJob, prj.getConnectionObject());
    LinkedList<?> elemList = scheduledJob.getElemList();
    return EclipseUtils.convertListToChecked(elemList, Element.class);
  }
  
  /**
   * Acquires the list of types for the given system.
   * 
   * @return List<Type> list of types
   */
  public List<Type> getTypes(Connection conn, com.ca.endevor.model.entities.System system) {
    
    ListActionOptions option = new ListActionOptions();
    option.setSearch(true);
    option.setReturnall(true);
    
    LocationDescriptor location = 
        new LocationDescriptor(system.getEnvironment(), system, null, null);
    
    // All elements
    ListTypesJob listTypeJob = new ListTypesJob(conn, location, option, true);
    ListTypesJob scheduledJob =
        (ListTypesJob) EndevorPluginJobManager.getInstance().scheduleRESTBlocking(listTypeJob, conn);
    
    return scheduledJob.getTypeList();
    
  }
  
  /**
   * Getting the processor groups with in the type tree.
   * @param type
   * @return
   */
  public List<ProcessorGroup> getProcGroups(Connection conn, Type type) {

    ListActionOptions option = new ListActionOptions();
    option.setSearch(false);
    option.setReturnall(true);
    Environment environment = null;
    com.ca.endevor.model.entities.System system = type.getSystem();
    if (system != null) {
      environment = system.getEnvironment();
    }

    Stage stageNum = type.getStage();

    return getProcGroups(conn, environment, stageNum, system, type.getName(), option);

  }
  
  /**
   * 
   * Pulls the list of procGroups for the project's system, without
   * stage or type name.
   * 
   * @return List<ProcessorGroup> list of procGroups
   */
  public List<ProcessorGroup> getProcGroups(Project prj) {
    
    ListActionOptions option =  new ListActionOptions();
    option.setSearch(false);
    option.setReturnall(true);
    
    Environment environment = null;
    com.ca.endevor.model.entities.System system = prj.getSystem();
    if (system != null) {
      environment = system.getEnvironment();
    }
    
    //List all procGroups
    return  getProcGroups(prj.getConnectionObject(),environment, null, system, null,option);
  }
  
  public List<ProcessorGroup> getProcGroups(Connection conn,
      Environment env, Stage stage, com.ca.endevor.model.entities.System system, String typeName, ListActionOptions option) {
    LocationDescriptor location =
        new LocationDescriptor(env, system, null, stage);
    
    ListProcessorGroupsJob listProcessorGroupJob = new ListProcessorGroupsJob(conn, location, option, typeName);
    ListProcessorGroupsJob scheduledJob =
        (ListProcessorGroupsJob) EndevorPluginJobManager.getInstance().scheduleRESTBlocking(listProcessorGroupJob,
            conn);
    ProcessorGroup[] procGroups = scheduledJob.getProcessorGroups();
    if (procGroups != null) {
      // The list is fixed-size and backed by the returned array. null is returned when the job
      // produced no array.
      return Arrays.asList(procGroups);
    }
    
    return null;
  }

  /**
   * 
   * @return list of connection names
   */
  public String[] getConnectionNames() {
    // An empty array rather than null is returned when there are no connections.
    String[] nullStr = {};
    if (repositoryMap.size() == 0) {
      return nullStr;
    }
    // Names come in HashMap iteration order, not the order connections were added.
    return repositoryMap.keySet().toArray(new String[repositoryMap.size()]);
  }
  
  /**
   * 
   * @return list of connection objects
   */
  public LinkedList<Connection> getConnections() {
    return new LinkedList<Connection>(repositoryMap.values());
  }

  
  public void resuscitateConnections()  {
    for (Connection connection : getConnections()) {
      // do not restart heartbeat if empty
      if (connection.isMfaEnabled() && !connection.isEmpty()) {
        connection.restartHeartBeat();
      }
    }
  }

  /**
   * Retrieves connection stored in repository map.
   * 
   * @param name
   *            of the connection
   * @return connection
   */
  public Connection getConnection(String name) {
    return repositoryMap.get(name);
  }

  /**
   * Adds the connection and sends the event to the observers.
   * 
   * @param conn
   *            connection to be added
   * @param refresh
   */
  public void addConnection(Connection conn, boolean refresh) {
    // The map entry is replaced even when the name already exists. In that case the new object is
    // stored, but no listener, reconnect or tree rebuild happens for it.
    Connection previousConn = repositoryMap.put(conn.getConnectionName(), conn);
    if (previousConn != null) {
      return;
    }
    
    checkAndSetHandlers();
    ProjectController.getInstance().reconnect(conn.getConnectionName());
    conn.establishListener(refresh);
    rebuildUITree(conn);
  }

  /**
   * Removes the connection and sends the event to the observers.
   * 
   * @param connName
   */
  public void removeConnection(String connName) {
    Connection repo = repositoryMap.get(connName);
    if (repo != null) {
      // remove listener
      repo.stopHeartBeat();
      
      repositoryMap.remove(connName);
      pcs.firePropertyChange("connection", null, repo);
    }
    // loop through list for project controller
    // and notify inventory view
    for (int i = 0; i < root.getChildren().size(); i++) {
      IEndevorTreeNode tmp = root.getChildren().get(i);
      // Tree nodes are matched case-insensitively, while the map lookup above is case-sensitive.
      // The tree is cleaned even when no connection was found in the map.
      if (connName.equalsIgnoreCase(tmp.getNodeName())) {
        root.getChildren().remove(i);
        pcs.firePropertyChange("inventory", null, root);
      }
    }

    // Runs after removal so the remove-connection handler is disabled once the map is empty.
    checkAndSetHandlers();
  }
  
  public void updateConnectionName(Connection conn, String newName) {
    // The project controller is updated while conn still returns the old name. The map key follows
    // the new name. The event carries no values, so listeners must read the new state themselves.
    ProjectController.getInstance().updateConnections(conn.getConnectionName(), newName);
    repositoryMap.remove(conn.getConnectionName());
    conn.setConnectionName(newName);
    repositoryMap.put(newName, conn);
    pcs.firePropertyChange("connName", null, null);
  }

  /**
   * Places repositories on the tree
   * 
   * @param repo
   *            repository to be placed
   */
  public void rebuildUITree(Connection repo) {
    // An existing repository node is reused, so repeated rebuilds add to it rather than duplicate
    // it.
    RepositoryTreeNode re = fetchRepositoryNode(repo.getConnectionName());
    // this repo does not exists
    if (re == null) {
      // Rebuild repositories
      re = new RepositoryTreeNode(repo);
      // set the repo under root node
      root.setChild(re);
    }

    // now add rest of the children and build upper tree
    LinkedList<LocationDescriptor> locations = repo.getMappedLocations();

    String saveEnv = null, saveSys = null, saveSub = null, saveStg = null;
    EnvironmentTreeNode envNode = null;
    SystemTreeNode sysNode = null;
    SubSystemTreeNode subNode = null;
    StageTreeNode stgNode = null;
    int index = 0;
    // Mapped locations are walked in order as system > subsystem > environment > stage.
    // Consecutive locations with the same names share nodes. When a level's name changes, the
    // saved names below it are cleared so those nodes are created again under the new parent.
    for (LocationDescriptor location : locations) {
      // get stuff
      Environment env = location.getEnvironment();
      com.ca.endevor.model.entities.System system = location.getSystem();
      SubSystem subsystem = location.getSubsystem();
      Stage stage = location.getStage();
      // reuse may occur among lists of mapped locations, always refresh env
      // node if there is change in system or subsystem
      if (saveSys == null || !saveSys.equals(system.getName())) {
        saveSys = system.getName();
        sysNode = new SystemTreeNode(system.locationDescriptor());
        // The node that setChild returns is the one kept and used as the parent, not necessarily
        // the one just built.
        sysNode = (SystemTreeNode) re.setChild(sysNode, true);
        // reset lower nodes
        saveSub = null;
        saveEnv = null;
        saveStg = null;
      }
      if (saveSub == null || !saveSub.equals(subsystem.getName())) {
        saveSub = subsystem.getName();
        subNode = new SubSystemTreeNode(subsystem.locationDescriptor());
        subNode = (SubSystemTreeNode) sysNode.setChild(subNode, true);
        // reset environment and stage
        saveEnv = null;
        saveStg = null;
      }
      if (saveEnv == null || !saveEnv.equals(env.getName())) {
        saveEnv = env.getName();
        envNode = new EnvironmentTreeNode(env.locationDescriptor());
        envNode.setEnvironmentSequenceNumber(index);
        envNode = (EnvironmentTreeNode) subNode.setChild(envNode);
        // reset stage
        saveStg = null;
      }
      if (saveStg == null || !saveStg.equals(stage.getName())) {
        saveStg = stage.getName();
        stgNode = new StageTreeNode(location);
        stgNode = (StageTreeNode) envNode.setChild(stgNode);
      }

    }

    // now notify the listeners
    pcs.firePropertyChange("inventory", null, root);
  }

  public void checkAndSetHandlers()  {
    if (isEmpty()) {
      UIPlugin.getDefault().disableRemoveConnectionHandler();
    } else {
      UIPlugin.getDefault().enableRemoveConnectionHandler();
    }
  }
  
  /**
   * Checks if name already exists in repositories
   * 
   * @param name
   * @return true if name is duplicate, false otherwise
   */
  public boolean contains(String name, Connection conn) {
    // Comparison is by identity, so conn never counts as a duplicate of itself, and a null conn is
    // checked against every connection. Names are compared case-sensitively.
    boolean ret = false;
    List<Connection> tmpList = getConnections();
    for (int i = 0; i < tmpList.size(); i++) {
      Connection tmp = tmpList.get(i);
      if (conn != tmp && name.equals(tmp.getConnectionName())) {
        ret = true;
      }
    }
    return ret;
  }

  public RootTreeNode fetchRootNode() {
    return root;
  }

  public boolean isEmpty() {
    return repositoryMap.isEmpty();
  }
  
  /**
   * The index refers to the order of getConnections at call time. 0 is returned both for the first
   * connection and for a null or unknown name.
   */
  public int getItemIndex(String itemName) {
    List<Connection> tmpList = getConnections();
    if (itemName != null) {
      for (int i = 0; i < tmpList.size(); i++) {
        Connection connection = tmpList.get(i);
        if (itemName.equals(connection.getConnectionName())) {
          return i;
        }
      }
    }
    return 0;
  }

  public RepositoryTreeNode fetchRepositoryNode(String repoName) {
    return (RepositoryTreeNode) root.findChild(repoName);
  }
  
  /**
   * @param repoName
   */
  public void startIndicationOnRepo(String repoName) {
    EndevorTreeNode repoNode = fetchRepositoryNode(repoName);
    setProcessingForElement(repoNode, "processing");
  }

  /**
   * @param repoName
   */
  public void stopIndicationOnRepo(String repoName) {
    EndevorTreeNode repoNode = (EndevorTreeNode) root.findChild(repoName);
    removeProcessingElement(repoNode);
  }

}
