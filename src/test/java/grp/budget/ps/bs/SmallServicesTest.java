/*
 * Checks several small remote services, each fetched from the shared support inside its own test:
 * function categories with generated codes and soft delete, a tag tree with project links,
 * attachments kept per bill or per project, executions loaded with their details, the project log,
 * and synonyms onto another schema's tables. A service call makes each change, and the result is
 * then read straight from the tables through the support's JDBC helper. In this way the tests
 * check the stored rows, not only the return values. The support and the session are static,
 * created before all tests and stopped after them.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IATManageService;
import grp.budget.ps.ibs.IPsAffixService;
import grp.budget.ps.ibs.IPsExecuteService;
import grp.budget.ps.ibs.IPsFuncAssortService;
import grp.budget.ps.ibs.IPsLogService;
import grp.budget.ps.ibs.IUserSynService;
import grp.budget.ps.model.AssortTags;
import grp.budget.ps.model.AssortTagsPrj;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsExecute;
import grp.budget.ps.model.PsFuncAssort;
import grp.budget.ps.model.PsMainLogDTO;
import grp.budget.ps.model.UserSynInfo;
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

/** Function categories, tags, attachments, executions, log, synonyms. */
class SmallServicesTest {
	static PsTestSupport support;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h5small");
		se = PsTestSupport.session();
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	/**
	 * Also used to read one numeric column of a single row, as the is_deleted and file_id checks
	 * do; the query must yield exactly one value convertible to Integer.
	 */
	static int count(String sql, Object... args) {
		return support.jdbc.queryForObject(sql, Integer.class, args);
	}

	// ---- function categories

	static PsFuncAssort assort(String code, String name, long agencyId, int currency) {
		PsFuncAssort a = new PsFuncAssort();
		a.setCode(code);
		a.setName(name);
		a.setAgency_id(agencyId);
		a.setIs_currency(currency);
		return a;
	}

	@Test
	void functionCategoriesAreSavedListedAndSoftDeleted() throws Exception {
		IPsFuncAssortService s = support.remote(IPsFuncAssortService.class, "budget.ps.PsFuncAssortService");
		// A null code is filled in by the service, the first one being 00001.
		PsFuncAssort first = s.saveFuncAssort(se, assort(null, "Education", 61, 0));
		assertEquals("00001", first.getCode());
		s.saveFuncAssort(se, assort("00007", "Health", 62, 1));
		// An empty code is treated like null and numbered after the highest code, 00007, which
		// gives 00008.
		PsFuncAssort next = s.saveFuncAssort(se, assort("", "Roads", 62, 0));
		assertEquals("00008", next.getCode());
		first.setName("Schools");
		s.updateFuncAssort(se, first);
		assertEquals("Schools", support.jdbc.queryForObject("select name from GFM_FUNC_ASSORT where id = ?", String.class, first.getId()));
		// Agency 61 also sees 00007, which belongs to agency 62 but has is_currency 1, while 00008
		// of agency 62 with is_currency 0 stays out.
		assertEquals(Arrays.asList("00001", "00007"), codes(s.loadPsFuncAssortList(se, 61)));
		// An empty id list is accepted without error.
		s.deleteFuncAssortByIds(se, Collections.<Long>emptyList());
		s.deleteFuncAssortByIds(se, Arrays.asList(first.getId()));
		// Deletion is soft: the row stays with is_deleted 1 and drops out of both listings.
		assertEquals(1, count("select is_deleted from GFM_FUNC_ASSORT where id = ?", first.getId()));
		assertEquals(Arrays.asList("00007"), codes(s.loadPsFuncAssortList(se, 61)));
		assertEquals(Arrays.asList("00007", "00008"), codes(s.loadPsFuncAssortList(se, 62)));
	}

	@SuppressWarnings("rawtypes")
	static List<Object> codes(List rows) {
		List<Object> codes = new ArrayList<Object>();
		for (Object row : rows) {
			codes.add(((Map) row).get("code"));
		}
		return codes;
	}

	// ---- tags and their projects

	static AssortTags tag(String code, long parentId) {
		AssortTags t = new AssortTags();
		t.setCode(code);
		t.setName("tag " + code);
		t.setParent_id(parentId);
		// Every built tag starts as a leaf; the service is expected to clear the flag on a parent
		// once a child is saved under it.
		t.setIs_leaf(1);
		return t;
	}

	static AssortTagsPrj link(long tagId, String prjCode) {
		AssortTagsPrj l = new AssortTagsPrj();
		l.setTag_id(tagId);
		l.setPrj_code(prjCode);
		return l;
	}

