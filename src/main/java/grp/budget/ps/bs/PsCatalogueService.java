/*
 * Manages the project standard catalogue stored as PRJ_STD element values. It can add, recode,
 * delete, stop or re-enable an entry, generate sequential codes and check whether an entry may be
 * stopped. Every write goes through ElementUtil.getMdService(), and the shared helpers then clear
 * the DEP_PRO and PRJ_STD caches locally and on the hosts listed in PM_REMOTE_SERVICES. Most
 * writes are also copied into a DepPro value and pushed by synPRJDTO, with op 1, 2 or 3, to each
 * matching sync server. Edits to a catalogue entry are applied to the PsMain rows whose prj_std_id
 * points at it. getPrjStd is the entry used when a PsMain is saved: a zero prj_std_id creates an
 * entry, and any other value updates the linked one.
 */
package grp.budget.ps.bs;

import edu.emory.mathcs.backport.java.util.Collections;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PrjStdEleDTO;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.ps.util.RemoteProxyFactoryPs;
import grp.pt.bill.ConditionObj;
import grp.pt.common.IErrorLogService;
import grp.pt.common.IMasterDataService;
import grp.pt.common.IMasterDataSyncService;
import grp.pt.common.factory.MDSyncFactory;
import grp.pt.common.model.DepPro;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.common.model.MDSyncServer;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Where;
import grp.pt.idgen.IdGen;
import grp.pt.util.BaseDAO;
import grp.pt.util.BeanContextFactory;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtils;
import grp.pt.util.WhereObject;
import grp.pt.util.exception.CommonException;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;
import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * 项目概算目录层操作方法
 */
public class PsCatalogueService implements IPsCatalogueService {
    /**
     * Used only for the raw SQL in saveCatalogue and checkBreakPrj, so setBaseDAO must run before
     * either is called.
     */
    private BaseDAO baseDAO;
    private IPsMainService psMainService;
    /**
     * Static caches shared by all instances and filled on first use with the component type of an
     * empty array, which is PsMain.class and IMasterDataService.class. Two threads filling them at
     * once both store the same value.
     */
    static Class psMainClass;
    static Class masterDataServiceClass;


    public void setBaseDAO(BaseDAO baseDAO) {
        this.baseDAO = baseDAO;
    }

    /**
     * Looks the bean up by name on first use and keeps it, so later calls reuse the same service.
     */
    public IPsMainService getPsMainService() {
        if (psMainService == null) {
            psMainService = (IPsMainService) (BeanFactoryUtil.getBean("budget.ps.PsMainService"));
        }
        return psMainService;
    }

