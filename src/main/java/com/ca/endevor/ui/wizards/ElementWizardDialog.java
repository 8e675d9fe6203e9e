package com.ca.endevor.ui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that hosts add element wizard 
 * 
 *
 */
public class ElementWizardDialog extends WizardDialog {
	private boolean multipleElements = false;
	
	/**
	 * Element wizard dialog
	 * @param parentShell
	 * @param newWizard
	 * @param multipleElements is dialog for multiple elements, which changes the buttons at the buttons bar
	 */
	public ElementWizardDialog(final Shell parentShell, final IWizard newWizard, final boolean multipleElements) {
		super(parentShell, newWizard);
		this.multipleElements = multipleElements;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button finishButton = getButton(IDialogConstants.FINISH_ID);
		// The Finish button keeps its id but shows the OK label.
		finishButton.setText(IDialogConstants.OK_LABEL);
		if(multipleElements){
			// The extra button id 21 lets the caller tell "cancel all remaining" apart from OK and
			// Cancel.
			createButton(parent, 21, Messages.AddElementWizardDialog_CancellAllRemain_btn, false);
		}
	}
	
	@Override
	protected final void buttonPressed(final int buttonId) {
		super.buttonPressed(buttonId);
	    // For id 21 the dialog closes with 21 as its return code.
	    if (buttonId == 21) {
	        setReturnCode(21);
	        this.close();
	    }

	}

}
