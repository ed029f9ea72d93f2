package grp.budget.ps.ibs;

/**
 * 项目执行情况服务接口；load（连同明细）继承自 IPsDefaultApiService
 */
public interface IPsExecuteService extends IPsDefaultApiService {

}
