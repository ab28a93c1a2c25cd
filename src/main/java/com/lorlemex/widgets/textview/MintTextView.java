/*
 * A TextView that drops font padding and chooses a horizontal gravity for right-to-left text when
 * it is built. fixGravity mirrors the current left or right gravity when a stored user preference
 * is on. Otherwise it picks left or right from the device name, the SDK level, and whether the
 * text holds Hebrew letters or starts with a Latin letter. The span methods give the whole text a
 * background color, and the second appends a bold name in a lightened seller color through HTML.
 */
package com.lorlemex.widgets.textview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MintTextView extends TextView {
	private Context mContext;
	private int sSDKInt = Build.VERSION.SDK_INT;
	public static final String PREF_SWITCH_DIRECTION = "minttextview_switchdirection";

	public MintTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public MintTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MintTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setIncludeFontPadding(false);
		mContext = context;
		fixGravity();
	}

	/**
	 * This overloads rather than overrides setText and only forwards to it, so gravity is not
	 * chosen again when the text changes.
	 */
	public void setText(String text) {
		super.setText(text);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	public void setSpannableText(String aOriginalString, Typeface aBoldTypeFace,
			int aColor) {
		Spannable lString = new SpannableString(aOriginalString);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the colored span.
		lString.setSpan(new BackgroundColorSpan(aColor), 0,
				aOriginalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(lString);
		if (aBoldTypeFace != null) {
			setTypeface(aBoldTypeFace);
		}
	}

	public void setSpannableTextWithVerticalName(String aOriginalString,
			String aNameString, Typeface aBoldTypeFace, int aColor,
			String sellerColor) {
		try {
			Spannable lString;
			// A null aNameString throws here, and the catch below leaves the text as it was.
			if (aNameString.isEmpty()) {
				lString = new SpannableString(
						Html.fromHtml(String
								.format("<font color=\"#FFFFFF\">%s</font>",
										aOriginalString)));
				lString.setSpan(new BackgroundColorSpan(aColor), 0,
						lString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {
				// sellerColor must be a "#RRGGBB" string for lighten, or it throws and the catch
				// leaves the text unchanged.
				lString = new SpannableString(
						Html.fromHtml(String
								.format("<font color=\"#FFFFFF\">%s</font> <font face=\"\" color=\"%s\"><b>&#47&#47%s</b></font>",
										aOriginalString,
										lighten(sellerColor, 25), aNameString)));
				// The span covers the whole rendered text: the original, a space, the two slashes
				// from &#47&#47, then the name, as "Sale" and "Shop" give "Sale //Shop". Entities
				// and collapsed spaces make it shorter than the raw strings.
				lString.setSpan(new BackgroundColorSpan(aColor), 0,
						lString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(lString);
			if (aBoldTypeFace != null) {
				setTypeface(aBoldTypeFace);
			}
		} catch (Exception e) {

		}
	}

	/** lightens only the strongest channel(s) of a "#RRGGBB" color by the given percent */
	private String lighten(String color, int amount) {
		double fract = amount / 100.0;

		Integer r = Integer.parseInt(color.substring(1, 3),16);

		Integer g = Integer.parseInt(color.substring(3, 5),16);

		Integer b = Integer.parseInt(color.substring(5, 7),16);
		// For example, "#336699" with 25 gives r1 = 51+0.25*204 = 102, g1 = 140.25 and b1 = 178.5.
		// Only blue is largest, so the result is "#3366B2".
		double r1=Math.min(255.0, r + fract * (255 - r));
		double g1=Math.min(255.0, g + fract * (255 - g));
		double b1=Math.min(255.0, b + fract * (255 - b));

		String bColor = color;

		// With amount 25, the largest lightened channel is at least 63.75, so toHexString gives
		// two digits.
		if (r1 >= g1 && r1 >= b1)
			bColor = "#" + Integer.toHexString((int) r1)
					+ color.substring(3, 5) + color.substring(5, 7);
		// This step and the next read bColor, so a tied channel replaced earlier is kept; a gray
		// such as "#808080" gets all three lightened.
		if (g1 >= r1 && g1 >= b1)
			bColor = "#" + bColor.substring(1, 3) + Integer.toHexString((int) g1)
					+ bColor.substring(5, 7);
		if (b1 >= r1 && b1 >= g1)
			bColor = "#" + bColor.substring(1, 3) + bColor.substring(3, 5)
					+ Integer.toHexString((int) b1);
		return bColor.toUpperCase();
	}

	/**
	 * Set once the preference branch mirrors the gravity, so a later fixGravity call does not flip
	 * it back.
	 */
	public boolean mIsFixed=false;

	public void fixGravity() {
		SharedPreferences prefs = getContext().getSharedPreferences("USER_PREFS", Activity.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_SWITCH_DIRECTION, false) && !mIsFixed) {
            // Only the horizontal bits are swapped and the vertical ones are kept. Centered text
            // matches neither branch and stays as it is.
            int leftRight = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalGravity = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

            if (leftRight == Gravity.LEFT) {
                setGravity(verticalGravity | Gravity.RIGHT);
            } else if (leftRight == Gravity.RIGHT) {
                setGravity(verticalGravity | Gravity.LEFT);
            }

            mIsFixed = true;
            return;
        }
        
		String specificCase = Build.DEVICE;
		// This replaces the whole gravity, vertical bits included.
		if (specificCase.startsWith("msm7225")) {
			setGravity(Gravity.LEFT);
			return;
		}
		// E1 and X10a devices skip the pre-FROYO text rule and reach the final RIGHT below.
		boolean isSpecificCase = (specificCase != null && ((specificCase.startsWith("E1"))
				|| (specificCase.equals("X10a")) || (specificCase.startsWith("msm7225")) ));

		if ((sSDKInt < Build.VERSION_CODES.FROYO) && (!isSpecificCase)) {
			if (!hasHebChars(getText())) {
				setGravity(Gravity.RIGHT);
			} else {
				setGravity(Gravity.LEFT);
			}
		} else {
			// On these models, text starting with a Latin letter goes right, as "Sale" does.
			// Otherwise any Hebrew letter sends it left, and empty text goes right.
			if ((specificCase.startsWith("GT-I9100")
					|| specificCase.startsWith("GT-P7510") || specificCase
					.startsWith("GT-P7500"))) {
				CharSequence lText = getText();
				if (lText != null && lText.length() > 0
						&& isEngChar(lText.charAt(0))) {
					setGravity(Gravity.RIGHT);
				} else if (hasHebChars(getText())) {
					setGravity(Gravity.LEFT);
				} else {
					setGravity(Gravity.RIGHT);
				}
			} else {
				// Other devices at FROYO or later always get RIGHT.
				setGravity(Gravity.RIGHT);
			}
		}
	}

	/**
	 * Stops at the first letter from alef to tav, so null or empty input gives false. Hebrew marks
	 * outside that range don't count.
	 */
	public static boolean hasHebChars(CharSequence str) {
		if (str == null)
			return false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Hebrew letters alef to tav
			if (c >= '\u05d0' && c <= '\u05ea') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only ASCII letters count, so accented Latin letters give false.
	 */
	public static boolean isEngChar(char c) {
		if (c >= 'a' && c <= 'z') {
			return true;
		}

		if (c >= 'A' && c <= 'Z') {
			return true;
		}

		return false;
	}

	public static boolean isHebChar(char c) {
		// Hebrew letters alef to tav
		if (c >= '\u05d0' && c <= '\u05ea') {
			return true;
		}

		return false;
	}
}
