/*
 * Tests remote services obtained through PsTestSupport: a report-cell service, two backup services
 * and the project save service. start() builds one database with cell tables, data sources and
 * report masters, and every test reuses it along with the static service handles. Rows are never
 * cleared between tests, so each test works on its own bill ids, and workflowCells deletes and
 * reinserts its rows. Small helpers build RpData, conditions, workflow contexts and menus. Others
 * read rows back as slash-joined strings so one assertEquals checks several columns.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import grp.budget.framework.ibs.IBackUpService;
import grp.budget.framework.model.RpTransBill;
import grp.budget.framework.model.config.PsUvParameter;
import grp.budget.framework.model.config.RepBillMenu;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPrjPfsBackUpService;
import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.report.model.RpData;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;
import grp.pt.workflow.model.JobInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Report-cell data through the report runtime, workflow backups of funds, the job switch. */
class CellsAndBackUpTest {
	/**
	 * Holds the running environment; every SQL helper goes through its jdbc, and stop() shuts it
	 * down after the last test.
	 */
	static PsTestSupport support;
	static IPsCommonCellsService cells;
	static IPrjPfsBackUpService pfsBackUp;
	static IBackUpService declareBackUp;
	static IPsNormalService normal;

	@BeforeAll
	static void start() throws Exception {
		// Built once for the whole class, so data inserted by one test is still present in later
		// ones.
		support = new PsTestSupport("h13");
		cells = support.remote(IPsCommonCellsService.class, "budget.ps.PsCommonCellsService");
		pfsBackUp = support.remote(IPrjPfsBackUpService.class, "budget.ps.PrjPfsBackUpService");
		declareBackUp = support.remote(IBackUpService.class, "budget.ps.PsDeclareBackUpService");
		normal = support.remote(IPsNormalService.class, "budget.ps.PsNormalService");
		// report 501 is entered in H13_CELL (snapshots in H13_CELL_TASK), 502 in the performance table,
		// 503 is of kind 4, 504 reads a table without columns, 505 is the fund table
		String cols = "bill_id NUMBER(18), trans_bill_id NUMBER(18), declare_bill_id NUMBER(18), prj_code VARCHAR2(60),"
				+ " agency_id NUMBER(18), in_ps_agency_id NUMBER(18), mof_dep_id NUMBER(18), in_mof_dep_id NUMBER(18),"
				+ " prj_std_id NUMBER(18), set_year INT, last_ver NUMBER(18), job_id NUMBER(18), is_end INT, data_type INT, amt INT";
		sql("create table H13_CELL (id NUMBER(18) PRIMARY KEY, " + cols + ")");
		// The snapshot table repeats every H13_CELL column under its own key tk_id and keeps the
		// cell's id as a plain column, then adds the task columns.
		sql("create table H13_CELL_TASK (tk_id NUMBER(18) PRIMARY KEY, id NUMBER(18), " + cols + ", tk_create_date TIMESTAMP,"
				+ " tk_create_user NUMBER(18), last_op_user_name VARCHAR2(60), last_op_user NUMBER(18), last_op_date TIMESTAMP,"
				+ " menu_id NUMBER(18), is_backup INT, top_org_id NUMBER(18), main_tk_id NUMBER(18), bill_type_id NUMBER(18))");
		// A table with no columns; data source 3 points at it so report 504 reaches a table that
		// has no bill column.
		sql("create table H13_EMPTY ()");
		// Only data source 1 has a save table and is_table 1; the other three name only a read
		// table.
		sql("insert into RP_DATASOURCE (id, ds_table, ds_save_table, is_table) values (1, 'H13_CELL', 'H13_CELL', 1),"
				+ " (2, 'GFM_PS_PERFORMANCE', null, 0), (3, 'H13_EMPTY', null, 0), (4, 'GFM_PS_PFS', null, 0)");
		// Report 503 shares data source 1 with 501, so its kind 4 is the only difference the kind
		// check in cellsAreLeftAloneWithoutAUsableTableOrBillColumn can react to.
		sql("insert into RP_MASTER (report_id, ds_id, report_kind) values (501, 1, 0), (502, 2, 0), (503, 1, 4), (504, 3, 0), (505, 4, 0)");
		// the fund ledger (control types 102010 and 102009, by agency and project) is the shipped one
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * The varargs are bound in order to the ? placeholders.
	 */
	static void sql(String sql, Object... args) {
		support.jdbc.update(sql, args);
	}

	/**
	 * Callers pass a table followed by an optional where clause, as in count("H13_CELL where
	 * bill_id = 701"), which yields the matching row count.
	 */
	static int count(String from, Object... args) {
		return support.jdbc.queryForObject("select count(*) from " + from, Integer.class, args);
	}

	/**
	 * Reads a single numeric value from a query that yields one row and one column.
	 */
	static long num(String sql, Object... args) {
		return support.jdbc.queryForObject(sql, Long.class, args);
	}

	/**
	 * A cell row with only bill_id and amt. A bill id of 0 is used where the project save supplies
	 * the real bill id.
	 */
	static Map<String, Object> row(long billId, int amt) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("bill_id", billId);
		m.put("amt", amt);
		return m;
	}

