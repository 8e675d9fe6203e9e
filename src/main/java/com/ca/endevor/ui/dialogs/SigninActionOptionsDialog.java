/*
 * Shows a check box for keeping the elements signed out to the current user and a text field for
 * another user, both filled from the options object, and writes them back into it when OK is
 * pressed. The text field is enabled only while the box is clear. Only OK and Cancel buttons are
 * shown, and OK gets its own label.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.element.actionopts.SignIOActionOptions;
import com.ca.endevor.ui.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that collects sign-in options: sign the elements in, keep them signed out to the current
 * user, or sign them out to another user. On OK it writes into the options object passed to the
 * constructor.
 */
public class SigninActionOptionsDialog extends Dialog {

    /**
     * Shared with the caller, which reads the sign-in choices from this object after OK.
     */
    private SignIOActionOptions options;

    private Button btn_SignOutToCurrent;
    private Text text_SignoutTo;

    public SigninActionOptionsDialog(Shell parentShell, SignIOActionOptions options) {
        super(parentShell);
        this.options = options;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(2, false));
        btn_SignOutToCurrent = new Button(container, SWT.CHECK);
        btn_SignOutToCurrent.setText(Messages.Singin_ActOptDialog_btn_SignOutToCurrent);
        btn_SignOutToCurrent.setToolTipText(Messages.Singin_ActOptDialog_btn_SignOutToCurrent_tooltipText);
        btn_SignOutToCurrent.setSelection(options.isRetainSignout());
        btn_SignOutToCurrent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Label lbl_SignoutTo = new Label(container, SWT.NONE);
        lbl_SignoutTo.setText(Messages.SignIn_ActOptDialog_lbl_SignOutTo);
        lbl_SignoutTo.setToolTipText(Messages.SignIn_ActOptDialog_lbl_SignOutTo_tooltipText);
        text_SignoutTo = new Text(container, SWT.BORDER);
        text_SignoutTo.setLayoutData(new GridData(100, SWT.DEFAULT));
        // At most eight characters can be typed.
        text_SignoutTo.setTextLimit(8);
        // A null signout user is shown as an empty field.
        text_SignoutTo.setText(options.getSignoutTo() != null ? options.getSignoutTo() : "");
        // Signing the element out to another user only applies when it is not kept by the current one.
        text_SignoutTo.setEnabled(!btn_SignOutToCurrent.getSelection());
        // Re-evaluates the field on every toggle, so it is enabled only while the box is clear.
        btn_SignOutToCurrent.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                text_SignoutTo.setEnabled(!btn_SignOutToCurrent.getSelection());
            }
        });
        return container;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.SigninActionOptionsDialog_0);
    }

    /**
     * Replaces the default buttons: OK gets its own label and stays the default button, while
     * Cancel keeps the standard label.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, Messages.SigninActionOptionsDialog_1, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected final void okPressed() {
        options.setRetainSignout(btn_SignOutToCurrent.getSelection());
        // Keeping the signout sets the other user to "". Otherwise the field is trimmed and
        // upper-cased, so " ab12 " becomes "AB12". The options are written before super.okPressed
        // closes the dialog.
        options.setSignoutTo(btn_SignOutToCurrent.getSelection() ? "" : text_SignoutTo.getText().trim().toUpperCase()); //$NON-NLS-1$
        super.okPressed();
    }
}
