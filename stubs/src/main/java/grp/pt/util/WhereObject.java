package grp.pt.util;

import java.io.Serializable;

/** Stand-in: the platform's element-query filter; the module only creates and passes it (no filter). */
public class WhereObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
