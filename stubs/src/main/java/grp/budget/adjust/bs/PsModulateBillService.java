package grp.budget.adjust.bs;

import grp.budget.adjust.ibs.IPsModulateBillService;
import grp.budget.adjust.model.PsModulateBill;
import grp.budget.ps.model.PsTransBill;
import grp.pt.util.model.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the adjustment module's adjustment-bill service: records each saved bill in
 * ADJ_MODULATE_BILL (status 0 saved, 1 audited, 9 deserted) and every request in
 * ADJ_MODULATE_BILL_LOG. audit needs saved bills, cancelAudit audited ones, desert saved ones.
 */
public class PsModulateBillService implements IPsModulateBillService {
	private static final int SAVED = 0;
	private static final int AUDITED = 1;
	private static final int DESERTED = 9;

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<Long> save(Session session, List bills) {
		List<Long> ids = new ArrayList<Long>();
		if (bills == null) {
			return ids;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Object obj : bills) {
			PsTransBill bill = (PsTransBill) obj;
			long id = bill.getId();
			if (id == 0) {
				id = jdbcTemplate.queryForObject("select SEQ_ADJ_MODULATE_BILL.nextval from dual", Long.class).longValue();
				bill.setId(id);
			}
			PsModulateBill modulate = bill instanceof PsModulateBill ? (PsModulateBill) bill : null;
			jdbcTemplate.update("insert into ADJ_MODULATE_BILL (id, code, doc_no_name, modulate_type, bill_type_id, status,"
					+ " modulate_count, stock_count, create_user, create_user_name, create_date) values (?,?,?,?,?,?,?,?,?,?,?)",
					id, bill.getCode(), modulate == null ? null : modulate.getDoc_no_name(),
					modulate == null ? null : modulate.getModulate_type(), bill.getBill_type_id(), SAVED,
					modulate == null || modulate.getModulateList() == null ? 0 : modulate.getModulateList().size(),
					modulate == null || modulate.getModulateStockList() == null ? 0 : modulate.getModulateStockList().size(),
					userId(session), userName(session), now);
			log(session, id, "SAVE", bill.getClass().getName(), null);
			ids.add(Long.valueOf(id));
		}
		return ids;
	}

	public void audit(Session session, String className, List<Long> billIds, String remark) {
		move(session, "AUDIT", className, billIds, remark, SAVED, AUDITED);
	}

	public void cancelAudit(Session session, String className, List<Long> billIds, String remark) {
		move(session, "CANCEL_AUDIT", className, billIds, remark, AUDITED, SAVED);
	}

	public void desert(Session session, String className, List<Long> billIds, String remark) {
		move(session, "DESERT", className, billIds, remark, SAVED, DESERTED);
	}

	private void move(Session session, String action, String className, List<Long> billIds, String remark, int from, int to) {
		if (billIds == null) {
			return;
		}
		for (Long billId : billIds) {
			int n = jdbcTemplate.update("update ADJ_MODULATE_BILL set status = ?, last_op_user = ?, last_op_user_name = ?,"
					+ " last_op_date = ? where id = ? and status = ?", to, userId(session), userName(session),
					new Timestamp(System.currentTimeMillis()), billId, from);
			if (n == 0) {
				throw new RuntimeException("adjustment bill " + billId + " not found in status " + from + " (" + action + ")");
			}
			log(session, billId.longValue(), action, className, remark);
		}
	}

	private void log(Session session, long billId, String action, String className, String remark) {
		jdbcTemplate.update("insert into ADJ_MODULATE_BILL_LOG (bill_id, action, class_name, remark, op_user, op_user_name,"
				+ " op_date) values (?,?,?,?,?,?,?)", billId, action, className, remark, userId(session), userName(session),
				new Timestamp(System.currentTimeMillis()));
	}

	private static Long userId(Session session) {
		return session == null ? null : Long.valueOf(session.getUserId());
	}

	private static String userName(Session session) {
		return session == null ? null : session.getUserName();
	}
}
