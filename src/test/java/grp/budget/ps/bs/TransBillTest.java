/*
 * Drives bills through their workflow by calling four remote bill services as a remote caller
 * would. Three of them, the common, project-management and default transfer-bill services, share
 * one interface; the fourth is the declare-bill service. Setup ties workflow nodes to menus, gives
 * each menu DATA_TYPE and PRJ_STA_ID parameters, and adds project views, a changeable column and
 * an audit rule, all shared by every test. Each test creates bills, inserts the project, year and
 * fund rows directly, and calls a service with a session whose custom parameters steer the call.
 * It then reads the bill, project, fund and task rows back, reading workflow position as
 * node/status, such as 11/001.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsDeclareBillService;
import grp.budget.ps.ibs.IPsTransBillService;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsTransBill;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Bills through their workflow, called as a remote caller would. */
class TransBillTest {
	static final String TRANS = PsTransBill.class.getName();
	/**
	 * TB is the transfer-bill table; VM is the project view, used to read project status after
	 * desert and restore.
	 */
	static final String TB = "GFM_PS_TRANS_BILL", VM = "VW_GFM_PS_MAIN";
	static PsTestSupport support;
	static IPsTransBillService common, manage, plain;
	static IPsDeclareBillService declare;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h7bill");
		// These three services sit behind one interface, so the same calls run against each kind
		// of bill.
		common = support.remote(IPsTransBillService.class, "budget.ps.PsCommonBillService");
		manage = support.remote(IPsTransBillService.class, "budget.ps.PrjManageBillService");
		plain = support.remote(IPsTransBillService.class, "budget.ps.DefaultTransBillService");
		declare = support.remote(IPsDeclareBillService.class, "budget.ps.PsDeclareBillService");
		// the shipped trans and declare processes (nodes 11, 12 and 21, 22) get menus 110 to 220; each gives DATA_TYPE and PRJ_STA_ID
		long param = 1;
		for (long n : new long[] { 11, 12, 21, 22 }) {
			// For node 11 this gives menu 110 with DATA_TYPE 1 and PRJ_STA_ID 2; node 22 gives
			// menu 220 with DATA_TYPE 2 and PRJ_STA_ID 3.
			sql("update GAP_WF_NODE set menu_id = ? where node_id = ?", n * 10, n);
			sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (?,?,'DATA_TYPE',?)", param++, n * 10, "" + n % 10);
			sql("insert into GFM_PS_UV_PARAMETER (id, menu_id, parameter, parameter_value) values (?,?,'PRJ_STA_ID',?)", param++, n * 10, "" + (n % 10 + 1));
		}
		// the menus of the first nodes show the project panel, so the PsMain data-type proxy works there
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name, view_user_name) values (1, 110, 'uc.NewPsPanelControl', 'prj')");
		sql("insert into GFM_PS_UV_VIEW (view_id, menu_id, control_name, view_user_name) values (2, 210, 'uc.NewPsPanelControl', 'prj')");
		// a change bill may change the project name
		sql("insert into GFM_PS_UV_COLUMN (id, view_id, column_name, property_name, column_user_name, is_get_change) values (1, 1, 'prj_name', 'prj_name', 'name', 1)");
		// internal-budget fund rows (control type 102010) post to the shipped balance type 102010, here by project alone
		sql("delete from GAP_BALANCE_TYPE_ELEMENT where balance_type_id = 102010");
		// Rule 1 yields 0 for codes starting with BAD and 1 otherwise, and carries the message
		// that audit is expected to throw; CHECK_AUDIT_RULES 1 picks it below.
		sql("insert into RP_RULE (id, rule_key, rule_sql, rule_message) values (1, 'ok', "
				+ "'select case when :prj_code like ''BAD%'' then 0 else 1 end as ok from dual', '项目编码不合规')");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	static void sql(String sql, Object... args) {
		support.jdbc.update(sql, args);
	}

	static Session se(Object... kv) {
		// Every session starts at menu 110, the first trans node's menu, with custom params taken
		// as key/value pairs; an odd count throws.
		Session se = PsTestSupport.session();
		se.setCurrMenuId(110);
		for (int i = 0; i < kv.length; i += 2) {
			se.getCustomParam().put(kv[i], kv[i + 1]);
		}
		return se;
	}

	static PsMain main(long id, String code) {
		PsMain m = new PsMain();
		m.setId(id);
		m.setPrj_code(code);
		m.setSet_year(2026);
		return m;
	}

	/** A project with its year row, on a new bill of the given service (workflow started). */
	static long project(IPsTransBillService svc, Session se, long id, String code) {
		// Starts the workflow, then inserts GFM_PS_MAIN with prj_std_id equal to the project id
		// and prj_std_name "std " + code, which the cancel-audit message check relies on. It also
		// inserts a year row whose bill_id is the project id.
		long bill = svc.createPsTransBill(se, main(id, code), 0, true).getId();
		sql("insert into GFM_PS_MAIN (id, prj_code, prj_name, prj_std_id, prj_std_name, trans_bill_id, set_year, prj_sta_id,"
				+ " check_state, total_money, pfs_sum_amount) values (?,?,?,?,?,?,2026,1,0,0,0)", id, code, "prj " + code, id, "std " + code, bill);
		sql("insert into GFM_PS_MAIN_YEAR (prj_code, set_year, bill_id, trans_bill_id, is_end) values (?,2026,?,?,0)", code, id, bill);
		return bill;
	}

	/**
	 * billField names the column that takes the bill id, either trans_bill_id or declare_bill_id,
	 * and is concatenated into the SQL; bill_id gets id / 10, so pfs(2210, ...) links to project
	 * 221.
	 */
	static void pfs(long id, String code, String billField, long bill, int prjStatus) {
		sql("insert into GFM_PS_PFS (id, ps_pfs_id, prj_code, bill_id, " + billField + ", set_year, prj_status, pfs_amount, fundsource_id,"
				+ " is_end, is_visible) values (?,?,?,?,?,2026,?,100,1,0,1)", id, id, code, id / 10, bill, prjStatus);
	}

	/**
	 * Expects exactly one row with that id.
	 */
	static Map<String, Object> row(String table, long id) {
		return support.jdbc.queryForMap("select * from " + table + " where id = ?", id);
	}

	static Object val(String table, long id, String column) {
		// Numbers become Long, so a check like assertEquals(1L, ...) holds whatever numeric type
		// the driver returns, and joined values read as 2/2/0.
		Object v = row(table, id).get(column);
		return v instanceof Number ? (Object) ((Number) v).longValue() : v;
	}

	static String task(long billId) {
		// Expects one task row per bill, so a bill with no task row or with several fails here.
		Map<String, Object> t = support.jdbc.queryForMap("select node_id, task_status from GAP_WF_TASK where bill_id = ?", billId);
		return t.get("node_id") + "/" + t.get("task_status");
	}

	static int count(String sql, Object... args) {
		return support.jdbc.queryForObject(sql, Integer.class, args);
	}

	static String error(Executable call) {
		return assertThrows(Exception.class, call).getMessage();
	}

	static List<Long> ids(long... ids) {
		List<Long> ls = new ArrayList<Long>();
		for (long id : ids) {
			ls.add(id);
		}
		return ls;
	}

	// ---- create, modify, delete ----

	@Test
	void createsBillsWithAndWithoutWorkflow() {
		// JOB_ID 7, DATA_TYPE 1 and AUDIT_STATUS_THIS 3 are expected on the bill, with bill_id and
		// prj_code taken from the project and is_end 0.
		Session se = se("JOB_ID", "7", "DATA_TYPE", "1", "AUDIT_STATUS_THIS", "3");
		PsTransBill b = common.createPsTransBill(se, main(101, "C1"), 0, true);
		Map<String, Object> r = row(TB, b.getId());
		assertEquals("7/1/3/101/C1/0", r.get("job_id") + "/" + r.get("data_type") + "/" + r.get("audit_status") + "/"
				+ r.get("bill_id") + "/" + r.get("prj_code") + "/" + r.get("is_end"));
		assertEquals(b.getTask_id(), ((Number) r.get("task_id")).longValue());
		// With the workflow started, the task sits at node 11 with status 001, and its id matches
		// the bill's task_id.
		assertEquals("11/001", task(b.getId()));

		// Without the workflow the bill is ended at once and gets no task; with no JOB_ID in the
		// session, job_id is 113.
		PsTransBill done = common.createPsTransBill(se(), main(102, "C2"), 0, false);
		assertEquals(1L, val(TB, done.getId(), "is_end"));
		assertEquals(113L, val(TB, done.getId(), "job_id"));
		assertEquals(0, count("select count(*) from GAP_WF_TASK where bill_id = ?", done.getId()));

		PsTransBill given = new PsTransBill();
		given.setPrj_code("C3");
		// The overload that takes a bill starts the workflow too.
		given = common.createPsTransBill(se, given);
		assertEquals("C3", val(TB, given.getId(), "prj_code"));
		assertEquals("11/001", task(given.getId()));
	}

	@Test
	void modifiesBillsFromTheirProjectAndInBatch() {
		Session se = se();
		long id = project(common, se, 111, "C11");
		PsMain m = main(111, "C11X");
		m.setTrans_bill_id(id);
		m.setPrj_sta_id(5);
		// The bill is found through the project's trans_bill_id and takes the project's code and
		// status; each such modify logs one MODIFY action.
		assertEquals(id, common.modifyPsTransBill(se, m, 0).getId());
		assertEquals("C11X/5", val(TB, id, "prj_code") + "/" + val(TB, id, "prj_sta_id"));
		String modifies = "select count(*) from GAP_WF_TASKLOG_HIS h, GAP_WF_TASK t where h.task_id = t.task_id and t.bill_id = ? and h.action_name = 'MODIFY'";
		assertEquals(1, count(modifies, id));

		PsTransBill b = common.loadByKey(se, id, 0);
		b.setRemark("r1");
		// IS_UPDATE_WORKFLOW 0 saves the remark without a new MODIFY log, while modifyBatch below
		// does add one.
		common.updatePsTransBill(se("IS_UPDATE_WORKFLOW", "0"), b);
		assertEquals("r1", val(TB, id, "remark"));
		assertEquals(1, count(modifies, id));
		b.setRemark("r2");
		common.modifyBatch(se, Collections.singletonList(b));
		assertEquals("r2", val(TB, id, "remark"));
		assertEquals(2, count(modifies, id));

		m.setTrans_bill_id(999);
		// An id with no bill gives this message, with the id in it.
		assertEquals("由流转单ID:[999] 未找到对应单信息。", error(() -> common.modifyPsTransBill(se, m, 0)));
	}

	@Test
	void deletesBillsInEveryForm() throws Exception {
		Session se = se();
		PsTransBill saved = new PsTransBill();
		saved.setId(5001);
		saved.setPrj_code("D0");
		// A preset id is kept as the bill's id.
		common.save(se, saved);
		assertEquals("D0", val(TB, 5001, "prj_code"));
		common.delete(se, saved);

		long a = project(common, se, 121, "D1"), b = project(common, se, 122, "D2"), c = project(common, se, 123, "D3");
		common.delete(se, common.loadByKey(se, a, 0));
		common.delete(se, TRANS, ids(b));
		// The repeated id is accepted; each of the three delete forms removes the bill row, and
		// the deleted bills' tasks remain with status 007.
		common.deleteByKeys(se, new long[] { c, c }, 0);
		assertEquals(0, count("select count(*) from GFM_PS_TRANS_BILL where id in (?,?,?,?)", 5001, a, b, c));
		assertEquals("11/007", task(a));
		assertEquals("11/007", task(c));
		// An empty array is refused.
		assertEquals("传入ID集合为空。", error(() -> common.deleteByKeys(se, new long[0], 0)));
	}

	// ---- the workflow: audit, cancel, back, cross-node back, desert, restore; the audit rules ----

	@Test
	void auditsCancelsAndReturnsBills() {
		// Statuses come from the session: next 2 on audit, this 3 on cancel and previous 4 on
		// back.
		Session se = se("AUDIT_STATUS_NEXT", "2", "AUDIT_STATUS_PRE", "4", "AUDIT_STATUS_THIS", "3", "DATA_TYPE", "0");
		long id = project(plain, se, 201, "W1");
		// A successful audit returns null.
		assertNull(plain.audit(se, TRANS, ids(id), "ok"));
		// data_type comes from the parameter of the menu of the node the bill is at
		assertEquals("2/2/0", val(TB, id, "audit_status") + "/" + val(TB, id, "data_type") + "/" + val(TB, id, "is_end"));
		// The bill moved to node 12, whose menu 120 has DATA_TYPE 2, hence the 2 above rather than
		// the session's 0.
		assertEquals("12/001", task(id));

		// IS_END 1 ends the bill and BUDGET_APPEND_FLAG 1 sets is_append; the task status becomes
		// 006.
		se.getCustomParam().put("IS_END", "1");
		se.getCustomParam().put("BUDGET_APPEND_FLAG", "1");
		plain.audit(se, TRANS, ids(id), "end");
		assertEquals("1/1/2", val(TB, id, "is_end") + "/" + val(TB, id, "is_append") + "/" + val(TB, id, "data_type"));
		assertEquals("12/006", task(id));

		// Cancel sets audit_status to AUDIT_STATUS_THIS 3 and sets data_type, is_end and is_append
		// to 0, putting the task back to 12/001.
		plain.cancelAudit(se, TRANS, ids(id), "cancel");
		assertEquals("3/0/0/0", val(TB, id, "audit_status") + "/" + val(TB, id, "data_type") + "/" + val(TB, id, "is_end") + "/"
				+ val(TB, id, "is_append"));
		assertEquals("12/001", task(id));

		// Back moves the task to node 11, so data_type becomes 1, from menu 110.
		plain.backAudit(se("AUDIT_STATUS_PRE", "4"), TRANS, ids(id), "back");
		assertEquals("4/1", val(TB, id, "audit_status") + "/" + val(TB, id, "data_type"));
		assertEquals("11/001", task(id));
		// An empty id list is refused.
		assertEquals("传入的集合为空。", error(() -> plain.audit(se, TRANS, ids(), "")));
	}

	@Test
	void sendsBillsBackAcrossNodesDesertsAndRestoresThem() {
		Session se = se("AUDIT_STATUS_NEXT", "2");
		long id = project(plain, se, 211, "W2");
		// With the false flag only audit_status changes; the task stays at node 11 until
		// doWorkflow moves it.
		plain.auditWhithWorkFlow(se, TRANS, ids(id), "no flow", false);
		assertEquals(2L, val(TB, id, "audit_status"));
		assertEquals("11/001", task(id));
		plain.doWorkflow(se, PsTransBill.class, ids(id), 1, "flow");
		assertEquals("12/001", task(id));
		// Sends the bill straight back to node 11, given by its id.
		plain.crossNodeToBack(se, TRANS, new long[] { id }, 11, "cross");
		assertEquals("11/001", task(id));

		plain.audit(se, TRANS, ids(id), "again");
		// ISBACKTOFIRSTNODE 1 returns the bill to the first node, and the step is logged with
		// action_type 9 and the given remark.
		plain.backAudit(se("ISBACKTOFIRSTNODE", "1"), TRANS, ids(id), "first");
		assertEquals("11/001", task(id));
		assertEquals(1, count("select count(*) from GAP_WF_TASKLOG_HIS where remark = 'first' and action_type = 9"));

		// Desert puts the task in status 007, and cancelDesert returns it to 001 at the same node.
		plain.desert(se, TRANS, ids(id), "desert");
		assertEquals("11/007", task(id));
		plain.cancelDesert(se, TRANS, ids(id), "restore");
		assertEquals("11/001", task(id));
	}

	@Test
	void auditChecksTheChosenRulesOnTheBillsFundRows() {
		// CHECK_AUDIT_RULES holds the id of the RP_RULE row to run on the bill's fund rows.
		Session se = se("CHECK_AUDIT_RULES", "1");
		long bad = project(plain, se, 221, "BAD1"), good = project(plain, se, 222, "OK1");
		pfs(2210, "BAD1", "trans_bill_id", bad, 0);
		pfs(2220, "OK1", "trans_bill_id", good, 0);
		// For BAD1 the rule yields 0, so audit throws the rule's message, while OK1 passes on to
		// node 12.
		assertEquals("项目编码不合规", error(() -> plain.audit(se, TRANS, ids(bad), "")));
		assertNull(plain.audit(se, TRANS, ids(good), ""));
		assertEquals("12/001", task(good));
		// An id with no matching rule is refused with this message.
		assertEquals("无效的规则ID，请联系系统管理员！", error(() -> plain.audit(se("CHECK_AUDIT_RULES", "99"), TRANS, ids(good), "")));
	}

	// ---- project-management bills: change (10221) and closing (10222) ----

	@Test
	void managementBillsMoveTheirDataToTheMainRecordsAtTheEnd() {
		PsMain closing = main(301, "M1");
		closing.setPrj_sta_id(6);
		closing.setRemark("closing");
		// BILL_TYPE_ID 10222 makes this a closing bill.
		Session se = se("BILL_TYPE_ID", "10222");
		long id = manage.createPsTransBill(se, closing, 0, true).getId();
		sql("insert into GFM_PS_MAIN (id, prj_code, prj_name, prj_sta_id, check_state) values (301, 'M1', 'closed', 1, 0)");
		// A non-final audit leaves the main record untouched; only the ending audit copies
		// prj_sta_id 6 and the remark onto GFM_PS_MAIN.
		manage.audit(se, TRANS, ids(id), "");
		assertEquals(1L, val("GFM_PS_MAIN", 301, "prj_sta_id"));
		se.getCustomParam().put("IS_END", "1");
		manage.audit(se, TRANS, ids(id), "");
		assertEquals("6/closing", val("GFM_PS_MAIN", 301, "prj_sta_id") + "/" + val("GFM_PS_MAIN", 301, "remark"));
		// a further bill of a project with a closing bill is refused
		sql("insert into GFM_PS_TRANS_BILL (id, prj_code, bill_type_id, is_end) values (-31, 'M1', 10222, 1)");
		// The inserted, ended closing bill of M1 blocks a new bill for M1, while M3, which has no
		// such bill, gets one.
		PsTransBill again = new PsTransBill(), other = new PsTransBill();
		again.setPrj_code("M1");
		other.setPrj_code("M3");
		assertEquals("项目存在结项数据！", error(() -> manage.createPsTransBill(se, again)));
		manage.createPsTransBill(se, other);
		assertEquals(1, count("select count(*) from GFM_PS_TRANS_BILL where prj_code = 'M3'"));

		Session change = se("BILL_TYPE_ID", "10221");
		long ch = project(manage, change, 302, "M2");
		// The task row holds the changed name; GFM_PS_MAIN keeps "prj M2" until the ending audit
		// copies the new name across.
		sql("insert into GFM_PS_MAIN_TASK (tk_id, id, prj_code, prj_name, prj_std_id, trans_bill_id, set_year, prj_sta_id, check_state,"
				+ " is_backup, total_money, pfs_sum_amount) values (3020, 302, 'M2', 'changed', 302, ?, 2026, 1, 0, 0, 0, 0)", ch);
		manage.audit(change, TRANS, ids(ch), "");
		assertEquals("prj M2", val("GFM_PS_MAIN", 302, "prj_name"));
		change.getCustomParam().put("IS_END", "1");
		manage.audit(change, TRANS, ids(ch), "");
		assertEquals("changed", val("GFM_PS_MAIN", 302, "prj_name"));

		// Deserting the ended change bill, here with the closing-bill session, keeps is_end 1 both
		// on the bill and on its task row.
		manage.desert(se, TRANS, ids(ch), "");
		assertEquals(1L, val(TB, ch, "is_end"));
		assertEquals(1, count("select is_end from GFM_PS_MAIN_TASK where tk_id = 3020"));
		// Unknown bill ids give this message.
		assertEquals("找不到项目信息！", error(() -> manage.getPsMainByBillIds(se, ids(999))));
	}

	// ---- common bills: checks before audit, balances at the end, desert and restore of the project ----

	@Test
	void commonBillsKeepTheirProjectsInStep() {
		// ISPUTIN_TASK 1 is set for these audits, and the fund row is in status 21.
		Session se = se("AUDIT_STATUS_NEXT", "2", "ISPUTIN_TASK", "1");
		long id = project(common, se, 401, "K1");
		pfs(4010, "K1", "trans_bill_id", id, 21);
		assertNull(common.audit(se, TRANS, ids(id), ""));
		assertEquals(2L, val(TB, id, "audit_status"));
		// count reads the year row's data_type, which is expected to be 2 after the first audit.
		assertEquals(2, count("select data_type from GFM_PS_MAIN_YEAR where prj_code = 'K1'"));
		se.getCustomParam().put("IS_END", "1");
		assertNull(common.audit(se, TRANS, ids(id), ""));
		assertEquals(1, count("select is_end from GFM_PS_MAIN_YEAR where prj_code = 'K1'"));
		// The ending audit ends the fund row, gives it control type 102010 and business type
		// 10201, and leaves a backup task row for the bill.
		assertEquals("1/102010/10201", val("GFM_PS_PFS", 4010, "is_end") + "/" + val("GFM_PS_PFS", 4010, "ctrl_type_id") + "/"
				+ val("GFM_PS_PFS", 4010, "biz_type_id"));
		assertTrue(count("select count(*) from GFM_PS_MAIN_TASK where prj_code = 'K1' and is_backup = 1 and trans_bill_id = ?", id) > 0);

		common.desert(se, TRANS, ids(id), "");
		// Desert sets the project's status to 4 and check_state to 0; cancelDesert takes the
		// status from the session's PRJ_STA_ID, which is 5.
		assertEquals("4/0", val(VM, 401, "prj_sta_id") + "/" + val(VM, 401, "check_state"));
		common.cancelDesert(se("PRJ_STA_ID", "5"), TRANS, ids(id), "");
		assertEquals(5L, val(VM, 401, "prj_sta_id"));

		sql("update GFM_PS_MAIN_YEAR set check_state = 1 where prj_code = 'K1'");
		sql("update GFM_PS_MAIN set check_state = 1 where id = 401");
		// Once the project and year rows are checked, cancelling is refused with a message ending
		// in the project's prj_std_name.
		assertTrue(error(() -> common.cancelAudit(se, TRANS, ids(id), "")).endsWith("std K1,数据已审核，不能撤销！"));

		long lone = common.createPsTransBill(se, main(402, "K2"), 0, true).getId();
		// For a bill with no GFM_PS_MAIN row, no exception is thrown: the error comes back in the
		// returned map under 系统错误信息, and the task stays at 11/001.
		Map<String, String> em = common.audit(se, TRANS, ids(lone), "");
		assertEquals("选择送审的单据没找到单据所对应的项目", em.get("系统错误信息"));
		assertEquals("11/001", task(lone));
	}

	// ---- declare bills ----

	@Test
	void createsSavesAndUpdatesDeclareBills() {
		// WORKFLOWTABLE points the workflow at the declare-bill table; the new bill takes agency
		// 77 and starts at node 21.
		Session se = se("WORKFLOWTABLE", "GFM_PS_DECLARE_BILL");
		PsDeclareBill d = declare.createPsDeclareBill(se, 77);
		assertEquals(77L, val("GFM_PS_DECLARE_BILL", d.getId(), "agency_id"));
		assertEquals("21/001", task(d.getId()));
		PsDeclareBill fromMain = declare.createPsDeclateBill(se, main(501, "E1"));
		assertEquals("E1", val("GFM_PS_DECLARE_BILL", fromMain.getId(), "prj_code"));
		// A null project yields null rather than a bill.
		assertNull(declare.createPsDeclateBill(se, null));
		// modifying a declare bill also brings the project's transfer bill in step
		PsMain changed = main(501, "E1Y");
		changed.setDeclare_bill_id(fromMain.getId());
		// The project's transfer bill is created without workflow, so that modify type 1 can
		// update prj_code on both bills.
		changed.setTrans_bill_id(common.createPsTransBill(se(), main(501, "E1"), 0, false).getId());
		declare.modifyPsTransBill(se, changed, 1);
		assertEquals("E1Y/E1Y", val("GFM_PS_DECLARE_BILL", fromMain.getId(), "prj_code") + "/" + val(TB, changed.getTrans_bill_id(), "prj_code"));

		PsDeclareBill s = new PsDeclareBill();
		s.setPrj_code("E2");
		declare.save(se, s);
		long sid = support.jdbc.queryForObject("select id from GFM_PS_DECLARE_BILL where prj_code = 'E2'", Long.class);
		// save stamps create_date and refuses a null bill.
		assertNotNull(val("GFM_PS_DECLARE_BILL", sid, "create_date"));
		assertEquals("传入申报单为空。", error(() -> declare.save(se, (PsDeclareBill) null)));

		d.setRemark("updated");
		// Only the listed field, remark, is written, and last_op_user is expected to be 1.
		declare.update(se, Arrays.asList("remark"), Collections.singletonList(d));
		assertEquals("updated/1", val("GFM_PS_DECLARE_BILL", d.getId(), "remark") + "/"
				+ val("GFM_PS_DECLARE_BILL", d.getId(), "last_op_user"));
		assertEquals("找不到项目信息！", error(() -> declare.getPsMainByBillIds(se, ids(999))));
	}

	@Test
	void declareAuditAtTheEndMakesInternalBudgetBalancesAndQuotaDetails() {
		// IS_END 1 makes this first audit the ending one, and menu 210 below puts the session at
		// node 21.
		Session se = se("WORKFLOWTABLE", "GFM_PS_DECLARE_BILL", "IS_END", "1", "IS_NZADDBUDGET", "1", "WHETHER_CHECKOUT", "0");
		se.setCurrMenuId(210);
		PsDeclareBill d = declare.createPsDeclateBill(se, main(511, "E11"));
		sql("insert into GFM_PS_MAIN (id, prj_code, prj_name, declare_bill_id, set_year, prj_sta_id, check_state) values (511, 'E11', 'e', ?, 2026, 1, 0)", d.getId());
		sql("insert into GFM_PS_MAIN_YEAR (prj_code, set_year, bill_id, declare_bill_id, is_end) values ('E11', 2026, 511, ?, 0)", d.getId());
		// Fund 5110 is in status 21 and 5111 in status 20. Only the first is expected to be ended,
		// with control type 102010, business type 10204 and a balance link, and one interface row
		// is written for E11. The project status of 2 comes from menu 210, as 21 % 10 + 1.
		pfs(5110, "E11", "declare_bill_id", d.getId(), 21);
		pfs(5111, "E11", "declare_bill_id", d.getId(), 20);
		assertNull(declare.audit(se, PsDeclareBill.class.getName(), ids(d.getId()), ""));
		assertEquals("1/102010/10204", val("GFM_PS_PFS", 5110, "is_end") + "/" + val("GFM_PS_PFS", 5110, "ctrl_type_id") + "/"
				+ val("GFM_PS_PFS", 5110, "biz_type_id"));
		assertTrue(((Long) val("GFM_PS_PFS", 5110, "to_balance_id")) > 0);
		assertEquals(0L, val("GFM_PS_PFS", 5111, "is_end"));
		assertEquals(1, count("select count(*) from GFM_PS_PFS_INTERFACE where prj_code = 'E11'"));
		// the project's status is the PRJ_STA_ID of the menu of the node the bill was ended at
		assertEquals(2L, val(VM, 511, "prj_sta_id"));
		// taken back at the end: the fund still in status 21 keeps its balance link
		long kept = (Long) val("GFM_PS_PFS", 5110, "to_balance_id");
		// After this parameter and BTN_STATE 002 are set, doBeforeCancelAudit is expected to leave
		// the fund's balance link unchanged.
		sql("insert into GAP_PARAMETER (para_key, default_value) values ('SZADJUST_FUNDSOURCE_ID', '99')");
		se.getCustomParam().put("BTN_STATE", "002");
		declare.doBeforeCancelAudit(se, ids(d.getId()), 1);
		assertEquals(kept, val("GFM_PS_PFS", 5110, "to_balance_id"));
	}

	// ---- look-ups and checks ----

	@Test
	void looksUpBillsAndChecksTheirData() {
		Session se = se();
		long open = project(plain, se, 601, "L1"), ended = project(plain, se, 602, "L2");
		// After two workflow steps from node 11, L2's bill is no longer among those existsBill
		// returns, which leaves only L1's.
		plain.doWorkflow(se, PsTransBill.class, ids(ended), 1, "");
		plain.doWorkflow(se, PsTransBill.class, ids(ended), 1, "");
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "like", "L%", null);
		// The like condition matches both bills, and loadByKeys and loadByKey find them by id.
		assertEquals(2, plain.load(se, TRANS, null, con, null).getPageData().size());
		assertEquals(2, plain.loadByKeys(se, TRANS, new long[] { open, ended }).size());
		assertEquals("L1", plain.loadByKey(se, open, 0).getPrj_code());
		List<PsTransBill> todo = plain.existsBill(se, con, 0, true);
		assertEquals(1, todo.size());
		assertEquals(open, todo.get(0).getId());

		// An empty id list comes back as an error entry in the map, not as an exception.
		assertEquals("未传入单据!", plain.checkPsAll(se, ids(), 0).get("系统错误信息"));
		PsUvView view = new PsUvView();
		view.setView_user_name("资金");
		// With column type 5, a fundsource_id of 0 counts as not chosen; each message is prefixed
		// with the view's user name in brackets.
		view.setPsUvColumnList(Arrays.asList(column("prj_code", "项目编码", 0), column("fundsource_id", "资金来源", 5)));
		PsList ok = new PsList();
		ok.setPrj_code("L1");
		ok.setFundsource_id(3);
		plain.checkData(Collections.singletonList(ok), view);
		ok.setFundsource_id(0);
		assertEquals("【资金】未选择资金来源", error(() -> plain.checkData(Collections.singletonList(ok), view)));
		// With the code empty and the fund source 0, the code's message is the one thrown.
		ok.setPrj_code("");
		assertEquals("【资金】项目编码为空。", error(() -> plain.checkData(Collections.singletonList(ok), view)));
		// A null view is refused.
		assertEquals("校验数据必录项时，获取视图配置异常", error(() -> plain.checkData(Collections.singletonList(ok), null)));
	}

	static PsUvColumn column(String property, String name, int type) {
		PsUvColumn c = new PsUvColumn();
		c.setProperty_name(property);
		c.setColumn_user_name(name);
		c.setColumn_type(type);
		// The column is visible, input and in use, so checkData checks it.
		c.setIs_visible(1);
		c.setIs_input(1);
		c.setIs_using(1);
		return c;
	}

	// ---- the default bill service builds the bill of each type ----

	@Test
	void defaultServiceBuildsTheBillOfEachType() {
		PsMain m = main(701, "N1");
		m.setDeclare_bill_id(71);
		m.setTrans_bill_id(72);
		// Type 1 gives a declare bill whose id is declare_bill_id 71, type 0 a plain transfer bill
		// with trans_bill_id 72, and type 2 a modulate bill carrying the project's code.
		PsTransBill d = plain.newBill(m, 1), mod = plain.newBill(m, 2), t = plain.newBill(m, 0);
		assertTrue(d instanceof PsDeclareBill);
		assertTrue(mod instanceof PsModulateBill);
		assertEquals(PsTransBill.class, t.getClass());
		assertEquals("71/72/N1", d.getId() + "/" + t.getId() + "/" + mod.getPrj_code());
	}
}
