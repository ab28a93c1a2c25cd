package com.solledex.ads.listeners;

/**
 * Host-supplied log sink with three channels: every line, important lines, and lines for debug
 * devices. LogLevel is declared from least to most severe.
 */
public interface IWallaAdsLogger {

    public enum LogLevel {
    	Debug,
    	Warning,
    	Error
    }

    /**
     * Each log line sent to your own logger.
     * @param level , the log level
     * @param TAG , the log tag
     * @param msg , the log message
     */
    public void log(LogLevel level, String TAG, String msg);

    /**
     * Each important log line sent to your own logger.
     * @param level , the log level
     * @param TAG , the log tag
     * @param msg , the log message
     */
    public void logSentry(LogLevel level, String TAG, String msg);

    /**
     * Log line for all debug devices.
     * @param level , the log level
     * @param TAG , the log tag
     * @param msg , the log message
     */
    public void logDebugDevices(LogLevel level, String TAG, String msg);
}
