/*
 * Unchecked exception for project-data errors. Its messages come from a fixed catalogue of coded
 * texts in the Error enum. The message takes the form "CODE:text", and any "?" placeholders in the
 * text are filled from a parameter array. Other constructors take a raw string or only a cause.
 */
package grp.budget.ps.exception;

import java.util.regex.Matcher;

public class PsException extends RuntimeException {

	private static final long serialVersionUID = 6436879164502851659L;

	/**
	 * The constant's name is the error code and toString returns its text. Some texts hold "?"
	 * placeholders; A020 has three, filled in order.
	 */
	public static enum Error {
		A001("流转单上未正确配置机构类型！"),
		A002("未找到操作后当前菜单对应的流程节点。bill_type_id=?"),
		A003("bill_id不允许为空"),
		A004("传入的bill_id列表为空"),
		A005("只有新增时允许创建任务实例"),
		A006("项目纳入时，传入了纳出的项目"),
		A007("项目纳出时，传入了纳入的项目"),
		A008("市立项目对应的任务id未在系统参数中正确配置，请与系统管理员联系！"),
		A010("传入数据?不能为空"),
		A011("新增经常性项目时的主项目时，bill_id必须为空"),
		A012("新增经常性项目时的子项目时，必须传入bill_id"),
		A013("新增阶段性项目，必须传入bill_id"),
		A014("修改项目时,必须传入bill_id"),
		A020("待保存项目中，”?“的第?行”?“为空，不能保存"),
        A021("查找的项目在数据库中不存在。"),
		A022("项目已纳入预算，不能撤销。bill_id=?"),
		A023("项目存在细分子项目，不能撤销或删除。bill_id=?"),
		A024("项目编码为?的项目已细分的全部子项目金额合计大于当前项目金额！"),
		A025("此项目的资金细分计划的经济科目编码列表不符合要求"),
		C001("设置资金来源可见性时，传入参数不能为空");

        private final String message;


        private Error(String message) {
			this.message = message;
		}

		@Override
		public String toString() {
            return this.message;
        }
	}
	
	public PsException(Error error) {
		// The result reads like "A003:" followed by the A003 text, with no placeholder
		// substitution.
		super(new StringBuffer(error.name()).append(":")
				.append(error.toString()).toString());
	}
	
	public PsException(String error) {
		super(error.toString());
	}
	
	public PsException(Error error, Object[] param) {
		super(new StringBuffer(error.name()).append(":")
				.append(build(error.toString(), param)).toString());
	}
	
	/**
	 * 依次用参数替换消息中的“?”占位符
	 */
	private static String build(String error, Object[] param) {
        // Each pass replaces only the next remaining "?", so parameters fill placeholders left to
        // right. For A024 with {"001"}, "项目编码为?的" becomes "项目编码为001的". Surplus parameters change
        // nothing, too few leave "?" in place, and param must be non-null because its length is
        // read directly.
        for (int i = 0; i < param.length; i++) {
            // quoteReplacement keeps "$" or "\" in a value literal instead of treating them as
            // group references; a null element becomes "null".
            error = error.replaceFirst("\\?", Matcher.quoteReplacement(String.valueOf(param[i])));
        }
        return error;
    }
	
	/**
	 * The implicit super() leaves the message null, so getMessage returns null here rather than
	 * the cause's text.
	 */
	public PsException(Throwable cause){
		this.initCause(cause);
	}
}
