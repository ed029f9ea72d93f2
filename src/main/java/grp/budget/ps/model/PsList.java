/*
 * Holds one grid row as a serializable, cloneable bean layered on PsByp. Its fields are ids tying
 * it to project, parent, stock, balance and quota rows, the balance and quota figures, stock
 * purchase details, several int flags, three saved-amount fields and a bank of 150 numbered
 * BigDecimal columns. Every accessor only stores or returns its field, so no amount is derived
 * from another and no parent id is checked against a child. clone() is the one method with
 * behaviour of its own: it returns a second row carrying all of these fields at once.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * One row of the fund grids: a fund or stock row with the project columns and the balance figures
 * shown next to it. Grouped rows are built by clone().
 */
public class PsList extends PsByp implements Serializable, Cloneable {

	/**
	 * Fixed at 1, so under Java serialization a stream written before a field was added or removed
	 * still reads back, with added fields at 0 or null and dropped ones skipped; changing a
	 * field's type is what breaks old streams.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * in_code and parent_in_code are two independent strings; nothing here checks that
	 * parent_in_code matches another row's in_code, so any pair, null included, is stored as
	 * given.
	 */
	private String in_code;
	private String parent_in_code;
	/**
	 * is_virtual and is_assign are plain ints with no range check; both read 0 until set, and any
	 * other int passed to the setter is kept.
	 */
	private int is_virtual;
	private int is_assign;
	/**
	 * Like every long here, main_id starts at 0 and a setter may store 0 again, so a row cannot
	 * tell an id that was never set from an id of 0.
	 */
	private long main_id;
	/**
	 * ps_pfs_id and parent_ps_pfs_id are set separately, so the parent id may equal the row's own
	 * id or name a row that is not in the grid; nothing here resolves it.
	 */
	private long ps_pfs_id;
	private long parent_ps_pfs_id;
	/**
	 * The stock pair works like the pfs pair above: two longs with no link kept between them.
	 */
	private long ps_stock_id;
	private long ps_stock_parent_id;
	/**
	 * balance_id and quota_id are stored apart from the other balance and quota ids further down;
	 * each is its own field, and setting one leaves the rest unchanged.
	 */
	private long balance_id;
	private long quota_id;
	/**
	 * A long, while the other type and flag codes in this class are ints; an int argument widens
	 * to it without loss, but reading it back into an int needs a cast.
	 */
	private long modulate_type;
	/**
	 * Each BigDecimal field in this class is null until set, not zero; reading canuse_amount on a
	 * row where only setBalance was called returns null.
	 */
	private BigDecimal canuse_amount;
	/**
	 * balance is not computed from the other amounts: after setCanuse_amount(100) and
	 * setPay_amount(30), getBalance() still returns whatever was set last, or null if nothing was.
	 */
	private BigDecimal balance;
	private BigDecimal quota_canuse_amount;
	/**
	 * Totals over rows must treat null as zero themselves: total.add(row.getPay_amount()) throws
	 * NullPointerException for a row whose pay_amount was never set.
	 */
	private BigDecimal pay_amount;
	/**
	 * quota_balance is kept apart from quota_canuse_amount in the same way; neither setter touches
	 * the other.
	 */
	private BigDecimal quota_balance;
	/**
	 * jjxm_flag, jxpj_flag and knxm_flag are independent ints, 0 until set, with no check that
	 * they hold only 0 or 1.
	 */
	private int jjxm_flag;
	private int jxpj_flag;
	private int knxm_flag;
	/**
	 * prj_name, parent_prj_code and parent_prj_name are stored as given; no method here derives a
	 * name from a code, so each must be set on its own.
	 */
	private String prj_name;
	private String parent_prj_code;
	private String parent_prj_name;
	/**
	 * A separate value from the prj_yj_id in PrjStdEleDTO; nothing copies one into the other.
	 */
	private long prj_yj_id;
	/**
	 * total_money, pfs_sum_amount and businessyear_pfs_amount are independent: no rule here keeps
	 * pfs_sum_amount at or below total_money, so 80 against 100 and 120 against 100 are both
	 * stored.
	 */
	private BigDecimal total_money;
	private BigDecimal pfs_sum_amount;
	/**
	 * Setting pfs_sum_amount to 300 leaves businessyear_pfs_amount null until its own setter runs.
	 */
	private BigDecimal businessyear_pfs_amount;
	/**
	 * The stock ids, like the other longs, default to 0 and accept any value.
	 */
	private long puritem_id;
	private long stock_type_id;
	private long stock_fund_source_id;
	/**
	 * goods_name and jiliang are free strings; null and empty values are both kept.
	 */
	private String goods_name;
	/**
	 * The setter keeps the caller's Timestamp, not a copy, and clone() gives the copy that same
	 * object, so calling setTime on it changes stock_date in both rows.
	 */
	private Timestamp stock_date;
	/**
	 * An int, so it holds counts up to 2,147,483,647 and also accepts negative counts; nothing
	 * here checks either bound.
	 */
	private int stock_count;
	private String jiliang;
	/**
	 * stock_price and total_prices are not linked to stock_count: with stock_count 4 and
	 * stock_price 12.50, total_prices stays whatever was set last rather than becoming 50.00.
	 */
	private BigDecimal stock_price;
	private BigDecimal total_prices;
	/**
	 * Any string, null included, is kept; nothing here parses it.
	 */
	private String style;
	/**
	 * prj_balance_id is a fourth balance id beside balance_id, inv_balance_id and
	 * stock_balance_id; the four are separate longs, and a row may hold any mix of them, including
	 * all 0.
	 */
	private long prj_balance_id;
	/**
	 * pfs_type and check_flag are ints with no range check, both 0 until set.
	 */
	private int pfs_type;
	/**
	 * clone() copies check_flag with every other field, so a copied row starts with the same
	 * check_flag as its source.
	 */
	private int check_flag;
	/**
	 * source_ps_pfs_id, super_ps_pfs_id and modulate_ps_pfs_id are three further links besides
	 * parent_ps_pfs_id; each is set on its own and none is checked against ps_pfs_id.
	 */
	private long source_ps_pfs_id;
	private long super_ps_pfs_id;
	private long modulate_ps_pfs_id;
	/**
	 * from_quota_id and quota_id are kept apart; a row can carry both, and setting from_quota_id
	 * does not copy its value into quota_id.
	 */
	private long from_quota_id;
	/**
	 * The financing and category ids are plain longs, 0 until set.
	 */
	private long financing_type_id;
	private long prj_spend_pro_id;
	private long gov_fund_category_id;
	private long financing_company_id;
	/**
	 * PsBypModulate declares an inv_balance_id of its own; both classes extend PsByp side by side,
	 * so a PsList is never a PsBypModulate, and copying the value between them takes explicit
	 * setter calls.
	 */
	private long inv_balance_id;
	/**
	 * Like the other balance ids, defaults to 0 when a row is built without it.
	 */
	private long stock_balance_id;
	/**
	 * A long stored as given; no method here increments or compares it.
	 */
	private long pfs_stock_var;
	/**
	 * A string kept apart from parent_prj_code; nothing here fills one from the other.
	 */
	private String zx_prj_code;
	/**
	 * An int with no range check; 0 until set.
	 */
	private int pfs_period;
	/**
	 * A plain long, 0 until set.
	 */
	private long rp_bill_id;
	/**
	 * Only stored; no setter in this class reads it, so a row with lock_flag set can still have
	 * any field changed through its setter.
	 */
	private int lock_flag;

