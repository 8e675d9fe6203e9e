/*
 * Builds the move options form in two groups, plain options and signout, plus CCID and comment,
 * all filled from the options object, and on OK copies every widget back into that object. The
 * retain-signout box enables or disables the signout-to field as it changes. validateOptions
 * limits the length of the signout user. When set-as-default is checked, performApply also stores
 * six option values as preferences. setElement has to run before the form is built, because the
 * element info reads it.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.element.actionopts.MoveActionOptions;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.Messages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that collects move options for an element. On OK it writes into the options object
 * passed to the constructor.
 */
public class MoveActionOptionsDialog extends ActionOptionsDialog {

    /**
     * Longest user ID the element can be signed out to.
     */
    private static final int SIGNOUT_TO_LENGTH = 8;

    /**
     * Shared with the caller, which reads the chosen values from this object after the dialog
     * closes.
     */
    private MoveActionOptions options;
    private Element element;

    private Button btn_Sync;
    private Button btn_MoveWithHistory;
    private Button btn_DelFromElem;
    private Button btn_AckElemJump;
    private Button btn_RetSignout;
    private Text text_SignoutTo;
    private Button btn_SetAsDefault;

    /**
     * @param contextPackage "" to move on the server, else the package the SCL goes to
     */
    public MoveActionOptionsDialog(Shell parentShell, MoveActionOptions options, boolean multipleElements,
                                   String contextPackage) {
        super(parentShell, multipleElements, contextPackage, Messages.MoveActionOptionsDialog_btnok_text,
                Messages.MoveActionOptionsDialog_button_text, Messages.MoveActionOptionsDialog_button_cancelall_text);
        this.options = options;
    }

    /**
     * Must be called before open().
     */
    public final void setElement(Element ele) {
        this.element = ele;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        createElementInfo(container, element);

        Group grpOptions = new Group(container, SWT.NONE);
        grpOptions.setText(Messages.Move_ActOptDialog_grp_Options);
        // Two equal-width columns, so the four check boxes sit two per row.
        grpOptions.setLayout(new GridLayout(2, true));
        grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_Sync = createCheck(grpOptions, Messages.Pref_ActOpt_btn_Sync, Messages.Pref_ActOpt_btn_Sync_toolTipText,
                options.isSync());
        btn_MoveWithHistory = createCheck(grpOptions, Messages.Pref_ActOpt_btn_MoveWithHistory,
                Messages.Pref_ActOpt_btn_MoveWithHistory_toolTipText, options.isMoveWithHistory());
        btn_DelFromElem = createCheck(grpOptions, Messages.Pref_ActOpt_btn_DelFromElem,
                Messages.Pref_ActOpt_btn_DelFromElem_toolTipText, options.isDeleteFromElement());
        btn_AckElemJump = createCheck(grpOptions, Messages.Pref_ActOpt_btn_AckElemJump,
                Messages.Pref_ActOpt_btn_AckElemJump_toolTipText, options.isAckElemJump());

        Group grpSignout = new Group(container, SWT.NONE);
        grpSignout.setText(Messages.Move_ActOptDialog_grp_SignoutSignin);
        // Unequal columns here: the label sits beside the text field, and the retain box spans
        // both.
        grpSignout.setLayout(new GridLayout(2, false));
        grpSignout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_RetSignout = createCheck(grpSignout, Messages.Pref_ActOpt_btn_RetSignout,
                Messages.Pref_ActOpt_btn_RetSignout_toolTipText, options.isRetainSignout());
        // Spanning both columns moves the label and text field onto the next row.
        btn_RetSignout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Label lbl_SignoutTo = new Label(grpSignout, SWT.NONE);
        lbl_SignoutTo.setText(Messages.Pref_ActOpt_lbl_SignoutTo);
        lbl_SignoutTo.setToolTipText(Messages.Pref_ActOpt_lbl_SignoutTo_toolTipText);
        text_SignoutTo = new Text(grpSignout, SWT.BORDER);
        text_SignoutTo.setToolTipText(Messages.Pref_ActOpt_text_SignoutTo_toolTipText);
        text_SignoutTo.setLayoutData(new GridData(100, SWT.DEFAULT));
        text_SignoutTo.setText(options.getSignoutTo());
        // Signing the element out to a user only applies when the signout is not retained.
        text_SignoutTo.setEnabled(!btn_RetSignout.getSelection());
        btn_RetSignout.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                text_SignoutTo.setEnabled(!btn_RetSignout.getSelection());
            }
        });

        // The CCID and comment fields start from the options' values.
        createCcidComment(container, options.getCcid(), options.getComment());

        // Starts unchecked and only decides whether performApply stores preferences.
        btn_SetAsDefault = new Button(container, SWT.CHECK);
        btn_SetAsDefault.setText(Messages.MoveActionOptionsDialog_btnsetAsDefault_text);
        return container;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.Move_ActOptDialog_DialogCaption);
    }

    @Override
    protected boolean performApply() {
        options.setSync(btn_Sync.getSelection());
        options.setMoveWithHistory(btn_MoveWithHistory.getSelection());
        options.setDeleteFromElement(btn_DelFromElem.getSelection());
        options.setAckElemJump(btn_AckElemJump.getSelection());
        options.setRetainSignout(btn_RetSignout.getSelection());
        // Written trimmed even while the field is disabled by retain signout, so a value typed
        // earlier is carried along.
        options.setSignoutTo(text_SignoutTo.getText().trim());
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        // When checked, six values become defaults: the five check boxes and the trimmed signout
        // user. The CCID and comment are not stored.
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_move_sync", btn_Sync.getSelection());
            store.setValue("pref_ao_move_move_with_history", btn_MoveWithHistory.getSelection());
            store.setValue("pref_ao_move_del_from_element", btn_DelFromElem.getSelection());
            store.setValue("pref_ao_move_ack_elem_jump", btn_AckElemJump.getSelection());
            store.setValue("pref_ao_move_retain_signout", btn_RetSignout.getSelection());
            store.setValue("pref_ao_move_signout_to", text_SignoutTo.getText().trim());
        }
        // No further question follows, so applying returns true every time.
        return true;
    }

    /**
     * The signout user is at most 8 characters.
     */
    @Override
    protected boolean validateOptions() {
        // Resets the field to its default colour before the check, so an earlier error colour does
        // not linger.
        text_SignoutTo.setForeground(null);
        // Checked whether or not the field is enabled. For example, " USERNAME1" trims to 9
        // characters and fails against the limit of 8; with 8 or fewer characters an empty message
        // is passed.
        return !fails(text_SignoutTo, text_SignoutTo.getText().trim().length() > SIGNOUT_TO_LENGTH
                ? NLS.bind(Messages.Pref_ActOpt_Msg_SignoutTo_exceeded_length, Integer.toString(SIGNOUT_TO_LENGTH))
                : ""); //$NON-NLS-1$
    }
}
