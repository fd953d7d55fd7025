/*
 * Plain enum of sixteen resource value kinds with no fields or methods; callers pick a resource
 * lookup by its constant.
 */
package com.nordaza.code.annotation;

/**
 * ResLoader按此类型从资源中取值
 */
public enum ResType {
    Color, String, Drawable, Animation, Boolean, ColorStateList, Dimension, DimensionPixelOffset,
    DimensionPixelSize, Integer, IntArray, Movie, StringArray, Text, TextArray, Xml
}
