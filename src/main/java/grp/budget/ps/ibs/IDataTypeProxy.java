package grp.budget.ps.ibs;

import grp.budget.framework.model.config.PsUvView;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 用途：
 *	通用数据拓展转发
 *</pre>
 */
public interface IDataTypeProxy<T> {
	/**
	 * Each implementation handles one extension entity type T. Split data (bgDataList) is passed
	 * as List<Object>, not List<T>, so it may be a different type. getClassName and
	 * getTaskClassName name the main-table and task-table entity classes.
	 */
	List<T> getData(Session session, PsAll psAll);
	/**
	 * 数据类型中细分数据的校验项
	 * @param session
	 * @param psAll
	 * @param isImport 校验pfs导入的数据规则
	 * @return
	 */
	Map<String, String> checkData(Session session, PsAll psAll, boolean isImport) throws Exception;
	/**
	 * 初始化拓展数据
	 * 
	 * @param session
	 * @param data
	 * @param psAll
	 */
	void initData(Session session, List<T> data, PsAll psAll);

	/**
	 * 插入拓展数据
	 * 
	 * @param session
	 * @param dataList
	 */
	void insertData(Session session, List<T> dataList);

	/**
	 * 编辑拓展数据
	 * 
	 * @param session
	 * @param dataList
	 */
	void editData(Session session, List<T> dataList);
	
	/**
	 * 获取任务实例数据
	 * @param session
	 * @param psAll
	 * @return
	 */
	List<T> getTaskData(Session session, PsAll psAll);
	
	/**
	 * 校验任务数据
	 * @param session
	 * @param psAll
	 * @param isImport  校验pfs导入的数据规则
	 * @return
	 */
	Map<String, String> checkTaskData(Session session, PsAll psAll, boolean isImport) throws Exception;
	
	/**
	 * 生成细分数据
	 * @param session
	 * @param bgDataList
	 * @param psAll
	 */
	void initBGData(Session session, List<Object> bgDataList, PsAll psAll);
	
	/**
	 * 插入细分数据
	 * @param session
	 * @param bgDataList
	 */
	void insertBGData(Session session, List<Object> bgDataList);

	/**
	 * 插入到任务表中
	 * @param session
	 * @param data
	 */
	void insertIntoTaskData(Session session, List<T> data);
	
	/**
	 * 根据单据id删除数据
	 */
	void deleteByBillId(Session session, long[] billIds, int billState);
	/**
	 * Task-table counterpart of deleteByBillId, taking the same bill id array and bill state.
	 */
	void deleteTaskByBillId(Session session, long[] billIds, int billState);

    /**
	 * 删除任务表数据
	 * 
	 * @param session
	 * @param condition
	 */
	void delTaskData(Session session, ConditionObj condition);

    /**
	 * 获取实体类名称
	 * 
	 * @return
	 */
	String getClassName();
	/**
	 * 获取任务表实体类
	 * @return
	 */
	String getTaskClassName();

    /**
	 * 获取当前的保存数据是否是快照
	 * 
	 * @return
	 */
	boolean isSnapshot();

	/**
	 * 获取当前业务类型 界面项目所有可控属性
	 * 
	 * @return
	 */
	Set<String> getViewControlNames();

	/**
	 * 获取当前业务数据的字段说明
	 * 
	 * @param session
	 * @param data
	 * @param instanceFields
	 * @param dataType
	 * @return
	 */
	String getMergin(Session session, List<Object> data, List<PsUvView> instanceFields, String dataType);

	/**
	 * 将任务表数据移回主表
	 * 
	 * @param session
	 * @param condition
	 * @param psAll
	 * @param psMain
	 */
	void moveToMainFromTask(Session session, ConditionObj condition, PsAll psAll,
			PsMain psMain);
	

	/**
	 * 根据条件查询数据
	 */
	List<T> loadDataByCondtion(Session session, String tableName,
			ConditionObj condition);

	/**
	 * 工作流撤销导入的数据 增加任务id
	 * 
	 * @param session
	 * @param billIds
	 * @param workFlowTaskId
	 * @param state
	 */
	void afferWorkFlowUpdateData(Session session, List<Long> billIds,
			int workFlowTaskId, int state);

	/**
	 * ES索引刷新使用
	 * 
	 * @param idxname
	 */
	void batchUpdateBusinessDataToEs(Session session, String idxname, String userId, long start, long end, String isTask);
	
	/**
	 * 获取实体类的表名
	 * @return 返回实体类表名
	 */
	String getTableName();
	
	/**
	 * 修改单据号
	 * @param session
	 * @param pbiList
	 * @param newBillId
	 * @param isTask
	 */
	void changeBillId(Session session, List<String> pbiList, int newBillId, boolean isTask);
	
}
