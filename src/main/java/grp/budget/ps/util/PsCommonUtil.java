/*
 * Static helpers for the budget module. They build SQL text and query conditions, read workflow
 * flags and audit status from the session's custom parameter map, copy fields from a PsMain onto
 * other bills, and describe what changed between two versions of counts or attachments. The
 * bill-type helpers share the PsConstant.BillType codes, which choose a column name, a table name
 * or an entity class name. The static Class fields are filled the first time getClassName needs
 * each type.
 */
package grp.budget.ps.util;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.model.PrjStdEleDTO;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfsBase;
import grp.budget.ps.model.PsTransBill;
import grp.pt.bill.ConditionPartObj;
import grp.pt.database.sql.In;
import grp.pt.util.SessionUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * <p>PsCommonUtil</p>
 * 预算管理系统公共方法
 */
public class PsCommonUtil {
	/**
	 * Cache for getClassName: each field stays null until that bill type is first requested, then
	 * holds the entity class for later calls.
	 */
	static Class psTransBillClass;
	static Class psMainClass;
	static Class psModulateBillClass;
	static Class psDeclareBillClass;

    /**
     * Builds an Oracle-style UPDATE that sets upKey on each row of tableName to the
     * PARAMETER_VALUE configured for paraKey on the menu of the bill's workflow node, keeping the
     * column's current value when no such parameter row exists. All arguments except paraKey go
     * into the SQL text unchanged, so they must already be valid identifiers or fragments.
     */
    public static String getUpdateSqlByParaKey(String tableName,String upKey,String relationKey,String billTable,
	                                               String billKey,String paraKey ,String whereSql){
	    // 参数名放在SQL字符串字面量中，需转义单引号
	    String escapedParaKey = paraKey == null ? null : paraKey.replace("'", "''");
	    StringBuffer sqlBuffer = new StringBuffer(" UPDATE ");
	    // The CASE picks the workflow source by the bill's is_end flag: 1 reads the node from the
	    // task log history, and any other value reads it from the live task table.
	    sqlBuffer.append(tableName)
	             .append(" P SET p.")
	             .append(upKey)
	             .append(" = (case when 1 = (select is_end from ")
	             .append(billTable)
	             .append(" A  where a.")
	             .append(billKey)
	             .append(" = p.")
	             .append(relationKey)
	             .append(") then ")
	             .append("  (SELECT NVL((SELECT PARAMETER_VALUE FROM GFM_PS_UV_PARAMETER WHERE MENU_ID = C.MENU_ID AND PARAMETER = '")
	             .append(escapedParaKey)
	             .append("'), ")
	             .append(upKey)
	             .append(") AS ")
	             .append(upKey)
	             .append(" FROM ")
	             .append(billTable)
	             .append("  A,GAP_WF_TASKLOG_HIS B,GAP_WF_NODE C")
	             .append(" WHERE A.TASK_ID = B.TASK_ID  AND B.NODE_ID = C.NODE_ID    AND B.PROC_ID = C.PROC_ID") 
	             .append("  AND B.NODETASK_ID = (SELECT MAX(NODETASK_ID)  FROM GAP_WF_TASKLOG_HIS D WHERE D.TASK_ID = B.TASK_ID)")
	             .append("      AND P.")
	             .append(relationKey)
	             .append(" = A.")
	             .append(billKey)
	             .append(")")
	             .append(" else (SELECT NVL((SELECT PARAMETER_VALUE FROM GFM_PS_UV_PARAMETER WHERE MENU_ID = C.MENU_ID AND PARAMETER = '")
	             .append(escapedParaKey)
	             .append("'), ")
	             .append(upKey)
	             .append(") AS ")
	             .append(upKey)
	             .append("  FROM ")
	             .append(billTable)
	             .append(" A,")
	             .append("   GAP_WF_TASK B,")
	             .append("  GAP_WF_NODE  C")
	             .append(" WHERE A.TASK_ID = B.TASK_ID AND B.NODE_ID = C.NODE_ID")
	             .append("  AND B.PROC_ID = C.PROC_ID AND P.")
	             .append(relationKey)
	             .append(" = A.")
	             .append(billKey)
	             .append(") end) WHERE 1 = 1 ");
	    // The fixed WHERE 1 = 1 lets the optional filter always be added with a leading AND,
	    // whether or not whereSql is present.
	    if(!StringUtil.isEmpty(whereSql)){
	        sqlBuffer.append("  AND ").append(whereSql);
	    }
	    return sqlBuffer.toString();
	}
    /**
     * <p>getAuditStatus</p>
     * 获取审批状态
     * @param session
     * @param wfo 工作流操作 1:下环节，2:上环节，3:当前环节
     * @return
     */
    public static int getAuditStatus(Session session, int wfo){
        // Stays 0 when there is no session, no custom parameter map, or no value under the chosen
        // key.
        int auditStatus = 0;
        if(session!=null && session.getCustomParam() != null){
            Object auditStatusObj = null;
            Map map = session.getCustomParam();
            // wfo 1 reads the next-step status and 2 the previous-step status; 3 and any other
            // value read the current-step status.
            switch (wfo) {
            case 1:
                 auditStatusObj = map.get(PsParameterUtil.AUDIT_STATUS_NEXT);
                 break;
            case 2:
                 auditStatusObj = map.get(PsParameterUtil.AUDIT_STATUS_PRE);
                 break;
            case 3:
                 auditStatusObj = map.get(PsParameterUtil.AUDIT_STATUS_THIS);
                 break;
            default:
                 auditStatusObj = map.get(PsParameterUtil.AUDIT_STATUS_THIS);
                 break;
            }
            // The stored value is parsed through its toString, so a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            auditStatus = auditStatusObj == null ? 0 :Integer.parseInt(auditStatusObj.toString());
        }
        return auditStatus;
    }
    
