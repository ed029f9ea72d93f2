package grp.pt.database.sql;

import java.io.Serializable;
import java.util.List;

/** Stand-in: the platform's condition type; every condition renders itself as SQL text. */
public interface WhereExpression extends Serializable {
	/** SQL text; values become '?' added to params, or safe literals when params is null. */
	String toSql(List<Object> params);
}
