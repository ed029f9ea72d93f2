/*
 * Tests the fund, stock, budget-inclusion, bill, rule and countersign operations of the normal
 * service through a remote proxy from PsTestSupport. project seeds a project of the year by direct
 * SQL together with its balance row and posting, rows builds grid rows tied to that project, and
 * session adds the load-all-proxy flag each test needs. Tests then call the service and read the
 * effects back with query or number. The database is shared, so each test owns a project id range
 * (11…, 21…, 31…), and valueSets inserts its fixtures only once.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.*;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.ReportBillLoginCount;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.model.PsDepartSign;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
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

class PsNormalServiceTest {
	static PsTestSupport support;
	static IPsNormalService service;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h8normal");
		service = support.remote(IPsNormalService.class, "budget.ps.PsNormalService");
		// the fund ledger (shipped balance type 102001, here by project alone) and the bills' workflows are the shipped ones
		sql("delete from GAP_BALANCE_TYPE_ELEMENT where balance_type_id = 102001");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Runs each statement as its own update, in the order given.
	 */
	static void sql(String... statements) {
		for (String s : statements)
			support.jdbc.update(s);
	}

	/** A project of this year with its fund ledger holding prj_amount 500. */
	static void project(long id, String prjCode, long agencyId, int staId) {
		// The balance_id equals the project id, which rows relies on when it sets prj_balance_id
		// to mainId. The posting's record_id is offset by 100000, so project 11 gets record
		// 100011.
		sql("insert into GFM_PS_MAIN (id, prj_code, prj_name, set_year, agency_id, prj_sta_id, is_end) values (" + id + ", '"
				+ prjCode + "', 'project " + prjCode + "', 2026, " + agencyId + ", " + staId + ", 0)",
				"insert into GFM_PS_MAIN_YEAR (prj_code, set_year, is_end) values ('" + prjCode + "', 2026, 0)",
				"insert into GFM_PS_PFS_BALANCE (balance_id, balance_type_id, ctrl_level, prj_code, prj_amount) values (" + id
						+ ", 102001, 1, '" + prjCode + "', 500)",
				"insert into GAP_BALANCE_RECORD (record_id, balance_type_id, balance_id, voucher_id, amount_detail, is_valid) values ("
						+ (100000 + id) + ", 102001, " + id + ", " + id + ", 'prj_amount=500', 1)");
	}

	/**
	 * Every service call in this class uses a session from here, so IS_LOAD_ALL_PROXY is always 1.
	 */
	static Session session() {
		Session se = PsTestSupport.session();
		se.getCustomParam().put("IS_LOAD_ALL_PROXY", "1");
		return se;
	}

	/** Grid rows of a project; like loaded rows they name the project's ledger, so a re-save takes back their postings. */
	static List<PsList> rows(String prjCode, long mainId, String... amounts) {
		List<PsList> list = new ArrayList<PsList>();
		for (String amount : amounts) {
			PsList ps = new PsList();
			ps.setPrj_code(prjCode);
			ps.setMain_id(mainId);
			ps.setExecute_amount(new BigDecimal(amount));
			// Both the ledger id and the trans bill id are the project id, so tests pass that same
			// id as the bill id, as in new long[] { 11 } for P11.
			ps.setPrj_balance_id(mainId);
			ps.setTrans_bill_id(mainId);
			list.add(ps);
		}
		return list;
	}

	static List<Map<String, Object>> query(String sql) {
		return support.jdbc.queryForList(sql);
	}

	static BigDecimal number(String sql) {
		return support.jdbc.queryForObject(sql, BigDecimal.class);
	}

	static void fails(String message, Executable call) {
		// Requires a RuntimeException whose message matches exactly.
		assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
	}

	// ---- fund grids

	@Test
	void savePsListsReplacesTheBillsFundRowsAndPostsThemToTheLedger() {
		project(11, "P11", 0, 3);
		// A null result means no messages. The second save replaces the 100 row with 60 and 40,
		// and budget_amount ends at 100 rather than 200, so the first posting was taken back
		// before the new ones were made.
		assertNull(service.savePsLists(session(), rows("P11", 11, "100"), new long[] { 11 }, 3));
		assertNull(service.savePsLists(session(), rows("P11", 11, "60", "40"), new long[] { 11 }, 3));
		List<Map<String, Object>> pfs = query("select * from GFM_PS_PFS where bill_id = 11 order by pfs_amount");
		assertEquals(2, pfs.size());
		assertEquals(0, new BigDecimal("40").compareTo((BigDecimal) pfs.get(0).get("pfs_amount")));
		assertEquals(102009L, longOf(pfs.get(0).get("ctrl_type_id")));
		assertEquals(11L, longOf(pfs.get(0).get("to_balance_id")));
		assertNotNull(pfs.get(0).get("rcid"));
		assertEquals(0, new BigDecimal("100").compareTo(number("select budget_amount from GFM_PS_PFS_BALANCE where balance_id = 11")));
	}

	@Test
	void fundGridSavesRejectMissingInput() {
		fails("传入单据ID 为空。", () -> service.savePsLists(session(), rows("P0", 1, "1"), new long[0], 3));
		fails("传入的项目编码为空！", () -> service.saveBudgetPsLists(session(), rows("P0", 1, "1"), new ArrayList<String>(), false, 1));
		fails("异常：需要保存的引用资金列表为空！", () -> service.savePsListForQuote(session(), new ArrayList<PsList>(), 0));
		fails("删除资金，传入单据ID为空！", () -> service.delPfsbByCell(session(), new ArrayList<Long>()));
		fails("异常：billType不是 0（日常申报单）和 1（年初申报单）！", () -> service.savePsListForQuote(session(), rows("P0", 1, "1"), 2));
	}

	@Test
	void savePsListsReturnsTheFundProxysMessagesAndSavesNothing() {
		// Menu 900's view registers a control whose exp_func_id column is an input. With the
		// session on menu 900, the proxy checks that column, returns a message keyed by project
		// code, and nothing is stored.
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name, view_user_name) values (900, 900, 'uc.NewPsPfsListControl', '资金')",
				"insert into GFM_PS_UV_COLUMN (id, view_id, property_name, column_user_name, column_type, is_input) values (900, 900, 'exp_func_id', '功能科目', 5, 1)");
		project(15, "P15", 0, 3);
		Session se = session();
		se.setCurrMenuId(900);
		Map<String, String> messages = service.savePsLists(se, rows("P15", 15, "9"), new long[] { 15 }, 3);
		assertEquals("【资金】未选择功能科目!", messages.get("P15"));
		assertEquals(0, query("select * from GFM_PS_PFS where prj_code = 'P15'").size());
		List<PsList> described = rows("P15", 15, "9");
		described.get(0).setExp_func_id(2010);
		assertNull(service.savePsLists(se, described, new long[] { 15 }, 3));
		assertEquals(2010L, longOf(query("select exp_func_id from GFM_PS_PFS where prj_code = 'P15'").get(0).get("exp_func_id")));
	}

	@Test
	void saveBudgetPsListsReplacesTheJobsRowsOfTheProjects() {
		project(12, "P12", 0, 3);
		Session se = session();
		// IS_DECLARE_BYP is set for this session. The second save replaces the job-5 rows, so the
		// sum is 30 rather than 100, and the ledger follows.
		se.getCustomParam().put("IS_DECLARE_BYP", "1");
		List<PsList> first = rows("P12", 12, "70");
		first.get(0).setJob_id(5);
		assertNull(service.saveBudgetPsLists(se, first, Arrays.asList("P12"), false, 5));
		List<PsList> second = rows("P12", 12, "30");
		second.get(0).setJob_id(5);
		assertNull(service.saveBudgetPsLists(se, second, Arrays.asList("P12"), false, 5));
		assertEquals(0, new BigDecimal("30").compareTo(number("select sum(pfs_amount) from GFM_PS_PFS where prj_code = 'P12'")));
		assertEquals(0, new BigDecimal("30").compareTo(number("select budget_amount from GFM_PS_PFS_BALANCE where balance_id = 12")));
		// with isdel and no rows left, the projects' task rows go too
		sql("insert into GFM_PS_PFS_TASK (tk_id, id, prj_code, job_id) values (12, 12, 'P12', 5)");
		// With isdel true and an empty list, the task row seeded just above is removed as well.
		assertNull(service.saveBudgetPsLists(se, new ArrayList<PsList>(), Arrays.asList("P12"), true, 5));
		assertEquals(0, query("select * from GFM_PS_PFS_TASK where prj_code = 'P12'").size());
	}

	@Test
	void savePsListForQuoteCreatesADailyBillPerProject() {
		project(13, "P13", 0, 3);
		service.savePsListForQuote(session(), rows("P13", 13, "25"), 0);
		long billId = ((Number) query("select trans_bill_id from VW_GFM_PS_MAIN where id = 13").get(0).get("trans_bill_id")).longValue();
		assertNotEquals(0L, billId);
		assertEquals(1, query("select * from GFM_PS_TRANS_BILL where id = " + billId).size());
		assertEquals(1, query("select * from GFM_PS_PFS where prj_code = 'P13' and pfs_amount = 25").size());
	}

	@Test
	void savePfsbByCellReplacesAndDelPfsbByCellDeletesByBill() {
		project(14, "P14", 0, 3);
		// The second save replaces the first, leaving a total of 6 rather than 11.
		service.savePfsbByCell(session(), rows("P14", 14, "5"), Arrays.asList(14L), 0);
		service.savePfsbByCell(session(), rows("P14", 14, "6"), Arrays.asList(14L), 0);
		assertEquals(0, new BigDecimal("6").compareTo(number("select sum(pfs_amount) from GFM_PS_PFS where trans_bill_id = 14")));
		service.delPfsbByCell(session(), Arrays.asList(14L));
		assertEquals(0, query("select * from GFM_PS_PFS where trans_bill_id = 14").size());
	}

	// ---- stock grid

	@Test
	void savePsStockListsReplacesTheBillsStockRows() {
		project(21, "P21", 0, 3);
		service.savePsStockLists(session(), rows("P21", 21, "8"), new long[] { 21 }, 0);
		// The stock rows are replaced by the 9 and the 1, which total 10, and the creator name
		// comes from the session.
		service.savePsStockLists(session(), rows("P21", 21, "9", "1"), new long[] { 21 }, 0);
		List<Map<String, Object>> stock = query("select * from GFM_PS_STOCK where trans_bill_id = 21");
		assertEquals(2, stock.size());
		assertEquals(0, BigDecimal.TEN.compareTo(number("select sum(pfs_amount) from GFM_PS_STOCK where trans_bill_id = 21")));
		assertEquals("tester", stock.get(0).get("create_user_name"));
		fails("传入单据ID 为空。", () -> service.savePsStockLists(session(), rows("P21", 21, "1"), new long[0], 0));
	}

	// ---- budget inclusion

	static Map<String, Object> main(long id) {
		// Reads the project through the view; get(0) throws if no row has this id.
		return query("select * from VW_GFM_PS_MAIN where id = " + id).get(0);
	}

	static long longOf(Object v) {
		// Maps null to 0, so assertions on cleared ids compare against 0.
		return v == null ? 0 : ((Number) v).longValue();
	}

	@Test
	void includeAndCancelBudgetByAgencyUseOneOpenDeclareBillPerAgency() {
		project(31, "P31", 301, 3);
		project(32, "P32", 301, 3);
		service.savePsLists(session(), rows("P31", 31, "10"), new long[] { 31 }, 3);
		Map<Long, List<Long>> first = new HashMap<Long, List<Long>>();
		first.put(301L, Arrays.asList(31L));
		// The first include opens a declare bill for agency 301, and the second, for P32, reuses
		// that open bill. Cancel clears P32's bill id, sets status 3 and sets is_end 1.
		service.includeBudgetByAgency(session(), first);
		long bill = longOf(main(31).get("declare_bill_id"));
		assertEquals(1, query("select * from GFM_PS_DECLARE_BILL where id = " + bill + " and agency_id = 301").size());
		assertEquals(5L, longOf(main(31).get("prj_sta_id")));
		assertEquals(1L, longOf(main(31).get("includebudget_flag")));
		assertEquals(bill, longOf(query("select declare_bill_id from GFM_PS_PFS where bill_id = 31").get(0).get("declare_bill_id")));
		Map<Long, List<Long>> second = new HashMap<Long, List<Long>>();
		second.put(301L, Arrays.asList(32L));
		service.includeBudgetByAgency(session(), second);
		assertEquals(bill, longOf(main(32).get("declare_bill_id")));
		service.cancleBudgetByAgency(session(), second);
		assertEquals(0L, longOf(main(32).get("declare_bill_id")));
		assertEquals(3L, longOf(main(32).get("prj_sta_id")));
		assertEquals(1L, longOf(main(32).get("is_end")));
	}

	@Test
	void includeBudgetByPrjCreatesADeclareBillAndCancelRemovesIt() {
		project(33, "P33", 302, 3);
		service.includeBudgetByPrj(session(), Arrays.asList(33L));
		long bill = longOf(main(33).get("declare_bill_id"));
		assertEquals(1, query("select * from GFM_PS_DECLARE_BILL where id = " + bill).size());
		assertEquals(5L, longOf(main(33).get("prj_sta_id")));
		// Including the same project again fails, and so does an id that no project has.
		fails("编码为【P33】的项目在上一岗已做撤销操作，无法继续纳入预算！请刷新后重试！",
				() -> service.includeBudgetByPrj(session(), Arrays.asList(33L)));
		fails("不存在Id为【39】的项目，无法创建流程！", () -> service.includeBudgetByPrj(session(), Arrays.asList(39L)));
		// Cancel takes declare bill ids, not project ids; the bill row is removed and the project
		// returns to status 3.
		service.cancleBudgetByPrj(session(), Arrays.asList(bill));
		assertEquals(0, query("select * from GFM_PS_DECLARE_BILL where id = " + bill).size());
		assertEquals(3L, longOf(main(33).get("prj_sta_id")));
		assertEquals(0L, longOf(main(33).get("declare_bill_id")));
	}

	@Test
	void batchCreatePsDeclareBillWritesTheBillIdToProjectFundAndStockRows() {
		project(34, "P34", 303, 3);
		service.savePsLists(session(), rows("P34", 34, "10"), new long[] { 34 }, 3);
		PsMain m = new PsMain();
		m.setId(34);
		m.setPrj_code("P34");
		m.setSet_year(2026);
		m.setAgency_id(303);
		// The PsMain carries only an id, code, year and agency; the assertions expect the new bill
		// id on the project and on its fund rows, with one year row.
		service.batchCreatePsDeclareBill(session(), Arrays.asList(m));
		long bill = longOf(main(34).get("declare_bill_id"));
		assertEquals(1, query("select * from GFM_PS_DECLARE_BILL where id = " + bill).size());
		assertEquals(bill, longOf(query("select declare_bill_id from GFM_PS_PFS where prj_code = 'P34'").get(0).get("declare_bill_id")));
		assertEquals(1, query("select * from GFM_PS_MAIN_YEAR where prj_code = 'P34'").size());
	}

	// ---- delete, withdraw and restore bills

	static String taskStatus(long billId) {
		return (String) query("select task_status from GAP_WF_TASK where bill_table = 'GFM_PS_DECLARE_BILL' and bill_id = " + billId)
				.get(0).get("task_status");
	}

	@Test
	void deletePsTransBillRemovesTheBillAndItsFundRowsAndClearsTheProject() {
		project(41, "P41", 401, 3);
		service.savePsLists(session(), rows("P41", 41, "10"), new long[] { 41 }, 3);
		service.includeBudgetByPrj(session(), Arrays.asList(41L));
		long bill = longOf(main(41).get("declare_bill_id"));
		// Type 1 deletes a declare bill. Its row is gone, but the workflow task stays with status
		// 007, and the project's fund rows are removed.
		service.deletePsTransBill(session(), new long[] { bill }, 1);
		assertEquals(0, query("select * from GFM_PS_DECLARE_BILL where id = " + bill).size());
		assertEquals("007", taskStatus(bill));
		assertEquals(0, query("select * from GFM_PS_PFS where prj_code = 'P41'").size());
		assertEquals(0L, longOf(main(41).get("declare_bill_id")));
		assertEquals(1L, longOf(main(41).get("is_end")));
		fails("传入ID集合为空。", () -> service.deletePsTransBill(session(), new long[0], 1));
	}

	@Test
	void deletePsTransBillOfADailyBillClearsOnlyItsProject() {
		project(43, "P43", 403, 3);
		project(44, "P44", 403, 3);
		service.savePsListForQuote(session(), rows("P43", 43, "3"), 0);
		long bill = longOf(main(43).get("trans_bill_id"));
		// Type 0 deletes a daily trans bill; P44, in the same agency, keeps is_end 0.
		service.deletePsTransBill(session(), new long[] { bill }, 0);
		assertEquals(0, query("select * from GFM_PS_TRANS_BILL where id = " + bill).size());
		assertEquals(0L, longOf(main(43).get("trans_bill_id")));
		assertEquals(1L, longOf(main(43).get("is_end")));
		assertEquals(0L, longOf(main(44).get("is_end")));
	}

	@Test
	void deletePfsStatus20AndWfWithdrawsTheBillAndCancelDesertRestoresIt() {
		project(42, "P42", 402, 3);
		List<PsList> list = rows("P42", 42, "10", "20");
		// Only the 20 row is marked prj_status 20, so deletePfsStatus20AndWf leaves just the 10
		// row and sets the task to 007. cancelDesert then returns the task to 001 and logs a
		// RESTORE entry with the remark given.
		list.get(1).setPrj_status(20);
		service.savePsLists(session(), list, new long[] { 42 }, 3);
		service.includeBudgetByPrj(session(), Arrays.asList(42L));
		long bill = longOf(main(42).get("declare_bill_id"));
		String cls = "grp.budget.ps.model.PsDeclareBill";
		service.deletePfsStatus20AndWf(session(), cls, Arrays.asList(bill), 1);
		assertEquals("007", taskStatus(bill));
		List<Map<String, Object>> left = query("select * from GFM_PS_PFS where prj_code = 'P42'");
		assertEquals(1, left.size());
		assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) left.get(0).get("pfs_amount")));
		service.cancelDesert(session(), cls, Arrays.asList(bill), "restored");
		assertEquals("001", taskStatus(bill));
		assertEquals("restored", query("select remark from GAP_WF_TASKLOG_HIS where action_name = 'RESTORE'").get(0).get("remark"));
	}

	// ---- balance and detail queries

	static ConditionObj prj(String prjCode) {
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", prjCode, null);
		return con;
	}

	static BigDecimal sum(PsPageData<PsList> page, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (PsList ps : page.getPageData())
			total = total.add(field.equals("balance") ? ps.getBalance() : ps.getPfs_amount());
		return total;
	}

	@Test
	void balanceLoadsReadTheirBalanceTypesAndGroupRows() {
		project(51, "P51", 501, 3);
		project(52, "P52", 501, 3);
		service.savePsLists(session(), rows("P51", 51, "30", "20"), new long[] { 51 }, 3);
		service.savePsLists(session(), rows("P52", 52, "5"), new long[] { 52 }, 3);
		// P51's rows get quota 7, and P52's balance is moved to type 102002. The fund balance load
		// therefore drops P52, while the stock balance load finds it.
		sql("update GFM_PS_PFS set quota_id = 7, quota_canuse_amount = 40, canuse_amount = pfs_amount where prj_code = 'P51'",
				"update GFM_PS_PFS_BALANCE set balance_type_id = 102002 where balance_id = 52");
		PsPageData<PsList> fund = service.loadPsListsForBalance(session(), null, prj("P51"), null, null);
		assertEquals(2, fund.getPageData().size());
		assertEquals(0, new BigDecimal("40").compareTo(sum(fund, "balance")));
		// Grouping by prj_code merges the 30 and 20 rows into one row of 50.
		PsPageData<PsList> grouped = service.loadPsListsForBalance(session(), null, prj("P51"), null, Arrays.asList("prj_code"));
		assertEquals(1, grouped.getPageData().size());
		assertEquals(0, new BigDecimal("50").compareTo(sum(grouped, "pfs_amount")));
		assertTrue(service.loadPsListsForBalance(session(), null, prj("P52"), null, null).getPageData().isEmpty());
		assertEquals(1, service.loadStockForBalance(session(), null, prj("P52"), null, null).getPageData().size());
		service.savePsStockLists(session(), rows("P52", 52, "3"), new long[] { 52 }, 0);
		PsPageData<PsList> stock = service.loadPsListsForStockMain(session(), null, prj("P52"), null, null);
		assertEquals(0, new BigDecimal("3").compareTo(sum(stock, "pfs_amount")));
		Session se = session();
		// IS_LOADQUOTA 0, with the view named by the caller.
		se.getCustomParam().put("IS_LOADQUOTA", "0");
		assertEquals(0, new BigDecimal("50").compareTo(sum(service.loadPsListsForCurretBalance(se, "VW_GFM_PS_CURRET_BALANCE", null, prj("P51"), null, null), "pfs_amount")));
	}

	@Test
	void projectLoadsJoinTheProjectWithItsLedger() {
		project(53, "P53", 503, 3);
		service.savePsLists(session(), rows("P53", 53, "12"), new long[] { 53 }, 3);
		List<PsList> mains = service.loadPsListForPsMain(session(), null, prj("P53"), null).getPageData();
		// The project load gives in_code "53", the project id as text.
		assertEquals("53", mains.get(0).getIn_code());
		List<PsList> up = service.loadPsListsForUp(session(), null, prj("P53"), null, null).getPageData();
		assertEquals(1, up.size());
		assertEquals(53L, up.get(0).getMain_id());
		assertEquals(53L, up.get(0).getBalance_id());
		// A caller-supplied query joining the project view and its balances; the test expects the
		// prj_code condition, and later a prj_name one, to select the joined row.
		String sql = "select m.prj_code, m.id as main_id, b.balance_id from (select * from vw_gfm_ps_main where 1=1 #) m"
				+ " join (select * from gfm_ps_pfs_balance where 1=1 $) b on b.prj_code = m.prj_code";
		up = service.loadPsListsBalanceForUp(session(), null, prj("P53"), null, null, sql).getPageData();
		assertEquals(53L, up.get(0).getBalance_id());
		// The name holds an apostrophe, and the condition holding that same value must still match
		// the row.
		sql("update GFM_PS_MAIN set prj_name = 'O''Neil lane' where id = 53");
		ConditionObj named = new ConditionObj();
		named.and("prj_name", "=", "O'Neil lane", null);
		assertEquals(53L, service.loadPsListsBalanceForUp(session(), null, named, null, null, sql).getPageData().get(0).getBalance_id());
	}

	@Test
	void loadF3ReceivedPfsReadsReceivedInterfaceRowsOfTheBills() {
		project(54, "P54", 504, 3);
		service.savePsLists(session(), rows("P54", 54, "7"), new long[] { 54 }, 3);
		// One fund row gets two interface rows, with data_status 1 and 0, and only one row is
		// expected back for bill 5400.
		sql("update GFM_PS_PFS set declare_bill_id = 5400 where prj_code = 'P54'",
				"insert into GFM_PS_PFS_INTERFACE (id, ps_pfs_id, data_status, prj_code) select 1, ps_pfs_id, 1, prj_code from GFM_PS_PFS where prj_code = 'P54'",
				"insert into GFM_PS_PFS_INTERFACE (id, ps_pfs_id, data_status, prj_code) select 2, ps_pfs_id, 0, prj_code from GFM_PS_PFS where prj_code = 'P54'");
		List<PsList> received = service.loadF3ReceivedPfs(Arrays.asList(5400L));
		assertEquals(1, received.size());
		assertEquals("P54", received.get(0).getPrj_code());
		fails("被操作的单据列表为空！", () -> service.loadF3ReceivedPfs(new ArrayList<Long>()));
	}

	// ---- value sets, bill codes, rules, add permission

	static void valueSets() {
		// Several tests call this and share the database, so the rows are inserted only when biz
		// type 600 is absent. Biz type 600 points at numbering rule 600, which 601 lacks, and both
		// use value set 600, which maps P61 to 6100.
		if (query("select * from GAP_BIZ_TYPE where id = 600").isEmpty())
			sql("insert into GAP_NO_RULE values (600, '{busi_year}-{prj_code}-', 3)",
					"insert into GAP_BIZ_TYPE values (600, 'with agency', 600), (601, 'agency required', 0)",
					"insert into GAP_VALUE_SET values (600, 'AGENCY', 'prj_code', 0)",
					"insert into GAP_VALUE_SET_DETAIL values (600, 'P61', 6100)",
					"insert into GAP_BIZ_TYPE_VALUE_SET values (600, 600, 0, 0), (601, 600, 1, 0)");
	}

	@Test
	void doValueSetSetsElementIdsByTheBizTypesValueSets() {
		valueSets();
		// doValueSet fills the caller's objects in place, which only a caller in the server's process sees
		IPsNormalService local = support.server.getContext().getBean("budget.ps.PsNormalService", IPsNormalService.class);
		List<PsList> data = rows("P61", 61, "1", "1");
		data.get(0).setAgency_id(5);
		data.get(1).setAgency_id(5);
		// With true, agency_id 5 is overwritten with 6100 from the value set; with false it stays
		// 5.
		local.doValueSet(session(), 600, data.subList(0, 1), true);
		local.doValueSet(session(), 600, data.subList(1, 2), false);
		assertEquals(6100L, data.get(0).getAgency_id());
		assertEquals(5L, data.get(1).getAgency_id());
		fails("根据业务类型id：699无法找到对应业务类型，请检查单据类型配置。", () -> service.doValueSet(session(), 699, rows("P61", 61, "1"), true));
		// Biz type 601 needs the agency element, and P62 has no entry in the value set.
		fails("要素定值失败：element 单位 got no value from value set 600",
				() -> service.doValueSet(session(), 601, rows("P62", 62, "1"), true));
	}

	@Test
	void savePsListsSetsValuesByTheSessionsValueSetRules() {
		valueSets();
		project(61, "P61", 0, 3);
		Session se = session();
		// SETVALUERULEIDS 600 makes savePsLists apply value set 600, so the stored agency_id
		// becomes 6100.
		se.getCustomParam().put("SETVALUERULEIDS", "600");
		service.savePsLists(se, rows("P61", 61, "4"), new long[] { 61 }, 3);
		assertEquals(6100L, longOf(query("select agency_id from GFM_PS_PFS where prj_code = 'P61'").get(0).get("agency_id")));
	}

	@Test
	void getBillCodeNumbersByTheBizTypesRule() {
		valueSets();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("prj_code", "P63");
		// The rule fills in the year and prj_code and then a three-digit serial, which the next
		// call raises to 002. Biz type 601 has no rule and gives an empty string.
		assertEquals("2026-P63-001", service.getBillCode(session(), 600, data));
		assertEquals("2026-P63-002", service.getBillCode(session(), 600, data));
		assertEquals("", service.getBillCode(session(), 601, data));
		fails("根据业务类型id：699无法找到对应业务类型，请检查单据类型配置。", () -> service.getBillCode(session(), 699, data));
	}

	@Test
	void checkRulesRunsTheSessionsSaveOrAuditRules() {
		if (query("select * from RP_RULE where id = 61").isEmpty())
			sql("insert into RP_RULE values (61, 'ok', 'select case when :pfs_amount <= 100 then 1 else 0 end as ok from dual', '金额不能超过100')");
		Session se = session();
		se.getCustomParam().put("CHECK_SAVE_RULES", "61");
		List<Map> small = Collections.singletonList((Map) Collections.singletonMap("pfs_amount", 50));
		// The key is upper case, yet the rule still fails on 150. Type 1 runs CHECK_SAVE_RULES,
		// while type 2 returns an empty string here.
		List<Map> big = Collections.singletonList((Map) Collections.singletonMap("PFS_AMOUNT", 150));
		assertEquals("", service.checkRules(se, small, 1));
		assertEquals("金额不能超过100", service.checkRules(se, big, 1));
		assertEquals("", service.checkRules(se, big, 2));
		se.getCustomParam().put("CHECK_SAVE_RULES", "69");
		assertEquals("无效的规则ID，请联系系统管理员！", service.checkRules(se, small, 1));
		// An unknown id and a list holding no ids give two different messages.
		se.getCustomParam().put("CHECK_SAVE_RULES", ",");
		assertEquals("未配置规则ID，请联系系统管理员！", service.checkRules(se, small, 1));
		project(64, "P64", 604, 3);
		service.savePsLists(session(), rows("P64", 64, "150"), new long[] { 64 }, 3);
		Session audit = session();
		audit.getCustomParam().put("CHECK_AUDIT_RULES", "61");
		// CHECK_AUDIT_RULES is applied on inclusion, and the saved 150 breaks rule 61.
		fails("金额不能超过100", () -> service.includeBudgetByPrj(audit, Arrays.asList(64L)));
	}

	@Test
	void checkCanAddPrjComparesAllBillsOfTheAgencyWithTheOpenOnes() {
		// Agency 605 starts with one bill whose task status is 001, and the check passes. Adding a
		// bill whose task status is 006 makes it fail, and an unknown agency throws.
		sql("insert into GAP_ELE_AGENCY (id, code, name) values (605, '605', 'agency 605')",
				"insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id) values (60501, 1, 1, '001', 'GFM_RP_TRANS_BILL', 1), (60502, 1, 1, '006', 'GFM_RP_TRANS_BILL', 2)",
				"insert into GFM_RP_TRANS_BILL (id, bill_id, agency_id, task_id) values (60501, 1, 605, 60501)");
		assertTrue(service.checkCanAddPrj(session(), 605, new ReportBillLoginCount()));
		sql("insert into GFM_RP_TRANS_BILL (id, bill_id, agency_id, task_id) values (60502, 2, 605, 60502)");
		assertFalse(service.checkCanAddPrj(session(), 605, new ReportBillLoginCount()));
		fails("未查询出对应要素", () -> service.checkCanAddPrj(session(), 699, new ReportBillLoginCount()));
	}

	// ---- countersign

	@Test
	void departSignsAreSavedAndTheOpenReportBillsRowsListedWithThem() throws Exception {
		project(71, "P71", 701, 3);
		project(72, "P72", 701, 3);
		service.savePsLists(session(), rows("P71", 71, "1"), new long[] { 71 }, 3);
		service.savePsLists(session(), rows("P72", 72, "2"), new long[] { 72 }, 3);
		// rp_bill_id becomes bill_id × 100, so P71 points at report bill 7100, whose task is 001,
		// and P72 at 7200, whose task is 006.
		sql("update GFM_PS_PFS set rp_bill_id = bill_id * 100 where prj_code in ('P71', 'P72')",
				"insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id) values (7100, 1, 1, '001', 'GFM_RP_TRANS_BILL', 7100), (7200, 1, 1, '006', 'GFM_RP_TRANS_BILL', 7200)",
				"insert into GFM_RP_TRANS_BILL (id, bill_id, agency_id, task_id) values (7100, 7100, 701, 7100), (7200, 7200, 701, 7200)");
		PsDepartSign sign = new PsDepartSign();
		sign.setPrj_code("P71");
		sign.setSign_step(1);
		// The first save inserts the sign with a generated ds_id; the second, carrying that ds_id,
		// updates sign_flag to 1.
		service.SaveDepartSign(session(), Arrays.asList(sign));
		long dsId = longOf(query("select ds_id from GFM_DEPARTMENT_SIGN where prj_code = 'P71'").get(0).get("ds_id"));
		sign.setDs_id(dsId);
		sign.setSign_flag(1);
		service.SaveDepartSign(session(), Arrays.asList(sign));
		assertEquals(1L, longOf(query("select sign_flag from GFM_DEPARTMENT_SIGN where ds_id = " + dsId).get(0).get("sign_flag")));
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("agency_id", "701");
		// The third argument is SQL text appended to the query on alias a; P72's row is not listed
		// even when filtered by its own code.
		List<PsList> listed = service.getSignPsListForObj(session(), filter, " and a.sign_flag = 1").getPageData();
		assertEquals(1, listed.size());
		assertEquals("P71", listed.get(0).getPrj_code());
		assertTrue(service.getSignPsListForObj(session(), filter, " and a.prj_code = 'P72'").getPageData().isEmpty());
	}

	// ---- manager type and bill id write-back

	@Test
	void modifyPrjManagerAndChangeBillIdMovesTheProjectToTheOpenBillOfItsManagerType() {
		project(81, "P81", 801, 3);
		// Agency 801 and job 3 have two open trans bills, with ui_code 102001 and 102002. After
		// the manager type changes to 2, the project and its fund rows are expected on bill 8102.
		sql("update GFM_PS_MAIN set in_ps_agency_id = 801, job_id = 3, prj_manager_type_id = 1 where id = 81",
				"insert into GFM_PS_TRANS_BILL (id, in_ps_agency_id, ui_code, job_id, is_end) values (8101, 801, '102001', 3, 0), (8102, 801, '102002', 3, 0)");
		service.savePsLists(session(), rows("P81", 81, "1"), new long[] { 81 }, 3);
		Map<String, Object> change = new HashMap<String, Object>();
		change.put("prj_code", "P81");
		change.put("prj_manager_type_id", 2);
		service.modifyPrjManagerAndChangeBillId(session(), Arrays.asList((Map) change), 0, false);
		assertEquals(2L, longOf(main(81).get("prj_manager_type_id")));
		assertEquals(8102L, longOf(main(81).get("trans_bill_id")));
		assertEquals(8102L, longOf(query("select trans_bill_id from GFM_PS_PFS where prj_code = 'P81'").get(0).get("trans_bill_id")));
	}
}

