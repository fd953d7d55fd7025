/*
 * Fetches one Android resource of the kind named by a ResType value and returns it as a plain
 * Object. The caller must cast the result to the matching type, e.g. Integer for Color and
 * String[] for StringArray.
 */
package com.nordaza.code.annotation;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {

	public static Object loadRes(Context context, ResType resType, int resId) {
		Object obj = null;
		// A null context or an id of zero or below returns null without reading resources. A kind
		// with no case also ends with null, while a null resType throws at the switch.
		if (context == null || resId <= 0) {
			return obj;
		}
		switch (resType) {
		case Color:
			obj = context.getResources().getColor(resId);
			break;
		case String:
			obj = context.getResources().getString(resId);
			break;
		case Drawable:
			obj = context.getResources().getDrawable(resId);
			break;
		case Animation:
			obj = AnimationUtils.loadAnimation(context, resId);
			break;
		case Boolean:
			obj = context.getResources().getBoolean(resId);
			break;
		case ColorStateList:
			obj = context.getResources().getColorStateList(resId);
			break;
		case Dimension:
			obj = context.getResources().getDimension(resId);
			break;
		case DimensionPixelOffset:
			obj = context.getResources().getDimensionPixelOffset(resId);
			break;
		case DimensionPixelSize:
			obj = context.getResources().getDimensionPixelSize(resId);
			break;
		case Integer:
			obj = context.getResources().getInteger(resId);
			break;
		case IntArray:
			obj = context.getResources().getIntArray(resId);
			break;
		case Movie:
			obj = context.getResources().getMovie(resId);
			break;
		case StringArray:
			obj = context.getResources().getStringArray(resId);
			break;
		case Text:
			obj = context.getResources().getText(resId);
			break;
		case TextArray:
			obj = context.getResources().getTextArray(resId);
			break;
		case Xml:
			obj = context.getResources().getXml(resId);
			break;
		default:
			break;
		}
		return obj;
	}
}
