package grp.budget.ps.shenzhen.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsServer;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.util.WebServiceClientUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.util.StreamUtils;

/** The web-service facade PsPubService_Shenzhen, called over Axis as an outside system would. */
class PsPubServiceShenzhenTest {
	static PsTestSupport support;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h11ws");
		// project W1 of the project library: two funds (100, 40) and one procurement row (30)
		support.jdbc.update("insert into GFM_PS_MAIN_LIB (code, prj_code, prj_name, prj_sta_id, in_ps_agency_code)"
				+ " values ('W1', 'W1', 'road\u0001 works', 9, '100')");
		support.jdbc.update("insert into GFM_PS_PFS_LIB (ps_pfs_id, prj_code, prj_sta_id, f1) values (801, 'W1', 9, 100)");
		support.jdbc.update("insert into GFM_PS_PFS_LIB (ps_pfs_id, prj_code, prj_sta_id, f1) values (802, 'W1', 9, 40)");
		support.jdbc.update("insert into GFM_PS_STOCK_LIB (ps_stock_id, prj_code, prj_sta_id, f1) values (851, 'W1', 9, 30)");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	static Object call(String method, Object... args) {
		return WebServiceClientUtil.instance("http://localhost:" + support.server.getPort() + PsServer.SERVICES_PATH
				+ "PsPubService_Shenzhen").invokeMethod(method, args);
	}

	static Map<?, ?> row(Object result, int i) {
		return (Map<?, ?>) ((Object[]) result)[i];
	}

	static int rows(Object result) {
		return result == null ? 0 : ((Object[]) result).length;
	}

