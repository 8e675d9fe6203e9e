package com.ca.endevor.ui.wizards;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ListConfigurationsJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.service.beans.ConfigurationJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Defines a new connection: its name, server and user, then the configuration of the service it
 * uses, then optionally its package filter. Finishing on either of the last two pages adds the
 * connection, whose inventory is then loaded.
 */
public class NewRepositoryWizard extends Wizard {

	private Connection conn = new Connection();
	/**
	 * Read from the service when leaving the first page.
	 */
	private ConfigurationJsonBean[] configurations = new ConfigurationJsonBean[0];
	private ConnectionPage connectionPage;

	public NewRepositoryWizard() {
		super();
		setWindowTitle(Messages.NewRepositoryWizard_title);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		connectionPage = new ConnectionPage();
		addPage(connectionPage);
		addPage(new EndevorInventorySelectionPage());
		addPage(new EndevorInventoryFilterPage());
	}

	/**
	 * Builds the first page only. The dialog builds each later page when it is first shown, after
	 * the configurations have been read.
	 */
	@Override
	public void createPageControls(Composite pageContainer) {
		connectionPage.createControl(pageContainer);
	}

	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		if (page instanceof EndevorInventorySelectionPage) {
			return ((EndevorInventorySelectionPage) page).canFinish();
		}
		return page instanceof EndevorInventoryFilterPage;
	}

	@Override
	public boolean performFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		if (page instanceof EndevorInventorySelectionPage) {
			return ((EndevorInventorySelectionPage) page).finish();
		}
		return ((EndevorInventoryFilterPage) page).finish();
	}

	/**
	 * @return the configurations the service reported for the connection being defined
	 */
	public ConfigurationJsonBean[] getConfigurations() {
		return configurations;
	}

	/**
	 * @return the connection being defined
	 */
	public Connection getConn() {
		return conn;
	}

	/**
	 * @return true: the inventory of the new connection is loaded once it is added
	 */
	public boolean isRefresh() {
		return true;
	}

	/**
	 * Reads the configurations through ListConfigurationsJob, with a progress monitor in the
	 * wizard.
	 * 
	 * @return an empty message when some were read, else the reason
	 */
	private String loadConfigurations() {
		final ListConfigurationsJob job = new ListConfigurationsJob(conn);
		try {
			getContainer().run(true, false, (IProgressMonitor monitor) -> {
				monitor.beginTask(Messages.NewRepositoryWizard_ReadingConfigurations, IProgressMonitor.UNKNOWN);
				EndevorPluginJobManager.getInstance().scheduleRESTBlocking(job, conn);
				monitor.done();
			});
		} catch (InvocationTargetException | InterruptedException e) {
			UIPlugin.logError(e);
		}
		configurations = job.getConfigurations();
		if (configurations.length > 0) {
			return ""; //$NON-NLS-1$
		}
		IStatus result = job.getResult();
		return result == null || result.isOK() ? Messages.NewRepositoryWizard_NoConfigurations : result.getMessage();
	}

	/**
	 * The connection's name, server and port, and the user to sign in with.
	 */
	private final class ConnectionPage extends WizardPage {

		private Text textName;
		private Text textServer;
		private Text textPort;
		private Text textUser;
		private Text textPassword;

		ConnectionPage() {
			super("connectionPage"); //$NON-NLS-1$
			setTitle(Messages.ConnectionPage_title);
			setDescription(Messages.ConnectionPage_description);
		}

		@Override
		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NULL);
			setControl(container);
			container.setLayout(new GridLayout(2, false));
			textName = createText(container, Messages.ConnectionPage_Name, SWT.BORDER);
			textServer = createText(container, Messages.ConnectionPage_Server, SWT.BORDER);
			textPort = createText(container, Messages.ConnectionPage_Port, SWT.BORDER);
			textUser = createText(container, Messages.ConnectionPage_User, SWT.BORDER);
			textPassword = createText(container, Messages.ConnectionPage_Password, SWT.BORDER | SWT.PASSWORD);
			setPageComplete(false);
		}

		private Text createText(Composite container, String label, int style) {
			new Label(container, SWT.NONE).setText(label);
			Text text = new Text(container, style);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.addModifyListener(e -> validate());
			return text;
		}

		/**
		 * A name not used by another connection, a server and a port are needed; the user and
		 * password may be given later, when the service asks for them.
		 */
		private void validate() {
			String message = null;
			String name = textName.getText().trim();
			if (name.isEmpty() || textServer.getText().trim().isEmpty() || textPort.getText().trim().isEmpty()) {
				message = ""; //$NON-NLS-1$
			} else if (RepositoryController.getInstance().contains(name, null)) {
				message = Messages.ConnectionPage_NameExists;
			} else if (getPort() <= 0) {
				message = Messages.ConnectionPage_PortInvalid;
			}
			setErrorMessage(message == null || message.isEmpty() ? null : message);
			setPageComplete(message == null);
		}

		private int getPort() {
			try {
				int port = Integer.parseInt(textPort.getText().trim());
				return port <= 65535 ? port : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		/**
		 * Next only needs a complete page; the configurations are read when it is pressed.
		 */
		@Override
		public boolean canFlipToNextPage() {
			return isPageComplete();
		}

		@Override
		public IWizardPage getNextPage() {
			conn.setConnectionName(textName.getText().trim());
			conn.setEndevorServer(textServer.getText().trim());
			conn.setPort(getPort());
			conn.setUserName(textUser.getText().trim());
			conn.setUserPassword(textPassword.getText());
			if (configurations.length == 0) {
				String message = loadConfigurations();
				if (!message.isEmpty()) {
					setErrorMessage(message);
					return null;
				}
			}
			return super.getNextPage();
		}
	}
}
