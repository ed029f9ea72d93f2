package grp.pt.database.sql;

import java.io.Serializable;

/** Stand-in: a column name used by In. */
public class Field implements Serializable {
	private static final long serialVersionUID = 1L;
	String name;

	public Field(String name) {
		this.name = name;
	}
}
