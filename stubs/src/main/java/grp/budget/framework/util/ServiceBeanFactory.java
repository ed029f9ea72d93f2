package grp.budget.framework.util;

import grp.pt.common.model.Parameter;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's service factory; the module takes only its parameter manager,
 * which reads the system parameters from GAP_PARAMETER.
 */
public class ServiceBeanFactory {
	private static final ServiceBeanFactory INSTANCE = new ServiceBeanFactory();
	private final ParaManager paraManager = new ParaManager();

	public static ServiceBeanFactory getInstance() {
		return INSTANCE;
	}

	public ParaManager getParaManager() {
		return paraManager;
	}

	/** The system parameters (GAP_PARAMETER rows, by para_key). */
	public static class ParaManager {

		/** The parameter, or null when it is not set. */
		public Parameter getParameterByKey(String key) {
			List<Map<String, Object>> rows = TableMeta.jdbc().queryForList(
					"select * from GAP_PARAMETER where para_key = ?", key);
			return rows.isEmpty() ? null : (Parameter) CommonUtil.ConvertMapToObj(rows.get(0), Parameter.class);
		}
	}
}
