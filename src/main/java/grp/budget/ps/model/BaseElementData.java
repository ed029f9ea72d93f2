/*
 * Maps element codes onto "<code>_id" long properties through PropertyUtil, so generic bill code
 * can read, resolve and write base-data ids without knowing the concrete fields.
 */
package grp.budget.ps.model;

import grp.pt.bill.BaseDatable;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.PropertyUtil;
import grp.pt.util.model.Session;

import net.sf.retrotranslator.runtime.java.lang._Long;

public class BaseElementData implements BaseDatable {

	@Override
	public long getBaseDataId(Session sc, Element group) {
		return getBaseDataId(sc, group.getEle_code());
	}

	@Override
	public long getBaseDataId(Session sc, String ele_code) {
		// The property name is the lower-cased code plus "_id". For example, code "AGENCY" reads
		// the property agency_id.
		String fieldName = new StringBuffer(ele_code.toLowerCase())
		.append("_id").toString();
		// The property must exist and hold a Long. A null value makes longValue throw
		// NullPointerException, and any other type fails the cast.
		return ((Long) PropertyUtil.getProperty(this, fieldName)).longValue();
	}

	@Override
	public ElementDTO getBaseDataObj(Session sc, Element group) {
		return getBaseDataObj(sc, group.getEle_code());
	}

	@Override
	public ElementDTO getBaseDataObj(Session sc, String group) {
		String fieldName = new StringBuffer(group.toLowerCase()).append("_id")
				.toString();
		long id = ((Long) PropertyUtil.getProperty(this, fieldName))
				.longValue();
		// Resolves the element value from the metadata service using the group code and the stored
		// id.
		ElementDTO value = ElementUtil.getMdService()
				.loadEleValueById(sc, group, id);
		return value;
	}


	@Override
	public void setBaseData(Element e, ElementDTO value) {
		// A null value stores id 0 instead of failing.
		setBaseDataId(e, value == null ? 0 : value.getId());
	}

	@Override
	public void setBaseDataId(Element e, long id) {
		String fieldName = new StringBuffer(e.getEle_code().toLowerCase())
				.append("_id").toString();
		
		// Boxes the id before setting it, so the getters' cast to Long succeeds.
		PropertyUtil.setProperty(this, fieldName, _Long.valueOf(id));

	}

}
