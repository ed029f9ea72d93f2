/*
 * Adds declare-bill creation, saving and field-limited updates to the bill contract of
 * IPsTransBillService.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsDeclareBill;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 预算申报单服务接口
 */
public interface IPsDeclareBillService extends IPsTransBillService {
	public void save(Session se, PsDeclareBill declareBill);

	public PsDeclareBill createPsDeclareBill(Session se, long agency_id);

	/**
	 * Builds the bill from an IPsTransBillable source instead of an agency id.
	 */
	public PsDeclareBill createPsDeclateBill(Session se, IPsTransBillable declareBill);

	/**
	 * fieldNames names the fields to write for each bill in the list.
	 */
	public void update(Session se, List<String> fieldNames, List<PsDeclareBill> declareBills);
}
