/*
 * Tests the unit audit worksheet service over one shared environment and session. start() inserts
 * a job, functions 201 (not a leaf) and 20101 (a leaf), statuses, a kind, an office with two
 * agencies, and report 1, whose three cells map function code, id and name. Each test inserts
 * projects and budget rows under its own org id, copies them into GFM_PS_PFS_AUDIT with
 * batchCreateData, then views, edits, confirms, sends back, reclassifies, imports or checks
 * assets. Rows are read back by prj_code and pfs_type, and amounts are compared as two-decimal
 * BigDecimals.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.framework.model.ImportException;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IJsPrjAuditService;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.lang.reflect.Field;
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

/** The audit worksheet of a unit (JsPrjAuditService). */
class JsPrjAuditServiceTest {
	static final String AUDIT = "GFM_PS_PFS_AUDIT";
	static PsTestSupport support;
	/**
	 * One session for all tests. A test that puts custom params in it clears them before the next
	 * calls.
	 */
	static Session se;
	static IJsPrjAuditService audit;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h12audit");
		se = PsTestSupport.session();
		audit = support.remote(IJsPrjAuditService.class, "budget.ps.JsPrjAuditService");
		// The parent_sr labels "Function" and "Function name" are the names that import error
		// messages use, and C2 and C3 refer back to C1 through ref_col.
		String[] rows = {
			"insert into GAP_WF_JOB (job_id, job_name, job_state) values (113, '一上', 1)",
			"insert into GAP_ELE_EXP_FUNC (id, code, name, parent_id, level_num, is_leaf) values (201, '201', 'General', 0, 1, 0)",
			"insert into GAP_ELE_EXP_FUNC (id, code, name, parent_id, level_num, is_leaf) values (20101, '20101', 'Offices', 201, 2, 1)",
			"insert into GAP_ELE_PRJ_MANAGER_TYPE (id, code, name) values (2, '02', 'Special')",
			"insert into GFM_PS_STATUS (id, code, name) values (1, '01', 'New')",
			"insert into GFM_PS_STATUS (id, code, name) values (2, '02', 'Continued')",
			"insert into GFM_ELE_PRJ_KIND (id, code, name, level_num, is_leaf) values (7, '07', 'Roads', 1, 1)",
			"insert into GAP_ELE_MOF_DEP (id, code, name) values (31, '031', 'Office')",
			"insert into GAP_ELE_AGENCY (id, code, name, is_leaf, mof_dep_id) values (910, '910', 'Bureau', 0, 31)",
			"insert into GAP_ELE_AGENCY (id, code, name, is_leaf, mof_dep_id) values (911, '911001', 'Bureau office', 1, 31)",
			"insert into RP_MASTER (report_id, ds_id) values (1, 1)",
			"insert into RP_CELL (id, report_id, col_no, field_name, field_type, data_source, is_show, parent_sr, ref_col, save_type)"
					+ " values (1, 1, 'C1', 'exp_func_code', 5, 'EXP_FUNC', 1, 'Function', 'C1', 2)",
			"insert into RP_CELL (id, report_id, col_no, field_name, is_show, ref_col, save_type) values (2, 1, 'C2', 'exp_func_id', 0, 'C1', 1)",
			"insert into RP_CELL (id, report_id, col_no, field_name, is_show, parent_sr, ref_col, save_type)"
					+ " values (3, 1, 'C3', 'exp_func_name', 1, 'Function name', 'C1', 3)" };
		for (String sql : rows) {
			support.jdbc.update(sql);
		}
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Any exception type passes; only its message is compared.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	/**
	 * Returns the first column of the first row, or null when the query finds nothing.
	 */
	static Object value(String sql, Object... args) {
		List<Object> list = support.jdbc.queryForList(sql, Object.class, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Going through toString makes Integer, Double and BigDecimal values compare alike, for
	 * example 57.0 becomes 57.00. setScale(2) throws if a value needs rounding.
	 */
	static BigDecimal money(Object v) {
		return new BigDecimal(v.toString()).setScale(2);
	}

	/**
	 * Arguments alternate key and value, and keys must be Strings.
	 */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/**
	 * A condition with one equality test.
	 */
	static ConditionObj where(String field, Object v) {
		ConditionObj con = new ConditionObj();
		con.and(field, "=", v, null);
		return con;
	}

	/** A project of unit org (data_type 1: reported to finance) with one budget row of function 20101. */
	static void project(String code, long org, int dataType, double f2, double f5) {
		// The id is Math.abs(code.hashCode()), so a code can be inserted only once. agency_id is
		// org - 1, and the job is 113 from start().
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_name, in_ps_agency_id, agency_id, mof_dep_id, data_type,"
				+ " declare_bill_id, job_id, prj_pro_id, prj_sta_id, prj_manager_type_id) values (?,?,?,?,?,30,?,9,113,1,1,2)",
				Math.abs(code.hashCode()), code, "Project " + code, org, org - 1, dataType);
		// f1 is f2 + f5. For example, project("A1Y", 501, 1, 50, 30) stores f1 80 on a pfs_type 0
		// row.
		support.jdbc.update("insert into GFM_PS_PFS_BUDGET (id, prj_code, prj_name, in_ps_agency_id, in_ps_agency_code, agency_id,"
				+ " pfs_type, exp_func_id, exp_func_code, exp_func_name, set_year, prj_manager_type_id, prj_sta_id, f1, f2, f5)"
				+ " values (?,?,?,?,?,?,0,20101,'20101','Offices',2026,2,1,?,?,?)",
				Math.abs(code.hashCode()), code, "Project " + code, org, "" + org, org - 1, f2 + f5, f2, f5);
	}

	/** Makes the project a long one (prj_pro_id 2) with a long budget row for the year. */
	static void longYear(String code, int year, double f2) {
		// The long row's id adds the year to the project id so each year gets its own row. Its
		// name and agency are copied from GFM_PS_MAIN, so project() must run first.
		support.jdbc.update("update GFM_PS_MAIN set prj_pro_id = 2 where prj_code = ?", code);
		support.jdbc.update("insert into GFM_PS_LONG_PFS_BUDGET (id, prj_code, prj_name, in_ps_agency_id, pfs_type, prj_pro_id,"
				+ " exp_func_id, exp_func_code, set_year, f2) select ?, prj_code, prj_name, in_ps_agency_id, 0, 2, 20101, '20101', ?, ?"
				+ " from GFM_PS_MAIN where prj_code = ?", Math.abs(code.hashCode()) + year, year, f2, code);
	}

	/**
	 * Expects exactly one row for the code and pfs_type.
	 */
	static Map<String, Object> row(String table, String code, int pfsType) {
		return support.jdbc.queryForMap("select * from " + table + " where prj_code = ? and pfs_type = ?", code, pfsType);
	}

	static int rows(String table, String code) {
		return support.jdbc.queryForObject("select count(*) from " + table + " where prj_code = ?", Integer.class, code);
	}

	// ---- build the worksheet

	@Test
	void worksheetIsBuiltAndRebuiltFromTheUnitsProjects() {
		project("A1X", 501, 0, 100, 0);
		project("A1Y", 501, 1, 50, 30);
		longYear("A1Y", 2027, 20);
		longYear("A1Y", 2028, 25);
		// A1X (data_type 0) gets a pfs_type 1 row already confirmed and ended with f2 100. A1Y
		// (data_type 1) gets an open pfs_type 2 row, last edited by the session user, whose old_id
		// equals its own id.
		assertEquals("生成数据成功!", audit.batchCreateData(se, "in_ps_agency_id", 501L));
		Map<String, Object> declared = row(AUDIT, "A1X", 1);
		assertEquals(Arrays.asList(1, 1, money(100)), Arrays.asList(declared.get("is_confirm"), declared.get("is_end"), money(declared.get("f2"))));
		Map<String, Object> reported = row(AUDIT, "A1Y", 2);
		assertEquals(Arrays.asList(0, 0, "tester", reported.get("id")), Arrays.asList(reported.get("is_confirm"),
				reported.get("is_end"), reported.get("last_op_user_name"), reported.get("old_id")));
		// Both long years are copied as open pfs_type 2 rows, for example 2028 with f2 25.
		assertEquals(2, rows("GFM_PS_LONG_PFS_AUDIT", "A1Y"));
		assertEquals(money(25), money(value("select f2 from GFM_PS_LONG_PFS_AUDIT where prj_code = 'A1Y' and set_year = 2028"
				+ " and pfs_type = 2 and is_confirm = 0")));

		assertEquals(2, audit.selectAuditList(se, "in_ps_agency_id", 501, 0).size());
		// Step 2 lists only A1Y, because A1X's row is pfs_type 1.
		List<Map> open = audit.selectAuditList(se, "in_ps_agency_id", 501, 2);
		assertEquals("A1Y", open.get(0).get("prj_code"));
		assertEquals(1, open.size());

		support.jdbc.update("update GFM_PS_PFS_BUDGET set f2 = 80 where prj_code = 'A1Y'");
		// Only A1Y is re-read: its f2 becomes 80 with row counts unchanged, so the override
		// replaces rows rather than adding them, and A1X keeps its one row.
		audit.batchOverrideData(se, "in_ps_agency_id", 501, Collections.singletonList("A1Y"));
		assertEquals(money(80), money(row(AUDIT, "A1Y", 2).get("f2")));
		assertEquals(1, rows(AUDIT, "A1Y"));
		assertEquals(2, rows("GFM_PS_LONG_PFS_AUDIT", "A1Y"));
		assertEquals(1, rows(AUDIT, "A1X"));
	}

	@Test
	void worksheetNeedsReportedProjectsAndAPlainOrgField() {
		project("A1Z", 509, 0, 10, 0);
		// Org 509 has only a data_type 0 project, so nothing is built and the list is null.
		assertEquals("该部门或者单位的数据未上报到财政!", audit.batchCreateData(se, "in_ps_agency_id", 509L));
		assertNull(audit.selectAuditList(se, "in_ps_agency_id", 509, 0));
		// An org field with anything beyond a column name is refused, and the message quotes it.
		fails("无效的字段名: agency_id or 1=1", () -> audit.batchCreateData(se, "agency_id or 1=1", 509L));
	}

	// ---- worksheet views

	@Test
	void worksheetViewsPivotStepsWithDifferencesAndDetails() {
		project("A2X", 502, 1, 50, 0);
		project("A2Y", 502, 1, 7, 0);
		longYear("A2X", 2027, 15);
		// A pfs_type 0 row for A2X, combined and with f2 40, acts as last year's figure.
		support.jdbc.update("insert into GFM_PS_PFS_AUDIT (id, prj_code, in_ps_agency_id, pfs_type, exp_func_id, is_combine, f2)"
				+ " values (1, 'A2X', 502, 0, 20101, 1, 40)");
		support.jdbc.update("insert into GFM_PS_PFS_DETAIL (id, prj_code, f1) values (11, 'A2X', 3)");
		support.jdbc.update("insert into GFM_PS_PFS_DETAIL (id, prj_code, f1) values (12, 'A2Y', 4)");
		audit.batchCreateData(se, "in_ps_agency_id", 502L);

		List<Map> list = audit.loadPsPfsAuditList(se, where("in_ps_agency_id", 502), 2);
		// The pivot starts with a row for the previous years' total and a subtotal row, followed
		// by one row per project with no agency code.
		assertEquals(Arrays.asList("往年合计", "小计", null, null), Arrays.asList(list.get(0).get("agency_code"),
				list.get(1).get("agency_code"), list.get(2).get("agency_code"), list.get(3).get("agency_code")));
		assertEquals(money(40), money(list.get(0).get("f2_0")));
		// The subtotal's f2_2 57 is 50 + 7, and its difference 17 is 57 - 40, the previous-years
		// total.
		assertEquals(Arrays.asList(money(57), money(17)), Arrays.asList(money(list.get(1).get("f2_2")), money(list.get(1).get("f2_2_dis"))));
		Map x = list.get(2);
		// Columns carry the step as suffix. A2X shows 40 from step 0 and 50 from step 2, so the
		// difference is 10, and its function reads as code and name joined.
		assertEquals(Arrays.asList("A2X", money(40), money(50), money(10), 1, 2, "20101 Offices"), Arrays.asList(x.get("prj_code"),
				money(x.get("f2_0")), money(x.get("f2_2")), money(x.get("f2_2_dis")), x.get("is_combine"), x.get("canEditPfsType"),
				x.get("exp_func_id_2")));
		assertNull(audit.loadPsPfsAuditList(se, where("in_ps_agency_id", 502), 3));

		// The first row's difference 10 matches A2X's 50 - 40.
		List<Map> exp = audit.loadExpDataList(se, where("in_ps_agency_id", 502), 2);
		assertEquals(2, exp.size());
		assertEquals(money(10), money(exp.get(0).get("f2_2_dis")));

		Map one = audit.loadPsPfsAuditData(se, where("prj_code", "A2X"));
		// The single view pivots the same columns and adds the project's detail rows under
		// dtls_GFM_PS_PFS_DETAIL.
		assertEquals(Arrays.asList(money(40), money(50), "Project A2X", 2, 2), Arrays.asList(money(one.get("f2_0")),
				money(one.get("f2_2")), one.get("prj_name_2"), one.get("canEditPfsType"), one.get("sysPfsType")));
		assertEquals(11L, ((Number) ((List<Map>) one.get("dtls_GFM_PS_PFS_DETAIL")).get(0).get("id")).longValue());
		// With PFS_TYPE 3 in the session, sysPfsType becomes 3, and only A2Y's detail row 12 comes
		// back.
		se.getCustomParam().put("PFS_TYPE", 3);
		Map other = audit.loadPsPfsAuditData(se, where("prj_code", "A2Y"));
		se.getCustomParam().clear();
		List<Map> details = (List<Map>) other.get("dtls_GFM_PS_PFS_DETAIL");
		assertEquals(Arrays.asList(1, 12L, 3), Arrays.asList(details.size(), ((Number) details.get(0).get("id")).longValue(),
				other.get("sysPfsType")));
		assertNull(audit.loadPsPfsAuditData(se, where("prj_code", "none")));

		// A2X has only its 2027 long row, and A2Y, with none, yields null.
		List<Map> longRows = audit.loadPsLongPfsAuditData(se, "A2X");
		assertEquals(Arrays.asList(1, 2027), Arrays.asList(longRows.size(), longRows.get(0).get("set_year")));
		assertNull(audit.loadPsLongPfsAuditData(se, "A2Y"));
		assertEquals(money(15), money(((Map) audit.getLongPfsAuditData(se, where("prj_code", "A2X")).get(0)).get("f2")));
		assertNull(audit.getLongPfsAuditData(se, where("prj_code", "A2Y")));
		// A2Y's step 2 row is the one editable row, with f2 7.
		List<Map> editable = audit.loadCanEditData(se, "A2Y", 2);
		assertEquals(Arrays.asList(1, money(7)), Arrays.asList(editable.size(), money(editable.get(0).get("f2"))));
	}

	// ---- edit and save figures

	@Test
	void figuresAreEditedAndSavedWithTheirTotals() throws Exception {
		project("A3X", 503, 1, 10, 0);
		audit.batchCreateData(se, "in_ps_agency_id", 503L);
		Map<String, Object> before = row(AUDIT, "A3X", 2);
		Map<String, Map<String, Object>> edit = new HashMap<String, Map<String, Object>>();
		// The edit map is keyed by an arbitrary string and names the row by id. The unknown
		// no_column key does not stop f2 and prj_content from being written.
		edit.put("1", map("id", before.get("id"), "f2", 70, "prj_content", "Repairs", "no_column", 1));
		audit.editData(se, edit);
		assertEquals(Arrays.asList(money(70), "Repairs"), Arrays.asList(money(row(AUDIT, "A3X", 2).get("f2")), row(AUDIT, "A3X", 2).get("prj_content")));

		// A second user shows that the last-operator fields come from the saving session.
		Session other = PsTestSupport.session();
		other.setUserId(7);
		other.setUserName("auditor");
		// f1 comes out as 35, the sum 20+5+1+2+3+4 of all six figures, and f30 as 25, which is f2
		// + f3. Function and status ids are filled in from their codes and names.
		audit.savePrjPfsAuditData(other, Collections.singletonList((Map) map("old_id", before.get("old_id"), "pfs_type", 2,
				"id", before.get("id"), "prj_code", "A3X", "exp_func_code", "20101", "prj_manager_type_id", 2, "prj_sta_id", 2,
				"f2", 20, "f3", 5, "f4", 1, "f5", 2, "f8", 3, "f12", 4)), AUDIT);
		Map<String, Object> saved = row(AUDIT, "A3X", 2);
		assertEquals(Arrays.asList(money(25), money(3), money(3), money(35), 20101L, "02", "Continued", "02", 7L, "auditor"),
				Arrays.asList(money(saved.get("f30")), money(saved.get("f31")), money(saved.get("f32")), money(saved.get("f1")),
						((Number) saved.get("exp_func_id")).longValue(), saved.get("prj_sta_code"), saved.get("prj_sta_name"),
						saved.get("prj_manager_type_code"), ((Number) saved.get("last_op_user")).longValue(), saved.get("last_op_user_name")));
	}

	@Test
	void savedFiguresNeedALeafFunction() {
		// Function 201 has children, so the save stops with a message naming project and function.
		fails("项目名称【Big】功能科目201 General不是底级!\n", () -> audit.savePrjPfsAuditData(se, Collections.singletonList(
				(Map) map("prj_name", "Big", "exp_func_code", "201", "prj_manager_type_id", 2)), AUDIT));
		// Code 999 matches no function, which is reported as an empty function.
		fails("项目名称:【None】 的功能科目不能为空！", () -> audit.savePrjPfsAuditData(se, Collections.singletonList(
				(Map) map("prj_name", "None", "exp_func_code", "999")), AUDIT));
	}

	// ---- audit steps

	@Test
	void projectsMoveThroughTheStepsIntoTheBudget() {
		project("A4X", 504, 1, 60, 0);
		project("A4Y", 504, 1, 20, 30);
		longYear("A4X", 2027, 12);
		audit.batchCreateData(se, "in_ps_agency_id", 504L);
		List<String> both = Arrays.asList("A4X", "A4Y");
		assertTrue(audit.existsConfirmData(se, both, 2).isEmpty());
		// Confirming step 2 opens the next step: pfs_type 4 for A4X and pfs_type 3 for A4Y.
		audit.confirmNowData(se, both, 2);
		assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(row(AUDIT, "A4X", 2).get("is_confirm"),
				row(AUDIT, "A4Y", 2).get("is_confirm"), row(AUDIT, "A4X", 4).get("is_confirm"), row(AUDIT, "A4Y", 3).get("is_confirm")));
		audit.confirmNowData(se, Collections.singletonList("A4Y"), 3);
		// Once both reach step 4 they end. This writes pfs_type 1 budget rows (A4X f2 60, long
		// 12), a project standard named after the project and one PRJDES row.
		audit.confirmNowData(se, both, 4);
		assertEquals(Arrays.asList(1, 1), Arrays.asList(row(AUDIT, "A4X", 4).get("is_end"), row(AUDIT, "A4Y", 4).get("is_end")));
		assertEquals(money(60), money(row("GFM_PS_PFS_BUDGET", "A4X", 1).get("f2")));
		assertEquals(money(12), money(row("GFM_PS_LONG_PFS_BUDGET", "A4X", 1).get("f2")));
		assertEquals(Arrays.asList("Project A4X", 1), Arrays.asList(value("select s.name from GFM_PS_MAIN m join GFM_ELE_PRJ_STD s"
				+ " on s.id = m.prj_std_id where m.prj_code = 'A4X'"), rows("GFM_PS_PRJDES", "A4X")));
		// Each confirmed project is listed as "code name". Step 4 has none, so the result is null.
		assertEquals(Arrays.asList("A4X Project A4X", "A4Y Project A4Y"), audit.existsConfirmData(se, both, 2));
		assertEquals(Collections.singletonList("A4Y Project A4Y"), audit.existsConfirmData(se, both, 3));
		assertNull(audit.existsConfirmData(se, both, 4));

		// Sending A4X back from step 4 leaves only its step 2 row, reopened with the reason in
		// back_reson.
		audit.backReasonData(se, Collections.singletonList("A4X"), 4, "too high");
		assertEquals(1, rows(AUDIT, "A4X"));
		assertEquals(Arrays.asList(0, "too high"), Arrays.asList(row(AUDIT, "A4X", 2).get("is_confirm"), row(AUDIT, "A4X", 2).get("back_reson")));
		// Deleting A4Y's step 3 leaves two rows, with step 3 reopened and not ended.
		audit.delAuditByPfsType(se, Collections.singletonList("A4Y"), 3);
		assertEquals(Arrays.asList(2, 0, 0), Arrays.asList(rows(AUDIT, "A4Y"), row(AUDIT, "A4Y", 3).get("is_confirm"),
				row(AUDIT, "A4Y", 3).get("is_end")));
	}

