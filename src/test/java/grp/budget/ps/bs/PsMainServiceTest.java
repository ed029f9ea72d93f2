/*
 * Tests the main project service and the default API service through remote proxies, which share
 * one PsTestSupport with the test class. Projects are built with prj, saved through the service,
 * and then checked with count and value SQL across GFM_PS_MAIN, its year table GFM_PS_MAIN_YEAR,
 * the task, relation, level and fund tables. Some tests seed workflow, bill or parameter rows by
 * hand first, because the service reads them. Tests share the database and leave their rows
 * behind, so each one uses its own code prefix (M1, M3A, M4…) and its own ids.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.*;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsPfs;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PsMainServiceTest {
	static PsTestSupport support;
	static IPsMainService main;
	static IPsDefaultApiService api;
	/**
	 * Passed to the service methods that take a class name instead of a Class object.
	 */
	static final String PS_MAIN = PsMain.class.getName();

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h4main");
		main = support.remote(IPsMainService.class, "budget.ps.PsMainService");
		api = support.remote(IPsDefaultApiService.class, "budget.ps.PsDefaultApiService");
		// Agency 70 carries mof_dep_id 5, which createsProjectsThroughTheProxyAndDeletesThem
		// expects savePsMain to copy onto the new project.
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, code, name, mof_dep_id) values (70, 'A70', 'agency 70', 5)");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Generic, so one builder fills both PsMain and PsMainTask rows; it returns the object it was
	 * given, with agency 7 and a fixed set_year.
	 */
	static <T extends PsMain> T prj(T m, String code, long id) {
		m.setPrj_code(code);
		m.setId(id);
		m.setPrj_name("name " + code);
		m.setIn_ps_agency_id(7);
		m.setSet_year(2026);
		return m;
	}

	static PsMain prj(String code, long id) {
		return prj(new PsMain(), code, id);
	}

	static int count(String table, String where) {
		// Joins the table and condition straight into SQL, so callers pass literal conditions with
		// their own quotes.
		return support.jdbc.queryForObject("select count(*) from " + table + " where " + where, Integer.class);
	}

	static Object value(String sql) {
		return support.jdbc.queryForObject(sql, Object.class);
	}

	static ConditionObj eq(String field, Object value) {
		ConditionObj con = new ConditionObj();
		con.and(field, "=", value, null);
		return con;
	}

	static Where where(String field, Object value) {
		Where w = new Where();
		w.add(new Eq(field, value));
		return w;
	}

	static void fails(String message, Executable call) {
		// Checks only that the message contains the text.
		assertTrue(assertThrows(Exception.class, call).getMessage().contains(message));
	}

	/**
	 * Writes a relation row directly, so a test can check that deleting a project also removes the
	 * relations that point at it.
	 */
	static void relation(long id, String from, String to, int opType) {
		support.jdbc.update("insert into GFM_PS_MAIN_RELATION (id, from_prj_code, to_prj_code, op_type) values (?,?,?,?)",
				id, from, to, opType);
	}

	@Test
	void savesModifiesLoadsAndDeletesMainRecords() {
		Session se = PsTestSupport.session();
		main.save(se, new ArrayList<PsMain>(Arrays.asList(prj("M1A", 101), prj("M1B", 102), prj("M1D", 104))));
		main.save(se, prj("M1C", 103));
		assertEquals(4, count("GFM_PS_MAIN", "prj_code like 'M1%'"));
		assertEquals(4, count("GFM_PS_MAIN_YEAR", "prj_code like 'M1%'"));
		relation(1001, "OLD", "M1A", 1);

		PsMain a = prj("M1A", 101);
		a.setRemark("changed");
		a.setIs_end(1);
		// With a field list, only remark and is_end are written. The next call passes null and so
		// writes the whole object; remark and is_end survive because a still holds them.
		main.modify(se, Arrays.asList("remark", "is_end"), Arrays.asList(a));
		a.setPrj_name("renamed");
		main.modify(se, null, Arrays.asList(a));
		List<PsMain> loaded = main.load(se, PS_MAIN, null, eq("prj_code", "M1A"), null).getPageData();
		assertEquals("renamed", loaded.get(0).getPrj_name());
		assertEquals("changed", loaded.get(0).getRemark());
		assertEquals(1, loaded.get(0).getIs_end());
		assertEquals(1, count("GFM_PS_MAIN_YEAR", "prj_code='M1A' and is_end=1"));
		assertEquals("M1B", main.<PsMain> loadByBillIds(se, new long[] { 102 }, 3).get(0).getPrj_code());

		// Four different delete paths each remove one of the four projects. The counts after them
		// show that every path also clears the year row, and deleteByKey also clears relations to
		// the code.
		main.deleteByKey(se, PS_MAIN, Long.valueOf(101));
		assertEquals(0, count("GFM_PS_MAIN_RELATION", "to_prj_code='M1A'"));
		main.deleteByKeys(se, PS_MAIN, Arrays.asList(Long.valueOf(102)));
		main.delete(se, PS_MAIN, eq("prj_code", "M1C"));
		main.delete(se, Arrays.asList(prj("M1D", 104)));
		assertEquals(0, count("GFM_PS_MAIN", "prj_code like 'M1%'"));
		assertEquals(0, count("GFM_PS_MAIN_YEAR", "prj_code like 'M1%'"));
	}

	@Test
	void taskRowsUseTheTaskTableAndMainRowsRefuseClassWideWrites() {
		Session se = PsTestSupport.session();
		PsMainTask task = prj(new PsMainTask(), "M1T", 111);
		task.setTk_id(1101);
		main.save(se, Arrays.asList(task));
		// The value "'t'" carries its own SQL quotes because set puts values into the statement as
		// given; the column then reads t.
		main.update(se, PsMainTask.class, set("remark", "'t'"), where("tk_id", 1101));
		assertEquals("t", value("select remark from GFM_PS_MAIN_TASK where tk_id=1101"));
		assertEquals(0, count("GFM_PS_MAIN", "prj_code='M1T'"));
		main.delete(se, PsMainTask.class, where("tk_id", 1101));
		assertEquals(0, count("GFM_PS_MAIN_TASK", "tk_id=1101"));

		// Class-wide update and delete on PsMain are refused, while the same calls on PsMainTask
		// above go through.
		fails("暂时不支持对GFM_PS_MAIN表的此种方法", () -> main.update(se, PsMain.class, set("remark", "'x'"), where("id", 1)));
		fails("暂时不支持对GFM_PS_MAIN表的此种方法", () -> main.delete(se, PsMain.class, where("id", 1)));
		fails("传入ID集合为空。", () -> main.loadByBillIds(se, new long[0], 3));
	}

	@Test
	void loadSeesOnlyTheUsersDataRights() {
		Session se = PsTestSupport.session();
		// User 42's only data right is on IN_PS_AGENCY 7, so load must drop DR2, whose agency is
		// 8.
		se.setUserId(42);
		PsMain other = prj("DR2", 122);
		other.setIn_ps_agency_id(8);
		main.save(se, Arrays.asList(prj("DR1", 121), other));
		// The right is added after the save, so that only load is filtered by it.
		support.jdbc.update("insert into GAP_USER_DATA_RIGHT (user_id, ele_code, ele_value_id) values (42, 'IN_PS_AGENCY', 7)");
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "like", "DR%", null);
		List<PsMain> seen = main.load(se, PS_MAIN, null, con, null).getPageData();
		assertEquals(1, seen.size());
		assertEquals("DR1", seen.get(0).getPrj_code());
	}

	static Set set(String field, Object value) {
		Set s = new Set();
		s.add(field, value);
		return s;
	}

	@Test
	void createsProjectsThroughTheProxyAndDeletesThem() {
		Session se = PsTestSupport.session();
		PsMain m = new PsMain();
		m.setPrj_name("Road");
		m.setIn_ps_agency_id(70);
		m.setAgency_id(70);
		m.setIn_ps_agency_code("A70");
		// No code is given, so savePsMain generates one. The assertions expect the prj_std_code
		// A700001 at the end of the prj_code, order number 1 as the first project of agency 70,
		// and mof_dep_id taken from the agency row.
		PsMain saved = main.savePsMain(se, m);
		assertTrue(saved.getId() > 0);
		assertEquals("2026701A700001", saved.getPrj_code());
		assertEquals(5, saved.getMof_dep_id());
		assertEquals(1, saved.getPrj_order_num());
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='" + saved.getPrj_code() + "' and prj_std_code='A700001'"));
		assertEquals(1, count("GFM_PS_MAIN_YEAR", "prj_code='" + saved.getPrj_code() + "'"));
		assertEquals(1, count("GFM_PS_MAIN_LEVEL", "code='" + saved.getPrj_code() + "' and nvl(is_deleted,0)=0"));

		PsMain b1 = new PsMain();
		b1.setPrj_name("Bridge");
		PsMain b2 = new PsMain();
		b2.setPrj_name("Tunnel");
		List<PsMain> batch = new ArrayList<PsMain>(Arrays.asList(b1, b2));
		for (PsMain b : batch) {
			b.setIn_ps_agency_id(70);
			b.setIn_ps_agency_code("A70");
		}
		// The two batch projects join the saved one, and the three are expected to hold order
		// numbers 1 to 3.
		main.batchSavePsMain(se, batch);
		assertEquals(3, count("GFM_PS_MAIN", "in_ps_agency_id=70"));
		assertEquals(3, count("GFM_PS_MAIN", "in_ps_agency_id=70 and prj_order_num in (1,2,3)"));

		main.deletePsMain(se, PS_MAIN, eq("prj_code", saved.getPrj_code()));
		assertEquals(0, count("GFM_PS_MAIN", "prj_code='" + saved.getPrj_code() + "'"));
		// Counts only rows with is_deleted null or 0, so a level that is only flagged as deleted
		// also satisfies the check.
		assertEquals(0, count("GFM_PS_MAIN_LEVEL", "code='" + saved.getPrj_code() + "' and nvl(is_deleted,0)=0"));
	}

	@Test
	void replacesTheYearRow() {
		Session se = PsTestSupport.session();
		PsMain m = prj("M3A", 301);
		m.setIs_end(1);
		// The project is saved with is_end 1. savePsMainYear replaces the year row, which is
		// expected afterwards to hold is_end 0, the new data_type 2 and a positive rcid.
		main.save(se, m);
		m.setData_type(2);
		main.savePsMainYear(se, Arrays.asList(m));
		assertEquals(1, count("GFM_PS_MAIN_YEAR", "prj_code='M3A' and is_end=0 and data_type=2 and rcid>0"));
	}

	@Test
	void copiesAuditedAndReturnedBillsOntoTheProject() {
		Session se = PsTestSupport.session();
		main.save(se, Arrays.asList(prj("M4A", 401), prj("M4B", 402)));
		support.jdbc.update("insert into GFM_PS_TRANS_BILL (id, prj_code, prj_sta_id, remark) values (4001, 'M4A', 4, 'ok')");
		support.jdbc.update("insert into GFM_PS_TRANS_BILL (id, prj_code, prj_sta_id, remark) values (4002, 'M4B', 7, 'back')");
		// Audit copies the bill's prj_sta_id 4 and remark onto the project.
		main.updateMainByBillAudit(se, Arrays.asList(Long.valueOf(4001)));
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='M4A' and prj_sta_id=4 and remark='ok'"));
		// Going back turns bill status 4 into project status 3 and status 7 into 5, and sets
		// is_end on both year rows. Bill 4999 has no row and is expected not to throw.
		main.updateMainByBillBack(se, Arrays.asList(Long.valueOf(4001), Long.valueOf(4002)));
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='M4A' and prj_sta_id=3"));
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='M4B' and prj_sta_id=5"));
		assertEquals(2, count("GFM_PS_MAIN_YEAR", "prj_code in ('M4A','M4B') and is_end=1"));
		main.updateMainByBillBack(se, Arrays.asList(Long.valueOf(4999)));
	}

	@Test
	void takesProjectsIntoAndOutOfTheBudget() {
		Session se = PsTestSupport.session();
		main.save(se, Arrays.asList(prj("M5A", 501), prj("M5B", 502)));
		support.jdbc.update("insert into GFM_PS_PFS (id, prj_code, last_ver) values (5001, 'M5A', 0)");
		support.jdbc.update("insert into GFM_PS_PFS_BUDGET (id, prj_code, last_ver) values (5002, 'M5B', 0)");
		// includeOrOutPrj stamps last_ver on GFM_PS_PFS, while the Js variant stamps
		// GFM_PS_PFS_BUDGET. Flag 1 sets includebudget_flag to 1, and for the Js variant status 5;
		// flag 0 sets status 3.
		main.includeOrOutPrj(se, Arrays.asList("M5A"), 1);
		assertEquals(1, count("VW_GFM_PS_MAIN", "prj_code='M5A' and includebudget_flag=1 and last_ver>0"));
		assertEquals(1, count("GFM_PS_PFS", "prj_code='M5A' and last_ver>0"));
		main.includeOrOutPrjJs(se, Arrays.asList("M5B"), 1);
		assertEquals(1, count("VW_GFM_PS_MAIN", "prj_code='M5B' and includebudget_flag=1 and prj_sta_id=5"));
		assertEquals(1, count("GFM_PS_PFS_BUDGET", "prj_code='M5B' and last_ver>0"));
		main.includeOrOutPrjJs(se, Arrays.asList("M5B"), 0);
		assertEquals(1, count("VW_GFM_PS_MAIN", "prj_code='M5B' and includebudget_flag=0 and prj_sta_id=3"));
	}

	@Test
	void stampsWorkflowStateAuditFieldsAndCheckState() {
		Session se = PsTestSupport.session();
		PsMain m = prj("M6A", 601);
		m.setTrans_bill_id(6001);
		m.setPrj_sta_id(1);
		main.save(se, Arrays.asList(m, prj("M6B", 602)));
		// The chain runs from bill 6001 to task 61, node 62 and menu 63. Menu 63's PRJ_STA_ID 4
		// and DATA_TYPE 2 parameters are what afferWorkFlowUpdatePsMain is expected to apply to
		// M6A.
		support.jdbc.update("insert into GFM_PS_TRANS_BILL (id, prj_code, task_id, is_end) values (6001, 'M6A', 61, 0)");
		support.jdbc.update("insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id) values (61, 6, 62, '001', 'GFM_PS_TRANS_BILL', 6001)");
		support.jdbc.update("insert into GAP_WF_NODE (node_id, proc_id, menu_id) values (62, 6, 63)");
		support.jdbc.update("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (64, 63, 'PRJ_STA_ID', '4')");
		support.jdbc.update("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (65, 63, 'DATA_TYPE', '2')");
		// The IS_END custom parameter becomes is_end 1 on the year row.
		se.getCustomParam().put("IS_END", "1");
		main.afferWorkFlowUpdatePsMain(se, Arrays.asList(Long.valueOf(6001)), 1, 0);
		// last_op_user 1 and, further down, the name tester come from the session that
		// PsTestSupport.session builds.
		assertEquals(1, count("GFM_PS_MAIN_YEAR", "prj_code='M6A' and is_end=1 and check_state=0 and data_type=2 and last_op_user=1"));
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='M6A' and prj_sta_id=4"));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("remark", "'stamped'");
		map.put("check_state", 2);
		// One map mixes remark, which is found on the main row, with check_state, which is found
		// on the year row.
		main.updateLastOPAndSet(se, PsMain.class, where("id", 602), map);
		assertEquals(1, count("GFM_PS_MAIN", "prj_code='M6B' and remark='stamped'"));
		assertEquals(1, count("GFM_PS_MAIN_YEAR", "prj_code='M6B' and check_state=2 and last_op_user_name='tester'"));

		PsMainTask task = prj(new PsMainTask(), "M6T", 611);
		task.setTk_id(6101);
		main.save(se, Arrays.asList(task));
		task.setCheck_state(3);
		main.updateMainTaskCheckState(se, Arrays.asList(task));
		// A null map still stamps the last-operator fields.
		main.updateLastOPAndSet(se, PsMainTask.class, where("tk_id", 6101), null);
		assertEquals(1, count("GFM_PS_MAIN_TASK", "tk_id=6101 and check_state=3 and last_op_user_name='tester'"));
	}

	@Test
	void savesFindsAndDeletesProjectRelations() {
		Session se = PsTestSupport.session();
		PsMain target = prj("M7T", 701);
		target.setAgency_id(9);
		Map<String, List<String>> combine = new LinkedHashMap<String, List<String>>();
		combine.put("1", Arrays.asList("M7X", "M7Y"));
		// The key "1" becomes op_type 1, with rows from M7X and M7Y into the target.
		// savePrjRelationSet below instead writes rows from the target to each listed code under
		// op_type 4.
		main.savePrjRelation(se, target, combine);
		assertEquals(2, count("GFM_PS_MAIN_RELATION", "to_prj_code='M7T' and op_type=1 and agency_id=9 and id>0"));
		Map<Integer, List<String>> sets = new LinkedHashMap<Integer, List<String>>();
		sets.put(4, Arrays.asList("M7N", "M7Q"));
		main.savePrjRelationSet(se, target, sets);
		assertEquals(1, count("GFM_PS_MAIN_RELATION", "from_prj_code='M7T' and to_prj_code='M7N' and op_type=4"));

		ConditionObj toT = eq("to_prj_code", "M7T");
		// Filtered on to_prj_code, the op-type lookup returns the from codes. The business-year
		// lookup returns the from code for -1 and the to codes for 1. Op type 4 with a from filter
		// yields an empty list.
		assertEquals(Arrays.asList("M7X", "M7Y"), main.existsMainRelationByOpType(se, toT, 1));
		assertEquals(Arrays.asList("M7T"), main.existsMainRelationSetByBusinYear(se, eq("from_prj_code", "M7T"), -1));
		assertEquals(Arrays.asList("M7N", "M7Q"), main.existsMainRelationSetByBusinYear(se, eq("from_prj_code", "M7T"), 1));
		assertEquals(Collections.emptyList(), main.existsMainRelationByOpType(se, eq("from_prj_code", "M7T"), 4));

		Map<String, List<String>> del = new HashMap<String, List<String>>();
		// The keys "combine" and "spilt" must be spelled exactly like this for delPrjRelation to
		// act; together they clear both directions.
		del.put("combine", Arrays.asList("M7T"));
		del.put("spilt", Arrays.asList("M7T"));
		main.delPrjRelation(se, del);
		assertEquals(0, count("GFM_PS_MAIN_RELATION", "'M7T' in (from_prj_code, to_prj_code)"));
	}

	@Test
	void givesNextOrderNumberAndRenumbers() {
		Session se = PsTestSupport.session();
		// An agency with no projects gives 1. After order 7 it gives 8, and after renumbering to 3
		// it gives 4, so the result is the current maximum plus one.
		assertEquals(1, main.getMaxProOrderNumByInPsAgency(se, 80));
		PsMain a = prj("M8A", 801);
		a.setIn_ps_agency_id(80);
		a.setPrj_order_num(7);
		main.save(se, a);
		assertEquals(8, main.getMaxProOrderNumByInPsAgency(se, 80));
		a.setPrj_order_num(3);
		main.updateMainOrderNum(se, Arrays.asList(a));
		assertEquals(4, main.getMaxProOrderNumByInPsAgency(se, 80));
	}

	@Test
	void loadsStampsAndDeletesChildRowsByBill() {
		Session se = PsTestSupport.session();
		String pfs = PsPfs.class.getName();
		support.jdbc.update("insert into GFM_PS_PFS (id, prj_code, bill_id, trans_bill_id) values (9001, 'M9', 91, 95)");
		support.jdbc.update("insert into GFM_PS_PFS (id, prj_code, bill_id, trans_bill_id) values (9002, 'M9', 92, 96)");
		support.jdbc.update("insert into GFM_PS_PFS (id, prj_code, bill_id, trans_bill_id) values (9003, 'M9', 93, 97)");
		// The default API service works on any model named by class, here the fund rows of PsPfs.
		assertEquals("M9", ((PsPfs) api.loadByBillId(se, pfs, 91).get(0)).getPrj_code());
		assertEquals(2, api.loadByBillIds(se, pfs, new long[] { 91, 92 }).size());
		fails("传入ID集合为空。", () -> api.loadByBillIds(se, pfs, new long[0]));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("check_state", 2);
		api.updateLastOPAndSet(se, PsPfs.class, where("bill_id", 92), map);
		assertEquals(1, count("GFM_PS_PFS", "bill_id=92 and check_state=2 and last_op_user=1 and last_op_user_name='tester'"));

		// Bill id 0 deletes nothing; all three rows remain.
		api.deleteByBillId(se, pfs, 0);
		assertEquals(3, count("GFM_PS_PFS", "prj_code='M9'"));
		api.deleteByBillId(se, pfs, 91);
		// After these calls only bill 93 is left: 96 is the trans_bill_id of bill 92's row, so
		// with the last argument 0 the ids are matched there.
		api.deleteByBillIds(se, pfs, new long[] { 96 }, 0);
		assertEquals(Arrays.asList(93L), support.jdbc.queryForList("select bill_id from GFM_PS_PFS where prj_code='M9'", Long.class));
	}
}
