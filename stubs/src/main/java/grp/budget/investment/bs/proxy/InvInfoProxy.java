package grp.budget.investment.bs.proxy;

/** Stand-in for the investment module's data-type proxy of investment info (the module only tests for it). */
public class InvInfoProxy {
}
