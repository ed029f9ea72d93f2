package grp.budget.ps.ibs;

import grp.budget.framework.model.ImportException;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Ids here are mostly List<String>, while the core project services use long arrays or List<Long>.
 * Convert them before passing ids between the two.
 */
public interface IJsPrjAuditService {
	/**
	 * billId is a boxed Long, so a null can be passed here, unlike the primitive ids in the other
	 * services.
	 */
	String batchCreateData(Session session, String billTypeId, Long billId);

    /**
	 * 加载项目审核界面列表
	 * 
	 * @param session
	 * @param condition
	 * @param nodeFlag
	 * @return
	 */
	public List<Map> loadPsPfsAuditList(Session session,
			ConditionObj condition, int nodeFlag);
	
	/**
	 * 加载项目日志审核界面列表
	 * 
	 * @param session
	 * @param condition
	 * @param nodeFlag
	 * @return
	 */
	public List<Map> loadExpDataList(Session session,
			ConditionObj condition, int nodeFlag);
	
	/**
	 * 得到已审核的数据
	 * 
	 * @param session
	 * @param condition
	 * @return
	 */
	public Map<String, Object> loadPsPfsAuditData(Session session,
			ConditionObj condition);

	/**
	 * 长表数据加载
	 * 
	 * @param session
	 * @param pfsId
	 * @return
	 */
	public List loadPsLongPfsAuditData(Session session,
			String pfsId);

	/**
	 * 添加项目审核
	 * @param session
	 * @param data
	 */
	public void editData(Session session, Map<String, Map<String, Object>> data);

	/**
	 * 确认现数据
	 * @param session
	 * @param psId
	 * @param qfid
	 */
	public void confirmNowData(Session session,List<String> psId, int qfid);
	
	/**
	 * 校验确认已导入数据
	 * 
	 * @param session
	 * @param ids
	 * @param qfId
	 * @return
	 */
	public List<String> existsConfirmData(Session session,
			List<String> ids, int qfId);

	/**
	 * 审核撤销
	 * 
	 * @param session
	 * @param psId
	 * @param qfId
	 */
	public void delAuditByPfsType(Session session,
			List<String> psId, int qfId);
	
	/**
	 * 更新项目出资状况
	 * @param session
	 * @param billId
	 * @param result
	 */
	void updatePrjStaId(Session session,List<String> billId, Map result);
	
	/**
	 * 更新项目类别
	 * @param session
	 * @param billId
	 * @param result
	 */
	void updatePrjKindId(Session session,List<String> billId, Map result);
	
	/**
	 * 更新项目所属一级分类
	 * @param session
	 * @param billId
	 * @param result
	 */
	void updatePrjOneId(Session session,List<String> billId, Map result);

	/**
	 * 覆盖项目数据
	 * 
	 * @param session
	 */
	public void batchOverrideData(Session session,String dervieBillId,long billDataType,
			List dataList);
	
	/**
	 * 查询覆盖后的可编辑字段
	 * @param session
	 * @param billId
	 * @param billDataType
	 * @param billType
	 * @return
	 */
	List selectAuditList(Session session,String billId, long billDataType,int billType);
	
	/**
	 * 退单原因
	 * @param session
	 * @param ids
	 * @param billDataType
	 * @param reason 退单原因
	 */
	void backReasonData(Session session,List ids,int billDataType, String reason);
	
	/**
	 * 获取可编辑的数据
	 * 
	 * @param session
	 * @param pfsBillType
	 * @param nodeFlag
	 */
	List<Map> loadCanEditData(Session session,String pfsBillType,int nodeFlag);

	/**
	 * 项目审核通过后保存审核数据
	 * @param session
	 * @param pfsMains
	 * @param pfsType
	 * @throws Exception
	 */
	void savePrjPfsAuditData(Session session, List<Map> pfsMains, String pfsType)
			throws Exception;

	/**
	 * 加载已保存的长表数据
	 * @param session
	 * @param condition
	 * @return
	 */
	List getLongPfsAuditData(Session session, ConditionObj condition);

	/**
	 * 修改项目账期
	 * @param session
	 * @param pfsMain
	 * @param businYear
	 */
	void changeMof(Session session, Map<String,Object> pfsMain,int businYear);

	/**
	 * 资金项目导入调用
	 * @param session
	 * @param importDataList 需要导入的数据
	 * @param param 导入一些业务参数
	 */
	void impAuditData(Session session, List<Map<String, Object>> importDataList,
			Map param) throws ImportException;

	/**
	 * Takes ids as strings and returns one map per result row. The map keys are not fixed by this
	 * interface.
	 */
	List<Map> checkAssetIsAudit(Session session, List<String> ids);
}
