package com.gemius.sdk;

import android.util.Log;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Class for creating cookie strings from {@link Cookie} lists and vica versa. 
 */
public class CookieFactory {
	private final static String TAG = "GemiusMobilePlugin";
	
	private final static String SEPERATOR = ";";
	private final static String COOKIE_SEPERATOR = ";-;";
	
	/**
	 * Create a {@link BasicClientCookie} from a string.
	 * @param cookieString String representing a cookie.
	 * @return A new {@link BasicClientCookie}
	 */
	private static BasicClientCookie cookieFromString(String cookieString)
	{
		// A serialized cookie is ten fields in this order, each followed by SEPERATOR: name,
		// value, comment, comment URL, domain, expiry millis, path, port, secure, version. The
		// limit of -1 keeps empty fields, so "a;b;;;d;;/;;;0;" splits into eleven pieces with an
		// empty comment and expiry. Fewer than ten pieces throws here, and the caller logs the
		// cookie and skips it.
		String[] pieces = cookieString.split(SEPERATOR,-1);
		
		BasicClientCookie cookie = new BasicClientCookie(pieces[0].replaceAll("\\\"" + SEPERATOR, SEPERATOR), pieces[1].replaceAll("\\\"" + SEPERATOR, SEPERATOR));
		cookie.setComment(pieces[2]);
		cookie.setAttribute(ClientCookie.COMMENTURL_ATTR, pieces[3]);
		cookie.setDomain(pieces[4]);
		
		// If the expiry date can not be parsed, the cookie never expires.
		Date expires;
		try {
			expires = new Date(Long.valueOf(pieces[5]));
		} catch (NumberFormatException e) {
			expires = new Date(Long.MAX_VALUE);
		}
		cookie.setExpiryDate(expires);

		cookie.setPath(pieces[6]);
		cookie.setAttribute(ClientCookie.PORT_ATTR, pieces[7]);
		cookie.setAttribute(ClientCookie.SECURE_ATTR, pieces[8]);
		// A non-numeric version throws NumberFormatException, which this method also leaves to the
		// caller.
		cookie.setVersion(Integer.valueOf(pieces[9]));
		
		return cookie;
	}
	
	/**
	 * Get a list of {@link Cookie} from a COOKIE_SEPERATOR separated list of cookies.
	 * @param cookieString COOKIE_SEPERATOR separated list of cookies.
	 * @return A List of {@link Cookie} created out of the string.
	 */
	public static List<Cookie> cookiesFromString(String cookieString)
	{
		List<Cookie> cookies = new LinkedList<Cookie>();
		// Trailing empty segments are dropped, but an empty input still yields one empty segment,
		// which fails to parse and is only logged.
		String[] cookieStrings = cookieString.split(COOKIE_SEPERATOR);
		
		for (String c : cookieStrings) {
			try {
				cookies.add(cookieFromString(c));
			} catch (Exception e) {
				Log.w(TAG, "Could not parse cookie: '" + c + "'. ", e);
			}
		}
		return cookies;
		
	}
	
	/**
	 * Field order here must match the indexes read in cookieFromString. A null comment, comment
	 * URL or expiry becomes an empty field, and an empty expiry reads back as never expiring.
	 */
	private static String stringFromCookie(BasicClientCookie cookie)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(cookie.getName().replaceAll(SEPERATOR, "\"" + SEPERATOR));
		sb.append(SEPERATOR);
		sb.append(cookie.getValue().replaceAll(SEPERATOR, "\"" + SEPERATOR));
		sb.append(SEPERATOR);
		sb.append(cookie.getComment() == null ? "" : cookie.getComment());
		sb.append(SEPERATOR);
		sb.append(cookie.getCommentURL() == null ? "" : cookie.getCommentURL());
		sb.append(SEPERATOR);
		sb.append(cookie.getDomain());
		sb.append(SEPERATOR);
		sb.append((cookie.getExpiryDate() != null) ? cookie.getExpiryDate().getTime() : "");
		sb.append(SEPERATOR);
		sb.append(cookie.getPath());
		sb.append(SEPERATOR);
		sb.append(cookie.getAttribute(ClientCookie.PORT_ATTR));
		sb.append(SEPERATOR);
		sb.append(cookie.getAttribute(ClientCookie.SECURE_ATTR));
		sb.append(SEPERATOR);
		sb.append(cookie.getVersion());
		sb.append(SEPERATOR);
		return sb.toString();
	}
	
	/**
	 * Get a string representation of a list of {@link Cookie}s. 
	 * Cookies are separated by ";-;" and escaped with '"'
	 * @param cookies List of {@link Cookie}s
	 * @return String representation of the provided Cookies
	 */
	public static String stringFromCookies(List<Cookie> cookies)
	{
		String cookieString = null;
		// Cookies that are not BasicClientCookie are skipped. The result is null when the list is
		// empty or no cookie qualifies.
		for (Cookie c : cookies) {
			if (c instanceof BasicClientCookie) {
				if (cookieString == null) {
					cookieString = stringFromCookie((BasicClientCookie)c);
				} else {
					cookieString += COOKIE_SEPERATOR + stringFromCookie((BasicClientCookie)c);
				}
			}
		}
		return cookieString;
	}
}
