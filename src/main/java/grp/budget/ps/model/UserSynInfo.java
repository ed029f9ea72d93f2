package grp.budget.ps.model;

import java.io.Serializable;

/**
 * A table and the synonym made for it in the current schema; state and error are filled by the service.
 */
public class UserSynInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String synonym_name;
	private String table_owner;
	private String table_name;
	private String state;
	private String error;

	public String getSynonym_name() {
		return synonym_name;
	}

	public void setSynonym_name(String synonym_name) {
		this.synonym_name = synonym_name;
	}

	public String getTable_owner() {
		return table_owner;
	}

	public void setTable_owner(String table_owner) {
		this.table_owner = table_owner;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
