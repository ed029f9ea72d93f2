package grp.budget.adjust.model;

import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsTransBill;

import java.util.List;

/**
 * Stand-in for the adjustment module's adjustment bill: a project-store bill with its adjustment
 * type, document name, and the fund and stock rows it adjusts.
 */
public class PsModulateBill extends PsTransBill {
	private static final long serialVersionUID = 1L;

	private long modulate_type;
	private String doc_no_name;
	private List<PsList> modulateList;
	private List<PsList> modulateStockList;
	private List<PsList> modulateStockTaskList;

	public PsModulateBill() {
	}

	public PsModulateBill(IPsTransBillable transData) {
		super(transData);
	}

	public long getModulate_type() {
		return modulate_type;
	}

	public void setModulate_type(long modulate_type) {
		this.modulate_type = modulate_type;
	}

	public String getDoc_no_name() {
		return doc_no_name;
	}

	public void setDoc_no_name(String doc_no_name) {
		this.doc_no_name = doc_no_name;
	}

	public List<PsList> getModulateList() {
		return modulateList;
	}

	public void setModulateList(List<PsList> modulateList) {
		this.modulateList = modulateList;
	}

	public List<PsList> getModulateStockList() {
		return modulateStockList;
	}

	public void setModulateStockList(List<PsList> modulateStockList) {
		this.modulateStockList = modulateStockList;
	}

	public List<PsList> getModulateStockTaskList() {
		return modulateStockTaskList;
	}

	public void setModulateStockTaskList(List<PsList> modulateStockTaskList) {
		this.modulateStockTaskList = modulateStockTaskList;
	}
}
