/*
 * Element row holding department, agency, project-library and document ids as plain longs. Only
 * prj_std is resolved to an element, fetched lazily through ElementUtil under the current session
 * and cached in a transient field. Its code and name getters read through that lookup. They return
 * an empty string when nothing is found.
 */
package grp.budget.ps.model;

import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;

public class PsMainLevel extends ElementDTO implements Serializable {

    private static final long serialVersionUID = 1L;
	
   //预算单位(多对一属性)
    private long in_mof_dep_id;
    private long mof_dep_id;//执行单位

    //单位(多对一属性）
    private long in_ps_agency_id;//来源单位
    private long agency_id;//执行单位

    private long prj_std_id;//项目库

    private long rcid;//计划文号

    /**
     * Transient, so it is null after deserialization and reloaded on the next access.
     */
    private transient ElementDTO prj_std = null;

    public long getRcid() {
        return rcid;
    }

    public void setRcid(long rcid) {
        this.rcid = rcid;
    }

    public ElementDTO getPrj_std() {
        // Skipped when prj_std_id is 0, leaving null. A null lookup result is retried on the next
        // call. setPrj_std_id does not clear an element already cached.
        if (prj_std == null && this.prj_std_id != 0) {
            prj_std = ElementUtil.getEleValueById(SessionUtil.getSession(), "PRJ_STD", prj_std_id);
        }
        return prj_std;
    }

    /**
     * Returns an empty string rather than null when prj_std_id is 0 or the lookup finds nothing.
     * No code value is stored on this object.
     */
    public String getPrj_std_code() {
        if (this.getPrj_std() != null) {
            return this.getPrj_std().getCode();
        } else {
            return "";
        }
    }

    /**
     * Same fallback as the code getter: an empty string when no element resolves.
     */
    public String getPrj_std_name() {
        if (this.getPrj_std() != null) {
            return this.getPrj_std().getName();
        } else {
            return "";
        }
    }

    public long getPrj_std_id() {
        return prj_std_id;
    }

    public void setPrj_std_id(long prj_std_id) {
        this.prj_std_id = prj_std_id;
    }

    public long getIn_mof_dep_id() {
        return in_mof_dep_id;
    }

    public void setIn_mof_dep_id(long in_mof_dep_id) {
        this.in_mof_dep_id = in_mof_dep_id;
    }

    public long getMof_dep_id() {
        return mof_dep_id;
    }

    public void setMof_dep_id(long mof_dep_id) {
        this.mof_dep_id = mof_dep_id;
    }


    public long getIn_ps_agency_id() {
        return in_ps_agency_id;
    }

    public void setIn_ps_agency_id(long in_ps_agency_id) {
        this.in_ps_agency_id = in_ps_agency_id;
    }

    public long getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(long agency_id) {
        this.agency_id = agency_id;
    }
}
