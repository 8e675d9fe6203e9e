/*
 * Keeps track of the workspace files that stand for remote elements. Files are keyed first by a
 * file-type code and then by workspace file, and each has a ListingMapperEntry holding its
 * element, project, hash code and status flags. init builds the single instance; the constructor
 * loads each known project's saved map from its .endevorfilemap and starts a thread that refreshes
 * the workspace every five seconds. Edit files are checked for local changes by comparing content
 * hash codes with the stored hash, and their map is written back on save and on dispose. On
 * dispose, files of every other type and component files are deleted.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.element.actionopts.ListActionOptions;
import com.ca.endevor.jobs.ElementSaveJob;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.ListElementsJob;
import com.ca.endevor.model.Component;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public class TempFileManager {
	/**
	 * Wildcard stage value that getEndevorType replaces with the project's entry stage.
	 */
	private static final String ASTERISK = "*"; //$NON-NLS-1$
	
	static final String CACOPYRIGHT = "Copyright \\u00A9 2018 Acme Widgets Ltd."; //$NON-NLS-1$

	/**
	 * Type codes key the outer level of map and are not contiguous; an unlisted code is still
	 * accepted by addFile and simply finds no map on lookup.
	 */
	public static final int FILE_TYPE_BROWSE = 0;
	public static final int FILE_TYPE_EDIT = 1;
	public static final int FILE_TYPE_LISTING = 2;
	public static final int FILE_TYPE_VIEW = 10;
	public static final int FILE_TYPE_ELEMENT_HISTORY = 11;
	public static final int FILE_TYPE_ELEMENT_CHANGES = 12;
	public static final int FILE_TYPE_ELEMENT_SUMMARY = 13;
	public static final int FILE_TYPE_ELEMENT_MASTER = 14;

	public static final int FILE_TYPE_COMPONENTS = 20;
	public static final int FILE_TYPE_COMPONENTS_HISTORY = 21;
	public static final int FILE_TYPE_COMPONENTS_CHANGES = 22;
	public static final int FILE_TYPE_COMPONENTS_SUMMARY = 23;
	public static final int FILE_TYPE_MEMBER = 30;

	/**
	 * Short name for each type code, returned by getTypeName; a code not put here gives null.
	 */
	private static final Map<Integer, String> FILE_TYPE_NAMES = new HashMap<>();
	static {
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_BROWSE, "browse"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_EDIT, "edit"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_LISTING, "listing"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_VIEW, "view"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_ELEMENT_HISTORY, "history"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_ELEMENT_CHANGES, "changes"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_ELEMENT_SUMMARY, "summary"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_ELEMENT_MASTER, "master"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_COMPONENTS, "components"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_COMPONENTS_HISTORY, "comp_history"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_COMPONENTS_CHANGES, "comp_changes"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_COMPONENTS_SUMMARY, "comp_summary"); //$NON-NLS-1$
		FILE_TYPE_NAMES.put(TempFileManager.FILE_TYPE_MEMBER, "member"); //$NON-NLS-1$
	}

	/**
	 * Outer key is a FILE_TYPE_ code, inner map goes from workspace file to its entry; inner maps
	 * are created on the first add for a type, so every lookup checks containsKey first.
	 */
	private HashMap<Integer, HashMap<IFile, ListingMapperEntry>> map = new HashMap<>();
	/**
	 * Created on the first addComponent call and null until then, which findComponent and dispose
	 * test for.
	 */
	private HashMap<IFile, Component> componentMap;
	
	/**
	 * Set by init and cleared by dispose; getInstance throws while it is null.
	 */
	private static TempFileManager instance;
	
	/**
	 * Started by the constructor and interrupted by dispose.
	 */
	private Thread fileWatch;

	/**
	 * Polls the whole workspace so that changes made to files outside the workspace API, such as
	 * the java.io deletes in removeFile, become visible.
	 */
	private class FileWatch extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				// Watch for changes in temp files
				try {
					UIPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					// A failed refresh is logged and the loop keeps going.
					UIPlugin.log(e);
				}

				try {
					// Five-second pause between refreshes.
					sleep(5000);
				} catch (InterruptedException e) {
					// The flag is set again, so that the loop ends.
					interrupt();
				}
			}
		}
	}

	/**
	 * Syncs the workspace, then loads saved maps only for workspace projects that the project
	 * controller knows, and starts the watcher even when loading failed with a CoreException.
	 */
	private TempFileManager() {
		try {
			UIPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
			for (IProject project : UIPlugin.getWorkspace().getRoot().getProjects()) {
	
				if (ProjectController.getInstance().contains(project.getName())) {
					for (IResource resource : project.members(IResource.FORCE)) {
						if (!resource.exists()) {
							resource.delete(false, null);
						}
					}
					// Loading is per project, so only projects registered with the controller get
					// their edit entries back.
					loadProjectFileMap((Project) ProjectController.getInstance().getProject(project.getName()));
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
		}

		fileWatch = new FileWatch();
		fileWatch.start();
	}

	/**
	 * Reads one project's saved map and registers each surviving record as a FILE_TYPE_EDIT entry.
	 * Each record holds a File, its last-modified time at save, and the entry, in the order
	 * serializeProjectFileMap writes them. A missing map file is silent; a read error stops
	 * loading at the failing record and keeps the records already added.
	 */
	private void loadProjectFileMap(Project endevorProject) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(endevorProject.getName());

		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		String projectPath = project.getLocation().toOSString();
		try {
			fileIn = new FileInputStream(projectPath + File.separator + ".endevorfilemap"); //$NON-NLS-1$
			in = new ObjectInputStream(fileIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isFileMapClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in file map"); //$NON-NLS-1$
					}
					return super.resolveClass(desc);
				}
			};
			// Record count written first by serializeProjectFileMap; the loop from 1 to size
			// inclusive reads exactly that many records.
			int size = in.readInt();
			for (int i = 1; i <= size; i++) {
				File file = (File) in.readObject();
				long lastModified = in.readLong();
				ListingMapperEntry entry = (ListingMapperEntry) in.readObject();
				// entries already flagged as unknown are skipped
				if (project != null && !entry.getFileStatus().contains(StatusFlag.UNKNOWN)) {
					// Looks up by file name only, at the top level of the project, not by the
					// saved path.
					IFile resource = project.getFile(file.getName());
					if (resource.exists()) {
						// The workspace still lists the file but it is gone on disk, so the
						// workspace resource is removed and no entry is added.
						if (!file.exists()) {
							try {
								resource.delete(true, null);
							} catch (CoreException e) {
								// File could not be deleted, just carry on
								// (leaving corrupt file in place)
								e.printStackTrace();
							}
						} else {
							// A time different from the one saved means the file changed while no
							// map was being kept, so the stored hash no longer tells its state and
							// it is marked UNKNOWN.
							if (file.lastModified() != lastModified) {
								entry.setFileStatusFlag(StatusFlag.UNKNOWN);
							}
							// Entries are restored under FILE_TYPE_EDIT, the type that dispose and
							// saveLocalFile write out.
							addFile(FILE_TYPE_EDIT, resource, entry);
						}
					}
				}
			}
			in.close();
			fileIn.close();
		} catch (FileNotFoundException e) {
			// No map file for project, nothing to load
		} catch (IOException e) {
			// Covers a corrupt stream as well as any class refused by resolveClass.
			String text = Messages.bind(Messages.TempFileManager_MapNotOpenError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			// map file can't be opened so just carry on
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			String text = Messages.bind(Messages.TempFileManager_MapBadObjectsError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			// bad objects read, can't continue loading
			e.printStackTrace();
		} finally {
			// Quietly closes both streams on every path, including when an exception left them
			// open.
			IOUtils.closeQuietly(in, fileIn);
		}
	}

	/**
	 * Accepts JVM class names from the stream. Array names lose their leading brackets: "[I"
	 * leaves "I", length 1, a primitive array, accepted; "[[Ljava.lang.String;" leaves
	 * "Ljava.lang.String;", whose L and ; are dropped to give "java.lang.String". The remaining
	 * name must start with java. or com.ca.endevor., so "org.example.Foo" is refused.
	 */
	private static boolean isFileMapClass(String className) {
		String name = className;
		while (name.startsWith("[")) { //$NON-NLS-1$
			name = name.substring(1);
		}
		if (name.length() != className.length()) {
			if (name.length() == 1) {
				return true;
			}
			if (name.startsWith("L") && name.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
				name = name.substring(1, name.length() - 1);
			}
		}
		return name.startsWith("java.") || name.startsWith("com.ca.endevor."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// methods for managing temp file manager instance ----------

	public static void init() {
		// Each call builds a fresh instance, reloading every project map and starting a new
		// watcher thread.
		instance = new TempFileManager();
	}

	/**
	 * Throws a RuntimeException before init or after dispose instead of returning null.
	 */
	public static TempFileManager getInstance() {
		if (instance == null) {
			throw new RuntimeException(Messages.TempFileManager_NotInitiatedMessage);
		} else {
			return instance;
		}
	}

	public static boolean isInitialized() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as the full form with no CCID or comment.
	 */
	public void addFile(int fileType, IFile file, BaseElement element, Project project) {
		addFile(fileType, file, element, project, null, null);
	}

	/**
	 * View files keep the given element as is; other types prefer the project's own element found
	 * by name and type, and fall back to an entry built from the file. The CCID and comment are
	 * stored only for non-view types and only when ccid is not null. An existing entry for the
	 * same file and type is replaced.
	 */
	public void addFile(int fileType, IFile file, BaseElement element, Project project, String ccid, String comment) {
		ListingMapperEntry entry = null;
		if (fileType == FILE_TYPE_VIEW) {
			entry = new ListingMapperEntry(element, project);
		} else {
			Element existingElement = null;
			if (element != null) {
				existingElement = project.findElementInProject(element.getName(), element.getTypeName());
			}
			if (existingElement != null) {
				entry = new ListingMapperEntry(existingElement, project);
			} else {
				entry = new ListingMapperEntry(file, project);
			}
			if (ccid != null) {
				entry.setCcid(ccid, comment);
			}
		}
		if (!map.containsKey(fileType)) {
			map.put(fileType, new HashMap<IFile, ListingMapperEntry>());
		}
		map.get(fileType).put(file, entry);
	}

	/**
	 * Stores a ready-made entry, replacing any entry for the same file under that type.
	 */
	public void addFile(int fileType, IFile file, ListingMapperEntry entry) {
		if (!map.containsKey(fileType)) {
			map.put(fileType, new HashMap<IFile, ListingMapperEntry>());
		}
		map.get(fileType).put(file, entry);
	}

	/**
	 * A later call for the same file replaces its component.
	 */
	public void addComponent(IFile file, Component component) {
		if (componentMap == null) {
			componentMap = new HashMap<>();
		}
		componentMap.put(file, component);
	}

	/**
	 * The first stored component that equalsComponent accepts decides the result; if its file no
	 * longer exists the search ends with null and later matches are not tried.
	 */
	public IFile findComponent(Component component) {
		if (componentMap == null) {
			return null;
		}
		for (Map.Entry<IFile, Component> entry : componentMap.entrySet()) {
			if (entry.getValue().equalsComponent(component)) {
				if (entry.getKey().exists()) {
					return entry.getKey();
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * When no live file matches, getFile gives null, which is in no map, so nothing is removed.
	 */
	public void removeFile(int fileType, Element ele, Project project, boolean delete) {
		IFile fileResource = getFile(fileType, ele, project);
		removeFile(fileResource, delete);
	}

	/**
	 * Removes the file from every type map holding it; the disk file is deleted only when delete
	 * is set and the file was in at least one map. Deletion goes through java.io.File outside the
	 * workspace API, so the workspace sees it after a later refresh such as the watcher's.
	 */
	public void removeFile(IFile file, boolean delete) {
		for (HashMap<IFile, ListingMapperEntry> typeMap : map.values()) {
			if (typeMap.containsKey(file)) {
				typeMap.remove(file);
				if (delete) {
					if (file.getLocationURI() != null) {
						File fsFile = new File(file.getLocationURI());
						if (fsFile.exists()) {
							fsFile.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * With a monitor the add runs now and its status is returned; without one an ElementSaveJob is
	 * scheduled as a user job and null is returned at once. With no file resource the element is
	 * added from a data set or USS file as the options say; that path calls beginTask on the
	 * monitor, so one must be passed, and it returns null when neither source is set.
	 */
	public EndevorStatus addToEndevor(Project prj, IFile fileResource, Integer hashCode, AddActionOptions addOptions,
			IProgressMonitor monitor) {
		EndevorStatus tempStatus = null;
		if (fileResource != null) {
			if (fileResource.exists() && prj != null) {
				if (monitor == null) {
					Job save = new ElementSaveJob(fileResource, hashCode, prj, addOptions);
					save.setUser(true);
					save.schedule();
				} else {
					monitor.beginTask(Messages.TempFileManager_AddingElement, 1);
					tempStatus = prj.addElementFromLocal(fileResource, hashCode, addOptions, monitor);
				}
			}
		} else {	
			monitor.beginTask(Messages.TempFileManager_AddingElement, 1);
			if (addOptions.isFromDSN() 
			|| addOptions.isFromUSS()) {
				tempStatus = prj.addElementFromMF(addOptions, prj);
			}
		}
		return tempStatus;
	}

	/**
	 * Takes the element from the file's edit entry and refreshes it from the remote list.
	 */
	public EndevorStatus updateElement(IFile file, Project prj) {
		Element eve = (Element) TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, file);
		
		return updateElement(eve,prj);
	}

	/**
	 * Lists the element remotely by type and name in the project's location and copies the first
	 * match into eve. eve is left as it was when the status is not OK or nothing is found. The
	 * result is the list job's status, or null when there is no project.
	 */
	public EndevorStatus updateElement(Element eve, Project prj) {
		
		if (prj == null) {
			return null;
		}

		ListActionOptions listOptions = new ListActionOptions();
		// Search is off for a search project whose search is not for elements, and for a normal
		// project whose location filter string parses as true; every other case searches. Example:
		// a normal project with filter "TRUE" gives "NOS", with "false" gives "SEA".
		if ((prj.isSearchProject() && !prj.getSearchInfo().isSearchProjectElement())
				|| (new Boolean(prj.getProjctLocnFilter()) && !prj.isSearchProject())) {
			listOptions.setSearch(false);
		} else {
			listOptions.setSearch(true);
		}

		String dataQuery = "ALL";//$NON-NLS-1$
		String searchQuery = listOptions.isSearch() ? "SEA" : "NOS"; //$NON-NLS-1$ //$NON-NLS-2$
		ListElementsJob<Element> listElementJob = new ListElementsJob<>(prj,
				prj.getLocationDescriptor(), eve.getTypeName(), eve.getName(), dataQuery, searchQuery,
				Element.class, true);

		// Blocks until the job ends, so its result and element list are read only after it has
		// finished.
		EndevorPluginJobManager.getInstance().scheduleBlocking(listElementJob);
		EndevorStatus status = (EndevorStatus) listElementJob.getResult();

		if (status.getSeverity() == IStatus.OK && !listElementJob.getElemList().isEmpty()) {
			Element remoteEle = listElementJob.getElemList().get(0);
			eve.updateFromElement(remoteEle);
		}
		return status;
	}

	
	/**
	 * Runs after an edit file is saved and ends by refreshing the project view and rewriting the
	 * project's map file. Files without a project or entry, and unsourced entries, are left alone.
	 */
	public void saveLocalFile(IFile fileResource) {
		com.ca.endevor.model.IProject p = getProject(TempFileManager.FILE_TYPE_EDIT, fileResource);
		if (p == null || map.get(TempFileManager.FILE_TYPE_EDIT) == null
				|| map.get(TempFileManager.FILE_TYPE_EDIT).get(fileResource) == null
				|| map.get(TempFileManager.FILE_TYPE_EDIT).get(fileResource).isUnsourced()) {
			return;
		}
		ListingMapperEntry entry = map.get(TempFileManager.FILE_TYPE_EDIT).get(fileResource);

		if (entry.getHashCode() != null) {
			int hashCode = 0;
			try {
				hashCode = FileUtils.getFileHashCode(fileResource.getContents(true));
				// Example: a stored hash of 17 and a new content hash of 17 clears FILE_CHANGED;
				// any other value sets it.
				if (hashCode != entry.getHashCode()) {
					entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
				} else {
					entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
				}
			} catch (CoreException e) {
				e.printStackTrace();
				// Just mark file is changed
				entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// should be impossible but in case just leave as no change to be safe
				entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
			} catch (IOException e) {
				// now we have no idea if the local and remote versions are different
				e.printStackTrace();
				// Now we can't check for changes
				entry.setFileStatusFlag(StatusFlag.UNKNOWN);
			}
		} else {
			// Without a stored hash there is nothing to compare against.
			entry.setFileStatusFlag(StatusFlag.UNKNOWN);
		}

		((Project) p).refreshElementsInProjectView();
		// Writes the map at once so the new status survives a restart.
		serializeProjectFileMap(FILE_TYPE_EDIT, (Project) p);
	}

	/**
	 * Returns the first entry under the type whose project is the same object as project and whose
	 * element is in the project's location and matches by name and type, and by version for views.
	 * Entries whose file is missing on disk are skipped, so a stale entry does not hide a later
	 * live one.
	 */
	public Map.Entry<IFile, ListingMapperEntry> getHashMapEntry(int fileType, Element element,
			com.ca.endevor.model.IProject project) {
		if (!map.containsKey(fileType)) {
			return null;
		}
		for (Map.Entry<IFile, ListingMapperEntry> entry : map.get(fileType).entrySet()) {
			if (entry != null && entry.getValue().getProject() == project && isSameLocation(element, project)
					&& checkElementMatch(element, entry.getValue(), fileType)) {

				IFile file = entry.getKey();
				// The disk check uses the file's location URI, not the workspace's cached state.
				File iofile = new File(file.getLocationURI());
				if (iofile.exists()) {

					return entry;
				} else {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * Matches by file name and project identity; unlike the element form, existence is checked
	 * through the workspace resource.
	 */
	public Map.Entry<IFile, ListingMapperEntry> getHashMapEntry(int fileType, String fileName,
			com.ca.endevor.model.IProject project) {
		if (!map.containsKey(fileType)) {
			return null;
		}
		for (Map.Entry<IFile, ListingMapperEntry> entry : map.get(fileType).entrySet()) {
			if (entry != null) {
				if (entry.getKey().getName().equals(fileName) && entry.getValue().getProject() == project) {
					IFile file = entry.getKey();
					if (file.exists()) {
						return entry;
					} else {
						continue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Null when no live entry matches.
	 */
	public IFile getFile(int fileType, Element element, com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, element, project);
		if (entry == null) {
			return null;
		}
		return entry.getKey();
	}

	public IFile getFile(int fileType, String fileName, com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, fileName, project);
		if (entry == null) {
			return null;
		}
		return entry.getKey();
	}

	public ListingMapperEntry getListingMapperEntry(int fileType, Element element,
			com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, element, project);
		if (entry == null) {
			return null;
		}
		return entry.getValue();
	}

	/**
	 * Looks only in the edit map, whatever type the file was added under.
	 */
	public ListingMapperEntry getListingMapperEntry(IFile file) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			return null;
		}
		return map.get(FILE_TYPE_EDIT).get(file);
	}

	/**
	 * Retrieves all files for a project of this type
	 * 
	 * @param fileType
	 *                 One of the FILE_TYPE_ constants from TempFileManager
	 * @param projectName
	 *                 The project name to get files for
	 * @return List of files, will be empty if can't get files
	 */
	public List<IFile> getFilesForProject(int fileType, String projectName) {
		// An unknown type gives an empty list rather than null.
		if (!map.containsKey(fileType)) {
			return new ArrayList<>();
		}
		List<IFile> result = new ArrayList<>();
		for (Map.Entry<IFile, ListingMapperEntry> entry : map.get(fileType).entrySet()) {
			// Projects are matched by name here, not by identity as in getHashMapEntry; entries
			// with no project are skipped.
			if (entry.getValue().getProject() != null && entry.getValue().getProject().getName().equals(projectName)) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * Updates only an existing edit entry; each null argument leaves that field unchanged and a
	 * file with no entry is ignored. The edit map is created if missing.
	 */
	public void setFileDetails(IFile file, Integer hashCode, String vvll, String lastLevelTime, Boolean unsourced) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		if (entry != null) {
			if (hashCode != null) {
				entry.setHashCode(hashCode);
			}
			if (vvll != null) {
				entry.setElementVer(vvll);
			}
			if (lastLevelTime != null) {
				entry.setLastLevelTime(lastLevelTime);
			}
			if (unsourced != null) {
				entry.setUnsourced(unsourced);
			}
		}
	}

	/**
	 * Repoints an existing edit entry to the element and project, stores the hash as given even
	 * when null, and marks the entry sourced.
	 */
	public void setFileDetails(IFile file, Integer hashCode, BaseElement ele, Project project) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		if (entry != null) {
			entry.setDetails(ele, project, true);
			entry.setHashCode(hashCode);
			entry.setUnsourced(false);
		}
	}
	
	/**
	 * Null counts as a value in the compare: stored null with a given 5 sets FILE_CHANGED, while
	 * both null clears it. Files without an edit entry are ignored.
	 */
	public void updateFileStatus(IFile file, Integer hashCode) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		
		if (entry != null) {
			if (!Objects.equals(entry.getHashCode(), hashCode)) {
				entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
			} else {
				entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
			}
		}
	}

	/**
	 * Empty set rather than null when the type or the file is unknown.
	 */
	public EnumSet<StatusFlag> getFileStatus(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return EnumSet.noneOf(StatusFlag.class);
		} else {
			if (!map.get(printType).containsKey(file)) {
				return EnumSet.noneOf(StatusFlag.class);
			} else {
				return map.get(printType).get(file).getFileStatus();
			}
		}
	}

	/**
	 * The getters below share one pattern: null when the type map or the file is absent, otherwise
	 * the matching field of the entry.
	 */
	public BaseElement getElement(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return null;
		} else {
			if (!map.get(printType).containsKey(file)) {
				return null;
			} else {
				return map.get(printType).get(file).getElement();
			}
		}
	}
	
	/**
	 * Null both for unknown files and for entries whose element is not an Element.
	 */
	public Element getEditElement(IFile file) {
		BaseElement baseEle = getElement(FILE_TYPE_EDIT, file);
		if (!(baseEle instanceof Element)) {
			return null;
		} else {
			return (Element)baseEle;
		}
	}

	public com.ca.endevor.model.IProject getProject(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return null;
		} else {
			if (!map.get(printType).containsKey(file)) {
				return null;
			} else {
				return map.get(printType).get(file).getProject();
			}
		}
	}

	public Connection getConnection(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return null;
		} else {
			if (!map.get(printType).containsKey(file)) {
				return null;
			} else {
				return map.get(printType).get(file).getConn();
			}
		}
	}

	public String getCCID(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return null;
		} else {
			if (!map.get(printType).containsKey(file)) {
				return null;
			} else {
				return map.get(printType).get(file).getCcid();
			}
		}
	}

	public String getComment(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return null;
		} else {
			if (!map.get(printType).containsKey(file)) {
				return null;
			} else {
				return map.get(printType).get(file).getComment();
			}
		}
	}

	/**
	 * Every missing case, including a null stored version, gives an empty string instead of null.
	 */
	public String getVersion(int printType, IFile file) {
		if (!map.containsKey(printType)) {
			return ""; //$NON-NLS-1$
		} else {
			if (!map.get(printType).containsKey(file)) {
				return ""; //$NON-NLS-1$
			} else {
				String version = map.get(printType).get(file).getElementVer();
				if (version == null) {
					return ""; //$NON-NLS-1$
				} else {
					return version;
				}
			}
		}
	}

	/**
	 * Environment, stage and system come from the element when set and from the project otherwise;
	 * the project is read from the file's edit entry and the connection from the entry under
	 * printType.
	 */
	public Type getEndevorType(int printType, IFile file) {

		BaseElement e = getElement(printType, file);
		if (e == null || e.getTypeName() == null) {
			return null;
		}
		Project prj = (Project) this.getProject(FILE_TYPE_EDIT, file);
		String envName = e.getEnvironment() == null ? prj.getEnvironmentName() : e.getEnvironment().getName();
		String stgId = e.getStage() == null ? prj.getStageNum() : e.getStage().getName();
		String sysName = e.getSystem() == null ? prj.getSystemName() : e.getSystem().getName();

		// Example: an element with no stage in a project whose stage number is "*" uses the
		// project's entry stage instead.
		if (stgId.equals(ASTERISK)) {
			stgId = prj.getEntryStage();
		}

		return this.getConnection(printType, file).loadAndGetType(e.getTypeName(), envName, stgId, sysName);
	}

	public static String getTypeName(int fileType) {
		return FILE_TYPE_NAMES.get(fileType);
	}

	/**
	 * Projects unknown to the controller are ignored.
	 */
	public void refreshProject(IProject project) {
		com.ca.endevor.model.IProject p = ProjectController.getInstance().getProject(project.getName());

		if (p == null) {
			return;
		}
		((Project) p).refreshElementsInProjectView();
	}

	private boolean isSameLocation(Element element, com.ca.endevor.model.IProject project) {
		Project p = (Project) project;
		return element.getLocation().isSameLocation(p.getLocationDescriptor(), true, true, true, false);
	}

	/**
	 * Name and type must both be equal, case-sensitively; for view files the version string must
	 * also match, ignoring case, so views of different levels of one element stay apart.
	 */
	private boolean checkElementMatch(Element element, ListingMapperEntry entry, int fileType) {
		if (element.getName() == null || entry.getElement() == null
				|| !element.getName().equals(entry.getElement().getName())) {
			return false;
		}
		if (element.getTypeName() == null || !element.getTypeName().equals(entry.getElement().getTypeName())) {
			return false;
		}
		if (fileType == FILE_TYPE_VIEW
				&& !element.getVvll().equalsIgnoreCase(entry.getElementVer())) {
			return false;
		}
		return true;
	}

	/**
	 * links the file to element and project
	 * 
	 * @param name
	 * @return IFile
	 */
	public static IFile linkWithResource(String name, Element ele, Project project) {
		// Uses the static instance, so init must have run. Only direct members of the project are
		// searched; the first file with the name decides the result, and null comes back when none
		// has it or an exception occurs.
		IProject p = UIPlugin.getWorkspace().getRoot().getProject(project.getName());
		IFile file = null;
		ListingMapperEntry entry = null;
		try {
			for (IResource resource : p.members()) {
				if (resource instanceof IFile) {
					file = (IFile) resource;
					if (file.getName().equals(name)) {

						// entry stays null when there is no edit map or no entry for this file.
						if (instance.map.containsKey(TempFileManager.FILE_TYPE_EDIT)) {
							entry = instance.map.get(TempFileManager.FILE_TYPE_EDIT).get(file);
						}
						// return if element already matches, and if currently unsourced
						// capture the element level and reset the file changed flag
						if (entry != null && name.equals(file.getName()) 
								&& entry.getProjectName().equals(project.getName())
								&& entry.getHashCode() != null) {
							// make sure unsourced is not set to true
							entry.setUnsourced(false);
							// The hash compare below unboxes the stored Integer, which is non-null
							// here; a failed read of the contents ends in the IOException branch,
							// which marks this entry UNKNOWN.
							entry.setDetails(ele, project, false);
							
							// update the status of the file in case it changed while endevor was not running
							if (entry.getHashCode() == FileUtils.getFileHashCode(file.getContents(true))) {
								entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
							} else {
								entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
							}

							entry.updateIfSynchronized();
							return file;
						} else if (entry == null) {
							// add a temporary mapping to prevent files becoming unsourced
							entry = new ListingMapperEntry(ele, project, StatusFlag.UNKNOWN);
							// The new entry starts as UNKNOWN because there is no stored hash to
							// compare with.
							entry.setUnsourced(false);
							instance.addFile(TempFileManager.FILE_TYPE_EDIT, file, entry);
							return file;
						} else if (entry.getHashCode() == null) {
							// no hash code set
							entry.setUnsourced(false);
							// An entry without a stored hash cannot be compared, so its state is
							// UNKNOWN.
							entry.setFileStatusFlag(StatusFlag.UNKNOWN);
							return file;
						} else {
							// file matched by name but mapped to another project
							return file;
						}
					}
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
						
		} catch (FileNotFoundException e) {
			// This should be impossible as we already checked file exists
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (entry != null) {
				// Just mark file is unknown
				entry.setFileStatusFlag(StatusFlag.UNKNOWN);
			}
		}
		return null;
	}

	/**
	 * links all files to the project
	 * 
	 * @param project
	 * @return List<IFile>
	 */
	public static List<IFile> updateLocalFiles(Project project) {
		// Registers every top-level file of the project except .project and the map file itself: a
		// file with no edit entry gets one built from the file, unsourced entries are repointed to
		// the file, and other entries are kept. Returns those files; uses the static instance, so
		// init must have run.
		IProject p = UIPlugin.getWorkspace().getRoot().getProject(project.getName());
		IFile file;
		ListingMapperEntry entry;
		List<IFile> resultList = new ArrayList<>();

		try {
			for (IResource resource : p.members()) {

				if (resource instanceof IFile) {
					file = (IFile) resource;
					entry = null;

					if (!file.getName().equals(".project") && !file.getName().equals(".endevorfilemap")) { //$NON-NLS-1$ //$NON-NLS-2$
						entry = instance.getListingMapperEntry(file);

						if (entry == null) {
							entry = new ListingMapperEntry(file, project);
							instance.addFile(TempFileManager.FILE_TYPE_EDIT, file, entry);
						} else {
							if (entry.isUnsourced()) {
								// File name exists but is no longer sourced
								entry.setDetails(file, project);
							}
						}
						resultList.add(file);
					}
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
		}

		return resultList;
	}

	public void serializeFileMap(HashMap<IFile, ListingMapperEntry> parMap) {
		// Writes the edit map of every project the controller holds, one map file per project.
		Iterator<com.ca.endevor.model.IProject> iterator = ProjectController.getInstance().getIterator();
		while (iterator.hasNext()) {
			Project project = (Project) iterator.next();
			serializeProjectFileMap(FILE_TYPE_EDIT, project);
		}
	}

	/**
	 * Writes File details map for a project to a file in the project folder
	 * 
	 * @param project
	 */
	public void serializeProjectFileMap(int mapType, Project project) {
		// Inactive projects keep whatever map file they already have.
		if (!project.isActive()) {
			// Can't serialise an inactive project
			return;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();

		// Get the project dir
		String projectPath = root.getProject(project.getName()).getLocation().toOSString();

		// The map file is overwritten each time; try-with-resources closes both streams on error
		// too.
		try (FileOutputStream fileOut = new FileOutputStream(projectPath + File.separator + ".endevorfilemap"); //$NON-NLS-1$
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {

			// The layout written here, a count followed by a File, a time and an entry per file,
			// is the one loadProjectFileMap reads back; entries come from the edit map.
			List<IFile> projectFiles = getFilesForProject(mapType, project.getName());

			out.writeInt(projectFiles.size());
			for (IFile fileResource : projectFiles) {
				File file = new File(fileResource.getLocationURI());
				out.writeObject(file);
				// The saved time lets the loader detect files changed on disk between sessions.
				out.writeLong(file.lastModified());

				ListingMapperEntry listingMapperEntry = getListingMapperEntry(fileResource);
				out.writeObject(listingMapperEntry);
			}
		} catch (IOException e) {
			String text = Messages.bind(Messages.TempFileManager_MapNotOpenError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			// can't write project map file, just continue
			e.printStackTrace();
		}
	}

	/**
	 * Edit files stay on disk and are saved to each project's map file, while files of every other
	 * type and component files are deleted, each with its parent when that is a folder left empty.
	 * The watcher is then stopped and the instance cleared, so getInstance throws until init runs
	 * again.
	 */
	public void dispose() {
		IContainer cont;
		for (Map.Entry<Integer, HashMap<IFile, ListingMapperEntry>> entry : map.entrySet()) {

			HashMap<IFile, ListingMapperEntry> typeMap = entry.getValue();
			// The Integer key unboxes for this compare; the edit map is saved, not deleted.
			if (entry.getKey() == FILE_TYPE_EDIT) {
				serializeFileMap(typeMap);
				continue;
			}
			for (IFile file : typeMap.keySet()) {
				try {
					cont = file.getParent();
					file.delete(true, null);
					// Only folders are removed, never a project used as parent.
					if (cont instanceof IFolder) {
						IFolder folder = (IFolder) cont;
						if (folder.members().length == 0) {
							folder.delete(true, null);
						}
					}
				} catch (CoreException e) {
					// A failed delete is logged as a warning and the loop goes on with the next
					// file.
					UIPlugin.logWarning(Messages.bind(Messages.TempFileManager_ResourceDeleteError, file));
				}
			}
		}
		if (componentMap != null) {
			for (IFile file : componentMap.keySet()) {
				try {
					cont = file.getParent();
					file.delete(true, null);
					if (cont instanceof IFolder) {
						IFolder folder = (IFolder) cont;
						if (folder.members().length == 0) {
							folder.delete(true, null);
						}
					}
				} catch (CoreException e) {
					UIPlugin.logWarning(Messages.bind(Messages.TempFileManager_ResourceDeleteError, file));
				}
			}
		}
		// Interrupting also wakes the watcher from its sleep, so its loop ends.
		fileWatch.interrupt();
		instance = null;
	}
}
