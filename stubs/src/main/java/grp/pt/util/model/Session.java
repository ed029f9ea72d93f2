package grp.pt.util.model;

import java.io.Serializable;

/** Stand-in: the platform's user session, carried by every remote call. */
public class Session implements Serializable {
	private static final long serialVersionUID = 1L;
}
