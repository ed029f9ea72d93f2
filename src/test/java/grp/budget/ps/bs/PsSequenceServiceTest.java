/*
 * Checks the remote sequence service end to end: element sequences, per-element value sequences,
 * element union sequences and the rule-based ordering of projects. One support, one service proxy
 * and one session are built before all tests, kept in static fields, and the support is stopped
 * after them. Tests save and read back through the service, except that project rows are inserted
 * straight into GFM_PS_MAIN to give projects that have no sequence row. Rows come back as raw
 * maps, so helpers build maps from key/value pairs and pull out sorted values, which keeps the
 * assertions independent of row order.
 */
package grp.budget.ps.bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grp.budget.ps.PsTestSupport;
import grp.budget.ps.ibs.IPsSequenceService;
import grp.budget.ps.model.PsPrjSequence;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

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

/** Element sequences, union sequence, project ordering. */
class PsSequenceServiceTest {
	static PsTestSupport support;
	static IPsSequenceService service;
	static Session se;

	@BeforeAll
	static void start() throws Exception {
		support = new PsTestSupport("h5seq");
		// Every test calls the service through this proxy, the way a remote caller would, so these
		// static fields must be set before any test runs.
		service = support.remote(IPsSequenceService.class, "budget.ps.PsSequenceService");
		se = PsTestSupport.session();
	}

	@AfterAll
	static void stop() {
		support.stop();
	}

