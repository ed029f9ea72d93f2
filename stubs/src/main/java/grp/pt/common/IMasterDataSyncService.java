package grp.pt.common;

import grp.pt.common.model.Element;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * Stand-in for the platform's master-data sync to an outside system (implemented by
 * grp.pt.common.impl.MasterDataSyncService). Each call returns the error entries of the values
 * that could not be synced (empty when all went).
 */
public interface IMasterDataSyncService {

	List addElementValue(Session se, Element element, List values);

	List updateElementValue(Session se, Element element, List values);

	List removeElementValue(Session se, Element element, List values);
}
