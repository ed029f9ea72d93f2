package grp.budget.framework.ibs;

import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvView;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/** Stand-in for the platform's view-configuration service: a menu's views, columns, groups and parameters. */
public interface IBasicParameterService {

	/** The views of a menu, each with its columns and groups. */
	List<PsUvView> getUvView(Session se, long menuId);

	/** The groups of a view, each with its cross details. */
	List<PsUvGroup> getPsUvGroup(Session se, long viewId);

	/** Configuration rows of the named configuration class (e.g. PsUvParameter) matching obj. */
	<T> List<T> load(Session se, String className, List<String> fieldNames, ConditionObj obj, Paging page);
}
