/*
 * Manages tag records kept as a tree, and the links between tags and projects. Saving a tag fills
 * its audit fields, then inserts or updates it; an insert also marks the parent as a non-leaf.
 * Deleting a tag is refused while it has children or linked projects. After a delete, the parent
 * becomes a leaf again if it has no other children, and the element cache is cleared. Saving
 * project links replaces every link of one tag.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IATManageService;
import grp.budget.ps.model.AssortTags;
import grp.budget.ps.model.AssortTagsPrj;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtils;
import grp.pt.util.model.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 配套标签service
 *
 */
public class ATManageService extends PsDefaultApiService implements IATManageService {
	
	/**
	 * 保存配套标签
	 * @param se
	 * @return 
	 */
	public AssortTags saveAssortTags(Session se , AssortTags assortTags , boolean isNew) throws Exception{
		// The code is checked first, so a request without one stops before any id or audit field
		// is filled in.
		if(StringUtils.isEmpty(assortTags.getCode())){
			throw new RuntimeException("分类编码不能为空！");
		}
		
		// Runs before both branches: a new record gets its id here, before save. An edited record
		// gets its last-operation fields here, before modify.
		this.initData(se, assortTags);
		
		try {
			
			// The caller decides between insert and update. An object with id 0 still gets a fresh
			// id whichever branch runs.
			if(isNew){
				this.save(se, assortTags);
				//更新父级节点的叶子节点信息
				this.updateParentIsLeaf(se, assortTags, 0);
			}else{
				List<AssortTags> assortTagsList = new ArrayList<AssortTags>();
				assortTagsList.add(assortTags);
				this.modify(se, null, assortTagsList);
			}
		} catch (Exception e) {
			// Only the cause's message is carried into the new exception's text.
			throw new RuntimeException("保存失败！" + e.getMessage());
		}
		
		return assortTags;
	}
	
	/**
	 * Sets the parent's is_leaf flag to the given value (0 after a child is added, 1 after its
	 * last child is removed). Top-level tags, whose parent_id is 0, are left alone.
	 */
	private void updateParentIsLeaf(Session se,AssortTags assortTags,int isLeaf){
		if(assortTags != null && assortTags.getParent_id() != 0){
			AssortTags parent = (AssortTags)ElementUtil.getMdService().loadEleValueById(se, PsElementUtil.PS_ASSORTTAGS, assortTags.getParent_id());
			parent.setIs_leaf(isLeaf);
			ElementUtil.getMdService().updateEleValue(se, PsElementUtil.PS_ASSORTTAGS, parent);
		}
	}

	/**
	 * 初始化档案数据
	 * @param se 
	 * @param assortTags
	 */
	private void initData(Session se , AssortTags assortTags){
		if(assortTags == null){
			return;
		}
		// An id of 0 marks a record that was never stored, so it also receives creation fields, a
		// validity range, a version and the session's business year. Other records only get their
		// last-operation fields refreshed.
		if(assortTags.getId() == 0){
			assortTags.setId(SeqUtil.getCommonSeqId());
			// The Timestamp constructor counts years from 1900 and months from zero. With the end
			// value below, the range starts on the first day of a year and ends exactly 100 years
			// later.
			Timestamp startDate = new Timestamp(114, 0, 1, 0, 0, 0, 0);
			assortTags.setStart_date(startDate);
			Timestamp endDate = new Timestamp(214, 0, 1, 0, 0, 0, 0);
			assortTags.setEnd_date(endDate);
			assortTags.setCreate_date(DateTimeUtils.getCurrentDatetime());
			assortTags.setCreate_user(se.getUserId());
			assortTags.setCreate_user_name(se.getUserName());
			assortTags.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			assortTags.setLast_op_user(se.getUserId());
			assortTags.setLast_op_user_name(se.getUserName());
			assortTags.setLast_ver(DateTimeUtils.getLastVer());
			assortTags.setYear(se.getBusiYear());
		}else{
			assortTags.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			assortTags.setLast_op_user(se.getUserId());
			assortTags.setLast_op_user_name(se.getUserName());
		}
	}
	