	@SafeVarargs
	static RpData rp(long reportId, Map<String, Object>... rows) {
		RpData data = new RpData();
		data.setReport_id(reportId);
		data.setAddData(new ArrayList<Map<String, Object>>(Arrays.asList(rows)));
		return data;
	}

	/**
	 * A condition of the single test bill_id = billId.
	 */
	static ConditionObj bill(long billId) {
		ConditionObj con = new ConditionObj();
		con.and("bill_id", "=", billId, "");
		return con;
	}

	// ---- report-cell data

	@Test
	void savesLoadsAndDeletesTheCellRowsOfAReport() {
		Session se = PsTestSupport.session();
		// The false flag writes to the entered table H13_CELL, and the two rows share bill 701.
		cells.savePsCommonCells(se, rp(501, row(701, 10), row(701, 20)), false);
		List<Map<String, Object>> rows = cells.<Map<String, Object>> loadPsCommonCells(se, null, 501, bill(701), null)
				.getPageData();
		assertEquals(2, rows.size());
		// The load order is not fixed, so the row whose amt is 10 is picked by its value.
		Map<String, Object> changed = ((Number) rows.get(0).get("amt")).intValue() == 10 ? rows.get(0) : rows.get(1);
		changed.put("amt", 15);
		RpData modify = new RpData();
		modify.setReport_id(501);
		// The loaded map keeps its key columns, so it goes in as modifyData and updates the row
		// instead of adding one.
		modify.setModifyData(new ArrayList<Map>(Arrays.asList(changed)));
		cells.savePsCommonCells(se, modify, false);
		// With report id 0 in the next calls, the report comes from PM_REPORT_ID in the session;
		// the sum 15 + 20 = 35 shows the row of 10 was changed, not added to.
		se.getCustomParam().put("PM_REPORT_ID", "501");
		List<Map<String, Object>> byBill = cells.loadPsCommonCellsByBillId(se, null, 0, 701);
		int sum = 0;
		for (Map<String, Object> r : byBill) {
			sum += ((Number) r.get("amt")).intValue();
		}
		assertEquals(35, sum);

		// The true flag sends the row to the snapshot table. The task load below finds exactly
		// that one row, and the delete empties H13_CELL_TASK for the bill.
		cells.savePsCommonCells(se, rp(501, row(701, 5)), true);
		assertEquals(1, cells.loadTaskCellDataCommon(se, 0, bill(701), null).getPageData().size());
		cells.delTaskDataByCondition(se, 501, bill(701));
		assertEquals(0, count("H13_CELL_TASK where bill_id = 701"));
		// Report id 0 still resolves to 501 because the session keeps PM_REPORT_ID.
		cells.deletePsCommonCells(se, 0, bill(701));
		assertEquals(0, count("H13_CELL where bill_id = 701"));
	}