	/**
	 * Every getter and setter from here on reads or writes exactly one field, with no copying,
	 * conversion or check.
	 */
	public String getIn_code() {
		return in_code;
	}

	public void setIn_code(String in_code) {
		this.in_code = in_code;
	}

	public String getParent_in_code() {
		return parent_in_code;
	}

	public void setParent_in_code(String parent_in_code) {
		this.parent_in_code = parent_in_code;
	}

	public int getIs_virtual() {
		return is_virtual;
	}

	public void setIs_virtual(int is_virtual) {
		this.is_virtual = is_virtual;
	}

	public int getIs_assign() {
		return is_assign;
	}

	public void setIs_assign(int is_assign) {
		this.is_assign = is_assign;
	}

	public long getMain_id() {
		return main_id;
	}

	public void setMain_id(long main_id) {
		this.main_id = main_id;
	}

	public long getPs_pfs_id() {
		return ps_pfs_id;
	}

	public void setPs_pfs_id(long ps_pfs_id) {
		this.ps_pfs_id = ps_pfs_id;
	}

	public long getParent_ps_pfs_id() {
		return parent_ps_pfs_id;
	}

	public void setParent_ps_pfs_id(long parent_ps_pfs_id) {
		this.parent_ps_pfs_id = parent_ps_pfs_id;
	}

	public long getPs_stock_id() {
		return ps_stock_id;
	}

	public void setPs_stock_id(long ps_stock_id) {
		this.ps_stock_id = ps_stock_id;
	}

	public long getPs_stock_parent_id() {
		return ps_stock_parent_id;
	}

	public void setPs_stock_parent_id(long ps_stock_parent_id) {
		this.ps_stock_parent_id = ps_stock_parent_id;
	}

	public long getBalance_id() {
		return balance_id;
	}

	public void setBalance_id(long balance_id) {
		this.balance_id = balance_id;
	}

	public long getQuota_id() {
		return quota_id;
	}

	public void setQuota_id(long quota_id) {
		this.quota_id = quota_id;
	}

	public long getModulate_type() {
		return modulate_type;
	}

	public void setModulate_type(long modulate_type) {
		this.modulate_type = modulate_type;
	}

	public BigDecimal getCanuse_amount() {
		return canuse_amount;
	}

