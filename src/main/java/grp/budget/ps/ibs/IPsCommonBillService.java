package grp.budget.ps.ibs;

/**
 * 通用流转单据服务接口；方法均继承自 IPsTransBillService
 */
public interface IPsCommonBillService extends IPsTransBillService {

}
