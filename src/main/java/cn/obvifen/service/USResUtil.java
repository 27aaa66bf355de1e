/*
 * Looks up resource IDs by name in the app's own package through Resources.getIdentifier, with
 * wrappers for the layout, anim and id types.
 */
package cn.obvifen.service;

import android.content.Context;

/**
 * 按名称查找应用包中的资源ID，找不到时为0
 */
public class USResUtil {

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
