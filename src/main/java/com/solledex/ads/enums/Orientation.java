/*
 * Screen orientations for ads; Consts uses Portrait as the default.
 */
package com.solledex.ads.enums;

public enum Orientation {
    Landscape,
    Portrait;
}
