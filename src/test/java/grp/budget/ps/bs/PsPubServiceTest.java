/*
 * Drives the public project-storage service through remote proxies, the way an outside caller
 * would, against a database shared by every test in the class. start runs once: it creates the one
 * PsTestSupport, fetches the IPsPubService proxy and seeds reference rows that several tests
 * depend on. stop closes the support after the last test. Helpers such as main, fund, std, map and
 * rows build the rows or arguments, and count, num, face and where read results back. Tests never
 * clean up after themselves, so each one keeps to its own ids and project codes to avoid clashing
 * with rows left by others.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsTransBillService;
import grp.budget.ps.model.PsMain;
import grp.gfmis.pubif.ps.IPsPubService;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The public service budget.psPubService (and TCPsPubService), called as a remote caller would. */
@SuppressWarnings({ "rawtypes", "unchecked" })
class PsPubServiceTest {
	// Shared by every test and helper; assigned in start, so no helper may run before it.
	static PsTestSupport support;
	static IPsPubService pub;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h11pub");
		// A proxy bound to the registered service name, so calls cross the same remote boundary a
		// real client would, including how exceptions and their messages come back.
		pub = support.remote(IPsPubService.class, "budget.psPubService");
		// business types and balance types (102010, 102002, 102011 by agency and project) are the shipped ones
		support.jdbc.update("insert into RA_TYPE_DETAIL (id, ra_type_code, ele_code, ele_value_id, ra_value_id, ra_value_code)"
				+ " values (51, 'PS_NONTAX', 'EXP_FUNC', 301, 501, 'NT01')");
		// Element 501 (NT01) is the target of the RA_TYPE_DETAIL row above for EXP_FUNC element
		// 301, the expense function every fund helper row carries.
		support.jdbc.update("insert into GAP_ELE_PS_NONTAX (id, code, name) values (501, 'NT01', 'Fees')");
		// the trans bills' shipped workflow: unit (node 11, given menu 410), then department (node 12, given menu 420)
		support.jdbc.update("update GAP_WF_NODE set menu_id = 410 where node_id = 11");
		// batchCommitPmMovesTheAgenciesBills passes menus 410 and 420, so these must match nodes
		// 11 and 12 for its parameters and views to apply.
		support.jdbc.update("update GAP_WF_NODE set menu_id = 420 where node_id = 12");
		// the agency tree shows elements 400 and 490, standing for agencies 40 and 49
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, id1, code, name) values (400, 40, '040', 'unit 40')");
		// The service is given these element ids (400, 490), not the agency ids in id1 (40, 49).
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, id1, code, name) values (490, 49, '049', 'unit 49')");
		// project standards of agencies 7, 8 and 60
		std(9005, "0701", "basic", 7);
		// Each standard's owner matches the agency that uses it: 9005 with agency 7 in the basic
		// payout test, 9006 with agency 8 in row, and 9016 with agency 60 in the TC test.
		std(9006, "0702", "office", 8);
		std(9016, "0716", "land", 60);
	}

	// Inserts a single-level leaf standard under parent 0, not deleted, owned by the given agency
	// id.
	static void std(long id, String code, String name, long owner) {
		support.jdbc.update("insert into GFM_ELE_PRJ_STD (id, code, name, parent_id, is_leaf, level_num, owner_id, is_deleted)"
				+ " values (?, ?, ?, 0, 1, 1, ?, 0)", id, code, name, owner);
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	// Every call gets a session naming the three model classes in needProxyControls. Extra
	// arguments are read as key/value pairs, so session("IS_END", "1") adds IS_END=1, and an odd
	// count throws ArrayIndexOutOfBoundsException.
	static Session session(Object... params) {
		Session se = PsTestSupport.session();
		se.getCustomParam().put("needProxyControls", new ArrayList<String>(Arrays.asList("grp.budget.ps.model.PsMain",
				"grp.budget.ps.model.PsPfs", "grp.budget.ps.model.PsStock")));
		for (int i = 0; i < params.length; i += 2) {
			se.getCustomParam().put(params[i], params[i + 1]);
		}
		return se;
	}

	// Writes a 2026 project whose id doubles as its bill_id, whose code fills both prj_code and
	// code, and whose agency fills both agency columns. The standard code comes from a subquery,
	// so a standard id with no row, such as 0 in psMainRowsAsMaps, leaves prj_std_code null.
	// Status goes into prj_sta_id.
	static void main(long id, String code, long agency, long std, int status) {
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, code, prj_name, in_ps_agency_id, agency_id, prj_std_id, prj_std_code,"
				+ " prj_level, prj_manager_type_id, prj_sta_id, is_end, set_year, bill_id) values (?, ?, ?, 'basic', ?, ?, ?,"
				+ " (select code from GFM_ELE_PRJ_STD where id = ?), 1, 15, ?, 0, 2026, ?)", id, code, code, agency, agency, std, std, status, id);
	}

	// Writes a fund row with ps_pfs_id equal to id, expense function 301 and modulate_flag 0.
	// billId must be the owning project's id, since main sets bill_id to the project id.
	static void fund(long id, String prjCode, long billId, long agency, int amount) {
		support.jdbc.update("insert into GFM_PS_PFS (id, ps_pfs_id, prj_code, bill_id, in_ps_agency_id, agency_id, exp_func_id, pfs_amount,"
				+ " modulate_flag, set_year) values (?, ?, ?, ?, ?, ?, 301, ?, 0, 2026)", id, id, prjCode, billId, agency, agency, amount);
	}

	// Treats a missing column as 0 and accepts any Number (BigDecimal, Long and so on), so amounts
	// and ids compare as longs.
	static long num(Object o) {
		return o == null ? 0 : ((Number) o).longValue();
	}

	// Returns any single integer column despite its name; the tests also use it to read money and
	// amount values.
	static int count(String sql, Object... args) {
		return support.jdbc.queryForObject(sql, Integer.class, args);
	}

	// Builds a map from alternating keys and values. Keys must be Strings or the cast fails, and a
	// repeated key keeps its last value.
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}


	// Project 101 (status 9, funds 50) and project 102 (status 5, funds 9, plus a level row) both
	// belong to agency 7. The call is expected to return 1, delete project 102 and its funds, and
	// rebuild 101 with budget type 15, both is_end and is_append set, fund source 1 and a balance.
	@Test
	void basicPayoutToPsRebuildsBasicProjects() {
		main(101, "U1-S", 7, 9005, 9);
		fund(201, "U1-S", 101, 7, 50);
		main(102, "U1-OLD", 7, 9005, 5);
		fund(202, "U1-OLD", 102, 7, 9);
		support.jdbc.update("insert into GFM_PS_MAIN_LEVEL (id, code, name, parent_id, is_leaf, level_num, is_deleted)"
				+ " values (102, 'U1-OLD', 'basic', 0, 1, 1, 0)");
		assertEquals(1, pub.BasicPayoutToPs(session("is_end", "1", "budget_append_flag", "1"), "AGENCY", new long[] { 7 }));
		assertEquals(0, count("select count(*) from GFM_PS_MAIN where prj_code = 'U1-OLD'"));
		assertEquals(0, count("select count(*) from GFM_PS_PFS where prj_code = 'U1-OLD'"));
		Map<String, Object> main = support.jdbc.queryForMap("select * from GFM_PS_MAIN where id = 101");
		assertEquals(15, num(main.get("budgettype_id")));
		// The product is 1 only when both flags are 1.
		assertEquals(1, num(main.get("is_end")) * num(main.get("is_append")));
		Map<String, Object> fund = support.jdbc.queryForMap("select * from GFM_PS_PFS where id = 201");
		assertEquals(1, num(fund.get("bgt_source_id")));
		assertTrue(num(fund.get("to_balance_id")) > 0);
		// the rebuilt project's funds are posted to the ledger on the project's new bill
		assertEquals(50, count("select money from GL_VOUCHER where bill_id = ?", String.valueOf(main.get("trans_bill_id"))));
	}


	// One input row for BasePayoutToPrj: standard 9006, owned by agency 8, with a BigDecimal
	// amount and the caller's view id.
	static Map<String, Object> row(long viewId, int amount) {
		return map("id", viewId, "prj_std_id", 9006L, "in_ps_agency_id", 8L, "agency_id", 8L, "mof_dep_id", 3L, "prj_level", 1,
				"prj_name", "office", "exp_func_id", 301L, "pfs_amount", new BigDecimal(amount));
	}

	// Passes only if the call throws, and only if the message survives the remote call word for
	// word.
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	// Counts a bill's ledger vouchers by undo flag, passing the bill id as a string as the other
	// GL_VOUCHER queries here do.
	static int vouchers(Object billId, int undone) {
		return count("select count(*) from GL_VOUCHER where bill_id = ? and is_undo = ?", String.valueOf(billId), undone);
	}

	@Test
	void basePayoutToPrjAssignsRowsWithOneBillEachAndRevokesThem() {
		Session se = session("IS_END", "1", "BUDGET_APPEND_FLAG", "1");
		// An empty input list is rejected before anything is saved.
		fails("传入需要生成数据为空！", () -> pub.BasePayoutToPrj(se, new ArrayList<Map>(), false));
		// Both rows are expected under one project (the same bill_id), returned in input order
		// with each view_id echoed back.
		List<Map> saved = pub.BasePayoutToPrj(se, new ArrayList<Map>(Arrays.asList(row(901, 30), row(902, 12))), false);
		assertEquals(2, saved.size());
		assertEquals(901L, num(saved.get(0).get("view_id")));
		Object mainId = saved.get(0).get("bill_id");
		assertEquals(mainId, saved.get(1).get("bill_id"));
		assertEquals(15, count("select budgettype_id from GFM_PS_MAIN where id = ?", mainId));
		// Sorting by amount descending makes index 0 the 30 row and index 1 the 12 row.
		List<Map<String, Object>> funds = support.jdbc.queryForList("select * from GFM_PS_PFS where bill_id = ? order by pfs_amount desc", mainId);
		assertEquals(2, funds.size());
		for (Map<String, Object> f : funds) {
			assertTrue(num(f.get("to_balance_id")) > 0);
			// one ledger bill per row, holding that row's amount
			assertEquals(num(f.get("pfs_amount")), count("select money from GL_VOUCHER where bill_id = ?", String.valueOf(f.get("trans_bill_id"))));
		}
		Object bill30 = funds.get(0).get("trans_bill_id"), bill12 = funds.get(1).get("trans_bill_id");

		// a single row is revoked with its ledger bill; a row turned into quota keeps its project
		pub.revokeBasePayoutPfs(se, Arrays.asList(num(funds.get(1).get("ps_pfs_id"))), false);
		assertEquals(1, count("select count(*) from GFM_PS_PFS where bill_id = ?", mainId));
		assertEquals(1, vouchers(bill12, 1));
		long pfs30 = num(funds.get(0).get("ps_pfs_id"));
		// A live interface row (is_delete 0) pointing at the 30 row marks it as turned into quota,
		// so revoking the whole project must fail with that ps_pfs_id in the message.
		support.jdbc.update("insert into GFM_PS_PFS_INTERFACE (id, quota_interface_id, ps_pfs_id, is_delete) values (1, 77, ?, 0)", pfs30);
		fails("资金ID为" + pfs30 + "的资金已经转换为指标，无法进行撤销！", () -> pub.revokeBasePayoutPrj(se, Arrays.asList(num(mainId))));
		// Marking the interface row deleted releases the fund, so the revoke that follows can
		// succeed.
		support.jdbc.update("update GFM_PS_PFS_INTERFACE set is_delete = 1 where id = 1");
		fails("传入条件为空！", () -> pub.revokeBasePayoutPrj(se, new ArrayList<Long>()));
		// Revoking the project removes the project and its remaining funds and undoes the 30 row's
		// voucher.
		pub.revokeBasePayoutPrj(se, Arrays.asList(num(mainId)));
		assertEquals(0, count("select count(*) from GFM_PS_MAIN where id = ?", mainId));
		assertEquals(0, count("select count(*) from GFM_PS_PFS where bill_id = ?", mainId));
		assertEquals(1, vouchers(bill30, 1));
	}


	// Creates a workflow trans bill for the agency through the bill service, with in_ps_agency_id
	// set to agency / 10 (40 and 49 both give 4). It then inserts a project using the bill id as
	// project id, trans_bill_id and code suffix, so the audit can find a project for the bill.
	static long bill(IPsTransBillService bills, long agency) {
		PsMain m = new PsMain();
		m.setPrj_code("U4-" + agency);
		m.setAgency_id(agency);
		m.setIn_ps_agency_id(agency / 10);
		m.setSet_year(2026);
		long id = bills.createPsTransBill(session(), m, 0, true).getId();
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_name, agency_id, in_ps_agency_id, trans_bill_id, set_year)"
				+ " values (?, ?, 'u4', ?, ?, ?, 2026)", id, "U4-" + id, agency, agency / 10, id);
		return id;
	}

	// Reports a bill as "node/task status/audit status", with a null audit status shown as 0, for
	// example "11/001/2".
	static String where(long billId) {
		return support.jdbc.queryForObject("select node_id || '/' || task_status || '/' || nvl(b.audit_status, 0) from GAP_WF_TASK t"
				+ " join GFM_PS_TRANS_BILL b on b.task_id = t.task_id where b.id = ?", String.class, billId);
	}

	// Configures menu 410 with the agency tree and next/previous audit statuses 2 and 1, and menu
	// 420 with the agency tree. Bills a and b belong to agency 40 (element 400), and other belongs
	// to agency 49.
	@Test
	void batchCommitPmMovesTheAgenciesBills() throws Exception {
		support.jdbc.update("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (401, 410, 'AGENCY_TREE_ELEMENT',"
				+ " 'AGENCY'), (402, 410, 'AUDIT_STATUS_NEXT', '2'), (403, 410, 'AUDIT_STATUS_PRE', '1'), (404, 420, 'AGENCY_TREE_ELEMENT', 'AGENCY')");
		support.jdbc.update("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name, view_user_name) values (41, 410, 'uc.NewPsPanelControl', 'prj')");
		IPsTransBillService bills = support.remote(IPsTransBillService.class, "budget.ps.PsCommonBillService");
		long a = bill(bills, 40), b = bill(bills, 40), other = bill(bills, 49);
		Session se = session();
		long[] unit = { 400 };
		// Action 21 leaves bill a at node 11 with audit status 2, and the following 22 sets it
		// back to 1.
		pub.batchCommitPm(se, new long[] { 410 }, 0, unit, 21);
		assertEquals("11/001/2", where(a));
		pub.batchCommitPm(se, new long[] { 410 }, 0, unit, 22);
		assertEquals("11/001/1", where(a));
		pub.batchCommitPm(se, new long[] { 410 }, 0, unit, 2);
		// Action 2 moves both of agency 40's bills to node 12. The agency 49 bill stays at node 11
		// because element 490 is not in the unit list.
		assertEquals("12/001/2 12/001/2 11/001/0", where(a) + " " + where(b) + " " + where(other));
		pub.batchCommitPm(se, new long[] { 410 }, 0, unit, 4);
		assertEquals("11/001/0", where(a));
		pub.batchCommitPm(se, new long[] { 410 }, 0, unit, 2);
		// After a and b move forward again, action 3 through menu 420 is expected to bring b back
		// to node 11 with status 0.
		pub.batchCommitPm(se, new long[] { 420 }, 0, unit, 3);
		assertEquals("11/001/0 11/001/0", where(b) + " " + where(other));
		// a bill whose project is gone is refused by the audit, and the batch says why
		support.jdbc.update("delete GFM_PS_MAIN where trans_bill_id = ?", other);
		// The audit error comes back as the message of the whole batch, and the bill stays where
		// it was.
		fails("{系统错误信息=选择送审的单据没找到单据所对应的项目}", () -> pub.batchCommitPm(se, new long[] { 410 }, 0, new long[] { 490 }, 2));
		assertEquals("11/001/0", where(other));
		// The call is rejected when the menu list is empty, and again when the unit list is empty.
		fails("缺少同步提交配置参数", () -> pub.batchCommitPm(se, new long[0], 0, unit, 2));
		fails("缺少需要同步的单位信息", () -> pub.batchCommitPm(se, new long[] { 410 }, 0, new long[0], 2));
	}

	// The TC implementation of the same call returns 0. It stamps budget type 15 on project 160,
	// starts its workflow at node 11 and keeps the 70 fund. Repeating the extraction, or asking
	// for agency 61, which has no projects, fails with its own message.
	@Test
	void tcBasicPayoutToPsExtractsProjectsOnce() throws Exception {
		IPsPubService tc = support.remote(IPsPubService.class, "budget.ps.TCPsPubService");
		main(160, "TC-1", 60, 9016, 9);
		fund(161, "TC-1", 160, 60, 70);
		Session se = session();
		assertEquals(0, tc.BasicPayoutToPs(se, "AGENCY", new long[] { 60 }));
		Map<String, Object> main = support.jdbc.queryForMap("select * from GFM_PS_MAIN where id = 160");
		assertEquals(15, num(main.get("budgettype_id")));
		long bill = num(main.get("trans_bill_id"));
		// extracted with its workflow started at the first node
		assertEquals(1, count("select count(*) from GAP_WF_TASK where bill_id = ? and node_id = 11", bill));
		assertEquals(70, count("select pfs_amount from GFM_PS_PFS where prj_code = 'TC-1'"));
		fails("不能重复提取项目，提取失败！", () -> tc.BasicPayoutToPs(se, "AGENCY", new long[] { 60 }));
		fails("未查询到需要提取的数据，提取失败！", () -> tc.BasicPayoutToPs(se, "AGENCY", new long[] { 61 }));
	}


	// Unpacks the "data" list that every paged query result carries.
	static List<Map> data(Map<String, Object> result) {
		return (List<Map>) result.get("data");
	}

	// Three projects of agency 50, all with standard 0 and status 1.
	@Test
	void psMainRowsAsMaps() {
		Session se = session();
		for (int i = 1; i <= 3; i++) {
			main(500 + i, "U5-" + i, 50, 0, 1);
		}
		Map<String, Object> page = map("now_page", 2, "now_page_no", 1);
		// The sql_script fragment is added to the filter and drops U5-1. That leaves two rows, and
		// the test expects page 2 to hold only U5-3 with page_count 2.
		Map<String, Object> found = pub.getPsMain(se, null, map("in_ps_agency_id", 50, "sql_script", " and prj_code <> 'U5-1'"), page);
		assertEquals(1, data(found).size());
		assertEquals("U5-3", data(found).get(0).get("prj_code"));
		assertEquals(2, ((Map) found.get("page")).get("page_count"));
		// The saved map carries no code or standard; the service is expected to assign a code and
		// create a standard named after the project.
		pub.savePsMain(se, map("prj_name", "new road", "in_ps_agency_id", 50L, "in_ps_agency_code", "050", "agency_id", 50L,
				"mof_dep_id", 3L, "prj_level", 1, "set_year", 2026));
		Map<String, Object> saved = support.jdbc.queryForMap("select * from GFM_PS_MAIN where prj_name = 'new road'");
		// a new project gets its code and its project standard
		assertTrue(num(saved.get("prj_std_id")) > 0);
		assertEquals("new road", support.jdbc.queryForObject("select name from GFM_ELE_PRJ_STD where id = ?", String.class, saved.get("prj_std_id")));
		// Deleting by the new project's code leaves exactly the three seeded rows of agency 50.
		pub.deletePsMain(se, map("prj_code", saved.get("prj_code")));
		assertEquals(3, count("select count(*) from GFM_PS_MAIN where in_ps_agency_id = 50"));
	}


	// Saving with one add detail and one stock detail gives code M1, modulate type 5, counts 1 and
	// 1, and status 0. Auditing sets status 1, and cancelling the audit then deleting ends at
	// status 9. A bill with both an add and a sub detail is rejected.
	@Test
	void modulateBillsGoToTheAdjustmentModule() {
		Session se = session();
		List<Map> add = new ArrayList<Map>(Arrays.asList(map("prj_code", "U6", "pfs_amount", "5")));
		List<Map> stock = new ArrayList<Map>(Arrays.asList(map("prj_code", "U6", "pfs_amount", "2")));
		Long id = pub.saveModulateBill(se, map("Bill_no", "M1", "doc_no_name", "doc 1", "adddetail", add, "stockdetail", stock));
		String bill = "select code || '|' || doc_no_name || '|' || modulate_type || '|' || modulate_count || '|' || stock_count || '|' || status"
				+ " from ADJ_MODULATE_BILL where id = ?";
		assertEquals("M1|doc 1|5|1|1|0", support.jdbc.queryForObject(bill, String.class, id));
		List<Long> ids = Arrays.asList(id);
		pub.auditModulateBill(se, ids);
		assertEquals("M1|doc 1|5|1|1|1", support.jdbc.queryForObject(bill, String.class, id));
		pub.cancelAuditModulateBill(se, ids);
		pub.deleteModulateBill(se, ids);
		assertEquals("M1|doc 1|5|1|1|9", support.jdbc.queryForObject(bill, String.class, id));
		fails("只能包含一个调增或调减项！", () -> pub.saveModulateBill(se, map("adddetail", add, "subdetail", add)));
	}


	// Both fund rows (40 and 15) point to balances 7701 and 7702 through to_balance_id = 7000 +
	// id. Those balances are typed 102001 and 102002, so each balance query finds exactly one row.
	@Test
	void pagedBalanceAndDetailQueries() {
		Session se = session();
		fund(701, "U7", 700, 70, 40);
		fund(702, "U7", 700, 70, 15);
		support.jdbc.update("update GFM_PS_PFS set is_end = 1, to_balance_id = 7000 + id where prj_code = 'U7'");
		support.jdbc.update("insert into GFM_PS_PFS_BALANCE (balance_id, balance_type_id, quota_amount) values (7701, 102001, 40), (7702, 102002, 15)");
		support.jdbc.update("insert into GFM_PS_STOCK (id, ps_stock_id, prj_code, bill_id, pfs_amount, is_end, set_year) values (751, 751, 'U7', 500, 9, 1, 2026)");
		support.jdbc.update("insert into GFM_PS_PFS_INTERFACE (id, quota_interface_id, prj_code, pfs_amount) values (761, 76, 'U7', 3)");
		main(500, "U7", 70, 0, 1);
		Map<String, Object> where = map("prj_code", "U7");
		// fund balances (102001) and stock balances (102002) each see their own balance
		assertEquals(40, num(data(pub.loadPfsBalance(se, null, where, null)).get(0).get("quota_amount")));
		assertEquals(15, num(data(pub.loadPfsStockBalance(se, null, where, null)).get(0).get("quota_amount")));
		// With a page size of 1 over the two U7 fund rows, the result has one row and page_count
		// 2.
		Map<String, Object> details = pub.loadPfsDetail(se, null, where, map("now_page", 1, "now_page_no", 1));
		assertEquals(1, data(details).size());
		assertEquals(2, ((Map) details.get("page")).get("page_count"));
		assertEquals(9, num(data(pub.loadPfsStockDetail(se, null, where, null)).get(0).get("pfs_amount")));
		assertEquals(3, num(data(pub.loadPfsDetailToQuota(se, null, where, null)).get(0).get("pfs_amount")));
		assertEquals(751, num(data(pub.loadPrjStockInfo(se, null, where, null)).get(0).get("ps_stock_id")));
	}


	// Wraps one row in a mutable list, as the save calls take lists.
	static List<Map> rows(Map<String, Object> row) {
		return new ArrayList<Map>(Arrays.asList(row));
	}

	// The condition is pasted into the SQL as is and must match exactly one interface row.
	static Map<String, Object> face(String where) {
		return support.jdbc.queryForMap("select * from GFM_PS_PFS_INTERFACE where " + where);
	}

	// A pay plan is expected to create interface row 82 with control type 102011 and a valid
	// balance record. Deleting it flags the interface row as deleted and invalidates that record.
	@Test
	void stockAndPayPlansWriteBackToBalances() throws Exception {
		Session se = session();
		pub.savePsPayBalance(se, rows(map("pay_request_id", 82L, "prj_code", "U8", "pfs_amount", "6", "agency_id", 8L)));
		Map<String, Object> pay = face("pay_request_id = 82");
		assertEquals(102011, num(pay.get("ctrl_type_id")));
		long balance = num(pay.get("to_balance_id"));
		assertTrue(balance > 0);
		assertEquals(1, count("select count(*) from GAP_BALANCE_RECORD where balance_id = ? and is_valid = 1", balance));
		pub.deletePsPayBalance(se, Arrays.asList(82L));
		assertEquals(1, num(face("pay_request_id = 82").get("is_delete")));
		assertEquals(0, count("select count(*) from GAP_BALANCE_RECORD where balance_id = ? and is_valid = 1", balance));

		// the stock plan written back takes its amount from the project's stock balance, and comes back when deleted
		support.jdbc.update("insert into GFM_PS_STOCK (id, tk_id, ps_stock_id, prj_code, bill_id, agency_id, pfs_amount)"
				+ " values (8100, 8100, 8100, 'U8', 8100, 8, 20)");
		// Posts stock row 8100 (20) to the project's stock balance, so the later stock plan has a
		// budget to draw on.
		support.remote(IPsPfsBalanceService.class, "budget.ps.psPfsBalanceService").addBudgetToBalance(se, new long[] { 8100 });
		pub.savePsStockBalance(se, rows(map("plan_stock_id", 81L, "prj_code", "U8", "pfs_amount", "6", "agency_id", 8L)));
		Map<String, Object> stock = face("plan_stock_id = 81");
		assertEquals(102004, num(stock.get("ctrl_type_id")));
		// The stock balance now reads budget 20 with 6 planned, and deleting the plan returns the
		// planned amount to 0.
		assertEquals("20/6", stockBalance());
		pub.deletePsStockBalance(se, Arrays.asList(81L));
		assertEquals(1, num(face("plan_stock_id = 81").get("is_delete")));
		assertEquals("20/0", stockBalance());
	}

	// Formats U8's 102002 balance as "budget/stock plan", with nulls shown as 0.
	static String stockBalance() {
		Map<String, Object> b = support.jdbc.queryForMap("select * from GFM_PS_PFS_BALANCE where prj_code = 'U8' and balance_type_id = 102002");
		return num(b.get("budget_amount")) + "/" + num(b.get("stock_plan_amount"));
	}

	@Test
	void quotaDetailsOfTheInterfaceTable() {
		Session se = session();
		pub.savePsQuotaDetail(se, rows(map("quota_interface_id", 91L, "quota_detail_id", 92L, "prj_code", "U9", "pfs_amount", "6",
				"modulate_bill_id", 93L)));
		// the quota's level and document reach the balance the row was posted to
		support.jdbc.update("update GFM_PS_PFS_INTERFACE set quota_level_id = 4, doc_no_id = 5, to_balance_id = 9001, modulate_flag = 0,"
				+ " is_delete = 0 where quota_interface_id = 91");
		support.jdbc.update("insert into GFM_PS_PFS_BALANCE (balance_id) values (9001)");
		Map status = map("quota_interface_id", "91", "data_status", "3");
		// The raw map is cast to Map<String, String>, which the class-level unchecked suppression
		// allows.
		pub.updatePsQuotaDetail(se, new ArrayList<Map<String, String>>(Arrays.asList((Map<String, String>) status)));
		assertEquals(3, num(face("quota_interface_id = 91").get("data_status")));
		assertEquals("4/5", support.jdbc.queryForObject("select quota_level_id || '/' || doc_no_id from GFM_PS_PFS_BALANCE where balance_id = 9001",
				String.class));
		status.remove("quota_interface_id");
		// With the interface id removed from the same map, the update must be refused.
		fails("传入的指标接口ID为空，请检查。", () -> pub.updatePsQuotaDetail(se, new ArrayList<Map<String, String>>(Arrays.asList((Map<String, String>) status))));

		// The date update is keyed by quota_detail_id 92, while the deletes below are keyed by
		// interface id 91 and by modulate bill 93.
		pub.updatePsQuotaDate(se, "2026-05-01", Arrays.asList(92L));
		assertEquals("2026-05-01", face("quota_interface_id = 91").get("final_date"));
		pub.deletePsQuotaDetail(se, Arrays.asList(91L));
		assertEquals(1, num(face("quota_interface_id = 91").get("is_delete")));
		// The row is undeleted so the delete by bill id has something to flag again.
		support.jdbc.update("update GFM_PS_PFS_INTERFACE set is_delete = 0 where quota_interface_id = 91");
		pub.deletePsQuotaDetailByBillId(se, Arrays.asList(93L));
		assertEquals(1, num(face("quota_interface_id = 91").get("is_delete")));
	}


	// Builds one use record from an outside system. The test passes gb_code "0" to fund updates
	// and "1" to stock updates, and the fee travels as a string.
	static Map<String, Object> use(String gbCode, long id, long bill, String status, int fee) {
		return map("gb_code", gbCode, "id", id, "bis_code", "U10", "bill_id", bill, "busibilltype", 55L, "fund_type", "F1",
				"usestatus", status, "usefee", String.valueOf(fee));
	}

	// Reads the used amount recorded against a fund in GFM_PS_MODULATE_PFS.
	static int used(long psPfsId) {
		return count("select quota_amount from GFM_PS_MODULATE_PFS where ps_pfs_id = ?", psPfsId);
	}

	@Test
	void balancesForOutsideSystems() throws Exception {
		// The library rows give fund 1001 an f1 of 60 and stock 1051 an f1 of 20; the 60 shows up
		// later as the budget amount.
		support.jdbc.update("insert into GFM_PS_MAIN_LIB (code, prj_code, prj_name, prj_sta_id) values ('U10', 'U10', 'lib', 9)");
		support.jdbc.update("insert into GFM_PS_PFS_LIB (ps_pfs_id, prj_code, prj_sta_id, f1) values (1001, 'U10', 9, 60)");
		support.jdbc.update("insert into GFM_PS_STOCK_LIB (ps_stock_id, prj_code, prj_sta_id, f1) values (1051, 'U10', 9, 20)");
		// (the list queries are also the web service's two-argument queries, see PsPubServiceShenzhenTest)
		assertEquals(1, ((List) pub.getPsPfsListBalance(new String[] { "code" }, "main.code = 'U10'")[0].get("pfsListMap")).size());
		// A filter matching no project yields null, not an empty array.
		assertNull(pub.getPsPfsListBalance(null, "main.code = 'none'"));

		// two uses on bill 7, one on bill 8, then bill 7 is rolled back use by use
		pub.updatePsPfsBalance(new Map[] { use("0", 1001, 7, "1", 25), use("0", 1001, 7, "1", 5) });
		pub.updatePsPfsBalance(new Map[] { use("0", 1001, 8, "1", 10) });
		pub.updatePsStockBalance(new Map[] { use("1", 1051, 7, "1", 4) });
		// Uses 25 + 5 on bill 7 and 10 on bill 8 total 40 against the 60 budget.
		assertEquals(40, used(1001));
		assertEquals(60, count("select budget_amount from GFM_PS_MODULATE_PFS where ps_pfs_id = 1001"));
		Map[] uses = pub.getAdjustPfsListBalance("bill_id = 7");
		assertEquals(2, uses.length);
		assertEquals("1001/7/55/1/25", uses[0].get("id") + "/" + uses[0].get("busibillid") + "/" + uses[0].get("busibilltype") + "/"
				+ uses[0].get("usestatus") + "/" + num(uses[0].get("usefee")));
		// Status -1 with fee 30 rolls back both bill 7 uses (25 + 5), leaving only bill 8's 10
		// used. The stock use of 4 is rolled back the same way, to 0.
		pub.updatePsPfsBalance(new Map[] { use("0", 1001, 7, "-1", 30) });
		pub.updatePsStockBalance(new Map[] { use("1", 1051, 7, "-1", 4) });
		assertEquals(10, used(1001));
		assertEquals(0, count("select quota_amount from GFM_PS_MODULATE_STOCK where ps_stock_id = 1051"));
		// After the rollback a bill 7 use reads status 0, while bill 8's use keeps status 1.
		assertEquals(0, num(pub.getAdjustPfsListBalance("bill_id = 7")[1].get("usestatus")));
		assertEquals(1, num(pub.getAdjustPfsListBalance("bill_id = 8")[0].get("usestatus")));
	}


	// Swaps the stock flags of rows 111 and 112; the call is expected to report 2 rows changed. An
	// empty map changes nothing and returns 0.
	@Test
	void budgetStockFlagOnFundRows() {
		support.jdbc.update("insert into GFM_PS_PFS_BUDGET (id, prj_code, stock_flag) values (111, 'U11', 0)");
		support.jdbc.update("insert into GFM_PS_PFS_BUDGET (id, prj_code, stock_flag) values (112, 'U11', 1)");
		Map<Long, Integer> flags = new HashMap<Long, Integer>();
		flags.put(111L, 1);
		flags.put(112L, 0);
		assertEquals(2, pub.updatePfsBudgetStockFlag(session(), flags));
		assertEquals("111:1,112:0", String.join(",", support.jdbc.queryForList(
				"select id || ':' || stock_flag from GFM_PS_PFS_BUDGET where prj_code = 'U11' order by id", String.class)));
		assertEquals(0, pub.updatePfsBudgetStockFlag(session(), new HashMap<Long, Integer>()));
	}
}