    /**
     * The column name comes from getBillNameByBillType, so an unknown bill type passes a null
     * column name into the In condition.
     */
    public static In getInForBillId(List<Long> ids, int billType){
    	return new In(null,PsCommonUtil.getBillNameByBillType(billType),ids);
    }

    /**
     * <p>getTaskClassName</p>
     * 获取任务实体名称
     * @param clz
     * @return
     */
    public static String getTaskClassName(Class clz){
        // For a non-null class the result is its fully qualified name with Task added, e.g.
        // a.b.PsMain becomes a.b.PsMainTask.
        if(clz == null){
            return null;
        }
        return new StringBuffer().append(clz.getName()).append("Task").toString();
    }

    /**
     * <p>setPfsPropertyByMain</p>
     * 根据PsMain对象设置PsPfs相关属性
     * @param psPfs
     */
	public static <T extends PsPfsBase> void setPfsPropertyByMain(T psPfs,PsMain psMain,boolean isIncludePrjProperty){

        // Copies identifiers and status from psMain every time. The optional fields below are
        // copied only when psMain holds a non-zero or non-empty value, so existing values on psPfs
        // are not overwritten with blanks.
        psPfs.setBill_id(psMain.getId());
        psPfs.setDeclare_bill_id(psMain.getDeclare_bill_id());
        psPfs.setTrans_bill_id(psMain.getTrans_bill_id());
        psPfs.setRcid(psMain.getRcid());
        psPfs.setPrj_level(psMain.getPrj_level());//项目层级
        psPfs.setFunc_assort_id(psMain.getFunc_assort_id());//项目经费种类
        psPfs.setPrj_sta_id(psMain.getPrj_sta_id());
        psPfs.setIs_visible(PsConstant.IncludeBudget_flag.INCLUDE_BUDGET);
        // The year is filled from the current session only when psPfs has none, which needs
        // SessionUtil.getSession() to return a session at that point.
        if(psPfs.getSet_year()==0){
            psPfs.setSet_year(SessionUtil.getSession().getBusiYear());
        }
        if(psMain.getEle_hold10_id()!=0){
            psPfs.setEle_hold10_id(psMain.getEle_hold10_id());
        }
        if(psMain.getEle_hold9_id()!=0){
            psPfs.setEle_hold9_id(psMain.getEle_hold9_id());
        }
        if(!StringUtil.isEmpty(psMain.getC_field4())){
            psPfs.setC_field4(psMain.getC_field4());
        }
        if(!StringUtil.isEmpty(psMain.getC_field5())){
            psPfs.setC_field5(psMain.getC_field5());
        }
        if(psMain.getN_field4()!=0){
            psPfs.setN_field4(psMain.getN_field4());
        }
        if(psMain.getN_field5()!=0){
            psPfs.setN_field5(psMain.getN_field5());
        }
        // The project block runs when the caller asks for it, or when psPfs has no project code
        // yet, so a first fill always happens even with isIncludePrjProperty false.
        if(isIncludePrjProperty || psPfs.getPrj_code() == null){//只有当标识为true，或者当前对象的项目代码不存在时，才需要重新赋值传过来的值
        	 	psPfs.setPrj_code(psMain.getPrj_code());
        	 	psPfs.setAgency_id(psMain.getAgency_id());
	            // The in-agency id is kept if psPfs already has one; only a zero value is
	            // replaced.
	            if(psPfs.getIn_ps_agency_id()==0){
	                psPfs.setIn_ps_agency_id(psMain.getIn_ps_agency_id());
	            }
	            psPfs.setMof_dep_id(psMain.getMof_dep_id());
		        psPfs.setIn_mof_dep_id(psMain.getIn_mof_dep_id());
		        psPfs.setZftz_flag(psMain.getZftz_flag());
		        psPfs.setSurplus_flag(psMain.getSurplus_flag());
		        psPfs.setBudget_dyl_flag(psMain.getBudget_dyl_flag());
		        psPfs.setPay_flag(psMain.getPay_flag());
		        psPfs.setEnterprise_support_flag(psMain.getEnterprise_support_flag());
		        psPfs.setBasic_spending_flag(psMain.getBasic_spending_flag());
		        psPfs.setAgricultural_subsidies_flag(psMain.getAgricultural_subsidies_flag());
		        psPfs.setGovernmental_funds_flag(psMain.getGovernmental_funds_flag());
		        
		        psPfs.setPrj_std_id(psMain.getPrj_std_id()); 
	            // Reads the top organisation from the current session, so this block also needs an
	            // active session.
	            psPfs.setTop_org_id(SessionUtil.getSession().getTop_org());
	            long bill_type_id = 0L;
	            // A zero bill type on psMain falls back to CLZJ_D (10201), and the result is
	            // written only when psPfs has no bill type yet.
	            if(psMain.getBill_type_id()==0){ 
	            		 bill_type_id = PsConstant.Bill_type_id.CLZJ_D; 
	            }else{
	            		 bill_type_id  = psMain.getBill_type_id();
	            }  
	            if(psPfs.getBill_type_id()==0){
            		psPfs.setBill_type_id(bill_type_id);
            }
        }
    }
    /**
     * <p>getAmountPropertyArgs</p>
     * 获取需要配置的金额字段,用“#”截取返回数组
     * @return
     */
    public static String[] getAmountPropertyArgs() {
        String[] propertyArgs = null;
        // Returns null when the PM_FUND_DTL system parameter is missing or empty; otherwise e.g.
        // amt1#amt2 gives the array {amt1, amt2}.
        String versionVal = CommonUtil.getSysParamValByName("PM_FUND_DTL");
        if(versionVal!=null && !versionVal.equals("")){
            propertyArgs = versionVal.split("#");
        }
        return propertyArgs;
    }

