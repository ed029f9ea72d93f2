package grp.budget.ps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PsServerTest {

	static Properties memory(String name) {
		Properties p = new Properties();
		p.setProperty("server.port", "0");
		p.setProperty("jdbc.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;NON_KEYWORDS=YEAR;DB_CLOSE_DELAY=-1");
		return p;
	}

	@Test
	void startsServesAndStops() throws Exception {
		PsServer server = PsServer.start(memory("start"));
		try {
			assertTrue(server.getPort() > 0);
			assertTrue(server.getContext().containsBean("jdbcTemplate"));
			HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + server.getPort()
					+ PsServer.SERVICES_PATH + "PsPubService_Shenzhen").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "");
			con.getOutputStream().write("<x/>".getBytes("UTF-8"));
			assertEquals(500, con.getResponseCode());
		} finally {
			server.stop();
		}
	}
}
