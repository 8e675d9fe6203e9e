/*
 * Defines a project bound to a location of a connection, through a single nested page. init keeps
 * the connection and location of the first selected node, and the page uses them to preselect its
 * combos. The combos fill in cascade, connection to environment to system to subsystem, each
 * refill calling the next and the last calling validate. performFinish resolves the chosen names
 * back to the connection's environment, system and subsystem and asks ProjectController to create
 * the project.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.handlers.RepositorySelection;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Defines a project: a workspace project of the given name that maps a location of a connection
 * (environment, system and subsystem), with element and type masks, CCID, description and the
 * location filter. A selected node of the repository tree gives the first values.
 */
public class NewProjectWizard extends Wizard implements INewWizard {

	/** Stands for every subsystem of the system. */
	private static final String ALL = "*"; //$NON-NLS-1$

	/**
	 * Taken from the selection in init; null when the selection yields none.
	 */
	private Connection selectedConnection;
	/**
	 * Its names preselect the combos on every refill, not only the first; a name missing from the
	 * new list falls back to the first item.
	 */
	private LocationDescriptor selectedLocation;
	private ProjectPage page;

	public NewProjectWizard() {
		super();
		setWindowTitle(UIPlugin.bind("ProjectPage.title")); //$NON-NLS-1$
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// A null selection is treated as no node.
		Object node = selection == null ? null : selection.getFirstElement();
		selectedConnection = RepositorySelection.connectionOf(node);
		selectedLocation = RepositorySelection.locationOf(node);
	}

	@Override
	public void addPages() {
		page = new ProjectPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		// False keeps the wizard open, with the error that finish set on the page.
		return page.finish();
	}

	/**
	 * Name, connection and location, masks, CCID, description and the location filter.
	 */
	private final class ProjectPage extends WizardPage {

		private Text textName;
		private Combo comboConnection;
		private Combo comboEnvironment;
		private Combo comboSystem;
		private Combo comboSubsystem;
		private Text textElement;
		private Text textType;
		private Text textCcid;
		private Text textDescription;
		private Button checkLocationFilter;
		/** Set once the user has typed in the name field. */
		private boolean nameTyped;

		ProjectPage() {
			super("projectPage"); //$NON-NLS-1$
			setTitle(UIPlugin.bind("ProjectPage.title")); //$NON-NLS-1$
			setDescription(UIPlugin.bind("ProjectPage.message")); //$NON-NLS-1$
		}

		@Override
		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NULL);
			setControl(container);
			container.setLayout(new GridLayout(2, false));
			// The name starts empty; further down the element and type masks start as "*", meaning
			// every element and type.
			textName = createText(container, UIPlugin.bind("ProjectPage.name"), ""); //$NON-NLS-1$ //$NON-NLS-2$
			comboConnection = createCombo(container, UIPlugin.bind("CAProjectPropertyPage.connection")); //$NON-NLS-1$
			comboEnvironment = createCombo(container, UIPlugin.bind("CAProjectPropertyPage.environment")); //$NON-NLS-1$
			comboSystem = createCombo(container, UIPlugin.bind("CAProjectPropertyPage.system")); //$NON-NLS-1$
			comboSubsystem = createCombo(container, UIPlugin.bind("CAProjectPropertyPage.subsystem")); //$NON-NLS-1$
			textElement = createText(container, UIPlugin.bind("CAProjectPropertyPage.element"), ALL); //$NON-NLS-1$
			textType = createText(container, UIPlugin.bind("CAProjectPropertyPage.type"), ALL); //$NON-NLS-1$
			textCcid = createText(container, UIPlugin.bind("CAProjectPropertyPage.ccid"), ""); //$NON-NLS-1$ //$NON-NLS-2$
			textDescription = createText(container, UIPlugin.bind("ProjectPage.description"), ""); //$NON-NLS-1$ //$NON-NLS-2$
			checkLocationFilter = new Button(container, SWT.CHECK);
			checkLocationFilter.setText(UIPlugin.bind("CAProjectPropertyPage.nosearch")); //$NON-NLS-1$
			checkLocationFilter.setToolTipText(UIPlugin.bind("ProjectPage.nosearchTooltip")); //$NON-NLS-1$
			// The location filter starts switched on.
			checkLocationFilter.setSelection(true);
			checkLocationFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

