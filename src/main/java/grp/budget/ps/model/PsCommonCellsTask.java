/*
 * Task-tracking extension of CommonCells that adds a task id, backup flag, creator details and
 * menu id, with a copy constructor for making backups.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.report.model.CommonCells;

import java.io.Serializable;
import java.sql.Timestamp;

public class PsCommonCellsTask extends CommonCells implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set to 1 by the copy constructor; the no-argument constructor leaves it at 0.
     */
    private int is_backup;
    private long tk_id;
    private Timestamp tk_create_date;
    private long tk_create_user;
    private String tk_create_user_name;

    private long menu_id;

    public PsCommonCellsTask() {

    }

    /**
     * A null source leaves every field at its default (tk_id 0, is_backup 0). Otherwise the
     * properties are copied by CommonUtil.copy first, and the new sequence id and backup flag are
     * set afterwards so they replace whatever values the copy brought over.
     */
    public PsCommonCellsTask(PsCommonCellsTask commonCellsTask) {
        if (commonCellsTask != null) {
            CommonUtil.copy(commonCellsTask, this);
            // 复制后重新生成主键，并标记为备份
            setTk_id(SeqUtil.getCommonSeqId());
            setIs_backup(1);
        }
    }

    public int getIs_backup() {
        return is_backup;
    }

    public void setIs_backup(int is_backup) {
        this.is_backup = is_backup;
    }

    public long getTk_id() {
        return tk_id;
    }

    public void setTk_id(long tk_id) {
        this.tk_id = tk_id;
    }

    public Timestamp getTk_create_date() {
        return tk_create_date;
    }

    public void setTk_create_date(Timestamp tk_create_date) {
        this.tk_create_date = tk_create_date;
    }

    public long getTk_create_user() {
        return tk_create_user;
    }

    public void setTk_create_user(long tk_create_user) {
        this.tk_create_user = tk_create_user;
    }

    public String getTk_create_user_name() {
        return tk_create_user_name;
    }

    public void setTk_create_user_name(String tk_create_user_name) {
        this.tk_create_user_name = tk_create_user_name;
    }

    public long getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(long menu_id) {
        this.menu_id = menu_id;
    }

}
