/*
 * Exercises the remote part service against an in-memory database that start seeds once for the
 * class with a job, a two-level agency tree and a declare bill, and that stop shuts down. The test
 * inserts a project through project, builds part rows with part, wraps them under a
 * "prj_code_budget_id" key with parts, and filters by project code with prj. It then checks the
 * saved parts through the service and plain JDBC counts.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsPfsPartService;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Refining a project's budget to the agencies that carry it out (generatePrj and cancleTakeEffect need SQL that H2 cannot run). */
class PsPfsPartServiceTest {
	static PsTestSupport support;
	static IPsPfsPartService service;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h9part");
		service = support.remote(IPsPfsPartService.class, "budget.ps.PsPfsPartService");
		se = PsTestSupport.session();
		support.jdbc.update("insert into GAP_WF_JOB (job_id, job_name, job_state) values (21, '一上', 1)");
		// Agency 92 sits under 89 and agency 91 under 90; the part rows use 91 as the declaring
		// agency and 92 and 93 as undertaking agencies, and no agency row with id 93 is inserted.
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, code, name, parent_id, mof_dep_id) values (89, '089', 'Works bureau', 0, 3)");
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, code, name, parent_id, mof_dep_id) values (90, '090', 'Bureau', 0, 3)");
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, code, name, parent_id, mof_dep_id) values (91, '091', 'Bureau office', 90, 3)");
		support.jdbc.update("insert into GAP_ELE_AGENCY (id, code, name, parent_id, mof_dep_id) values (92, '092', 'Works unit', 89, 3)");
		support.jdbc.update("insert into GFM_PS_DECLARE_BILL (id, in_ps_agency_id, ui_code, job_id) values (950, 92, '102001', 21)");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/** The source project P9 of agency 91 with its budget row 901 (f1 = 100). */
	static void project(String prjCode, long id, long budgetId) {
		// The project is declared by agency 91 under parent agency 90, and its budget row links
		// back to it through bill_id = id with pfs_type 0.
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_name, in_ps_agency_id, agency_id, mof_dep_id, prj_level,"
				+ " job_id, set_year) values (?, ?, 'Roads', 91, 90, 3, 1, 113, 2026)", id, prjCode);
		support.jdbc.update("insert into GFM_PS_PFS_BUDGET (id, prj_code, bill_id, pfs_type, in_ps_agency_id, f1, f2)"
				+ " values (?, ?, ?, 0, 91, 100, 40)", budgetId, prjCode, id);
	}

	/**
	 * Every built row carries id 1, so the test relies on the service giving saved rows ids of
	 * their own, as the assertion on differing ids checks.
	 */
	static Map<String, Object> part(String prjCode, long budgetId, long agencyId, int f1) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", 1L);
		m.put("prj_code", prjCode);
		m.put("prj_name", "Roads east");
		m.put("budget_id", budgetId);
		m.put("in_ps_agency_id", 91L);
		m.put("undertake_agency_id", agencyId);
		m.put("f1", new BigDecimal(f1));
		return m;
	}

	static ConditionObj prj(String code) {
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", code, "");
		return con;
	}

	/**
	 * Builds the shape savePfsPart takes: a one-element list holding a map whose single key comes
	 * from the first row, e.g. "P8_801", and whose value is the list of all rows; rows[0] means at
	 * least one row must be passed.
	 */
	static List<Map> parts(Map<String, Object>... rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Collections.addAll(list, rows);
		Map<String, Object> byKey = new HashMap<String, Object>();
		byKey.put(rows[0].get("prj_code") + "_" + rows[0].get("budget_id"), list);
		return Collections.<Map> singletonList(byKey);
	}

	/**
	 * A null column reads as 0, so absent numbers compare as zero.
	 */
	static long num(Object o) {
		return o == null ? 0 : ((Number) o).longValue();
	}

	@Test
	void partsAreLoadedSavedAndReadBack() {
		project("P8", 800, 801);
		// The project has one budget row, so exactly one row is offered for splitting.
		assertEquals(1, service.loadToPartPfs(se, prj("P8")).size());
		service.savePfsPart(se, parts(part("P8", 801, 92, 30), part("P8", 801, 93, 20)), 91);
		Map loaded = service.loadParpedPfs(se, prj("P8"));
		// Parts come back grouped under the same "prj_code_budget_id" key that savePfsPart
		// received.
		List<Map> rows = (List<Map>) loaded.get("P8_801");
		assertEquals(2, rows.size());
		// Freshly saved parts carry is_effected 0.
		assertEquals(0, num(rows.get(0).get("is_effected")));
		assertNotEquals(num(rows.get(0).get("id")), num(rows.get(1).get("id")));

		// saving again replaces the agency's parts
		service.savePfsPart(se, parts(part("P8", 801, 92, 10)), 91);
		assertEquals(1, support.jdbc.queryForObject("select count(*) from GFM_PS_PFS_PART where prj_code = 'P8'", Integer.class));
		// A null list clears all of agency 91's parts for the project, leaving a count of zero.
		service.savePfsPart(se, null, 91);
		assertEquals(0, support.jdbc.queryForObject("select count(*) from GFM_PS_PFS_PART where prj_code = 'P8'", Integer.class));
	}
}