    /**
     * 获取对象，可以是PsMain或者任务
     * @param map
     * @param className
     * @return
     */
    public static <T> T getPsMainOrTask(Map<String,Object> map,String className){
        // The stored value is cast unchecked to the caller's T, so a wrong type shows up as a
        // ClassCastException where the result is used.
        if(map != null && map.containsKey(className)){
            return (T)map.get(className);
        }
        return null;
    }

    /**
     * <p>IsTask</p>
     * 判断是否是任务
     * @param session
     * @return
     */
    public static int IsTask(Session session) {
        int isTask = 0;
        if(session == null){
            return isTask;
        }
        Map map = session.getCustomParam();
        if(map!=null){
            // A missing IS_TASK entry counts as 0; a present value must parse as an integer or
            // Integer.parseInt throws.
            isTask = map.get("IS_TASK")==null?0 : Integer.parseInt(map.get("IS_TASK").toString());
        }
        return isTask;
    }

    /**
     * 获取“否是”的0，1所代表的标识
     * @param column
     * @param objKey
     * @return
     */
    public static String getYesOrNo(PsUvColumn column, Object objKey){
        // Looks up the label for a code in the column's data_source, written as code-label pairs
        // separated by semicolons. Returns null when the column, its data source or the key is
        // null, or when no pair matches.
        if(null == column || null == column.getData_source() || null == objKey){
            return null;
        }
        String columnDataSource = column.getData_source();
        String key = objKey.toString();
        // Example: data_source 1-Yes;0-No with key 0 splits into 1-Yes and 0-No, and the second
        // pair matches, giving No.
        String[] dataSourceItems = columnDataSource.split(";");
        String[] pair;
        for (int i=0;i<dataSourceItems.length;i++) {
            pair = dataSourceItems[i].split("-");
            // Items without exactly one hyphen, such as a label that itself holds a hyphen, are
            // skipped, and the first matching pair wins.
            if(pair.length == 2 && key.equals(pair[0].toString())){
                return pair[1].toString();
            }
        }
        return null;
    }

