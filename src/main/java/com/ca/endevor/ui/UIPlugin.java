package com.ca.endevor.ui;

import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.element.actionopts.ActionOption;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.service.ProcessedActionResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.IEvaluationService;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in. It gives the model and the views their shared services: texts
 * bound from the plug-in's own bundle of dotted keys (plugin.properties), the plug-in log, the
 * workspace, the active page and the images under icons/.
 */
public class UIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.endevor"; //$NON-NLS-1$

	private static final String ICON_FOLDER = "icons/"; //$NON-NLS-1$

	/**
	 * The command whose handler is enabled only while there are connections.
	 */
	private static final String REMOVE_CONNECTION_COMMAND = "com.ca.endevor.commands.removeConnection"; //$NON-NLS-1$

	/**
	 * The hidden workspace project under which package SCL is linked for browsing.
	 */
	private static final String PACKAGES_PROJECT = ".packages"; //$NON-NLS-1$

	/**
	 * Connections and projects are kept in this file of the plug-in's state location.
	 */
	private static final String STATE_FILE = "state.xml"; //$NON-NLS-1$
	private static final String TAG_STATE = "state"; //$NON-NLS-1$
	private static final String TAG_CONNECTIONS = "connections"; //$NON-NLS-1$
	private static final String TAG_PROJECTS = "projects"; //$NON-NLS-1$

	/**
	 * Milliseconds between two looks whether the workbench runs, before the state is restored.
	 */
	private static final long RESTORE_DELAY = 200;

	private static UIPlugin plugin;

	/**
	 * Set once the saved state is restored; until then nothing is saved over it.
	 */
	private volatile boolean restored = false;

	private Job restoreJob;

	/**
	 * The plug-in may start before the workbench and its display exist, so the saved connections
	 * and projects are restored by a job once the workbench runs: on the UI thread, as adding a
	 * project posts events to the display. The temporary file manager then loads the edit maps of
	 * those projects.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		restoreJob = new Job(PLUGIN_ID) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (!PlatformUI.isWorkbenchRunning()) {
					schedule(RESTORE_DELAY);
					return Status.OK_STATUS;
				}
				PlatformUI.getWorkbench().getDisplay().syncExec(() -> restoreState());
				TempFileManager.init();
				restored = true;
				return Status.OK_STATUS;
			}
		};
		restoreJob.setSystem(true);
		restoreJob.schedule();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		restoreJob.cancel();
		try {
			if (restored) {
				saveState();
			}
			if (TempFileManager.isInitialized()) {
				TempFileManager.getInstance().dispose();
			}
		} finally {
			plugin = null;
			super.stop(context);
		}
	}

	private File getStateFile() {
		return getStateLocation().append(STATE_FILE).toFile();
	}

	/**
	 * Each connection and each project writes its own child under its list; a child that fails to
	 * load is logged and skipped. Package visible for the tests of saved state.
	 */
	void restoreState() {
		File file = getStateFile();
		if (!file.exists()) {
			return;
		}
		XMLMemento root;
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			root = XMLMemento.createReadRoot(reader);
		} catch (Exception e) {
			logError(e);
			return;
		}
		IMemento connections = root.getChild(TAG_CONNECTIONS);
		if (connections != null) {
			for (IMemento child : connections.getChildren()) {
				try {
					Connection conn = new Connection();
					conn.loadFromMemento(child);
					RepositoryController.getInstance().addConnection(conn, false);
				} catch (Exception e) {
					logError(e);
				}
			}
		}
		IMemento projects = root.getChild(TAG_PROJECTS);
		if (projects != null) {
			for (IMemento child : projects.getChildren()) {
				try {
					Project prj = new Project();
					prj.loadFromMemento(child);
					ProjectController.getInstance().addProject(prj);
				} catch (Exception e) {
					logError(e);
				}
			}
		}
	}

	/**
	 * Package visible for the tests of saved state.
	 */
	void saveState() {
		XMLMemento root = XMLMemento.createWriteRoot(TAG_STATE);
		IMemento connections = root.createChild(TAG_CONNECTIONS);
		for (Connection conn : RepositoryController.getInstance().getConnections()) {
			conn.saveToMemento(connections);
		}
		IMemento projects = root.createChild(TAG_PROJECTS);
		for (IProject prj : ProjectController.getInstance().getProjectList()) {
			((Project) prj).saveToMemento(projects);
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(getStateFile()), StandardCharsets.UTF_8)) {
			root.save(writer);
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * @return the running activator, or null before start and after stop.
	 */
	public static UIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Looks the key up in the plug-in's bundle; a text that is no key there is itself the pattern.
	 * The arguments replace {0}, {1}... A pattern without arguments is returned as it is, so texts
	 * from the server with quotes or braces pass unharmed.
	 */
	public static String bind(String key, Object... args) {
		String pattern = key;
		ResourceBundle bundle = plugin == null ? null : Platform.getResourceBundle(plugin.getBundle());
		if (bundle != null && key != null) {
			try {
				pattern = bundle.getString(key);
			} catch (MissingResourceException e) {
				pattern = key;
			}
		}
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return NLS.bind(pattern, args);
	}

	private static void log(int severity, String message, Throwable e) {
		ILog.of(UIPlugin.class).log(new Status(severity, PLUGIN_ID, message, e));
	}

	public static void logError(Throwable e) {
		log(IStatus.ERROR, String.valueOf(e.getMessage()), e);
	}

	public static void logError(String message) {
		log(IStatus.ERROR, message, null);
	}

	public static void logError(String message, Throwable e) {
		log(IStatus.ERROR, message, e);
	}

	public static void logInfo(String message) {
		log(IStatus.INFO, message, null);
	}

	public static void logWarning(String message) {
		log(IStatus.WARNING, message, null);
	}

	/**
	 * The entries below add the messages of the service response to the logged text.
	 */
	public static void logError(String message, ProcessedActionResponse response) {
		log(IStatus.ERROR, withResponse(message, response), null);
	}

	public static void logError(String message, Exception e, ProcessedActionResponse response) {
		log(IStatus.ERROR, withResponse(message, response), e);
	}

	public static void logInfo(String message, ProcessedActionResponse response) {
		log(IStatus.INFO, withResponse(message, response), null);
	}

	public static void logWarning(String message, ProcessedActionResponse response) {
		log(IStatus.WARNING, withResponse(message, response), null);
	}

	private static String withResponse(String message, ProcessedActionResponse response) {
		if (response == null || !response.anyMessages()) {
			return message;
		}
		return message + "\n" + response.getMessagesAsText(); //$NON-NLS-1$
	}

	public static void log(CoreException e) {
		ILog.of(UIPlugin.class).log(e.getStatus());
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * @return the active page of the active workbench window (UI thread only).
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * @param name the file name under icons/, such as "small/system.png"
	 * @return the image, kept in the plug-in's image registry; null when the file is missing
	 */
	public Image getImage(String name) {
		ImageRegistry registry = getImageRegistry();
		Image image = registry.get(name);
		if (image == null) {
			ImageDescriptor descriptor = ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, ICON_FOLDER + name)
					.orElse(null);
			if (descriptor == null) {
				return null;
			}
			registry.put(name, descriptor);
			image = registry.get(name);
		}
		return image;
	}

	/**
	 * @return the internal workspace project that holds the links to package SCL files, created
	 *         hidden and opened when missing
	 */
	public static org.eclipse.core.resources.IProject getPackagesProject() {
		org.eclipse.core.resources.IProject project = getWorkspace().getRoot().getProject(PACKAGES_PROJECT);
		try {
			if (!project.exists()) {
				IProjectDescription description = getWorkspace().newProjectDescription(PACKAGES_PROJECT);
				description.setComment(Messages.UIPlugin_InternalProjectForPackages);
				project.create(description, IResource.HIDDEN, null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
		} catch (CoreException e) {
			logError(NLS.bind(Messages.UIPlugin_ErrorWhenCreatingProject, PACKAGES_PROJECT), e);
		}
		return project;
	}

	/**
	 * Asks for the user ID and password of the connection, and for the MFA token when the
	 * connection uses MFA, and stores them on the connection. Runs the dialog on the UI thread.
	 * 
	 * @return Window.OK or Window.CANCEL
	 */
	public static int askForCredentials(final Connection conn) {
		final int[] status = { Window.CANCEL };
		syncExec(() -> status[0] = new CredentialsDialog(getShell(), conn).open());
		return status[0];
	}

	/**
	 * @return true when the element is signed out to a user other than the one of its connection
	 */
	public static boolean needOverrideSignout(BaseElement e, boolean flag) {
		String signout = e.getSignout();
		if (signout == null || signout.trim().isEmpty()) {
			return false;
		}
		String user = e.getProject().getConnectionObject().getUserName();
		return user == null || !signout.trim().equalsIgnoreCase(user.trim());
	}

	/**
	 * Decides whether the action overrides the signout of an element signed out to another user.
	 * A "for all" answer given before is applied without asking; otherwise the user is asked, with
	 * "to all" answers when several elements are processed. The answer is written into the
	 * options. UI thread only.
	 * 
	 * @return Dialog.OK to go on, Dialog.CANCEL when the user cancelled
	 */
	public int determineOverride(BaseElement e, boolean multipleElements, ActionOption options, boolean flag) {
		if (!needOverrideSignout(e, flag)) {
			return Dialog.OK;
		}
		if (options.getOverrideSignoutForAll() != ActionOption.OveSignType.NONE) {
			options.setOverrideSignout(options.getOverrideSignoutForAll() == ActionOption.OveSignType.YES);
			return Dialog.OK;
		}
		String[] labels = multipleElements
				? new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL,
						IDialogConstants.NO_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL }
				: new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
		String text = NLS.bind(Messages.UIPlugin_ElementSignedOutTo, e.getName(), e.getSignout().trim()) + "\n\n" //$NON-NLS-1$
				+ Messages.UIPlugin_OverrideSignoutWarning + "\n" + Messages.UIPlugin_OverrideSignOutMessage; //$NON-NLS-1$
		int answer = new MessageDialog(getShell(), Messages.Move_ActOptDialog_MessageBox_Caption, null, text,
				MessageDialog.QUESTION, labels, 0).open();
		// Closing the dialog counts as Cancel.
		if (answer < 0 || answer == labels.length - 1) {
			return Dialog.CANCEL;
		}
		String label = labels[answer];
		options.setOverrideSignout(label == IDialogConstants.YES_LABEL || label == IDialogConstants.YES_TO_ALL_LABEL);
		if (label == IDialogConstants.YES_TO_ALL_LABEL) {
			options.setOverrideSignoutForAll(ActionOption.OveSignType.YES);
		} else if (label == IDialogConstants.NO_TO_ALL_LABEL) {
			options.setOverrideSignoutForAll(ActionOption.OveSignType.NO);
		}
		return Dialog.OK;
	}

	/**
	 * Shows that the action failed on the element (or, without element name, that it failed).
	 * Any thread.
	 * 
	 * @param detail an optional text shown below, may be null
	 */
	public static void displayErrorMessage(final String action, String elementName, String detail) {
		final String text = getErrorText(action, elementName, detail);
		syncExec(() -> MessageDialog.openError(getShell(), action, text));
	}

	/**
	 * Like displayErrorMessage, and asks whether to go on with the next elements. Any thread.
	 * 
	 * @return IDialogConstants.OK_ID to go on, IDialogConstants.CANCEL_ID to stop
	 */
	public static int displayErrorMessageWithContinue(final String action, String elementName, String detail) {
		final String text = getErrorText(action, elementName, detail) + "\n\n" + Messages.UIPlugin_ContinueQuestion; //$NON-NLS-1$
		final int[] answer = { IDialogConstants.CANCEL_ID };
		syncExec(() -> {
			if (new MessageDialog(getShell(), action, null, text, MessageDialog.ERROR, 0, IDialogConstants.YES_LABEL,
					IDialogConstants.NO_LABEL).open() == 0) {
				answer[0] = IDialogConstants.OK_ID;
			}
		});
		return answer[0];
	}

	private static String getErrorText(String action, String elementName, String detail) {
		String text = elementName == null ? NLS.bind(Messages.UIPlugin_ActionHasFailed, action)
				: NLS.bind(Messages.UIPlugin_ActionElementHasFailed, action, elementName);
		if (detail != null && !detail.isEmpty()) {
			text = text + "\n\n" + detail; //$NON-NLS-1$
		}
		return text;
	}

	/**
	 * Called when the first connection is added. The handler of the remove-connection command
	 * takes its enabled state from RepositoryController.isEmpty() when asked; this asks it again.
	 */
	public void enableRemoveConnectionHandler() {
		updateRemoveConnectionHandler();
	}

	/**
	 * Called when the last connection is removed; see enableRemoveConnectionHandler.
	 */
	public void disableRemoveConnectionHandler() {
		updateRemoveConnectionHandler();
	}

	/**
	 * Does nothing before the workbench runs or while the command has no handler.
	 */
	private void updateRemoveConnectionHandler() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			ICommandService commands = workbench.getService(ICommandService.class);
			IEvaluationService evaluation = workbench.getService(IEvaluationService.class);
			if (commands == null || evaluation == null) {
				return;
			}
			Command command = commands.getCommand(REMOVE_CONNECTION_COMMAND);
			if (command.isDefined()) {
				command.setEnabled(evaluation.getCurrentState());
			}
		});
	}

	/**
	 * Runs at once on the UI thread, otherwise waits for the UI thread to run it.
	 */
	private static void syncExec(Runnable runnable) {
		if (Display.getCurrent() != null) {
			runnable.run();
		} else {
			Display.getDefault().syncExec(runnable);
		}
	}

	/**
	 * @return the active shell, or the shell of the active workbench window; may be null
	 */
	private static Shell getShell() {
		Shell shell = Display.getDefault().getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				shell = window.getShell();
			}
		}
		return shell;
	}

	/**
	 * Asks for the user ID and password, and for the MFA token when the connection uses MFA.
	 */
	private static final class CredentialsDialog extends Dialog {

		private final Connection conn;
		private Text userText;
		private Text passwordText;
		private Text tokenText;

		CredentialsDialog(Shell parentShell, Connection conn) {
			super(parentShell);
			this.conn = conn;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.CredentialsDialog_DialogCaption);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			Label text = new Label(area, SWT.WRAP);
			text.setText(Messages.CredentialsDialog_DialogText);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			new Label(area, SWT.NONE).setText(Messages.CredentialsDialog_lblRepository_text);
			new Label(area, SWT.NONE).setText(String.valueOf(conn.getConnectionName()));
			new Label(area, SWT.NONE).setText(bind("CAUpdatePage.userid") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
			userText = createText(area, SWT.BORDER, Messages.CredentialsDialog_UserID_tooltip);
			if (conn.getUserName() != null) {
				userText.setText(conn.getUserName());
			}
			new Label(area, SWT.NONE).setText(Messages.CredentialsDialog_lbl_UserPassword_text);
			passwordText = createText(area, SWT.BORDER | SWT.PASSWORD, Messages.CredentialsDialog_Password_tooltip);
			if (conn.isMfaEnabled()) {
				new Label(area, SWT.NONE).setText(Messages.CredentialsDialog_lbl_UserPMFkey_text);
				tokenText = createText(area, SWT.BORDER | SWT.PASSWORD, null);
			}
			return area;
		}

		private Text createText(Composite area, int style, String toolTip) {
			Text text = new Text(area, style);
			text.setToolTipText(toolTip);
			text.setLayoutData(new GridData(160, SWT.DEFAULT));
			return text;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, Messages.CredentialsDialog_buttonOK_text, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}

		@Override
		protected void okPressed() {
			conn.setUserName(userText.getText().trim());
			conn.setUserPassword(passwordText.getText());
			if (tokenText != null) {
				conn.setMfaToken(tokenText.getText().trim());
			}
			super.okPressed();
		}
	}
}