			comboConnection.setItems(RepositoryController.getInstance().getConnectionNames());
			// A null name is passed when no connection came from the selection.
			comboConnection.select(RepositoryController.getInstance().getItemIndex(
					selectedConnection == null ? null : selectedConnection.getConnectionName()));
			// Listeners are added after the preselection, and the explicit fillEnvironments call
			// below fills the whole chain once.
			comboConnection.addModifyListener(e -> fillEnvironments());
			comboEnvironment.addModifyListener(e -> fillSystems());
			comboSystem.addModifyListener(e -> fillSubsystems());
			comboSubsystem.addModifyListener(e -> validate());
			fillEnvironments();
			// The page opens with its description; a missing name is told once the user types.
			textName.addModifyListener(e -> nameTyped = true);
		}

		private Text createText(Composite container, String label, String value) {
			new Label(container, SWT.NONE).setText(label);
			Text text = new Text(container, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// The value is set before the listener is added, so the start values trigger no
			// validate.
			text.setText(value);
			text.addModifyListener(e -> validate());
			return text;
		}

		private Combo createCombo(Composite container, String label) {
			new Label(container, SWT.NONE).setText(label);
			// Read-only, so only listed names can be chosen; getText is empty while nothing is
			// selected.
			Combo combo = new Combo(container, SWT.READ_ONLY);
			combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			return combo;
		}

		private Connection getConnection() {
			// Looked up by the shown name; null when the combo is empty or the name is unknown.
			return RepositoryController.getInstance().getConnection(comboConnection.getText());
		}

		/**
		 * The names of one part of the connection's mapped locations, in map order, within the
		 * environment and system chosen (when given).
		 */
		private String[] names(int part, String env, String sys) {
			// A LinkedHashSet drops duplicates and keeps first-seen order; for example locations
			// DEV/A/X, DEV/A/Y and QA/A/X with part 0 give DEV, QA.
			Set<String> names = new LinkedHashSet<String>();
			Connection conn = getConnection();
			if (conn != null) {
				for (LocationDescriptor location : conn.getMappedLocations()) {
					// A null environment or system matches every location.
					if ((env != null && !env.equals(location.getEnvironment().getName()))
							|| (sys != null && !sys.equals(location.getSystem().getName()))) {
						continue;
					}
					// Part 0 gives environment names, 1 system names, and any other value
					// subsystem names.
					names.add(part == 0 ? location.getEnvironment().getName()
							: part == 1 ? location.getSystem().getName() : location.getSubsystem().getName());
				}
			}
			return names.toArray(new String[names.size()]);
		}

		private void fill(Combo combo, String[] items, Object selected) {
			combo.setItems(items);
			String name = selected == null ? null : selected.toString();
			// A missing selection or a name not in the list falls back to the first item; select
			// ignores index 0 when the combo has no items.
			int index = name == null ? -1 : combo.indexOf(name);
			combo.select(index < 0 ? 0 : index);
		}

		private void fillEnvironments() {
			Environment env = selectedLocation == null ? null : selectedLocation.getEnvironment();
			// Environments of all mapped locations, unfiltered.
			fill(comboEnvironment, names(0, null, null), env == null ? null : env.getName());
			fillSystems();
		}

		private void fillSystems() {
			com.ca.endevor.model.entities.System sys = selectedLocation == null ? null : selectedLocation.getSystem();
			// Only the systems under the chosen environment.
			fill(comboSystem, names(1, comboEnvironment.getText(), null), sys == null ? null : sys.getName());
			fillSubsystems();
		}

		private void fillSubsystems() {
			String[] subsystems = names(2, comboEnvironment.getText(), comboSystem.getText());
			// "*" is put first, so it is the default when the selected location has no subsystem
			// or its subsystem is not listed; subsystems X and Y give *, X, Y.
			String[] items = new String[subsystems.length + 1];
			items[0] = ALL;
			java.lang.System.arraycopy(subsystems, 0, items, 1, subsystems.length);
			SubSystem sbs = selectedLocation == null ? null : selectedLocation.getSubsystem();
			fill(comboSubsystem, items, sbs == null ? null : sbs.getName());
			validate();
		}

		/**
		 * A valid project name not used by a project or a workspace project, a connection, an
		 * environment and a system are needed.
		 */
		private void validate() {
			// Returns while the page is still under construction, before the first or last
			// validated widget exists.
			if (textName == null || checkLocationFilter == null) {
				return;
			}
			String message = null;
			String name = textName.getText().trim();
			// The workspace's own rules for project names, such as which characters are allowed.
			IStatus nameStatus = UIPlugin.getWorkspace().validateName(name, IResource.PROJECT);
			// The first failing check, in this order, gives the message.
			if (name.isEmpty()) {
				message = com.ca.endevor.ui.Messages.Move_ActOptDialog_msg_projectname_required;
			} else if (!nameStatus.isOK()) {
				message = nameStatus.getMessage();
			} else if (ProjectController.getInstance().contains(name)
					|| UIPlugin.getWorkspace().getRoot().getProject(name).exists()) {
				message = com.ca.endevor.ui.Messages.Move_ActOptDialog_msg_projctname_already_exist;
			} else if (getConnection() == null || comboEnvironment.getText().isEmpty()
					|| comboSystem.getText().isEmpty()) {
				message = UIPlugin.bind("ProjectPage.locationRequired"); //$NON-NLS-1$
			}
			// Until a name exists or has been typed, a problem shows no error but still leaves the
			// page incomplete; at first open the name is empty and untyped, so no error shows and
			// Finish stays off.
			setErrorMessage(nameTyped || !name.isEmpty() ? message : null);
			setPageComplete(message == null);
		}

		boolean finish() {
			Connection conn = getConnection();
			String envName = comboEnvironment.getText();
			String sysName = comboSystem.getText();
			// "*" becomes a null subsystem, so the location covers the whole system.
			SubSystem sbs = ALL.equals(comboSubsystem.getText()) ? null
					: conn.findSubSystem(envName, sysName, comboSubsystem.getText());
			// Finish is only enabled once validate has found a connection, so conn is used here
			// without a null check.
			LocationDescriptor location = new LocationDescriptor(conn.findEnvironment(envName),
					conn.findSystem(envName, sysName), sbs, null);
			String name = textName.getText().trim();
			boolean created = ProjectController.getInstance().createProject(name, conn, textCcid.getText().trim(),
					textDescription.getText().trim(), location, textElement.getText().trim(),
					textType.getText().trim(), checkLocationFilter.getSelection());
			if (!created) {
				// The error stays on the page, and the false result keeps the wizard open for a
				// retry.
				setErrorMessage(UIPlugin.bind(com.ca.endevor.ui.Messages.UIPlugin_ErrorWhenCreatingProject, name));
			}
			return created;
		}
	}
}
