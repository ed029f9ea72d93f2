/*
 * Serializable holder for one department sign-off entry: a project code and department id, the
 * sign step and status, and who last acted and when. It has only fields with getters and setters,
 * with no checks, defaults or logic, so unset numbers read 0 and the strings and timestamp read
 * null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class PsDepartSign  implements Serializable{

    private static final long serialVersionUID = 1L;
    private long ds_id;   
    private String prj_code;                   /* 项目代码 */
    private long in_mof_dep_id;            /* 部门代码 */     
    /**
     * Neither sign_step nor sign_flag is range-checked; any int is accepted and stored as is.
     */
    private int sign_step;                     /* 签收流程*/
    private int sign_flag;                     /* 签收状态*/
    private String last_op_user_name;                 /* 最后操作人名 */
    private long last_op_user;              /* 最后操作人 */
    /**
     * getLast_op_date returns, and setLast_op_date keeps, the same mutable Timestamp object, so
     * changing it elsewhere changes this record.
     */
    private Timestamp last_op_date;                   /* 最后操作时间 */

    public long getDs_id() {
        return ds_id;
    }
    public void setDs_id(long ds_id) {
        this.ds_id = ds_id;
    }
    public String getPrj_code() {
        return prj_code;
    }
    public void setPrj_code(String prj_code) {
        this.prj_code = prj_code;
    }
    public long getIn_mof_dep_id() {
        return in_mof_dep_id;
    }
    public void setIn_mof_dep_id(long in_mof_dep_id) {
        this.in_mof_dep_id = in_mof_dep_id;
    }
    public int getSign_flag() {
        return sign_flag;
    }
    public void setSign_flag(int sign_flag) {
        this.sign_flag = sign_flag;
    }
    public String getLast_op_user_name() {
        return last_op_user_name;
    }
    public void setLast_op_user_name(String last_op_user_name) {
        this.last_op_user_name = last_op_user_name;
    }
    public long getLast_op_user() {
        return last_op_user;
    }
    public void setLast_op_user(long last_op_user) {
        this.last_op_user = last_op_user;
    }
    public int getSign_step() {
        return sign_step;
    }
    public void setSign_step(int sign_step) {
        this.sign_step = sign_step;
    }
    public Timestamp getLast_op_date() {
        return last_op_date;
    }
    public void setLast_op_date(Timestamp last_op_date) {
        this.last_op_date = last_op_date;
    }
}
