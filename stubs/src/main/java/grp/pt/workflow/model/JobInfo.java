package grp.pt.workflow.model;

import java.io.Serializable;

/** Stand-in for the platform's workflow job (a row of GAP_WF_JOB, id = job_id). */
public class JobInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
