/*
 * Runs the project-standard catalogue service in its own test program: saving entries, deriving
 * sequence codes, recoding children on update, soft-deleting, giving each project a standard, and
 * stopping and reactivating. start points the remote cache clear at this same server and registers
 * a sync target, so catalogue additions and removals can be counted in GAP_MDSYNC_LOG. The
 * program, the service proxy and one session are static and shared by all tests. Each test picks
 * its own code prefix (101, 201/299, 051, 401, 501) so its rows do not mix with the others'.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.model.PrjStdEleDTO;
import grp.budget.ps.model.PsMain;
import grp.pt.util.WhereObject;
import grp.pt.util.model.Session;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The project-standard catalogue (PRJ_STD in GFM_ELE_PRJ_STD). */
class PsCatalogueServiceTest {
	static PsTestSupport support;
	static IPsCatalogueService service;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h5cat");
		service = support.remote(IPsCatalogueService.class, "budget.psCatalogueService");
		se = PsTestSupport.session();
		// the remote cache clear goes to this very program; values sent to the sync target are logged
		support.jdbc.update("insert into GAP_PARAMETER (para_key, default_value) values ('PM_REMOTE_SERVICES', ?)",
				"localhost:" + support.server.getPort());
		// The target's elements list and is_sync 1 are what let the ADD and REMOVE rows checked
		// later appear in the log.
		support.jdbc.update("insert into GAP_MDSYNC_SERVER (id, server_name, bean_name, elements, is_sync)"
				+ " values (1, 'fin', 'gap.MasterDataSyncService', ';DEP_PRO;', 1)");
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	static PrjStdEleDTO std(String code, String name, long parentId) {
		PrjStdEleDTO d = new PrjStdEleDTO();
		d.setCode(code);
		d.setName(name);
		d.setParent_id(parentId);
		return d;
	}

	/**
	 * Reads the whole catalogue row; its columns are looked up by lower-case names.
	 */
	static Map<String, Object> row(long id) {
		return support.jdbc.queryForMap("select * from GFM_ELE_PRJ_STD where id = ?", id);
	}

