/*
 * Holds one log entry and converts it to and from a tab-separated line of time, tag, level and
 * message, which is the form Logger writes to its file and reads back.
 */
package com.lorlemex.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMessage {
    public LogLevel mLogLevel;
    public String mTag;
    public String mMessage;
    public long mTime;

    final String TEXT_FORMAT = "%s\t%s\t%s\t%s";

    public LogMessage() {
        super();
    }

    public LogMessage(LogLevel logLevel, String tag, String message) {
        this.mLogLevel = logLevel;
        this.mTag = tag;
        this.mMessage = message;
        this.mTime = System.currentTimeMillis();
    }

    /**
     * Parses the toString form; it expects at least four tab-separated fields and an exact
     * LogLevel name, otherwise parse or index exceptions propagate.
     */
    public LogMessage(String logMessage) {
        String[] elements = logMessage.split("\t");
        this.mTime = Long.parseLong(elements[0]);
        this.mTag = elements[1];
        this.mLogLevel = LogLevel.valueOf(elements[2]);
        this.mMessage = elements[3];
    }

    @Override
    public String toString() {
        // Newlines become spaces so each entry stays on one line when the file is read back line
        // by line.
        return String.format(TEXT_FORMAT, mTime, mTag, mLogLevel.name(), mMessage.replace("\n", " "));
    }

    public String getDateFormatted() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return formatter.format(new Date(mTime));
    }
}
