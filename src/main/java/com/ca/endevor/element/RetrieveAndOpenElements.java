package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.element.actionopts.RetrieveActionOptions;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.RetrieveElementJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.Type;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This class retrieves elements at workspace resource locations using a given
 * progress monitor and open the elements in the appropriate editors.
 * 
 */
public class RetrieveAndOpenElements implements IRunnableWithProgress {

	/**
	 * Null unless a list constructor was used. run requires it set; retrieveElement accepts null
	 * and then treats the call as a single element.
	 */
	private List<?> elementList;

	private IWorkbenchPage activePage; // Page to open elements in.

	// Use a set because we don't want duplicates.
	private Set<Project> projectsToSerialize;

	/**
	 * Bit set built from REPLACE, COMPARE_FLAG and RETRIEVE_FLAG. NONE makes a tracked local file
	 * open without a new retrieve.
	 */
	private int retrieveFlag;

	/**
	 * Written on the UI thread inside syncExec and read right after it, so the dialog answer is in
	 * place before it is used.
	 */
	private boolean messageResult;

    // status from overridesignout dialog
    private int       status;
    
    /**
     * Carries the override-signout choice from one element to the next. Only constructors that
     * chain through the private no-argument one set it to NONE.
     */
    private ActionOption.OveSignType oveSignToAll;

    // The constants for the editor and content types of the COBOL editor
	public static final String COBOL_EDITOR_ID = "com.ibm.systemz.cobol.editor.jface.editor.CobolEditorID"; //$NON-NLS-1$
	public static final String COBOL_CONTENT_TYPE = "COBOL Source File"; //$NON-NLS-1$

	/**
	 * The flags are tested with &, so they can be combined, e.g. REPLACE | COMPARE_FLAG = 0x06.
	 */
	public static final int       NONE           = 0;
	public static final int       REPLACE        = 0x02;
	public static final int       COMPARE_FLAG   = 0x04;
	public static final int       RETRIEVE_FLAG  = 0x08;
	/**
	 * Set only by a compare retrieve and kept across calls; getRemoteFile exposes its path.
	 */
	private  File tempCompFile;

	/**
	 * Stores a reference to the given window page in which the elements are
	 * opened.
	 * 
	 * @param page
	 *            The window page for opening the elements
	 */
	public RetrieveAndOpenElements(IWorkbenchPage page) {
		activePage = page;
        retrieveFlag = NONE;
        projectsToSerialize = new HashSet<Project>();
	}

	/**
	 * Gets the active window page and stores a reference to it. 
	 */
	private RetrieveAndOpenElements() {
        // Needs an active workbench window, since getActivePage is called on it directly.
        this(UIPlugin
        	.getDefault()
        	.getWorkbench()
        	.getActiveWorkbenchWindow()
        	.getActivePage());
	       this.oveSignToAll = ActionOption.OveSignType.NONE; 
	}

	/**
	 * Constructor that taking a flag.
	 * 
	 * @param flag
	 *            flag for retrieve
	 */
	public RetrieveAndOpenElements(int flag) {
        this();
        retrieveFlag = flag;
	}

	/**
	 * Constructor that takes the workbench page and a flag.
	 * 
	 * @param page
	 *            the workbench page
	 * @param flag
	 *            the flag
	 */
	public RetrieveAndOpenElements(IWorkbenchPage page, int flag) {
        this(page);
        retrieveFlag = flag;
	}

	/**
	 * Constructs elements from the passed in list. Retrieves these elements
	 * and opens them in an editor located on the active window page.
	 * 
	 * @param list
	 *            the elements or local files
	 */
	public RetrieveAndOpenElements(List<?> list) {
		this();
        retrieveFlag = NONE;
		elementList = list;
	}

	/**
	 * Constructor that takes a list and a flag.
	 * 
	 * @param list
	 *            the list
	 * @param flag
	 *            the flag
	 */
	public RetrieveAndOpenElements(List<?> list, int flag) {
        this(list);
        retrieveFlag = flag;
	}

