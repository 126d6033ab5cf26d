// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils): annotation injection of views.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
		// 本项目没有任何类使用 xUtils 的注解，没有字段需要注入
	}
}
