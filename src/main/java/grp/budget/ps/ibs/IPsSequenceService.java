/*
 * Stores orderings of element types, of the values within one element, of element combinations and
 * of projects. The element methods take no Session and declare Exception; the project methods take
 * the Session and declare none.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.PsPrjSequence;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * 要素排序及项目排序服务接口
 */
public interface IPsSequenceService {
	public List<Map> loadElesSequence() throws Exception;

	public void saveElesSequence(List<Map> seqList) throws Exception;

	public void deleteSequencesEle(String ele_en) throws Exception;

	public List<Map> loadEleDetailsSequence(String ele_en) throws Exception;

	/**
	 * ele_en selects the element whose values are ordered.
	 */
	public void saveEleDetailsSequence(String ele_en, List<Map> detailSeq) throws Exception;

	public void saveEleUnionSequence(List<Map> detailSeq) throws Exception;

	public List<Map> loadEleUnionSequence(Map searchHT) throws Exception;

	/**
	 * Writes project sequences for the data type and the agencies from the given source sequences.
	 */
	public void savePsSequenceByRules(Session userSession, int dataType, long[] agencyIds, List<PsPrjSequence> sourcePrjSeqs);

	public List<PsPrjSequence> loadPsPrjSequenceResultByCondition(Session userSession, ConditionObj con);

	public List<PsPrjSequence> loadPsPrjSequenceByCondition(Session userSession, ConditionObj con);
}