	/*
	 * Executable method for the runnable interface. This method retrieves a
	 * list of elements based on the arguments set in the constructor. (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core
	 * .runtime.IProgressMonitor)
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
        // Requires elementList to be non-null.
        Iterator<?> iterator = elementList.iterator();

        // The total work is the list size, but only Element items call worked(1); IFile items are
        // opened without advancing the monitor.
        monitor.beginTask(
                Messages.RetrieveElements_RetrievingElement, elementList.size());

		// Cancellation is checked between items only, so an element already being retrieved
		// finishes first.
		while (iterator.hasNext() && !monitor.isCanceled()) {

			Object o = iterator.next();

            if (o instanceof Element) {
                Element e = (Element) o;
                monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement, e.getName()));
                retrieveElement(e, null, monitor, false);

                // Added even when the retrieve returned null. The set keeps each project
                // serialized once. The files of a search made in a project are kept in that
                // project, as in retrieveElement, so that project is serialized.
                projectsToSerialize.add(e.getProject().isSearchProject()
                        && e.getProject().getOriginalSearchProjectName() != null ? (Project) ProjectController.getInstance()
                        .getProject(e.getProject().getOriginalSearchProjectName()) : e.getProject());

                monitor.worked(1);
            }

            if (o instanceof IFile) {
                IFile localFile = (IFile) o;
                monitor.setTaskName(Messages.bind(Messages.RetrieveAndOpenElements_TaskName, localFile
                       .getName()));
                openResource(localFile, monitor);
            }
		}
        
        // Serialize all of the modified TempFileMaps
		for (Project prj : projectsToSerialize) {
            // Runs after the loop, also when the loop was canceled.
            TempFileManager.getInstance()
                       .serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, prj);
        }
	}

    /**
     * This method retrieves a given element within a repository and returns the
     * resultant file. If the file already exists within the project and neither
     * the compare nor the replace flag is set, the existing file is opened. If
     * the file cannot be retrieved then this method will return NULL
     * 
     * @param e
     *            - the element to retrieve
     * @param fileResource
     *            - the IFile that represents a retrieved element. if this
     *            parameter is not null then this method will retrieve the given
     *            element and save it to this file's resource location.
     * @param monitor
     *            - the progress monitor to use to indicate retrieval progress.
     * @param isAddToProject
     *            - whether the element is being added to the project
     * @return - an IFile representing the retrieved element.
     */
    @SuppressWarnings("deprecation")
    public IFile retrieveElement(BaseElement e, IFile fileResource, final IProgressMonitor monitor, boolean isAddToProject) {
        // An element without a project is skipped with null.
        Project project = e.getProject();
        if (project == null) {
            return null;
        }

        // A search made in a project is swapped for that project, looked up by name; a search of
        // the repository has none and keeps its own. The element itself is not changed.
        if (project.isSearchProject() && project.getOriginalSearchProjectName() != null) {
            String originalProjectName = project.getOriginalSearchProjectName();
            project = (Project) ProjectController.getInstance().getProject(originalProjectName);
        }

        // A non-null fileResource means a status update. That path skips the type lookup and the
        // signout dialog, and the remote copy is only compared against the file.
        boolean isStatusUpdate = fileResource != null;
        final boolean multipleElements = elementList != null
        		&& elementList.size() > 1;
        
        String name = null;
        EnumSet<StatusFlag> fileStatus = EnumSet.noneOf(StatusFlag.class);

        Connection conn = RepositoryController.getInstance().getConnection(
                project.getConnection());

        final RetrieveActionOptions  options = new RetrieveActionOptions();
        TempFileManager  tfm = TempFileManager.getInstance();

        options.setCcid(project.getCCID());
        options.setComment(project.getDescription());
        options.setOverrideSignoutForAll(oveSignToAll);
        
        if (! isStatusUpdate) {

            // The type is found by type name plus the element's stage sequence number.
            Type type = project.getType(e);
            String extension  = null;
            
            if (type != null) {
                extension = project.getTypeExtension(type);
            }
                
            // With no type the extension is null and the name ends in ".null". E.g. element PGM1
            // with extension cbl gives PGM1.cbl.
            name = e.getName() + "." + extension; //$NON-NLS-1$
            
            fileResource = tfm.getFile(TempFileManager.FILE_TYPE_EDIT, name, project);
            // A status other than UNKNOWN means the file is already tracked. Without the compare
            // or replace bit, that file is opened as is and nothing is retrieved.
            fileStatus = tfm.getFileStatus(TempFileManager.FILE_TYPE_EDIT, fileResource);

            // Don't check existance of the file if compare or replace flags is set
            // Retrieve and open elements action only
            if( ((retrieveFlag & COMPARE_FLAG) == 0) && ((retrieveFlag & REPLACE) == 0) &&
                (fileResource != null) && (! fileStatus.contains(StatusFlag.UNKNOWN))) {
                
                // An unknown type only warns here because the existing copy can still open.
                // Further down it is an error and stops the retrieve.
                if (type == null) {
                    UIPlugin.logWarning(Messages.bind(Messages.RetrieveElements_UnknownType, conn.getConnectionName(), e.getTypeName()));
                }
                
                openResource(fileResource, monitor);
                
                return fileResource;
            }
    
            if (type == null) {
                UIPlugin.logError(Messages.bind(Messages.RetrieveElements_UnknownType,
                        conn.getConnectionName(), e.getTypeName()));
    
                return null;
            }
            
            // Add-to-project retrieves and files with UNKNOWN status never show the override
            // dialog and never sign out.
            if ((! isAddToProject) && ( ! fileStatus.contains(StatusFlag.UNKNOWN))) {
                options.setNoSignout(false);
                options.setOverrideSignoutForAll(oveSignToAll);

                final BaseElement finalElem = e;			
				// syncExec blocks until the dialog closes, so status is set before the cancel
				// check below.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						status = UIPlugin.getDefault().determineOverride(finalElem, multipleElements, options, true);
                        if (status == Dialog.OK) {
                            // Only an OK answer updates the choice that later elements reuse.
                            oveSignToAll = options.getOverrideSignoutForAll();
                        }
					}
				});
		        if (status == Dialog.CANCEL) {
                    return null;
                }
            } else {
                options.setNoSignout(true);
                options.setOverrideSignout(false);
            }
        } else {
            // A status update never signs the element out.
            options.setNoSignout(true);
            options.setOverrideSignout(false);

            name = fileResource.getName();
            fileStatus = tfm.getFileStatus(TempFileManager.FILE_TYPE_EDIT, fileResource);
        }
    
        RetrieveElementJob retrieveJob = new RetrieveElementJob(conn, e, options);
		EndevorPluginJobManager.getInstance().scheduleBlocking(retrieveJob);
		// The stream is read right after scheduleBlocking, so the code depends on the job having
		// finished.
		InputStream resultStream = retrieveJob.getStream();
    
        // A missing stream or a nonzero return code gives null, and no file is written. A failure
        // is shown with the messages of the service.
        if ((resultStream == null) || (retrieveJob.getReturnCode() != 0)) {
            if (retrieveJob.getResult().matches(IStatus.ERROR)) {
                UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, e.getName(),
                        retrieveJob.getResult().getMessage());
            }
            return null;
        }
        
        // updateElement takes an Element, so other BaseElement kinds are skipped.
        if (UIPlugin.needOverrideSignout(e, true)
                && options.isOverrideSignout() && (e instanceof Element)) {
            TempFileManager.getInstance().updateElement((Element) e, project);
        }
    
        File file = null;
        File comparedFile =  null;

        // A compare writes the remote copy to a temp file for getRemoteFile and returns
        // fileResource unchanged. No workspace file is touched.
        if( (retrieveFlag & COMPARE_FLAG) != 0) {
        	tempCompFile = IOUtils.writeToTempFile(resultStream, project.getName());
    		return fileResource;
        }
    
        try {
           
            // Create the workspace file resource.
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IWorkspaceRoot root = workspace.getRoot();
            IProject currentProject = root.getProject(project.getName());

            // Create the local directory if it doesn't exist.
            FileUtils.prepareProject(currentProject);
            File path = currentProject.getLocation().toFile();

            // mkdir creates only the last path level, and its result is ignored.
            if ((path.exists() == false) || (path.isDirectory() == false)) {
                path.mkdir();
            }
        
            // Create a file to write into.
            Integer hashCode = null;
        
            file = new File(path.getAbsolutePath() + File.separator + name);
        
           // Already exists, display Replace dialog.
        if( file.exists()  && ( (retrieveFlag & REPLACE) != 0) ) {
            // With the replace bit set, an existing local file needs confirmation. Cancel returns
            // null; otherwise the file is deleted so it is written as a new file below.
            final String title = Messages.RetrieveAndOpenElements_ElementExistsDialogTitle;
            final String text = Messages.bind(Messages.RetrieveAndOpenElements_ElementExistsDialogMessage, file.getName());
            
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    BasicMessageDialog dialog = new BasicMessageDialog(MessageDialog.QUESTION, title, text, false);
                    // Shares the status field with the override dialog.
                    status = dialog.open();
                }
            });
            
            if( status == IDialogConstants.CANCEL_ID) {
                return null;
            }
            
            file.delete();
        }
        
        // For a tracked file with UNKNOWN status, or a status update, the remote copy goes to a
        // temp .cmp file and only its hash is recorded. The local file is not overwritten.
        if ((file.exists() && (fileResource != null) && fileStatus.contains(StatusFlag.UNKNOWN)) || isStatusUpdate) {
            // File exists locally and remote, do difference comparison.
            comparedFile = File.createTempFile(name, ".cmp"); //$NON-NLS-1$
    
            FileUtils.saveFile(resultStream, comparedFile);
            hashCode = FileUtils.getFileHashCode(comparedFile);
    
            if (hashCode != null) {
                tfm.setFileDetails(fileResource, hashCode, e.getVvll(),
                        e.getElmLastLLDate(), null);
                // The stored details hold the remote hash, while the status is updated from the
                // local file's hash.
                tfm.updateFileStatus(fileResource, FileUtils.getFileHashCode(file));
            }
        } else {
            // We have just retrieved an element that does not exist in the
            // local file resouce location. Create the file resource with the
            // same name in the given resource location.
            fileResource = FileUtils.getFileResource(file, currentProject, false);
               
            // A file already on disk that did not take the compare branch is reported and left as
            // is, not overwritten.
            if (file.exists()) {
                String msg1 = Messages.bind(Messages.RetrieveElements_ProblemWithLocalResources, project.getName());
                
                UIPlugin.logError(Messages.bind(Messages.RetrieveElements_ResourcesExist, e.getName()));
                
                UIPlugin.displayErrorMessage(
                        Messages.RetrieveElements_Retrieve,
                        e.getName(), msg1);
                        
                return null;
                	
            } else {
               
            	FileUtils.saveFile(resultStream, file);
                // The workspace is told of the file written outside it, so that it can be opened.
                fileResource = FileUtils.getFileResource(file, currentProject, false);
                hashCode = FileUtils.getFileHashCode(file);
    
                if (isAddToProject) {
                    // An add-to-project retrieve registers a new Element built from only the name,
                    // type name and project.
                    e = new Element(e.getName(), e.getTypeName(), e.getProject());	
                }
                tfm.addFile(TempFileManager.FILE_TYPE_EDIT, fileResource, e, project);
                    
                if (hashCode != null) {
                    // Details and status get the same hash because the local file was just written
                    // from the remote content.
                    tfm.setFileDetails(fileResource, hashCode, null, null, Boolean.FALSE);
                    tfm.updateFileStatus(fileResource, hashCode);
                }
            }
        }
        
        // The retrieved copy is opened, unless it only updates a status or adds to the project.
        if (!isStatusUpdate && !isAddToProject) {
            openResource(fileResource, monitor);
        }
        project.refreshElementsInProjectView();
        
        } catch (IOException ex) {
            // An IO failure is logged and gives null. The finally block still schedules temp file
            // cleanup.
            UIPlugin.logError(ex);
            
            return null;
        } finally {
            if ((comparedFile != null) && comparedFile.exists()) {
                // The .cmp file is removed only when the JVM exits, not here.
                comparedFile.deleteOnExit();
            }
        }
        return fileResource;
    }

	/**
	 * Sets the Component list for the element for generate and element search.
	 * 
	 * @param ele
	 *            the element to hold the Component list
	 * @param monitor
	 *            the progress monitor
	 * @param isGetDependencies
	 *            the generate depedndencies usage flag
	 */
	private void setComponentListForElement(Element ele,
			IProgressMonitor monitor, boolean isGetDependencies) {

		// Without dependencies, any component list is cleared.
		if (isGetDependencies == false) {
			ele.setComponents(null);
		} else {

			// This method calls the List Components Job that will get
			// the compnent list for the given element
			monitor.setTaskName(Messages.bind(
					Messages.GetDependencies_ProgressMessage, ele.getName()));
			
			ListComponents listComponents = new ListComponents();
			listComponents.getComponents(ele, null);

		}
	}

    /**
     * Does nothing when there is no active page. Opening is posted with asyncExec, so this returns
     * before the editor is shown.
     */
    public final void openResource(final IFile resource, final IProgressMonitor monitor) {
        if (activePage != null) {
            Display display = Display.getDefault();
            final IFileEditorInput ei = new FileEditorInput(resource);
            final IEditorDescriptor editorDesc;

            try {
                // The content type picks the editor, and no interactive choice is offered. When no
                // descriptor is found, the catch at the end logs it and nothing opens.
                editorDesc = IDE.getEditorDescriptor(resource, true, false);

                BaseElement baseEle = TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, resource);
                IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(resource.getName());

                // The dependency prompt appears only for a tracked Element opened in the COBOL
                // editor with the COBOL content type.
                if (editorDesc.getId().equals(COBOL_EDITOR_ID)
                        && (contentType != null) && contentType.getName().equals(COBOL_CONTENT_TYPE)
                        && (baseEle instanceof Element)) {

                    final Element ele = (Element) baseEle;
                    
                    if (ele.isUsingComponents()) {
	                    // syncExec ensures messageResult holds this answer before it is passed on.
	                    Display.getDefault().syncExec(new Runnable() {
	                        @Override
	                        public void run() {
	                            messageResult = MessageDialog.openQuestion(Display
	                                    .getDefault().getActiveShell(),
	                                    Messages.GetDependencies_DialogTitle,
	                                    Messages.GetDependencies_DialogMessage);
	                        }
	                    });
	
	                    setComponentListForElement(ele, monitor, messageResult);

                    } else {
                    	String message = Messages.bind(Messages.RetrieveAndOpenElements_NoCompListMessage, ele.getName());
                        // A null or empty generate user id means the element was never generated.
                        if (ele.getBean().getGenerateUsrid() == null || ele.getBean().getGenerateUsrid().equals("")) { //$NON-NLS-1$
                        	message += Messages.bind(Messages.RetrieveAndOpenElements_ElementNotGenerated, ele.getName());
                        } else {
                        	message += Messages.RetrieveAndOpenElements_ContactAdmin;
                        } 

                        UIPlugin.logInfo(message);
                    }

                }
                
                // Open the file in the active window page.
                display.asyncExec(new Runnable() {
                    @Override
					public void run() {
                        try {
                            EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
                            // The browser descriptor is replaced by the Endevor editor.
                            if (editorDesc.getId().equals("com.ca.endevor.ui.editors.EndevorBrowser")) {
                                activePage.openEditor(editorInput, "com.ca.endevor.ui.editors.EndevorEditor");
                            } else {
                                activePage.openEditor(editorInput, editorDesc.getId());
                            }
                        } catch (PartInitException e) {
                            try {
                                // On failure, opening is retried with a plain FileEditorInput in
                                // the Endevor editor. Only the first exception is logged.
                                activePage.openEditor(ei, "com.ca.endevor.ui.editors.EndevorEditor");
                            } catch (PartInitException e1) {
                                UIPlugin.logError(e);
                            }
                        }
                    }
                });
            } catch (PartInitException e) {
                UIPlugin.logError(e);
            }
        }
    }
    
    public final String getRemoteFile() {
    	
    	String tempFile=null;
     	// Stays null until a compare retrieve has succeeded.
     	if(tempCompFile != null) {
     		tempFile = tempCompFile.toString();
        }
    	return tempFile;
    }

	/**
	 * Replaces all flag bits, not just one.
	 */
	public void setRetrieveFlag(int retrieveFlag) {
		this.retrieveFlag = retrieveFlag;
	}
}
