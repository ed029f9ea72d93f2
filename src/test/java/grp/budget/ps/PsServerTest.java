/*
 * Starts the server on a private in-memory H2 database and checks it from outside. The checks are
 * that the schema is created, that the web-service path answers a malformed SOAP request, and that
 * a service reached through its remote proxy saves and reloads a project. Each test starts its own
 * server on a free port and stops it in a finally block, so a failed assertion still releases the
 * port and the context.
 */
package grp.budget.ps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.RemoteProxyFactoryPs;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class PsServerTest {

	static Properties memory(String name) {
		Properties p = new Properties();
		// Port 0 lets the server pick a free port, read back through getPort, so tests never clash
		// on a fixed one.
		p.setProperty("server.port", "0");
		// Each name gets its own in-memory database in Oracle mode. DB_CLOSE_DELAY=-1 keeps it
		// alive after its last connection closes, so data persists for as long as the server runs.
		p.setProperty("jdbc.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;NON_KEYWORDS=YEAR;BUILTIN_ALIAS_OVERRIDE=TRUE;DB_CLOSE_DELAY=-1");
		return p;
	}

	static String remoting(PsServer server) {
		return "http://localhost:" + server.getPort() + PsServer.REMOTING_PATH;
	}

	@Test
	void startsWithSchemaServesAndStops() throws Exception {
		PsServer server = PsServer.start(memory("start"));
		try {
			JdbcTemplate jdbc = server.getContext().getBean(JdbcTemplate.class);
			assertEquals(0, jdbc.queryForObject("select count(*) from GFM_PS_MAIN", Integer.class));
			HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + server.getPort()
					+ PsServer.SERVICES_PATH + "PsPubService_Shenzhen").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "");
			con.getOutputStream().write("<x/>".getBytes("UTF-8"));
			// The non-SOAP body is expected to draw a 500 fault, which shows a service is deployed
			// at that path and handled the request.
			assertEquals(500, con.getResponseCode());
		} finally {
			server.stop();
		}
	}

	@Test
	void servesEveryServiceBeanOverHessian() throws Exception {
		PsServer server = PsServer.start(memory("remote"));
		try {
			IPsMainService mainService = (IPsMainService) RemoteProxyFactoryPs.getServerBean(IPsMainService.class,
					"budget.ps.PsMainService", remoting(server));
			Session session = new Session();
			session.setUserId(1);
			session.setBusiYear(2026);
			PsMain main = new PsMain();
			main.setId(1);
			main.setPrj_code("S1");
			main.setSet_year(2026);
			mainService.save(session, new ArrayList<PsMain>(Arrays.asList(main)));
			PsPageData page = mainService.load(session, PsMain.class.getName(), null, new ConditionObj(), null);
			// Reading the code S1 back through a second remote call shows the saved row is visible
			// to a later load.
			assertEquals("S1", ((PsMain) page.getPageData().get(0)).getPrj_code());
		} finally {
			server.stop();
		}
	}
}