	@Test
	void tagTreeIsKeptAndLinkedTagsAreNotDeleted() throws Exception {
		IATManageService s = support.remote(IATManageService.class, "budget.ps.ATManageService");
		// The true flag saves a new tag and the false one below updates an existing one;
		// create_user_name is expected to come from the session's user.
		AssortTags top = s.saveAssortTags(se, tag("T1", 0), true);
		AssortTags leaf = s.saveAssortTags(se, tag("T101", top.getId()), true);
		Map<String, Object> row = support.jdbc.queryForMap("select * from GAP_ELE_PS_ASSORTTAGS where id = ?", leaf.getId());
		assertEquals("tester", row.get("create_user_name"));
		// Saving T101 under T1 turned T1 from a leaf into a non-leaf.
		assertEquals(0, count("select is_leaf from GAP_ELE_PS_ASSORTTAGS where id = ?", top.getId()));
		leaf.setName("renamed");
		s.saveAssortTags(se, leaf, false);
		assertEquals("renamed", support.jdbc.queryForObject("select name from GAP_ELE_PS_ASSORTTAGS where id = ?", String.class, leaf.getId()));

		// Links are saved per tag, and each later save replaces the earlier set: after P1 and P2,
		// and then P3, only P3 remains, which the single-row read below needs.
		s.saveAssortTagsPrj(se, Arrays.asList(link(leaf.getId(), "P1"), link(leaf.getId(), "P2")), leaf.getId());
		assertEquals(2, count("select count(*) from GFM_PS_ASSORTTAGS_PRJ where tag_id = ?", leaf.getId()));
		fails("此配套标签目录已存在挂接的项目，不允许删除。", () -> s.deleteAssortTagsById(se, leaf.getId()));
		fails("此配套标签目录存在子目录，不允许删除。", () -> s.deleteAssortTagsById(se, top.getId()));
		s.saveAssortTagsPrj(se, Arrays.asList(link(leaf.getId(), "P3")), leaf.getId());
		assertEquals("P3", support.jdbc.queryForObject("select prj_code from GFM_PS_ASSORTTAGS_PRJ where tag_id = ?", String.class, leaf.getId()));
		// A null list clears the links, which is what lets the delete that follows succeed.
		s.saveAssortTagsPrj(se, null, leaf.getId());
		s.deleteAssortTagsById(se, leaf.getId());
		assertEquals(0, count("select count(*) from GAP_ELE_PS_ASSORTTAGS where id = ?", leaf.getId()));
		// Removing the last child makes the parent a leaf again.
		assertEquals(1, count("select is_leaf from GAP_ELE_PS_ASSORTTAGS where id = ?", top.getId()));

		fails("分类编码不能为空！", () -> s.saveAssortTags(se, tag("", 0), true));
		// Id 0 is refused before any lookup, while an id that was already deleted is reported as
		// not found.
		fails("传入配套标签的信息不能为空", () -> s.deleteAssortTagsById(se, 0));
		fails("根据id未找到此配套标签目录，删除失败！", () -> s.deleteAssortTagsById(se, leaf.getId()));
		fails("请传入要配套标签的Id", () -> s.saveAssortTagsPrj(se, null, 0));
	}

	// ---- attachments

	static PsAffix affix(long fileId, long billId, String prjCode) {
		PsAffix a = new PsAffix();
		a.setFile_id(fileId);
		a.setBill_id(billId);
		a.setPrj_code(prjCode);
		a.setAffix_file_name("f" + fileId + ".pdf");
		return a;
	}

	@Test
	void attachmentsAreReplacedAndTheirUseIsFound() throws Exception {
		IPsAffixService s = support.remote(IPsAffixService.class, "budget.ps.PsAffixService");
		// Saving for bill 71 replaces its attachments, leaving only file 13, with a generated id.
		s.saveAffix(se, Arrays.asList(affix(11, 71, "P1"), affix(12, 71, "P1")), 71);
		s.saveAffix(se, Arrays.asList(affix(13, 71, "P1")), 71);
		assertEquals(13, count("select file_id from GFM_PS_AFFIX where bill_id = 71"));
		assertTrue(count("select id from GFM_PS_AFFIX where bill_id = 71") > 0);
		// The code holds a quote, so the SQL check below doubles it; the second save replaces
		// files 14 and 15 with 16.
		s.saveAffixByPrjCode(se, Arrays.asList(affix(14, 0, "P'9"), affix(15, 0, "P'9")), "P'9");
		s.saveAffixByPrjCode(se, Arrays.asList(affix(16, 0, "P'9")), "P'9");
		// An empty code with a null list changes nothing: only files 13 and 16 remain in the
		// table.
		s.saveAffixByPrjCode(se, null, "");
		assertEquals(16, count("select file_id from GFM_PS_AFFIX where prj_code = 'P''9'"));
		assertEquals(2, count("select count(*) from GFM_PS_AFFIX"));

		// With the flag false, one file whose row has a bill is enough: 13 is on bill 71 and 16 on
		// bill 0, so the pair gives true and 16 alone gives false.
		assertTrue(s.IsOrNotBillAffix(se, Arrays.asList(13L, 16L), false));
		assertFalse(s.IsOrNotBillAffix(se, Arrays.asList(16L), false));
		// With the flag true, the bill row of file 13 is not enough; the answer becomes true only
		// after a GFM_PS_AFFIX_TASK row for file 13 is inserted.
		assertFalse(s.IsOrNotBillAffix(se, Arrays.asList(13L), true));
		support.jdbc.update("insert into GFM_PS_AFFIX_TASK (id, tk_id, file_id, bill_id, prj_code) values (1, 1, 13, 72, 'P1')");
		assertTrue(s.IsOrNotBillAffix(se, Arrays.asList(13L), true));
	}

