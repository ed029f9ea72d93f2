/*
 * Runs the remote project services end to end against one test program and checks the results with
 * plain SQL counts. A whole project travels as a PsAll whose property map is keyed by model class
 * name: the main record sits under its own class, and each child sits under its class as a list.
 * The session's needProxyControls list picks which of those classes a call reads or writes through
 * their data-type proxies. The test program and the four service proxies are static, made once
 * before all tests and stopped after them. Because every test shares one database, most counts
 * filter on a project code, id or bill that only that test writes.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPrjLoadDataService;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsAllBaseDao;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.model.*;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** A whole project saved, loaded, snapshotted, moved and deleted through the data-type proxies. */
class PsAllTest {
	/**
	 * Shared by every test: the test program, whose jdbc template the helpers query, and the
	 * remote proxies of the four services.
	 */
	static PsTestSupport support;
	static IPsNormalService normal;
	static IPrjManageService manage;
	static IPsAllBaseDao dao;
	static IPrjLoadDataService load;

	/**
	 * Model classes of a normal project, passed as needProxyControls; saveNormal fills one
	 * instance of each, so every table listed in the first test receives a row.
	 */
	static final Class<?>[] CHILDREN = { PsMain.class, PrjDes.class, PsImpPlan.class, PsReview.class, PsPrjPayKind.class,
			PsPhaseBudget.class, PsStockPlan.class, PsAudit.class, PsExecute.class };
	/**
	 * The base classes named for task saves; saveTask fills the matching task subclasses
	 * (PsMainTask, PrjDesTask and so on), although the session lists these base classes.
	 */
	static final Class<?>[] TASK_CHILDREN = { PsMain.class, PrjDes.class, PsReview.class, PsImpPlan.class, PsAudit.class };
	/**
	 * Task tables in the same order as TASK_CHILDREN, checked by bill or main_tk_id after task
	 * saves and deletes.
	 */
	static final String[] TASK_TABLES = { "GFM_PS_MAIN_TASK", "GFM_PS_PRJDES_TASK", "GFM_PS_REVIEW_TASK", "GFM_PS_IMP_PLAN_TASK",
			"GFM_PS_AUDIT_TASK" };

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h6");
		// Each proxy forwards calls to the bean named in the second argument inside the test
		// program.
		normal = support.remote(IPsNormalService.class, "budget.ps.PsNormalService");
		manage = support.remote(IPrjManageService.class, "budget.ps.PrjManageService");
		dao = support.remote(IPsAllBaseDao.class, "budget.ps.PsAllBaseDao");
		load = support.remote(IPrjLoadDataService.class, "budget.ps.PrjLoadDataService");
		// the shipped trans-bill workflow, its input and audit nodes given menus 941 and 942
		sql("update GAP_WF_NODE set menu_id = 941 where node_id = 11");
		sql("update GAP_WF_NODE set menu_id = 942 where node_id = 12");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/** A session whose calls go through the proxies of the given model classes. */
	static Session session(Class<?>... models) {
		// Starts from the support session and lists fully qualified class names; called with no
		// classes it stores an empty list.
		Session se = PsTestSupport.session();
		List<String> names = new ArrayList<String>();
		for (Class<?> c : models) {
			names.add(c.getName());
		}
		se.getCustomParam().put("needProxyControls", names);
		return se;
	}

	/**
	 * Fills the fields a save needs and derives prj_code by upper-casing the name, so "road"
	 * becomes ROAD, which the count queries match. The generic type returns the same subclass, so
	 * a PsMainTask stays typed.
	 */
	static <T extends PsMain> T main(T m, String name) {
		m.setPrj_name(name);
		m.setPrj_code(name.toUpperCase());
		m.setPrj_level(3);
		m.setIn_ps_agency_id(11);
		m.setAgency_id(11);
		m.setMof_dep_id(21);
		m.setPrj_order_num(1);
		return m;
	}

	/**
	 * Copies into a resizable ArrayList, unlike the fixed-size view that Arrays.asList returns.
	 */
	static ArrayList<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	/**
	 * Keys use the runtime class, so a PrjDesTask lands under PrjDesTask's name and not PrjDes's.
	 * Each child becomes a one-element list, and a second child of the same class replaces the
	 * first.
	 */
	static PsAll all(PsMain main, Object... children) {
		PsAll all = new PsAll();
		all.getPropertyMap().put(main.getClass().getName(), main);
		for (Object child : children) {
			all.getPropertyMap().put(child.getClass().getName(), list(child));
		}
		return all;
	}

	/**
	 * Pairs alternate key and value: row("id", -1, "f1", 10) gives {id=-1, f1=10}. Keys must be
	 * Strings, an odd count throws on the last key, and a repeated key keeps its last value.
	 */
	static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/**
	 * A single equality condition on one field, which the load and delete services use to filter
	 * rows.
	 */
	static ConditionObj where(String field, Object value) {
		ConditionObj con = new ConditionObj();
		con.and(field, "=", value, null);
		return con;
	}

