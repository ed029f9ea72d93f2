package grp.budget.common.ibs;

import grp.pt.common.model.ElementDTO;

import java.util.List;

/** Stand-in for the budget module's "element to element" (RA type detail) mapping service. */
public interface IRaTypeDetailService {

	/** Values of element raTypeCode mapped to value valueId of element eleCode. */
	List<ElementDTO> getDataByMd4Pt(String raTypeCode, String eleCode, Object valueId);
}