	// ---- executions, log

	@Test
	void executionsComeWithTheirDetails() throws Exception {
		// Execution 81 gets two detail rows and 82 gets none, so the page must attach details per
		// execution: 2 for 81 and an empty list for 82.
		support.jdbc.update("insert into GFM_PS_EXECUTE (id, prj_code, set_year) values (81, 'PX', 2026)");
		support.jdbc.update("insert into GFM_PS_EXECUTE (id, prj_code, set_year) values (82, 'PX', 2026)");
		support.jdbc.update("insert into GFM_PS_EXECUTE_DETAIL (id, execute_id, prj_code) values (811, 81, 'PX')");
		support.jdbc.update("insert into GFM_PS_EXECUTE_DETAIL (id, execute_id, prj_code) values (812, 81, 'PX')");
		IPsExecuteService s = support.remote(IPsExecuteService.class, "budget.ps.PsExecuteService");
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", "PX", "");
		PsPageData<PsExecute> page = s.load(se, PsExecute.class.getName(), null, con, null);
		assertEquals(2, page.getPageData().size());
		for (PsExecute e : page.getPageData()) {
			assertEquals(e.getId() == 81 ? 2 : 0, e.getMents().size());
		}
	}

	@Test
	void projectLogIsRead() throws Exception {
		// Two task rows share id 91 with different tk_id, and both count as log entries of PL; a
		// null condition returns all three rows.
		support.jdbc.update("insert into GFM_PS_MAIN_TASK (id, tk_id, prj_code, prj_name, adjust_reason, set_year) values (91, 1, 'PL', 'Log', 'first', 2026)");
		support.jdbc.update("insert into GFM_PS_MAIN_TASK (id, tk_id, prj_code, prj_name, adjust_reason, set_year) values (91, 2, 'PL', 'Log', 'second', 2026)");
		support.jdbc.update("insert into GFM_PS_MAIN_TASK (id, tk_id, prj_code, prj_name, set_year) values (92, 3, 'PM', 'Other', 2026)");
		IPsLogService s = support.remote(IPsLogService.class, "budget.ps.PsLogService");
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", "PL", "");
		List<PsMainLogDTO> log = s.loadPsMainLog(se, null, con, null);
		assertEquals(2, log.size());
		assertEquals(3, s.loadPsMainLog(se, null, null, null).size());
	}

	// ---- synonyms of the PM_DB% users' tables

	@Test
	void synonymsOfAUsersTablesAreMadeAndDropped() throws Exception {
		// The user and table listings are expected to report this PM_DB1 schema and both of its
		// tables.
		support.jdbc.execute("create schema PM_DB1");
		support.jdbc.execute("create table PM_DB1.GFM_PS_MAIN (id int)");
		support.jdbc.execute("create table PM_DB1.GFM_SYN_TEST (id int)");
		IUserSynService s = support.remote(IUserSynService.class, "budget.ps.UserSynService");
		assertEquals(Arrays.asList("PM_DB1"), s.loadUserInfos(se));
		// The result is sorted because the listing order is not fixed.
		assertEquals(Arrays.asList("GFM_PS_MAIN", "GFM_SYN_TEST"), sorted(s.loadAllTableByUsername(se, "PM_DB1")));

		UserSynInfo own = new UserSynInfo();
		own.setSynonym_name("GFM_SYN_TEST");
		own.setTable_name("GFM_SYN_TEST");
		// The owner is given in lower case, while the schema was created as PM_DB1.
		own.setTable_owner("pm_db1");
		UserSynInfo done = s.saveSynInfosTwo(se, Arrays.asList(own)).get(0);
		// The row is reported as synchronised although the error text names grant; the assertion
		// message ties that error to H2 lacking the ALTER table right. The unqualified count of
		// the new name then reads the empty table.
		assertEquals("已同步", done.getState());
		assertTrue(done.getError().contains("grant"), "H2 has no ALTER table right");
		assertEquals(0, count("select count(*) from GFM_SYN_TEST"));

		// the configured tables exist in the program's own schema, so their synonyms cannot be made here
		List<UserSynInfo> all = s.saveSynInfos(se, "PM_DB1");
		// There are five rows, one per configured table, and each is left unsynchronised with an
		// already-exists error; the stored state read back afterwards matches.
		assertEquals(5, all.size());
		for (UserSynInfo i : all) {
			assertEquals("未同步", i.getState());
			assertTrue(i.getError().contains("already exists"));
		}
		assertEquals("未同步", s.loadAllSynInfo(se, "PM_DB1").get(0).getState());

		// Deleting the synonym leaves USER_SYNONYMS empty.
		s.deleteSynInfos(se, Arrays.asList(own));
		assertEquals(0, count("select count(*) from USER_SYNONYMS"));
	}

	static List<String> sorted(List<String> l) {
		// Sorts the given list in place and returns it, so the caller's own list is changed.
		Collections.sort(l);
		return l;
	}
}