	static void sql(String sql, Object... args) {
		support.jdbc.update(sql, args);
	}

	/**
	 * The argument is a table plus its where clause, because the prefix supplies only "select
	 * count(*) from ".
	 */
	static int count(String sql, Object... args) {
		return support.jdbc.queryForObject("select count(*) from " + sql, Integer.class, args);
	}

	/**
	 * Passes only if the call throws a RuntimeException, or a subclass of it, whose message is
	 * exactly the expected text.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
	}

	/**
	 * The execute child carries two detail rows so that the detail table can be counted. In these
	 * tests the third savePsAll argument is true for first saves and false when an existing
	 * project is modified.
	 */
	static PsMain saveNormal(String name, boolean workflow) throws Exception {
		PsExecute execute = new PsExecute();
		execute.setMents(new ArrayList<PsExecuteDetail>(Arrays.asList(new PsExecuteDetail(), new PsExecuteDetail())));
		PsAll all = all(main(new PsMain(), name), new PrjDes(), new PsImpPlan(), new PsReview(), new PsPrjPayKind(),
				new PsPhaseBudget(), new PsStockPlan(), new PsAudit(), execute);
		return normal.savePsAll(session(CHILDREN), all, true, workflow, 0);
	}

	/**
	 * Saves with workflow on, so the returned task has a trans bill to which its snapshot rows are
	 * tied.
	 */
	static PsMainTask saveTask(String name) throws Exception {
		return (PsMainTask) manage.savePsAll(session(TASK_CHILDREN),
				all(main(new PsMainTask(), name), new PrjDesTask(), new PsReviewTask(), new PsImpPlanTask(), new PsAuditTask()), true, true, 0);
	}

	// ---- save a whole project

	@Test
	void savesANormalProjectThroughEveryChosenProxy() throws Exception {
		PsMain saved = saveNormal("road", false);
		// Without workflow the project ends at once, with status 5 and is_end 1.
		assertEquals(5, saved.getPrj_sta_id());
		assertEquals(1, count("GFM_PS_MAIN where id = ? and prj_sta_id = 5 and is_end = 1", saved.getId()));
		for (String table : new String[] { "GFM_PS_PRJDES", "GFM_PS_IMP_PLAN", "GFM_PS_REVIEW", "GFM_PS_PRJ_PAY_KIND", "GFM_PS_PHASE_BUDGET",
				"GFM_PS_STOCK_PLAN", "GFM_PS_AUDIT" }) {
			// Each child row takes its bill_id from the main id and its prj_code from the main,
			// and gets a create_date stamped.
			assertEquals(1, count(table + " where bill_id = ? and prj_code = 'ROAD' and create_date is not null", saved.getId()), table);
		}
		// The details are linked to the execute row's own id as well as to the bill, so that id is
		// read first.
		long executeId = support.jdbc.queryForObject("select id from GFM_PS_EXECUTE where bill_id = ?", Long.class, saved.getId());
		assertEquals(2, count("GFM_PS_EXECUTE_DETAIL where execute_id = ? and bill_id = ?", executeId, saved.getId()));
	}

	@Test
	void savesWithWorkflowUnderANewBill() throws Exception {
		PsMain saved = saveNormal("bridge", true);
		// With workflow the main row stays open (is_end 0) under a new trans bill that has a
		// nonzero task_id.
		assertNotEquals(0, saved.getTrans_bill_id());
		assertEquals(1, count("GFM_PS_MAIN m join GFM_PS_TRANS_BILL b on b.id = m.trans_bill_id where m.id = ? and m.is_end = 0"
				+ " and b.task_id <> 0", saved.getId()));
	}

	@Test
	void savesATaskRecordWithItsSnapshots() throws Exception {
		PsMainTask saved = saveTask("tunnel");
		assertNotEquals(0, saved.getTrans_bill_id());
		assertEquals(1, count("GFM_PS_MAIN_TASK where tk_id = ? and trans_bill_id = ?", saved.getTk_id(), saved.getTrans_bill_id()));
		for (String table : TASK_TABLES) {
			// Task-side children are tied to the task by main_tk_id, and the fresh rows are
			// snapshots, not backups, so is_backup is 0.
			assertEquals(1, count(table + " where main_tk_id = ? and trans_bill_id = ? and is_backup = 0", saved.getTk_id(),
					saved.getTrans_bill_id()), table);
		}
	}

