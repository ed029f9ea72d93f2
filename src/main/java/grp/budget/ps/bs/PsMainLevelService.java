/*
 * Keeps the project level element table in step with project main records. initPsMainLevel turns a
 * main record into a PsMainLevel: it copies the code, name, agency and department fields, and it
 * resolves the parent from the parent project code when no parent id is given. addPsMainLevel runs
 * a duplicate check, saves each level and writes the new level id back onto the main record.
 * modifyPsMainLevelByMain updates existing levels and adds missing ones. Single saves, updates and
 * deletes go through the metadata element service and clear the element cache afterwards.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPsMainLevelService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainLevel;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.util.DateTimeUtils;
import grp.pt.bill.ConditionObj;
import grp.pt.common.model.ElementDTO;
import grp.pt.idgen.IdGen;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtils;
import grp.pt.util.model.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础库
 * @see {@link IPsMainLevelService}
 *
 */
@SuppressWarnings("unchecked")
public class PsMainLevelService implements IPsMainLevelService{
	/**
	 * Lazily caches PsMainLevel's Class, taken from an empty array's component type. Only its name
	 * is used, as the class name for the generic load.
	 */
	static Class psMainLevelClass = null;
	private IPsMainService psMainService;
	/**
	 * The main service is looked up from the bean factory on first use and kept in the field.
	 */
	public IPsMainService getPsMainService(){
		if(psMainService==null) {
			psMainService = (IPsMainService)BeanFactoryUtil.getBean("budget.ps.PsMainService");
		}
		return psMainService;
	}

	/**
	 * Returns the container's bean, so callers share the configured service instead of getting a
	 * new object.
	 */
	public static IPsMainLevelService getInstance(){
		IPsMainLevelService instance = (IPsMainLevelService)BeanFactoryUtil.getBean("budget.ps.PsMainLevelService");
		return instance;
	}
	
	@Override
	public PsMainLevel save(Session se, PsMainLevel mainLevel) {
		
		// A code is required; all other fields are passed to the element service as given.
		if( StringUtils.isEmpty(mainLevel.getCode()) ){
			throw new RuntimeException("项目编码不能为空");
		}
		// Any id already on the object is replaced by a new number from the SEQ_GFM_MAIN_NUM
		// sequence.
		mainLevel.setId(IdGen.genNumId("SEQ_GFM_MAIN_NUM"));
		// The Timestamp constructor counts years from 1900 and months from zero, so these two
		// values set fixed start and end dates a hundred years apart. They overwrite the start
		// date that initPsMainLevel sets on new levels.
		Timestamp startDate = new Timestamp(114,0,1,0,0,0,0);
		Timestamp endDate = new Timestamp(214,0,1,0,0,0,0);
		mainLevel.setStart_date(startDate);
		mainLevel.setEnd_date(endDate);
		PsMainLevel res = (PsMainLevel)ElementUtil.getMdService().addEleValue(se, PsElementUtil.PS_MAIN_LEVEL, mainLevel);
		// Clearing the level element cache after the add keeps cached element reads from missing
		// the new value.
		ElementUtil.getMdService().clearEleValueCache(se, PsElementUtil.PS_MAIN_LEVEL );
		return res;
	}

	@Override
	public PsMainLevel modify(Session se, PsMainLevel mainLevel) {
		if(mainLevel==null){
			throw new RuntimeException("传入对象不能为空");
		}
		PsMainLevel res = (PsMainLevel)ElementUtil.getMdService().updateEleValue(se, PsElementUtil.PS_MAIN_LEVEL, mainLevel);
		ElementUtil.getMdService().clearEleValueCache(se, PsElementUtil.PS_MAIN_LEVEL);
		return res;
	}

	@Override
	public void delete(Session se, PsMainLevel mainLevel) {
		ElementUtil.getMdService().deleteEleValue(se, PsElementUtil.PS_MAIN_LEVEL, mainLevel);
		ElementUtil.getMdService().clearEleValueCache(se, PsElementUtil.PS_MAIN_LEVEL);
	}
	
	@Override
	public void deleteByCode(Session se, List<String> codeList) {
		// Codes are processed in order. An unknown code, or a level with children (is_leaf 0),
		// throws, and by then the levels for earlier codes have already been deleted.
		if(CommonUtil.isEmptyList(codeList)) return;
		PsMainLevel mainLevel = null;
		for(String code: codeList){
			mainLevel = loadByCode(se, code);
			if(mainLevel==null){
				throw new RuntimeException(new StringBuffer().append("项目编码[").append(code).append("]在项目级次表中不存在，删除失败。").toString());
			}
			
			if(mainLevel.getIs_leaf() == 0){
				throw new RuntimeException("存在子级项目，不能修改项目编码！");
			} else {
				delete(se, mainLevel);
			}
		}
	}

