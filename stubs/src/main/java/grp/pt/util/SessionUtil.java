package grp.pt.util;

import grp.pt.util.model.Session;

/** Stand-in: the platform's current session, held per thread. */
public class SessionUtil {
	private static final ThreadLocal<Session> CURRENT = new ThreadLocal<Session>();

	public static Session getSession() {
		return CURRENT.get();
	}

	public static void setSession(Session session) {
		CURRENT.set(session);
	}
}
