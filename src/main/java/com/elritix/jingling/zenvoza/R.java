package com.elritix.jingling.zenvoza;

public final class R {
	public static final class attr {}

	public static final class color {
		public static final int cgx_common_background = 2131099660;
		public static final int cgx_common_background_dark = 2131099669;
		public static final int cgx_common_black = 2131099649;
		public static final int cgx_common_blue = 2131099652;
		public static final int cgx_common_blue_deep = 2131099655;
		public static final int cgx_common_blue_kugou = 2131099658;
		public static final int cgx_common_blue_light = 2131099674;
		public static final int cgx_common_blue_lighter = 2131099653;
		public static final int cgx_common_btn_pressed = 2131099666;
		public static final int cgx_common_divider = 2131099667;
		public static final int cgx_common_gray_darker = 2131099670;
		public static final int cgx_common_gray_lighter = 2131099671;
		public static final int cgx_common_gray_more_lighter = 2131099672;
		public static final int cgx_common_gray_normal = 2131099661;
		public static final int cgx_common_gray_pressed = 2131099662;
		public static final int cgx_common_green = 2131099651;
		public static final int cgx_common_green_light = 2131099656;
		public static final int cgx_common_hint_color = 2131099659;
		public static final int cgx_common_orange = 2131099654;
		public static final int cgx_common_red = 2131099650;
		public static final int cgx_common_red_light = 2131099657;
		public static final int cgx_common_translucence = 2131099664;
		public static final int cgx_common_translucence_lighter = 2131099665;
		public static final int cgx_common_transparent = 2131099663;
		public static final int cgx_common_white = 2131099648;
		public static final int cgx_dialog_top_line = 2131099668;
		public static final int cgx_titlebar_btn_pressed = 2131099673;
	}

	public static final class dimen {
		public static final int cgx_common_item_height = 2131165189;
		public static final int cgx_common_large = 2131165185;
		public static final int cgx_common_larger = 2131165184;
		public static final int cgx_common_little = 2131165188;
		public static final int cgx_common_medium = 2131165186;
		public static final int cgx_common_small = 2131165187;
	}

	public static final class drawable {
		public static final int cgx_btn_blue_normal = 2130837505;
		public static final int cgx_btn_blue_pressed = 2130837506;
		public static final int cgx_close_default = 2130837507;
		public static final int cgx_close_pressed = 2130837508;
		public static final int cgx_common_dialog_title_background = 2130837509;
		public static final int cgx_dialog_bg = 2130837510;
		public static final int cgx_dialog_tiltle_button = 2130837511;
		public static final int cgx_dialog_title_default_bg = 2130837512;
		public static final int cgx_et_input = 2130837513;
		public static final int cgx_img_close = 2130837514;
		public static final int cgx_selector_bottom_right_filleted_corner_retangle = 2130837515;
		public static final int cgx_selector_btn_blue = 2130837516;
		public static final int cgx_selector_close_bg = 2130837517;
		public static final int cgx_selector_dialog_bottom_button = 2130837518;
		public static final int cgx_selector_titlebar_btn = 2130837519;
		public static final int cgx_titlebar_back = 2130837520;
		public static final int cgx_titlebar_helpicon = 2130837521;
		public static final int icon = 2130837504;
	}

	public static final class id {
		public static final int cgx_btn_pay = 2131296258;
		public static final int cgx_common_dialog_bottom_bar = 2131296263;
		public static final int cgx_common_dialog_btn_cancel = 2131296264;
		public static final int cgx_common_dialog_btn_divider = 2131296265;
		public static final int cgx_common_dialog_btn_ok = 2131296266;
		public static final int cgx_common_dialog_close_img = 2131296261;
		public static final int cgx_common_dialog_content = 2131296262;
		public static final int cgx_common_dialog_title_text = 2131296260;
		public static final int cgx_common_diaog_title_bar = 2131296259;
		public static final int cgx_common_layout = 2131296273;
		public static final int cgx_common_list = 2131296271;
		public static final int cgx_common_title_bar = 2131296272;
		public static final int cgx_custom_tipslayout = 2131296270;
		public static final int cgx_dialog_btn_diver = 2131296267;
		public static final int cgx_et_password = 2131296278;
		public static final int cgx_et_username = 2131296277;
		public static final int cgx_layer_back_image = 2131296274;
		public static final int cgx_layer_right_image = 2131296276;
		public static final int cgx_layer_title_text = 2131296275;
		public static final int cgx_layout_common = 2131296269;
		public static final int cgx_tv_dialog_message = 2131296268;
		public static final int cgx_tv_goto_login = 2131296282;
		public static final int cgx_tv_goto_register = 2131296280;
		public static final int cgx_tv_money = 2131296281;
		public static final int cgx_tv_pay_intro = 2131296257;
		public static final int cgx_tv_pay_money = 2131296256;
		public static final int cgx_tv_use_test_account = 2131296279;
	}

	public static final class layout {
		public static final int cgx_activity_debug_pay = 2130968576;
		public static final int cgx_common_dialog = 2130968577;
		public static final int cgx_common_dialog_bottom_bar = 2130968578;
		public static final int cgx_common_dialog_text = 2130968579;
		public static final int cgx_common_listview = 2130968580;
		public static final int cgx_common_title_bar = 2130968581;
		public static final int cgx_dialog_debug_login = 2130968582;
		public static final int cgx_dialog_debug_pay = 2130968583;
		public static final int cgx_dialog_debug_register = 2130968584;
	}

	public static final class raw {
		public static final int cgx_sdk_version = 2131034112;
	}

	public static final class string {
		public static final int app_name = 2130903040;
		public static final int cgx_comfirm_dialog_title = 2130903044;
		public static final int cgx_dialog_cancel = 2130903042;
		public static final int cgx_dialog_ensure = 2130903041;
		public static final int cgx_goto_login = 2130903050;
		public static final int cgx_goto_register = 2130903049;
		public static final int cgx_input_password = 2130903048;
		public static final int cgx_input_username = 2130903047;
		public static final int cgx_password = 2130903046;
		public static final int cgx_pay_title = 2130903052;
		public static final int cgx_use_test_account = 2130903051;
		public static final int cgx_username = 2130903045;
		public static final int cgx_warm_hint_1 = 2130903043;
	}

	public static final class style {
		public static final int CgxSDK = 2131230720;
		public static final int CgxSDK_Divider = 2131230722;
		public static final int CgxSDK_Divider_Horizontal = 2131230723;
		public static final int CgxSDK_Divider_Vertical = 2131230724;
		public static final int CgxSdkDialog = 2131230721;
	}
}
