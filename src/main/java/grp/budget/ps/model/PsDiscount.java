/*
 * Discount row for one year, agency, economic classification and purchase item, holding
 * identifiers as plain fields and three amounts. The amounts are kept internally as strings and
 * converted at the accessors: setters store BigDecimal.toString() and getters parse it back into a
 * new BigDecimal, returning zero when nothing is stored.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class PsDiscount implements Serializable{
    private static final long serialVersionUID = 1L;
    
  private int set_year;
  private long agency_id;          /*单位关联*/
  private String agency_code;                /*预算单位代码*/
  private String agency_name;                /*预算单位*/
  private long exp_eco_id;         /*经济分类关联*/
  private String exp_eco_code;               /*经济分类代码*/
  private String exp_eco_name;               /*经济分类*/
  private long puritem_id;         /*采购项目关联*/
  
  private String puritem_code;               /*采购项目类别代码*/ 
  private String puritem_name;               /*采购项目类别*/ 
  /**
   * Null here means unset; the getter reports that as 0, so a caller can't tell an unset amount
   * from a zero one.
   */
  private String discounts;                /*折扣金额*/
  private String budget_funds;             /*预算金额*/
  private String plan_funds;               /*计划金额*/
 public int getSet_year() {
    return set_year;
}

public void setSet_year(int set_year) {
    this.set_year = set_year;
}

public long getAgency_id() {
    return agency_id;
}

public void setAgency_id(long agency_id) {
    this.agency_id = agency_id;
}

public String getAgency_code() {
    return agency_code;
}

public void setAgency_code(String agency_code) {
    this.agency_code = agency_code;
}

public String getAgency_name() {
    return agency_name;
}

public void setAgency_name(String agency_name) {
    this.agency_name = agency_name;
}

public long getExp_eco_id() {
    return exp_eco_id;
}

public void setExp_eco_id(long exp_eco_id) {
    this.exp_eco_id = exp_eco_id;
}

public String getExp_eco_code() {
    return exp_eco_code;
}

public void setExp_eco_code(String exp_eco_code) {
    this.exp_eco_code = exp_eco_code;
}

public String getExp_eco_name() {
    return exp_eco_name;
}

public void setExp_eco_name(String exp_eco_name) {
    this.exp_eco_name = exp_eco_name;
}

public long getPuritem_id() {
    return puritem_id;
}

public void setPuritem_id(long puritem_id) {
    this.puritem_id = puritem_id;
}

public String getPuritem_code() {
    return puritem_code;
}

public void setPuritem_code(String puritem_code) {
    this.puritem_code = puritem_code;
}

public String getPuritem_name() {
    return puritem_name;
}

public void setPuritem_name(String puritem_name) {
    this.puritem_name = puritem_name;
}


/**
 * Example: after setDiscounts(new BigDecimal("12.50")) the field holds 12.50 and this returns a
 * new 12.50 with scale 2 kept; a value stored in exponent form such as 1E+3 parses back to the
 * same value. Each call parses the string again and returns a new object.
 */
public BigDecimal getDiscounts() {
  if (discounts == null) {
         return new BigDecimal(0);
    }
    return new BigDecimal(discounts);
}

/**
 * A null argument clears the stored text, after which getDiscounts returns 0 rather than null.
 */
public void setDiscounts(BigDecimal disconts) {
    if (disconts == null) {
        this.discounts = null;
    }
    else {
        this.discounts = disconts.toString();
    }
}

public BigDecimal getBudget_funds() {
    if (budget_funds == null) {
        return new BigDecimal(0);
   }
   return new BigDecimal(budget_funds);
}

public void setBudget_funds(BigDecimal budget_funds) {
    if (budget_funds == null) {
        this.budget_funds = null;
    }
    else {
        this.budget_funds = budget_funds.toString();
    }
}

/**
 * Like the other amounts, unset plan funds read back as zero, never null.
 */
public BigDecimal getPlan_funds() {
    if (plan_funds == null) {
        return new BigDecimal(0);
   }
   return new BigDecimal(plan_funds);
}

public void setPlan_funds(BigDecimal plan_funds) {
    if (plan_funds == null) {
        this.plan_funds = null;
    }
    else {
        this.plan_funds = plan_funds.toString();
    }
}


}
