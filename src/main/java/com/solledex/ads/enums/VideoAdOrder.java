/*
 * Two values that mark a video ad as PreRoll or PostRoll.
 */
package com.solledex.ads.enums;

public enum VideoAdOrder {
    PreRoll,
    PostRoll
}
