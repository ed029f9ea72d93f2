package grp.pt.common.model;

/** Stand-in for the platform's project-category element value (DEP_PRO, a row of GAP_ELE_PROSTD). */
public class DepPro extends ElementDTO {
	private static final long serialVersionUID = 1L;

	private int pro_type;

	public int getPro_type() {
		return pro_type;
	}

	public void setPro_type(int pro_type) {
		this.pro_type = pro_type;
	}
}
