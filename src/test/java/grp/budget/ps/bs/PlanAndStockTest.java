/*
 * Integration tests drive the remote plan-balance, plan-row and stock services and then read the
 * GFM_PS_* tables directly through support.jdbc to check what was posted. The support object, the
 * three service proxies and the session are static and shared, so start must run before every test
 * and stop after them all. Helpers build plan and stock beans, insert raw plan rows, fetch a
 * balance by project code and function class, and compare amounts numerically. All tests share one
 * database, so each uses its own project codes and id range to keep rows apart.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPrjBalanceService;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsBypModulate;
import grp.budget.ps.model.PsBypTask;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.Puritem;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Plan ledger and plan adjustment, procurement items, stock rows and stock balances. */
class PlanAndStockTest {
	static PsTestSupport support;
	static IPrjBalanceService prj;
	static IPsBypService byp;
	static IPsStockService stock;
	/**
	 * Shared by every test; tests that add a custom parameter remove it in a finally block so
	 * later tests see the defaults even after a failure.
	 */
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h10");
		prj = support.remote(IPrjBalanceService.class, "budget.ps.prjBalanceService");
		byp = support.remote(IPsBypService.class, "budget.ps.PsBypService");
		se = PsTestSupport.session();
		// plan balances (shipped type 102004 PLAN_BAL of control type 102007) of one-year projects, told apart by function class and project;
		// stock balances (shipped type 102002, here by function class instead of agency) and business types are the shipped ones
		support.jdbc.update("update GAP_BALANCE_TYPE_ELEMENT set ele_code = 'EXP_FUNC' where balance_type_id = 102002");
		// procurement items of two kinds
		stock = support.remote(IPsStockService.class, "budget.ps.PsStockService");
		// Item 1802 is the only one of varl_type 2, so mixing it with 1801 or 1803 gives two
		// kinds, and the audit test expects kind 2 on main row 220.
		support.jdbc.update("insert into GAP_ELE_PURITEM (id, code, name, varl_type) values (1801, 'A01', 'desk', 1),"
				+ " (1802, 'B01', 'road', 2), (1803, 'A02', 'chair', 1)");
		// The project code is "P" + id / 10, so main rows 200 and 220 get P20 and P22, the codes
		// used by the stock adjustment tests; the detail test expects bill_id 200 resolved from
		// P20.
		for (long id : new long[] { 200, 220 }) {
			support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_pro_id, set_year) values (?, ?, 1, 2026)", id, "P" + id / 10);
		}
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Fills the fields a plan balance is keyed and posted by, with control type 102007 and year
	 * 2026 fixed. The amount is parsed from a string so decimals stay exact, and the same bean is
	 * returned so subclasses such as PsBypTask keep their type.
	 */
	static <T extends PsByp> T plan(T p, long id, String prjCode, long expFunc, String amount, long bizType) {
		p.setId(id);
		p.setPrj_code(prjCode);
		p.setExp_func_id(expFunc);
		p.setPfs_amount(new BigDecimal(amount));
		p.setCtrl_type_id(102007L);
		p.setBiz_type_id(bizType);
		p.setSet_year(2026);
		return p;
	}

	/** A plan row of a table (GFM_PS_BYP and the like). */
	static void planRow(String table, long id, long transBillId, String prjCode, long expFunc, String amount, int flag) {
		// Inserts straight into the table without the services, leaving bill_id, to_balance_id and
		// is_end at 0 so the row starts unposted. For a table ending in TASK the id is also
		// written as tk_id. A flag of 0 gives biz type 10204 and any other flag gives 10205; for
		// example planRow("GFM_PS_BYP_TASK", 1711, ...) inserts tk_id 1711 with 10204.
		support.jdbc.update("insert into " + table + " (id, " + (table.endsWith("TASK") ? "tk_id, " : "")
				+ "trans_bill_id, bill_id, prj_code, exp_func_id, pfs_amount, modulate_flag, biz_type_id, ctrl_type_id,"
				+ " to_balance_id, set_year, prj_pro_id, is_end) values (?, " + (table.endsWith("TASK") ? id + ", " : "")
				+ "?, 0, ?, ?, ?, ?, ?, 102007, 0, 2026, 1, 0)", id, transBillId, prjCode, expFunc, new BigDecimal(amount), flag,
				flag == 0 ? 10204 : 10205);
	}

	static Map<String, Object> balance(String prjCode, long expFunc) {
		// Matches on project code and function class only and returns null when no row exists,
		// which tests use to assert that a balance was removed; if several rows match, only the
		// first is returned.
		List<Map<String, Object>> l = support.jdbc.queryForList(
				"select * from GFM_PS_PFS_BALANCE where prj_code = ? and exp_func_id = ?", prjCode, expFunc);
		return l.isEmpty() ? null : l.get(0);
	}

	static void amount(String expected, Map<String, Object> row, String column) {
		// compareTo ignores scale, so 30 equals 30.00; a null column makes compareTo throw instead
		// of passing.
		assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) row.get(column)), column + " of " + row);
	}

	static long longOf(Object o) {
		// A null column counts as 0, the same as an unlinked row, and any Number type the driver
		// returns is accepted.
		return o == null ? 0L : ((Number) o).longValue();
	}

	static void fails(String message, Executable call) {
		// Any Throwable passes, but only when its message contains the expected text;
		// String.valueOf turns a null message into "null" so the check fails rather than throwing.
		Throwable t = assertThrows(Throwable.class, call);
		assertTrue(String.valueOf(t.getMessage()).contains(message), t.toString());
	}

	@SafeVarargs
	static <T> List<T> list(T... items) {
		// Copied into an ArrayList so the services get a resizable list, which Arrays.asList alone
		// does not give.
		return new ArrayList<T>(Arrays.asList(items));
	}

	// Plan ledger through the module's handlers

	@Test
	void planLedgerPostsTakesEffectCancelsLoadsAndDeletes() {
		// Input of 100 creates the balance of P15 and function class 7; its id is kept for the
		// lookups further down.
		PsByp input = plan(new PsByp(), 1501, "P15", 7, "100", 10201);
		prj.savePrjInputBalance(se, list(input));
		Map<String, Object> b = balance("P15", 7);
		amount("100", b, "prj_amount");
		assertEquals("BUDGET_007", b.get("action_code"));
		long balanceId = longOf(b.get("balance_id"));

		PsByp add = plan(new PsByp(), 1502, "P15", 7, "30", 10204);
		// Making the increase valid books its 30 as effective prj_add_amount.
		prj.makeBypToValidBalance(se, list(add));
		b = balance("P15", 7);
		amount("30", b, "prj_add_amount");
		assertEquals("BUDGET_008", b.get("action_code"));
		// Cancelling moves the 30 back to pending prj_add_amounting instead of dropping it.
		prj.cancelPrjValidBalance(se, list(add));
		b = balance("P15", 7);
		amount("0", b, "prj_add_amount");
		amount("30", b, "prj_add_amounting");

		assertEquals(0, new BigDecimal("30").compareTo(prj.getBalanceById(se, balanceId, "PLAN_BAL").getPrj_add_amounting()));
		assertEquals(balanceId, prj.loadBalancByVoucher(se, input, "PLAN_BAL").getBalance_id());
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", "P15", null);
		assertEquals(1, prj.loadBalance(se, "PLAN_BAL", con, null).getPageData().size());
		// The element string is function class then project code, 7 and P15 here.
		assertEquals("7:P15", prj.getEleStr(se, input, 102004L));

		// Deleting the increase clears the pending 30 and sets action code PUB-001; deleting the
		// input afterwards removes the balance row.
		prj.deletePrjBalance(se, list(add));
		b = balance("P15", 7);
		amount("0", b, "prj_add_amounting");
		assertEquals("PUB-001", b.get("action_code"));
		prj.deletePrjBalance(se, list(input));
		assertEquals(null, balance("P15", 7));
	}

	@Test
	void budgetOfPlanRowsByMainIdPostsAsInput() {
		planRow("GFM_PS_BYP", 1511, 0, "P151", 3, "80", 0);
		// bill_id 151 is the id passed below; biz and control type are zeroed, so the expected
		// prj_amount of 80 does not come from the row's own types.
		support.jdbc.update("update GFM_PS_BYP set bill_id = 151, biz_type_id = 0, ctrl_type_id = 0 where id = 1511");
		prj.addBudgetToBalance(se, new long[] { 151 });
		amount("80", balance("P151", 3), "prj_amount");
		// An empty id array is refused with a message rather than being a no-op.
		fails("传入ID集合为空。", () -> prj.addBudgetToBalance(se, new long[0]));
	}

	@Test
	void planLedgerRulesOfTheHandlers() {
		// A biz type of 0 is refused on save.
		fails("预算业务类型(Biz_type_id)不能为空", () -> prj.savePrjInputBalance(se, list(plan(new PsByp(), 1521, "P152", 1, "5", 0))));
		// sub is a decrease (modulate_flag 1) with no to_balance_id yet, and making it valid is
		// refused for that reason; the same bean gets a balance id further down.
		PsByp sub = plan(new PsByp(), 1522, "P152", 1, "5", 10205);
		sub.setModulate_flag(1);
		fails("未传入记账用的to_balance_id", () -> prj.makeBypToValidBalance(se, list(sub)));
		// Function class 0 and an empty project code are each refused, as both are parts of the
		// element string.
		fails("传入要素[EXP_FUNC]不允许为空！", () -> prj.getEleStr(se, plan(new PsByp(), 1523, "P152", 0, "5", 10201), 102004L));
		fails("传入字段[prj_code]为汇总字段，不允许为空！", () -> prj.getEleStr(se, plan(new PsByp(), 1524, "", 1, "5", 10201), 102004L));

		// a balance one of whose postings was deleted is voided: a decrease naming it is refused
		PsByp a = plan(new PsByp(), 1525, "P152", 1, "50", 10201);
		PsByp b = plan(new PsByp(), 1526, "P152", 1, "20", 10204);
		// a and b post to the same P152 and class 1 balance, so deleting b voids that balance and
		// the decrease naming it is then refused.
		prj.savePrjInputBalance(se, list(a, b));
		prj.deletePrjBalance(se, list(b));
		sub.setTo_balance_id(longOf(balance("P152", 1).get("balance_id")));
		fails("额度已作废不可修改", () -> prj.savePrjInputBalance(se, list(sub)));

		// a changed economic class lowers the control level of the balance to 2
		se.getCustomParam().put("IS_SPEND_KIND_CHANGE", "1");
		try {
			prj.savePrjInputBalance(se, list(plan(new PsByp(), 1527, "P153", 1, "5", 10201)));
		} finally {
			se.getCustomParam().remove("IS_SPEND_KIND_CHANGE");
		}
		// P153 is a new balance, created while the parameter was set.
		assertEquals(2, longOf(balance("P153", 1).get("ctrl_level")));
	}

	// Plan rows of a bill into the ledger, effective, cancelled, removed

	@Test
	void planRowsOfBillsGoIntoTheLedgerAndBack() {
		// Two rows of bill 160 with function classes 1 and 2 become two separate balances.
		planRow("GFM_PS_BYP", 1601, 160, "P16", 1, "100", 0);
		planRow("GFM_PS_BYP", 1602, 160, "P16", 2, "50", 0);
		byp.saveBypInputBalance(se, list(160L));
		Map<String, Object> b1 = balance("P16", 1);
		amount("100", b1, "prj_amount");
		amount("50", balance("P16", 2), "prj_amount");
		// Posting writes back to the plan row: the balance id, is_end 1, and biz type 10201 in
		// place of the inserted 10204.
		Map<String, Object> row = support.jdbc.queryForMap("select * from GFM_PS_BYP where id = 1601");
		assertEquals(longOf(b1.get("balance_id")), longOf(row.get("to_balance_id")));
		assertEquals(1, longOf(row.get("is_end")));
		assertEquals(10201, longOf(row.get("biz_type_id")));

		// An increase row of bill 161 for P16 and class 1 lands on the existing balance b1 rather
		// than a new one.
		planRow("GFM_PS_BYP_MODULATE", 1603, 161, "P16", 1, "20", 0);
		byp.makeBypToValidBalance(se, list(161L));
		amount("20", balance("P16", 1), "prj_add_amount");
		row = support.jdbc.queryForMap("select * from GFM_PS_BYP_MODULATE where id = 1603");
		assertEquals(longOf(b1.get("balance_id")), longOf(row.get("to_balance_id")));
		assertEquals(1, longOf(row.get("is_end")));

		// Cancelling turns the effective 20 back into pending and unlinks the row (to_balance_id
		// and is_end back to 0).
		byp.cancelBypToValidBalance(se, list(161L));
		Map<String, Object> b = balance("P16", 1);
		amount("0", b, "prj_add_amount");
		amount("20", b, "prj_add_amounting");
		row = support.jdbc.queryForMap("select * from GFM_PS_BYP_MODULATE where id = 1603");
		assertEquals(0, longOf(row.get("to_balance_id")));
		assertEquals(0, longOf(row.get("is_end")));

		// After deleting bill 160, the P16 and class 1 balance still exists with prj_amount 0,
		// while the class 2 balance, which held only bill 160's posting, is gone; the plan row is
		// unlinked.
		byp.deleteBypBalance(se, list(160L));
		amount("0", balance("P16", 1), "prj_amount");
		assertEquals(null, balance("P16", 2));
		row = support.jdbc.queryForMap("select * from GFM_PS_BYP where id = 1601");
		assertEquals(0, longOf(row.get("to_balance_id")));
		assertEquals(0, longOf(row.get("is_end")));
	}

	// Plan adjustment: differences of the new plan against the old one

	static PsAll adjustment(long transBillId, PsBypTask... tasks) {
		// Main task id 170 matches the GFM_PS_MAIN row the adjustment test inserts; the main bean
		// and the task list are put in the property map keyed by their class names.
		PsMainTask main = new PsMainTask();
		main.setId(170);
		main.setPrj_code("P17");
		main.setPrj_pro_id(1);
		main.setTrans_bill_id(transBillId);
		main.setBill_type_id(10221);
		PsAll all = new PsAll();
		all.getPropertyMap().put(PsMainTask.class.getName(), main);
		all.getPropertyMap().put(PsBypTask.class.getName(), list(tasks));
		return all;
	}

	/**
	 * tk_id equals id, so task(1711, ...) matches the GFM_PS_BYP_TASK row inserted with tk_id
	 * 1711.
	 */
	static PsBypTask task(long id, long expFunc, String amount) {
		PsBypTask t = plan(new PsBypTask(), id, "P17", expFunc, amount, 10201);
		t.setTk_id(id);
		t.setPrj_pro_id(1);
		return t;
	}

	/**
	 * Fetches the difference row of one bill and function class with queryForMap, so the test
	 * expects exactly one such row.
	 */
	static Map<String, Object> modulate(long transBillId, long expFunc) {
		return support.jdbc.queryForMap("select * from GFM_PS_BYP_MODULATE where trans_bill_id = ? and exp_func_id = ?",
				transBillId, expFunc);
	}

	@Test
	void planAdjustmentRecordsTheDifferencesAndReplacesEarlierOnes() {
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_pro_id, set_year) values (170, 'P17', 1, 2026)");
		// The old plan, bill 171, is posted first: class 1 at 100, class 2 at 50, class 4 at 60.
		planRow("GFM_PS_BYP", 1701, 171, "P17", 1, "100", 0);
		planRow("GFM_PS_BYP", 1702, 171, "P17", 2, "50", 0);
		planRow("GFM_PS_BYP", 1703, 171, "P17", 4, "60", 0);
		byp.saveBypInputBalance(se, list(171L));
		// The new plan, bill 172, goes into the task table: class 1 at 150, class 3 at 40, class 4
		// at 60.
		planRow("GFM_PS_BYP_TASK", 1711, 172, "P17", 1, "150", 0);
		planRow("GFM_PS_BYP_TASK", 1712, 172, "P17", 3, "40", 0);
		planRow("GFM_PS_BYP_TASK", 1713, 172, "P17", 4, "60", 0);

		// function class 1 up by 50, 3 new (40), 2 dropped (down by 50), 4 unchanged
		byp.savePsBypModulate(se, adjustment(172, task(1711, 1, "150"), task(1712, 3, "40"), task(1713, 4, "60")));
		// Three differences: class 1 is 150 - 100 = 50 up with biz type 10204, class 3 is 40 new,
		// class 2 is 50 down with flag 1 and biz type 10205; class 4 is 60 - 60 = 0 and gets no
		// row.
		assertEquals(3, support.jdbc.queryForObject("select count(*) from GFM_PS_BYP_MODULATE where trans_bill_id = 172", Integer.class));
		Map<String, Object> up = modulate(172, 1);
		amount("50", up, "pfs_amount");
		assertEquals(10204, longOf(up.get("biz_type_id")));
		amount("40", modulate(172, 3), "pfs_amount");
		Map<String, Object> down = modulate(172, 2);
		amount("50", down, "pfs_amount");
		assertEquals(1, longOf(down.get("modulate_flag")));
		assertEquals(10205, longOf(down.get("biz_type_id")));
		// Differences are only pending (the amounting columns) until made valid.
		amount("50", balance("P17", 1), "prj_add_amounting");
		amount("50", balance("P17", 2), "prj_sub_amounting");
		Map<String, Object> b3 = balance("P17", 3);
		amount("40", b3, "prj_add_amounting");
		// New class 3 gets a new balance that both its difference row and its task row point to,
		// while the unchanged class 4 task row is linked to the existing balance.
		assertEquals(longOf(b3.get("balance_id")), longOf(modulate(172, 3).get("to_balance_id")));
		assertEquals(longOf(b3.get("balance_id")),
				longOf(support.jdbc.queryForObject("select to_balance_id from GFM_PS_BYP_TASK where tk_id = 1712", Long.class)));
		assertEquals(longOf(balance("P17", 4).get("balance_id")),
				longOf(support.jdbc.queryForObject("select to_balance_id from GFM_PS_BYP_TASK where tk_id = 1713", Long.class)));

		// saving again replaces the earlier records and their postings
		byp.savePsBypModulate(se, adjustment(172, task(1711, 1, "120"), task(1712, 2, "50"), task(1713, 4, "60")));
		assertEquals(1, support.jdbc.queryForObject("select count(*) from GFM_PS_BYP_MODULATE where trans_bill_id = 172", Integer.class));
		amount("20", balance("P17", 1), "prj_add_amounting");
		amount("0", balance("P17", 2), "prj_sub_amounting");
		assertEquals(null, balance("P17", 3));

		// Deleting bill 172 removes the last difference row and its pending 20.
		byp.delPsBypModulateAndBalance(se, list(172L), PsBypModulate.class.getName());
		assertEquals(0, support.jdbc.queryForObject("select count(*) from GFM_PS_BYP_MODULATE where trans_bill_id = 172", Integer.class));
		amount("0", balance("P17", 1), "prj_add_amounting");
	}

	// Procurement items

	@Test
	void procurementItemsByIdAndTheirDistinctKinds() {
		Puritem item = stock.getPuritemByKey(se, 1802);
		assertEquals("road", item.getName());
		assertEquals(2, item.getVarl_type());
		// Counts distinct varl_type values among the ids: 1801 and 1803 give 1, adding 1802 gives
		// 2, and an unknown id gives 0.
		assertEquals(1, stock.selectDistinctPuritemType(se, new long[] { 1801, 1803 }));
		assertEquals(2, stock.selectDistinctPuritemType(se, new long[] { 1801, 1802, 1803 }));
		assertEquals(0, stock.selectDistinctPuritemType(se, new long[] { 9999 }));
	}

	// Stock rows and stock task rows

	static <T extends PsByp> T stockRow(T p, long id, String prjCode, long expFunc, String amount, long bizType) {
		// Reuses plan but switches control type to 102002. Every stock bean gets item 1801 of kind
		// 1, ps_pfs_id equal to id and a total price equal to the amount, and PsList also gets an
		// equal execute amount. Any other subclass falls into the PsList cast and fails.
		plan(p, id, prjCode, expFunc, amount, bizType).setCtrl_type_id(102002L);
		if (p instanceof PsStock) {
			((PsStock) p).setPs_pfs_id(id);
			((PsStock) p).setPuritem_id(1801);
			((PsStock) p).setTotal_prices(new BigDecimal(amount));
		} else {
			((PsList) p).setPs_pfs_id(id);
			((PsList) p).setPuritem_id(1801);
			((PsList) p).setTotal_prices(new BigDecimal(amount));
			((PsList) p).setExecute_amount(new BigDecimal(amount));
		}
		return p;
	}

	static int count(String from, Object... args) {
		// The argument is a table name plus where clause, and args bind its placeholders.
		return support.jdbc.queryForObject("select count(*) from " + from, Integer.class, args);
	}

	@Test
	void stockRowsAndTaskRowsAreSavedAndDeleted() {
		// Saving assigns a positive ps_stock_id and returns it on the saved bean.
		List<PsStock> saved = stock.savePsStockList(se, list(stockRow(new PsStock(), 1901, "P19", 1, "10", 0)));
		long psStockId = saved.get(0).getPs_stock_id();
		assertTrue(psStockId > 0);
		assertEquals(1, count("GFM_PS_STOCK where prj_code = 'P19' and ps_stock_id = ?", psStockId));
		stock.deletePsStockLibByCode(se, "P19");
		assertEquals(0, count("GFM_PS_STOCK where prj_code = 'P19'"));

		// Two task rows share bill 19 but differ in job id (5 and 6) and project code (P19 and
		// P191).
		PsList a = stockRow(new PsList(), 1902, "P19", 1, "5", 0);
		PsList b = stockRow(new PsList(), 1903, "P191", 1, "6", 0);
		a.setTk_id(1902);
		b.setTk_id(1903);
		a.setBill_id(19);
		b.setBill_id(19);
		a.setJob_id(5);
		b.setJob_id(6);
		stock.savePsStockTask(se, list(a, b));
		assertEquals(2, count("GFM_PS_STOCK_TASK where bill_id = 19"));
		// Deleting by bill 19 and job 5 removes only row 1902.
		stock.deletePsStockTask(se, 19, 5);
		assertEquals(0, count("GFM_PS_STOCK_TASK where tk_id = 1902"));
		assertEquals(1, count("GFM_PS_STOCK_TASK where tk_id = 1903"));
		// Deleting by project code removes the remaining P191 row.
		stock.delPsStockTask(se, list("P191"));
		assertEquals(0, count("GFM_PS_STOCK_TASK where bill_id = 19"));

		PsStock unknown = stockRow(new PsStock(), 1904, "P19", 1, "10", 0);
		unknown.setPuritem_id(9999);
		// Item 9999 has no GAP_ELE_PURITEM row, so the save is refused.
		fails("政府采购品目为空！", () -> stock.savePsStockList(se, list(unknown)));
	}

	// Details of a stock adjustment bill

	static PsModulateBill stockBill(long id) {
		PsModulateBill bill = new PsModulateBill();
		bill.setId(id);
		bill.setBill_type_id(10203);
		bill.setModulate_type(1);
		bill.setRcid(9);
		return bill;
	}

	@Test
	void stockAdjustmentDetailsAreInitialised() {
		// in carries pfs_amount 0 but a total price of 30, out is a decrease of 10, and virtual is
		// flagged is_virtual.
		PsList in = stockRow(new PsList(), 2001, "P20", 1, "30", 0);
		PsList out = stockRow(new PsList(), 2002, "P20", 1, "10", 0);
		out.setModulate_flag(1);
		in.setPfs_amount(BigDecimal.ZERO);
		PsList virtual = stockRow(new PsList(), 2003, "P20", 1, "10", 0);
		virtual.setIs_virtual(1);
		PsModulateBill bill = stockBill(2000);
		bill.setModulateStockList(list(in, out, virtual));
		List<PsList> rows = stock.getPfsStockDetail(se, bill);
		// Three rows give two. The first has pfs_amount 30 although in was given 0, matching in's
		// total price, and biz type 10206; the second has 10207. Both take modulate_bill_id 2000
		// and rcid 9 from the bill, and bill_id 200 from main row 200 of P20.
		assertEquals(2, rows.size());
		PsList r = rows.get(0);
		assertEquals(10206, r.getBiz_type_id());
		assertEquals(102002, r.getCtrl_type_id());
		assertEquals(2000, r.getModulate_bill_id());
		assertEquals(200, r.getBill_id());
		assertEquals(9, r.getRcid());
		assertEquals(0, new BigDecimal("30").compareTo(r.getPfs_amount()));
		assertTrue(r.getPs_stock_id() > 0);
		assertEquals(10207, rows.get(1).getBiz_type_id());

		// t1 uses item kind 1 and t2 item 1802 of kind 2; mixed kinds are refused unless
		// STOCK_ADJUST_MODE is 1, in which case both rows come back with a tk_id.
		PsList t1 = stockRow(new PsList(), 2004, "P20", 1, "7", 0);
		PsList t2 = stockRow(new PsList(), 2005, "P20", 1, "8", 0);
		t2.setPuritem_id(1802);
		bill.setModulateStockTaskList(list(t1, t2));
		fails("政府采购品目只能选\"货物、服务类\"或\"工程类\"", () -> stock.getPfsStockTaskDetail(se, bill));
		se.getCustomParam().put("STOCK_ADJUST_MODE", "1");
		try {
			rows = stock.getPfsStockTaskDetail(se, bill);
		} finally {
			se.getCustomParam().remove("STOCK_ADJUST_MODE");
		}
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getTk_id() > 0);
		assertEquals(10206, rows.get(1).getBiz_type_id());
	}

	// Stock rows with their balances

	@Test
	void stockAdjustmentRowsWithTheirBalances() {
		PsList in = stockRow(new PsList(), 2101, "P21", 1, "40", 10206);
		in.setModulate_bill_id(210);
		// Biz type 10206 books the 40 as pending modulate_add_amounting; the row is linked to the
		// balance but stays at is_end 0.
		stock.savePsStockAndBalance(se, list(in));
		Map<String, Object> b = balance("P21", 1);
		amount("40", b, "modulate_add_amounting");
		Map<String, Object> row = support.jdbc.queryForMap("select * from GFM_PS_STOCK_MODULATE where id = 2101");
		assertEquals(longOf(b.get("balance_id")), longOf(row.get("to_balance_id")));
		assertEquals(0, longOf(row.get("is_end")));
		// Deleting by modulate bill 210 removes the rows and the balance they created.
		stock.delPsStockAndBalance(se, list(210L));
		assertEquals(0, count("GFM_PS_STOCK_MODULATE where modulate_bill_id = 210"));
		assertEquals(null, balance("P21", 1));
	}

	@Test
	void stockRowsWithTheirBalancesFlagsAndMatchedTasks() {
		PsList in = stockRow(new PsList(), 2111, "P211", 1, "25", 10201);
		in.setModulate_bill_id(211);
		// Biz type 10201 books the 25 as budget_amount and links stock row 2111 to the balance.
		stock.saveStockPfsBalance(se, list(in));
		Map<String, Object> b = balance("P211", 1);
		amount("25", b, "budget_amount");
		long balanceId = longOf(b.get("balance_id"));
		assertEquals(balanceId, longOf(support.jdbc.queryForObject("select to_balance_id from GFM_PS_STOCK where id = 2111", Long.class)));

		// The bean carries only project code, balance id and flag, and the balance's stock_flag
		// becomes 1.
		PsList flag = new PsList();
		flag.setPrj_code("P211");
		flag.setTo_balance_id(balanceId);
		flag.setStock_flag(1);
		stock.updatePfsBalanceFlag(se, list(flag));
		assertEquals(1, longOf(balance("P211", 1).get("stock_flag")));

		PsList task = stockRow(new PsList(), 2112, "P211", 1, "5", 0);
		// The task matches the P211 and class 1 balance by its elements; changing the same bean to
		// class 2 leaves no match, and it is refused.
		stock.initPsStockTaskToBalanceId(se, list(task));
		task.setExp_func_id(2);
		fails("根据匹配要素串没有找到额度主键", () -> stock.initPsStockTaskToBalanceId(se, list(task)));

		stock.delStockPfsBalance(se, list(211L));
		assertEquals(0, count("GFM_PS_STOCK where modulate_bill_id = 211"));
		assertEquals(null, balance("P211", 1));
	}

	@Test
	void stockListOfBillsIntoTheLedgerAndOut() {
		// Three raw rows of bill 212: rows 2121 and 2123 have prj_status 21 and row 2122 has 11.
		support.jdbc.update("insert into GFM_PS_STOCK (id, ps_pfs_id, ps_stock_id, trans_bill_id, prj_code, exp_func_id, pfs_amount, prj_status,"
				+ " set_year, to_balance_id, is_end) values (2121, 2121, 2121, 212, 'P212', 1, 70, 21, 2026, 0, 0),"
				+ " (2122, 2122, 2122, 212, 'P212', 2, 9, 11, 2026, 0, 0), (2123, 2123, 2123, 212, 'P213', 1, 5, 21, 2026, 0, 0)");
		// Only status 21 rows post: P212 and class 1 gets 70 as budget_amount and P213 gets a
		// balance too, while row 2122 gets none.
		stock.saveStockInputBalance(se, list(212L), 0);
		Map<String, Object> b = balance("P212", 1);
		amount("70", b, "budget_amount");
		Map<String, Object> row = support.jdbc.queryForMap("select * from GFM_PS_STOCK where id = 2121");
		assertEquals(longOf(b.get("balance_id")), longOf(row.get("to_balance_id")));
		assertEquals(1, longOf(row.get("is_end")));
		assertEquals(102002, longOf(row.get("ctrl_type_id")));
		assertEquals(null, balance("P212", 2));

		// Row 2121 is moved to status 20 before deleting; its balance is then removed and its link
		// reset.
		support.jdbc.update("update GFM_PS_STOCK set prj_status = 20 where id = 2121");
		stock.deleteStockBalance(se, list(212L), 0);
		assertEquals(null, balance("P212", 1));
		row = support.jdbc.queryForMap("select * from GFM_PS_STOCK where id = 2121");
		assertEquals(0, longOf(row.get("to_balance_id")));
		assertEquals(0, longOf(row.get("is_end")));
		// the row still in status 21 keeps its balance and its link to it
		row = support.jdbc.queryForMap("select * from GFM_PS_STOCK where id = 2123");
		assertEquals(longOf(balance("P213", 1).get("balance_id")), longOf(row.get("to_balance_id")));
	}

	// Audit, cancel and delete of a stock adjustment

	@Test
	void stockAdjustmentAuditedCancelledAndDeleted() {
		// Existing stock row 2200 of P22 with item 1801, amount 100 and is_end 1 is what the audit
		// replaces and the cancel restores.
		support.jdbc.update("insert into GFM_PS_STOCK (id, ps_pfs_id, ps_stock_id, prj_code, puritem_id, pfs_amount, total_prices, is_end,"
				+ " set_year) values (2200, 2200, 2200, 'P22', 1801, 100, 100, 1, 2026)");
		PsList in = stockRow(new PsList(), 2201, "P22", 1, "30", 10206);
		in.setModulate_bill_id(220);
		in.setPuritem_id(1802);
		// Adjustment row 2201 adds 30 with item 1802 and leaves 30 pending on the balance.
		stock.savePsStockAndBalance(se, list(in));
		long balanceId = longOf(balance("P22", 1).get("balance_id"));
		// Task row 2202 carries the new total of 130 = 100 + 30 and points to the adjustment's
		// balance.
		support.jdbc.update("insert into GFM_PS_STOCK_TASK (tk_id, id, ps_pfs_id, prj_code, modulate_bill_id, puritem_id, pfs_amount, total_prices,"
				+ " to_balance_id, set_year) values (2202, 2202, 2202, 'P22', 220, 1802, 130, 130, ?, 2026)", balanceId);

		// Flag 0 audits. One stock row of P22 remains, now with ps_stock_id 2202 and amount 130.
		// The pending 30 becomes effective, row 2201 is set to is_end 1, and main row 220 gets
		// kind 2 from item 1802.
		stock.operatePsModulateStock(se, 0, list(220L));
		Map<String, Object> row = support.jdbc.queryForMap("select * from GFM_PS_STOCK where prj_code = 'P22'");
		assertEquals(2202, longOf(row.get("ps_stock_id")));
		amount("130", row, "pfs_amount");
		Map<String, Object> b = balance("P22", 1);
		amount("30", b, "modulate_add_amount");
		amount("0", b, "modulate_add_amounting");
		assertEquals(1, count("GFM_PS_STOCK_MODULATE where id = 2201 and is_end = 1"));
		assertEquals(2, longOf(support.jdbc.queryForObject("select puritem_type_id from GFM_PS_MAIN where id = 220", Long.class)));

		// Flag 1 cancels: the stock row is back to 100, the 30 is pending again and row 2201
		// returns to is_end 0.
		stock.operatePsModulateStock(se, 1, list(220L));
		amount("100", support.jdbc.queryForMap("select * from GFM_PS_STOCK where prj_code = 'P22'"), "pfs_amount");
		b = balance("P22", 1);
		amount("0", b, "modulate_add_amount");
		amount("30", b, "modulate_add_amounting");
		assertEquals(1, count("GFM_PS_STOCK_MODULATE where id = 2201 and is_end = 0"));

		// Flag 2 deletes the adjustment rows and the balance; any flag outside 0 to 2, such as 3,
		// is refused.
		stock.operatePsModulateStock(se, 2, list(220L));
		assertEquals(0, count("GFM_PS_STOCK_MODULATE where modulate_bill_id = 220"));
		assertEquals(null, balance("P22", 1));
		fails("传入标记位不正确，请检查！", () -> stock.operatePsModulateStock(se, 3, list(220L)));
	}
}
