/*
 * Registers IDataTypeProxy handlers and returns the list of them for a given Session.
 */
package grp.budget.ps.ibs;

import grp.pt.util.model.Session;

import java.util.List;

public interface IRegistProxy
{
	/**
	 * 注册行业接口
	 */
	public void addDataTypeProxy(IDataTypeProxy proxy);
	/**
	 * 获取所有行业，根据顺序排
	 */
	public List<IDataTypeProxy> getProxyList(Session session);
}
