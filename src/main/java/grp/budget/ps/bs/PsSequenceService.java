/*
 * Manages the ordering of budget elements and projects. The element, element-detail and union
 * sequence methods pass straight to the injected DAO, after rejecting an empty element code or an
 * empty list. The project-sequence methods go through the generic default API service instead.
 * Stored project sequences are loaded and sorted by data type, agency code and sn, and
 * loadPsPrjSequenceByCondition then merges in main-list-view projects that have no stored
 * sequence. The DAO and the API service must be set through their setters before any call.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.dao.PsSequenceDAO;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsSequenceService;
import grp.budget.ps.model.PsPrjSequence;
import grp.budget.ps.model.VwPsMainList;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.util.model.Session;
import grp.pt.workflow.IWorkflowRunService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PsSequenceService implements IPsSequenceService {
	// spring注入
	private IWorkflowRunService workflowRunService;
	private PsSequenceDAO sequenceDAO;

	/**
	 * The project-sequence methods use this for generic delete, save and load by class name; it
	 * stays null until its setter runs.
	 */
	protected IPsDefaultApiService psDefaultApiService = null;

	/**
	 * Instance Setter for IPsDefaultApiService.
	 * 
	 * @param psDefaultApiService
	 *            IPsDefaultApiService object to be set
	 */
	public void setPsDefaultApiService(IPsDefaultApiService psDefaultApiService) {
		this.psDefaultApiService = psDefaultApiService;
	}

	public IWorkflowRunService getWorkflowRunService() {
		return workflowRunService;
	}

	public void setWorkflowRunService(IWorkflowRunService workflowRunService) {
		this.workflowRunService = workflowRunService;
	}

	public PsSequenceDAO getSequenceDAO() {
		return sequenceDAO;
	}

	public void setSequenceDAO(PsSequenceDAO sequenceDAO) {
		this.sequenceDAO = sequenceDAO;
	}

	public List<Map> loadElesSequence() throws Exception {
		return sequenceDAO.loadElesSequence();
	}

	public void saveElesSequence(List<Map> seqList) throws Exception {
		sequenceDAO.saveElesSequence(seqList);
	}

	/**
	 * Rejects a null or empty element code before the DAO is asked to delete, so a blank code
	 * never reaches the delete.
	 */
	public void deleteSequencesEle(String ele_en) throws Exception {
		if (ele_en == null || "".equals(ele_en)) {
			throw new Exception("要素简称不能为空");
		}
		sequenceDAO.deleteSequencesEle(ele_en);
	}

	public List<Map> loadEleDetailsSequence(String ele_en) throws Exception {
		return sequenceDAO.loadEleDetailsSequence(ele_en);
	}

	/**
	 * Applies the same empty-code check as deletion; detailSeq itself is passed on unchecked.
	 */
	public void saveEleDetailsSequence(String ele_en, List<Map> detailSeq)
			throws Exception {
		if (ele_en == null || "".equals(ele_en)) {
			throw new Exception("要素简称不能为空");
		}
		sequenceDAO.saveEleDetailsSequence(ele_en, detailSeq);
	}

	/**
	 * Here the list is what must be present: a null or empty list throws before the DAO is
	 * reached.
	 */
	public void saveEleUnionSequence(List<Map> detailSeq) throws Exception {
		if (detailSeq == null || detailSeq.size() == 0) {
			throw new Exception("保存数据不能为空");
		}

		sequenceDAO.saveEleUnionSequence(detailSeq);
	}

	public List<Map> loadEleUnionSequence(Map searchHT) throws Exception {
		return sequenceDAO.loadEleUnionSequence(searchHT);
	}

	/**
	 * Replaces the stored sequence for the given data type and agencies. All rows matching
	 * data_type and any id in agencyIds are deleted, then sourcePrjSeqs is saved. An empty
	 * sourcePrjSeqs throws before the delete, so a call with no data cannot wipe existing rows.
	 */
	public void savePsSequenceByRules(Session userSession, int dataType,
			long[] agencyIds, List<PsPrjSequence> sourcePrjSeqs) {
		if (CommonUtil.isEmptyList(sourcePrjSeqs)) {
			throw new RuntimeException("保存数据不能为空！");
		}
		// 先删除
		ConditionObj con = new ConditionObj();
		con.and("data_type", "=", dataType, "");
		// Builds an "in_ps_agency_id in (...)" part from agencyIds and adds it to the data_type
		// filter.
		In in = new In(new Field("in_ps_agency_id"), agencyIds);
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		psDefaultApiService.delete(userSession, PsPrjSequence.class
				.getName(), con);

		psDefaultApiService.save(userSession, sourcePrjSeqs);
	}

	/**
	 * Returns only stored sequence rows, ordered by sortData1. A null condition is replaced by an
	 * empty one, which loads without filtering.
	 */
	public List<PsPrjSequence> loadPsPrjSequenceResultByCondition(
			Session userSession, ConditionObj con) {
		if (con == null) {
			con = new ConditionObj();
		}
		PsPageData<PsPrjSequence> prjSeqPageData = psDefaultApiService.load(
				userSession, PsPrjSequence.class.getName(), null, con, null);
		if (!CommonUtil.isEmptyList(prjSeqPageData.getPageData())) {
			sortData1(prjSeqPageData.getPageData());
		}
		return prjSeqPageData.getPageData();
	}

	/**
	 * Merges stored sequences with main-list-view projects that match the same condition. Stored
	 * rows keep their sortData1 order. Missing projects are converted by copying properties,
	 * sorted by sortData2, and each is inserted after the last row sharing its order_kind.
	 */
	public List<PsPrjSequence> loadPsPrjSequenceByCondition(
			Session userSession, ConditionObj con) {
		if (con == null) {
			con = new ConditionObj();
		}
		List<PsPrjSequence> returnPrjSeqList = new ArrayList<PsPrjSequence>();
		PsPageData<PsPrjSequence> prjSeqPageData = psDefaultApiService.load(
				userSession, PsPrjSequence.class.getName(), null, con, null);
		PsPageData<VwPsMainList> psMainPageData = psDefaultApiService.load(
				userSession, VwPsMainList.class.getName(), null, con, null);
		if (!CommonUtil.isEmptyList(prjSeqPageData.getPageData())) {
			sortData1(prjSeqPageData.getPageData());
			for (PsPrjSequence psPrj : prjSeqPageData.getPageData()) {
				returnPrjSeqList.add(psPrj);
			}
			if (!CommonUtil.isEmptyList(psMainPageData.getPageData())) {
				List<VwPsMainList> psMainLs = new ArrayList<VwPsMainList>();
				//把PsPrjSequence没有的PsMain合并
				for (VwPsMainList psMain : psMainPageData.getPageData()) {
					// A view project counts as already sequenced when any stored row has the same
					// prj_code; the stored row's code must be non-null for equals.
					Boolean flag = false;
					for (PsPrjSequence prjSeq : prjSeqPageData.getPageData()) {
						if (prjSeq.getPrj_code().equals(psMain.getPrj_code())) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						psMainLs.add(psMain);
					}
				}
				if (!CommonUtil.isEmptyList(psMainLs)) {
					List<PsPrjSequence> newPrjSeqs = new ArrayList<PsPrjSequence>();
					for (VwPsMainList psMain : psMainLs) {
						PsPrjSequence newPrjSeq = new PsPrjSequence();
						CommonUtil.copy(psMain, newPrjSeq);
						newPrjSeqs.add(newPrjSeq);
					}
					sortData2(newPrjSeqs);
					for (PsPrjSequence prjSeq : newPrjSeqs) {
						// Example: with the list [A(kind 1), B(kind 2)] and a new C of kind 1, the
						// scan finds A at index 0 and C goes in at index 1, giving [A, C, B].
						// Because the new projects are pre-sorted, a later kind-1 project D lands
						// after C.
						boolean placed = false;
						// Scans the list being built from the end to find the last row (stored or
						// already placed) with the same order_kind. The new project is inserted right after it.
						for (int i = returnPrjSeqList.size() - 1; i >= 0; i--) {
							if (returnPrjSeqList.get(i)
									.getOrder_kind().equals(
											prjSeq.getOrder_kind())) {
								int index = returnPrjSeqList
										.lastIndexOf(
												returnPrjSeqList
														.get(i));
								returnPrjSeqList.add(index + 1, prjSeq);
								placed = true;
								break;
							}
						}
						// A kind with no earlier row in the list is appended at the end.
						if (!placed) {
							returnPrjSeqList.add(prjSeq);
						}
					}
				}
			}
		} else if (!CommonUtil.isEmptyList(psMainPageData.getPageData())) {
			// Reached only when there are no stored rows, so every view project becomes a new
			// sequence row ordered by sortData2 alone.
			for (VwPsMainList psMain : psMainPageData.getPageData()) {
				PsPrjSequence newPrjSeq = new PsPrjSequence();
				CommonUtil.copy(psMain, newPrjSeq);
				returnPrjSeqList.add(newPrjSeq);
			}
			sortData2(returnPrjSeqList);
		}

		return returnPrjSeqList;
	}

	/**
	 * Sorts in place, ascending by data_type, then in_ps_agency_code, then sn. Agency codes must
	 * be non-null because compareTo is called on them.
	 */
	private void sortData1(List<PsPrjSequence> data) {
		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		// 排序1：
		Collections.sort(data, new Comparator<PsPrjSequence>() {
			public int compare(PsPrjSequence prjSeq1, PsPrjSequence prjSeq2) {
				// data_type ACS
				if (prjSeq1.getData_type() > prjSeq2.getData_type()) {
					return 1;
				} else if (prjSeq1.getData_type() < prjSeq2.getData_type()) {
					return -1;
				}
				// in_ps_agency_code ACS
				else if (prjSeq1.getIn_ps_agency_code().compareTo(
						prjSeq2.getIn_ps_agency_code()) > 0) {
					return 1;
				} else if (prjSeq1.getIn_ps_agency_code().compareTo(
						prjSeq2.getIn_ps_agency_code()) < 0) {
					return -1;
				}
				// sn ACS
				else if (prjSeq1.getSn() > prjSeq2
						.getSn()) {
					return 1;
				} else if (prjSeq1.getSn() < prjSeq2
						.getSn()) {
					return -1;
				} else
					return 0;
			}
		});
	}

	/**
	 * Sorts in place, ascending by in_ps_agency_code, then order_kind, then prj_code. All three
	 * must be non-null because compareTo is called on them.
	 */
	private void sortData2(List<PsPrjSequence> data) {
		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		// 排序2：
		Collections.sort(data, new Comparator<PsPrjSequence>() {
			public int compare(PsPrjSequence prjSeq1, PsPrjSequence prjSeq2) {
				// in_ps_agency_code ACS
				if (prjSeq1.getIn_ps_agency_code().compareTo(
						prjSeq2.getIn_ps_agency_code()) > 0) {
					return 1;
				} else if (prjSeq1.getIn_ps_agency_code().compareTo(
						prjSeq2.getIn_ps_agency_code()) < 0) {
					return -1;
				}
				// prjSeq1.order_kind ACS
				else if (prjSeq1.getOrder_kind().compareTo(
						prjSeq2.getOrder_kind()) > 0) {
					return 1;
				} else if (prjSeq1.getOrder_kind().compareTo(
						prjSeq2.getOrder_kind()) < 0) {
					return -1;
				} else
					return prjSeq1.getPrj_code().compareTo(
							prjSeq2.getPrj_code());
			}
		});
	}

}
