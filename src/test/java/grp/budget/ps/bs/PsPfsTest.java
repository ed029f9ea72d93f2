/*
 * Tests the fund, fund-ledger and pre-issue services remotely over one shared in-memory database.
 * start builds the services and a session and maps function 301 to non-tax type 501; each test
 * then seeds its own rows through the small SQL helpers and asserts on table contents with plain
 * JDBC. Because every test shares the database and the static session, each uses its own
 * project-code prefix (F1 up to F14X) and id range. The tests that set PM_DOMAIN_VERSION remove it
 * again in a finally block, so the others run with the parameter absent. fund writes a fund row
 * whose bill id goes into a column the caller names, so one helper serves transfer, adjustment and
 * plain bills.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsPreService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.model.BudgetPsReserve;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBalance;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Fund rows, budget-account posting, fund ledger, pre-issue plans. */
class PsPfsTest {
	static PsTestSupport support;
	static IPsPfsService pfs;
	static IPsPfsBalanceService ledger;
	static IPsPfsPreService pre;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h9pfs");
		pfs = support.remote(IPsPfsService.class, "budget.ps.PsPfsService");
		ledger = support.remote(IPsPfsBalanceService.class, "budget.ps.psPfsBalanceService");
		pre = support.remote(IPsPfsPreService.class, "budget.ps.PsPfsPreService");
		se = PsTestSupport.session();
		// the fund ledger (102010 PFS_BAL, 102002 stock) and business types are the shipped ones; the non-tax type of function 301
		sql("insert into RA_TYPE_DETAIL (id, ra_type_code, ele_code, ele_value_id, ra_value_id) values (51, 'PS_NONTAX', 'EXP_FUNC', 301, 501)");
		sql("insert into GAP_ELE_PS_NONTAX (id, code, name) values (501, 'NT01', 'Fees')");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/** A fund row: id (also tk_id and ps_pfs_id), project, the bill column and its id, status, amount. */
	static void fund(long id, String prjCode, String billColumn, long billId, int status, int amount) {
		// The bill column name is spliced into the SQL so callers can pick trans_bill_id,
		// modulate_bill_id or bill_id; id doubles as tk_id and ps_pfs_id, and every row gets
		// agency 1, function 301 (mapped to non-tax type 501 above), modulate_flag 0 and bill type
		// 10201.
		sql("insert into GFM_PS_PFS (id, tk_id, ps_pfs_id, prj_code, " + billColumn + ", prj_status, pfs_amount,"
				+ " agency_id, exp_func_id, modulate_flag, set_year, bill_type_id) values (?, ?, ?, ?, ?, ?, ?, 1, 301, 0, 2026, 10201)",
				id, id, id, prjCode, billId, status, amount);
	}

	static Map<String, Object> fundRow(long id) {
		return row("select * from GFM_PS_PFS where id = ?", id);
	}

	static void sql(String sql, Object... args) {
		support.jdbc.update(sql, args);
	}

	static Map<String, Object> row(String sql, Object... args) {
		return support.jdbc.queryForMap(sql, args);
	}

	static Object one(String sql, Object... args) {
		return support.jdbc.queryForObject(sql, Object.class, args);
	}

	static long num(Object o) {
		return o == null ? 0 : ((Number) o).longValue();
	}

	/** The row's numbers in the named columns (null as 0). */
	static List<Long> nums(Map<String, Object> row, String... columns) {
		List<Long> values = new java.util.ArrayList<Long>();
		for (String c : columns) {
			values.add(num(row.get(c)));
		}
		return values;
	}

	static List<Long> longs(long... values) {
		List<Long> list = new java.util.ArrayList<Long>();
		for (long v : values) {
			list.add(v);
		}
		return list;
	}

	/**
	 * The argument is placed after "from", so it may carry a where clause whose ? placeholders are
	 * bound from args.
	 */
	static int count(String from, Object... args) {
		return support.jdbc.queryForObject("select count(*) from " + from, Integer.class, args);
	}

