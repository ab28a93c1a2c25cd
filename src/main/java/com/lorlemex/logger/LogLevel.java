/*
 * Entry categories; each one is hidden or shown by a Logger filter flag.
 */
package com.lorlemex.logger;

public enum LogLevel {
    Debug,
    Verbose,
    Error,
    Ads,
    Token,
}