	@Override
	public PsMainLevel loadById(Session se, long id) {
		return (PsMainLevel)ElementUtil.getMdService().loadEleValueById(se, PsElementUtil.PS_MAIN_LEVEL, id);
	}

	@Override
	public PsMainLevel loadByCode(Session se, String code) {
		return (PsMainLevel)ElementUtil.getMdService().loadEleValueByCode(se, PsElementUtil.PS_MAIN_LEVEL, code);
	}

	@Override
	public PsMainLevel loadParentByCode(Session se, String code) {
		PsMainLevel mainLevel = loadByCode(se, code);
		if( mainLevel==null ){
			throw new RuntimeException(new StringBuffer().append("由项目编码[").append(code).append("]未在项目级次中找到。").toString());
		}
		// An unknown code throws rather than returning null; otherwise the level whose id equals
		// parent_id is returned.
		return loadById(se , mainLevel.getParent_id());
	}

	/**
	 * Fills either a fresh level, with its start date set to now and its creator taken from the
	 * session, or the existing level passed in. The organisation always comes from the session's
	 * top org.
	 */
	private PsMainLevel initPsMainLevel(Session se, PsMain psMain, PsMainLevel psMainLevel) {

		if( psMainLevel == null ){
			psMainLevel = new PsMainLevel();
			psMainLevel.setStart_date(DateTimeUtils.getNowTimestamp());
			psMainLevel.setCreate_user(se.getUserId());
		}
		psMainLevel.setOrg_id(se.getTop_org());
		psMainLevel.setCode(psMain.getPrj_code());
		psMainLevel.setName(psMain.getPrj_name());
		psMainLevel.setAgency_id(psMain.getAgency_id());
		psMainLevel.setIn_mof_dep_id(psMain.getIn_mof_dep_id());
		psMainLevel.setIn_ps_agency_id(psMain.getIn_ps_agency_id());
		psMainLevel.setMof_dep_id(psMain.getMof_dep_id());
		//数字字典项目字典
		psMainLevel.setPrj_std_id(psMain.getPrj_std_id());

		psMainLevel.setParent_id(psMain.getParent_ps_main_level_id());
		psMainLevel.setLevel_num(psMain.getPrj_level());
		
		// When the project gives no parent level id, the parent is found by parent project code. A
		// project whose parent code P has a level row gets that row's id, a missing row throws,
		// and an empty parent code leaves the id at 0.
		if((Long)psMainLevel.getParent_id() == 0)
		{
			if(!StringUtils.isEmpty(psMain.getParent_prj_code()))
			{ 					
				PsMainLevel parentLevel = 
						loadByCode(se, psMain.getParent_prj_code());
				if(parentLevel==null)
				{
					throw new RuntimeException("在项目级次要素表中未找到父级项目要素");
				}
				
				psMainLevel.setParent_id(parentLevel.getId());
			}
		}
		return psMainLevel;
	}

	/**
	 * 新增项目级次要素
	 * @param se
	 * @param psMainList
	 */
	public void addPsMainLevel(Session se, List<PsMain> psMainList) {
		
		for (PsMain psMain : psMainList)
		{
			PsMainLevel psMainLevel = initPsMainLevel(se, psMain, null);
			
			// A level still without a parent after initPsMainLevel gets 0 stored when the parent
			// code is empty; otherwise its parent is looked up again by code.
			if((Long)psMainLevel.getParent_id() == 0)
			{
				if(StringUtils.isEmpty(psMain.getParent_prj_code()))
					psMainLevel.setParent_id(0l);
				else {					
					PsMainLevel parentLevel = 
							loadByCode(se, psMain.getParent_prj_code());
					if(parentLevel==null)
					{
						throw new RuntimeException("在项目级次要素表中未找到父级项目要素");
					}
					
					psMainLevel.setParent_id(parentLevel.getId());
				}
			}

			// The duplicate check runs before saving. Its messages are joined into one exception,
			// which stops the loop and leaves later projects unprocessed, while earlier ones have
			// already been saved.
			Map<String, String> auditEM = checkSamePrj(se, psMainLevel);

			StringBuffer exceptionMsg = new StringBuffer();
			if (auditEM != null && auditEM.size() > 0)
			{
			    for (Map.Entry<String, String> map : auditEM.entrySet())
			    {
			        exceptionMsg.append(map.getValue());
			    }
			    throw new RuntimeException(exceptionMsg.toString());
			}
			
			// After the save, the main record receives the new level id, the resolved parent id
			// and the level number, so the caller can store the link.
			PsMainLevel returnDto = save(se, psMainLevel);
			//新增整理项目要素id
			psMain.setPs_main_level_id(returnDto.getId());
			psMain.setParent_ps_main_level_id(returnDto.getParent_id());
			psMain.setPrj_level(psMainLevel.getLevel_num());
		}
	}
	