	/**
	 * Passes only if the call throws and the message equals the given text exactly.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	/**
	 * Matches by prefix, so prj("F1") selects F1-A, F1-B and F1-C.
	 */
	static ConditionObj prj(String code) {
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "like", code + "%", "");
		return con;
	}

	static PsList psList(long id, String prjCode, int amount) {
		PsList p = new PsList();
		p.setId(id);
		p.setPs_pfs_id(id);
		p.setPrj_code(prjCode);
		p.setPfs_amount(new BigDecimal(amount));
		return p;
	}

	/**
	 * A default test session with only the user id changed, used to compare users with and without
	 * rights rows.
	 */
	static Session user(long userId) {
		Session s = PsTestSupport.session();
		s.setUserId(userId);
		return s;
	}


	@Test
	void loadAppliesDataRightsAndOrgRightsOfTheDomainVersion() {
		sql("insert into GFM_PS_PFS (id, tk_id, prj_code, agency_id, in_ps_agency_id) values (101, 101, 'F1-A', 1, 11)");
		sql("insert into GFM_PS_PFS (id, tk_id, prj_code, agency_id, in_ps_agency_id) values (102, 102, 'F1-B', 2, 11)");
		sql("insert into GFM_PS_PFS (id, tk_id, prj_code, agency_id, in_ps_agency_id) values (103, 103, 'F1-C', 1, 12)");
		sql("insert into GAP_USER_DATA_RIGHT (user_id, ele_code, ele_value_id) values (2, 'AGENCY', 1)");
		sql("insert into GAP_USER_ORG_RIGHT (user_id, ele_code, ele_value_id) values (2, 'IN_PS_AGENCY', 11)");
		// User 1 has no rights rows and sees all three funds; user 2 has agency right 1 and org
		// right 11.
		assertEquals(3, pfs.load(user(1), PsPfs.class.getName(), null, prj("F1"), null).getPageData().size());
		List<PsPfs> rows = pfs.load(user(2), PsPfs.class.getName(), null, prj("F1"), null).getPageData();
		// Without the domain parameter user 2 gets two rows, so only one of the two rights narrows
		// the result; with version 1 both apply and only F1-A (agency 1, org 11) remains.
		assertEquals(2, rows.size());
		sql("insert into GAP_PARAMETER (para_key, default_value) values ('PM_DOMAIN_VERSION', '1')");
		try {
			rows = pfs.load(user(2), PsPfs.class.getName(), null, prj("F1"), null).getPageData();
			assertEquals(1, rows.size());
			assertEquals("F1-A", rows.get(0).getPrj_code());
		} finally {
			sql("delete from GAP_PARAMETER where para_key = 'PM_DOMAIN_VERSION'");
			// The shared session is replaced with a fresh one so later tests start from the
			// defaults.
			se = PsTestSupport.session();
		}
	}


	@Test
	void fundsAreSavedModifiedAndDeleted() {
		// The zero-amount row F2-B is not stored, so only F2-A is counted.
		pfs.saveByPsList(se, Arrays.asList(psList(201, "F2-A", 100), psList(202, "F2-B", 0)));
		assertEquals(1, count("GFM_PS_PFS where prj_code like 'F2-%'"));

		PsList changed = psList(201, "F2-A", 150);
		// modifyByPsList locates the row through its stored tk_id, so it is copied from the
		// database.
		changed.setTk_id(num(fundRow(201).get("tk_id")));
		pfs.modifyByPsList(se, Collections.singletonList("pfs_amount"), Collections.singletonList(changed));
		assertEquals(150, num(fundRow(201).get("pfs_amount")));

		PsPfs made = new PsPfs();
		made.setPrj_code("F2-C");
		made.setPfs_amount(new BigDecimal(30));
		List<PsPfs> saved = pfs.savePsPfsList(se, Collections.singletonList(made));
		// A new row gets its ps_pfs_id assigned along with control type 102009 and bill type
		// 10201, as the next assertion checks.
		long id = saved.get(0).getPs_pfs_id();
		assertNotEquals(0L, id);
		assertEquals(longs(id, 102009, 10201), nums(row("select * from GFM_PS_PFS where prj_code = 'F2-C'"),
				"ps_pfs_id", "ctrl_type_id", "bill_type_id"));

		pfs.deletePsPfsByCode(se, "F2-A");
		assertEquals(0, count("GFM_PS_PFS where prj_code = 'F2-A'"));

		sql("insert into GFM_PS_PFS_TASK (tk_id, id, prj_code, bill_id, job_id) values (291, 291, 'F2-T', 71, 5)");
		sql("insert into GFM_PS_PFS_TASK (tk_id, id, prj_code, bill_id, job_id) values (292, 292, 'F2-T', 71, 6)");
		// Removes only the task row of bill 71 with job 5; the one with job 6 remains.
		pfs.deletePsPfsTask(se, 71, 5);
		assertEquals(1, count("GFM_PS_PFS_TASK where prj_code = 'F2-T'"));
	}

	@Test
	void deleteByBillKeepsGroupRowsInTheSingleDomainAndNeedsABillId() {
		// Only 211 matches project F2-D, bill 702 and status 21; 212 differs in status, 213 in
		// project, and 214 survives even though 0 is in the id array.
		fund(211, "F2-D", "trans_bill_id", 702, 21, 10);
		fund(212, "F2-D", "trans_bill_id", 702, 11, 10);
		fund(213, "F2-E", "trans_bill_id", 702, 21, 10);
		fund(214, "F2-D", "trans_bill_id", 0, 21, 10);
		sql("insert into GAP_PARAMETER (para_key, default_value) values ('PM_DOMAIN_VERSION', '0')");
		try {
			pfs.deletePfsByBillId(se, new long[] { 0, 702 }, 0, "F2-D");
		} finally {
			sql("delete from GAP_PARAMETER where para_key = 'PM_DOMAIN_VERSION'");
		}
		assertEquals(Arrays.asList(212L, 213L), support.jdbc.queryForList(
				"select id from GFM_PS_PFS where trans_bill_id = 702 order by id", Long.class));
		assertEquals(1, count("GFM_PS_PFS where id = 214"));
		// An array holding only 0 counts as having no bill id and fails with this message.
		fails("删除资金，传入单据ID为空！", () -> pfs.deletePfsByBillId(se, new long[] { 0 }, 0, null));
	}


	@Test
	void parentFieldsArePushedToDirectChildren() throws Exception {
		// Row 302 is a direct child of 301, and 303 is a grandchild through 302.
		sql("insert into GFM_PS_PFS (id, tk_id, ps_pfs_id, parent_ps_pfs_id, prj_code) values (302, 302, 302, 301, 'F3')");
		sql("insert into GFM_PS_PFS (id, tk_id, ps_pfs_id, parent_ps_pfs_id, prj_code) values (303, 303, 303, 302, 'F3')");
		PsPfs parent = new PsPfs();
		parent.setPs_pfs_id(301);
		parent.setBgt_source_id(5);
		// The apostrophe must survive the update intact, as the assertion on the child checks.
		parent.setBgt_source_name("O'Neil fund");
		parent.setPrj_budget_kind_code("K1");
		pfs.modifyChildKTSByParent(se, parent, PsPfs.class);
		Map<String, Object> child = fundRow(302);
		// The direct child takes the parent's fields, bgt_source_code (unset on the parent) stays
		// null, and grandchild 303 is left untouched.
		assertEquals(Arrays.asList("O'Neil fund", "K1", null), Arrays.asList(child.get("bgt_source_name"),
				child.get("prj_budget_kind_code"), child.get("bgt_source_code")));
		assertEquals(5L, num(child.get("bgt_source_id")));
		assertEquals(null, fundRow(303).get("bgt_source_name"));

		sql("insert into GFM_PS_STOCK (id, tk_id, ps_stock_id, ps_stock_parent_id, prj_code) values (312, 312, 312, 311, 'F3')");
		PsStock stock = new PsStock();
		stock.setPs_stock_id(311);
		stock.setPrj_budget_type_name("Type A");
		IPsStockService stocks = support.remote(IPsStockService.class, "budget.ps.PsStockService");
		stocks.modifyChildKTSByParent(se, stock, PsStock.class);
		assertEquals("Type A", one("select prj_budget_type_name from GFM_PS_STOCK where id = 312"));
		// A null parent fails with exactly this message.
		fails("更新子级项目的项目类别、性质、指标来源条件出错", () -> pfs.modifyChildKTSByParent(se, null, PsPfs.class));
	}


	@Test
	void reserveOfTheNonTaxTypeOfAFunction() {
		// RA type 41 pairs PS_NONTAX (md1) with EXP_FUNC (md4); detail 42 maps non-tax 501, code
		// NT01, to function 401.
		sql("insert into GFM_BUDGET_SYS_RATYPE (id, code, md1_name, md4_name) values (41, 'NT', 'PS_NONTAX', 'EXP_FUNC')");
		sql("insert into GFM_BUDGET_SYS_RATYPE_DETAIL (id, ratype_id, md1_id, md1_code, md1_name, md4_id, set_year)"
				+ " values (42, 41, 501, 'NT01', 'Fees', 401, 2026)");
		sql("insert into GFM_PS_PFS_BALANCE (balance_id, exp_func_id, canuse_amount) values (4001, 401, 40)");
		sql("insert into GFM_PS_PFS_BALANCE (balance_id, exp_func_id, canuse_amount) values (4002, 401, 60)");
		// Both balances of function 401 are summed into a single reserve row, 40 + 60 = 100, while
		// function 999 has no detail and yields an empty list.
		List<BudgetPsReserve> reserve = pfs.getPsReserve(401);
		assertEquals(1, reserve.size());
		assertEquals("NT01", reserve.get(0).getNontax_code());
		assertEquals(100, reserve.get(0).getReserve_amount().intValue());
		assertTrue(pfs.getPsReserve(999).isEmpty());
	}


	static void bill(String table, long id, long billTypeId, int isAppend) {
		// Every bill gets code "B" + id, a fixed creation time and set year 2026.
		sql("insert into " + table + " (id, code, bill_type_id, is_append, create_date, set_year)"
				+ " values (?, ?, ?, ?, timestamp '2025-06-01 10:00:00', 2026)", id, "B" + id, billTypeId, isAppend);
	}

	static String tcodes(long billId) {
		// Voucher details store bill_id as text, so the id is passed as a string; the distinct
		// tcodes are joined by commas, so a single code means every detail row of the bill shares
		// it.
		return String.join(",", support.jdbc.queryForList("select distinct tcode from GL_VOUCHER_DETAIL where bill_id = ?",
				String.class, String.valueOf(billId)));
	}

	@Test
	void budgetAccountPostsBillsToTheLedgerAndUndoesAppendedOnes() {
		bill("GFM_PS_TRANS_BILL", 500, 10201, 1);
		bill("GFM_PS_TRANS_BILL", 501, 10201, 0);
		// Funds 511 and 512 (status 21) total 120 on bill 500, fund 513 in status 20 is left out,
		// and fund 514 belongs to bill 501.
		fund(511, "F5", "trans_bill_id", 500, 21, 100);
		fund(512, "F5", "trans_bill_id", 500, 21, 20);
		fund(513, "F5", "trans_bill_id", 500, 20, 1000);
		fund(514, "F5", "trans_bill_id", 501, 21, 7);
		pfs.saveBudgetAccount(se, Arrays.asList(500L, 501L), 0, 21);
		Map<String, Object> voucher = row("select * from GL_VOUCHER where bill_id = '500'");
		assertEquals(120, num(voucher.get("money")));
		// The voucher's bill_date follows set year 2026 rather than the bill's creation time.
		assertEquals("2026-01-01", voucher.get("bill_date"));
		assertEquals("ZCYS001", tcodes(500));
		// Function 301 of the fund brings non-tax type 501 into the detail's elements.
		assertTrue(((String) one("select elements from GL_VOUCHER_DETAIL where detail_id = '511'")).contains("PS_NONTAX=501"));

		// Only bill 500, created with is_append 1, is undone; bill 501 with is_append 0 keeps
		// is_undo 0.
		pfs.cancelBudgetAccount(se, Arrays.asList(500L, 501L), 0);
		assertEquals(1, num(one("select is_undo from GL_VOUCHER where bill_id = '500'")));
		assertEquals(0, num(one("select is_undo from GL_VOUCHER where bill_id = '501'")));
	}

	@Test
	void adjustmentBillsAreSortedByTypeAndAFundWithoutNonTaxTypeIsPostedWithoutIt() {
		// Bill 520 of type 10201 posts as ZCYS002; bills 521 and 522, both of type 10202, split on
		// the fund's modulate_flag: 0 gives ZCYS004, and 1 gives ZCYS003 with the money negated,
		// 10 becoming -10.
		bill("GFM_PS_MODULATE_BILL", 520, 10201, 0);
		bill("GFM_PS_MODULATE_BILL", 521, 10202, 0);
		bill("GFM_PS_MODULATE_BILL", 522, 10202, 0);
		fund(521, "F5M", "modulate_bill_id", 520, 21, 10);
		fund(522, "F5M", "modulate_bill_id", 521, 21, 10);
		fund(523, "F5M", "modulate_bill_id", 522, 21, 10);
		sql("update GFM_PS_PFS set modulate_flag = 1 where id = 523");
		pfs.saveBudgetAccount(se, Arrays.asList(520L, 521L, 522L), 2, 21);
		assertEquals("ZCYS002", tcodes(520));
		assertEquals("ZCYS004", tcodes(521));
		assertEquals("ZCYS003", tcodes(522));
		assertEquals(-10, num(one("select money from GL_VOUCHER where bill_id = '522'")));

		bill("GFM_PS_TRANS_BILL", 530, 10201, 0);
		fund(531, "F5X", "trans_bill_id", 530, 21, 10);
		// Function 399 has no non-tax mapping, yet the posting still succeeds, with no PS_NONTAX
		// element in the detail.
		sql("update GFM_PS_PFS set exp_func_id = 399 where id = 531");
		pfs.saveBudgetAccount(se, Arrays.asList(530L), 0, 21);
		assertTrue(!((String) one("select elements from GL_VOUCHER_DETAIL where detail_id = '531'")).contains("PS_NONTAX"));
	}


	@Test
	void paidOutFundsGoToTheLedgerAndBack() {
		// Funds 601 and 603 (status 21) are moved to the ledger and 602 (status 20) is not; 603 is
		// in another project and gets a balance of its own, which is why the F6 balance holds only
		// 100.
		fund(601, "F6", "trans_bill_id", 600, 21, 100);
		fund(602, "F6", "trans_bill_id", 600, 20, 50);
		fund(603, "F6B", "trans_bill_id", 600, 21, 30);
		pfs.savePfsInputBalance(se, Arrays.asList(600L), 0);
		long kept = num(fundRow(603).get("to_balance_id"));
		Map<String, Object> row = fundRow(601);
		long balanceId = num(row.get("to_balance_id"));
		Map<String, Object> balance = row("select * from GFM_PS_PFS_BALANCE where balance_id = ?", balanceId);
		assertEquals(100, num(balance.get("budget_amount")));
		assertEquals("F6", balance.get("prj_code"));
		// A paid-out fund is marked is_end 1 and moved to control type 102010.
		assertEquals(longs(1, 102010), nums(row, "is_end", "ctrl_type_id"));
		assertEquals(0, num(fundRow(602).get("to_balance_id")));

		// sent back: the fund is in status 20 again
		sql("update GFM_PS_PFS set prj_status = 20 where id = 601");
		// The cancel acts only on funds back in status 20: fund 601 loses its balance, its link
		// and is_end, and returns to control type 102009.
		pfs.cancelPfsBalance(se, Arrays.asList(600L), 0);
		assertEquals(0, count("GFM_PS_PFS_BALANCE where balance_id = ?", balanceId));
		assertEquals(longs(0, 0, 102009), nums(fundRow(601), "to_balance_id", "is_end", "ctrl_type_id"));
		// the fund still paid out keeps its balance and its link to it
		assertEquals(longs(kept, 1), nums(fundRow(603), "to_balance_id", "is_end"));
		assertEquals(1, count("GFM_PS_PFS_BALANCE where balance_id = ?", kept));
	}


	@Test
	void workflowWritesStepValuesBackToFundsStockAndPlans() throws Exception {
		// Bill 710 points at task 71, whose node 72 belongs to menu 77; that menu's DATA_TYPE 2
		// and PRJ_STATUS 21 are the values expected on the bill's rows afterwards.
		sql("insert into GFM_PS_TRANS_BILL (id, task_id, is_end) values (710, 71, 0)");
		sql("insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id)"
				+ " values (71, 7, 72, '001', 'GFM_PS_TRANS_BILL', 710)");
		sql("insert into GAP_WF_NODE (node_id, proc_id, menu_id) values (72, 7, 77)");
		sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (771, 77, 'DATA_TYPE', '2')");
		sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (772, 77, 'PRJ_STATUS', '21')");
		fund(711, "F7", "trans_bill_id", 710, 20, 10);
		sql("update GFM_PS_PFS set check_state = 1 where id = 711");
		sql("insert into GFM_PS_STOCK (id, tk_id, ps_stock_id, trans_bill_id, prj_status) values (712, 712, 712, 710, 20)");
		sql("insert into GFM_PS_BYP (id, tk_id, trans_bill_id) values (713, 713, 710)");
		Session s = PsTestSupport.session();
		// JOB_ID 7 and IS_END 1 come from the session's custom parameters rather than from the
		// arguments.
		s.getCustomParam().put("JOB_ID", "7");
		s.getCustomParam().put("IS_END", "1");
		List<Long> bills = Collections.singletonList(710L);

		pfs.afferWorkFlowUpdatePfs(s, bills, 1, 0);
		// Fund 711 takes job 7, is_end 1, data type 2 and status 21, and its check_state is
		// cleared from 1 to 0.
		assertEquals(longs(7, 1, 0, 2, 21), nums(fundRow(711), "job_id", "is_end", "check_state", "data_type", "prj_status"));

		support.remote(IPsStockService.class, "budget.ps.PsStockService").afferWorkFlowUpdateStock(s, bills, 1, 0);
		assertEquals(longs(7, 1, 2, 21), nums(row("select * from GFM_PS_STOCK where id = 712"),
				"job_id", "is_end", "data_type", "prj_status"));

		// Called with 2 instead of 1, the byp row keeps is_end 0 while last_op_user becomes 1.
		support.remote(IPsBypService.class, "budget.ps.PsBypService").afferWorkFlowUpdateByp(s, bills, 2, 0);
		assertEquals(longs(0, 1), nums(row("select * from GFM_PS_BYP where id = 713"), "is_end", "last_op_user"));
	}


	@Test
	void budgetStockFlagsAreSetPerRow() {
		sql("insert into GFM_PS_PFS_BUDGET (id, prj_code, stock_flag) values (801, 'F8', 0)");
		sql("insert into GFM_PS_PFS_BUDGET (id, prj_code, stock_flag) values (802, 'F8', 1)");
		Map<Long, Integer> flags = new HashMap<Long, Integer>();
		flags.put(801L, 1);
		flags.put(802L, 0);
		// The return value counts the updated rows, one per map entry; an empty map updates
		// nothing and returns 0.
		assertEquals(2, pfs.updatePfsBudgetStockFlag(se, flags));
		assertEquals(Arrays.asList(1, 0), support.jdbc.queryForList(
				"select stock_flag from GFM_PS_PFS_BUDGET where prj_code = 'F8' order by id", Integer.class));
		assertEquals(0, pfs.updatePfsBudgetStockFlag(se, new HashMap<Long, Integer>()));
	}


	@Test
	void preIssuePlansAreSavedLoadedModifiedAndDeleted() {
		// As with funds, the zero-amount plan F12-B is not saved.
		pre.saveByPsList(se, Arrays.asList(psList(1201, "F12-A", 50), psList(1202, "F12-B", 0)));
		List<PsPfs> rows = pre.load(se, "grp.budget.ps.model.PsPfsPre", null, prj("F12"), null).getPageData();
		assertEquals(1, rows.size());
		PsList changed = psList(1201, "F12-A", 70);
		changed.setTk_id(rows.get(0).getTk_id());
		pre.modifyByPsList(se, Collections.singletonList("pfs_amount"), Collections.singletonList(changed));
		assertEquals(70, num(one("select pfs_amount from GFM_PS_PRE_PFS where prj_code = 'F12-A'")));
		pre.deletePsPfsPreByCode(se, "F12-A");
		assertEquals(0, count("GFM_PS_PRE_PFS where prj_code = 'F12-A'"));

		sql("insert into GFM_PS_PRE_PFS (id, tk_id, prj_code, trans_bill_id) values (1211, 1211, 'F12-C', 1210)");
		sql("insert into GFM_PS_PRE_PFS (id, tk_id, prj_code, trans_bill_id) values (1212, 1212, 'F12-D', 1210)");
		// With bill ids {0, 1210} limited to project F12-C, only its plan is deleted and F12-D on
		// the same bill remains.
		pre.deletePfsPreByBillId(se, new long[] { 0, 1210 }, 0, "F12-C");
		assertEquals(Arrays.asList("F12-D"), support.jdbc.queryForList(
				"select prj_code from GFM_PS_PRE_PFS where trans_bill_id = 1210", String.class));
		fails("删除资金，传入单据ID为空！", () -> pre.deletePfsPreByBillId(se, new long[] { 0 }, 0, null));
	}

	@Test
	void balancesBecomePreIssuePlans() {
		// Balance 1301 of F13 has 80 usable, the project's main row is 1300, and its fund 1302
		// carries bill type 10215.
		sql("insert into GFM_PS_PFS_BALANCE (balance_id, prj_code, agency_id, canuse_amount) values (1301, 'F13', 1, 80)");
		sql("insert into GFM_PS_MAIN (id, prj_code) values (1300, 'F13')");
		fund(1302, "F13", "trans_bill_id", 1399, 21, 5);
		sql("update GFM_PS_PFS set bill_type_id = 10215 where id = 1302");
		List<PsList> balances = pre.loadGfmPsPfsBalanceByPsList(se);
		// Every balance row comes back as a PsList, including rows left by other tests, so the
		// count is compared with the whole table.
		assertEquals(count("GFM_PS_PFS_BALANCE"), balances.size());
		PsList plan = balances.stream().filter(b -> "F13".equals(b.getPrj_code())).findFirst().get();
		plan.setPfs_amount(new BigDecimal(80));
		plan.setTrans_bill_id(55);
		pre.saveGfmPsPrePfsByPsList(se, Collections.singletonList(plan));
		// The saved plan takes bill_id 1300 from the project's main row, bill type 10215 as on the
		// project's fund, and to_balance_id 1301 from the balance, while the trans_bill_id 55 set
		// on the plan is stored as 0.
		assertEquals(longs(1300, 10215, 1301, 0), nums(row("select * from GFM_PS_PRE_PFS where prj_code = 'F13'"),
				"bill_id", "bill_type_id", "to_balance_id", "trans_bill_id"));
		List<PsList> plans = pre.loadGfmPsPrePfsByPsList(se);
		assertEquals(count("GFM_PS_PRE_PFS"), plans.size());
	}


	/** A ledger detail of agency 1 (its voucher id is set by the caller). */
	static <T extends PsPfs> T detail(T p, String prjCode, long ctrlType, long bizType, int amount) {
		p.setPrj_code(prjCode);
		p.setAgency_id(1);
		p.setCtrl_type_id(ctrlType);
		p.setBiz_type_id(bizType);
		p.setPfs_amount(new BigDecimal(amount));
		return p;
	}

	static PsPfs ledgerFund(long id, String prjCode, long bizType, int amount) {
		// A ledger fund in control type 102010, with the given id as its ps_pfs_id.
		PsPfs p = detail(new PsPfs(), prjCode, 102010, bizType, amount);
		p.setPs_pfs_id(id);
		return p;
	}

	static Map<String, Object> balanceOf(String prjCode) {
		return row("select * from GFM_PS_PFS_BALANCE where prj_code = ?", prjCode);
	}

	@Test
	void ledgerTakesFundsInEffectBackToQuotaAndAway() {
		List<PsPfs> funds = Collections.singletonList(ledgerFund(1401, "F14", 10204, 100));
		// The first posting creates the F14 balance and puts 100 into budget_add_amounting.
		ledger.savePfsInputBalance(se, funds);
		Map<String, Object> b = balanceOf("F14");
		assertEquals(100, num(b.get("budget_add_amounting")));
		long balanceId = num(b.get("balance_id"));

		// Taking effect moves the 100 from budget_add_amounting to budget_add_amount and sets
		// action_code BUDGET_003.
		ledger.makePfsToValidBalance(se, funds);
		b = balanceOf("F14");
		assertEquals(longs(0, 100), nums(b, "budget_add_amounting", "budget_add_amount"));
		assertEquals("BUDGET_003", b.get("action_code"));

		PsPfsBalance byId = ledger.getBalanceById(se, balanceId, "PFS_BAL");
		assertEquals(100, byId.getCanuseAmount().intValue());
		assertEquals(balanceId, ledger.loadBalancByVoucher(se, funds.get(0), "PFS_BAL").getBalance_id());
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", "F14", "");
		assertEquals(1, ledger.loadBalance(se, "PFS_BAL", con, null).getPageData().size());

		// quota_amount gains 100 while budget_add_amount keeps its 100.
		ledger.pfsToQuotaAmount(se, funds);
		assertEquals(longs(100, 100), nums(balanceOf("F14"), "quota_amount", "budget_add_amount"));

		// Cancelling the effect moves the amount back, leaving 100 pending and 0 added.
		ledger.cancelPfsValidBalance(se, funds);
		assertEquals(longs(100, 0), nums(balanceOf("F14"), "budget_add_amounting", "budget_add_amount"));

		ledger.deletePfsBalance(se, funds);
		assertEquals(0, count("GFM_PS_PFS_BALANCE where prj_code = 'F14'"));
	}

	@Test
	void billsBudgetAndStockGoToTheLedgerAndStockPlansAndPayPlansComeBack() {
		fund(1411, "F14B", "bill_id", 1410, 21, 60);
		sql("insert into GFM_PS_STOCK (id, tk_id, ps_stock_id, prj_code, bill_id, agency_id, pfs_amount)"
				+ " values (1412, 1412, 1412, 'F14S', 1410, 1, 25)");
		// Bill 1410 brings fund 1411 (60) into an F14B balance and stock 1412 (25) into an F14S
		// balance of type 102002.
		ledger.addBudgetToBalance(se, new long[] { 1410 });
		assertEquals(60, num(balanceOf("F14B").get("budget_amount")));
		assertEquals(longs(25, 102002), nums(balanceOf("F14S"), "budget_amount", "balance_type_id"));

		// a stock plan (control type 102004) written back takes its amount from the stock balance
		PsStock stock = detail(new PsStock(), "F14S", 102004, 10212, 10);
		stock.setPs_stock_id(1414);
		ledger.stockPlanBackToStockBalance(se, Collections.singletonList(stock));
		assertEquals(longs(25, 10), nums(balanceOf("F14S"), "budget_amount", "stock_plan_amount"));

		PsPfsInterFace pay = detail(new PsPfsInterFace(), "F14B", 102010, 10204, 15);
		pay.setPs_stock_id(1413);
		// The pay plan's 15 lands in budget_add_amounting of the F14B balance.
		ledger.PayPlanBackToPayBalance(se, Collections.singletonList(pay));
		assertEquals(15, num(balanceOf("F14B").get("budget_add_amounting")));
	}

	@Test
	void aPostingThatOverdrawsTheBalanceIsRefused() {
		// Type 10205 has no balance to draw from, so posting 30 fails with a message naming the
		// balance id and type 102010, and no F14X balance is left behind.
		String message = assertThrows(Exception.class,
				() -> ledger.savePfsInputBalance(se, Collections.singletonList(ledgerFund(1421, "F14X", 10205, 30)))).getMessage();
		assertTrue(message.matches("额度id：【\\d+】，额度类型：【102010】，超出可用额度"), message);
		assertEquals(0, count("GFM_PS_PFS_BALANCE where prj_code = 'F14X'"));
	}
}
