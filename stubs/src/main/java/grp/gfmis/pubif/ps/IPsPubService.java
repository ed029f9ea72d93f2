package grp.gfmis.pubif.ps;

import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the public interface of the project store towards other systems (the module's
 * PsPubService implements it).
 */
public interface IPsPubService {

	Map[] getPsPfsListBalance(String[] fieldNames, String pfsWhereStr) throws Exception;

	Map[] getPsStockListBalance(String[] fieldNames, String pfsWhereStr) throws Exception;

	void savePsQuotaDetail(Session se, List<Map> pfsListMap);

	void updatePsPfsBalance(Map[] stockMap) throws Exception;

	void updatePsStockBalance(Map[] stockMap) throws Exception;
}
