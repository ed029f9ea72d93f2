package grp.pt.bill;

import grp.pt.idgen.NoRule;

import java.util.List;

/** Stand-in: a business type: its bill-number rule (may be null) and its value-set rules. */
public class BizType {
	private NoRule noRule;
	private List<BizTypeValueSet> bizValueSets;

	BizType(NoRule noRule, List<BizTypeValueSet> bizValueSets) {
		this.noRule = noRule;
		this.bizValueSets = bizValueSets;
	}

	public NoRule getNoRule() {
		return noRule;
	}

	public List<BizTypeValueSet> getBizValueSets() {
		return bizValueSets;
	}
}
