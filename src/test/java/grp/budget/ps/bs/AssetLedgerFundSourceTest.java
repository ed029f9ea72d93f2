/*
 * Checks three remote services against one in-memory database seeded once before all tests: the
 * asset audit service, the general-ledger posting service, and the service for fund sources of
 * agencies. Each test reaches its service through a remote proxy. It then compares results and
 * exact error messages with rows read back directly through JDBC. All tests share the seeded rows
 * and the one session.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IFundsourceToAgencyService;
import grp.budget.ps.ibs.IPsAssetAuditService;
import grp.budget.ps.ibs.IPsBudgetAccountService;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsTransBill;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Asset rows, general-ledger posting of bills, fund sources of agencies. */
class AssetLedgerFundSourceTest {
	static PsTestSupport support;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		// A database named for this class, so its rows stay apart from those of other test
		// classes.
		support = new PsTestSupport("h12ledger");
		se = PsTestSupport.session();
		// The seed holds projects P1 and P2 of agencies 601 and 602, and three assets: two under
		// 601 with op type null and 2, one under 602 with 0. It adds budget rows for P1 and for
		// P3, which has no project row, and one mapping from expense function 20101 to element
		// value 81 with code 0801, which the ledger test expects in the posted elements.
		String[] rows = {
			"insert into GFM_PS_MAIN (id, prj_code, prj_name, in_ps_agency_id) values (1, 'P1', 'Bridge', 601)",
			"insert into GFM_PS_MAIN (id, prj_code, prj_name, in_ps_agency_id) values (2, 'P2', 'School', 602)",
			"insert into GFM_PS_ASSET (id, prj_code, in_ps_agency_id, zcc_op_type) values (11, 'P1', 601, null)",
			"insert into GFM_PS_ASSET (id, prj_code, in_ps_agency_id, zcc_op_type) values (12, 'P1', 601, 2)",
			"insert into GFM_PS_ASSET (id, prj_code, in_ps_agency_id, zcc_op_type) values (13, 'P2', 602, 0)",
			"insert into GFM_PS_PFS_BUDGET (id, prj_code, prj_name, pfs_type, f1) values (21, 'P1', 'Bridge', 1, 300)",
			"insert into GFM_PS_PFS_BUDGET (id, prj_code, prj_name, pfs_type, f1) values (22, 'P3', 'Road', 1, 50)",
			"insert into RA_TYPE_DETAIL (id, ra_type_code, ele_code, ele_value_id, ra_value_id, ra_value_code) values (1, 'PS_NONTAX', 'EXP_FUNC', 20101, 81, '0801')",
			"insert into GAP_ELE_PS_NONTAX (id, code, name) values (81, '0801', 'Fees')" };
		for (String sql : rows) {
			support.jdbc.update(sql);
		}
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Asserts that the call throws and that its message equals the expected text exactly, so any
	 * change in wording fails the test.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	static List<Object> column(String sql) {
		return support.jdbc.queryForList(sql, Object.class);
	}

	/**
	 * Builds a map from alternating key and value arguments; an odd count fails with an index
	 * error on the last key.
	 */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	// ---- assets

