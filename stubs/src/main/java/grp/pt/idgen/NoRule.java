package grp.pt.idgen;

import grp.pt.database.RowSupport;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in: a bill-number rule (table GAP_NO_RULE). A number is the rule's prefix, whose
 * {name} parts are filled from the data's same-named property ({busi_year}: the session's year
 * when the data has none), followed by a counter per rule and prefix (table GAP_NO_RULE_SEQ, prefix kept as "[prefix]"),
 * left-padded with zeros to seq_length.
 */
public class NoRule {
	private static final Pattern PART = Pattern.compile("\\{([A-Za-z_][A-Za-z0-9_]*)\\}");
	private long id;
	private String prefix;
	private int seqLength;

	public NoRule(long id, String prefix, int seqLength) {
		this.id = id;
		this.prefix = prefix == null ? "" : prefix;
		this.seqLength = seqLength;
	}

	public String genNo(Session se, Object data) {
		StringBuffer head = new StringBuffer();
		Matcher m = PART.matcher(prefix);
		while (m.find()) {
			String name = m.group(1);
			Object v = data == null ? RowSupport.MISSING : RowSupport.readIfPresent(data, name);
			if (v == RowSupport.MISSING && "busi_year".equalsIgnoreCase(name) && se != null) {
				v = Integer.valueOf(se.getBusiYear());
			}
			if (v == RowSupport.MISSING) {
				throw new IllegalArgumentException("number rule " + id + ": no value for {" + name + "}");
			}
			m.appendReplacement(head, Matcher.quoteReplacement(v == null ? "" : (String) RowSupport.convert(v, String.class)));
		}
		m.appendTail(head);
		String key = head.toString();
		long no = next(key);
		StringBuilder num = new StringBuilder(String.valueOf(no));
		while (num.length() < seqLength) {
			num.insert(0, '0');
		}
		return key + num;
	}

	private long next(String head) {
		String key = "[" + head + "]"; // never empty: H2 in Oracle mode stores '' as NULL
		JdbcTemplate jt = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		for (int attempt = 0; attempt < 3; attempt++) {
			int n = jt.update("update GAP_NO_RULE_SEQ set last_no = last_no + 1 where rule_id = ? and prefix = ?", id, key);
			if (n == 0) {
				try {
					jt.update("insert into GAP_NO_RULE_SEQ (rule_id, prefix, last_no) values (?, ?, 1)", id, key);
					return 1L;
				} catch (DuplicateKeyException e) {
					continue;
				}
			}
			return jt.queryForObject("select last_no from GAP_NO_RULE_SEQ where rule_id = ? and prefix = ?", Long.class, id, key)
					.longValue();
		}
		throw new IllegalStateException("number rule " + id + ": counter for " + head + " is busy");
	}
}