	@Test
	void modifiesAProjectReplacingItsChildRows() throws Exception {
		PsMain saved = saveNormal("canal", false);
		// Reuses the returned object, which now holds the saved id, and passes false as the third
		// argument, so the save modifies the project rather than inserting a new one.
		saved.setPrj_name("canal 2");
		PsAll all = all(saved);
		all.getPropertyMap().put(PrjDes.class.getName(), list(new PrjDes(), new PrjDes()));
		normal.savePsAll(session(PsMain.class, PrjDes.class, PsReview.class), all, false, false, 0);
		assertEquals(1, count("GFM_PS_MAIN where id = ? and prj_name = 'canal 2'", saved.getId()));
		assertEquals(2, count("GFM_PS_PRJDES where bill_id = ?", saved.getId()));
		// PsReview is among the chosen proxies but missing from the map, so its existing row is
		// removed rather than kept.
		assertEquals(0, count("GFM_PS_REVIEW where bill_id = ?", saved.getId()));
		assertEquals(1, count("GFM_PS_AUDIT where bill_id = ?", saved.getId())); // not among the chosen proxies
	}

	@Test
	void aTaskWhoseBillHasEndedIsSavedUnderANewBill() throws Exception {
		// Only PsMain is chosen, so just the task main row and its bill are written.
		PsMainTask first = (PsMainTask) manage.savePsAll(session(PsMain.class), all(main(new PsMainTask(), "ferry")), true, true, 0);
		// Ends the first bill by hand so that the next save cannot reuse it.
		sql("update GFM_PS_TRANS_BILL set is_end = 1 where id = ?", first.getTrans_bill_id());
		first.setTk_id(0);
		// With tk_id reset to 0, the two FERRY rows counted below show that this save added a
		// second task row under a new bill instead of overwriting the first.
		PsMain second = manage.savePsAll(session(PsMain.class), all(first), false, true, 0);
		assertNotEquals(first.getTrans_bill_id(), second.getTrans_bill_id());
		assertEquals(2, count("GFM_PS_MAIN_TASK where prj_code = 'FERRY'"));
	}

