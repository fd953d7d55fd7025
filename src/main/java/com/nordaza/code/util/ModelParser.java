/*
 * Turns JSON text into model objects with Gson, returning null for empty input or for any parse
 * error after logging it. For a non-static inner class, it registers a creator that builds the
 * enclosing object with its no-argument constructor before building the inner one. Field
 * initializers therefore run, instead of Gson allocating the object without calling a constructor.
 */
package com.nordaza.code.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class ModelParser {

    /**
     * 把服务器返回的json解析成模型；空串或解析失败返回null
     */
    public static <T> T parseModel(String json, Class<T> c) {
        if (CheckUtil.isEmpty(json)) {
            return null;
        }
        try {
            return getGson(c).fromJson(json, c);
        } catch (Exception e) {
            Log.e("ModelParser", c.getSimpleName() + " " + e.toString());
            return null;
        }
    }

    /**
     * 非静态内部类（如NetBookModel.SNetBookModel）用外部类实例构造，使字段初始值（code=-1等）生效
     */
    private static Gson getGson(final Class<?> c) {
        // A new Gson per call, so the registered creator applies to this class only.
        GsonBuilder builder = new GsonBuilder();
        if (c.isMemberClass() && !Modifier.isStatic(c.getModifiers())) {
            builder.registerTypeAdapter(c, new InstanceCreator<Object>() {
                @Override
                public Object createInstance(Type type) {
                    try {
                        Class<?> outer = c.getDeclaringClass();
                        // An inner class's constructor takes the enclosing instance as its
                        // parameter, so it is looked up with the outer class. This requires the
                        // outer class to have a no-argument constructor, and the inner class to
                        // declare no other constructor parameters.
                        return c.getDeclaredConstructor(outer).newInstance(outer.getDeclaredConstructor().newInstance());
                    } catch (Exception e) {
                        // Wrapping lets the checked failure escape createInstance; parseModel's
                        // catch then turns it into a logged null.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        return builder.create();
    }
}