	@Test
	void assetsAreMarkedLinkedAndLoaded() throws Exception {
		IPsAssetAuditService assets = support.remote(IPsAssetAuditService.class, "budget.ps.PsAssetAuditService");
		ConditionObj agency601 = new ConditionObj();
		agency601.and("in_ps_agency_id", "=", 601, null);
		// Marking on agency 601 is expected to give asset 11, whose value was null, op type 1.
		// Asset 12 keeps 2, and asset 13 of agency 602 keeps 0. Values are compared as strings so
		// the column's numeric type does not matter.
		assets.updatePsAssetsAuditOpByFiled(se, 1, agency601);
		assertEquals(Arrays.asList("1", "2", "0"), Arrays.asList(column("select zcc_op_type from GFM_PS_ASSET order by id")
				.stream().map(String::valueOf).toArray()));
		// The map names the project to match and the fields to set. Only asset 13, the one of
		// project P2, gets mof_op_type 1; the others stay null.
		assets.updatePsAssetPrjCode(se, map("prj_code", "P2", "mof_op_type", 1, "last_op_user_name", "tester"));
		assertEquals(Arrays.asList("null", "null", "1"), Arrays.asList(column("select mof_op_type from GFM_PS_ASSET order by id")
				.stream().map(String::valueOf).toArray()));

		// For P1 the load returns the single budget row 21. P3 has a budget row but no project or
		// asset row, and yields an empty list.
		List<Map> budget = assets.loadPsAssetByPrjCode(se, "P1");
		assertEquals(Arrays.asList(1, 21L), Arrays.asList(budget.size(), ((Number) budget.get(0).get("id")).longValue()));
		assertTrue(assets.loadPsAssetByPrjCode(se, "P3").isEmpty());
		// The load for agency 601 returns two rows, as many as that agency's assets, and the first
		// carries the project name Bridge.
		List<Map> info = assets.loadPrjPsAssetMap(se, agency601);
		assertEquals(Arrays.asList(2, "Bridge"), Arrays.asList(info.size(), info.get(0).get("prj_name")));

		// Each guard must fail with its exact message: a null map, a map without prj_code, a key
		// that is not a plain column name (here one holding '=' and ','), and an empty project
		// code.
		fails("未传入要更新的字段，请联系管理员！", () -> assets.updatePsAssetPrjCode(se, null));
		fails("未传入项目编码，请联系管理员！", () -> assets.updatePsAssetPrjCode(se, map("mof_op_type", 1)));
		fails("字段名不合法，请联系管理员！", () -> assets.updatePsAssetPrjCode(se, map("prj_code", "P2", "x=1,y", 1)));
		fails("未传入项目编码，请联系管理员！", () -> assets.loadPsAssetByPrjCode(se, ""));
	}

	// ---- general-ledger posting

	static PsPfs pfs(long id, double amount, int modulateFlag) {
		// A fund row of agency 601, bill type 40 and expense function 20101, the function mapped
		// in the seed. The row with modulateFlag 1 is the one the voucher total subtracts.
		PsPfs p = new PsPfs();
		p.setId(id);
		p.setPfs_amount(BigDecimal.valueOf(amount));
		p.setModulate_flag(modulateFlag);
		p.setExp_func_id(20101);
		p.setExp_func_code("20101");
		p.setIn_ps_agency_id(601);
		p.setBill_type_id(40);
		return p;
	}

	static PsTransBill bill(long id, String code, PsPfs... rows) {
		PsTransBill b = new PsTransBill();
		b.setId(id);
		b.setCode(code);
		b.setBill_type_id(40);
		// A fixed create date; the voucher date checked below does not follow it.
		b.setCreate_date(Timestamp.valueOf("2025-03-01 10:00:00"));
		b.setPfsList(new ArrayList<PsPfs>(Arrays.asList(rows)));
		return b;
	}

