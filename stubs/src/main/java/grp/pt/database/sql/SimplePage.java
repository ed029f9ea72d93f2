package grp.pt.database.sql;

import java.io.Serializable;

/** Stand-in: the platform's page descriptor; the module only passes it on (always null). */
public class SimplePage implements Serializable {
	private static final long serialVersionUID = 1L;
}