	@Test
	void aReportIdOfZeroWithoutTheSessionsReportLoadsAndDeletesNothing() {
		Session se = PsTestSupport.session();
		// Inserted directly so the count at the end shows the delete with report 0 removed
		// nothing.
		sql("insert into H13_CELL (id, bill_id, amt) values (7101, 710, 1)");
		assertNull(cells.loadPsCommonCells(se, null, 0, bill(710), null));
		assertNull(cells.loadTaskCellDataCommon(se, 0, bill(710), null));
		cells.deletePsCommonCells(se, 0, bill(710));
		// A null RpData is accepted without writing anything.
		cells.savePsCommonCells(se, null, false);
		assertEquals(1, count("H13_CELL where bill_id = 710"));
	}

	@Test
	void aWholeProjectSavesItsReportAndPerformanceCells() throws Exception {
		Session se = PsTestSupport.session();
		// The session lists the main class, report 501 and report 502 (with a control name after
		// '#') under needProxyControls.
		se.getCustomParam().put("needProxyControls", new ArrayList<String>(Arrays.asList(PsMain.class.getName(), "501",
				"502#PerformanceControl")));
		PsMain main = new PsMain();
		main.setPrj_name("cells");
		main.setPrj_code("CELLS");
		main.setPrj_level(3);
		main.setIn_ps_agency_id(11);
		main.setAgency_id(11);
		main.setMof_dep_id(21);
		PsAll all = new PsAll();
		all.getPropertyMap().put(PsMain.class.getName(), main);
		Map<String, Object> perf = new HashMap<String, Object>();
		perf.put("content", "on time");
		Map<Long, RpData> rpMap = new HashMap<Long, RpData>();
		// The cell row carries bill 0, yet it is read back under saved.getId() with the project's
		// code and agency 11, so the save stamps the project's keys on each cell row.
		rpMap.put(501L, rp(501, row(0, 40)));
		rpMap.put(502L, rp(502, perf));
		all.setRpMap(rpMap);
		// The first save passes true with a new PsMain. The resave below passes false with the
		// PsMain it returned.
		PsMain saved = normal.savePsAll(se, all, true, false, 0);
		assertEquals(40, num("select amt from H13_CELL where bill_id = ? and prj_code = 'CELLS' and agency_id = 11", saved.getId()));
		assertEquals(1, count("GFM_PS_PERFORMANCE where bill_id = ? and prj_code = 'CELLS' and content = 'on time'", saved.getId()));
		// saved again: the changed cell row is written, the performance rows left out are removed
		Map<String, Object> cell = cells.<Map<String, Object>> loadPsCommonCells(se, null, 501, bill(saved.getId()), null)
				.getPageData().get(0);
		cell.put("amt", 45);
		RpData modify = new RpData();
		modify.setReport_id(501);
		modify.setModifyData(new ArrayList<Map>(Arrays.asList(cell)));
		rpMap.clear();
		rpMap.put(501L, modify);
		all.getPropertyMap().put(PsMain.class.getName(), saved);
		normal.savePsAll(se, all, false, false, 0);
		assertEquals(45, num("select amt from H13_CELL where bill_id = ?", saved.getId()));
		assertEquals(0, count("GFM_PS_PERFORMANCE where bill_id = ?", saved.getId()));
		// a cell the table refuses fails the save instead of leaving the project without it
		Map<String, Object> bad = row(0, 0);
		// A string in the INT column amt makes the table refuse the row.
		bad.put("amt", "many");
		rpMap.put(501L, rp(501, bad));
		// A new code and name make this a second project rather than a resave of CELLS.
		main.setPrj_code("CELLS2");
		main.setPrj_name("cells 2");
		all.getPropertyMap().put(PsMain.class.getName(), main);
		assertEquals("修改数据失败！", assertThrows(Exception.class, () -> normal.savePsAll(se, all, true, false, 0)).getMessage());
	}

	// ---- workflow update of cell rows