    /**
     * 获取更新状态的列
     * @return
     */
    public static Set<PsUvColumn> getIsGetChangeColumnByView(PsUvView view){
        // Returns an empty set rather than null when the view or its column list is missing, so
        // callers can iterate without a null check.
        Set<PsUvColumn> keyPropertyName = new HashSet<PsUvColumn>();
        if(view == null || view.getPsUvColumnList() == null){
            return keyPropertyName;
        }
        for (PsUvColumn column : (List<PsUvColumn>) (List) view.getPsUvColumnList()) {
            // A column is kept only when both its change-tracking flag and its visible flag equal
            // 1. Set membership follows PsUvColumn's equals and hashCode.
            if(column.getIs_get_change() == 1 && column.getIs_visible() == 1){
                keyPropertyName.add(column);
            }
        }
        return keyPropertyName;
    }

    /**
     * <p>getIsGetChangeAmountFieldByView</p>
     * 获取分组模式为1的分组的金额字段
     * @param view
     * @return
     */
    public static String getIsGetChangeAmountFieldByView(PsUvView view){
        String amountField = null;
        if(view != null && view.getPsUvGroupList() != null){
            List<PsUvGroup> groupList = view.getPsUvGroupList();
            if(!CommonUtil.isEmptyList(groupList)){
                for(PsUvGroup group : groupList){
                    // The first group with group_model 1 wins; null is returned when the view, its
                    // group list or any such group is missing.
                    if(group.getGroup_model() == 1){
                        amountField = group.getAmount_field();
                        break;
                    }
                }
            }
        }
        return amountField;
    }

    /**
     * 比较新旧计数，将减少的部分放入delKeyToCount，增加的部分放入addKeyToCount
     *@param oldKeyToCount
     *@param newKeyToCount
     *@param delKeyToCount
     *@param addKeyToCount
     */
    public static void compareKeyToCounts(Map<String, Integer> oldKeyToCount, Map<String, Integer> newKeyToCount, Map<String, Integer> delKeyToCount, Map<String, Integer> addKeyToCount){
        // Example: old {a=3, b=1} and new {a=1, c=2} give del {a=2, b=1} and add {c=2}. Keys with
        // equal counts go to neither map. The result maps are only added to, never cleared, and a
        // null count in either input map throws on intValue.
        for (String key : oldKeyToCount.keySet()){
            if (!newKeyToCount.keySet().contains(key)){
                delKeyToCount.put(key, oldKeyToCount.get(key));
            }
            else{
                int oldCount = oldKeyToCount.get(key).intValue();
                int newCount = newKeyToCount.get(key).intValue();
                if (oldCount > newCount)
                    delKeyToCount.put(key, _Integer.valueOf(oldCount-newCount));
                else if (oldCount < newCount)
                    addKeyToCount.put(key, _Integer.valueOf(newCount-oldCount));
            }
        }
        // The second pass picks up keys that appear only in the new map; keys present in both were
        // already handled above.
        for (String key : newKeyToCount.keySet()){
            if (!oldKeyToCount.keySet().contains(key)){
                addKeyToCount.put(key, newKeyToCount.get(key));
            }
        }
    }

