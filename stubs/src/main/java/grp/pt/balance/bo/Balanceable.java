package grp.pt.balance.bo;

import grp.pt.bill.BaseDatable;

import java.math.BigDecimal;

/** Stand-in for the platform's voucher detail that the balance ledger posts. */
public interface Balanceable extends BaseDatable {

	long getBiz_type_id();

	BigDecimal getVou_amount();

	long getVoucher_id();

	int getYear();
}