    /**
     * 修改项目包名称
     */
    public void updateCatalogue(Session session, PrjStdEleDTO prjStdDto) throws Exception {
        if (session == null || prjStdDto == null) {
            throw new RuntimeException("传入项目目录的信息不能为空");
        }
        List<PrjStdEleDTO> childPrjStds = null;
        // Loads every PRJ_STD value. When there are none the method returns at once and does not
        // update even prjStdDto.
        List<ElementDTO> eleDtos = ElementUtil.getMdService().loadAllEleValues(
                                session, PsElementUtil.PRJ_STD);
        if (CommonUtil.isEmptyList(eleDtos)) {
            return;
        }
        childPrjStds = new ArrayList<PrjStdEleDTO>();
        // Collects every descendant of the edited node, not only its direct children.
        getChildEleDto(eleDtos, childPrjStds, prjStdDto.getId());
        if (!CommonUtil.isEmptyList(childPrjStds)) {
            PrjStdEleDTO prjStd = null;
            Iterator<PrjStdEleDTO> iterator = childPrjStds.iterator();
            while(iterator.hasNext()){
            	prjStd = iterator.next();
                // Descendants take the parent's category, manager type and currency flag. Their
                // other fields are left as they are.
                prjStd.setPrj_cat_id(prjStdDto.getPrj_cat_id());
                prjStd.setPrj_manager_type_id(prjStdDto.getPrj_manager_type_id());
                prjStd.setIs_currency(prjStdDto.getIs_currency());
                // Keeps the part of each descendant's code that lies past the length of the new
                // parent code and puts the new parent code in front of it. Example: new parent
                // code "B02" and child "A010002" give "B02" + "0002" = "B020002".
                prjStd.setCode(new StringBuffer().append(prjStdDto.getCode()).append(
                                        prjStd.getCode().substring(prjStdDto.getCode().length()))
                                .toString());
            }
        }
        // The edited node goes last, so it is written after all of its descendants.
        childPrjStds.add(prjStdDto);
        try {
        	Iterator<PrjStdEleDTO> iterator = childPrjStds.iterator();
        	DepPro prjStd = null;
        	Element ele = null;
        	PrjStdEleDTO dto = null;
            while(iterator.hasNext()){
            	dto = iterator.next();
                // Each value is stored as PRJ_STD, then copied into a DepPro with pro_type 2 and
                // synced as an update (op 2) against the DEP_PRO element.
                ElementUtil.getMdService().updateEleValue(session, PsElementUtil.PRJ_STD, dto);
                prjStd = new DepPro();
                prjStd.setPro_type(2);
                CommonUtil.copy(dto, prjStd);
                ele = ElementUtil.getMdService().loadElementByCode(session, PsElementUtil.DEP_PRO);
                synPRJDTO(session,ele,prjStd,2);
            }
            // Caches are cleared once, after the whole loop, rather than after each value.
            cleareleValueCache(session);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuffer().append("修改明细项目目录失败！").append(
                                    e.getMessage()).toString());
        }
        // Selects the PsMain rows linked to the edited node only. Rows that point at descendants
        // are not touched here.
        Where where = new Where();
        where.add(new Eq("prj_std_id", _Long.valueOf(prjStdDto.getId())));
        IPsMainService psMainService = getPsMainService();
		// The PsMain class name is what loadByWhere receives to choose the model to load.
		Class mainClass = psMainClass;
		if(mainClass==null){
			mainClass = new grp.budget.ps.model.PsMain[0].getClass().getComponentType();
			psMainClass = mainClass;
		}
        PsPageData<PsMain> page = psMainService.loadByWhere(session,
        		mainClass.getName(), null, where, null);
        List<PsMain> mainList = (List<PsMain>) page.getPageData();
        if (CommonUtil.isEmptyList(mainList)) {
            return;
        }
        // Copies the catalogue fields onto each linked row, then saves all of them in one modify
        // call. A failure is rethrown with its message appended.
        setPsMainListUpdateFiled(mainList, prjStdDto);
        try {
			getPsMainService().modify(session, null, mainList);
		} catch (Exception e) {
            throw new RuntimeException(new StringBuffer().append("更新项目信息失败！").append(
                                    e.getMessage()).toString());
        }
    }

    /**
     * 调用接口清空项目主表缓存
     * 
     * @param session
     */
    private void cleareleValueCache(Session session) {
        // The local clear covers only DEP_PRO, while each remote host below clears both PRJ_STD
        // and DEP_PRO.
        ElementUtil.getMdService().clearEleValueCache(session, PsElementUtil.DEP_PRO);
        // Holds a semicolon-separated list of host keys. When it is null or empty, only the local
        // cache is cleared.
        String remoteString = CommonUtil.getSysParamValByName("PM_REMOTE_SERVICES");
        if (CommonUtil.isNullString(remoteString)) {
            return;
        }
        String[] remoteKey = remoteString.split(";");
        IMasterDataService masterService = null;
        for (String key : remoteKey) {
            // Builds a remoting endpoint URL for each host key, and a proxy to
            // remoteMasterDataService is created from it.
            String url = new StringBuffer().append("http://").append(key).append("/realware/remoting/").toString();
            try {
            	Class serviceClass = masterDataServiceClass;
            	if(serviceClass==null){
            		serviceClass = new grp.pt.common.IMasterDataService[0].getClass().getComponentType();
            		masterDataServiceClass = serviceClass;
            	}
            	masterService = (IMasterDataService) (RemoteProxyFactoryPs.getServerBean(
                						serviceClass, "remoteMasterDataService", url));
                masterService.clearEleValueCache(session, PsElementUtil.PRJ_STD);
                masterService.clearEleValueCache(session, PsElementUtil.DEP_PRO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过更新后的目录信息修改项目库中对应的项目
     * 
     * @param mainList
     * @param eleDto
     */
    private void setPsMainListUpdateFiled(List<PsMain> mainList, PrjStdEleDTO eleDto) {
        // Copies ten catalogue fields onto every row. The row's prj_name comes from the catalogue
        // name and its prj_std_code from the catalogue code.
        if (CommonUtil.isEmptyList(mainList)) {
            return;
        }
        Iterator<PsMain> iterator = mainList.iterator();
        PsMain psMain = null;
        while(iterator.hasNext()){
        	psMain = iterator.next();
            psMain.setBudget_dyl_flag(eleDto.getBudget_dyl_flag());
            psMain.setPrj_cat_id(eleDto.getPrj_cat_id());
            psMain.setPrj_manager_type_id(eleDto.getPrj_manager_type_id());
            psMain.setPrj_yj_id(eleDto.getPrj_yj_id());
            psMain.setPrj_pro_id(eleDto.getPrj_pro_id());
            psMain.setPay_flag(eleDto.getPay_flag());
            psMain.setPerson_flag(eleDto.getPerson_flag());
            psMain.setStock_flag(eleDto.getStock_flag());
            psMain.setPrj_name(eleDto.getName());
            psMain.setPrj_std_code(eleDto.getCode());
        }
    }

    /**
     * 获取所有子项目库
     * 
     * @param sourEleDtos
     * @param destEleDtos
     * @param parent_id
     */
    private void getChildEleDto(List<ElementDTO> sourEleDtos, List<PrjStdEleDTO> destEleDtos,
                            long parent_id) {
        // Depth-first: each match is added and then its own children are searched right away, so a
        // parent always comes before its descendants in destEleDtos. Each level scans the whole
        // source list again.
        Iterator<ElementDTO> iterator = sourEleDtos.iterator();
        ElementDTO dto = null;
        while(iterator.hasNext()){
        	dto = iterator.next();
            if (dto.getParent_id() == parent_id) {
                // Every matching value must be a PrjStdEleDTO, or the cast throws
                // ClassCastException.
                destEleDtos.add((PrjStdEleDTO) dto);
                getChildEleDto(sourEleDtos, destEleDtos, dto.getId());
            }
        }
    }

    /**
     * 删除项目目录节点
     */
    public void deleteCatalogue(Session session, ElementDTO eleDto) {
        // A null session or DTO falls through to the else branch and throws.
        if (session != null && eleDto != null) {
            // is_leaf 0 marks a node with children, and such nodes may not be deleted.
            if (eleDto.getIs_leaf() == 0) {
                throw new RuntimeException("此项目目录存在子目录，不允许删除。");
            }
            try {
                // Deletes by id. The removed value is then copied into a DepPro with pro_type 2,
                // the caches are cleared, and the value is synced as a remove (op 3).
                ElementUtil.getMdService().deleteEleValueById(session, PsElementUtil.PRJ_STD,
                                        eleDto.getId());
                DepPro prjStd = new DepPro();
                prjStd.setPro_type(2);
                CommonUtil.copy(eleDto, prjStd);
                Element ele = ElementUtil.getMdService().loadElementByCode(session,
                		PsElementUtil.DEP_PRO);
                cleareleValueCache(session);
                synPRJDTO(session,ele,prjStd,3);
            } catch (Exception e) {
                throw new RuntimeException(new StringBuffer().append("删除要素失败：").append(
                                        e.getMessage()).toString());
            }
        } else {
            throw new RuntimeException("传入项目目录的信息不能为空");
        }

    }

    /**
     * 查找所有项目包信息
     */
    public List<ElementDTO> loadAllCatalogues(Session session) {
        return ElementUtil.getMdService().loadAllEleValues(session, PsElementUtil.PRJ_STD);
    }
    
    /**
     * Same as loadAllCatalogues, but filtered by the given WhereObject.
     */
    public List<ElementDTO> loadCataloguesByWhereObject(Session se,WhereObject where){
    	return ElementUtil.getMdService().loadEleValues(se, PsElementUtil.PRJ_STD, where);
    }

    /**
     * 根据编码查询项目目录
     */
    public ElementDTO getCatalogueByCode(Session session, String code) {
        // A null session, or a code that CommonUtil treats as empty, throws before any lookup.
        if (session == null || CommonUtil.isNullString(code)) {
            throw new RuntimeException("传入项目目录的信息不能为空");
        }
        return ElementUtil.getMdService().loadEleValueByCode(session, PsElementUtil.PRJ_STD, code);
    }
    
    /**
     * Returns only the next numeric suffix, zero-padded to length digits, not the full code.
     */
    public String genSeqCode(Session se,String preCode, int length) {
        List<ElementDTO> eleDtos = ElementUtil.getMdService().loadAllEleValues(
                                se, PsElementUtil.PRJ_STD);
        int maxCodeNum = 0;
        int needLength = (preCode.length() + length);
        if (!CommonUtil.isEmptyList(eleDtos)) {
            Iterator<ElementDTO> iterator = eleDtos.iterator();
            while(iterator.hasNext()){
                ElementDTO dto = iterator.next();
                String code = dto.getCode();
                // Only codes that start with preCode and have exactly preCode.length() + length
                // characters are counted. A suffix that is not digits makes parseInt throw
                // NumberFormatException.
                if (!code.startsWith(preCode) || code.length() != needLength) {
                    continue;
                }
                int codeNum = Integer.parseInt(code.substring(preCode.length(), needLength));
                if (codeNum > maxCodeNum) {
                    maxCodeNum = codeNum;
                }
            }
        }
        // Example: preCode "01", length 3, existing "01003" and "01007" give a max of 7, so the
        // result is "008". With no matching codes the result is "001".
        ++maxCodeNum;
        // Rejects a suffix that no longer fits in length digits, e.g. 1000 when length is 3.
        if (maxCodeNum >= Math.pow(10.0D, length)) {
            throw new RuntimeException("自动序号编码生成有误！");
        }
        // The format string becomes "%03d" for length 3. _String.format is the retrotranslator
        // runtime form of String.format.
        return _String.format(new StringBuffer().append("%0").append(length).append("d").toString(),
                                        new Object[] { _Integer.valueOf(maxCodeNum) });
    }

    /**
     * 项目库处理，包括添加和修改
     */
    public PrjStdEleDTO getPrjStd(Session se,PsMain main) {
        // A null main returns null. In the insert branch std stays null, so the new id and code
        // reach the caller only through main's fields.
        if (main == null) {
            return null;
        }
        PrjStdEleDTO std = null;
        if (main.getPrj_std_id() == 0) {
            insertPrjstd(se,main);
        } else {
            // The duplicate-name check runs only when the name differs from the linked entry's
            // name. It rejects another entry, with a different id, that has the same owner, name
            // and level.
            if (!main.getPrj_name().equals(main.getPrj_std_name())) {
                List<ElementDTO> eleDtos = ElementUtil.getMdService().loadAllEleValues(se,
                		PsElementUtil.PRJ_STD);
                for (ElementDTO elementDTO : eleDtos) {
                    PrjStdEleDTO prjStd = (PrjStdEleDTO) elementDTO;
                    if (prjStd.getOwner_id() == main.getIn_ps_agency_id()
                            && prjStd.getName().equals(main.getPrj_name())
                            && prjStd.getLevel_num() == main.getPrj_level()
                            && prjStd.getId() != main.getPrj_std_id()) {
                        throw new RuntimeException(
                                                new StringBuffer().append("该单位下已经存在项目名称为：“").append(
                                                        elementDTO.getName()).append("”的项目！").toString());
                    }
                }
            }
            // Overwrites the attached catalogue DTO from main, stores it, and syncs it to DEP_PRO
            // as an update (op 2).
            std = main.getPrj_std();
            PsCommonUtil.ConvertToPrjStdEleDto(main, std);
            ElementUtil.getMdService().updateEleValue(se, PsElementUtil.PRJ_STD,
                                    std);
            Element ele = ElementUtil.getMdService().loadElementByCode(se, PsElementUtil.DEP_PRO);
        	synPRJDTO(se,ele,std,2);
        }
        return std;
    }

    /**
     * 当项目库中不存在项目时需添加
     * 
     * @param se
     * @param psMain
     */
    private void insertPrjstd(Session se,PsMain psMain) {
        if (psMain == null) {
            return;
        }
        // createPrjStd may return an existing entry with the same name. It has a non-zero id, so
        // no new row is saved for it.
        PrjStdEleDTO prjStdEleDTO = createPrjStd(se,psMain);
        if (prjStdEleDTO.getId() == 0) {
            prjStdEleDTO = saveCatalogue(se,prjStdEleDTO);
        }
        // Links main to the entry found or created. prj_level is taken from the entry only when
        // main's level is 0 or 1.
        psMain.setPrj_std_id(prjStdEleDTO.getId());
        psMain.setPrj_std_code(prjStdEleDTO.getCode());
        if (psMain.getPrj_level() <= 1) {
            psMain.setPrj_level(prjStdEleDTO.getLevel_num());
        }
    }

    /**
     * 生成项目码和项目库信息
     * 
     * @param main
     * @return
     */
    private PrjStdEleDTO createPrjStd(Session se,PsMain main) {
        // The agency code is required because it is the prefix of top-level codes.
        if (CommonUtil.isNullString(main.getIn_ps_agency_code())) {
            throw new RuntimeException("传入单位不能为空！");
        }
        if (main.getPrj_std_id() != 0) {
            return main.getPrj_std();
        }
        String code = null;
        PrjStdEleDTO prjStdEleDTO = null;
        List<ElementDTO> eleDtos = ElementUtil.getMdService().loadAllEleValues(se,
        		PsElementUtil.PRJ_STD);
        long parentId = main.getParent_prj_std_id();
        List<ElementDTO> prjList = new ArrayList<ElementDTO>();
        // A code starting with "TP" is used as it is, which skips both generation and the name
        // match below.
        if (main.getPrj_code() != null && main.getPrj_code().startsWith("TP")) {
            code = main.getPrj_code();
        }
        if (code == null) {
            if (!CommonUtil.isEmptyList(eleDtos)) {
                // Top-level candidates are all entries owned by the agency, at any level. Child
                // candidates are the entries whose parent id equals parent_prj_std_id.
                if (parentId == 0L) {
                    for (ElementDTO elementDTO : eleDtos) {
                        PrjStdEleDTO std = (PrjStdEleDTO) elementDTO;
                        if (std.getOwner_id() == main.getIn_ps_agency_id()) {
                            prjList.add(elementDTO);
                        }
                    }
                } else {
                    for (ElementDTO elementDTO : eleDtos) {
                        if (elementDTO.getParent_id() == main.getParent_prj_std_id()) {
                            prjList.add(elementDTO);
                        }
                    }
                }
            }
            // Keeps only candidates whose code starts with the agency code (top level) or with the
            // parent's code (child).
            List<ElementDTO> codeValidEleDtos = new ArrayList<ElementDTO>();
            for (ElementDTO eleDto : prjList) {
                if (main.getParent_prj_std_id() == 0L) {
                    if (eleDto.getCode().startsWith(main.getIn_ps_agency_code())) {
                        codeValidEleDtos.add(eleDto);
                    }
                } else if (eleDto.getCode().startsWith(main.getParent_prj_std_code())) {
                    codeValidEleDtos.add(eleDto);
                }
            }
            if (!CommonUtil.isEmptyList(codeValidEleDtos)) {
            	// Compares codes as strings, so the maximum is the greatest code in string order,
            	// not in numeric order.
            	Comparator<ElementDTO> comparator = new Comparator<ElementDTO>() {
            		public int compare(ElementDTO o1, ElementDTO o2) {
            			int t1 = o1.getCode().compareTo(o2.getCode());
            			return t1;
            		}
            	};
                // The name match searches all candidates, but only runs when at least one
                // code-valid candidate exists. When it matches, that entry is returned, and the
                // code computed below is not applied to it.
                for (ElementDTO elementDTO : prjList) {
                    if (main.getPrj_name().equals(elementDTO.getName())) {
                        prjStdEleDTO = (PrjStdEleDTO) elementDTO;
                        break;
                    }
                }
                ElementDTO maxCodeBill = (ElementDTO) Collections.max(codeValidEleDtos, comparator);
                int lastCodeLength = maxCodeBill.getCode().length();
                // Treats the last 4 characters as a numeric suffix. Example: max "A0010009" splits
                // into "A001" and "0009"; 9 + 1 gives "10", padded to "0010", for "A0010010".
                int n = 4;
                String beginCode = maxCodeBill.getCode().substring(0, lastCodeLength - n);
                String endCode = maxCodeBill.getCode().substring(lastCodeLength - n, lastCodeLength);
                // A suffix of "9999" becomes "10000". m is then negative, so no padding is added
                // and the code grows by one character. A code shorter than 4 characters, or a
                // suffix that is not digits, throws.
                String newEndCode = new StringBuffer().append(Long.parseLong(endCode) + 1L).append(
                                        "").toString();
                int m = n - newEndCode.length();
                if (m > 0) {
                    for (int i = 0; i < m; i++) {
                        newEndCode = new StringBuffer().append("0").append(newEndCode).toString();
                    }
                }
                code = new StringBuffer().append(beginCode).append(newEndCode).toString();
            } else if (main.getParent_prj_std_id() == 0L) {
                code = new StringBuffer().append(main.getIn_ps_agency_code()).append("0001").toString();
            } else {
                code = new StringBuffer().append(main.getParent_prj_std_code()).append("0001").toString();
            }
        }
        if (prjStdEleDTO == null) {
            // A new DTO is built from main with the chosen code and the agency as owner, and it
            // keeps id 0 so insertPrjstd will save it.
            prjStdEleDTO = new PrjStdEleDTO(se,main);
            prjStdEleDTO.setCode(code);
            prjStdEleDTO.setOwner_id(main.getIn_ps_agency_id());
            // The parent is decided here by parent_prj_code, while the candidate search above used
            // parent_prj_std_id. An empty code makes a root with is_leaf 0.
            if (StringUtils.isEmpty(main.getParent_prj_code())) {
                prjStdEleDTO.setParent_id(0L);
                prjStdEleDTO.setIs_leaf(0);
            } else {
                // A parent code with no attached parent DTO still ends up with parent id 0.
                prjStdEleDTO.setParent_id(main.getParent_prj_std() == null ? 0L : main.getParent_prj_std().getId());
            }
        }
        return prjStdEleDTO;
    }

    /**
     * 添加项目库
     */
    public PrjStdEleDTO saveCatalogue(Session se,PrjStdEleDTO stdEleDTO) {
        // The uniqueness query covers every non-deleted row of gfm_ele_prj_std, not only rows of
        // one agency.
        if (StringUtils.isEmpty((String) stdEleDTO.getCode())) {
            throw new RuntimeException("项目编码不能为空");
        }
        // 转义单引号，防止编码中的引号破坏SQL
        String sql = new StringBuffer().append(" select * from gfm_ele_prj_std where code = '").append(
                                stdEleDTO.getCode().replace("'", "''")).append("' and is_deleted = 0  ").toString();
        @SuppressWarnings("rawtypes")
        List eleDtos = this.baseDAO.queryForList(sql);
        if ((eleDtos != null) && (eleDtos.size() > 0)) {
            throw new RuntimeException("该单位下已经存在项目编码为：“"
                                    + (String) stdEleDTO.getCode() + "”的项目！");
        }
        // A new id is always drawn from the sequence, replacing any id already on the DTO.
        stdEleDTO.setId(IdGen.genNumId("SEQ_GFM_MAIN_NUM"));
        if (stdEleDTO.getStart_date() == null) {
            // Missing start and end dates get fixed defaults. The deprecated Timestamp constructor
            // counts the year from 1900 and months from 0.
            Timestamp startDate = new Timestamp(114, 0, 1, 0, 0, 0, 0);
            stdEleDTO.setStart_date(startDate);
        }
        if (stdEleDTO.getEnd_date() == null) {
            Timestamp endDate = new Timestamp(214, 0, 1, 0, 0, 0, 0);
            stdEleDTO.setEnd_date(endDate);
        }
        stdEleDTO.setCreate_user(se.getUserId());
        // The value returned by addEleValue is what the method returns. The synced DepPro is
        // copied from stdEleDTO, which already holds the new id, and is pushed as an add (op 1).
        PrjStdEleDTO res = (PrjStdEleDTO) ElementUtil.getMdService().addEleValue(se,
        			PsElementUtil.PRJ_STD,stdEleDTO);
        cleareleValueCache(se);
        Element ele = ElementUtil.getMdService().loadElementByCode(se, PsElementUtil.DEP_PRO);
        DepPro prjStd = new DepPro();
        CommonUtil.copy(stdEleDTO, prjStd);
        prjStd.setPro_type(2);
        synPRJDTO(se,ele,prjStd,1);
        return res;
    }

    /**
     * 停用或启用项目（项目主表+项目库表），停用为废弃状态（prj_sta_id=6）
     */
    public void breakOrActivedPrjStd(Session se,PrjStdEleDTO stdEleDTO, int opearType) {
        // opearType 0 stops the entry, and any other value re-enables it. Both the catalogue entry
        // and every PsMain row linked to it change status.
        if (stdEleDTO == null) {
            throw new RuntimeException("传入的项目不能为空");
        }
        ConditionObj con = new ConditionObj();
        con.and("prj_std_id", "=",
                                _Long.valueOf(stdEleDTO.getId()), "");
        IPsMainService psMainService = getPsMainService();
		Class mainClass = psMainClass;
		if(mainClass==null){
			mainClass = new grp.budget.ps.model.PsMain[0].getClass().getComponentType();
			psMainClass = mainClass;
		}
        // The linked rows are loaded before any check, because checkBreakPrj needs them and the
        // status change is written back to them.
        PsPageData<PsMain> psMainList = psMainService.load(
                                se, mainClass.getName(), null, con, null);
        String errorMessage;
        if (opearType == 0) {
            // Stopping is allowed only when the status is not 4, 6 or 7. A non-empty message from
            // checkBreakPrj aborts before anything changes.
            if ((stdEleDTO.getPrj_sta_id() != 4) && (stdEleDTO.getPrj_sta_id() != 6)
                                        && (stdEleDTO.getPrj_sta_id() != 7)) {
                errorMessage = checkBreakPrj(se, psMainList);
                if (!"".equals(errorMessage)) {
                    throw new RuntimeException(errorMessage);
                }
                // Status 6 is set on the entry and on every loaded PsMain row. Nothing is stored
                // until after the branches.
                stdEleDTO.setPrj_sta_id(6);
                if ((psMainList != null)
                                        && (!CommonUtil.isEmptyList(psMainList.getPageData()))) {
                	Iterator<PsMain> iterator = psMainList.getPageData().iterator();
                	PsMain psMain = null;
                	while(iterator.hasNext()){
                		psMain = iterator.next();
                        psMain.setPrj_sta_id(6);
                    }
                }
            } else {
                throw new RuntimeException("该项目已经停用，无法再次停用！");
            }
        } else if ((stdEleDTO.getPrj_sta_id() == 4) || (stdEleDTO.getPrj_sta_id() == 6)
                                || (stdEleDTO.getPrj_sta_id() == 7)) {
            // Re-enabling is allowed only from status 4, 6 or 7, and sets status 1 on the entry
            // and its rows.
            stdEleDTO.setPrj_sta_id(1);
            if ((psMainList != null)
                                    && (!CommonUtil.isEmptyList(psMainList.getPageData()))) {
            	Iterator<PsMain> iterator = psMainList.getPageData().iterator();
            	PsMain psMain = null;
            	while(iterator.hasNext()){
            		psMain = iterator.next();
                    psMain.setPrj_sta_id(1);
                }
            }
        } else {
            throw new RuntimeException("该项目已经启用，无法再次启用！");
        }
        // The entry is written first, then the rows in one modify call, then the caches are
        // cleared. This path does not call synPRJDTO.
        ElementUtil.getMdService().updateEleValue(se,PsElementUtil.PRJ_STD,stdEleDTO);
        if ((psMainList != null)
                                && (!CommonUtil.isEmptyList(psMainList.getPageData()))) {
            getPsMainService().modify(se, null, psMainList.getPageData());
        }
        cleareleValueCache(se);
    }

    /**
     * 停用项目判断是否满足停用条件
     * 
     * @param se
     * @param psMainList
     * @return
     */
    public String checkBreakPrj(Session se,PsPageData<PsMain> psMainList) {
        // Returns the first blocking message found, or an empty string when the list is null or
        // empty or every row passes.
        if ((psMainList != null)
                                && (!CommonUtil.isEmptyList(psMainList.getPageData()))) {
            for (PsMain psMain : (List<PsMain>) (List) psMainList.getPageData()) {
                StringBuffer sql = new StringBuffer();
                sql.append("select main_id,quota_amount,declare_bill_id,declare_is_end,trans_bill_id,trans_is_end from VW_GFM_PS_PFS_BALANCE_TWOYEAR ").append(
                                        new StringBuffer().append(" where main_id = ").append(
                                                                psMain.getId()).toString());
                // Runs one query per PsMain row against the balance view, keyed by main_id.
                List<Map> results = this.baseDAO.queryForList(sql.toString());
                if ((results != null) && (results.size() > 0)) {
                    for (Map map : results) {
                        BigDecimal amount = (BigDecimal) map.get("quota_amount");
                        String declare_is_end = map.get("declare_is_end") == null ? ""
                                                : map.get("declare_is_end").toString();
                        String trans_is_end = map.get("trans_is_end") == null ? ""
                                                : map.get("trans_is_end").toString();
                        // A null bill id defaults to "0" (no bill), and a null is_end flag
                        // defaults to "", which counts as finished.
                        String declare_bill_id = map.get("declare_bill_id") == null ? "0"
                                                : map.get("declare_bill_id").toString();
                        String trans_bill_id = map.get("trans_bill_id") == null ? "0"
                                                : map.get("trans_bill_id").toString();
                        // Any non-zero quota_amount blocks, whether positive or negative. Only a
                        // null or zero amount goes on to the workflow check.
                        if (amount == null || amount.signum() == 0) {
                            // Blocks when a declare or transfer bill exists and its is_end flag is
                            // "0". Example: declare_bill_id 15 with declare_is_end 0 returns the
                            // unfinished-process message.
                            if (((!"0".equals(declare_bill_id))
                                                                    && ("0".equals(declare_is_end)))
                                                    || ((!"0".equals(trans_bill_id))
                                                                            && ("0".equals(trans_is_end)))) {
                                return "该项目有流程未结束，停用失败！";
                            }
                        } else {
                            return "指标额度大于0，停用失败！";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 同步项目信息到财政
     * 
     * @param se
     * @param ele
     * @param eleValue
     * @param op 1 add 2 update 3 remove
     */

	private void synPRJDTO(Session se,Element ele, ElementDTO eleValue, int op) {

		// Wraps the single value in a list because the sync service methods take lists.
		List eleValues = new ArrayList();
		eleValues.add(eleValue);
		List syncServers = MDSyncFactory.getInstance().getSyncSetDao().findSyncSevers();
		if(syncServers!=null && syncServers.size()>0){
			IMasterDataSyncService mdSyncService = null;
			MDSyncServer syncServer = null;
			for(int i=0;i<syncServers.size();i++){
				syncServer = (MDSyncServer) syncServers.get(i);
				// A server is used only if is_sync is 1, its element list contains the code
				// wrapped in semicolons (e.g. ";DEP_PRO;"), and its bean name is exactly
				// gap.MasterDataSyncService.
				if(syncServer.getIs_sync() == 1
						&& syncServer.getElements().indexOf(new StringBuffer().append(";").append(ele.getCode()).append(";").toString())>-1
						&& syncServer.getBean_name().equals("gap.MasterDataSyncService")){
					mdSyncService = getSyncService(syncServer);
				    // When the bean lookup fails, getSyncService returns null and that server is
				    // skipped without an error.
				    if (mdSyncService != null) {
				        try {
				            List logs = null;
				            // An op other than 1, 2 or 3 calls no service, leaves logs null, and
				            // still saves the sync version.
				            switch (op) {
				                case 1 :
				                    logs = mdSyncService.addElementValue(se, ele, eleValues);
				                    break;
				                case 2 :
				                    logs = mdSyncService.updateElementValue(se, ele, eleValues);
				                    break;
				                case 3 :
				                    logs = mdSyncService.removeElementValue(se, ele, eleValues);
				                    break;
				            }
				            // The version is recorded before the logs are checked, so a push that
				            // returns failure logs still stores last_ver.
				            saveSyncVersion(syncServer.getId(), se.getTop_org(), ele.getCode(), 
				                          eleValue.getLast_ver());
				            // Failure logs are stored, and the RuntimeException thrown next is
				            // caught just below, so the servers still left in the loop are not
				            // synced.
				            if (logs != null && logs.size() > 0) {
				                getErrorLogService().addLog(logs);
				                throw new RuntimeException(new StringBuffer().append(ele.getEle_name()).append(
				                				" 同步失败").append(logs.size()).append("个。").toString());
				            }
				        } catch (Exception ex) {
				            ex.printStackTrace();
				            // Every failure reaches the caller as a CommonException with code
				            // "200", carrying the original message.
				            throw new CommonException("200", ex.getMessage());
				        }
				    }
				}
			}
		}
	}
	// 保存同步版本
	private void saveSyncVersion(long syncServerId, long topOrgId, String eleInShort,
	                    long lastVer) {
		// Deleting before creating leaves one version record for each element, server and top
		// organisation.
		MDSyncFactory.getInstance().getSyncSetDao().deleteSyncVer(eleInShort, syncServerId, topOrgId);
		MDSyncFactory.getInstance().getSyncSetDao().createSyncVer(eleInShort, syncServerId, topOrgId, lastVer);
	}
	
	// 取得同步服务
	private IMasterDataSyncService getSyncService(MDSyncServer syncServer) {
	    try {
	        // The configured bean name is trimmed, so stray spaces in the setting do not break the
	        // lookup.
	        IMasterDataSyncService syncService = (IMasterDataSyncService) BeanContextFactory.getInstance().getBean(syncServer.getBean_name().trim());
	        return syncService;
	    } catch (Exception ex) {
	        return null;
	    }
	}
	
	// 取得记录同步失败日志的服务
	private IErrorLogService getErrorLogService() {
	    try {
	        // Returns null when the lookup fails. synPRJDTO calls addLog on this result without a
	        // null check.
	        IErrorLogService errorLogService = (IErrorLogService) BeanContextFactory.getInstance().getBean("gap.errorLogService");
	        return errorLogService;
	    } catch (Exception ex) {
	        return null;
	    }
	}
}