	/**
	 * Accepts any exception type, subclasses included, but only when its message matches exactly.
	 */
	static void fails(String message, Executable call) {
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static Map map(Object... kv) {
		// Pairs consecutive arguments, so map("a", 1, "b", 2) gives {a=1, b=2}; an odd count
		// throws at kv[i + 1], and a repeated key keeps its last value.
		Map m = new HashMap();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("rawtypes")
	static List<String> values(List<Map> rows, String key) {
		// Each value is cast to String and the list is sorted, so a missing key gives null, which
		// the sort cannot compare once there are two or more elements.
		List<String> l = new ArrayList<String>();
		for (Map r : rows) {
			l.add((String) r.get(key));
		}
		Collections.sort(l);
		return l;
	}

	@Test
	void elementSequencesAreSavedLoadedAndDeleted() throws Exception {
		service.saveElesSequence(Arrays.asList(map("ele_en", "AGENCY", "ele_cn", "单位", "seq_num", 1),
				map("ele_en", "EXP_FUNC", "ele_cn", "功能", "seq_num", 2)));
		// The second save replaces the whole element list, so EXP_FUNC from the first call is gone
		// afterwards rather than merged.
		service.saveElesSequence(Arrays.asList(map("ele_en", "AGENCY", "ele_cn", "单位", "seq_num", 1),
				map("ele_en", "PRJ_KIND", "ele_cn", "种类", "seq_num", 2)));
		assertEquals(Arrays.asList("AGENCY", "PRJ_KIND"), values(service.loadElesSequence(), "ele_en"));
		service.saveEleDetailsSequence("AGENCY", Arrays.asList(map("ele_en", "AGENCY", "ele_value_code", "001", "seq_num", 2)));
		// Detail saves for one element replace in the same way, leaving only 002.
		service.saveEleDetailsSequence("AGENCY", Arrays.asList(map("ele_en", "AGENCY", "ele_value_code", "002", "seq_num", 1)));
		assertEquals(Arrays.asList("002"), values(service.loadEleDetailsSequence("AGENCY"), "ele_value_code"));
		// Deleting an element removes its detail rows as well, as the two checks below show.
		service.deleteSequencesEle("AGENCY");
		assertEquals(Arrays.asList("PRJ_KIND"), values(service.loadElesSequence(), "ele_en"));
		assertTrue(service.loadEleDetailsSequence("AGENCY").isEmpty());
		fails("要素简称不能为空", () -> service.deleteSequencesEle(""));
		fails("要素简称不能为空", () -> service.saveEleDetailsSequence(null, null));
	}

	@Test
	void unionSequenceGetsIds() throws Exception {
		service.saveEleUnionSequence(Arrays.asList(map("ele_en", "AGENCY", "union_ele_en", "EXP_FUNC", "seq_num", 1),
				map("ele_en", "AGENCY", "union_ele_en", "PRJ_KIND", "seq_num", 2)));
		List<Map> rows = service.loadEleUnionSequence(null);
		assertEquals(2, rows.size());
		assertTrue(((Number) rows.get(0).get("id")).longValue() > 0);
		assertTrue(((Number) rows.get(0).get("id")).longValue() != ((Number) rows.get(1).get("id")).longValue());
		// Saving again replaces the union rows, and both a null and an empty condition map load
		// everything that is left.
		service.saveEleUnionSequence(Arrays.asList(map("ele_en", "PRJ_KIND", "union_ele_en", "AGENCY", "seq_num", 1)));
		assertEquals(Arrays.asList("AGENCY"), values(service.loadEleUnionSequence(new HashMap()), "union_ele_en"));
		fails("保存数据不能为空", () -> service.saveEleUnionSequence(Collections.<Map>emptyList()));
	}

	/**
	 * Every sequence row gets data_type 1 and the name "prj " + code, the same name that main
	 * writes.
	 */
	static PsPrjSequence seq(String code, long agency, String kind, int sn) {
		PsPrjSequence s = new PsPrjSequence();
		s.setPrj_code(code);
		s.setPrj_name("prj " + code);
		s.setIn_ps_agency_id(agency);
		s.setOrder_kind(kind);
		s.setSn(sn);
		s.setData_type(1);
		return s;
	}

	static List<String> codes(List<PsPrjSequence> l) {
		List<String> codes = new ArrayList<String>();
		for (PsPrjSequence s : l) {
			codes.add(s.getPrj_code());
		}
		return codes;
	}

	/**
	 * Writes a 2026 project row directly, bypassing the service, to give a project that has no
	 * sequence row.
	 */
	static void main(long id, String code, long agency, String kind) {
		support.jdbc.update("insert into GFM_PS_MAIN (id, prj_code, prj_name, in_ps_agency_id, prj_kind_code, set_year)"
				+ " values (?, ?, ?, ?, ?, 2026)", id, code, "prj " + code, agency, kind);
	}

	@Test
	void projectsAreOrderedByRules() throws Exception {
		service.savePsSequenceByRules(se, 1, new long[] { 61 }, Arrays.asList(seq("X1", 61, "1", 1)));
		// Replaces the earlier X1 row; the loaded result follows sn (A1=1, A2=2, B1=3), not the
		// order passed in.
		service.savePsSequenceByRules(se, 1, new long[] { 61 },
				Arrays.asList(seq("A2", 61, "1", 2), seq("A1", 61, "1", 1), seq("B1", 61, "2", 3)));
		ConditionObj con = new ConditionObj();
		con.and("in_ps_agency_id", "=", 61, "");
		assertEquals(Arrays.asList("A1", "A2", "B1"), codes(service.loadPsPrjSequenceResultByCondition(se, con)));

		// projects without a sequence row follow the last row of their order kind, in code order; a kind without rows comes last
		String[][] mains = { { "A1", "1" }, { "A2", "1" }, { "B1", "2" }, { "A4", "1" }, { "A3", "1" }, { "B2", "2" }, { "D1", "3" } };
		for (int i = 0; i < mains.length; i++) {
			// Ids 700 to 706, all in agency 61: kind 1 has A1 and A2 sequenced and A3 and A4 not,
			// so the expected order is A1, A2, A3, A4, then B1 followed by its unsequenced B2,
			// then D1, whose kind 3 has no sequence rows.
			main(700 + i, mains[i][0], 61, mains[i][1]);
		}
		// C1 is in agency 62, so the agency condition keeps it out of the first list, and it is
		// the only row of the second.
		main(799, "C1", 62, "1");
		assertEquals(Arrays.asList("A1", "A2", "A3", "A4", "B1", "B2", "D1"), codes(service.loadPsPrjSequenceByCondition(se, con)));
		ConditionObj other = new ConditionObj();
		other.and("in_ps_agency_id", "=", 62, "");
		assertEquals(Arrays.asList("C1"), codes(service.loadPsPrjSequenceByCondition(se, other)));
		// A null list is refused; this message ends in a full-width exclamation mark, unlike the
		// union-sequence one.
		fails("保存数据不能为空！", () -> service.savePsSequenceByRules(se, 1, new long[] { 61 }, null));
	}
}
