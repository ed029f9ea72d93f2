package grp.pt.util;

import grp.pt.util.model.Session;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Stand-in for the platform's remoting session binding: while a remote call runs, the Session
 * argument it carries is the current session (SessionUtil.getSession()).
 */
public class SessionCallInterceptor implements MethodInterceptor {
	public Object invoke(MethodInvocation invocation) throws Throwable {
		Session session = null;
		for (Object arg : invocation.getArguments()) {
			if (arg instanceof Session) {
				session = (Session) arg;
				break;
			}
		}
		if (session == null) {
			return invocation.proceed();
		}
		Session previous = SessionUtil.getSession();
		SessionUtil.setSession(session);
		try {
			return invocation.proceed();
		} finally {
			SessionUtil.setSession(previous);
		}
	}
}