	/**
	 * 批量新增项目级次要素
	 * @param se
	 * @param psMainLevels
	 */
	private List<ElementDTO> batchInsetIntoPsMainLevel(Session se, List<ElementDTO> psMainLevels) {
		if(CommonUtil.isEmptyList(psMainLevels)){
			return null;
		}
			// An empty rules array is passed to the batch add, and an empty input returns null
			// without calling the service.
			String[] rules = new String[0];
			return ElementUtil.getMdService().addEleValues(se, PsElementUtil.PS_MAIN_LEVEL, rules, psMainLevels);
	}


	 /**
     * 重复性校验
     * 
     * @param se
     * @param mainLevel
     * @return Map
     * @exception/throws 无
     */
    private Map<String, String> checkSamePrj(Session se, PsMainLevel mainLevel)
    {
        // Problems are reported as entries in the returned map rather than thrown; an empty map
        // means no duplicate was found.
        Map<String, String> auditEM = new HashMap<String, String>();
        if (mainLevel == null)
        {
            PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入数据");
            return auditEM;
        }
        try
        {
            ConditionObj whereObj = new ConditionObj();
            
            // The system parameter CHECK_SAMEPRJ_FLAG selects the rule. Blank or 0 counts a level
            // as a duplicate when the standard project id, agency, level number and name all
            // match. Any other value counts a matching code as a duplicate.
            String samePrjFlagStr = CommonUtil.getSysParamValByName("CHECK_SAMEPRJ_FLAG");
            if (CommonUtil.isNullString(samePrjFlagStr) || "0".equals(samePrjFlagStr))
            {
                whereObj.and("prj_std_id", "=", mainLevel.getPrj_std_id(), null);
                whereObj.and("in_ps_agency_id", "=", mainLevel.getIn_ps_agency_id(), null);
                whereObj.and("level_num", "=", mainLevel.getLevel_num(), null);
                whereObj.and("name", "=", mainLevel.getName(), null);
            }
            else
            {
                whereObj.and("code", "=", mainLevel.getCode(), null);
            }
            
            List<PsMainLevel> oldMainLevelList = this.loadByCondition(se, whereObj);
            if (!CommonUtil.isEmptyList(oldMainLevelList))
            { // 存在重复性的数据
                // The message names the first matching level by code and name. It is thrown only
                // to be caught below and stored under the new level's name.
                throw new AuditErrorMessageException(new StringBuffer().append("该单位已经存在一个相同的项目！")
                    .append(oldMainLevelList.get(0).getCode()).append(oldMainLevelList.get(0).getName()).toString());
            }
        }
        catch (AuditErrorMessageException e)
        {
            PsCommonUtil.addAuditEM(auditEM, mainLevel.getName(), e.getMessage());
        }
        return auditEM;
    }

	@Override
	public void modifyPsMainLevelByMain(
			Session se, List<PsMain> psMainList) {
		
		// An empty list is an error here, unlike in deleteByCode, which returns silently.
		if(CommonUtil.isEmptyList(psMainList))
		{
			throw new RuntimeException("修改项目级次信息不能为空！");
		}
		
		for (PsMain main : psMainList) {
			// A code that has no level yet goes through the full add path, including the duplicate
			// check. An existing level is refilled from the project in place and then updated.
			PsMainLevel oldMainLevel = loadByCode(se, main.getPrj_code());
			if(oldMainLevel==null){
				List<PsMain> list = new ArrayList<PsMain>();
				list.add(main);
				addPsMainLevel(se, list);
				continue;
			}
			initPsMainLevel(se, main, oldMainLevel);
			modify(se, oldMainLevel);
		}
	}

	@Override
	public List<PsMainLevel> loadByCondition(Session se, ConditionObj whereObj) {
		IPsMainService psMainService = getPsMainService();
		// The generic load is called with no field list and no paging, so every level matching the
		// conditions is returned.
		PsPageData<PsMainLevel> pageData = psMainService.load(se, (psMainLevelClass == null? (psMainLevelClass = new PsMainLevel[0].getClass().getComponentType()): psMainLevelClass).getName(), null, whereObj, null);
		List<PsMainLevel> returnList =  pageData.getPageData();
		
		return returnList;
	}
}
