package grp.gl.bs;

import grp.gl.intf.ITransactBS;
import grp.gl.intf.model.BillDTO;
import grp.gl.intf.model.BillDetailDTO;
import grp.gl.intf.model.TransactResult;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the general ledger's posting service (bean "gl.intf.TransactVoucherService"):
 * each posting is a GL_TRANSACT row with its bills in GL_VOUCHER and details in
 * GL_VOUCHER_DETAIL; an undo is recorded as a GL_TRANSACT row of kind UNDO and marks the bills'
 * vouchers as undone.
 */
public class TransactVoucherService implements ITransactBS {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public TransactResult addTransact(String userName, long setId, int year, String tcode, List<BillDTO> bills) {
		if (tcode == null || tcode.trim().length() == 0) {
			throw new IllegalArgumentException("no ledger code (tcode)");
		}
		return post(userName, setId, year, tcode, bills);
	}

	public TransactResult addTransact2(String userName, long setId, int year, List<BillDTO> bills) {
		return post(userName, setId, year, null, bills);
	}

	public void undoAddTransact(String userName, long setId, int year, long billTypeId, List<String> billCodes) {
		if (billCodes == null || billCodes.isEmpty()) {
			throw new IllegalArgumentException("no bills to undo");
		}
		long transactId = nextId();
		int count = 0;
		for (String code : billCodes) {
			count += jdbcTemplate.update("update GL_VOUCHER v set is_undo = 1, undo_transact_id = ? where is_undo = 0"
					+ " and bill_type_id = ? and set_year = ? and (bill_id = ? or bill_no = ?)"
					+ " and exists (select 1 from GL_TRANSACT t where t.transact_id = v.transact_id and t.set_id = ?)",
					transactId, billTypeId, year, code, code, setId);
		}
		jdbcTemplate.update("insert into GL_TRANSACT (transact_id, kind, user_name, set_id, set_year, tcode, bill_type_id,"
				+ " bill_count, money, create_date) values (?,'UNDO',?,?,?,null,?,?,null,?)", transactId, userName, setId, year,
				billTypeId, count, new Timestamp(System.currentTimeMillis()));
	}

	private TransactResult post(String userName, long setId, int year, String tcode, List<BillDTO> bills) {
		if (bills == null || bills.isEmpty()) {
			throw new IllegalArgumentException("no bills to post");
		}
		long transactId = nextId();
		BigDecimal total = BigDecimal.ZERO;
		List<Object[]> details = new ArrayList<Object[]>();
		for (BillDTO bill : bills) {
			BigDecimal money = BigDecimal.valueOf(bill.getMoney());
			total = total.add(money);
			jdbcTemplate.update("insert into GL_VOUCHER (transact_id, bill_id, bill_no, bill_type_id, bill_date, money, summary,"
					+ " set_year, is_undo) values (?,?,?,?,?,?,?,?,0)", transactId, bill.getBill_id(), bill.getBill_no(),
					bill.getBill_type_id(), bill.getBill_date(), money, bill.getSummary(), bill.getYear());
			for (BillDetailDTO d : bill.getDetails()) {
				details.add(new Object[] { transactId, d.getBill_id(), d.getDetail_id(),
						d.getTcode() == null || d.getTcode().length() == 0 ? tcode : d.getTcode(), d.getBill_type_id(),
						d.getData_source(), BigDecimal.valueOf(d.getMoney()), d.getSummary(), d.getYear(),
						elementText(d.getElements()) });
			}
		}
		if (!details.isEmpty()) {
			jdbcTemplate.batchUpdate("insert into GL_VOUCHER_DETAIL (transact_id, bill_id, detail_id, tcode, bill_type_id,"
					+ " data_source, money, summary, set_year, elements) values (?,?,?,?,?,?,?,?,?,?)", details);
		}
		jdbcTemplate.update("insert into GL_TRANSACT (transact_id, kind, user_name, set_id, set_year, tcode, bill_type_id,"
				+ " bill_count, money, create_date) values (?,'ADD',?,?,?,?,null,?,?,?)", transactId, userName, setId, year,
				tcode, bills.size(), total, new Timestamp(System.currentTimeMillis()));
		return new TransactResult(transactId);
	}

	private long nextId() {
		return jdbcTemplate.queryForObject("select SEQ_GL_TRANSACT.nextval from dual", Long.class).longValue();
	}

	private static String elementText(Map<String, String> elements) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : elements.entrySet()) {
			sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
