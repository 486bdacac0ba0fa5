/*
 * Wraps SharedPreferences access and resource lookup by name; each preferences file is named by
 * the caller, and resources are looked up in the context's own package.
 */
package com.game.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Objects;

/**
 * 工具类，主要用于操作sp
 */
public class Utils {
	/**
	 * One editor shared across calls, replaced on each put.
	 */
	private static SharedPreferences.Editor ed;
	//查询SP是否有存在此键
	public static boolean contains(Context context, String context_name, String key)
	{

		// The file is named by the context_name argument.
		SharedPreferences sp = context.getSharedPreferences(context_name, Context.MODE_PRIVATE);
		// True for a stored value of any type or content.
		return sp.contains(key);
	}
	// 往键key存值，string类型
	public static void putSPstring(Context context,String context_name,String key,String value)
	{
		SharedPreferences today = context.getSharedPreferences(context_name, Context.MODE_PRIVATE);
		ed = today.edit();
		ed.putString(key, value); 
    	// The boolean result of commit is ignored.
    	ed.commit();	
	}
	
	public static int getViewId(Context context,String layoutname)
	{
		return getIdByType(context,"id", layoutname);
		
	}

	public static int getStyleId(Context context,String layoutname)
	{
		return getIdByType(context,"style", layoutname);
	}


	public static int getIdByType(Context context,String type,String idName)
	{
		// Fails early with a NullPointerException carrying this message instead of one from
		// getResources.
		Objects.requireNonNull(context, "-----获取id的上下文为空-----");

		Resources r = context.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists.
		return r.getIdentifier(idName, type, context.getPackageName());
	}
}
