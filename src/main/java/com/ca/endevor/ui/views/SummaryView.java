/*
 * Lists the change levels held by ElementSummaryModel in the table that ModelTableView builds; the
 * view listens to the model while open, and each model change makes the base class read getSummary
 * again and reset the table's input.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.ElementSummaryModel;
import com.ca.endevor.model.entities.ElementChangeLvl;
import com.ca.endevor.service.beans.ElementChangeLvlJsonBean;

import java.util.List;

/**
 * Shows the change levels last listed for an element or for its components.
 */
public class SummaryView extends ModelTableView {

	private static final String[] COLUMNS = { "Element", "Type", "Environment", "Stage", "System", "Subsystem",
			"Level", "Date", "User", "CCID", "Comment", "Component level", "Signed out to" };

	@Override
	protected String[] getColumns() {
		return COLUMNS;
	}

	@Override
	protected List<?> getRows() {
		return ElementSummaryModel.INSTANCE.getSummary();
	}

	@Override
	protected String getText(Object row, int column) {
		ElementChangeLvlJsonBean bean = ((ElementChangeLvl) row).getBean();
		// One text per COLUMNS entry in the same order, so column 6 ("Level") shows getChgVVLL; a
		// null text is shown as empty by the base label provider.
		String[] texts = { bean.getFullElmName(), bean.getTypeName(), bean.getEnvName(), bean.getStgNum(),
				bean.getSysName(), bean.getSbsName(), bean.getChgVVLL(), bean.getChgDate(), bean.getChgUser(),
				bean.getChgCcid(), bean.getChgComment(), bean.getCmpntVVLL(), bean.getSignoutId() };
		return texts[column];
	}

	@Override
	protected void listen(boolean add) {
		if (add) {
			ElementSummaryModel.INSTANCE.addPropertyChangeListener(this);
		} else {
			ElementSummaryModel.INSTANCE.removePropertyChangeListener(this);
		}
	}
}
