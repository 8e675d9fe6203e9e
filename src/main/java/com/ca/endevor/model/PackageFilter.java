/*
 * Describes a package list filter made of a name pattern, eight status flags and three enum
 * choices. It stores itself in an Eclipse memento and restores itself from one by reflection over
 * the declared fields. saveToMemento writes a PackageFilter child whose attributes hold the name
 * and enum values keyed by field name, and the nested Status writes its own PackageStatus child
 * beneath it. loadFromMemento expects that PackageFilter child and reads both levels back. The
 * defaults are name "*", all statuses and A for each enum, which is exactly the state isFilterSet
 * reports as unset.
 */
package com.ca.endevor.model;

import com.ca.endevor.annotations.SaveToMemento;
import com.ca.endevor.core.IStorableInMemento;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

@SaveToMemento
public final class PackageFilter implements IStorableInMemento {

	private String packageName;
	private Status packageStatus;
	private PackageType packageType;
	private PackagePromotion packagePromotion;
	private EnterprisePackage enterprisePackage;
	/**
	 * A is the default for all three enums and the only value isFilterSet treats as no
	 * restriction; constants are stored and restored by their names.
	 */
	public enum PackageType {
		A, S, E
	}

	public enum PackagePromotion {
		A, P, X
	}
	
	public enum EnterprisePackage {
		A, E, X
	}

	/**
	 * Constant names double as the status strings that getStatusList returns, in this declaration
	 * order.
	 */
	public static enum PackageStatusList {
		INEDIT, INAPPROVAL, APPROVED, INEXECUTION, EXECUTED, COMMITTED, DENIED, EXECFAILED
	}

	/**
	 * Eight independent status flags; the no-argument form sets all of them, which means no status
	 * restriction.
	 */
	@SaveToMemento
	public final static class Status implements IStorableInMemento {

		private boolean inedit;
		private boolean inapproval;
		private boolean approved;
		private boolean inexecution;
		private boolean executed;
		private boolean committed;
		private boolean denied;
		private boolean execfailed;

		public Status(boolean inedit, boolean inapproval, boolean approved,
				boolean inexecution, boolean executed, boolean committed,
				boolean denied, boolean execfailed) {
			this.inedit = inedit;
			this.inapproval = inapproval;
			this.approved = approved;
			this.inexecution = inexecution;
			this.executed = executed;
			this.committed = committed;
			this.denied = denied;
			this.execfailed = execfailed;
		}

		public Status() {
			this.inedit = true;
			this.inapproval = true;
			this.approved = true;
			this.inexecution = true;
			this.executed = true;
			this.committed = true;
			this.denied = true;
			this.execfailed = true;
		}

		public boolean isInedit() {
			return inedit;
		}

		public boolean isInapproval() {
			return inapproval;
		}

		public boolean isApproved() {
			return approved;
		}

		public boolean isInexecution() {
			return inexecution;
		}

		public boolean isExecuted() {
			return executed;
		}

		public boolean isCommitted() {
			return committed;
		}

		public boolean isDenied() {
			return denied;
		}

		public boolean isExecfailed() {
			return execfailed;
		}
		
		/**
		 * Collects the names of the set flags in a fixed order. Example: with only inedit and
		 * approved set it returns {INEDIT, APPROVED}, and with none set it returns an empty array.
		 * With all eight set the count reaches the enum's length and it returns null, so callers
		 * must read null as no status restriction.
		 */
		public String[] getStatusList() {
			List<String> res = new ArrayList<String>();
			if (this.isInedit()) {
				res.add(PackageStatusList.INEDIT.toString());
			}
			if (this.isInapproval()) {
				res.add(PackageStatusList.INAPPROVAL.toString());
			}
			if (this.isApproved()) {
				res.add(PackageStatusList.APPROVED.toString());
			}
			if (this.isInexecution()) {
				res.add(PackageStatusList.INEXECUTION.toString());
			}
			if (this.isExecuted()) {
				res.add(PackageStatusList.EXECUTED.toString());
			}
			if (this.isCommitted()) {
				res.add(PackageStatusList.COMMITTED.toString());
			}
			if (this.isDenied()) {
				res.add(PackageStatusList.DENIED.toString());
			}
			if (this.isExecfailed()) {
				res.add(PackageStatusList.EXECFAILED.toString());
			}
			if (res.size() < PackageStatusList.values().length) {
				return res.toArray(new String[res.size()]);
			} else {
				return null;
			}
		}
		
		/**
		 * True only when every one of the eight flags is set, the same case in which getStatusList
		 * returns null.
		 */
		public boolean isAllStatuses() {
			
			if (!this.isInedit()) {
				return false;
			}
			if (!this.isInapproval()) {
				return false;
			}
			if (!this.isApproved()) {
				return false;
			}
			if (!this.isInexecution()) {
				return false;
			}
			if (!this.isExecuted()) {
				return false;
			}
			if (!this.isCommitted()) {
				return false;
			}
			if (!this.isDenied()) {
				return false;
			}
			if (!this.isExecfailed()) {
				return false;
			}
			
			return true;
			
		}

		@Override
		public void saveToMemento(IMemento memento) {
			IMemento packageStatus = memento.createChild("PackageStatus"); //$NON-NLS-1$
			Field[] fields = Status.class.getDeclaredFields();
			for (Field fld : fields) {
				if (!fld.isAccessible()) {
					fld.setAccessible(true);
				}
				// Status carries the class-level annotation, so this test passes for every
				// declared field; only primitive fields are written, each as a boolean attribute
				// under its own name.
				if (fld.isAnnotationPresent(SaveToMemento.class)
						|| Status.class
								.isAnnotationPresent(SaveToMemento.class)) {
					if (fld.getType().isPrimitive()) {
						try {
							packageStatus.putBoolean(fld.getName(),
									fld.getBoolean(this));
						} catch (Exception e) {
							UIPlugin.logError(e);
						}
					}
				}
			}

		}