	@Test
	void aChangeRecordsWhatChangedAndRefusesAnUnchangedOne() throws Exception {
		saveNormal("culvert", false);
		// View 320 on menu 930 marks prj_name as change-tracked (is_get_change 1) and shows it
		// under the user name 'name', which the change text below uses.
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name, view_user_name, template_type) values (320, 930,"
				+ " 'uc.NewPsPanelControl', 'main', 1)");
		sql("insert into GFM_PS_UV_COLUMN (id, view_id, property_name, column_user_name, is_get_change) values (321, 320, 'prj_name', 'name', 1)");
		Session se = session(PsMainTask.class, PrjDesTask.class, PsReviewTask.class);
		se.setCurrMenuId(930);
		se.getCustomParam().put("BILL_TYPE_ID", "10221");
		PsMainTask task = main(new PsMainTask(), "culvert");
		// The task carries the same name as the normal project saved first, so nothing tracked has
		// changed and the save is refused.
		fails("项目没有变更！", () -> manage.savePsAll(se, all(task, new PrjDesTask(), new PsReviewTask()), true, true, 0));
		task.setPrj_name("culvert 2");
		PsMainTask saved = (PsMainTask) manage.savePsAll(se, all(task, new PrjDesTask(), new PsReviewTask()), true, true, 0);
		// The reason is built from the column's user name, followed by the old value and then the
		// new one.
		assertTrue(saved.getAdjust_reason().contains("name：culvert=》culvert 2"), saved.getAdjust_reason());
		assertEquals(1, count("GFM_PS_MAIN_TASK where tk_id = ? and adjust_reason = ?", saved.getTk_id(), saved.getAdjust_reason()));
	}

	@Test
	void checksComeBeforeAnyWrite() throws Exception {
		PsMain m = main(new PsMain(), "aqueduct");
		// Sets a year budget of 120 against a total of 100, which breaks the budget rule checked
		// before saving.
		m.setSet_year(2026);
		m.setTotal_money(new BigDecimal("100"));
		m.setPfs_sum_amount(new BigDecimal("120"));
		fails("本年资金预算金额不能大于项目总预算金额！", () -> normal.savePsAll(session(PsMain.class), all(m), true, false, 0));
		// The refused save left no main row behind.
		assertEquals(0, count("GFM_PS_MAIN where prj_code = 'AQUEDUCT'"));
		PsAll noMain = all(new PsMainTask(), new PrjDesTask());
		// Only the child list remains, so the check for a missing main record fires.
		noMain.getPropertyMap().remove(PsMainTask.class.getName());
		fails("未传入项目主信息", () -> manage.savePsAll(session(PrjDes.class), noMain, true, false, 0));
	}

	// ---- save and audit in one step

	@Test
	void savesAndAuditsANormalProjectInOneStep() throws Exception {
		// Unlike a plain workflow save, the save and audit happen in one call, so the new bill is
		// already ended (is_end 1).
		PsMain saved = manage.savePrjAllWithAudit(session(PsMain.class, PrjDes.class), all(main(new PsMain(), "dam"), new PrjDes()), true,
				false, 0);
		assertEquals(1, count("GFM_PS_MAIN where id = ? and trans_bill_id = ?", saved.getId(), saved.getTrans_bill_id()));
		assertEquals(1, count("GFM_PS_PRJDES where bill_id = ?", saved.getId()));
		assertEquals(1, count("GFM_PS_TRANS_BILL where id = ? and is_end = 1", saved.getTrans_bill_id()));
	}

	@Test
	void savesAndAuditsATaskInOneStep() throws Exception {
		// Takes a normal PsMain as input yet returns the task record, whose child goes to the
		// PRJDES_TASK table keyed by main_tk_id.
		PsMainTask saved = manage.savePrjAllTaskWithAudit(session(PsMain.class, PrjDes.class), all(main(new PsMain(), "pier"), new PrjDes()),
				true, false, 0);
		assertEquals(1, count("GFM_PS_MAIN_TASK where tk_id = ? and trans_bill_id = ?", saved.getTk_id(), saved.getTrans_bill_id()));
		assertEquals(1, count("GFM_PS_PRJDES_TASK where main_tk_id = ?", saved.getTk_id()));
		assertEquals(1, count("GFM_PS_TRANS_BILL where id = ? and is_end = 1", saved.getTrans_bill_id()));
	}

	// ---- delete or wipe

	@Test
	void deletesATaskAndItsBill() throws Exception {
		PsMainTask task = saveTask("lock");
		// Deletes by trans bill id, which removes every task table's rows and the bill itself.
		manage.deletePsAll(session(TASK_CHILDREN), new long[] { task.getTrans_bill_id() }, 0);
		for (String table : TASK_TABLES) {
			assertEquals(0, count(table + " where trans_bill_id = ?", task.getTrans_bill_id()), table);
		}
		assertEquals(0, count("GFM_PS_TRANS_BILL where id = ?", task.getTrans_bill_id()));
	}

	@Test
	void deletesANormalProjectByItsBill() throws Exception {
		PsMain saved = saveNormal("weir", true);
		// A normal project saved with workflow is deleted by its bill: the main row, the listed
		// child rows and the bill all go.
		normal.deletePsAll(session(CHILDREN), new long[] { saved.getTrans_bill_id() }, 0);
		assertEquals(0, count("GFM_PS_MAIN where prj_code = 'WEIR'"));
		for (String table : new String[] { "GFM_PS_PRJDES", "GFM_PS_REVIEW", "GFM_PS_AUDIT", "GFM_PS_EXECUTE", "GFM_PS_EXECUTE_DETAIL" }) {
			assertEquals(0, count(table + " where bill_id = ?", saved.getId()), table);
		}
		assertEquals(0, count("GFM_PS_TRANS_BILL where id = ?", saved.getTrans_bill_id()));
	}

	@Test
	void deletesByMainIdOrWipes() throws Exception {
		PsMain first = saveNormal("quay", false);
		PsMain second = saveNormal("mole", false);
		// Both calls take main ids rather than bill ids, and each removes its project's main and
		// child rows.
		manage.deletePsAllByMainId(session(CHILDREN), new long[] { first.getId() });
		normal.deletePsAllNotDelBill(session(CHILDREN), new long[] { second.getId() }, 3);
		assertEquals(0, count("GFM_PS_MAIN where id in (?, ?)", first.getId(), second.getId()));
		assertEquals(0, count("GFM_PS_PRJDES where bill_id in (?, ?)", first.getId(), second.getId()));
		PsMain third = saveNormal("jetty", false);
		manage.wipePsAll(session(PsMain.class), new long[] { third.getId() });
		// Wiping keeps the row and only sets its status to 4.
		assertEquals(1, count("GFM_PS_MAIN where id = ? and prj_sta_id = 4", third.getId()));
		fails("未传入淘汰项目的主信息ID", () -> manage.wipePsAll(session(PsMain.class), new long[0]));
	}

	// ---- move to another department

	@Test
	void movesProjectsToAnotherDepartmentWithTheBillsRcid() throws Exception {
		PsMain saved = saveNormal("dyke", true);
		// A fund row tied to the project's id checks that the move reaches the fund table as well
		// as the main table.
		sql("insert into GFM_PS_PFS (id, ps_pfs_id, bill_id, prj_code, pfs_amount) values (-31, -31, ?, 'DYKE', 10)", saved.getId());
		Map<String, Object> ele = row("IN_MOF_DEP_ID", 77L);
		manage.updatePsMainFilesAndRcid(session(PsMain.class), new ArrayList<Long>(Arrays.asList(saved.getTrans_bill_id())), ele);
		long rcid = support.jdbc.queryForObject("select rcid from GFM_PS_TRANS_BILL where id = ?", Long.class, saved.getTrans_bill_id());
		// The rcid stamped on the main row is the one read back from the trans bill.
		assertEquals(1, count("GFM_PS_MAIN where id = ? and in_mof_dep_id = 77 and rcid = ?", saved.getId(), rcid));
		assertEquals(1, count("GFM_PS_PFS where bill_id = ? and in_mof_dep_id = 77 and rcid = ?", saved.getId(), rcid));
		// An empty bill list and an unknown bill id (-5) each fail with their own message.
		fails("传入单据ID 为空。", () -> manage.updatePsMainFilesAndRcid(session(), new ArrayList<Long>(), ele));
		fails("没有查到对应的项目信息！", () -> manage.updatePsMainFilesAndRcid(session(), new ArrayList<Long>(Arrays.asList(-5L)), ele));
	}

	// ---- grouped and cross-tab fund lists and back

	@Test
	void loadsFundRowsGroupedWithTheirQuotaBalance() throws Exception {
		// Two fund rows share code GRID and function 7, each with canuse 80 and paid 30, and both
		// point at quota 501.
		sql("insert into GFM_PS_PFS (id, ps_pfs_id, prj_code, exp_func_id, pfs_amount, quota_id, canuse_amount, pay_amount)"
				+ " values (-41, -41, 'GRID', 7, 30, 501, 80, 30), (-42, -42, 'GRID', 7, 20, 501, 80, 30)");
		sql("insert into ADJ_QUOTA_BALANCE (quota_id, available_amount) values (501, 100)");
		List<String> byFunc = new ArrayList<String>(Arrays.asList("EXP_FUNC_ID"));
		// Grouping by EXP_FUNC_ID folds both rows into one, so the first page row holds their
		// total: 30 + 20 = 50.
		PsList row = manage.loadPsListsForObj(session(), PsList.class.getName(), null, where("prj_code", "GRID"), null, byFunc)
				.getPageData().get(0);
		assertEquals(50, row.getPfs_amount().intValue());
		// The quota's available 100 is loaded into quota_canuse_amount.
		assertEquals(100, row.getQuota_canuse_amount().intValue());
		assertEquals(20, row.getBalance().intValue()); // canuse 80 less the 60 paid is below the quota's 100
		Session noQuota = session();
		// With IS_LOADQUOTA set to "0" the quota is not read, so the same row reports 0.
		noQuota.getCustomParam().put("IS_LOADQUOTA", "0");
		assertEquals(0, manage.loadPsListsForObj(noQuota, PsList.class.getName(), null, where("prj_code", "GRID"), null, byFunc)
				.getPageData().get(0).getQuota_canuse_amount().intValue());
	}

	/**
	 * A list row for project CROSS carrying one amount under one fund source.
	 */
	static PsList fund(long fundsource, int amount) {
		PsList row = new PsList();
		row.setPrj_code("CROSS");
		row.setFundsource_id(fundsource);
		row.setPfs_amount(new BigDecimal(amount));
		return row;
	}

	@Test
	void spreadsFundsIntoCrossColumnsOfAViewAndBack() throws Exception {
		// Views 330 and 340 both group on fundsource_id, but only group 331, which belongs to view
		// 330, gets detail columns: source 301 maps to f1 and 302 to f2, both taken from
		// pfs_amount.
		sql("insert into GFM_PS_UV_GROUP (id, view_id, column_name, element_code, group_model) values"
				+ " (331, 330, 'fundsource_id', 'FUNDSOURCE', 1), (341, 340, 'fundsource_id', 'FUNDSOURCE', 1)");
		sql("insert into GFM_PS_UV_GROUP_DETAIL (id, group_id, column_name, element_value_id, property_field, amount_field) values"
				+ " (332, 331, 'fundsource_id', 301, 'f1', 'pfs_amount'), (333, 331, 'fundsource_id', 302, 'f2', 'pfs_amount')");
		Session se = session();
		se.getCustomParam().put("view_id", "330");
		// The two rows for the same project merge into one, with each amount moved into its
		// source's column, and the row takes view_id 330 from the session.
		List<PsList> rows = manage.getPsListByGroup(se, new ArrayList<PsList>(Arrays.asList(fund(301, 10), fund(302, 20))), null);
		assertEquals(1, rows.size());
		assertEquals("10 20 330", rows.get(0).getF1().intValue() + " " + rows.get(0).getF2().intValue() + " " + rows.get(0).getView_id());
		List<String> funds = new ArrayList<String>();
		// Converting back gives one PsPfs per filled cross column, each with its fund source and
		// amount restored.
		for (PsPfs pfs : manage.<PsPfs> getRealObjFromPsListByGroup(se, rows, PsPfs.class.getName())) {
			funds.add(pfs.getFundsource_id() + "=" + pfs.getPfs_amount().intValue());
		}
		// Sorted because the order of the returned objects is not part of what is checked.
		Collections.sort(funds);
		assertEquals(Arrays.asList("301=10", "302=20"), funds);
		rows.get(0).setView_id(340);
		// View 340's group has no detail rows, so splitting the row back fails.
		fails("交叉要素列[FUNDSOURCE]缺少明细列配置，请检查。", () -> manage.getRealObjFromPsListByGroup(se, rows, PsPfs.class.getName()));
	}

	// ---- open change or closing bills, change comparison

	@Test
	void reportsOpenChangeAndClosingBills() throws Exception {
		// Bill -11 is an open change (type 10221), and bill -12 is a closing bill (type 10222)
		// marked ended, yet it still counts as closing data.
		sql("insert into GFM_PS_TRANS_BILL (id, prj_code, bill_type_id, is_end) values (-11, 'OPEN', 10221, 0), (-12, 'OPEN', 10222, 1)");
		String found = manage.checkChangeOrEndData(session(), "OPEN", 0).get("OPEN");
		assertTrue(found.contains("项目存在在途变更数据！") && found.contains("项目存在结项数据！"), found);
		// With -12 as the third argument that bill is left out, so the closing text no longer
		// appears.
		assertTrue(manage.checkChangeOrEndData(session(), "OPEN", -12).get("OPEN").indexOf("结项") < 0);
		// A code with no bills yields an empty map.
		assertTrue(manage.checkChangeOrEndData(session(), "QUIET", 0).isEmpty());
	}

	@Test
	void pairsOldAndNewFundRowsOfAChange() throws Exception {
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name) values (300, 900, 'uc.ChangeList')");
		sql("insert into GFM_PS_UV_COLUMN (id, view_id, property_name, is_get_change) values (301, 300, 'exp_func_id', 1)");
		// The group's amount_field holds two names separated by ';': the first receives the old
		// amount and the second the new one.
		sql("insert into GFM_PS_UV_GROUP (id, view_id, column_name, group_model, amount_field) values"
				+ " (302, 300, 'fundsource_id', 1, 'execute_amount;assign_amount')");
		// Current rows: function 7 at 100 and function 8 at 40. Task rows: function 7 at 120,
		// which shares ps_pfs_id -21 with the current row, and function 9 at 5, whose ps_pfs_id
		// -25 has no current row.
		sql("insert into GFM_PS_PFS (ps_pfs_id, prj_code, set_year, exp_func_id, pfs_amount) values (-21, 'CHG', 2026, 7, 100),"
				+ " (-22, 'CHG', 2026, 8, 40)");
		sql("insert into GFM_PS_PFS_TASK (tk_id, ps_pfs_id, prj_code, set_year, exp_func_id, pfs_amount, is_backup) values"
				+ " (-23, -21, 'CHG', 2026, 7, 120, 0), (-24, -25, 'CHG', 2026, 9, 5, 0)");
		Session se = session();
		se.setCurrMenuId(900);
		se.getCustomParam().put("view_id", "300");
		se.getCustomParam().put("ISSHOW_VIRTUALPARENT", "0");
		List<String> pairs = new ArrayList<String>();
		for (PsList row : manage.loadChangePsListsForObj(se, null, PsPfs.class.getName(), PsPfsTask.class.getName(),
				where("prj_code", "CHG"), null, new ArrayList<String>(Arrays.asList("prj_code"))).getPageData()) {
			// Each pair reads "code old>new"; a side with no row shows 0.
			pairs.add(row.getPrj_code() + " " + row.getExecute_amount().intValue() + ">" + row.getAssign_amount().intValue());
		}
		Collections.sort(pairs);
		assertEquals(Arrays.asList("CHG 0>5", "CHG 100>120", "CHG 40>0"), pairs); // before>after of function 9 (new), 7 (both), 8 (old)
	}

	// ---- whole-project snapshots

	@Test
	void loadsAWholeProjectThroughEveryRegisteredProxy() throws Exception {
		PsMain saved = saveNormal("sluice", false);
		Session se = PsTestSupport.session();
		// With IS_LOAD_ALL_PROXY set to "1", the load goes through every registered proxy even
		// though this session names none.
		se.getCustomParam().put("IS_LOAD_ALL_PROXY", "1");
		PsAll all = dao.getPsAllByBillId(se, saved.getId(), 3);
		// Twenty entries come back, one per registered proxy; the key list is printed if the size
		// differs.
		assertEquals(20, all.getPropertyMap().size(), all.getPropertyMap().keySet().toString());
		assertEquals("SLUICE", all.getPsMain().getPrj_code());
		for (Class<?> c : new Class<?>[] { PrjDes.class, PsReview.class, PsAudit.class, PsExecute.class, PsStockPlan.class }) {
			assertEquals(1, ((List<?>) all.getPropertyMap().get(c.getName())).size(), c.getName());
		}
		// An unknown main id fails with a message naming that id.
		fails("根据mainId-1未找到项目信息", () -> dao.getPsAllByBillId(se, -1, 3));
	}

	@Test
	void backsUpSnapshotsOnceAndDeletesThemByDataType() throws Exception {
		String[] tables = { "GFM_PS_MAIN_TASK", "GFM_PS_PRJDES_TASK", "GFM_PS_IMP_PLAN_TASK", "GFM_PS_REVIEW_TASK", "GFM_PS_PRJ_PAY_KIND_TASK",
				"GFM_PS_PHASE_BUDGET_TASK", "GFM_PS_STOCK_PLAN_TASK", "GFM_PS_AUDIT_TASK", "GFM_PS_EXECUTE_TASK" };
		List<PsMain> mains = new ArrayList<PsMain>(Arrays.asList(saveNormal("levee", false)));
		for (String table : tables) { // the job and data type the workflow stamps on the project's rows
			// Drops "_TASK" to reach the current table, so GFM_PS_PRJDES_TASK becomes
			// GFM_PS_PRJDES.
			sql("update " + table.replace("_TASK", "") + " set job_id = 113, data_type = 0 where prj_code = 'LEVEE'");
		}
		Session se = session(CHILDREN);
		// DATA_TYPE "0" matches the data_type just stamped on the rows.
		se.getCustomParam().put("DATA_TYPE", "0");
		dao.backupToTask(se, mains);
		// Backing up twice still leaves exactly one backup row per table, as the loop below
		// checks.
		dao.backupToTask(se, mains);
		for (String table : tables) {
			assertEquals(1, count(table + " where prj_code = 'LEVEE' and is_backup = 1 and tk_id <> 0"), table);
		}
		// Deleting by data type "0" clears every task row of the project, including the backups.
		dao.deleteTaskByDataType(se, mains, "0");
		for (String table : tables) {
			assertEquals(0, count(table + " where prj_code = 'LEVEE'"), table);
		}
	}

	@Test
	void deletesTaskRowsByCondition() throws Exception {
		PsMainTask task = saveTask("groyne");
		// One condition on the project code removes the task rows from each chosen proxy's table.
		dao.delTaskData(session(TASK_CHILDREN), where("prj_code", "GROYNE"));
		for (String table : TASK_TABLES) {
			assertEquals(0, count(table + " where trans_bill_id = ?", task.getTrans_bill_id()), table);
		}
	}

	@Test
	void movesAnAuditedTaskIntoTheCurrentTables() throws Exception {
		PsMainTask task = main(new PsMainTask(), "spillway");
		// The task reuses the id of a normal project saved under the same name, so moving it
		// replaces that project's current rows.
		task.setId(saveNormal("spillway", false).getId());
		PsAll all = all(task);
		// Two description rows on the task side, where the normal save wrote one.
		all.getPropertyMap().put(PrjDesTask.class.getName(), list(new PrjDesTask(), new PrjDesTask()));
		long billId = manage.savePsAll(session(PsMain.class, PrjDes.class), all, true, true, 0).getTrans_bill_id();
		// The move reads view 310 of the session's menu 910.
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name) values (310, 910, 'uc.PrjDeclareDesListControl')");
		Session se = session(PsMain.class, PrjDes.class);
		se.setCurrMenuId(910);
		dao.movePsAllByTask(se, new ArrayList<Long>(Arrays.asList(billId)));
		assertEquals(2, count("GFM_PS_PRJDES where prj_code = 'SPILLWAY'"));
		// PsAudit is not among the chosen proxies, so the audit row from the normal save stays at
		// one.
		assertEquals(1, count("GFM_PS_AUDIT where prj_code = 'SPILLWAY'"));
		fails("终审Task表数据进入当前表时，传入Trans_bill_id集合为空！", () -> dao.movePsAllByTask(se, new ArrayList<Long>()));
	}

	@Test
	void stampsWorkflowStepsOnTheProjectRows() throws Exception {
		PsMain saved = saveNormal("basin", true);
		// The long-fund row starts with job 0, is_end 0 and data_type 0 under the project's bill.
		sql("insert into GFM_PS_LONG_PFS (id, prj_code, trans_bill_id, job_id, is_end, data_type) values (-51, 'BASIN', ?, 0, 0, 0)",
				saved.getTrans_bill_id());
		// Menu 941 is the menu that start gave to a workflow node; its DATA_TYPE parameter is the
		// only source of the 3 checked below.
		sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (-52, 941, 'DATA_TYPE', '3')");
		Session se = session(PsLongPfs.class);
		se.getCustomParam().put("JOB_ID", "115");
		se.getCustomParam().put("IS_END", "1");
		dao.afferWorkFlowUpdateDatas(se, new ArrayList<Long>(Arrays.asList(saved.getTrans_bill_id())), 1, 0);
		// The job and end flag come from the session, while data_type 3 comes from the menu
		// parameter.
		assertEquals(1, count("GFM_PS_LONG_PFS where id = -51 and job_id = 115 and is_end = 1 and data_type = 3"));
	}

	@Test
	void rewritesBillIdsFromTheYearRows() throws Exception {
		PsMain saved = saveNormal("harbour", false);
		// The year rows of HARBOUR get bill 555, and the child bill ids are then rewritten from
		// them by project code.
		sql("update GFM_PS_MAIN_YEAR set trans_bill_id = 555 where prj_code = 'HARBOUR'");
		dao.modifyBillId(session(PrjDes.class, PsAudit.class), null, null, new ArrayList<String>(Arrays.asList("HARBOUR")), 0, false);
		// Only the two chosen proxies' tables are checked for the new bill id.
		assertEquals(1, count("GFM_PS_PRJDES where bill_id = ? and trans_bill_id = 555", saved.getId()));
		assertEquals(1, count("GFM_PS_AUDIT where bill_id = ? and trans_bill_id = 555", saved.getId()));
	}

	@Test
	void recoveringNeedsBills() {
		// An empty bill list is refused before anything is read.
		fails("请传入单据Id集合！", () -> dao.recoverData(session(PsMain.class), new ArrayList<Long>(), 1));
	}

	// ---- read-only loads (the fund budget written through its proxy)

	@Test
	void savesAFundBudgetAndLoadsItWithItsDetails() throws Exception {
		PsMain m = main(new PsMain(), "reservoir");
		// The fund budget goes in as a map rather than a list: its fund rows and, under pfsDetail,
		// the detail rows keyed by a fund row's id as a string ("-1").
		m.setPrj_pro_id(3);
		PsAll all = all(m);
		all.getPropertyMap().put(PsPfsBudget.class.getName(), row("pfsToDetailType", 1,
				"pfs", list(row("id", -1, "pfs_type", 0, "exp_func_code", "201", "f1", 10), row("id", -2, "pfs_type", 1, "f1", 7)),
				"pfsDetail", row("-1", list(row("f1", 4)))));
		PsMain saved = normal.savePsAll(session(PsMain.class, PsPfsBudget.class), all, true, false, 0);
		// The saved fund row keeps its f1 of 10.
		assertEquals(1, count("GFM_PS_LONG_PFS_BUDGET where prj_code = 'RESERVOIR' and f1 = 10"));
		Map<String, String> byBill = new HashMap<String, String>();
		byBill.put("bill_id", String.valueOf(saved.getId()));
		Map<?, ?> loaded = load.loadPfsBudgetAndDetail(session(), byBill);
		List<?> pfs = (List<?>) loaded.get("pfs"); // the carried-over row (pfs_type 1) is not saved
		assertEquals(1, pfs.size());
		Object pfsId = ((Map<?, ?>) pfs.get(0)).get("id");
		// The detail list is looked up by the saved row's id, which the loaded map uses as its
		// key.
		assertEquals(1, ((List<?>) ((Map<?, ?>) loaded.get("pfsDetail")).get(pfsId.toString())).size());
		assertEquals(1, load.loadMainPfsBudget(session(), where("prj_code", "RESERVOIR"), false).size());
		assertEquals(1, load.loadPfsBudgetByObj(session(), where("prj_code", "RESERVOIR")).size());
		// A condition map with no bill_id gives null rather than an empty map.
		assertNull(load.loadPfsBudgetAndDetail(session(), new HashMap<String, String>()));
	}

	@Test
	void readsTheLookupTables() throws Exception {
		// Each lookup table gets one row so that each load below returns exactly one.
		sql("insert into GFM_PS_EXP_ECO_ISASSET (id, exp_eco_code, is_asset) values (-61, '310', 1)");
		sql("insert into GFM_PS_FUNDSOURCE_AGENCY (id, in_ps_agency_id, f1) values (-62, 11, 1)");
		sql("insert into GFM_PS_PRJ_EDIT_CONTROL (id, state_value, job_id, data_type) values (-63, 1, 113, 0)");
		sql("insert into GFM_PS_MAIN_RELATION (id, from_prj_code, to_prj_code, op_type) values (-64, 'A', 'B', 2)");
		assertEquals(1, load.loadExpEcoToAsset_flagAndPs_level(session(), where("exp_eco_code", "310")).size());
		assertEquals(1, load.loadExpEcoIsasset(session()).size());
		assertEquals(1, load.loadFundsourceToAgency(session(), where("in_ps_agency_id", 11)).size());
		// The arguments 1, 113 and 0 match the state_value, job_id and data_type of row -63.
		assertEquals(1, load.loadPrjCaneditInfo(session(), 1, 113, 0).size());
		assertEquals("B", load.loadPrjRelationSet(session(), null).get(0).get("to_prj_code"));
		assertNull(load.loadPrjDesPre(session(), "A")); // without PM_EXTRACT_DBLINK there is nothing to read from
	}
}
