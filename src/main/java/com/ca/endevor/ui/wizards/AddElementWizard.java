package com.ca.endevor.ui.wizards;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.BaseElement;

import org.eclipse.jface.wizard.Wizard;

/**
 * The wizard to add new Endevor SCM element
 * 
 */
public class AddElementWizard extends Wizard {

	private AddElementInfoPage addElementPage;
	private EndevorSourceFilePage locateLocalFilePage;
	private AddActionOptions addOptions;
	private Project project = null;
	private boolean isFromRSE = false;
	private boolean yestoAll;
	private BaseElement element;
	private boolean multipleElements = false;

	/**
	 * constructor
	 * 
	 * @param prj
	 *            - project model
	 * @param addOptions
	 *            - default add options
	 */
	public AddElementWizard(Project prj, AddActionOptions addOptions, boolean isFromRSE) {
		super();
		this.setWindowTitle(Messages.AddElementWizard_title);
		project = prj;
		this.isFromRSE = isFromRSE;
		// Without options, defaults are built from the project with the CREATE add style, which makes
		// addPages include the local source file page.
		if (addOptions == null) {
			this.addOptions = new AddActionOptions(prj);
			this.addOptions.setAddStyle(AddActionOptions.CREATE);
		} else {
			this.addOptions = addOptions;
		}
	}
	
	/**
	 * constructor
	 * 
	 * @param prj
	 *            - project model
	 * @param addOptions
	 *            - default add options
	 */
	public AddElementWizard(Project prj, AddActionOptions addOptions, BaseElement ele, boolean isFromRSE, boolean yestoAll, boolean multipleElements) {
		// Delegates so the same default options apply when several elements are added.
		this(prj,addOptions,isFromRSE);
		this.yestoAll = yestoAll;
		this.element=ele;
		this.multipleElements = multipleElements;
	}

	@Override
	public final void addPages() {
		// The CREATE style puts the source file page first; any other style shows only the info page.
		if (addOptions.getAddStyle() == AddActionOptions.CREATE) {
			locateLocalFilePage = new EndevorSourceFilePage(project);
			addPage(locateLocalFilePage);
		}
		addElementPage = new AddElementInfoPage(project);
		addPage(addElementPage);
	}

	@Override
	public final boolean performFinish() {

		// A status of 1 cancels and returns false, so preferences are stored only when the
		// parameters were accepted.
		int status = addElementPage.updateAddElementParameters();
		if (status == 1) {
			performCancel();
			return false;
		}

		addElementPage.updatePreferenceStore();

		return true;
	}

	@Override
	public boolean canFinish() {
		// Finish stays disabled while the source file page is showing; the user must reach the
		// info page first.
		if (getContainer().getCurrentPage() == locateLocalFilePage) {
			return false;
		}
		return super.canFinish();
	}

	/**
	 * @return the addOptions
	 */
	public final AddActionOptions getAddOptions() {
		return addOptions;
	}

	/**
	 * @return the project
	 */
	public final Project getProject() {
		return project;
	}

	/**
	 * @param prj the destination project chosen on the source file page
	 */
	final void setProject(Project prj) {
		project = prj;
	}

	/**
	 * Is wizard called from RSE
	 * 
	 * @return the isFromRSE
	 */
	public final boolean isFromRSE() {
		return isFromRSE;
	}

	/**
	 * User selected YES for all elements
	 * 
	 * @return the yestoAll
	 */
	public final boolean isYestoAll() {
		return yestoAll;
	}

	/**
	 * @return the element
	 */
	public final BaseElement getElement() {
		return element;
	}

	/**
	 * @return the multipleElements
	 */
	public final boolean isMultipleElements() {
		return multipleElements;
	}
	

}
