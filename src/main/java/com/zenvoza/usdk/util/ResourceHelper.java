/*
 * Looks up resource ids by name at runtime with getIdentifier against the context's own package,
 * instead of using compiled constants. Each nested class fills its fields once, when the class is
 * first used, from whatever appContext holds at that moment. So setContext must be called before
 * any IdRes, StyleRes or LayoutRes field is read, and a later setContext does not refresh classes
 * that are already loaded.
 */
package com.zenvoza.usdk.util;

import android.content.Context;

public final class ResourceHelper {
	/**
	 * A null value here when a nested class first loads makes getResId throw, which fails that
	 * class's static initialisation.
	 */
	private static Context appContext;
	public static void setContext(Context c) {
		appContext = c;
	}
	/**
	 * getIdentifier returns 0 when no resource matches, so a misspelt name yields 0 rather than an
	 * exception.
	 */
	private static int getResId (String resName, String type, Context context) { 
		return context.getResources().getIdentifier(resName, type, context.getPackageName());  
	}
	
	/**
	 * Ids of views inside the SDK's layouts. Each name must match the resource name exactly as
	 * declared.
	 */
	public final static class IdRes
	{
		public static int tvGotoLogin = getResId("cgx_tv_goto_login", "id",appContext);
		public static int tvGotoRegister = getResId("cgx_tv_goto_register", "id",appContext);
		public static int tvUseTestAccount = getResId("cgx_tv_use_test_account", "id",appContext);
		public static int etPassword = getResId("cgx_et_password", "id",appContext);
		public static int etUsername= getResId("cgx_et_username", "id",appContext);
		
		public static int tvMoney= getResId("cgx_tv_money", "id",appContext);
		public static int btnPay= getResId("cgx_btn_pay", "id",appContext);
		
		public static int tvDialogMessage= getResId("cgx_tv_dialog_message", "id",appContext);
		/**
		 * The spelling "diaog" and, further down, "diver" are the declared resource names, so
		 * changing them here would make the lookup return 0.
		 */
		public static int commonDialogTitleBar= getResId("cgx_common_diaog_title_bar", "id",appContext);
		public static int commonDialogTitleText= getResId("cgx_common_dialog_title_text", "id",appContext);
		public static int commonDialogCloseImg= getResId("cgx_common_dialog_close_img", "id",appContext);
		public static int commonDialogContent= getResId("cgx_common_dialog_content", "id",appContext);
		public static int commonDialogBottomBar= getResId("cgx_common_dialog_bottom_bar", "id",appContext);
		public static int commonDialogBtnOk= getResId("cgx_common_dialog_btn_ok", "id",appContext);
		public static int commonDialogBtnCancel= getResId("cgx_common_dialog_btn_cancel", "id",appContext);
		public static int commonDialogBtnDivider= getResId("cgx_common_dialog_btn_divider", "id",appContext);
		public static int dialogBtnDivider= getResId("cgx_dialog_btn_diver", "id",appContext);
		public static int layoutCommon= getResId("cgx_layout_common", "id",appContext);
		public static int customTipsLayout= getResId("cgx_custom_tipslayout", "id",appContext);
		public static int commonList= getResId("cgx_common_list", "id",appContext);
		public static int commonTitleBar= getResId("cgx_common_title_bar", "id",appContext);
		public static int commonLayout= getResId("cgx_common_layout", "id",appContext);
		
		public static int layerBackImage= getResId("cgx_layer_back_image", "id",appContext);
		public static int layerTitleText= getResId("cgx_layer_title_text", "id",appContext);
		public static int layerRightImage= getResId("cgx_layer_right_image", "id",appContext);
		
		public static int tvPayMoney = getResId("cgx_tv_pay_money", "id",appContext);
		public static int tvPayIntro = getResId("cgx_tv_pay_intro", "id",appContext);
	}
	
	/**
	 * Theme and divider styles, looked up by style name, including the underscore forms.
	 */
	public final static class StyleRes {
		public static int cgxSdk = getResId("CgxSDK", "style",appContext);
		public static int cgxSdkDialog = getResId("CgxSdkDialog", "style",appContext);
		public static int cgxSdkDivider = getResId("CgxSDK_Divider", "style",appContext);
		public static int cgxSdkDividerVertical = getResId("CgxSDK_Divider_Vertical", "style",appContext);
		public static int cgxSdkDividerHorizontal = getResId("CgxSDK_Divider_Horizontal", "style",appContext);
	}
	/**
	 * Whole layout files to inflate.
	 */
	public final static class LayoutRes {
		public static int activityDebugPay = getResId("cgx_activity_debug_pay", "layout",appContext);
		public static int dialogDebugPay = getResId("cgx_dialog_debug_pay", "layout",appContext);
		public static int dialogDebugRegister = getResId("cgx_dialog_debug_register", "layout",appContext);
		public static int dialogDebugLogin = getResId("cgx_dialog_debug_login", "layout",appContext);
		
		/**
		 * The same name as IdRes.commonTitleBar, but resolved under the layout type, so it is a
		 * different id.
		 */
		public static int commonTitleBar = getResId("cgx_common_title_bar", "layout",appContext);
		public static int commonDialog = getResId("cgx_common_dialog", "layout",appContext);
		public static int commonDialogText = getResId("cgx_common_dialog_text", "layout",appContext);
		public static int commonListView = getResId("cgx_common_listview", "layout",appContext);
		public static int commonDialogBottomBar = getResId("cgx_common_dialog_bottom_bar", "layout",appContext);
	}
}
