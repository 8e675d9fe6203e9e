package com.ca.endevor.ui.dialogs;

import com.ca.endevor.element.actionopts.DeleteActionOptions;
import com.ca.endevor.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that collects delete options. On OK it writes into the options object passed to the
 * constructor. The return code is OK or CANCEL; when the delete SCL goes to a package, the
 * buttons are Append (OK) and Overwrite (OVERWRITE).
 */
public class DeleteActionOptionsDialog extends ActionOptionsDialog {

    private DeleteActionOptions options;

    private Button btn_OverrideSignout;
    private Button btn_SetAsDefault;
    private Button btn_AlwaysOpen;

    /**
     * @param multipleElements not used: the options apply to all elements at once
     * @param contextPackage "" for a delete on the server, else the package the SCL goes to
     */
    public DeleteActionOptionsDialog(Shell parentShell, DeleteActionOptions options, boolean multipleElements,
                                     String contextPackage) {
        super(parentShell, false, contextPackage, IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL, null);
        this.options = options;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        Group grpGeneralOptions = new Group(container, SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        grpGeneralOptions.setLayout(new GridLayout(1, false));
        grpGeneralOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_OverrideSignout = new Button(grpGeneralOptions, SWT.CHECK);
        btn_OverrideSignout.setText(Messages.DeleteActionOptionsDialog_btn_override_signout_text);
        btn_OverrideSignout.setSelection(options.isOverrideSignout());

        createCcidComment(container, options.getCcid(), options.getComment());

        btn_SetAsDefault = new Button(container, SWT.CHECK);
        btn_SetAsDefault.setText(Messages.DeleteActionOptionsDialog_btnsetAsDefault_text);
        btn_AlwaysOpen = new Button(container, SWT.CHECK);
        btn_AlwaysOpen.setText(Messages.DeleteActionOptionsDialog_btnAlwaysOpen);
        btn_AlwaysOpen.setSelection(store.getBoolean("pref_ao_del_always_open_ao_dialog"));
        return container;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.DeleteActionOptionsDialog_DialogCaption);
    }

    @Override
    protected boolean performApply() {
        options.setOverrideSignout(btn_OverrideSignout.getSelection());
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_del_override_signout", btn_OverrideSignout.getSelection());
        }
        store.setValue("pref_ao_del_always_open_ao_dialog", btn_AlwaysOpen.getSelection());
        return true;
    }
}
