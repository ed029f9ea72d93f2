package grp.pt.util.model;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in: the platform's user session, passed with every remote call; a plain bean. */
public class Session implements Serializable {
	private static final long serialVersionUID = 1L;
	private long userId;
	private String userName;
	private int userType;
	private int busiYear;
	private long currMenuId;
	private long top_org;
	private long bookSetId;
	private HashMap<Object, Object> customParam = new HashMap<Object, Object>();

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getBusiYear() {
		return busiYear;
	}

	public void setBusiYear(int busiYear) {
		this.busiYear = busiYear;
	}

	public long getCurrMenuId() {
		return currMenuId;
	}

	public void setCurrMenuId(long currMenuId) {
		this.currMenuId = currMenuId;
	}

	public long getTop_org() {
		return top_org;
	}

	public void setTop_org(long top_org) {
		this.top_org = top_org;
	}

	public long getBookSetId() {
		return bookSetId;
	}

	public void setBookSetId(long bookSetId) {
		this.bookSetId = bookSetId;
	}

	public HashMap<Object, Object> getCustomParam() {
		return customParam;
	}

	@SuppressWarnings("unchecked")
	public void setCustomParam(HashMap customParam) {
		this.customParam = customParam;
	}
}
