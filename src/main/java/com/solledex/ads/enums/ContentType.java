/*
 * Lists the kinds of content an ad can carry and parses them from text without regard to case.
 */
package com.solledex.ads.enums;

public enum ContentType {
    URL,
    HTML,
    MRAID,
    IMAGE,
    ANIGIF,
    PREMIUM_STRIP,
    GOOGLE,
    FACEBOOK;

    /**
     * The input is lower-cased before each compare, so "HTML", "Html" and "html" all give HTML,
     * while "premium_strip" must keep its underscore; any other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ContentType parse(String type) throws IllegalArgumentException {
        if (type.toLowerCase().equals("url")) {
            return ContentType.URL;
        }
        else if (type.toLowerCase().equals("html")) {
            return ContentType.HTML;
        }
        else if (type.toLowerCase().equals("mraid")) {
            return ContentType.MRAID;
        }
        else if (type.toLowerCase().equals("image")) {
            return ContentType.IMAGE;
        }
        else if (type.toLowerCase().equals("anigif")) {
            return ContentType.ANIGIF;
        }
        else if (type.toLowerCase().equals("premium_strip")) {
            return PREMIUM_STRIP;
        }
        else if (type.toLowerCase().equals("google")) {
            return GOOGLE;
        }
        else if (type.toLowerCase().equals("facebook")) {
            return FACEBOOK;
        }
        else {
            throw new IllegalArgumentException("could not recognize the following content type : " + type);
        }
    }
}
