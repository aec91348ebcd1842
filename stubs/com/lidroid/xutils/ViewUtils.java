// Stand-in for xUtils 2's ViewUtils: sets each @ViewInject field of target from view.findViewById.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	public static void inject(Object target, View view) {
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, view.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
