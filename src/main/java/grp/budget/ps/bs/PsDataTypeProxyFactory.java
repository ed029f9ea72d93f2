/*
 * Keeps one shared registry that maps the fully qualified name of each ps model class to the proxy
 * object that handles that data type. The static initializer fills the registry once, when the
 * class loads, and builds each proxy from the service getters inherited from DataTypeProxyAdapter.
 * A configured instance then takes its list of names from setDataTypeProxyName, and
 * initDataTypeProxyList turns those names into the inherited dataTypeProxyList, so the names must
 * be set before that call.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.proxy.PrjDesProxy;
import grp.budget.ps.bs.proxy.PrjStockProxy;
import grp.budget.ps.bs.proxy.PsAffixProxy;
import grp.budget.ps.bs.proxy.PsAuditProxy;
import grp.budget.ps.bs.proxy.PsBasisProxy;
import grp.budget.ps.bs.proxy.PsBypProxy;
import grp.budget.ps.bs.proxy.PsExecuteProxy;
import grp.budget.ps.bs.proxy.PsImpPlanProxy;
import grp.budget.ps.bs.proxy.PsLongPfsProxy;
import grp.budget.ps.bs.proxy.PsMainProxy;
import grp.budget.ps.bs.proxy.PsPayPlanProxy;
import grp.budget.ps.bs.proxy.PsPfsBudgetProxy;
import grp.budget.ps.bs.proxy.PsPfsPreProxy;
import grp.budget.ps.bs.proxy.PsPfsProxy;
import grp.budget.ps.bs.proxy.PsPhaseBudgetProxy;
import grp.budget.ps.bs.proxy.PsPrjPayKindProxy;
import grp.budget.ps.bs.proxy.PsReviewProxy;
import grp.budget.ps.bs.proxy.PsStockPlanProxy;
import grp.budget.ps.bs.proxy.PsStockProxy;
import grp.budget.ps.bs.proxy.PsZcfgProxy;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.model.PrjDes;
import grp.budget.ps.model.PrjStock;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsAudit;
import grp.budget.ps.model.PsBasis;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsExecute;
import grp.budget.ps.model.PsImpPlan;
import grp.budget.ps.model.PsLongPfs;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPayPlan;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBudget;
import grp.budget.ps.model.PsPfsPre;
import grp.budget.ps.model.PsPhaseBudget;
import grp.budget.ps.model.PsPrjPayKind;
import grp.budget.ps.model.PsReview;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsStockPlan;
import grp.budget.ps.model.PsZcfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ps数据类型代理工厂
 */
public class PsDataTypeProxyFactory extends DataTypeProxyAdapter{

	/**
	 * Keys are class names as returned by Class.getName(). Because the map is static, every
	 * instance and the static lookup share the same proxy objects.
	 */
	public static Map<String,IDataTypeProxy> proxyMap=new HashMap<String,IDataTypeProxy>();
	
	/**
	 * Names to resolve against proxyMap. Their order sets the order of the resulting proxy list.
	 */
	private List<String> dataTypeProxyName;
	
	// 模型类的缓存，供静态初始化时取类名
	static Class psBypClass;
	/**
	 * Each of these fields is filled by the matching ternary in the static block below and is not
	 * read anywhere else in this class.
	 */
	static Class prjDesClass;
	static Class psReviewClass;
	static Class psPfsBudgetClass;
	static Class psMainClass;
	static Class psImpPlanClass;
	static Class psBasisClass;
	static Class prjStockClass;
	static Class psPrjPayKindClass;
	static Class psLongPfsClass;
	static Class psPfsPreClass;
	static Class psZcfgClass;
	static Class psAffixClass;
	static Class psPayPlanClass;
	static Class psPfsClass;
	static Class psStockClass;
	
	static{

		// new PsMain[0].getClass().getComponentType() is PsMain.class, so the key is
		// "grp.budget.ps.model.PsMain". The class fields are still null while the static block
		// runs once, so each ternary always takes its assigning branch. The service getters are
		// called here only, at class initialization.
		proxyMap.put((psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()):psMainClass).getName(), 
				new PsMainProxy(getPsMainService(),getPsMainLevelService(),getPsDefaultApiService(),getPsNormalService(),getPsCatalogueService(),getPrjManageService()));