	/**
	 * 删除配套标签
	 * @param se
	 * @param id
	 */
	public void deleteAssortTagsById(Session se , long id) throws Exception{
		// An id of 0 cannot match a stored tag, so it is rejected before any load.
		if(id == 0){
			throw new RuntimeException("传入配套标签的信息不能为空");
		}else {
			AssortTags DTO = (AssortTags)ElementUtil.getMdService().loadEleValueById(se, PsElementUtil.PS_ASSORTTAGS, id);
			if(DTO == null){
				throw new RuntimeException("根据id未找到此配套标签目录，删除失败！");
			}
			
			// is_leaf is 0 while the tag has children, as kept by updateParentIsLeaf, so only leaf
			// tags can be deleted.
			if(DTO.getIs_leaf() == 0){
				throw new RuntimeException("此配套标签目录存在子目录，不允许删除。");
			}
			
			//查询挂接的项目，如果存在挂接的项目肯定不允许删除
			ConditionObj con = new ConditionObj();
			con.and("tag_id", "=", DTO.getId(), "");
			// Loads every project link whose tag_id equals this tag. Any row at all blocks the
			// delete.
			PsPageData<AssortTagsPrj> assortTagsPrjLs = (PsPageData<AssortTagsPrj>)this.load(se, AssortTagsPrj.class.getName(), null, con, null);
			if(!CommonUtil.isEmptyList(assortTagsPrjLs.getPageData())){
				throw new RuntimeException("此配套标签目录已存在挂接的项目，不允许删除。");
			}
			
			try {
				this.deleteByKey(se, AssortTags.class.getName(), id);
			} catch (Exception e) {
				throw new RuntimeException("删除要素失败：" + e.getMessage());
			}
			//在删除要素后处理删除要素后的操作
			this.doAffterDelAssortTags(se, DTO);
			
			// Cleared last, so later reads of the element see both the removed row and the
			// parent's new leaf flag.
			ElementUtil.getMdService().clearEleValueCache(se, PsElementUtil.PS_ASSORTTAGS);
		}
	}
	
	/**
	 * 删除要素后需要处理的操作
	 * @param se
	 * @param dto
	 */
	private void doAffterDelAssortTags(Session se , AssortTags dto){
		// Looks for other rows with the same parent, excluding the deleted id. If none remain, the
		// parent is flagged as a leaf with value 1.
		if(dto != null && dto.getParent_id() != 0){
			ConditionObj con = new ConditionObj();
			con.and("parent_id", "=", dto.getParent_id(), "");
			con.and("id", "<>", dto.getId(), "");
			PsPageData<AssortTagsPrj> assortTagsPrjLs = (PsPageData<AssortTagsPrj>)this.load(se, AssortTags.class.getName(), null, con, null);
			if(CommonUtil.isEmptyList(assortTagsPrjLs.getPageData())){
				this.updateParentIsLeaf(se, dto, 1);
			}
		}
	}
	
	/**
	 * 保存标签与项目的挂接
	 * @param se
	 * @param assortTagsPrjs:标签与项目挂接的信息列表
	 * @param tagsId :要配套的标签Id
	 */
	public void saveAssortTagsPrj(Session se , List<AssortTagsPrj> assortTagsPrjs , long tagsId) throws Exception{
		// A tag id of 0 is rejected, so the delete below never runs with a zero tag_id.
		if(tagsId == 0){
			throw new RuntimeException("请传入要配套标签的Id");
		}
		
		try {
			ConditionObj con = new ConditionObj();
			con.and("tag_id", "=", tagsId, "");
			//删除标签下挂接的项目
			this.delete(se, AssortTagsPrj.class.getName(), con);
			//保存标签与项目的挂接信息
			if(!CommonUtil.isEmptyList(assortTagsPrjs)){
				this.save(se, assortTagsPrjs);
			}
		} catch (Exception e) {
			throw new RuntimeException("保存失败：" + e.getMessage());
		}
	}
}