	/** Cell rows of trans bill 801 and 802 (with its snapshot); bill 801 waits at the shipped audit node 12, whose menu (set here) sets DATA_TYPE 1. */
	static Session workflowCells(long... jobAndEnd) {
		// Cleared first so each call starts from null job and end and data_type 0. Rows 8011 and
		// 8012 belong to bill 801, 8021 to bill 802, and 8013 is bill 801's snapshot.
		sql("delete from H13_CELL where trans_bill_id in (801, 802)");
		sql("delete from H13_CELL_TASK where trans_bill_id = 801");
		sql("insert into H13_CELL (id, trans_bill_id, data_type) values (8011, 801, 0), (8012, 801, 0), (8021, 802, 0)");
		sql("insert into H13_CELL_TASK (tk_id, trans_bill_id, data_type) values (8013, 801, 0)");
		// The bill, its task and the menu parameter persist between tests, so they are inserted
		// only by the first call.
		if (count("GFM_PS_TRANS_BILL where id = 801") == 0) {
			sql("insert into GFM_PS_TRANS_BILL (id, task_id, is_end) values (801, 901, 0)");
			sql("update GAP_WF_NODE set menu_id = 942 where node_id = 12");
			sql("insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id) values (901, 1, 12, '001', 'GFM_PS_TRANS_BILL', 801)");
			sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (1, 942, 'DATA_TYPE', '1')");
		}
		Session se = PsTestSupport.session();
		// The first vararg is the job id, the second the end flag, both stored as Long in the
		// session.
		se.getCustomParam().put("JOB_ID", jobAndEnd[0]);
		se.getCustomParam().put("IS_END", jobAndEnd[1]);
		return se;
	}

	/**
	 * Snapshot tables are keyed by tk_id, the others by id. The result reads job/end/type, such as
	 * "31/1/1", or "null/null/0" for an untouched row.
	 */
	static String cell(String table, long id) {
		Map<String, Object> r = support.jdbc.queryForMap("select job_id, is_end, data_type from " + table + " where "
				+ (table.endsWith("_TASK") ? "tk_id" : "id") + " = ?", id);
		return r.get("job_id") + "/" + r.get("is_end") + "/" + r.get("data_type");
	}

