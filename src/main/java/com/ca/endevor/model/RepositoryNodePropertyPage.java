package com.ca.endevor.model;

import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The main property page of a connection: it shows the connection's settings and renames the
 * connection to a name no other connection has. Its pages (this one and the package filtering page
 * below it) share a flag so that one OK refreshes the repository view once.
 */
public class RepositoryNodePropertyPage extends PropertyPage {

  private static boolean repoPropertiesActive = false;

  private Connection connection;
  private Text nameText;

  /**
   * @return true when a page of the open property dialog has already refreshed the repository view
   */
  public static boolean isRepoPropertiesActive() {
    return repoPropertiesActive;
  }

  /**
   * A true flag lasts until the OK or Apply being handled is over, so the next one refreshes again.
   */
  public static void setRepoPropertiesActive(boolean active) {
    repoPropertiesActive = active;
    Display display = Display.getCurrent();
    if (active && display != null) {
      display.asyncExec(() -> repoPropertiesActive = false);
    }
  }

  @Override
  protected Control createContents(Composite parent) {
    setRepoPropertiesActive(false);
    noDefaultAndApplyButton();
    Composite top = new Composite(parent, SWT.NONE);
    top.setLayout(new GridLayout(2, false));

    RepositoryTreeNode node = getRepositoryNode();
    connection = node == null ? null : RepositoryController.getInstance().getConnection(node.getNodeName());
    if (connection != null) {
      new Label(top, SWT.NONE).setText(UIPlugin.bind("CALoginPage.connection")); //$NON-NLS-1$
      nameText = new Text(top, SWT.BORDER);
      nameText.setText(connection.getConnectionName());
      nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      nameText.addModifyListener(e -> validateName());
      addRow(top, "CALoginPage.serverName", connection.getEndevorServer()); //$NON-NLS-1$
      addRow(top, "CALoginPage.serverPortNumber", connection.getPort()); //$NON-NLS-1$
      addRow(top, "CAUpdatePage.userid", connection.getUserName()); //$NON-NLS-1$
      addRow(top, "CALoginPage.dataSource", connection.getConfigName()); //$NON-NLS-1$
    }
    return top;
  }

  /**
   * The name must not be empty nor be the name of another connection.
   */
  private void validateName() {
    String name = nameText.getText().trim();
    boolean inUse = RepositoryController.getInstance().contains(name, connection);
    setErrorMessage(inUse ? com.ca.endevor.ui.wizards.Messages.ConnectionPage_NameExists : null);
    setValid(!name.isEmpty() && !inUse);
  }

  @Override
  public boolean performOk() {
    if (nameText != null && !nameText.getText().trim().equals(connection.getConnectionName())) {
      RepositoryController.getInstance().updateConnectionName(connection, nameText.getText().trim());
    }
    return true;
  }

  private void addRow(Composite parent, String labelKey, Object value) {
    new Label(parent, SWT.NONE).setText(UIPlugin.bind(labelKey));
    new Label(parent, SWT.NONE).setText(value == null ? "" : value.toString()); //$NON-NLS-1$
  }

  private RepositoryTreeNode getRepositoryNode() {
    IAdaptable element = getElement();
    if (element instanceof RepositoryTreeNode) {
      return (RepositoryTreeNode) element;
    }
    Object adapter = element.getAdapter(RepositoryTreeNode.class);
    return adapter instanceof RepositoryTreeNode ? (RepositoryTreeNode) adapter : null;
  }
}
