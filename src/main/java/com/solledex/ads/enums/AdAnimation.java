/*
 * Lists the enter and exit animations an ad can use, parses their names from text, and maps each
 * one to the style resource that plays it.
 */
package com.solledex.ads.enums;

import com.solledex.ads.R;

public enum AdAnimation {
    None,
    Fade,
    SlideFromLeft,
    SlideFromRight,
    SlideFromTop,
    SlideFromBottom;

    /**
     * Matching is exact and case-sensitive, so "fade" throws IllegalArgumentException; a null type
     * throws NullPointerException from equals.
     */
    public static AdAnimation parse(String type) throws IllegalArgumentException {
        if (type.equals("None")) {
            return AdAnimation.None;
        }
        else if (type.equals("Fade")) {
            return AdAnimation.Fade;
        }
        else if (type.equals("SlideFromLeft")) {
            return AdAnimation.SlideFromLeft;
        }
        else if (type.equals("SlideFromRight")) {
            return AdAnimation.SlideFromRight;
        }
        else if (type.equals("SlideFromTop")) {
            return AdAnimation.SlideFromTop;
        }
        else if (type.equals("SlideFromBottom")) {
            return AdAnimation.SlideFromBottom;
        }
        else {
            throw new IllegalArgumentException("could not recognize the following animation type : " + type);
        }
    }

    public static int getAnimResID(AdAnimation animation) throws IllegalArgumentException {
        switch (animation) {
            case None:
                // -1 means there is no style resource, so callers must check for it before they
                // apply an animation style.
                return -1;
            case Fade:
                return R.style.FadeAnimation;
            case SlideFromLeft:
                return R.style.SlideFromLeftAnimation;
            case SlideFromRight:
                return R.style.SlideFromRightAnimation;
            case SlideFromTop:
                return R.style.SlideFromTopAnimation;
            case SlideFromBottom:
                return R.style.SlideFromBottomAnimation;
            // The six current values never reach this branch; a null animation throws
            // NullPointerException at the switch.
            default:
                return -1;
        }
    }
}