		@Override
		public void loadFromMemento(IMemento memento) {
			if (memento == null)
				return;

			Field[] fields = Status.class.getDeclaredFields();

			for (Field field : fields) {
				Boolean value = memento.getBoolean(field.getName());
				try {
					// A flag missing from the memento keeps its current value.
					if (value != null)
						field.setBoolean(this, value);
				} catch (Exception e) {
					UIPlugin.logError(e);
				}
			}

		}

	}

	/**
	 * Default filter: matches every name and status and leaves each enum at A, so isFilterSet
	 * returns false.
	 */
	public PackageFilter() {
		this.packageName = "*"; //$NON-NLS-1$
		this.packageStatus = new Status();
		this.packageType = PackageType.A;
		this.packagePromotion = PackagePromotion.A;
		this.enterprisePackage = EnterprisePackage.A;
	}

	public PackageFilter(String packageName, Status packageStatus, PackageType pkgType, PackagePromotion pkgProm, EnterprisePackage entPkg) {
		this.packageName = packageName;
		this.packageStatus = packageStatus;
		this.packageType = pkgType;
		this.packagePromotion = pkgProm;
		this.enterprisePackage = entPkg;
	}

	public String getPackageName() {
		return packageName;
	}

	public Status getPackageStatus() {
		return packageStatus;
	}

	public PackageType getPackageType() {
		return packageType;
	}

	public PackagePromotion getPackagePromotion() {
		return packagePromotion;
	}
	
	public EnterprisePackage getEnterprisePackage() {
		return enterprisePackage;
	}

	/**
	 * A name that is empty or "*" in any case counts as no name restriction. Example: name "PKG*"
	 * returns true at the first test, and name "*" with one status flag cleared returns true at
	 * the second.
	 */
	public boolean isFilterSet() {
		if (!this.packageName.equalsIgnoreCase("*") && !this.packageName.isEmpty()) { //$NON-NLS-1$
			return true;
		}
		if (!this.packageStatus.isAllStatuses()) {
			return true;
		}
		if (!(this.packageType == PackageType.A)) {
			return true;
		}
		if (!(this.packagePromotion == PackagePromotion.A)) {
			return true;
		}
		if (!(this.enterprisePackage == EnterprisePackage.A)) {
			return true;
		}
		return false;
	}

	@Override
	public void saveToMemento(IMemento memento) {

		IMemento packageFilter = memento.createChild("PackageFilter"); //$NON-NLS-1$
		Field[] fields = PackageFilter.class.getDeclaredFields();
		for (Field field : fields) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			if (field.isAnnotationPresent(SaveToMemento.class)
					|| PackageFilter.class
							.isAnnotationPresent(SaveToMemento.class)) {
				try {
					Object fieldValue = field.get(this);

					// Strings and enums become attributes keyed by field name, enums through
					// toString, which for these enums is the constant name that valueOf reads
					// back. Status is storable and writes its own child.
					if (fieldValue instanceof String
							|| field.getType().isEnum()) {
						packageFilter.putString(field.getName(), field.get(this).toString());
					} else if (fieldValue instanceof IStorableInMemento) {
						IStorableInMemento storableField = (IStorableInMemento) (field
								.get(this));
						storableField.saveToMemento(packageFilter);
					}

				} catch (Exception e) {
					UIPlugin.logError(e);
				}

			}
		}
	}

	@Override
	public void loadFromMemento(IMemento memento) {

		if (memento == null)
			return;

		// get attributes
		for (String attr : memento.getAttributeKeys()) {
			// Each attribute key is taken as a field name; a key with no matching field throws
			// NoSuchFieldException, which is logged and skipped so the remaining attributes still
			// load.
			try {
				String value = memento.getString(attr);
				Field field = PackageFilter.class.getDeclaredField(attr);
				if (field.getType().isEnum()) {
					// valueOf is static, so the target passed to invoke is ignored; a value that
					// names no constant throws and the field keeps its previous value.
					Method valueOfMethod = field.getType().getMethod("valueOf", //$NON-NLS-1$
							String.class);
					field.set(this, valueOfMethod.invoke(field, value));
				} else if (field.getType().isAssignableFrom(String.class)) {
					field.set(this, value);
				} else {

					boolean storable = false;
					// Loop trough all field interfaces
					for (Class<?> iface : field.getType().getInterfaces()) {
						if (iface.isAssignableFrom(IStorableInMemento.class)) {
							storable = true;
							break;
						}
					}
					if (storable) {

						IStorableInMemento storableObject = (IStorableInMemento) field
								.getType().newInstance();

						storableObject.loadFromMemento(memento);

						field.set(this, storableObject);
					}

				}
			} catch (Exception e) {
				UIPlugin.logError(e);
			}

		}
		
		// load package status here 
		IMemento[] pkgStatusMemento = memento.getChildren("PackageStatus"); //$NON-NLS-1$
		// The status is rebuilt from the PackageStatus child starting from the all-true default,
		// so a flag absent from that child ends up set; with no such child the current status is
		// kept.
		if (pkgStatusMemento.length > 0) {
			this.packageStatus = new PackageFilter.Status();
			this.packageStatus.loadFromMemento(pkgStatusMemento[0]);
		}
	}
}