	/**
	 * Writes a project with code "P" plus its id, status 1, tied to the given standard.
	 */
	static void main(long id, long stdId, String name) {
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_name, prj_std_id, prj_sta_id, set_year)"
				+ " values (?, ?, ?, ?, 1, 2026)", id, "P" + id, name, stdId);
	}

	/**
	 * Accepts any Exception, unlike the RuntimeException-only helper of the project tests.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	@Test
	void catalogueIsSavedFoundUpdatedAndDeleted() throws Exception {
		PrjStdEleDTO top = service.saveCatalogue(se, std("101", "Roads", 0));
		PrjStdEleDTO child = service.saveCatalogue(se, std("101001", "Bridges", top.getId()));
		// The creating user is stamped from the session, and the parent stops being a leaf once it
		// has a child.
		assertEquals(1L, ((Number) row(child.getId()).get("create_user")).longValue());
		assertEquals(0, ((Number) row(top.getId()).get("is_leaf")).intValue());
		assertEquals("Bridges", service.getCatalogueByCode(se, "101001").getName());
		assertTrue(service.loadAllCatalogues(se).size() >= 2);
		assertEquals(service.loadAllCatalogues(se).size(), service.loadCataloguesByWhereObject(se, new WhereObject()).size());
		// 101001 already exists under 101, so the next three-digit sequence code is "002".
		assertEquals("002", service.genSeqCode(se, "101", 3));
		assertEquals(2, support.jdbc.queryForObject(
				"select count(*) from GAP_MDSYNC_LOG where op_type = 'ADD' and value_code like '101%'", Integer.class));

		// renaming the top entry recodes its children and rewrites the projects of the standard
		main(9001, top.getId(), "old name");
		top.setCode("102");
		top.setName("Roads and streets");
		top.setPrj_cat_id(7);
		// Recoding 101 to 102 carries over to the child (101001 becomes 102001) and copies the
		// category; the project of this standard takes the new name and code.
		service.updateCatalogue(se, top);
		assertEquals("102001", row(child.getId()).get("code"));
		assertEquals(7L, ((Number) row(child.getId()).get("prj_cat_id")).longValue());
		Map<String, Object> m = support.jdbc.queryForMap("select * from GFM_PS_MAIN where id = 9001");
		assertEquals("Roads and streets", m.get("prj_name"));
		assertEquals("102", m.get("prj_std_code"));

		// An entry that still has a child cannot be deleted.
		fails("此项目目录存在子目录，不允许删除。", () -> service.deleteCatalogue(se, service.getCatalogueByCode(se, "102")));
		service.deleteCatalogue(se, service.getCatalogueByCode(se, "102001"));
		// Deletion only sets is_deleted, after which the code lookup finds nothing and the parent
		// becomes a leaf again.
		assertEquals(1, ((Number) row(child.getId()).get("is_deleted")).intValue());
		assertNull(service.getCatalogueByCode(se, "102001"));
		assertEquals(1, ((Number) row(top.getId()).get("is_leaf")).intValue());
		assertEquals(1, support.jdbc.queryForObject("select count(*) from GAP_MDSYNC_LOG where op_type = 'REMOVE'", Integer.class));
	}

	@Test
	void catalogueRulesAndBadInput() {
		service.saveCatalogue(se, std("201", "Schools", 0));
		fails("该单位下已经存在项目编码为：“201”的项目！", () -> service.saveCatalogue(se, std("201", "Other", 0)));
		fails("项目编码不能为空", () -> service.saveCatalogue(se, std("", "Nameless", 0)));
		fails("传入项目目录的信息不能为空", () -> service.getCatalogueByCode(se, ""));
		// No entry under 299 yet, so the first three-digit code is "001".
		assertEquals("001", service.genSeqCode(se, "299", 3));
		service.saveCatalogue(se, std("2999", "Nine", 0));
		// Once 2999 exists, asking for a one-digit sequence under 299 fails.
		fails("自动序号编码生成有误！", () -> service.genSeqCode(se, "299", 1));
	}

	static PsMain project(String name, long agencyId, String agencyCode) {
		PsMain p = new PsMain();
		p.setPrj_name(name);
		p.setIn_ps_agency_id(agencyId);
		p.setIn_ps_agency_code(agencyCode);
		return p;
	}

	static int stdCount(String name) {
		return support.jdbc.queryForObject("select count(*) from GFM_ELE_PRJ_STD where name = ? and is_deleted = 0", Integer.class, name);
	}

	@Test
	void projectGetsItsStandard() {
		// A project with no standard gets one named after it, coded as the agency code plus four
		// digits ("051" + "0001") and owned by the agency id.
		service.getPrjStd(se, project("Clinic", 51, "051"));
		Map<String, Object> clinic = support.jdbc.queryForMap("select * from GFM_ELE_PRJ_STD where name = 'Clinic'");
		assertEquals("0510001", clinic.get("code"));
		assertEquals(51L, ((Number) clinic.get("owner_id")).longValue());
		service.getPrjStd(se, project("Clinic", 51, "051"));
		// Asking again for the same name in the same agency reuses the standard instead of adding
		// one.
		assertEquals(1, stdCount("Clinic"));
		service.getPrjStd(se, project("Library", 51, "051"));
		assertEquals("0510002", support.jdbc.queryForObject("select code from GFM_ELE_PRJ_STD where name = 'Library'", String.class));
		PsMain sub = project("Library wing", 51, "051");
		sub.setParent_prj_code("P-LIB");
		service.getPrjStd(se, sub);
		// A sub-project with a parent code still takes the next number in the agency, 0003.
		assertEquals("0510003", support.jdbc.queryForObject("select code from GFM_ELE_PRJ_STD where name = 'Library wing'", String.class));

		// a project that has its standard renames it; the name must stay unique within the agency
		PsMain known = project("Clinic north", 51, "051");
		known.setPrj_std_id(((Number) clinic.get("id")).longValue());
		known.setPrj_level(1);
		// A project that already has its standard renames it, both in the returned entry and in
		// the table.
		assertEquals("Clinic north", service.getPrjStd(se, known).getName());
		assertEquals("Clinic north", row(known.getPrj_std_id()).get("name"));
		known.setPrj_name("Library");
		fails("该单位下已经存在项目名称为：“Library”的项目！", () -> service.getPrjStd(se, known));
		fails("传入单位不能为空！", () -> service.getPrjStd(se, project("Nowhere", 0, null)));
	}

	@Test
	void projectIsStoppedAndReactivated() {
		PrjStdEleDTO s = service.saveCatalogue(se, std("401", "Park", 0));
		main(9401, s.getId(), "Park");
		service.breakOrActivedPrjStd(se, s, 0);
		assertEquals(6, ((Number) row(s.getId()).get("prj_sta_id")).intValue());
		assertEquals(6, support.jdbc.queryForObject("select prj_sta_id from GFM_PS_MAIN where id = 9401", Integer.class));
		s.setPrj_sta_id(6);
		// After the stop both the standard and its project have status 6; the entry passed in is
		// given that status before the repeat stop is refused.
		fails("该项目已经停用，无法再次停用！", () -> service.breakOrActivedPrjStd(se, s, 0));
		service.breakOrActivedPrjStd(se, s, 1);
		assertEquals(1, support.jdbc.queryForObject("select prj_sta_id from GFM_PS_MAIN where id = 9401", Integer.class));
		s.setPrj_sta_id(1);
		fails("该项目已经启用，无法再次启用！", () -> service.breakOrActivedPrjStd(se, s, 1));
		fails("传入的项目不能为空", () -> service.breakOrActivedPrjStd(se, null, 0));
	}

	@Test
	void projectWithQuotaOrOpenBillIsNotStopped() {
		PrjStdEleDTO s = service.saveCatalogue(se, std("501", "Port", 0));
		main(9501, s.getId(), "Port");
		support.jdbc.update("insert into GFM_PS_PFS_BALANCE (balance_id, quota_amount) values (95, 10)");
		// The fund row ties project 9501 to balance 95, whose quota of 10 blocks the stop.
		support.jdbc.update("insert into GFM_PS_PFS (ps_pfs_id, bill_id, to_balance_id, set_year) values (9511, 9501, 95, 2026)");
		fails("指标额度大于0，停用失败！", () -> service.breakOrActivedPrjStd(se, s, 0));
		support.jdbc.update("update GFM_PS_PFS_BALANCE set quota_amount = 0 where balance_id = 95");
		support.jdbc.update("insert into GFM_PS_DECLARE_BILL (id, is_end) values (96, 0)");
		support.jdbc.update("update GFM_PS_PFS set declare_bill_id = 96 where ps_pfs_id = 9511");
		// With the quota at 0, an open declare bill on the same fund row still blocks the stop,
		// until that bill is ended.
		fails("该项目有流程未结束，停用失败！", () -> service.breakOrActivedPrjStd(se, s, 0));
		support.jdbc.update("update GFM_PS_DECLARE_BILL set is_end = 1 where id = 96");
		service.breakOrActivedPrjStd(se, s, 0);
		assertEquals(6, ((Number) row(s.getId()).get("prj_sta_id")).intValue());
	}
}
