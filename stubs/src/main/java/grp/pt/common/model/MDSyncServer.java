package grp.pt.common.model;

import java.io.Serializable;

/**
 * Stand-in for the platform's master-data sync target (a row of GAP_MDSYNC_SERVER): the bean that
 * syncs, the element codes it takes (";CODE1;CODE2;") and whether it is on.
 */
public class MDSyncServer implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String bean_name;
	private String elements;
	private int is_sync;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBean_name() {
		return bean_name;
	}

	public void setBean_name(String bean_name) {
		this.bean_name = bean_name;
	}

	public String getElements() {
		return elements;
	}

	public void setElements(String elements) {
		this.elements = elements;
	}

	public int getIs_sync() {
		return is_sync;
	}

	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}
}
