/*
 * Keeps the in-memory list of package view elements for one connection and manages each package's
 * SCL file, named after the package, in the connection's package folder. Lookups by package id
 * ignore case, and removing a package also deletes its local SCL file.
 */
package com.ca.endevor.model;

import com.ca.endevor.model.scl.ISCL;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class PackageList {
	private Connection connection = null;
	private ArrayList<PackageViewElement> packages = null;

	public PackageList(Connection connection) {
		this.connection = connection;
		packages = new ArrayList<PackageViewElement>();
	}

	public ArrayList<PackageViewElement> getPackages() {
		return packages;
	}

	/**
	 * The list held so far is emptied before being replaced, so any caller still holding that
	 * earlier list sees it cleared; the new list is kept by reference, not copied.
	 */
	public void setPackages(ArrayList<PackageViewElement> packages) {
		this.packages.clear();
		this.packages = packages;
	}

	/**
	 * Returns the index of the first element whose id equals the name ignoring case, or -1.
	 */
	public final int findPackage(String packageName) {
		for (int i = 0; i < packages.size(); i++) {
			PackageViewElement pkgElement = packages.get(i);
			if (pkgElement.getPkgId().equalsIgnoreCase(packageName))
				return i;
		}

		return -1; // package not found
	}

	public final PackageViewElement getElement(String packageName) {
		int index = findPackage(packageName);
		if (index == -1)
			return null;
		return packages.get(findPackage(packageName));
	}

	/**
	 * A null or empty name writes nothing. Otherwise the file is created if missing, and the
	 * generated SCL text is either added after the existing content or replaces it, depending on
	 * append.
	 */
	public final void writeToPackage(String packageName, ISCL scl,
			boolean append) throws IOException {
		if (packageName == null)
			return;
		if (packageName.isEmpty())
			return;
		String pkgSCLPath = connection.getPackagePath().getLocation()
				.toString()
				+ File.separator + packageName;
		File pkgSCLFile = new File(pkgSCLPath);
		pkgSCLFile.createNewFile();
		try (FileWriter fileWriter = new FileWriter(pkgSCLFile, append)) {
			fileWriter.write(scl.generateSCLStatement());
			fileWriter.flush();
		}
	}

	public final IFile getSCLFile(String packageSCLFileName) {
		return connection.getPackagePath().getFile(packageSCLFileName);
	}

	public final void deletePackage(String packageName) throws CoreException {
		int index = findPackage(packageName);
		if (index != -1) {
			packages.remove(index);
			deleteLocalSCL(packageName);
		}
	}

	public final boolean hasLocalSCL(String packageName) {
		if (getSCLFile(packageName).exists())
			return true;
		else
			return false;
	}

	public final void deleteLocalSCL(String packageName) throws CoreException {
		getSCLFile(packageName).delete(true, null);
	}

	/**
	 * Marks each listed package that is present in this list as eligible for
	 * approval.
	 * 
	 * @param pkgsWaitingForApproval
	 */
	public final void updatePackageApproverStatus(
			ArrayList<PackageViewElement> pkgsWaitingForApproval) {
		for (PackageViewElement pkg : pkgsWaitingForApproval) {
			int index = findPackage(pkg.getPkgId());
			if (index != -1)
				packages.get(index).setEligibleForApproval(true);
		}

	}
}
