/*
 * Serializable record that keeps its columns as untyped key/value entries in an inherited Commons
 * Collections HashedMap rather than in fields.
 */
package grp.budget.ps.model;

import java.io.Serializable;

import org.apache.commons.collections.map.HashedMap;

/**
 * Explain:
 * 
 * 采购预算表
 * 
 * <div>
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PsPfsBudget extends HashedMap implements Serializable
{
	private static final long serialVersionUID = 1L;
	
}
