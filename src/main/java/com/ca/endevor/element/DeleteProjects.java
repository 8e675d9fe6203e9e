/*
 * Removes project definitions one by one, deleting the workspace project of the same name and
 * unregistering it from the project controller. Before each deletion it checks whether any of the
 * project's temporary edit files is open in an editor. If so, it reports them and stops. The
 * editor check and the deletion run on the UI thread through syncExec, while the error message is
 * posted with asyncExec.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;

/**
 * @Title : DeleteProjects.java
 * @Package : com.ca.endevor.element
 */

public class DeleteProjects implements IRunnableWithProgress {

    private List<IProject> projectList;

    public DeleteProjects(List<IProject> projectList) {
        this.projectList = projectList;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        Iterator<IProject> iterator = projectList.iterator();
        monitor.beginTask(Messages.DeleteProjects_RemovingProjectDef, projectList.size());

        while (iterator.hasNext()) {
            final IProject projectNode = iterator.next();
            // Only edit-type temp files are checked, looked up by project name.
            final List<IFile> projectFiles = TempFileManager.getInstance().getFilesForProject(TempFileManager.FILE_TYPE_EDIT,
                    projectNode.getName());

            if (!projectFiles.isEmpty()) {
                final List<IFile> openFiles = new ArrayList<IFile>();

                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        // check if there any temp files open
                        for (IFile file : projectFiles) {
                            // Matching compares editor input names with file names, so a file is
                            // added once per editor showing a same-named input. getEditor(false)
                            // does not restore editors, so ones not yet restored come back null
                            // and are skipped.
                            for (IEditorReference editorReference : UIPlugin.getActivePage().getEditorReferences()) {

                                final IEditorPart editorPart = editorReference.getEditor(false);

                                if (editorPart == null || !editorPart.getEditorInput().getName().equals(file.getName())) {

                                    continue;
                                }
                                openFiles.add(file);
                            }
                        }
                    }
                });

                if (!openFiles.isEmpty()) {

                    // asyncExec does not wait, so run() can return before the message appears.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR);
                            mb.setText(Messages.DeleteProjects_OpenElementsTitle);
                            String message = Messages.bind(Messages.DeleteProjects_OpenElementsMessage1, projectNode.getName());
                            for (IFile file : openFiles) {
                                message += "\n"; //$NON-NLS-1$
                                message += file.getName();
                            }
                            message += Messages.DeleteProjects_OpenElementsMessage2;
                            mb.setMessage(message);
                            mb.open();
                        }
                    });

                    monitor.worked(1);
                    // Ends the whole loop: this project and all later ones are kept, while earlier
                    // ones in the list are already deleted.
                    break;
                }
            }

            deleteProject(projectNode);
            monitor.worked(1);
        }
    }

    /**
     * Deletes the workspace project with force set. Removal from ProjectController is in the same
     * try, so a CoreException leaves the definition registered and is only logged.
     */
    private void deleteProject(final IProject p) {
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        final org.eclipse.core.resources.IProject currentProject = root.getProject(p.getName());

        Display.getDefault().syncExec(new Runnable() {

            public void run() {
                try {
                    workspace.delete(new IResource[] { currentProject }, true, null);
                    ProjectController.getInstance().removeProject(p.getName());
                } catch (CoreException e) {
                    UIPlugin.logError(e.getMessage(), e);
                }
            }
        });
    }
}
