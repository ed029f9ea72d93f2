package grp.pt.util;

import grp.pt.common.IMasterDataService;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

/**
 * Stand-in: element (master-data) look-ups. An element value is read by the master-data service
 * (bean "gap.masterDataService"), which knows each element's table (Element.ele_source, e.g.
 * GAP_ELE_AGENCY or GFM_ELE_PRJ_STD) and the class of its values (e.g. Agency).
 */
public class ElementUtil {
	public static ElementDTO getEleValueById(Session session, String eleCode, long id) {
		return getMdService().loadEleValueById(session, eleCode, id);
	}

	public static IMasterDataService getMdService() {
		return (IMasterDataService) BeanFactoryUtil.getBean("gap.masterDataService");
	}
}
