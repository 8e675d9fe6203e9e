package com.ca.endevor.model.entities;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ui.LocationDescriptor;

import java.util.Objects;

/**
 * An environment of a connection. Its stages and systems are kept by the connection, which is
 * asked for them by the environment's name.
 */
public class Environment extends EndevorModelEntity {

	private Connection repository;

	public Environment(String name, Connection repo) {
		this.name = name;
		this.repository = repo;
	}

	public Connection getRepository() {
		return repository;
	}

	/**
	 * Returns the stage flagged as entry stage. When neither stage is flagged, the lowest stage is
	 * returned; null only when the connection knows no stage of this environment.
	 */
	public Stage findEntryStage() {
		if (repository == null) {
			return null;
		}
		Stage first = null;
		for (int seq = 1; seq <= 2; seq++) {
			Stage stage = repository.findStage(name, seq);
			if (stage == null) {
				continue;
			}
			if (stage.isEntryStage()) {
				return stage;
			}
			if (first == null) {
				first = stage;
			}
		}
		return first;
	}

	public LocationDescriptor locationDescriptor() {
		return new LocationDescriptor(this, null, null, null);
	}

	/**
	 * An environment that is not the one the connection has loaded under its name is a
	 * placeholder, e.g. the one a search project builds from its filter.
	 */
	@Override
	public boolean isGeneric() {
		return repository == null || repository.findEnvironment(name) != this;
	}

	/**
	 * Same name, and the same connection name when both sides know their connection.
	 */
	@Override
	public boolean isSameEndevorEntity(EndevorModelEntity entity) {
		if (!(entity instanceof Environment)) {
			return false;
		}
		Environment compareEnv = (Environment) entity;
		if (!Objects.equals(name, compareEnv.getName())) {
			return false;
		}
		if (repository != null && compareEnv.getRepository() != null && repository != compareEnv.getRepository()) {
			return Objects.equals(repository.getConnectionName(), compareEnv.getRepository().getConnectionName());
		}
		return true;
	}

	@Override
	public void copyEntity(EndevorModelEntity entity) {
		if (entity instanceof Environment) {
			Environment envToCopy = (Environment) entity;
			this.name = envToCopy.getName();
			this.repository = envToCopy.getRepository();
		}
	}
}