	@Test
	void confirmingAFunctionThatIsNoLeafStopsAndUndoesTheStep() {
		project("A4Z", 508, 1, 5, 0);
		audit.batchCreateData(se, "in_ps_agency_id", 508L);
		support.jdbc.update("update GFM_PS_PFS_AUDIT set exp_func_code = '201' where prj_code = 'A4Z'");
		// The failed confirm leaves step 2 unconfirmed and creates no next-step row.
		fails("项目名称【Project A4Z】功能科目201 General不是底级!\n", () -> audit.confirmNowData(se, Collections.singletonList("A4Z"), 2));
		assertEquals(Arrays.asList(1, 0), Arrays.asList(rows(AUDIT, "A4Z"), row(AUDIT, "A4Z", 2).get("is_confirm")));
	}

	// ---- re-classify in bulk

	@Test
	void projectsAreReclassifiedAndMovedToAnotherOffice() {
		project("A5X", 505, 1, 1, 0);
		project("A5Y", 505, 1, 2, 0);
		audit.batchCreateData(se, "in_ps_agency_id", 505L);
		List<String> both = Arrays.asList("A5X", "A5Y");
		// The status and kind names come from their tables, while prj_one's code and name are
		// taken as given in the map.
		audit.updatePrjStaId(se, Collections.singletonList("A5X"), map("pfs_type", 2, "prj_sta_id", 2));
		audit.updatePrjKindId(se, both, map("pfs_type", 2, "prj_kind_id", 7));
		audit.updatePrjOneId(se, Collections.singletonList("A5Y"), map("pfs_type", 2, "prj_one_id", 4, "prj_one_code", "04", "prj_one_name", "Key"));
		Map<String, Object> x = row(AUDIT, "A5X", 2), y = row(AUDIT, "A5Y", 2);
		assertEquals(Arrays.asList(2L, "02", "Continued", "07", "Roads", "Roads", 4L, "Key"), Arrays.asList(((Number) x.get("prj_sta_id")).longValue(),
				x.get("prj_sta_code"), x.get("prj_sta_name"), x.get("prj_kind_code"), x.get("prj_kind_name"), y.get("prj_kind_name"),
				((Number) y.get("prj_one_id")).longValue(), y.get("prj_one_name")));

		// Moving A5X to office 31 fills in agency 910 and in-unit agency 911 with code 911001, the
		// agencies inserted under that office, and sets a positive rcid.
		audit.changeMof(se, map("mof_id", 31, "prj_codes", new ArrayList<String>(Collections.singletonList("A5X"))), 2);
		x = row(AUDIT, "A5X", 2);
		assertEquals(Arrays.asList(31L, "Office", 910L, "Bureau", 911L, "911001"), Arrays.asList(((Number) x.get("mof_dep_id")).longValue(),
				x.get("mof_dep_name"), ((Number) x.get("agency_id")).longValue(), x.get("agency_name"),
				((Number) x.get("in_ps_agency_id")).longValue(), x.get("in_ps_agency_code")));
		assertTrue(((Number) x.get("rcid")).longValue() > 0);
		// Office 99 has no agencies, so the move fails.
		fails("处室转换失败!", () -> audit.changeMof(se, map("mof_id", 99, "prj_codes", new ArrayList<String>(both)), 2));
	}

