/*
 * Maintains function category element values. Adding and updating go through the metadata element
 * service, deleting flags rows in GFM_FUNC_ASSORT through the report DAO, and listing reads that
 * table directly. Every write clears the category's element value cache so that later element
 * reads see the change. A new category without a code gets the next free five-digit number.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsFuncAssortService;
import grp.budget.ps.model.PsFuncAssort;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.List;

public class PsFuncAssortService implements IPsFuncAssortService {

	private IRpDAO rpDAO;

	/**
	 * The DAO is fetched from the bean factory on first use and kept in the field afterwards.
	 */
	public IRpDAO getRpDAO() {
		if (rpDAO == null) {
			rpDAO = (IRpDAO) BeanFactoryUtil.getBean("report.rpDao");
		}
		return rpDAO;
	}

	/**
	 * 新增功能分类
	 * 
	 * @param se
	 * @param psFuncAssort
	 * @return
	 */
	public PsFuncAssort saveFuncAssort(Session se, PsFuncAssort psFuncAssort) {
		// Only a null or blank code triggers generation; a supplied code is saved as given.
		if (psFuncAssort.getCode() == null
				|| CommonUtil.isNullString(psFuncAssort.getCode())) {
			String code = getSeqCode(se, "", 5);
			psFuncAssort.setCode(code);
		}

		ElementUtil.getMdService().addEleValue(se,
				PsElementUtil.FUNC_ASSORT, psFuncAssort);
		ElementUtil.getMdService().clearEleValueCache(se,
				PsElementUtil.FUNC_ASSORT);

		return psFuncAssort;
	}

	public void updateFuncAssort(Session se, PsFuncAssort psFuncAssort) {
		ElementUtil.getMdService().updateEleValue(se,
				PsElementUtil.FUNC_ASSORT, psFuncAssort);
		ElementUtil.getMdService().clearEleValueCache(se,
				PsElementUtil.FUNC_ASSORT);

	}

	public void deleteFuncAssortByIds(Session se, List<Long> ids) {

		// The In is built on column id with no table alias and turned into SQL text by
		// SqlGenerator.
		In in = new In(null, "id", ids);
		String whereSqlString = SqlGenerator.generateSql(in);

		StringBuffer sql = null;

		// The update runs only when a clause was produced, while the cache is cleared either way.
		// The is_deleted=0 filter leaves rows that are already flagged untouched.
		if (!StringUtil.isEmpty(whereSqlString)) {
			sql = new StringBuffer(
					"update GFM_FUNC_ASSORT set is_deleted=1 where is_deleted=0");
			sql.append(" and ").append(whereSqlString);

			getRpDAO().execute(sql.toString());
		}

		ElementUtil.getMdService().clearEleValueCache(se,
				PsElementUtil.FUNC_ASSORT);
	}

	public List loadPsFuncAssortList(Session se, long agency_id) {
		// Returns rows that are not deleted and that either carry is_currency=1 or belong to the
		// given agency, sorted by code.
		StringBuffer sql = new StringBuffer(
				"select * from GFM_FUNC_ASSORT where is_deleted=0 and (is_currency=1 or agency_id=?) order by code");
		 return getRpDAO().queryForList(sql.toString(), new Object[] { agency_id });
	}

	/**
	 * Scans all element values for codes that start with preCode and are exactly preCode plus
	 * length characters long, and takes the largest numeric suffix. With an empty preCode and
	 * length 5, the codes 00003, 00012 and 123 give a max of 12, since 123 has the wrong length,
	 * so the result is 00013. A matching code with a non-numeric suffix makes parseInt throw.
	 */
	private String getSeqCode(Session se, String preCode, int length) {
		List<ElementDTO> eleDtos = ElementUtil.getMdService().loadAllEleValues(
				se, PsElementUtil.FUNC_ASSORT);
		int maxCodeNum = 0;
		int needLength = preCode.length() + length;
		if (!CommonUtil.isEmptyList(eleDtos)) {
			for (ElementDTO dto : eleDtos) {
				String code = dto.getCode();
				if (code.startsWith(preCode) && code.length() == needLength) {
					int codeNum = Integer.parseInt(code.substring(preCode
							.length(), needLength));
					if (codeNum > maxCodeNum) {
						maxCodeNum = codeNum;
					}
				}
			}
		}
		maxCodeNum++;
		// Once the next number needs more than length digits, as with 99999 plus one for length 5,
		// no code fits and an exception is raised.
		if (maxCodeNum >= Math.pow(10, length)) {
			throw new RuntimeException("自动序号编码生成有误！");
		}
		// For length 5 the format string becomes %05d, which zero-pads the number to the full
		// width.
		return String.format(new StringBuffer().append("%0").append(length)
				.append("d").toString(), maxCodeNum);
	}

}
