/*
 * Enumerates the ad formats the package tells apart, from static and floating units to several
 * video and full-screen kinds.
 */
package com.solledex.ads.enums;

public enum WallaAdType {
    Static,
    Sponsorship,
    FullScreenLandscape,
    FullScreenPortrait,
    Floating,
    FloatingSmall,
    FloatingRich,
    Video,
    VideoVast,
    PreRoll,
    MidRoll,
    PostRoll,
    SponsoredArticle,
    BrandStrip,
    PremiumAd,
    Cube,
    Erupts
}
