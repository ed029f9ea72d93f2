/*
 * Builds Hessian client proxies lazily and caches each one under its url+beanName string; the
 * synchronized static method guards the shared factory and map, so repeated lookups reuse one
 * proxy.
 */
package grp.budget.ps.util;

import com.caucho.hessian.client.HessianProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Description:享元设计模式获取服务端 bean 实例</p>
 */
public class RemoteProxyFactoryPs {
	private static Map<String,Object> beanMap=new HashMap<String,Object>();
	private static HessianProxyFactory factory=null;
	
	@SuppressWarnings("unchecked")
	public static synchronized Object getServerBean(Class cls,String beanName,String url) throws Exception{
		if(factory==null){
			 factory = new HessianProxyFactory();
			 factory.setOverloadEnabled(true);
		}
		// The key joins url and beanName with no separator and ignores cls: "a/" plus "b" gives
		// "a/b".
		String strUrl=new StringBuffer().append(url).append(beanName).toString();
		Object obj=null;
		if(beanMap.containsKey(strUrl)){
			obj=beanMap.get(strUrl);
		}
		if(obj==null){
			obj=factory.create(cls, strUrl);
			beanMap.put(strUrl, obj);
		}
		return obj;
	} 
	
}
