/*
 * Callback given each entry that Logger records through updateVisualLog.
 */
package com.lorlemex.logger;

public interface ILogListener {

	public void updateLog(LogLevel logLevel, String tag, String message);

}
