package grp.budget.ps.model;

import grp.pt.common.model.Agency;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;

/**
 * <div>
 * Explain:
 * 
 * <div>
 */
public class PsPrjSequence implements Serializable
{

	/**
	 * Fixed at 1; the transient cache fields are excluded from the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	
	private String prj_code;

	private String prj_name;
	

	/** 报送单位 */
	private long in_ps_agency_id;

	/**
	 * 行政主管单位
	 */
	private long mof_dep_id;

	/**
	 * Ordering numbers default to 0 when unset; nothing here checks them for duplicates.
	 */
	private int sn;

	private int hand_sn;

	private int set_year;

	private long user_id;

	/**
	 * 预算级次
	 */
	private String order_kind;

	/** 操作标记 */
	private int czbk_flag;
	
	/** 项目库分类id */
	private int data_type;
	
	/**
	 * <b>
	 * <p>Method: getData_type</p>
	 * <p>Describe: 类型id</p>
	 * <div>
	 */
	public int getData_type()
    {
	    return data_type;
    }

	/**
	 * <b>
	 * <p>Method: setData_type</p>
	 * <p>Describe: 类型id</p>
	 * <div>
	 */
	public void setData_type(int data_type)
    {
	    this.data_type = data_type;
    }

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the prj_name
	 */
	public String getPrj_name()
	{
		return prj_name;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @param prj_name the prj_name to set
	 */
	public void setPrj_name(String prj_name)
	{
		this.prj_name = prj_name;
	}

	/**
	 * <b>
	 * <p>Method: getPrj_code</p>
	 * <p>Describe: 项目编号</p>
	 * <div>
	 */
	public String getPrj_code()
    {
	    return prj_code;
    }

	/**
	 * <b>
	 * <p>Method: setPrj_code</p>
	 * <p>Describe: 项目编号</p>
	 * <div>
	 */
	public void setPrj_code(String prj_code)
    {
	    this.prj_code = prj_code;
    }

	/**
	 * <b>
	 * <p>Method: getMof_dep_id</p>
	 * <p>Describe: 预算单位（现设定为行政主管部门）</p>
	 * <div>
	 */
	public long getMof_dep_id()
    {
	    return mof_dep_id;
    }

	/**
	 * <b>
	 * <p>Method: setMof_dep_id</p>
	 * <p>Describe: 预算单位（现设定为行政主管部门）</p>
	 * <div>
	 */
	public void setMof_dep_id(long mof_dep_id)
    {
	    this.mof_dep_id = mof_dep_id;
    }

	/**
	 * <b>
	 * <p>Method: getSn</p>
	 * <p>Describe: 序号</p>
	 * <div>
	 */
	public int getSn()
    {
	    return sn;
    }

	/**
	 * <b>
	 * <p>Method: setSn</p>
	 * <p>Describe: 序号</p>
	 * <div>
	 */
	public void setSn(int sn)
    {
	    this.sn = sn;
    }

	/**
	 * <b>
	 * <p>Method: getHand_sn</p>
	 * <p>Describe: 手工排序号</p>
	 * <div>
	 */
	public int getHand_sn()
    {
	    return hand_sn;
    }

	/**
	 * <b>
	 * <p>Method: setHand_sn</p>
	 * <p>Describe: 手工排序号</p>
	 * <div>
	 */
	public void setHand_sn(int hand_sn)
    {
	    this.hand_sn = hand_sn;
    }

	/**
	 * <b>
	 * <p>Method: getUser_id</p>
	 * <p>Describe: 用户id</p>
	 * <div>
	 */
	public long getUser_id()
    {
	    return user_id;
    }

	/**
	 * <b>
	 * <p>Method: setUser_id</p>
	 * <p>Describe: 用户id</p>
	 * <div>
	 */
	public void setUser_id(long user_id)
    {
	    this.user_id = user_id;
    }

	/**
	 * <b>
	 * <p>Method: getOrder_kind</p>
	 * <p>Describe: 预算级次</p>
	 * <div>
	 */
	public String getOrder_kind()
    {
	    return order_kind;
    }

	/**
	 * <b>
	 * <p>Method: setOrder_kind</p>
	 * <p>Describe: 预算级次</p>
	 * <div>
	 */
	public void setOrder_kind(String order_kind)
    {
	    this.order_kind = order_kind;
    }

	public int getCzbk_flag()
    {
	    return czbk_flag;
    }

	public void setCzbk_flag(int czbk_flag)
    {
	    this.czbk_flag = czbk_flag;
    }

	public int getSet_year()
    {
	    return set_year;
    }

	public void setSet_year(int set_year)
    {
	    this.set_year = set_year;
    }
	
	
	/**
	 * 报送单位 ID
	 */
	public long getIn_ps_agency_id()
    {
	    return in_ps_agency_id;
    }

	public void setIn_ps_agency_id(long in_ps_agency_id)
    {
	    this.in_ps_agency_id = in_ps_agency_id;
    }

   
	/**
	 * Transient lookup cache: not serialized, so after deserialization it is null and reloaded on
	 * first access.
	 */
	private transient Agency in_ps_agency =null;
	public Agency getIn_ps_agency()
	{
		// Id 0 means no agency and skips the lookup; a null lookup result is not cached, so the
		// next call queries again.
		if( in_ps_agency == null && this.in_ps_agency_id!=0)
		{
			// The cast through Object compiles regardless of the declared return type, but throws
			// ClassCastException at run time if the value is not an Agency.
			in_ps_agency = (Agency)(Object)ElementUtil.getEleValueById(SessionUtil.getSession(), "IN_PS_AGENCY", this.in_ps_agency_id);
		}
		return in_ps_agency;
	}
	/**
	 * 报送单位名称
	 */
	public String getIn_ps_agency_name()
	{
		// Returns an empty string, never null, when the id is 0 or no agency is found.
		if(this.getIn_ps_agency()!=null)
		{
			return this.getIn_ps_agency().getName();
		}
		return "";
	}

	/**
	 * 报送单位code
	 */
	public String getIn_ps_agency_code()
	{
		if(this.getIn_ps_agency()!=null)
		{
			return this.getIn_ps_agency().getCode();
		}
		return "";
	}
	
	/**
	 * Same transient lazy cache as in_ps_agency, keyed on mof_dep_id with 0 meaning none.
	 */
	private transient ElementDTO mof_dep =null;
	public ElementDTO getMof_dep()
	{
		if( this.mof_dep == null && this.mof_dep_id !=0)
		{
			mof_dep = ElementUtil.getEleValueById(SessionUtil.getSession(), "MOF_DEP", this.mof_dep_id);
		}
		return mof_dep;
	}
	/**
	 * 行政主管部门code
	 */
	public String getMof_dep_code()
	{
		// Like the agency getters, this returns "" when no element can be resolved.
		if( this.getMof_dep()!=null)
		{	
			return this.getMof_dep().getCode();
		}
		return "";
	}
	
	/**
	 * 行政主管部门名字
	 */
	public String getMof_dep_name()
	{
		if( this.getMof_dep()!=null)
		{	
			return this.getMof_dep().getName();
		}
		return "";
	}
}