	// ---- import figures

	static Map<String, Object> imported(String code, String func, String funcName, double f2) {
		// Keys carry the _2 suffix of step 2. f5 is always 10, and the unit is 506 under agency
		// 505.
		return map("prj_code_2", code, "exp_func_code_2", func, "exp_func_name_2", funcName, "f2_2", f2, "f5_2", 10,
				"in_ps_agency_id_2", 506, "agency_id_2", 505, "prj_name_2", "Project " + code);
	}

	@Test
	void figuresAreImportedThroughTheReportTemplate() throws Exception {
		project("A6X", 506, 1, 1, 0);
		audit.batchCreateData(se, "in_ps_agency_id", 506L);
		// The import uses report 1's cells and writes step 2 rows for unit 506, setting kind 7 on
		// them.
		Map<String, Object> param = map("reportID", 1, "pfsType", 2, "prj_kind_id", 7, "orgId", 506, "orgField", "in_ps_agency_id");
		// f2 90 and f5 10 give f30 90, f31 10 and f1 100, and the function id is resolved from
		// code 20101.
		audit.impAuditData(se, Collections.singletonList(imported("A6X", "20101", "Offices", 90)), param);
		Map<String, Object> x = row(AUDIT, "A6X", 2);
		assertEquals(Arrays.asList(money(90), money(10), money(90), money(10), money(100), 20101L, "07", "Roads"), Arrays.asList(
				money(x.get("f2")), money(x.get("f5")), money(x.get("f30")), money(x.get("f31")), money(x.get("f1")),
				((Number) x.get("exp_func_id")).longValue(), x.get("prj_kind_code"), x.get("prj_kind_name")));
		// The staging table is empty after the import.
		assertEquals(0L, ((Number) value("select count(*) from GFM_PS_PFS_AUDIT_TEMP")).longValue());

		// X9 is no function, and "Roads" is not the name of 20101. Both errors are collected into
		// one ImportException, and f2 stays 90.
		ImportException e = assertThrows(ImportException.class, () -> audit.impAuditData(se, Arrays.asList(
				imported("A6X", "X9", null, 5), imported("A6X", "20101", "Roads", 6)), param));
		assertEquals("导入失败", e.getMessage());
		List<String> messages = new ArrayList<String>();
		for (Map m : errorList(e)) {
			messages.add((String) m.get("error_msg"));
		}
		assertEquals(Arrays.asList("\nFunction:[X9]值不合法！", "\nFunction name:[Roads]值不合法！"), messages);
		assertEquals(money(90), money(row(AUDIT, "A6X", 2).get("f2")));
		fails("传入数据为空。", () -> audit.impAuditData(se, new ArrayList<Map<String, Object>>(), param));
		// Parameters without pfsType and org are refused before any row is read.
		fails("传入参数错误。", () -> audit.impAuditData(se, Collections.singletonList(imported("A6X", "20101", "Offices", 1)),
				map("reportID", 1)));
	}