	@Test
	void billsArePostedToTheLedgerAndUndone() throws Exception {
		IPsBudgetAccountService account = support.remote(IPsBudgetAccountService.class, "budget.ps.PsBudgetAccountService");
		// Posts bill 31 with fund rows of 100 and 30, the second one flagged, so the voucher money
		// is 100 - 30 = 70.00. The bill code becomes bill_no, each fund row gives one detail row
		// with tcode T01, and the second detail has data_source 1.
		long id = account.addTransact(se, 5, "T01", Collections.singletonList(bill(31, "B-31", pfs(1, 100, 0), pfs(2, 30, 1))))
				.getTransact_id();
		Map<String, Object> voucher = support.jdbc.queryForMap("select * from GL_VOUCHER where transact_id = ?", id);
		assertEquals(Arrays.asList("B-31", "2026-01-01", "无", new BigDecimal("70.00")), Arrays.asList(voucher.get("bill_no"),
				voucher.get("bill_date"), voucher.get("summary"), new BigDecimal(voucher.get("money").toString()).setScale(2)));
		List<Map<String, Object>> details = support.jdbc.queryForList("select * from GL_VOUCHER_DETAIL where transact_id = ? order by detail_id", id);
		assertEquals(Arrays.asList(2, "T01", 1), Arrays.asList(details.size(), details.get(0).get("tcode"), ((Number) details.get(1).get("data_source")).intValue()));
		// The elements string lists each element as NAME=id/code. Agency 601 appears with an empty
		// code part, and the string ends with the nontax element mapped in the seed, 81/0801.
		assertTrue(details.get(0).get("elements").toString().contains("IN_PS_AGENCY=601/;"));
		assertTrue(details.get(0).get("elements").toString().endsWith("PS_NONTAX=81/0801"));
		// Without a bill code, bill_no falls back to the bill id, here 32; a null tcode is also
		// accepted.
		long second = account.addTransact(se, 5, null, Collections.singletonList(bill(32, null, pfs(3, 8, 0)))).getTransact_id();
		assertEquals("32", support.jdbc.queryForObject("select bill_no from GL_VOUCHER where transact_id = ?", String.class, second));

		// Undo matches vouchers by bill_no, so it is given the code B-31 for the first bill and
		// the id 32 for the second. Both vouchers then read is_undo 1.
		account.undoAddTransact(se, 5, 40, Arrays.asList("B-31", "32"));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(column("select is_undo from GL_VOUCHER order by transact_id").stream()
				.map(String::valueOf).toArray()));
		// Empty inputs are refused with exact messages: an empty bill list, a bill with no fund
		// rows, and an empty undo list.
		fails("传入的集合为空。", () -> account.addTransact(se, 5, "T01", new ArrayList<PsTransBill>()));
		fails("传入单据对应的明细列表为空！", () -> account.addTransact(se, 5, "T01", Collections.singletonList(bill(33, "B-33"))));
		fails("传入的集合为空。", () -> account.undoAddTransact(se, 5, 40, new ArrayList<String>()));
	}

	// ---- fund sources of agencies

	@Test
	void fundSourcesOfAgenciesAreSavedAndFiltered() throws Exception {
		IFundsourceToAgencyService fund = support.remote(IFundsourceToAgencyService.class, "budget.ps.FundSourceToAgencyService");
		// The first save inserts both rows: a missing id and an empty-string id both count as new,
		// taking ids 1 and 2 in order.
		fund.saveData(se, Arrays.asList((Map) map("in_ps_agency_id", 602, "in_ps_agency_code", "602", "fundsource_id", 1, "f1", 1),
				map("id", "", "in_ps_agency_id", 601, "in_ps_agency_code", "601", "fundsource_id", 1)));
		// The second save updates row 2 by its id. The row with id 0 counts as new and takes id 3,
		// so the table ends with ids 1 to 3.
		fund.saveData(se, Arrays.asList((Map) map("id", 2, "f1", 1), map("id", 0, "in_ps_agency_id", 601, "in_ps_agency_code", "601",
				"fundsource_id", 2, "f2", 1)));
		assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(column("select id from GFM_PS_FUNDSOURCE_AGENCY order by id").stream()
				.map(String::valueOf).toArray()));

		// With agency -1 and is_control 1 the load returns rows 2 and 1, in that order, and leaves
		// out row 3, which sets f2 rather than f1.
		assertEquals(Arrays.asList(2L, 1L), ids(fund.loadFundsourceToAgency(se, map("in_ps_agency_id", -1, "is_control", 1), null)));
		// For agency 601, is_control 0 returns only row 3, and naming f2 with is_control 1 also
		// selects row 3, the one row that sets f2.
		assertEquals(Collections.singletonList(3L), ids(fund.loadFundsourceToAgency(se, map("in_ps_agency_id", 601, "is_control", 0), null)));
		assertEquals(Collections.singletonList(3L), ids(fund.loadFundsourceToAgency(se, map("in_ps_agency_id", 601, "pfsEname", "f2",
				"is_control", 1), null)));
		// With no filter map, all three rows come back.
		assertEquals(3, ids(fund.loadFundsourceToAgency(se, null, null)).size());
		// An id of x fails number parsing. The count staying at 3 shows that the first row of that
		// batch, for agency 603, was not kept either.
		assertThrows(NumberFormatException.class, () -> fund.saveData(se, Arrays.asList((Map) map("in_ps_agency_id", 603), map("id", "x"))));
		assertEquals(3, column("select id from GFM_PS_FUNDSOURCE_AGENCY").size());
	}

	/**
	 * Reads each id as a Number so the check holds whatever numeric type the driver returns.
	 */
	static List<Long> ids(PsPageData<Map> page) {
		List<Long> ids = new ArrayList<Long>();
		for (Map m : page.getPageData()) {
			ids.add(((Number) m.get("id")).longValue());
		}
		return ids;
	}
}