	public void setCanuse_amount(BigDecimal canuse_amount) {
		this.canuse_amount = canuse_amount;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public BigDecimal getQuota_canuse_amount() {
		return quota_canuse_amount;
	}

	public void setQuota_canuse_amount(BigDecimal quota_canuse_amount) {
		this.quota_canuse_amount = quota_canuse_amount;
	}

	public BigDecimal getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(BigDecimal pay_amount) {
		this.pay_amount = pay_amount;
	}

	public BigDecimal getQuota_balance() {
		return quota_balance;
	}

	public void setQuota_balance(BigDecimal quota_balance) {
		this.quota_balance = quota_balance;
	}

	public int getJjxm_flag() {
		return jjxm_flag;
	}

	public void setJjxm_flag(int jjxm_flag) {
		this.jjxm_flag = jjxm_flag;
	}

	public int getJxpj_flag() {
		return jxpj_flag;
	}

	public void setJxpj_flag(int jxpj_flag) {
		this.jxpj_flag = jxpj_flag;
	}

	public int getKnxm_flag() {
		return knxm_flag;
	}

	public void setKnxm_flag(int knxm_flag) {
		this.knxm_flag = knxm_flag;
	}

	public String getPrj_name() {
		return prj_name;
	}

	public void setPrj_name(String prj_name) {
		this.prj_name = prj_name;
	}

	public String getParent_prj_code() {
		return parent_prj_code;
	}

	public void setParent_prj_code(String parent_prj_code) {
		this.parent_prj_code = parent_prj_code;
	}

	public String getParent_prj_name() {
		return parent_prj_name;
	}

	public void setParent_prj_name(String parent_prj_name) {
		this.parent_prj_name = parent_prj_name;
	}

	public long getPrj_yj_id() {
		return prj_yj_id;
	}

	public void setPrj_yj_id(long prj_yj_id) {
		this.prj_yj_id = prj_yj_id;
	}

	public BigDecimal getTotal_money() {
		return total_money;
	}

	public void setTotal_money(BigDecimal total_money) {
		this.total_money = total_money;
	}

	public BigDecimal getPfs_sum_amount() {
		return pfs_sum_amount;
	}

	public void setPfs_sum_amount(BigDecimal pfs_sum_amount) {
		this.pfs_sum_amount = pfs_sum_amount;
	}

	public BigDecimal getBusinessyear_pfs_amount() {
		return businessyear_pfs_amount;
	}

	public void setBusinessyear_pfs_amount(BigDecimal businessyear_pfs_amount) {
		this.businessyear_pfs_amount = businessyear_pfs_amount;
	}

	public long getPuritem_id() {
		return puritem_id;
	}

	public void setPuritem_id(long puritem_id) {
		this.puritem_id = puritem_id;
	}

	public long getStock_type_id() {
		return stock_type_id;
	}

	public void setStock_type_id(long stock_type_id) {
		this.stock_type_id = stock_type_id;
	}

	public long getStock_fund_source_id() {
		return stock_fund_source_id;
	}

	public void setStock_fund_source_id(long stock_fund_source_id) {
		this.stock_fund_source_id = stock_fund_source_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public Timestamp getStock_date() {
		return stock_date;
	}

	public void setStock_date(Timestamp stock_date) {
		this.stock_date = stock_date;
	}

	public int getStock_count() {
		return stock_count;
	}

	public void setStock_count(int stock_count) {
		this.stock_count = stock_count;
	}

	public String getJiliang() {
		return jiliang;
	}

	public void setJiliang(String jiliang) {
		this.jiliang = jiliang;
	}

	public BigDecimal getStock_price() {
		return stock_price;
	}

	public void setStock_price(BigDecimal stock_price) {
		this.stock_price = stock_price;
	}

	public BigDecimal getTotal_prices() {
		return total_prices;
	}

	public void setTotal_prices(BigDecimal total_prices) {
		this.total_prices = total_prices;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public long getPrj_balance_id() {
		return prj_balance_id;
	}

	public void setPrj_balance_id(long prj_balance_id) {
		this.prj_balance_id = prj_balance_id;
	}

	public int getPfs_type() {
		return pfs_type;
	}

	public void setPfs_type(int pfs_type) {
		this.pfs_type = pfs_type;
	}

	public int getCheck_flag() {
		return check_flag;
	}

	public void setCheck_flag(int check_flag) {
		this.check_flag = check_flag;
	}

	public long getSource_ps_pfs_id() {
		return source_ps_pfs_id;
	}

	public void setSource_ps_pfs_id(long source_ps_pfs_id) {
		this.source_ps_pfs_id = source_ps_pfs_id;
	}

	public long getSuper_ps_pfs_id() {
		return super_ps_pfs_id;
	}

	public void setSuper_ps_pfs_id(long super_ps_pfs_id) {
		this.super_ps_pfs_id = super_ps_pfs_id;
	}

	public long getModulate_ps_pfs_id() {
		return modulate_ps_pfs_id;
	}

	public void setModulate_ps_pfs_id(long modulate_ps_pfs_id) {
		this.modulate_ps_pfs_id = modulate_ps_pfs_id;
	}

	public long getFrom_quota_id() {
		return from_quota_id;
	}

	public void setFrom_quota_id(long from_quota_id) {
		this.from_quota_id = from_quota_id;
	}

	public long getFinancing_type_id() {
		return financing_type_id;
	}

	public void setFinancing_type_id(long financing_type_id) {
		this.financing_type_id = financing_type_id;
	}

	public long getPrj_spend_pro_id() {
		return prj_spend_pro_id;
	}

	public void setPrj_spend_pro_id(long prj_spend_pro_id) {
		this.prj_spend_pro_id = prj_spend_pro_id;
	}

	public long getGov_fund_category_id() {
		return gov_fund_category_id;
	}

	public void setGov_fund_category_id(long gov_fund_category_id) {
		this.gov_fund_category_id = gov_fund_category_id;
	}

	public long getFinancing_company_id() {
		return financing_company_id;
	}

	public void setFinancing_company_id(long financing_company_id) {
		this.financing_company_id = financing_company_id;
	}

	public long getInv_balance_id() {
		return inv_balance_id;
	}

	public void setInv_balance_id(long inv_balance_id) {
		this.inv_balance_id = inv_balance_id;
	}

	public long getStock_balance_id() {
		return stock_balance_id;
	}

	public void setStock_balance_id(long stock_balance_id) {
		this.stock_balance_id = stock_balance_id;
	}

	public long getPfs_stock_var() {
		return pfs_stock_var;
	}

	public void setPfs_stock_var(long pfs_stock_var) {
		this.pfs_stock_var = pfs_stock_var;
	}

	public String getZx_prj_code() {
		return zx_prj_code;
	}

	public void setZx_prj_code(String zx_prj_code) {
		this.zx_prj_code = zx_prj_code;
	}

	public int getPfs_period() {
		return pfs_period;
	}

	public void setPfs_period(int pfs_period) {
		this.pfs_period = pfs_period;
	}

	public long getRp_bill_id() {
		return rp_bill_id;
	}

	public void setRp_bill_id(long rp_bill_id) {
		this.rp_bill_id = rp_bill_id;
	}

	public int getLock_flag() {
		return lock_flag;
	}

	public void setLock_flag(int lock_flag) {
		this.lock_flag = lock_flag;
	}

	// grid amounts: the one a row saves by its flags (execute, assign, transfer pay) and the cross
	// columns f1..f150 that grouping fills
	private BigDecimal execute_amount;
	/**
	 * All three start null, and each setter leaves the other two unchanged, so a row can carry
	 * more than one of them at once.
	 */
	private BigDecimal assign_amount;
	private BigDecimal trans_pay_amount;
	public BigDecimal getExecute_amount() { return execute_amount; }
	public void setExecute_amount(BigDecimal execute_amount) { this.execute_amount = execute_amount; }
	public BigDecimal getAssign_amount() { return assign_amount; }
	public void setAssign_amount(BigDecimal assign_amount) { this.assign_amount = assign_amount; }
	public BigDecimal getTrans_pay_amount() { return trans_pay_amount; }
	public void setTrans_pay_amount(BigDecimal trans_pay_amount) { this.trans_pay_amount = trans_pay_amount; }
	/**
	 * The bank runs from f1 to f150 with no f0; each column has its own field, getter and setter,
	 * so column 37 is reached through getF37 and setF37, and choosing a column by number at run
	 * time takes reflection or a switch.
	 */
	private BigDecimal f1;	public BigDecimal getF1() { return f1; }	public void setF1(BigDecimal f1) { this.f1 = f1; }
	private BigDecimal f2;	public BigDecimal getF2() { return f2; }	public void setF2(BigDecimal f2) { this.f2 = f2; }
	private BigDecimal f3;	public BigDecimal getF3() { return f3; }	public void setF3(BigDecimal f3) { this.f3 = f3; }
	private BigDecimal f4;	public BigDecimal getF4() { return f4; }	public void setF4(BigDecimal f4) { this.f4 = f4; }
	private BigDecimal f5;	public BigDecimal getF5() { return f5; }	public void setF5(BigDecimal f5) { this.f5 = f5; }
	private BigDecimal f6;	public BigDecimal getF6() { return f6; }	public void setF6(BigDecimal f6) { this.f6 = f6; }
	private BigDecimal f7;	public BigDecimal getF7() { return f7; }	public void setF7(BigDecimal f7) { this.f7 = f7; }
	private BigDecimal f8;	public BigDecimal getF8() { return f8; }	public void setF8(BigDecimal f8) { this.f8 = f8; }
	private BigDecimal f9;	public BigDecimal getF9() { return f9; }	public void setF9(BigDecimal f9) { this.f9 = f9; }
	private BigDecimal f10;	public BigDecimal getF10() { return f10; }	public void setF10(BigDecimal f10) { this.f10 = f10; }
	private BigDecimal f11;	public BigDecimal getF11() { return f11; }	public void setF11(BigDecimal f11) { this.f11 = f11; }
	private BigDecimal f12;	public BigDecimal getF12() { return f12; }	public void setF12(BigDecimal f12) { this.f12 = f12; }
	private BigDecimal f13;	public BigDecimal getF13() { return f13; }	public void setF13(BigDecimal f13) { this.f13 = f13; }
	private BigDecimal f14;	public BigDecimal getF14() { return f14; }	public void setF14(BigDecimal f14) { this.f14 = f14; }
	private BigDecimal f15;	public BigDecimal getF15() { return f15; }	public void setF15(BigDecimal f15) { this.f15 = f15; }
	private BigDecimal f16;	public BigDecimal getF16() { return f16; }	public void setF16(BigDecimal f16) { this.f16 = f16; }
	private BigDecimal f17;	public BigDecimal getF17() { return f17; }	public void setF17(BigDecimal f17) { this.f17 = f17; }
	private BigDecimal f18;	public BigDecimal getF18() { return f18; }	public void setF18(BigDecimal f18) { this.f18 = f18; }
	private BigDecimal f19;	public BigDecimal getF19() { return f19; }	public void setF19(BigDecimal f19) { this.f19 = f19; }
	private BigDecimal f20;	public BigDecimal getF20() { return f20; }	public void setF20(BigDecimal f20) { this.f20 = f20; }
	private BigDecimal f21;	public BigDecimal getF21() { return f21; }	public void setF21(BigDecimal f21) { this.f21 = f21; }
	private BigDecimal f22;	public BigDecimal getF22() { return f22; }	public void setF22(BigDecimal f22) { this.f22 = f22; }
	private BigDecimal f23;	public BigDecimal getF23() { return f23; }	public void setF23(BigDecimal f23) { this.f23 = f23; }
	private BigDecimal f24;	public BigDecimal getF24() { return f24; }	public void setF24(BigDecimal f24) { this.f24 = f24; }
	private BigDecimal f25;	public BigDecimal getF25() { return f25; }	public void setF25(BigDecimal f25) { this.f25 = f25; }
	/**
	 * Like every column in the bank, this one reads null until set, so a grouped row whose column
	 * got no value shows null rather than zero.
	 */
	private BigDecimal f26;	public BigDecimal getF26() { return f26; }	public void setF26(BigDecimal f26) { this.f26 = f26; }
	private BigDecimal f27;	public BigDecimal getF27() { return f27; }	public void setF27(BigDecimal f27) { this.f27 = f27; }
	private BigDecimal f28;	public BigDecimal getF28() { return f28; }	public void setF28(BigDecimal f28) { this.f28 = f28; }
	private BigDecimal f29;	public BigDecimal getF29() { return f29; }	public void setF29(BigDecimal f29) { this.f29 = f29; }
	private BigDecimal f30;	public BigDecimal getF30() { return f30; }	public void setF30(BigDecimal f30) { this.f30 = f30; }
	private BigDecimal f31;	public BigDecimal getF31() { return f31; }	public void setF31(BigDecimal f31) { this.f31 = f31; }
	private BigDecimal f32;	public BigDecimal getF32() { return f32; }	public void setF32(BigDecimal f32) { this.f32 = f32; }
	private BigDecimal f33;	public BigDecimal getF33() { return f33; }	public void setF33(BigDecimal f33) { this.f33 = f33; }
	private BigDecimal f34;	public BigDecimal getF34() { return f34; }	public void setF34(BigDecimal f34) { this.f34 = f34; }
	private BigDecimal f35;	public BigDecimal getF35() { return f35; }	public void setF35(BigDecimal f35) { this.f35 = f35; }
	private BigDecimal f36;	public BigDecimal getF36() { return f36; }	public void setF36(BigDecimal f36) { this.f36 = f36; }
	private BigDecimal f37;	public BigDecimal getF37() { return f37; }	public void setF37(BigDecimal f37) { this.f37 = f37; }
	private BigDecimal f38;	public BigDecimal getF38() { return f38; }	public void setF38(BigDecimal f38) { this.f38 = f38; }
	private BigDecimal f39;	public BigDecimal getF39() { return f39; }	public void setF39(BigDecimal f39) { this.f39 = f39; }
	private BigDecimal f40;	public BigDecimal getF40() { return f40; }	public void setF40(BigDecimal f40) { this.f40 = f40; }
	private BigDecimal f41;	public BigDecimal getF41() { return f41; }	public void setF41(BigDecimal f41) { this.f41 = f41; }
	private BigDecimal f42;	public BigDecimal getF42() { return f42; }	public void setF42(BigDecimal f42) { this.f42 = f42; }
	private BigDecimal f43;	public BigDecimal getF43() { return f43; }	public void setF43(BigDecimal f43) { this.f43 = f43; }
	private BigDecimal f44;	public BigDecimal getF44() { return f44; }	public void setF44(BigDecimal f44) { this.f44 = f44; }
	private BigDecimal f45;	public BigDecimal getF45() { return f45; }	public void setF45(BigDecimal f45) { this.f45 = f45; }
	private BigDecimal f46;	public BigDecimal getF46() { return f46; }	public void setF46(BigDecimal f46) { this.f46 = f46; }
	private BigDecimal f47;	public BigDecimal getF47() { return f47; }	public void setF47(BigDecimal f47) { this.f47 = f47; }
	private BigDecimal f48;	public BigDecimal getF48() { return f48; }	public void setF48(BigDecimal f48) { this.f48 = f48; }
	private BigDecimal f49;	public BigDecimal getF49() { return f49; }	public void setF49(BigDecimal f49) { this.f49 = f49; }
	/**
	 * The columns have no relation to one another; setting f50 changes no other field, and no
	 * method here sums the bank.
	 */
	private BigDecimal f50;	public BigDecimal getF50() { return f50; }	public void setF50(BigDecimal f50) { this.f50 = f50; }
	private BigDecimal f51;	public BigDecimal getF51() { return f51; }	public void setF51(BigDecimal f51) { this.f51 = f51; }
	private BigDecimal f52;	public BigDecimal getF52() { return f52; }	public void setF52(BigDecimal f52) { this.f52 = f52; }
	private BigDecimal f53;	public BigDecimal getF53() { return f53; }	public void setF53(BigDecimal f53) { this.f53 = f53; }
	private BigDecimal f54;	public BigDecimal getF54() { return f54; }	public void setF54(BigDecimal f54) { this.f54 = f54; }
	private BigDecimal f55;	public BigDecimal getF55() { return f55; }	public void setF55(BigDecimal f55) { this.f55 = f55; }
	private BigDecimal f56;	public BigDecimal getF56() { return f56; }	public void setF56(BigDecimal f56) { this.f56 = f56; }
	private BigDecimal f57;	public BigDecimal getF57() { return f57; }	public void setF57(BigDecimal f57) { this.f57 = f57; }
	private BigDecimal f58;	public BigDecimal getF58() { return f58; }	public void setF58(BigDecimal f58) { this.f58 = f58; }
	private BigDecimal f59;	public BigDecimal getF59() { return f59; }	public void setF59(BigDecimal f59) { this.f59 = f59; }
	private BigDecimal f60;	public BigDecimal getF60() { return f60; }	public void setF60(BigDecimal f60) { this.f60 = f60; }
	private BigDecimal f61;	public BigDecimal getF61() { return f61; }	public void setF61(BigDecimal f61) { this.f61 = f61; }
	private BigDecimal f62;	public BigDecimal getF62() { return f62; }	public void setF62(BigDecimal f62) { this.f62 = f62; }
	private BigDecimal f63;	public BigDecimal getF63() { return f63; }	public void setF63(BigDecimal f63) { this.f63 = f63; }
	private BigDecimal f64;	public BigDecimal getF64() { return f64; }	public void setF64(BigDecimal f64) { this.f64 = f64; }
	private BigDecimal f65;	public BigDecimal getF65() { return f65; }	public void setF65(BigDecimal f65) { this.f65 = f65; }
	private BigDecimal f66;	public BigDecimal getF66() { return f66; }	public void setF66(BigDecimal f66) { this.f66 = f66; }
	private BigDecimal f67;	public BigDecimal getF67() { return f67; }	public void setF67(BigDecimal f67) { this.f67 = f67; }
	private BigDecimal f68;	public BigDecimal getF68() { return f68; }	public void setF68(BigDecimal f68) { this.f68 = f68; }
	private BigDecimal f69;	public BigDecimal getF69() { return f69; }	public void setF69(BigDecimal f69) { this.f69 = f69; }
	private BigDecimal f70;	public BigDecimal getF70() { return f70; }	public void setF70(BigDecimal f70) { this.f70 = f70; }
	private BigDecimal f71;	public BigDecimal getF71() { return f71; }	public void setF71(BigDecimal f71) { this.f71 = f71; }
	private BigDecimal f72;	public BigDecimal getF72() { return f72; }	public void setF72(BigDecimal f72) { this.f72 = f72; }
	private BigDecimal f73;	public BigDecimal getF73() { return f73; }	public void setF73(BigDecimal f73) { this.f73 = f73; }
	private BigDecimal f74;	public BigDecimal getF74() { return f74; }	public void setF74(BigDecimal f74) { this.f74 = f74; }
	private BigDecimal f75;	public BigDecimal getF75() { return f75; }	public void setF75(BigDecimal f75) { this.f75 = f75; }
	/**
	 * Any BigDecimal is stored, whatever its sign or scale; 1.0 and 1.00 stay different to
	 * equals() but compare equal with compareTo().
	 */
	private BigDecimal f76;	public BigDecimal getF76() { return f76; }	public void setF76(BigDecimal f76) { this.f76 = f76; }
	private BigDecimal f77;	public BigDecimal getF77() { return f77; }	public void setF77(BigDecimal f77) { this.f77 = f77; }
	private BigDecimal f78;	public BigDecimal getF78() { return f78; }	public void setF78(BigDecimal f78) { this.f78 = f78; }
	private BigDecimal f79;	public BigDecimal getF79() { return f79; }	public void setF79(BigDecimal f79) { this.f79 = f79; }
	private BigDecimal f80;	public BigDecimal getF80() { return f80; }	public void setF80(BigDecimal f80) { this.f80 = f80; }
	private BigDecimal f81;	public BigDecimal getF81() { return f81; }	public void setF81(BigDecimal f81) { this.f81 = f81; }
	private BigDecimal f82;	public BigDecimal getF82() { return f82; }	public void setF82(BigDecimal f82) { this.f82 = f82; }
	private BigDecimal f83;	public BigDecimal getF83() { return f83; }	public void setF83(BigDecimal f83) { this.f83 = f83; }
	private BigDecimal f84;	public BigDecimal getF84() { return f84; }	public void setF84(BigDecimal f84) { this.f84 = f84; }
	private BigDecimal f85;	public BigDecimal getF85() { return f85; }	public void setF85(BigDecimal f85) { this.f85 = f85; }
	private BigDecimal f86;	public BigDecimal getF86() { return f86; }	public void setF86(BigDecimal f86) { this.f86 = f86; }
	private BigDecimal f87;	public BigDecimal getF87() { return f87; }	public void setF87(BigDecimal f87) { this.f87 = f87; }
	private BigDecimal f88;	public BigDecimal getF88() { return f88; }	public void setF88(BigDecimal f88) { this.f88 = f88; }
	private BigDecimal f89;	public BigDecimal getF89() { return f89; }	public void setF89(BigDecimal f89) { this.f89 = f89; }
	private BigDecimal f90;	public BigDecimal getF90() { return f90; }	public void setF90(BigDecimal f90) { this.f90 = f90; }
	private BigDecimal f91;	public BigDecimal getF91() { return f91; }	public void setF91(BigDecimal f91) { this.f91 = f91; }
	private BigDecimal f92;	public BigDecimal getF92() { return f92; }	public void setF92(BigDecimal f92) { this.f92 = f92; }
	private BigDecimal f93;	public BigDecimal getF93() { return f93; }	public void setF93(BigDecimal f93) { this.f93 = f93; }
	private BigDecimal f94;	public BigDecimal getF94() { return f94; }	public void setF94(BigDecimal f94) { this.f94 = f94; }
	private BigDecimal f95;	public BigDecimal getF95() { return f95; }	public void setF95(BigDecimal f95) { this.f95 = f95; }
	private BigDecimal f96;	public BigDecimal getF96() { return f96; }	public void setF96(BigDecimal f96) { this.f96 = f96; }
	private BigDecimal f97;	public BigDecimal getF97() { return f97; }	public void setF97(BigDecimal f97) { this.f97 = f97; }
	private BigDecimal f98;	public BigDecimal getF98() { return f98; }	public void setF98(BigDecimal f98) { this.f98 = f98; }
	private BigDecimal f99;	public BigDecimal getF99() { return f99; }	public void setF99(BigDecimal f99) { this.f99 = f99; }
	/**
	 * From f100 on the names have three digits, so sorting field names as text puts f100 right
	 * after f10 rather than after f99.
	 */
	private BigDecimal f100;	public BigDecimal getF100() { return f100; }	public void setF100(BigDecimal f100) { this.f100 = f100; }
	private BigDecimal f101;	public BigDecimal getF101() { return f101; }	public void setF101(BigDecimal f101) { this.f101 = f101; }
	private BigDecimal f102;	public BigDecimal getF102() { return f102; }	public void setF102(BigDecimal f102) { this.f102 = f102; }
	private BigDecimal f103;	public BigDecimal getF103() { return f103; }	public void setF103(BigDecimal f103) { this.f103 = f103; }
	private BigDecimal f104;	public BigDecimal getF104() { return f104; }	public void setF104(BigDecimal f104) { this.f104 = f104; }
	private BigDecimal f105;	public BigDecimal getF105() { return f105; }	public void setF105(BigDecimal f105) { this.f105 = f105; }
	private BigDecimal f106;	public BigDecimal getF106() { return f106; }	public void setF106(BigDecimal f106) { this.f106 = f106; }
	private BigDecimal f107;	public BigDecimal getF107() { return f107; }	public void setF107(BigDecimal f107) { this.f107 = f107; }
	private BigDecimal f108;	public BigDecimal getF108() { return f108; }	public void setF108(BigDecimal f108) { this.f108 = f108; }
	private BigDecimal f109;	public BigDecimal getF109() { return f109; }	public void setF109(BigDecimal f109) { this.f109 = f109; }
	private BigDecimal f110;	public BigDecimal getF110() { return f110; }	public void setF110(BigDecimal f110) { this.f110 = f110; }
	private BigDecimal f111;	public BigDecimal getF111() { return f111; }	public void setF111(BigDecimal f111) { this.f111 = f111; }
	private BigDecimal f112;	public BigDecimal getF112() { return f112; }	public void setF112(BigDecimal f112) { this.f112 = f112; }
	private BigDecimal f113;	public BigDecimal getF113() { return f113; }	public void setF113(BigDecimal f113) { this.f113 = f113; }
	private BigDecimal f114;	public BigDecimal getF114() { return f114; }	public void setF114(BigDecimal f114) { this.f114 = f114; }
	private BigDecimal f115;	public BigDecimal getF115() { return f115; }	public void setF115(BigDecimal f115) { this.f115 = f115; }
	private BigDecimal f116;	public BigDecimal getF116() { return f116; }	public void setF116(BigDecimal f116) { this.f116 = f116; }
	private BigDecimal f117;	public BigDecimal getF117() { return f117; }	public void setF117(BigDecimal f117) { this.f117 = f117; }
	private BigDecimal f118;	public BigDecimal getF118() { return f118; }	public void setF118(BigDecimal f118) { this.f118 = f118; }
	private BigDecimal f119;	public BigDecimal getF119() { return f119; }	public void setF119(BigDecimal f119) { this.f119 = f119; }
	private BigDecimal f120;	public BigDecimal getF120() { return f120; }	public void setF120(BigDecimal f120) { this.f120 = f120; }
	private BigDecimal f121;	public BigDecimal getF121() { return f121; }	public void setF121(BigDecimal f121) { this.f121 = f121; }
	private BigDecimal f122;	public BigDecimal getF122() { return f122; }	public void setF122(BigDecimal f122) { this.f122 = f122; }
	private BigDecimal f123;	public BigDecimal getF123() { return f123; }	public void setF123(BigDecimal f123) { this.f123 = f123; }
	private BigDecimal f124;	public BigDecimal getF124() { return f124; }	public void setF124(BigDecimal f124) { this.f124 = f124; }
	private BigDecimal f125;	public BigDecimal getF125() { return f125; }	public void setF125(BigDecimal f125) { this.f125 = f125; }
	/**
	 * The setters store the reference they are given, so two rows set from one BigDecimal share
	 * it; because BigDecimal cannot change, this links nothing between them.
	 */
	private BigDecimal f126;	public BigDecimal getF126() { return f126; }	public void setF126(BigDecimal f126) { this.f126 = f126; }
	private BigDecimal f127;	public BigDecimal getF127() { return f127; }	public void setF127(BigDecimal f127) { this.f127 = f127; }
	private BigDecimal f128;	public BigDecimal getF128() { return f128; }	public void setF128(BigDecimal f128) { this.f128 = f128; }
	private BigDecimal f129;	public BigDecimal getF129() { return f129; }	public void setF129(BigDecimal f129) { this.f129 = f129; }
	private BigDecimal f130;	public BigDecimal getF130() { return f130; }	public void setF130(BigDecimal f130) { this.f130 = f130; }
	private BigDecimal f131;	public BigDecimal getF131() { return f131; }	public void setF131(BigDecimal f131) { this.f131 = f131; }
	private BigDecimal f132;	public BigDecimal getF132() { return f132; }	public void setF132(BigDecimal f132) { this.f132 = f132; }
	private BigDecimal f133;	public BigDecimal getF133() { return f133; }	public void setF133(BigDecimal f133) { this.f133 = f133; }
	private BigDecimal f134;	public BigDecimal getF134() { return f134; }	public void setF134(BigDecimal f134) { this.f134 = f134; }
	private BigDecimal f135;	public BigDecimal getF135() { return f135; }	public void setF135(BigDecimal f135) { this.f135 = f135; }
	private BigDecimal f136;	public BigDecimal getF136() { return f136; }	public void setF136(BigDecimal f136) { this.f136 = f136; }
	private BigDecimal f137;	public BigDecimal getF137() { return f137; }	public void setF137(BigDecimal f137) { this.f137 = f137; }
	private BigDecimal f138;	public BigDecimal getF138() { return f138; }	public void setF138(BigDecimal f138) { this.f138 = f138; }
	private BigDecimal f139;	public BigDecimal getF139() { return f139; }	public void setF139(BigDecimal f139) { this.f139 = f139; }
	private BigDecimal f140;	public BigDecimal getF140() { return f140; }	public void setF140(BigDecimal f140) { this.f140 = f140; }
	private BigDecimal f141;	public BigDecimal getF141() { return f141; }	public void setF141(BigDecimal f141) { this.f141 = f141; }
	private BigDecimal f142;	public BigDecimal getF142() { return f142; }	public void setF142(BigDecimal f142) { this.f142 = f142; }
	private BigDecimal f143;	public BigDecimal getF143() { return f143; }	public void setF143(BigDecimal f143) { this.f143 = f143; }
	private BigDecimal f144;	public BigDecimal getF144() { return f144; }	public void setF144(BigDecimal f144) { this.f144 = f144; }
	private BigDecimal f145;	public BigDecimal getF145() { return f145; }	public void setF145(BigDecimal f145) { this.f145 = f145; }
	private BigDecimal f146;	public BigDecimal getF146() { return f146; }	public void setF146(BigDecimal f146) { this.f146 = f146; }
	private BigDecimal f147;	public BigDecimal getF147() { return f147; }	public void setF147(BigDecimal f147) { this.f147 = f147; }
	private BigDecimal f148;	public BigDecimal getF148() { return f148; }	public void setF148(BigDecimal f148) { this.f148 = f148; }
	private BigDecimal f149;	public BigDecimal getF149() { return f149; }	public void setF149(BigDecimal f149) { this.f149 = f149; }
	/**
	 * f150 is the last column; a grouping that needs a 151st column has no field to write into.
	 */
	private BigDecimal f150;	public BigDecimal getF150() { return f150; }	public void setF150(BigDecimal f150) { this.f150 = f150; }

	/**
	 * Public override of Object's protected clone, so other classes can copy a row; callers
	 * receive an Object and cast it to PsList, and the throws clause still binds them even though
	 * this class implements Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates up the superclass chain; where that reaches Object.clone, the copy is shallow
		// and covers every field of PsList and its superclasses. Primitives are copied, while
		// String, BigDecimal and Timestamp references point at the same objects as in the
		// original. Strings and BigDecimals cannot change, so sharing them ties nothing together,
		// but a Timestamp changed in place shows in both rows.
		return super.clone();
	}
}
