package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * One row of the fund grids: a fund or stock row with the project columns and the balance figures
 * shown next to it. Grouped rows are built by clone().
 */
public class PsList extends PsByp implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String in_code;
	private String parent_in_code;
	private int is_virtual;
	private int is_assign;
	private long main_id;
	private long ps_pfs_id;
	private long parent_ps_pfs_id;
	private long ps_stock_id;
	private long ps_stock_parent_id;
	private long balance_id;
	private long quota_id;
	private long modulate_type;
	private BigDecimal canuse_amount;
	private BigDecimal balance;
	private BigDecimal quota_canuse_amount;
	private BigDecimal pay_amount;
	private BigDecimal quota_balance;
	private int jjxm_flag;
	private int jxpj_flag;
	private int knxm_flag;
	private String prj_name;
	private String parent_prj_code;
	private String parent_prj_name;
	private long prj_yj_id;
	private BigDecimal total_money;
	private BigDecimal pfs_sum_amount;
	private BigDecimal businessyear_pfs_amount;
	private long puritem_id;
	private long stock_type_id;
	private long stock_fund_source_id;
	private String goods_name;
	private Timestamp stock_date;
	private int stock_count;
	private String jiliang;
	private BigDecimal stock_price;
	private BigDecimal total_prices;
	private String style;
	private long prj_balance_id;
	private int pfs_type;
	private int check_flag;
	private long source_ps_pfs_id;
	private long super_ps_pfs_id;
	private long modulate_ps_pfs_id;
	private long from_quota_id;
	private long financing_type_id;
	private long prj_spend_pro_id;
	private long gov_fund_category_id;
	private long financing_company_id;
	private long inv_balance_id;
	private long stock_balance_id;
	private long pfs_stock_var;
	private String zx_prj_code;
	private int pfs_period;
	private long rp_bill_id;
	private int lock_flag;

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

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
