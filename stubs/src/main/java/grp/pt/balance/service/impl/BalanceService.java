package grp.pt.balance.service.impl;

import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.BalanceType;
import grp.pt.balance.bo.BalanceTypeElement;
import grp.pt.balance.bo.BalanceTypeField;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceConfigException;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.balance.service.IBalanceService;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.common.impl.EngineRows;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.RowSupport;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's balance ledger. A detail posts to the balance types
 * (GAP_BALANCE_TYPE, GAP_BALANCE_TYPE_CTRL) of its ctrl_type_id. Its balance in a type is the one its to_balance_id
 * names, else the row of the type's table whose element and group-field columns equal the
 * detail's values (created from the detail when none). Every posting is a GAP_BALANCE_RECORD row
 * holding the amounts it added; taking a detail's postings back subtracts them and marks the
 * records invalid. A balance whose postings were all taken back is removed; the others
 * carry the handler's action code. Balances of control level 1 (or unset) are checked by doValid.
 */
public class BalanceService implements IBalanceService {
	private static final Set<String> OWN_COLUMNS = new HashSet<String>();
	static {
		OWN_COLUMNS.add("balance_id");
		OWN_COLUMNS.add("balance_type_id");
		OWN_COLUMNS.add("ctrl_level");
		OWN_COLUMNS.add("action_code");
	}

	private EngineRows rows;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	public void balanceAccount(Session se, List vouDetails, Object extParam, IBalanceHandler handler) {
		if (vouDetails == null) {
			return;
		}
		for (Object o : vouDetails) {
			Balanceable detail = (Balanceable) o;
			List<BalanceType> types = typesOf(detail);
			boolean positive = handler.isPositive(detail);
			if (positive && types.isEmpty()) {
				throw new BalanceConfigException("控制类型[" + EngineRows.valueOf(detail, "ctrl_type_id") + "]没有对应的余额类型");
			}
			Touched touched = new Touched();
			handler.checkVoucher(detail, namedBalance(detail, types));
			if (handler.isNegative(detail)) {
				takeBack(detail, types, touched);
			}
			if (positive) {
				for (BalanceType type : types) {
					post(se, detail, type, handler, touched);
				}
			}
			finish(touched, handler.getActionCode());
		}
	}

	public Object getBalanceById(Session se, long balanceId, String balTypeCode) {
		return load(typeByCode(balTypeCode), balanceId);
	}

	public Object loadBalancByVoucher(Session se, Balanceable vouDetail, String balTypeCode) {
		BalanceType type = typeByCode(balTypeCode);
		List<Long> ids = jdbc().queryForList("select balance_id from GAP_BALANCE_RECORD where voucher_id = ?"
				+ " and balance_type_id = ? and is_valid = 1 order by record_id desc", Long.class,
				vouDetail.getVoucher_id(), type.getId());
		return ids.isEmpty() ? null : load(type, ids.get(0).longValue());
	}

	/** Balances of the type matching the condition, in balance_id order, one page when paged. */
	public List loadBalance(Session se, String balTypeCode, ConditionObj condition, Paging page) {
		BalanceType type = typeByCode(balTypeCode);
		Where where = condition == null ? null : SimpleObjectUtils.convertWhere(condition);
		Eq ofType = new Eq("balance_type_id", Long.valueOf(type.getId()));
		if (where == null) {
			where = new Where();
			where.add(ofType);
		} else {
			where.and(ofType);
		}
		List<Object> params = new ArrayList<Object>();
		String from = " from " + type.getBalance_table() + " where " + where.toSql(params);
		String sql = "select *" + from + " order by balance_id";
		List<Object> args = new ArrayList<Object>(params);
		if (page != null) {
			if (page.isLoadDataCount()) {
				page.setDataCount(jdbc().queryForObject("select count(*)" + from, Integer.class, params.toArray()).intValue());
			}
			sql += RowSupport.pageSql(page, args);
		}
		return rows.toBeans(jdbc().queryForList(sql, args.toArray()), boClass(type));
	}

	/** The balance the detail names in to_balance_id (searched in its types' tables), or null. */
	private BalanceBO namedBalance(Balanceable detail, List<BalanceType> types) {
		long toId = EngineRows.longOf(EngineRows.valueOf(detail, "to_balance_id"));
		if (toId == 0) {
			return null;
		}
		for (BalanceType type : types) {
			BalanceBO bo = load(type, toId);
			if (bo != null) {
				return bo;
			}
		}
		return null;
	}

