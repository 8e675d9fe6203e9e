/*
 * Shows and edits the package filter of the connection behind a repository tree node, as a
 * property page. createContents resolves the node from the page element, looks up the connection
 * by the node's name in RepositoryController, builds the filter dialog page and fills it.
 * performApply writes a changed filter back to that connection, and performOk applies first, then
 * refreshes the repository view.
 */
package com.ca.endevor.model;

import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.ui.PackageFilterDialogPage;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class RepositoryNodePropertyPagePackageFiltering extends PropertyPage {

  private Composite m_top = null;
  private RepositoryTreeNode repositoryNode;
  private Connection connection = null;
  private PackageFilterDialogPage packageFilterDialog = new PackageFilterDialogPage();

 
  @Override
  protected Control createContents(Composite parent) {

    // Must run first, because the node's name below is read from repositoryNode, which initialize
    // sets.
    initialize();
    
    //Save the connection
    String name = repositoryNode.getNodeName();
    connection = RepositoryController.getInstance().getConnection(name);   
    
    // create top composite
    m_top = new Composite(parent, SWT.NONE);
    FormLayout layout = new FormLayout();
    m_top.setLayout(layout);
    packageFilterDialog.createControl(m_top);
    initializeFields();
    return m_top;
  }

  
  /**
   * Fills the dialog with the connection's saved filter only when filtering options are set and a
   * filter exists; every other case gets defaults, and with no connection the dialog is left as
   * created.
   */
  private void initializeFields() {
    if (connection != null) {
      if (connection.isFilteringOptionsSet()) {
        if (connection.getPackageFilter() != null) {
          packageFilterDialog.setPackageFilter(connection.getPackageFilter());
        } else {
          packageFilterDialog.initializeDefaults();
        }
      } else {
        packageFilterDialog.initializeDefaults();
      }
    }
  }

  /**
   * Takes the element itself when it is a RepositoryTreeNode, otherwise asks it for a
   * RepositoryTreeNode adapter; if neither gives one, repositoryNode keeps its previous value.
   */
  private void initialize() {
    IAdaptable element = getElement();
    if (element instanceof RepositoryTreeNode) {
      repositoryNode = (RepositoryTreeNode) element;
    } else {
      final Object adapter = element.getAdapter(RepositoryTreeNode.class);
      if (adapter instanceof RepositoryTreeNode) {
        repositoryNode = (RepositoryTreeNode) adapter;
      }
    }
  }

  @Override
  protected void performDefaults() {
    packageFilterDialog.initializeDefaults();
    super.performDefaults();
  }

  @Override
  protected void performApply() {
    setMessage(null);
    setErrorMessage(null);

    BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {
  
      @Override
      public void run() {
        // With no connection of the node's name there is no filter to keep.
        if (connection == null) {
          return;
        }
        PackageFilter original = connection.getPackageFilter();
        PackageFilter currentPF = packageFilterDialog.getPackageFilter();
        
        // The connection is updated only when the edited filter differs from the stored one, as
        // judged by PackageFilter.equals.
        if (!currentPF.equals(original)) {
          connection.setPackageFilter(currentPF);
        }
      }
    });
  }

  /**
   * @return <code>true</code> to allow the PreferenceDialog to close
   *         <code>false</code> to prevent the PreferenceDialog from closing
   */
  @Override
  public final boolean performOk() {
    // OK buttons should call apply first
    performApply();
    
    BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {

      @Override
      public void run() {
        
        String name = repositoryNode.getNodeName();
        // The refresh runs only while the repository properties flag is off, and the flag is then
        // set so later OK presses skip the refresh.
        if (!RepositoryNodePropertyPage.isRepoPropertiesActive()) {
          RepositoryViewContentProvider.refresh(name);
          RepositoryNodePropertyPage.setRepoPropertiesActive(true);
        }
      }
    });

   // Always lets the dialog close.
   return true;
  }

}
