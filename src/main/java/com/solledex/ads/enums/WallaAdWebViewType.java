/*
 * Kinds of web view content: none, a file, HTML or MRAID.
 */
package com.solledex.ads.enums;

public enum WallaAdWebViewType {
    None,
    File,
    HTML,
    MRAID
}