	private void takeBack(Balanceable detail, List<BalanceType> types, Touched touched) {
		StringBuilder sql = new StringBuilder("select * from GAP_BALANCE_RECORD where voucher_id = ? and is_valid = 1");
		if (!types.isEmpty()) {
			sql.append(" and balance_type_id in (");
			for (int i = 0; i < types.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(types.get(i).getId());
			}
			sql.append(")");
		}
		for (Map<String, Object> rec : jdbc().queryForList(sql.append(" order by record_id").toString(),
				detail.getVoucher_id())) {
			BalanceType type = typeById(EngineRows.longOf(rec.get("balance_type_id")));
			BalanceBO bo = touched.get(type, EngineRows.longOf(rec.get("balance_id")), this);
			if (bo != null) {
				touched.reversed.add(Long.valueOf(bo.getBalance_id()));
				for (Map.Entry<String, BigDecimal> e : parse((String) rec.get("amount_detail")).entrySet()) {
					add(bo, e.getKey(), e.getValue().negate());
				}
			}
			touched.takenBack.add(rec.get("record_id"));
		}
	}

	private void post(Session se, Balanceable detail, BalanceType type, IBalanceHandler handler, Touched touched) {
		BalanceBO temp = newBo(type);
		temp.setBalance_type_id(type.getId());
		Object level = EngineRows.valueOf(detail, "ctrl_level");
		temp.setCtrl_level(level == null ? 1 : (int) EngineRows.longOf(level));
		handler.initCtrlAmount(temp, detail, 1);

		BalanceBO bo;
		long toId = EngineRows.longOf(EngineRows.valueOf(detail, "to_balance_id"));
		if (toId != 0) {
			bo = touched.get(type, toId, this);
			if (bo == null) {
				throw new BalanceException("余额[" + toId + "]在余额类型[" + type.getCode() + "]中不存在");
			}
		} else {
			bo = findOrCreate(se, detail, type, touched);
		}
		Map<String, BigDecimal> amounts = temp.changedAmounts();
		for (Map.Entry<String, BigDecimal> e : amounts.entrySet()) {
			add(bo, e.getKey(), e.getValue());
		}
		handler.doValidSpecial(se, bo, temp, detail);
		bo.setCtrl_level(temp.getCtrl_level());

		StringBuilder detailText = new StringBuilder();
		for (Map.Entry<String, BigDecimal> e : amounts.entrySet()) {
			detailText.append(detailText.length() == 0 ? "" : ";").append(e.getKey()).append('=')
					.append(e.getValue() == null ? BigDecimal.ZERO : e.getValue());
		}
		touched.records.add(new Object[] { Long.valueOf(rows.nextval("SEQ_GAP_BALANCE")), Long.valueOf(type.getId()),
				Long.valueOf(bo.getBalance_id()), Long.valueOf(detail.getVoucher_id()), detail.getClass().getName(),
				handler.getActionCode(), Long.valueOf(detail.getBiz_type_id()), detail.getVou_amount(),
				detailText.toString(), Long.valueOf(se.getUserId()) });
		EngineRows.setValue(detail, "to_balance_id", Long.valueOf(bo.getBalance_id()));
	}