	@Test
	void theWorkflowStampsJobEndAndDataTypeOnTheBillsCells() {
		Session se = workflowCells(31, 1);
		// Only bill 801 is listed, so both of its rows get job 31, end 1 from the session and data
		// type 1 from node 12's menu, while bill 802's row stays as inserted.
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 0, 501);
		assertEquals("31/1/1", cell("H13_CELL", 8011));
		assertEquals("31/1/1", cell("H13_CELL", 8012));
		assertEquals("null/null/0", cell("H13_CELL", 8021));
	}

	@Test
	void endOnlyOnAnEndingMoveAndSnapshotsForBatchAdjustments() {
		Session se = workflowCells(32, 1);
		// With 2 as the third argument the session's IS_END 1 is not written, but the job and data
		// type still are.
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 2, 0, 501);
		assertEquals("32/0/1", cell("H13_CELL", 8011));
		se = workflowCells(33, 1);
		// With this bill type the stamp goes to the snapshot row 8013, and the entered row 8011 is
		// left as it was.
		se.getCustomParam().put("BILL_TYPE_ID", "10221");
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 0, 501);
		assertEquals("33/1/1", cell("H13_CELL_TASK", 8013));
		assertEquals("null/null/0", cell("H13_CELL", 8011));
	}

	@Test
	void cellsAreLeftAloneWithoutAUsableTableOrBillColumn() {
		Session se = workflowCells(34, 1);
		// A report id missing from RP_MASTER fails with a message naming it.
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 0, 999));
		assertEquals("删除数据出错，无效的录入表主键999", e.getMessage());
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 0, 503); // report kind 4
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 0, 504); // a table without columns
		cells.afferWorkFlowUpdateCell(se, Arrays.asList(801L), 1, 2, 501); // no modulate_bill_id column
		// The three calls above returned without error and without writing, so row 8011 is still
		// untouched.
		assertEquals("null/null/0", cell("H13_CELL", 8011));
	}

	// ---- workflow backup and restore of funds

	/** Fund rows of report bill billId (agency 11, job 5): id and ps_pfs_id billId*10+i, amount 100*i, marked as ledger-linked. */
	static void funds(long billId, int n) {
		// Ids and amounts follow i. For example, funds(81, 2) writes rows 811 with 100 and 812
		// with 200, both status 20, control type 102009, end 0 and no balance link.
		for (int i = 1; i <= n; i++) {
			sql("insert into GFM_PS_PFS (id, ps_pfs_id, prj_code, rp_bill_id, in_ps_agency_id, agency_id, job_id, pfs_amount, ctrl_type_id,"
					+ " prj_status, prj_balance_id, to_balance_id, is_end, modulate_flag, set_year) values (?, ?, ?, ?, 11, 11, 5, ?, 102009, 20, 1, 0, 0, 0, 2026)",
					billId * 10 + i, billId * 10 + i, "P" + billId, billId, 100 * i);
		}
	}

	/**
	 * Reads "amount/end/status/control type/linked". The last part is true when to_balance_id is
	 * non-zero, so a fresh row reads "100/0/20/102009/false".
	 */
	static String pfs(long psPfsId) {
		Map<String, Object> r = support.jdbc.queryForMap("select pfs_amount, is_end, prj_status, ctrl_type_id, to_balance_id from GFM_PS_PFS"
				+ " where ps_pfs_id = ?", psPfsId);
		return ((Number) r.get("pfs_amount")).intValue() + "/" + r.get("is_end") + "/" + r.get("prj_status") + "/" + r.get("ctrl_type_id") + "/"
				+ (((Number) r.get("to_balance_id")).longValue() != 0);
	}

	static WfContext move(int operationType, long billId) {
		RpTransBill bill = new RpTransBill();
		bill.setBill_id(billId);
		bill.setAgency_id(11);
		bill.setJob_id(5);
		WfContext context = new WfContext();
		context.setOperationType(operationType);
		context.setObj(billId == 0 ? null : bill);
		return context;
	}

	/** A menu with parameters given as name, value, name, value ... */
	static RepBillMenu menu(String uiCode, long reportId, String... params) {
		RepBillMenu menu = new RepBillMenu();
		// Every menu has id 941.
		menu.setMenu_id(941);
		menu.setUi_code(uiCode);
		menu.setReport_id(reportId);
		// Parameters are read in pairs, so an odd count fails on params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			PsUvParameter p = new PsUvParameter();
			p.setParameter(params[i]);
			p.setParameter_value(params[i + 1]);
			menu.getUvParameterList().add(p);
		}
		return menu;
	}

	/**
	 * Counts the backup rows of one data type for job 5.
	 */
	static int backups(long billId, int dataType) {
		return count("GFM_PS_PFS_TASK where rp_bill_id = ? and data_type = ? and job_id = 5", billId, dataType);
	}

	@Test
	void submittingBacksUpAndPostsFundsAndSendingBackRestoresThem() {
		Session se = PsTestSupport.session();
		funds(81, 2);
		// "0+1" makes backups of both data type 0 and 1, two rows each. IS_END 1 ends the rows and
		// moves them to status 21 and control type 102010 with a balance link.
		assertNull(pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 81), menu("UI", 0, "SUBMIT_CREATE_DATE_TYPE", "0+1", "IS_END", "1"), null));
		assertEquals(2, backups(81, 0));
		assertEquals(2, backups(81, 1));
		assertEquals("100/1/21/102010/true", pfs(811));
		long balanceId = num("select to_balance_id from GFM_PS_PFS where ps_pfs_id = 812");
		// The balance holds 100 + 200 = 300, so both fund rows post into the same balance row.
		assertEquals(300, num("select budget_amount from GFM_PS_PFS_BALANCE where balance_id = ?", balanceId));

		// Overwritten so the restore below is visible in the amounts.
		sql("update GFM_PS_PFS set pfs_amount = 999 where rp_bill_id = 81");
		// Restoring from data type 1 brings back 100 and 200, end 0, status 20 and type 102009.
		// BACK_DEL_AUDITDATA removes the type-1 backups and the balance row, while to_balance_id
		// stays non-zero.
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_BACK, 81), menu("UI", 0, "BACK_DATA_TYPE", "1", "BACK_DEL_AUDITDATA", "1"), null);
		assertEquals("100/0/20/102009/true", pfs(811));
		assertEquals("200/0/20/102009/true", pfs(812));
		assertEquals(2, count("GFM_PS_PFS where rp_bill_id = 81"));
		assertEquals(0, count("GFM_PS_PFS_BALANCE where balance_id = ?", balanceId));
		assertEquals(0, backups(81, 1));
		assertEquals(2, backups(81, 0));
	}

	@Test
	void recallingAnEndedBillTakesBackItsLedgerAndBackups() {
		Session se = PsTestSupport.session();
		funds(82, 1);
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 82), menu("UI", 0, "SUBMIT_CREATE_DATE_TYPE", "1", "IS_END", "1"), null);
		long balanceId = num("select to_balance_id from GFM_PS_PFS where ps_pfs_id = 821");
		// The recall with IS_END 1 clears the link (false), deletes the balance and, with
		// CANCEL_DEL_AUDITDATA 1, the type-1 backups.
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_RECALL, 82), menu("UI", 0, "CANCEL_DEL_AUDITDATA", "1", "IS_END", "1"), null);
		assertEquals("100/0/20/102009/false", pfs(821));
		assertEquals(0, count("GFM_PS_PFS_BALANCE where balance_id = ?", balanceId));
		assertEquals(0, backups(82, 1));
	}

	@Test
	void backupRulesWithoutParametersAndOnBadInput() {
		Session se = PsTestSupport.session();
		funds(83, 1);
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 83), menu("UI", 0), null);
		// Submitted twice without parameters, yet only one backup of type 0 exists.
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 83), menu("UI", 0), null);
		assertEquals(1, backups(83, 0)); // only data type 0, replaced on each submit
		assertEquals("100/0/20/102009/false", pfs(831)); // no ledger without IS_END
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_RECALL, 83), menu("UI", 0, "CANCEL_DEL_AUDITDATA", "0"), null);
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_BACK, 83), menu("UI", 0), null);
		// None of these three moves changes the single type-0 backup: a recall with
		// CANCEL_DEL_AUDITDATA 0, a send back without parameters, and a move without a bill.
		pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 0), menu("UI", 0), null);
		assertEquals(1, backups(83, 0));
		// A data type list that is not made of numbers fails the call with this message.
		RuntimeException e = assertThrows(RuntimeException.class, () -> pfsBackUp.dataBackUp(se, move(WfContext.OPTYPE_NEXT, 83),
				menu("UI", 0, "SUBMIT_CREATE_DATE_TYPE", "x"), null));
		assertEquals("调用接口出错！", e.getMessage());
	}

	// ---- job switch

	static JobInfo job(long id) {
		JobInfo job = new JobInfo();
		job.setId(id);
		return job;
	}

	@Test
	void aJobSwitchMovesFundsToTheNewJobsBillAndKeepsCopiesOnThePreviousJob() {
		Session se = PsTestSupport.session();
		sql("insert into GFM_RP_TRANS_BILL (id, bill_id, agency_id, job_id, year, ui_code) values (1, 92, 11, 42, 2026, 'UI_PFS')");
		// The job id is id / 100, so rows 4101 and 4102 are on job 41 and row 4201 on job 42, all
		// on bill 91 with data type 2.
		for (long id : new long[] { 4101, 4102, 4201 }) {
			sql("insert into GFM_PS_PFS (ps_pfs_id, rp_bill_id, in_ps_agency_id, job_id, data_type, pfs_amount) values (?, 91, 11, ?, 2, 10)",
					id, id / 100);
		}
		// The menu's ui code UI_PFS matches the trans bill of job 42, and report 505 reads the
		// fund table.
		pfsBackUp.dataSwitchForJob(se, job(41), job(42), Arrays.asList(menu("UI_PFS", 505)), "GFM_RP_TRANS_BILL");
		// Rows 4101 and 4102 keep their ps_pfs_id but move to job 42, bill 92 and data type 0.
		assertEquals(Arrays.asList(4101L, 4102L), support.jdbc.queryForList("select ps_pfs_id from GFM_PS_PFS where job_id = 42"
				+ " and rp_bill_id = 92 and data_type = 0 order by ps_pfs_id", Long.class));
		// Two copies stay on job 41 and bill 91 with data type 1 under new ps_pfs_ids.
		assertEquals(2, count("GFM_PS_PFS where job_id = 41 and rp_bill_id = 91 and data_type = 1 and ps_pfs_id not in (4101, 4102)"));
		// Four rows means 2 moved plus 2 copies, so row 4201 is no longer on job 41 or 42.
		assertEquals(4, count("GFM_PS_PFS where job_id in (41, 42)"));
	}

	@Test
	void aDeclareJobSwitchMovesEachProxysRowsToTheNewJobsBill() {
		Session se = PsTestSupport.session();
		// Both the main table and PrjDes are listed, and the asserts below check rows in both
		// tables.
		se.getCustomParam().put("needProxyControls", new ArrayList<String>(Arrays.asList(PsMain.class.getName(),
				grp.budget.ps.model.PrjDes.class.getName())));
		// The bills share agency 11 and ui code UI_D. Bill 62 on job 52 has data type 2, which the
		// moved rows take over.
		sql("insert into GFM_PS_DECLARE_BILL (id, job_id, in_ps_agency_id, ui_code, data_type) values (61, 51, 11, 'UI_D', 0),"
				+ " (62, 52, 11, 'UI_D', 2)");
		sql("insert into GFM_PS_MAIN_YEAR (prj_code, declare_bill_id, job_id, data_type, set_year) values ('D1', 61, 51, 0, 2026)");
		sql("insert into GFM_PS_PRJDES (id, prj_code, declare_bill_id, job_id, data_type) values (6101, 'D1', 61, 51, 0)");
		declareBackUp.dataSwitchForJob(se, job(51), job(52), Arrays.asList(menu(null, 0)), "GFM_PS_DECLARE_BILL");
		assertEquals(1, count("GFM_PS_MAIN_YEAR where prj_code = 'D1' and job_id = 51")); // no menu with a ui code
		declareBackUp.dataSwitchForJob(se, job(51), job(52), Arrays.asList(menu("UI_D", 0)), "GFM_PS_DECLARE_BILL");
		// The moved row takes the new bill id, the new job and the new bill's data type.
		assertEquals(1, count("GFM_PS_MAIN_YEAR where prj_code = 'D1' and declare_bill_id = 62 and job_id = 52 and data_type = 2"));
		assertEquals(1, count("GFM_PS_PRJDES where id = 6101 and declare_bill_id = 62 and job_id = 52 and data_type = 2"));
		// a trans bill workflow (named in any case) moves the trans_bill_id
		sql("insert into GFM_PS_TRANS_BILL (id, job_id, in_ps_agency_id, ui_code, data_type) values (71, 53, 11, 'UI_T', 0), (72, 54, 11, 'UI_T', 1)");
		sql("insert into GFM_PS_MAIN_YEAR (prj_code, trans_bill_id, job_id, data_type, set_year) values ('T1', 71, 53, 0, 2026)");
		declareBackUp.dataSwitchForJob(se, job(53), job(54), Arrays.asList(menu("UI_T", 0)), "gfm_ps_trans_bill");
		assertEquals(1, count("GFM_PS_MAIN_YEAR where prj_code = 'T1' and trans_bill_id = 72 and job_id = 54 and data_type = 1"));
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> declareBackUp.dataSwitchForJob(se, job(53), job(54), Arrays.asList(menu("UI_T", 0)), "NO_SUCH_BILL"));
		assertEquals("更新【GFM_PS_MAIN_YEAR】表数据失败!", e.getMessage());
	}
}
