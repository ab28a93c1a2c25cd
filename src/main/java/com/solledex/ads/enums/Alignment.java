/*
 * Names the seven places where an ad or its close button can sit, and parses them from text.
 */
package com.solledex.ads.enums;

public enum Alignment {
    Center, // 0
    TopCenter, //1
    BottomCenter, // 2
    TopLeft, // 3
    BottomLeft, // 4
    TopRight, // 5
    BottomRight; //6

    /**
     * Matches the constant name exactly and with case; any other string, such as "center", falls
     * back to Center and does not fail, but null throws NullPointerException.
     */
    public static Alignment getAlignmentFromString(String value)
    {
        if (value.equals("Center")) {
            return Center;
        } else if (value.equals("TopCenter")) {
            return TopCenter;
        } else if (value.equals("BottomCenter")) {
            return BottomCenter;
        } else if (value.equals("TopLeft")) {
            return TopLeft;
        } else if (value.equals("BottomLeft")) {
            return BottomLeft;
        } else if (value.equals("TopRight")) {
            return TopRight;
        } else if (value.equals("BottomRight")) {
            return BottomRight;
        } else {
            return Center;
        }
    }
}