	/** The balance of the type whose key columns hold the detail's values; a new one when none. */
	private BalanceBO findOrCreate(Session se, Balanceable detail, BalanceType type, Touched touched) {
		Map<String, Object> key = keyOf(se, detail, type);
		StringBuilder sql = new StringBuilder("select balance_id from ").append(type.getBalance_table())
				.append(" where balance_type_id = ?");
		List<Object> args = new ArrayList<Object>();
		args.add(Long.valueOf(type.getId()));
		for (Map.Entry<String, Object> e : key.entrySet()) {
			if (e.getValue() == null) {
				sql.append(" and ").append(e.getKey()).append(" is null");
			} else {
				sql.append(" and ").append(e.getKey()).append(" = ?");
				args.add(e.getValue());
			}
		}
		List<Long> ids = jdbc().queryForList(sql.append(" order by balance_id").toString(), Long.class, args.toArray());
		if (!ids.isEmpty()) {
			return touched.get(type, ids.get(0).longValue(), this);
		}
		BalanceBO bo = newBo(type);
		BeanWrapper from = new BeanWrapperImpl(detail);
		BeanWrapper to = new BeanWrapperImpl(bo);
		for (String col : rows.columns(type.getBalance_table())) {
			if (OWN_COLUMNS.contains(col) || !from.isReadableProperty(col) || !to.isWritableProperty(col)) {
				continue;
			}
			PropertyDescriptor pd = from.getPropertyDescriptor(col);
			Object v = from.getPropertyValue(col);
			if (v != null && !BigDecimal.class.isAssignableFrom(pd.getPropertyType())) {
				to.setPropertyValue(col, v);
			}
		}
		for (Map.Entry<String, Object> e : key.entrySet()) {
			if (e.getValue() != null && to.isWritableProperty(e.getKey())) {
				to.setPropertyValue(e.getKey(), e.getValue());
			}
		}
		bo.setBalance_id(rows.nextval("SEQ_GAP_BALANCE"));
		bo.setBalance_type_id(type.getId());
		touched.add(type, bo, true);
		return bo;
	}

	/** Element columns (&lt;ele_code&gt;_id) and group-field columns with the detail's values. */
	private Map<String, Object> keyOf(Session se, Balanceable detail, BalanceType type) {
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		for (BalanceTypeElement bte : type.getElements()) {
			Element ele = bte.getElement();
			long value;
			if (bte.getElement_level() < 1) {
				value = detail.getBaseDataId(se, ele);
			} else {
				ElementDTO dto = detail.getBaseDataObj(se, ele);
				value = dto == null ? 0L : EngineRows.longOf(EngineRows.valueOf(dto, "id" + bte.getElement_level()));
			}
			if (bte.getIs_null() == 0L && value == 0L) {
				throw new BalanceConfigException("传入要素[" + ele.getEle_name() + "]不允许为空！");
			}
			key.put(ele.getEle_code().toLowerCase(Locale.ROOT) + "_id", Long.valueOf(value));
		}
		for (BalanceTypeField btf : type.getGroupFields()) {
			String field = btf.getDetail_field_code().trim().toLowerCase(Locale.ROOT);
			Object value = EngineRows.valueOf(detail, field);
			if (btf.getIs_null() == 0L && (value == null || "".equals(value.toString())
					|| (value instanceof Number && ((Number) value).longValue() == 0L))) {
				throw new BalanceConfigException("传入字段[" + field + "]为汇总字段，不允许为空！");
			}
			key.put(field, value);
		}
		return key;
	}

	/**
	 * Checks the level-1 balances touched, then writes the records and saves each balance, or
	 * removes it when its postings were all taken back.
	 */
	private void finish(Touched touched, String actionCode) {
		for (BalanceBO bo : touched.list) {
			if (bo.getCtrl_level() <= 1) {
				bo.doValid();
			}
		}
		for (Object recordId : touched.takenBack) {
			jdbc().update("update GAP_BALANCE_RECORD set is_valid = 0 where record_id = ?", recordId);
		}
		for (Object[] rec : touched.records) {
			jdbc().update("insert into GAP_BALANCE_RECORD (record_id, balance_type_id, balance_id, voucher_id, voucher_class,"
					+ " action_code, biz_type_id, vou_amount, amount_detail, is_valid, create_user, create_date)"
					+ " values (?,?,?,?,?,?,?,?,?,1,?,systimestamp)", rec);
		}
		for (int i = 0; i < touched.list.size(); i++) {
			BalanceBO bo = touched.list.get(i);
			BalanceType type = touched.types.get(i);
			String table = type.getBalance_table();
			boolean isNew = touched.created.contains(Long.valueOf(bo.getBalance_id()));
			Long valid = jdbc().queryForObject("select count(*) from GAP_BALANCE_RECORD where balance_id = ? and is_valid = 1",
					Long.class, bo.getBalance_id());
			if (valid.longValue() == 0 && touched.reversed.contains(Long.valueOf(bo.getBalance_id()))) {
				jdbc().update("delete from " + table + " where balance_id = ?", bo.getBalance_id());
				continue;
			}
			bo.setAction_code(actionCode);
			if (isNew) {
				rows.insert(table, rows.toRow(bo, table));
			} else {
				rows.update(table, rows.toRow(bo, table), "balance_id");
			}
		}
	}