	static Map<String, Object> use(String gbCode, long id, String status, int fee) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("gb_code", gbCode);
		m.put("id", id);
		m.put("bis_code", "W1");
		m.put("bill_id", 9001L);
		m.put("fund_type", "F1");
		m.put("usestatus", status);
		m.put("usefee", String.valueOf(fee));
		return m;
	}

	static long used(String table, String key, long id) {
		return support.jdbc.queryForObject("select nvl(sum(quota_amount), 0) from " + table + " where " + key + " = ?", Long.class, id);
	}

	@Test
	void balanceQueriesPageAndCleanNames() throws Exception {
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("now_page", 2);
		page.put("now_page_no", 1);
		Object funds = call("getPfsListBalance", new String[] { "code" }, new String[] { "ps_pfs_id" }, "prj_code = 'W1'",
				new String[] { "ps_pfs_id" }, page);
		assertEquals(1, rows(funds));
		assertEquals(802, ((Number) row(funds, 0).get("ps_pfs_id")).intValue());
		assertEquals("F1", row(funds, 0).get("fund_property"));

		Object stock = call("getPsStockBalance", new String[] { "code" }, new String[] { "ps_stock_id" }, "main.code = 'W1'", null, null, null);
		assertEquals(30, ((Number) row(stock, 0).get("ps_budget_amount")).intValue());
		assertEquals(1, ((Object[]) row(stock, 0).get("stockListMap")).length);

		// the two-argument forms keep the spaces of names and drop what XML cannot carry
		String[] fields = { "code", "prj_name as en_name" };
		Object pfsList = call("getPfsListBalance", fields, "main.code = 'W1'");
		assertEquals("road works", row(pfsList, 0).get("en_name"));
		assertEquals(140, ((Number) row(pfsList, 0).get("ps_budget_amount")).intValue());
		assertEquals("road works", row(call("getPsStockListBalance", fields, "main.code = 'W1'"), 0).get("en_name"));
		assertNull(call("getPsStockListBalance", fields, "main.code = 'none'"));
		// the five-argument form does not clean names: such a row comes back as a fault naming the character
		RuntimeException fault = assertThrows(RuntimeException.class,
				() -> call("getPfsListBalance", new String[] { "code", "prj_name" }, null, null, null, null));
		assertTrue(fault.getMessage().contains("The char '0x1' after 'road' is not a valid XML character"), fault.getMessage());

		// a request in another charset than UTF-8 is read in the charset it declares
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + support.server.getPort() + PsServer.SERVICES_PATH
				+ "PsPubService_Shenzhen").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=GBK");
		con.setRequestProperty("SOAPAction", "");
		con.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"GBK\"?><soapenv:Envelope"
				+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soapenv:Body><getPsStockListBalance><FieldNames xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[2]\">"
				+ "<item>code</item><item>code || '道路' as en_name</item></FieldNames><pfsWhereStr xsi:type=\"xsd:string\">main.code = 'W1'"
				+ "</pfsWhereStr></getPsStockListBalance></soapenv:Body></soapenv:Envelope>").getBytes("GBK"));
		String answer = StreamUtils.copyToString(con.getInputStream(), Charset.forName("UTF-8"));
		assertTrue(answer.contains(">W1&#x9053;&#x8DEF;<"));
	}

	@Test
	void balanceUpdatesSplitFundAndProcurementRows() {
		Map[] rows = { use("0", 802, "1", 40), use("1", 851, "1", 10) };
		assertEquals(Boolean.TRUE, call("updatePsPfsBalance", (Object) rows));
		assertEquals(40, used("GFM_PS_MODULATE_PFS", "ps_pfs_id", 802));
		assertEquals(10, used("GFM_PS_MODULATE_STOCK", "ps_stock_id", 851));
		// a fund used up leaves the list of funds the outside system may use
		assertEquals(1, rows(call("getPfsListBalance", new String[] { "code" }, new String[] { "ps_pfs_id" }, "prj_code = 'W1'", null, null)));

		assertEquals(Boolean.TRUE, call("updatePsPfsBalance", (Object) new Map[] { use("0", 802, "-1", 40), use("1", 851, "-1", 10) }));
		assertEquals(0, used("GFM_PS_MODULATE_PFS", "ps_pfs_id", 802));
		assertEquals(0, used("GFM_PS_MODULATE_STOCK", "ps_stock_id", 851));
		assertEquals(2, support.jdbc.queryForObject("select count(*) from GFM_PS_MODULATE_PFS_LOG where log_status = 0", Integer.class)
				+ support.jdbc.queryForObject("select count(*) from GFM_PS_MODULATE_STOCK_LOG where log_status = 0", Integer.class));
		assertEquals(2, rows(call("getPfsListBalance", new String[] { "code" }, new String[] { "ps_pfs_id" }, "prj_code = 'W1'", null, null)));

		// a recall takes back the uses of its own pairs of project and bill, not those of another pair
		Map<String, Object>[] uses = new Map[] { use("0", 802, "1", 10), use("0", 802, "1", 5), use("0", 802, "1", 7) };
		uses[1].put("bis_code", "W2");
		uses[1].put("bill_id", 9002L);
		uses[2].put("bill_id", 9002L);
		assertEquals(Boolean.TRUE, call("updatePsPfsBalance", (Object) uses));
		uses[0].put("usestatus", "-1");
		uses[1].put("usestatus", "-1");
		assertEquals(Boolean.TRUE, call("updatePsPfsBalance", (Object) new Map[] { uses[0], uses[1] }));
		assertEquals(7, used("GFM_PS_MODULATE_PFS", "ps_pfs_id", 802));

		// the halves report a failure as false; an empty set is refused with the facade's message
		Map<String, Object> noKind = use("1", 851, "1", 5);
		noKind.remove("gb_code");
		assertEquals(Boolean.FALSE, call("updatePsStockBalance", (Object) new Map[] { noKind }));
		RuntimeException fault = assertThrows(RuntimeException.class, () -> call("updatePsPfsBalance", (Object) new Map[0]));
		assertTrue(fault.getMessage().contains("尚无需要更新资金调整额度数据集合"), fault.getMessage());
	}
}
