package grp.pt.bill;

import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

/** Stand-in: data that carries element (master-data) values by element code. */
public interface BaseDatable {
	long getBaseDataId(Session sc, Element group);

	long getBaseDataId(Session sc, String eleCode);

	ElementDTO getBaseDataObj(Session sc, Element group);

	ElementDTO getBaseDataObj(Session sc, String eleCode);

	void setBaseData(Element e, ElementDTO value);

	void setBaseDataId(Element e, long id);
}
