/*
 * Subclass of PsTransBill whose converting constructor fills it from an IPsTransBillable through
 * inherited initData, passing the fixed argument 1.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * 该对象为PsDeclareBill审批单
 * 
 * 
 */
public class PsDeclareBill extends PsTransBill implements Serializable {

    private static final long serialVersionUID = -4504398996470403062L;

    public PsDeclareBill() {
    }

    public PsDeclareBill(IPsTransBillable transData) {
        initData(transData, 1);
    }

}
