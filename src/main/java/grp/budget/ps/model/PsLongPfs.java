/*
 * Extends PsPfs with two text fields for project content and changes which id getId reports.
 */
package grp.budget.ps.model;

import java.io.Serializable;

public class PsLongPfs extends PsPfs implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prj_content;//项目内容
    private String prj_yj_content;

    public String getPrj_yj_content() {
        return prj_yj_content;
    }

    public void setPrj_yj_content(String prj_yj_content) {
        this.prj_yj_content = prj_yj_content;
    }

    public String getPrj_content() {
        return prj_content;
    }

    public void setPrj_content(String prj_content) {
        this.prj_content = prj_content;
    }

    /**
     * Overrides PsPfs.getId, which returns ps_pfs_id. On this type getId returns the inherited id
     * field instead.
     */
    public long getId() {
        return id;
    }
}
