/*
 * Builds the generate options form from the options object and the element, and on OK copies the
 * widgets back into that same object. createDialogArea fills the check boxes, the processor group
 * combo and the CCID and comment fields from the options. validateOptions limits the length of the
 * processor group. performApply writes the values back, may store some of them as preferences, and
 * then asks the plugin about an element signed out to someone else. setElement has to run first,
 * because building the form reads the element's type and processor group name.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.element.actionopts.GenerateActionOptions;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that collects generate options for an element. On OK it writes into the options object
 * passed to the constructor.
 */
public class GenerateActionOptionsDialog extends ActionOptionsDialog {

    /**
     * Longest processor group name.
     */
    private static final int PROC_GROUP_LENGTH = 8;

    /**
     * Shared with the caller: performApply writes into this same object, so the caller reads the
     * results from it after the dialog closes.
     */
    private GenerateActionOptions options;
    private Element element;

    private Button btn_OverrideSignout;
    private Button btn_GenerateInPlace;
    private Button btn_NoSource;
    private Button btn_OverrideProcGroup;
    private Combo combo_ProcGroup;
    private Button btn_SetAsDefault;
    private Button btn_DoNotOpen;

    /**
     * @param contextPackage "" to generate on the server, else the package the SCL goes to
     */
    public GenerateActionOptionsDialog(Shell parentShell, GenerateActionOptions options, boolean multipleElements,
                                       String contextPackage) {
        // Hands the base dialog the texts for its OK, cancel and cancel-all buttons, together with
        // whether several elements are handled and the context package.
        super(parentShell, multipleElements, contextPackage, Messages.GenerateActionOptionsDialog_button_text,
                Messages.GenerateActionOptionsDialog_button_cancel_text,
                Messages.GenerateActionOptionsDialog_button_cancelall_text);
        this.options = options;
    }

