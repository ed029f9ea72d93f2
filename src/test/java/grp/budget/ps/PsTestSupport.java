package grp.budget.ps;

import grp.pt.util.SessionUtil;
import grp.pt.util.model.Session;

import java.util.HashMap;
import java.util.Properties;

import org.springframework.jdbc.core.JdbcTemplate;

import com.caucho.hessian.client.HessianProxyFactory;

/** Starts the program on an in-memory database of its own and reaches its beans as a remote caller. */
public class PsTestSupport {
	public final PsServer server;
	public final JdbcTemplate jdbc;
	private final HessianProxyFactory factory = new HessianProxyFactory();

	public PsTestSupport(String database) throws Exception {
		server = PsServer.start(PsServerTest.memory(database));
		jdbc = server.getContext().getBean("jdbcTemplate", JdbcTemplate.class);
		factory.setOverloadEnabled(true);
	}

	/** The remote proxy of a served bean. */
	@SuppressWarnings("unchecked")
	public <T> T remote(Class<T> api, String beanId) throws Exception {
		return (T) factory.create(api, PsServerTest.remoting(server) + beanId);
	}

	/** A session of user 1 in year 2026, also made current for calls that run in the test's thread. */
	public static Session session() {
		Session session = new Session();
		session.setUserId(1);
		session.setUserName("tester");
		session.setBusiYear(2026);
		session.setTop_org(1);
		session.setCustomParam(new HashMap<Object, Object>());
		SessionUtil.setSession(session);
		return session;
	}

	public void stop() {
		server.stop();
	}
}
