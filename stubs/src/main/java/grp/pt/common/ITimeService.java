package grp.pt.common;

/** Stand-in for the platform's time service; the module only holds a reference to it. */
public interface ITimeService {
}
