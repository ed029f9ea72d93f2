package grp.pt.common;

import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.WhereObject;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * Stand-in for the platform's master-data service (implemented by
 * grp.pt.common.impl.MasterDataService): element definitions and the values of each element,
 * read from and written to the element's table.
 */
public interface IMasterDataService {

	Element loadElementByCode(Session se, String eleCode);

	List<ElementDTO> loadAllEleValues(Session se, String eleCode);

	List<ElementDTO> loadEleValues(Session se, String eleCode, WhereObject where);

	ElementDTO loadEleValueById(Session se, String eleCode, long id);

	ElementDTO loadEleValueByCode(Session se, String eleCode, String code);

	ElementDTO addEleValue(Session se, String eleCode, ElementDTO value);

	List<ElementDTO> addEleValues(Session se, String eleCode, String[] rules, List<ElementDTO> values);

	ElementDTO updateEleValue(Session se, String eleCode, ElementDTO value);

	void deleteEleValue(Session se, String eleCode, ElementDTO value);

	void deleteEleValueById(Session se, String eleCode, long id);

	void clearEleValueCache(Session se, String eleCode);
}
