/*
 * Registers data-type proxies with a shared registry once Spring has built the bean. Spring calls
 * afterPropertiesSet after injection, so registProxy must already be set. That method asks the
 * subclass to fill dataTypeProxyList, then adds each entry to the registry in list order. The
 * static helpers give subclasses access to other services and the data access support, looked up
 * by bean name on every call.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainLevelService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsPreService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.ibs.IRegistProxy;
import grp.pt.bill.DaoSupport;
import grp.pt.util.BeanFactoryUtil;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public abstract class DataTypeProxyAdapter  implements InitializingBean{
	/**
	 * Must be injected before afterPropertiesSet runs, because each proxy is handed to it there.
	 */
	IRegistProxy registProxy = null;

	public void setRegistProxy(IRegistProxy registProxy) {
		this.registProxy = registProxy;
	}

	/**
	 * Stays null until a subclass's initDataTypeProxyList assigns it. A null or empty list
	 * registers nothing.
	 */
	protected List<IDataTypeProxy> dataTypeProxyList = null;

	public void afterPropertiesSet() throws Exception {
		// Subclasses build their list here, so the registration loop below always sees the final
		// contents.
		initDataTypeProxyList();
		if (!CommonUtil.isEmptyList(dataTypeProxyList)) {
			for (IDataTypeProxy proxy : dataTypeProxyList) {
				registProxy.addDataTypeProxy(proxy);
			}
		}
	}
	
	/**
	 * Must assign dataTypeProxyList; it is called once per bean, during afterPropertiesSet.
	 */
	public abstract void initDataTypeProxyList();

	/**
	 * 得到父类的 service proxy 可以用来取得其它beans
	 * 
	 */
	protected static IPsMainService getPsMainService() {
		// Looked up by name on each call rather than injected; the cast fails if the bean under
		// that name does not implement the interface.
		IPsMainService service = (IPsMainService) BeanFactoryUtil.getBean("budget.ps.PsMainService");
		return service;
	}
    /**
     * 得到父类的 service proxy 可以用来取得其它beans
     */
    protected static IPsMainLevelService getPsMainLevelService() {
    	IPsMainLevelService service = (IPsMainLevelService) BeanFactoryUtil.getBean("budget.ps.PsMainLevelService");
        return service;
    }
    
    
    /**
     * 得到父类的 service proxy 可以用来取得其它beans
     */
    protected static IPsDefaultApiService getPsDefaultApiService() {
        IPsDefaultApiService service = (IPsDefaultApiService) BeanFactoryUtil.getBean("budget.ps.PsDefaultApiService");
        return service;
    }

    /**
     * 得到父类的 service proxy 可以用来取得其它beans
     */
    protected static IPsNormalService getPsNormalService() {
        IPsNormalService service = (IPsNormalService) BeanFactoryUtil.getBean("budget.ps.PsNormalService");
        return service;
    }

    /**
     * 得到父类的 service proxy 可以用来取得其它beans
     */
    protected static IPrjManageService getPrjManageService() {
        IPrjManageService service = (IPrjManageService) BeanFactoryUtil.getBean("budget.ps.PrjManageService");
        return service;
    }

    /**
     * 得到PsBypService
     *
     * @return
     */
    protected static IPsBypService getPsBypService() {
        IPsBypService service = (IPsBypService) BeanFactoryUtil.getBean("budget.ps.PsBypService");
        return service;
    }
    /**
     * 得到入库service（计算存量金额）
     *
     * @return
     */
    protected static IPsStockService getPsStockService() {
    	IPsStockService service = (IPsStockService) BeanFactoryUtil.getBean("budget.ps.PsStockService");
        return service;
    }

    /**
     * 得到DaoSupport
     *
     * @return
     */
    protected static DaoSupport getDaoSupport() {
        DaoSupport daoSupport = (DaoSupport) BeanFactoryUtil.getBean("daoSupport");
        return daoSupport;
    }


    /**
     * 得到父类的 service proxy 可以用来取得其它beans
     */
    protected static IPsPfsService getPsPfsService() {
        IPsPfsService service = (IPsPfsService) BeanFactoryUtil.getBean("budget.ps.PsPfsService");
        return service;
    }

    /**
     * 得到预拨款service
     * @return
     */
    protected static IPsPfsPreService getPsPfsPreService(){
    	IPsPfsPreService service = (IPsPfsPreService) BeanFactoryUtil.getBean("budget.ps.PsPfsPreService");
        return service;
    }

    /**
     * 得到项目预算计算的service
     * @return
     */
    protected static IPsPfsBalanceService getPsPfsBalanceService() {
        // The bean name starts with a lower-case letter after the prefix, unlike the neighbouring
        // lookups, so it must match that spelling exactly.
        IPsPfsBalanceService service = (IPsPfsBalanceService) BeanFactoryUtil.getBean("budget.ps.psPfsBalanceService");
        return service;
    }
    /**
     * 得到审批拨款的service
     * @return
     */
    protected static IPsCommonCellsService getPsCommonCellsService() {
    	IPsCommonCellsService service = (IPsCommonCellsService) BeanFactoryUtil.getBean("budget.ps.PsCommonCellsService");
        return service;
    }
    /**
     * 得到 PsCatalogueService，组件名称为 budget.psCatalogueService
     * @return
     */
    protected static IPsCatalogueService getPsCatalogueService() {
        // Uses the name without the ps segment, as the comment above states.
        IPsCatalogueService service = (IPsCatalogueService) BeanFactoryUtil.getBean("budget.psCatalogueService");
        return service;
    }
}