		proxyMap.put((psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()):psPfsClass).getName(), 
				new PsPfsProxy(getPsDefaultApiService(),getPsPfsService(),getPsNormalService()));
		
		proxyMap.put((psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()):psStockClass).getName(), 
				new PsStockProxy(getPsDefaultApiService(),getPsStockService(),getPsNormalService()));
		
		proxyMap.put((psBypClass==null?(psBypClass=new PsByp[0].getClass().getComponentType()):psBypClass).getName(), 
				new PsBypProxy(getPsDefaultApiService(),getPsBypService()));
		
		proxyMap.put((psPfsPreClass==null?(psPfsPreClass=new PsPfsPre[0].getClass().getComponentType()):psPfsPreClass).getName(),
				new PsPfsPreProxy(getPsDefaultApiService()));
		
		proxyMap.put((psImpPlanClass==null?(psImpPlanClass=new PsImpPlan[0].getClass().getComponentType()):psImpPlanClass).getName(),
				new PsImpPlanProxy(getPsDefaultApiService()));
		
		proxyMap.put((psPfsBudgetClass==null?(psPfsBudgetClass=new PsPfsBudget[0].getClass().getComponentType()):psPfsBudgetClass).getName(),
				new PsPfsBudgetProxy(getPsDefaultApiService()));
		
		proxyMap.put((psReviewClass==null?(psReviewClass=new PsReview[0].getClass().getComponentType()):psReviewClass).getName(),
				new PsReviewProxy(getPsDefaultApiService()));
		
		proxyMap.put((psZcfgClass==null?(psZcfgClass=new PsZcfg[0].getClass().getComponentType()):psZcfgClass).getName(),
				new PsZcfgProxy(getPsDefaultApiService()));
		
		proxyMap.put((psPrjPayKindClass==null?(psPrjPayKindClass=new PsPrjPayKind[0].getClass().getComponentType()):psPrjPayKindClass).getName(),
				new PsPrjPayKindProxy(getPsDefaultApiService()));
		
		proxyMap.put((prjDesClass==null?(prjDesClass=new PrjDes[0].getClass().getComponentType()):prjDesClass).getName(),
				new PrjDesProxy(getPsDefaultApiService()));
		
		proxyMap.put((psBasisClass==null?(psBasisClass=new PsBasis[0].getClass().getComponentType()):psBasisClass).getName(),
				new PsBasisProxy(getPsDefaultApiService()));
		
		proxyMap.put((prjStockClass==null?(prjStockClass=new PrjStock[0].getClass().getComponentType()):prjStockClass).getName(),
				new PrjStockProxy(getPsDefaultApiService()));
		
		proxyMap.put((psAffixClass==null?(psAffixClass=new PsAffix[0].getClass().getComponentType()):psAffixClass).getName(),
				new PsAffixProxy(getPsDefaultApiService()));
		
		proxyMap.put((psLongPfsClass==null?(psLongPfsClass=new PsLongPfs[0].getClass().getComponentType()):psLongPfsClass).getName(),
				new PsLongPfsProxy(getPsDefaultApiService()));
		
		proxyMap.put((psPayPlanClass==null?(psPayPlanClass=new PsPayPlan[0].getClass().getComponentType()):psPayPlanClass).getName(),
				new PsPayPlanProxy(getPsDefaultApiService()));

		// The class literal gives the same kind of key as the ternary form above, without a cached
		// field.
		proxyMap.put(PsAudit.class.getName(), new PsAuditProxy(getPsDefaultApiService()));
		proxyMap.put(PsExecute.class.getName(), new PsExecuteProxy(getPsDefaultApiService()));
		proxyMap.put(PsPhaseBudget.class.getName(), new PsPhaseBudgetProxy(getPsDefaultApiService()));
		proxyMap.put(PsStockPlan.class.getName(), new PsStockPlanProxy(getPsDefaultApiService()));
	}

	public List<String> getDataTypeProxyName() {
		return dataTypeProxyName;
	}

	public void setDataTypeProxyName(List<String> dataTypeProxyName) {
		this.dataTypeProxyName = dataTypeProxyName;
	}
	
	/**
	 * Returns null when no proxy is registered under the given class name. Callers must check for
	 * this.
	 */
	public static IDataTypeProxy getDataTypeProxyByName(String name){
		if(!proxyMap.containsKey(name)){
			return null;
		}
		return proxyMap.get(name);
	}
	
	@Override
	public void initDataTypeProxyList() {
		// Each call builds a fresh list, so proxies from an earlier call are dropped. When
		// CommonUtil reports the name list empty, the result stays an empty list.
		this.dataTypeProxyList=new ArrayList<IDataTypeProxy>();
		if(!CommonUtil.isEmptyList(dataTypeProxyName)){
			IDataTypeProxy one=null;
			for (String proxyName : dataTypeProxyName) {
				// Unknown names are skipped without error. A name listed twice adds the same proxy
				// instance twice.
				one=proxyMap.get(proxyName);
				if(one!=null){
					dataTypeProxyList.add(one);
				}
			}
		}
	}
}
