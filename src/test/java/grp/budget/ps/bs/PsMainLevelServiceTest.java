/*
 * Tests the project-level service through a remote proxy that PsTestSupport builds once for the
 * class and stops after the last test. Each test takes a fresh session and builds inputs with lv,
 * which makes a bare level, or prj, which makes a project that addPsMainLevel and
 * modifyPsMainLevelByMain turn into levels. Results are read back through the service or with
 * direct SQL on GFM_PS_MAIN_LEVEL, and fails requires the exact exception message. Tests leave
 * their rows behind, so each one uses its own codes.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.*;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsMainLevelService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainLevel;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PsMainLevelServiceTest {
	/**
	 * Shared by every test and closed in stop; its jdbc template reads and writes the same
	 * database that the remote service uses.
	 */
	static PsTestSupport support;
	static IPsMainLevelService level;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h4level");
		level = support.remote(IPsMainLevelService.class, "budget.ps.PsMainLevelService");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Builds an unsaved level. Tests pass parentId 0 for a top level and the saved parent's
	 * generated id for a child.
	 */
	static PsMainLevel lv(String code, String name, long parentId) {
		PsMainLevel l = new PsMainLevel();
		l.setCode(code);
		l.setName(name);
		l.setParent_id(parentId);
		return l;
	}

	/**
	 * Every project built here belongs to agency 7, and addsAndModifiesLevelsFromProjects checks
	 * that this agency is copied onto the level.
	 */
	static PsMain prj(String code, String name, long stdId, int levelNum, String parentCode) {
		PsMain m = new PsMain();
		m.setPrj_code(code);
		m.setPrj_name(name);
		m.setIn_ps_agency_id(7);
		m.setPrj_std_id(stdId);
		m.setPrj_level(levelNum);
		m.setParent_prj_code(parentCode);
		return m;
	}

	static List<PsMain> list(PsMain... mains) {
		return new ArrayList<PsMain>(Arrays.asList(mains));
	}

	static void fails(String message, Executable call) {
		// Requires the whole message to match, while PsMainServiceTest's fails only looks for a
		// substring.
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	@Test
	void keepsLevelElementValues() {
		Session se = PsTestSupport.session();
		PsMainLevel top = level.save(se, lv("L1", "Top", 0));
		PsMainLevel child = level.save(se, lv("L1-1", "Child", top.getId()));
		assertTrue(top.getId() > 0);
		assertEquals(1, support.jdbc.queryForObject(
				"select count(*) from GFM_PS_MAIN_LEVEL where code='L1-1' and start_date=TIMESTAMP '2014-01-01 00:00:00'", Integer.class));
		assertEquals("L1", level.loadById(se, top.getId()).getCode());
		assertEquals("L1", level.loadParentByCode(se, "L1-1").getCode());

		child.setName("Renamed");
		level.modify(se, child);
		assertEquals("Renamed", level.loadByCode(se, "L1-1").getName());
		ConditionObj con = new ConditionObj();
		con.and("name", "=", "Renamed", null);
		assertEquals("L1-1", level.loadByCondition(se, con).get(0).getCode());

		// Deleting L1 while L1-1 still points at it must fail, so the child is deleted before the
		// parent.
		fails("存在子级项目，不能修改项目编码！", () -> level.deleteByCode(se, Arrays.asList("L1")));
		level.deleteByCode(se, Arrays.asList("L1-1"));
		assertNull(level.loadByCode(se, "L1-1"));
		level.delete(se, level.loadByCode(se, "L1"));
		assertNull(level.loadByCode(se, "L1"));
	}

	@Test
	void rejectsMissingInput() {
		Session se = PsTestSupport.session();
		fails("项目编码不能为空", () -> level.save(se, lv("", "x", 0)));
		fails("传入对象不能为空", () -> level.modify(se, null));
		fails("项目编码[NOPE]在项目级次表中不存在，删除失败。", () -> level.deleteByCode(se, Arrays.asList("NOPE")));
		fails("由项目编码[NOPE]未在项目级次中找到。", () -> level.loadParentByCode(se, "NOPE"));
	}

	@Test
	void addsAndModifiesLevelsFromProjects() {
		Session se = PsTestSupport.session();
		level.addPsMainLevel(se, list(prj("P1", "Parent", 31, 1, null)));
		level.addPsMainLevel(se, list(prj("P1-1", "Kid", 32, 2, "P1")));
		PsMainLevel parent = level.loadByCode(se, "P1");
		PsMainLevel kid = level.loadByCode(se, "P1-1");
		assertEquals(parent.getId(), kid.getParent_id());
		assertEquals(7, kid.getIn_ps_agency_id());
		assertEquals(2, kid.getLevel_num());

		// P2 has no level before this call, yet it is expected to exist afterwards, so the call
		// both updates known codes and adds new ones.
		level.modifyPsMainLevelByMain(se, list(prj("P1", "Parent 2", 31, 1, null), prj("P2", "Second", 33, 1, null)));
		assertEquals("Parent 2", level.loadByCode(se, "P1").getName());
		assertEquals("Second", level.loadByCode(se, "P2").getName());
	}

	@Test
	void refusesDuplicatesUnknownParentsAndEmptyLists() {
		Session se = PsTestSupport.session();
		level.addPsMainLevel(se, list(prj("D1", "Same", 41, 1, null)));
		// Without the parameter, a second project under agency 7 with the same name "Same" is
		// refused even though its code differs; the message ends with the first project's code and
		// name.
		fails("该单位已经存在一个相同的项目！D1Same", () -> level.addPsMainLevel(se, list(prj("D2", "Same", 41, 1, null))));
		// While CHECK_SAMEPRJ_FLAG is 1 the same name under the new code D2 is accepted, but the
		// pair D1 and "Other" is refused. The finally block removes the row so the parameter does
		// not leak into other tests.
		support.jdbc.update("insert into GAP_PARAMETER (para_key, default_value) values ('CHECK_SAMEPRJ_FLAG', '1')");
		try {
			level.addPsMainLevel(se, list(prj("D2", "Same", 41, 1, null)));
			fails("该单位已经存在一个相同的项目！D1Same", () -> level.addPsMainLevel(se, list(prj("D1", "Other", 42, 1, null))));
		} finally {
			support.jdbc.update("delete from GAP_PARAMETER where para_key = 'CHECK_SAMEPRJ_FLAG'");
		}
		// A level-2 project whose parent code has no level is rejected.
		fails("在项目级次要素表中未找到父级项目要素", () -> level.addPsMainLevel(se, list(prj("D3", "Orphan", 43, 2, "NOPE"))));
		fails("修改项目级次信息不能为空！", () -> level.modifyPsMainLevelByMain(se, list()));
	}
}
