/*
 * Creates an object from a class name through reflection, logging the name first.
 */
package com.galdaro.xband.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Reflection {

	public Object newInstance(String className, Object[] params,
			Class<?>[] types) throws NoSuchMethodException, SecurityException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		Log.i("jxr34", "-----> newInstance.. className: " + className);

		Class<?> clzz = Class.forName(className);

		// A null params array uses the no-argument constructor. Otherwise types must list the
		// parameter classes of a public constructor, in the same order as params, or
		// getConstructor throws NoSuchMethodException.
		if (params == null) {
			return clzz.newInstance();
		}
		Constructor<?> ctor = clzz.getConstructor(types);
		return ctor.newInstance(params);
	}
}