	private static void add(BalanceBO bo, String property, BigDecimal amount) {
		BeanWrapper bw = new BeanWrapperImpl(bo);
		Object cur = bw.getPropertyValue(property);
		BigDecimal base = cur == null ? BigDecimal.ZERO : (BigDecimal) cur;
		bw.setPropertyValue(property, base.add(amount == null ? BigDecimal.ZERO : amount));
	}

	private static Map<String, BigDecimal> parse(String text) {
		Map<String, BigDecimal> m = new LinkedHashMap<String, BigDecimal>();
		if (text == null) {
			return m;
		}
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				m.put(part.substring(0, eq), new BigDecimal(part.substring(eq + 1)));
			}
		}
		return m;
	}

	private List<BalanceType> typesOf(Balanceable detail) {
		long ctrlType = EngineRows.longOf(EngineRows.valueOf(detail, "ctrl_type_id"));
		return rows.toBeans(jdbc().queryForList("select * from GAP_BALANCE_TYPE where ctrl_type_id = ? or id in"
				+ " (select balance_type_id from GAP_BALANCE_TYPE_CTRL where ctrl_type_id = ?) order by id", ctrlType, ctrlType),
				BalanceType.class);
	}

	private BalanceType typeById(long id) {
		List<Map<String, Object>> found = jdbc().queryForList("select * from GAP_BALANCE_TYPE where id = ?", id);
		if (found.isEmpty()) {
			throw new BalanceConfigException("余额类型[" + id + "]不存在");
		}
		return rows.toBean(found.get(0), BalanceType.class);
	}

	/** A type by its code (or its id written as text). */
	private BalanceType typeByCode(String code) {
		List<Map<String, Object>> found = jdbc().queryForList(
				"select * from GAP_BALANCE_TYPE where code = ? or cast(id as varchar) = ? order by id", code, code);
		if (found.isEmpty()) {
			throw new BalanceConfigException("余额类型[" + code + "]不存在");
		}
		return rows.toBean(found.get(0), BalanceType.class);
	}

	BalanceBO load(BalanceType type, long balanceId) {
		List<Map<String, Object>> found = jdbc().queryForList("select * from " + type.getBalance_table()
				+ " where balance_id = ? and balance_type_id = ?", balanceId, type.getId());
		return found.isEmpty() ? null : rows.toBean(found.get(0), boClass(type));
	}

	private BalanceBO newBo(BalanceType type) {
		try {
			return boClass(type).newInstance();
		} catch (Exception e) {
			throw new BalanceConfigException("余额类型[" + type.getCode() + "]的余额类" + type.getBo_class() + "无法创建");
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<BalanceBO> boClass(BalanceType type) {
		try {
			return (Class<BalanceBO>) Class.forName(type.getBo_class().trim());
		} catch (Exception e) {
			throw new BalanceConfigException("余额类型[" + type.getCode() + "]的余额类" + type.getBo_class() + "不存在");
		}
	}

	private JdbcTemplate jdbc() {
		return rows.getJdbcTemplate();
	}

	/** What posting one detail changes: balances (each with its type), records taken back and new. */
	private static class Touched {
		final List<BalanceBO> list = new ArrayList<BalanceBO>();
		final List<BalanceType> types = new ArrayList<BalanceType>();
		final Set<Long> created = new HashSet<Long>();
		final Set<Long> reversed = new HashSet<Long>();
		final List<Object> takenBack = new ArrayList<Object>();
		final List<Object[]> records = new ArrayList<Object[]>();

		BalanceBO get(BalanceType type, long balanceId, BalanceService service) {
			for (BalanceBO bo : list) {
				if (bo.getBalance_id() == balanceId) {
					return bo;
				}
			}
			BalanceBO bo = service.load(type, balanceId);
			if (bo != null) {
				add(type, bo, false);
			}
			return bo;
		}

		void add(BalanceType type, BalanceBO bo, boolean isNew) {
			list.add(bo);
			types.add(type);
			if (isNew) {
				created.add(Long.valueOf(bo.getBalance_id()));
			}
		}
	}
}