	@SuppressWarnings("unchecked")
	static List<Map> errorList(ImportException e) throws Exception {
		Field f = ImportException.class.getDeclaredField("errorList");
		f.setAccessible(true);
		return (List<Map>) f.get(e);
	}

	// ---- asset check

	@Test
	void projectsWithUnprocessedAssetsAreNamed() {
		project("A7X", 507, 1, 1, 0);
		project("A7Y", 507, 1, 1, 0);
		// A7X's asset has mof_op_type 0 and A7Y's has 1, and only A7X is named as having an
		// unprocessed asset.
		support.jdbc.update("insert into GFM_PS_ASSET (id, prj_code, zcc_op_type, mof_op_type) values (71, 'A7X', 1, 0)");
		support.jdbc.update("insert into GFM_PS_ASSET (id, prj_code, zcc_op_type, mof_op_type) values (72, 'A7Y', 1, 1)");
		List<Map> open = audit.checkAssetIsAudit(se, Arrays.asList("A7X", "A7Y"));
		assertEquals(Collections.singletonList("A7X Project A7X"), Arrays.asList(open.stream().map(m -> m.get("prj_code")).toArray()));
		// An empty code list yields null.
		assertNull(audit.checkAssetIsAudit(se, new ArrayList<String>()));
	}
}
