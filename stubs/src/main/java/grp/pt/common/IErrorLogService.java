package grp.pt.common;

import java.util.List;

/** Stand-in for the platform's error log (implemented by grp.pt.common.impl.ErrorLogService). */
public interface IErrorLogService {

	void addLog(List logs);
}