    /**
     * Must be called before open(). The processor groups offered are those already loaded for the
     * element's type.
     * 
     * @param prj the element's project
     */
    public final void setElement(Element ele, IProject prj) {
        this.element = ele;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        createElementInfo(container, element);

        Group grpGeneralOptions = new Group(container, SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        grpGeneralOptions.setLayout(new GridLayout(2, false));
        grpGeneralOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The first four options each take a full row and start checked as the options object
        // holds them.
        btn_OverrideSignout = createRowCheck(grpGeneralOptions, Messages.GenerateActionOptionsDialog_btn_override_signout_text,
                null, options.isOverrideSignout());
        btn_GenerateInPlace = createRowCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_GenerateInPlace,
                Messages.Gen_ActOptDialog_btn_GenerateInPlace_tooltipText, options.isGenerateInPlace());
        btn_NoSource = createRowCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_NoSource,
                Messages.Gen_ActOptDialog_btn_NoSource_tooltipText, options.isGenerateNoSource());
        btn_OverrideProcGroup = createRowCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_OverrideProcGroup,
                Messages.Gen_ActOptDialog_btn_OverrideProcGroup_tooltip, options.isProcGroupOverride());
        Label lbl_ProcGroup = new Label(grpGeneralOptions, SWT.NONE);
        lbl_ProcGroup.setText(Messages.Gen_ActOptDialog_lbl_ProcGrp);
        lbl_ProcGroup.setToolTipText(Messages.Gen_ActOptDialog_lbl_ProcGrp_tooltipText);
        // A DROP_DOWN combo is editable, so a group that is not in the list can be typed; the list
        // offers only the names loaded for the element's type.
        combo_ProcGroup = new Combo(grpGeneralOptions, SWT.DROP_DOWN);
        combo_ProcGroup.setLayoutData(new GridData(100, SWT.DEFAULT));
        for (ProcessorGroup group : element.getType().getProcessorGroups()) {
            combo_ProcGroup.add(group.getName());
        }
        // The options' group comes first; when it is null or empty the element's current group is
        // shown instead, and when both are null the combo starts empty. For example, options ""
        // and element group "G1" show "G1".
        String procGroup = options.getProcGroup();
        if (procGroup == null || procGroup.isEmpty()) {
            procGroup = element.getBean().getProcGrpName();
        }
        combo_ProcGroup.setText(procGroup != null ? procGroup : "");
        // The combo takes input only while the override box is checked, and the listener keeps the
        // two in step on every toggle.
        combo_ProcGroup.setEnabled(btn_OverrideProcGroup.getSelection());
        btn_OverrideProcGroup.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                combo_ProcGroup.setEnabled(btn_OverrideProcGroup.getSelection());
            }
        });

        // The CCID and comment fields start from the options' values.
        createCcidComment(container, options.getCcid(), options.getComment());

        // These two boxes start unchecked and change only preferences, not the options object.
        btn_SetAsDefault = new Button(container, SWT.CHECK);
        btn_SetAsDefault.setText(Messages.GenerateActionOptionsDialog_btn_SetGOAsDefault_text);
        btn_DoNotOpen = new Button(container, SWT.CHECK);
        btn_DoNotOpen.setText(Messages.GenerateActionOptionsDialog_btnDoNoOpen_text);
        return container;
    }

    /**
     * A check box over both columns.
     */
    private Button createRowCheck(Composite parent, String text, String toolTip, boolean selected) {
        // createCheck builds the box, and the layout data then makes it span both columns of the
        // two-column group.
        Button button = createCheck(parent, text, toolTip, selected);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return button;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.Gen_ActOptDialog_DialogCaption);
    }

    /**
     * Writes the widgets into the options, then asks about an element signed out to someone else.
     * 
     * @return false when that question was cancelled
     */
    @Override
    protected boolean performApply() {
        options.setOverrideSignout(btn_OverrideSignout.getSelection());
        options.setGenerateInPlace(btn_GenerateInPlace.getSelection());
        options.setGenerateNoSource(btn_NoSource.getSelection());
        // An empty processor group overrides nothing.
        String procGroup = btn_OverrideProcGroup.getSelection() ? combo_ProcGroup.getText().trim() : "";
        // The override is set only when a non-blank group was typed with the box checked. An
        // unchecked box, or a checked box with "  ", both give override false and group "".
        options.setProcGroupOverride(!procGroup.isEmpty());
        options.setProcGroup(procGroup);
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        // Only the three check boxes are stored as defaults; the processor group, CCID and comment
        // are not.
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_gen_override_signout", btn_OverrideSignout.getSelection());
            store.setValue("pref_ao_gen_gen_in_place", btn_GenerateInPlace.getSelection());
            store.setValue("pref_ao_gen_nosource", btn_NoSource.getSelection());
        }
        if (btn_DoNotOpen.getSelection()) {
            // This only turns the preference off; nothing here turns it back on.
            store.setValue("pref_ao_gen_always_open_ao_dialog", false);
        }
        // Returns true only when the override question ends with the dialog's OK code; by then the
        // options are already written, whatever the answer.
        return UIPlugin.getDefault().determineOverride(element, multipleElements, options, true) == OK;
    }

    /**
     * The processor group is at most 8 characters.
     */
    @Override
    protected boolean validateOptions() {
        // Resets the combo to its default colour before the check, so an earlier error colour does
        // not linger.
        combo_ProcGroup.setForeground(null);
        // The trimmed length is checked only while the override is on. For example, " ABCDEFGHI "
        // trims to 9 characters, which is over the limit of 8, so the bound message is passed.
        // Otherwise an empty message is passed, and the result of fails is negated.
        return !fails(combo_ProcGroup,
                btn_OverrideProcGroup.getSelection() && combo_ProcGroup.getText().trim().length() > PROC_GROUP_LENGTH
                        ? NLS.bind(Messages.Gen_ActOptDialog_msg_ProcGrp_exceeded2, Integer.toString(PROC_GROUP_LENGTH))
                        : ""); //$NON-NLS-1$
    }
}
