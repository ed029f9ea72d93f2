package grp.pt.util;

import grp.pt.util.model.Session;

/** Stand-in: the current session of the thread (bound by the server for each remote call). */
public class SessionUtil {
	private static final ThreadLocal<Session> CURRENT = new ThreadLocal<Session>();

	public static Session getSession() {
		return CURRENT.get();
	}

	/** Binds the session to the current thread; null unbinds it. */
	public static void setSession(Session session) {
		if (session == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(session);
		}
	}
}