    /**
     * 将计数拼接为描述文本
     *@param keyToCount
     *@return
     */
    public static String getStringByKeyToCount(Map<String, Integer> keyToCount){

        // Returns an empty string for a null or empty map. Entries follow the map's iteration
        // order, e.g. {x=2} gives x, a tab, then 共2条！ and a line break with one tab.
        StringBuffer result = new StringBuffer();
        if (keyToCount != null){
            Set<String> set = keyToCount.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()){
                String key = it.next();
                    // Every entry but the last ends with a line break and two tabs, and the last
                    // with one tab, so the text lines up under the caller's heading.
                    if(it.hasNext()){
                        result.append(key+"\t共"+keyToCount.get(key)+"条！\r\n\t\t");
            	 }else{
            		 result.append(key+"\t共"+keyToCount.get(key)+"条！\r\n\t");
            	 }

            }
        }
        return result.toString();
    }

    /**
     * 比较新旧附件列表，生成删除和新增的附件描述
     *@param returnStr
     *@param oldList
     *@param newList
     *@return
     */
    public static StringBuffer getPsAffixMergin(StringBuffer returnStr, List<Object> oldList, List<Object> newList, PsUvView view){

        // Attachments are keyed by file_id as text and described as name.type; two attachments
        // with the same file_id keep only the last description. Items must be PsAffix, or the cast
        // throws ClassCastException.
        Map<String, String> oldKey = new HashMap<String, String>();
        Map<String, String> newKey = new HashMap<String, String>();
        if (!CommonUtil.isEmptyList(oldList)){
            for (Object obj : oldList){
                PsAffix affix = (PsAffix)obj;
                    oldKey.put(affix.getFile_id()+"", affix.getAffix_file_name()+"."+affix.getAffix_file_type());
            }
        }
        if (!CommonUtil.isEmptyList(newList)){
            for (Object obj : newList){
                PsAffix affix = (PsAffix)obj;
                newKey.put(affix.getFile_id()+"", affix.getAffix_file_name()+"."+affix.getAffix_file_type());
            }
        }

        StringBuffer strNew = new StringBuffer();
        StringBuffer strDel = new StringBuffer();
        Iterator<String> itNew;
        Iterator<String> itOld;
        // With both lists non-empty, deleted means present only in the old map and added means
        // present only in the new map. With only one list non-empty, every entry of it counts as
        // added or deleted, and with both empty nothing is listed.
        if(newKey.size() != 0 && oldKey.size() != 0){
        	 Set<String> newSet = newKey.keySet();
             Set<String> oldSet = oldKey.keySet();
             itNew = newSet.iterator();
             itOld = oldSet.iterator();
        	 while (itOld.hasNext()){
 	            String key = itOld.next();
 	            if (!newSet.contains(key)){
 	            	if(itOld.hasNext()){
 	            		 strDel.append(oldKey.get(key)+"\r\n\t\t");
	            	 }else{
	            		 strDel.append(oldKey.get(key)+"\r\n\t");
	            	 }
 	            }        
 	        }
	        while (itNew.hasNext()){
	            String key = itNew.next();
	            if (!oldSet.contains(key)){
	            	if(itNew.hasNext()){
		   				 strNew.append(newKey.get(key)+"\r\n\t\t");
		   			 }else{
		   				 strNew.append(newKey.get(key)+"\r\n\t");
		   			 }
	            }
	        }
        }else if(newKey.size() != 0){
        		 Set<String> newSet = newKey.keySet();
        		 itNew = newSet.iterator();
        		 while (itNew.hasNext()){
  	            String key = itNew.next();
  	            if(itNew.hasNext()){
 	   				 strNew.append(newKey.get(key)+"\r\n\t\t");
 	   			 }else{
 	   				 strNew.append(newKey.get(key)+"\r\n\t");
 	   			 }
  	        }
        }
        else if(oldKey.size() != 0){
        		 Set<String> oldSet = oldKey.keySet();
        		 itOld = oldSet.iterator();
        		 while (itOld.hasNext()){
  		            String key = itOld.next();
  		            if(itOld.hasNext()){
 	            		 strDel.append(oldKey.get(key)+"\r\n\t\t");
	            	 }else{
	            		 strDel.append(oldKey.get(key)+"\r\n\t");
	            	 }
  		        }
        }
        // The heading is written into returnStr before the change check, so it stays in the
        // caller's buffer even when null is returned. view must not be null here.
        returnStr.append("【"+view.getView_user_name()+"】变更内容：\r\n\t");
        if(strDel!=null&&strDel.length()>0){
        	 returnStr.append(" 删除：\t" + strDel); 
        }
        if(strNew!=null&&strNew.length()>0){
        	 returnStr.append(" 新增：\t" + strNew); 
        }
        // Returns the caller's own buffer, not a copy, when anything was added or deleted, and
        // null otherwise.
        if((strNew!=null&&strNew.length()!=0)||strDel!=null&&strDel.length()!=0){
        	 return returnStr;
        }else{
        	return null;
        }
    }

    /**
     * <p>getBillNameByBillType</p>
     * 根据业务类型获取单据Id名称
     * @param billType
     * @return
     */
    public static String getBillNameByBillType(int billType){
        // Maps each PsConstant.BillType code to its bill id column; any other code gives null.
        if(billType==PsConstant.BillType.transBill){
            return "trans_bill_id";
        }else if(billType==PsConstant.BillType.declareBill){
            return "declare_bill_id";
        }else if(billType==PsConstant.BillType.modulateBill){
            return "modulate_bill_id";
        }else if(billType==PsConstant.BillType.mainId){
            return "bill_id";
        }else if(billType==PsConstant.BillType.rpBill){
        	return "rp_bill_id";
        }
        return null;
    }
    /**
     * <p>addAuditEM</p>
     * 将审核意见追加到key对应的值中，已包含的意见不重复追加
     * @param key
     * @param value
     * @return
     */
    public static Boolean addAuditEM(Map<String,String> auditMap,String key, String value){
        // A null or empty key or value returns false and leaves the map unchanged; auditMap itself
        // must not be null.
        if(null == key || key.equals("") || null==value ||value.equals("")){
            return false;
        }
        // The first opinion for a key is stored as is, and later ones are joined with a double
        // dash.
        if(CommonUtil.isNullString(auditMap.get(key))){
            auditMap.put(key,value);
        }else{
            // The check is a substring match, so a new opinion already contained in the stored
            // text, e.g. OK inside Approved, OK, is not added again.
            if(!_String.contains(auditMap.get(key), value)){
                auditMap.put(key, auditMap.get(key)+"——"+value);
            }
        }
        return true;
    }
    /**
     * 获取key在session的map中的对象
     * @param se
     * @param key
     * @return
     */
    public static Object getValueFromSessionMap(Session se,String key){
        // Returns null when the session, its custom parameter map or the key is missing, instead
        // of throwing.
        if(se == null || se.getCustomParam() == null || StringUtil.isEmpty(key)){
            return null;
        }
        return se.getCustomParam().get(key);
    }

    /**
     * 根据工作流配置表获取单据类型
     * @param se
     * @return 单据类型：0-zczj 1-申报单 2-调剂申请单
     */
    public static int getBillTypeByTableName(Session se){
        // The session's WORKFLOWTABLE value is compared without case; a missing value, the trans
        // bill table or any unrecognised table name all give transBill.
        int billType = PsConstant.BillType.transBill;
        Object workFlowTable = getValueFromSessionMap(se,"WORKFLOWTABLE");
        if(workFlowTable==null || "GFM_PS_TRANS_BILL".equalsIgnoreCase(workFlowTable.toString())){
            billType = PsConstant.BillType.transBill;
        }else if("GFM_PS_DECLARE_BILL".equalsIgnoreCase(workFlowTable.toString())){
            billType = PsConstant.BillType.declareBill;
        }else if("GFM_PS_MODULATE_BILL".equalsIgnoreCase(workFlowTable.toString())){
            billType = PsConstant.BillType.modulateBill;
        }
        return billType;
    }

    /**
     * 根据单据类型 获取单据名称
     * @param billType
     * @return
     */
    public static String getTableNameByBillType(int billType){
        // Any code other than declare or modulate, including mainId and rpBill, maps to the trans
        // bill table.
        switch(billType) {
            case PsConstant.BillType.declareBill:
                return "GFM_PS_DECLARE_BILL";
            case PsConstant.BillType.modulateBill:
                return "GFM_PS_MODULATE_BILL";
            default:
                return "GFM_PS_TRANS_BILL";
        }
    }

    /**
     * Returns the entity class name for a bill type; codes other than declare, modulate and main
     * all give PsTransBill. Each branch stores the class in its static field on first use and
     * reads it from there afterwards.
     */
    public static String getClassName(int bt){
        switch (bt){
            case PsConstant.BillType.declareBill:
                // The component type of an empty PsDeclareBill array is the PsDeclareBill class
                // itself, the same value as PsDeclareBill.class.
                return PsCommonUtil.psDeclareBillClass==null?(PsCommonUtil.psDeclareBillClass= new PsDeclareBill[0].getClass().getComponentType()).getName():PsCommonUtil.psDeclareBillClass.getName();
            case PsConstant.BillType.modulateBill:
                return PsCommonUtil.psModulateBillClass==null?(PsCommonUtil.psModulateBillClass= new PsModulateBill[0].getClass().getComponentType()).getName():PsCommonUtil.psModulateBillClass.getName();
            case PsConstant.BillType.mainId:
                return PsCommonUtil.psMainClass==null?(PsCommonUtil.psMainClass= new PsMain[0].getClass().getComponentType()).getName():PsCommonUtil.psMainClass.getName();
            default:
                return PsCommonUtil.psTransBillClass==null?(PsCommonUtil.psTransBillClass= new PsTransBill[0].getClass().getComponentType()).getName():PsCommonUtil.psTransBillClass.getName();
        }
    }

    /*
     *
     *  将psmain对应到prjstdele字段上
     *
     * */
    public static PrjStdEleDTO ConvertToPrjStdEleDto(PsMain psMain,PrjStdEleDTO prj_std){
        // Fills and returns the given DTO rather than a new one; if either argument is null,
        // nothing is copied and null is returned.
        if(psMain==null||prj_std==null){
            return null;
        }else {
            prj_std.setName(psMain.getPrj_name());
            prj_std.setBudget_dyl_flag(psMain.getBudget_dyl_flag());
            prj_std.setStock_flag(psMain.getStock_flag());
            prj_std.setPay_flag(psMain.getPay_flag());
            prj_std.setPerson_flag(psMain.getPerson_flag());
            // The (int) casts keep only the low 32 bits of the project ids, so they assume the
            // values fit in an int.
            prj_std.setPrj_pro_id((int)psMain.getPrj_pro_id());
            prj_std.setPrj_yj_id((int)psMain.getPrj_yj_id());
            prj_std.setPrj_cat_id(psMain.getPrj_cat_id());
            prj_std.setZftz_flag(psMain.getZftz_flag());
            prj_std.setN_field1(psMain.getN_field1());
            prj_std.setN_field2(psMain.getN_field2());
            prj_std.setN_field3(psMain.getN_field3());
            prj_std.setC_field1(psMain.getC_field1());
            prj_std.setC_field2(psMain.getC_field2());
            prj_std.setC_field3(psMain.getC_field3());
            prj_std.setEle_hold1_id(psMain.getEle_hold1_id());
            prj_std.setEle_hold2_id(psMain.getEle_hold2_id());
            prj_std.setEle_hold3_id(psMain.getEle_hold3_id());
        }
        return prj_std;
    }



    public static ConditionPartObj getSpecialConditionPartObj(String sql){
        // Wraps a ready-made SQL fragment as a condition: the whole text goes in the value, with
        // an empty key and relation and data type -1, so no column name or operator of its own is
        // attached.
        ConditionPartObj conditionObj = new ConditionPartObj();
        conditionObj.setKey("");
        conditionObj.setDataType(-1);
        conditionObj.setValue(sql);
        conditionObj.setRelation("");
        return conditionObj;
    }
}
