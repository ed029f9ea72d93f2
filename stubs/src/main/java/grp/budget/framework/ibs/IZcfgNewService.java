package grp.budget.framework.ibs;

import grp.pt.util.model.Session;

/** Stand-in for the platform's policy-document service: marks policy documents as used. */
public interface IZcfgNewService {

	void updateZcfgUsed(Session se, long[] zcfgIds);
}
