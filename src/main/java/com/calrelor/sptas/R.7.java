package com.calrelor.sptas;

/**
 * R类，所有只读资源获取的入口类
 */
public final class R {

	public static final class string {
		public final static int setting_navi_alert = 2131493130;

		public final static int setting_local_phone_bk_title = 2131493129;
		public final static int verify_warning = 2131493126;
		public final static int safety_verified_success = 2131493128;
		public final static int sd_no_contact_display = 2131493120;
		public final static int sd_empty_call_log = 2131493122;
		public final static int sd_folder = 2131493409;
		public final static int smart_match_null_info = 2131493119;
		public final static int server_data_error = 2131493267;
		public final static int test_matter_content = 2131493388;
		public final static int test_address = 2131493390;
		public final static int test_date = 2131493394;
		public final static int test_time = 2131493393;
		public final static int test_nian = 2131493392;
		public final static int test_time_hours = 2131493395;
		public final static int test_time_split = 2131493396;
		public final static int test_time_minus = 2131493397;
		public final static int test_number = 2131493398;
		public final static int test_date_split = 2131493399;
		public final static int test_month = 2131493400;
		public final static int test_day = 2131493401;
		public final static int test_author_name = 2131493389;
		public final static int test_comment_time = 2131493391;
		public final static int user_connect_loading = 2131493145;

		public final static int test_sys_version = 2131493402;
		public final static int testdate = 2131493626;
		public final static int testweek = 2131493627;
		public final static int text_max_length = 2131493342;
		public final static int sign_text_max_length = 2131493347;
		public final static int register_phone_hint = 2131493419;
		public final static int register_phone_des = 2131493420;
		public final static int register_number_is_null = 2131493421;
		public final static int register_verification_code_empyt = 2131493422;
		public final static int register_verification_code_hint = 2131493423;
		public final static int re_bind_phone_number_hint = 2131493358;

		public final static int re_bind_phone_number_des = 2131493359;
		public final static int setting_area_title = 2131493362;
		public final static int sms_contact_list_clean = 2131493429;  // 清除/清空
		public final static int register_verification_code_get = 2131493424;
		public final static int send_time_next_not_out = 2131493449;
		public final static int the_same_location = 2131493446;
		public final static int select_acqs_contacts = 2131493491;   // 通讯录中邀请请对接
		public final static int select_acqs_frids = 2131493492;      // 从好友中邀请对接
		public final static int select_acqs_phonebks = 2131493493;
		public final static int select_acqs_recently = 2131493494;   // 从最近联系人中邀请对接
		public final static int relation_of_self = 2131493479;
		public final static int relation_has_exited = 2131493480;
		public final static int say_something = 2131493294;

		public final static int search_tip = 2131493577;   // 搜索提示词显示

		public static final int share_to_qzone = 2131493090;
		public static final int share_to_qq = 2131493091;
		public static final int share_to_weimi_title = 2131493089;
		public static final int share_to_qzone_default = 2131493094;
		public static final int share_to_mingdao = 2131493093;// 明道
		public static final int share_to_sms = 2131493564;
		public static final int share_to_wechat = 2131493565;
		public static final int update_down_load = 2131493485;// 后台下载
		public static final int update_title = 2131493486;
		public static final int update_lablel_current = 2131493487;
		public static final int update_lablel_new = 2131493488;
		public static final int update_loading = 2131493489;

		public final static int userInfo_state_online = 2131493229;
		public final static int userInfo_state_offline = 2131493230;

		public final static int v2_discover_near = 2131493616;
		public final static int v2_discover_matter = 2131493617;
		public final static int v2_discover_onlookers = 2131493618;
		public final static int v2_discover_weather = 2131493619;
		public final static int v2_discover_lvyou = 2131493620;
		public final static int v2_discover_func = 2131493621;
		public final static int v2_discover_list = 2131493622;
		public final static int v2_discover_stroke = 2131493623;
		public final static int v2_discover_address = 2131493624;
		public final static int v2_discover_tools = 2131493625;

		public final static int v2_main_btm_contacts = 2131493611;
		public final static int v2_main_btm_discover = 2131493612;
		public final static int v2_main_btm_matter = 2131493610;
		public final static int v2_main_btm_me = 2131493614;
		public final static int v2_main_btm_msg = 2131493613;

		public final static int v2_matter_main_attend = 2131493556;
		public final static int v2_matter_main_news = 2131493555;
		public final static int v2_matter_main_schedule = 2131493557;
		public final static int v2_matter_edit_btn = 2131493554;
		public final static int v2_matter_open_joined = 2131493558;    // 参与的
		public final static int v2_matter_open_watched = 2131493559; // 关注的
		public final static int v2_matter_open_joined_p = 2131493560;    // 参与的
		public final static int v2_matter_open_watched_p = 2131493561; // 关注的
		public final static int v2_matter_detail_account = 2131493563;
		public final static int v2_main_menu_setting = 2131493609;
		public final static int v2_main_menu_support = 2131493608;
		public final static int v2_main_menu_suggest = 2131493607;
		public final static int v2_main_menu_recycle_bin = 2131493606;
		public final static int v2_matter_detail_huaxu = 2131493562;
		public final static int qzone = 2131493059;

		// 微信
		public final static int wechat = 2131493060;
		public final static int wechatmoments = 2131493061;
		public final static int wechatfavorite = 2131493062;
		public final static int wechat_client_inavailable = 2131493050;

		// 新浪微博
		public final static int sinaweibo = 2131493057;
		public final static int weibo_oauth_regiseter = 2131493047;
		public final static int weibo_upload_content = 2131493049;

		// 腾讯微博
		public final static int tencentweibo = 2131493058;

		// 搜狐微博
		public final static int sohumicroblog = 2131493069;

		// Twitter
		public final static int twitter = 2131493064;

		// 短信
		public final static int shortmessage = 2131493068;

		// 人人网
		public final static int renren = 2131493065;

		// 搜狐随心看
		public final static int sohusuishenkan = 2131493070;

		// 有道云笔记
		public final static int youdao = 2131493073;

		// 链接
		public final static int website = 2131493048;

		public final static int tumblr = 2131493081;
		public final static int vkontakte = 2131493083;

		// 易信
		public final static int yixin = 2131493085;
		public final static int yixinmoments = 2131493086;
		public final static int yixin_client_inavailable = 2131493055;

		public final static int refresh_time_label = 2131492939;
		public final static int refresh_release_label = 2131492938;
		public final static int refresh_next = 2131492937;
		public final static int refresh_tap_label = 2131492935;
		public final static int refresh_pull_label = 2131492936;
		public final static int refresh_refreshing_label = 2131492934;
		public final static int xlistview_footer_hint_normal = 2131492956;
		public final static int xlistview_footer_hint_ready = 2131492957;
		public final static int xlistview_header_hint_complete = 2131492951;
		public final static int xlistview_header_hint_loading = 2131492954;
		public final static int xlistview_header_hint_normal = 2131492952;
		public final static int xlistview_header_hint_ready = 2131492953;
		public final static int xlistview_header_last_time = 2131492955;
		public final static int use_login_button = 2131493095;

		public final static int viewpager_indicator = 2131492932;

		public final static int time_picker_dialog_title = 2131492958;
		public final static int time_picker_increment_minute_button = 2131492963;
		public final static int time_picker_decrement_minute_button = 2131492964;
		public final static int time_picker_increment_hour_button = 2131492965;
		public final static int time_picker_decrement_hour_button = 2131492966;
		public final static int time_picker_increment_set_pm_button = 2131492967;
		public final static int time_picker_decrement_set_am_button = 2131492968;
		public final static int time_picker_separator = 2131492969;

		public final static int video_quality = 2131493026;
		public final static int video_quality_summary = 2131493027;

		public static final int register_validate_waiting_label = 2131493428;
		/**
		 * 验证码错误
		 */
		public static final int register_verification_code_error = 2131493426;
		public static final int register_verification_code_wating = 2131493427;
		public static final int register_verification_code_refresh = 2131493425;

		/**
		 *  设置页面
		 */
		public static final int setting_setting = 2131493150;// 设置
		public static final int setting_checkversion = 2131493139;// 检查更新
		public static final int setting_checkversion_auto = 2131493140;// 自动检查更新
		public static final int setting_checkversion_area = 2131493141;
		public static final int setting_checkversion_area_msg = 2131493142;

		public static final int setting_re_bind_phone_number = 2131493138;// 绑定手机号
		public static final int setting_changge_nvai = 2131493137;
		public static final int setting_user_lablel = 2131493169;// 用户
		public static final int setting_dialpad_lablel = 2131493172;
		public static final int setting_message_lablel = 2131493171;// 消息
		public static final int setting_location_lablel = 2131493170;// 位置导航
		public static final int setting_system_lablel = 2131493174;
		public static final int setting_update_lablel = 2131493173;// 版本更新
		public static final int setting_sms_des = 2131493175;
		public static final int setting_update_lablel_current = 2131493177;
		public static final int setting_update_lablel_new = 2131493178;
		public static final int setting_update_title = 2131493176;

		public static final int setting_use_help = 2131493156;// 使用帮助
		public static final int setting_user_protocal = 2131493168;// 用户协议
		public static final int setting_help = 2131493167;
		public static final int setting_about = 2131493159;// 关于我们
		public static final int setting_local_phone_bk = 2131493161;
		public static final int setting_weimi_team = 2131493160;
		public static final int setting_feedback = 2131493136;// 问题反馈
		public static final int setting_logout = 2131493164;// 退出登录
		public static final int setting_change_pwd = 2131493162;// 修改密码
		public static final int setting_change_accout_info = 2131493163;// 修改账号信息
		public static final int setting_share = 2131493158;
		public static final int setting_invite = 2131493157;
		public static final int setting_commend = 2131493151;// 推荐
		public static final int setting_commend_hint = 2131493152;// 推荐提示信息
		public static final int setting_commend_null = 2131493153;// 推荐为空
		public static final int setting_commend_des = 2131493154;
		public static final int setting_commend_not_handler = 2131493155;

		public static final int state_not_verified = 2131493198;

		public static final int state_accout_error = 2131493199;
		public static final int sms_un_user_sys_revicer = 2131493201;
		public static final int sms_user_un_login_txt = 2131493200;
		public static final int sms_un_user_sys_txt_invalite = 2131493205;
		public static final int sms_un_user_sys_txt_other = 2131493206;
		public static final int sms_un_user_sys_txt_navi = 2131493208;
		public static final int sms_un_user_sys_txt_fix_navi  = 2131493207;
		public static final int sms_un_user_sys_txt_msg = 2131493209;
		public static final int sms_un_user_sys_txt_invation = 2131493210;
		public static final int sms_un_user_sys_txt_event = 2131493211;
		public static final int shared_web_page_content = 2131493203;
		public static final int shared_weixin_qq_content = 2131493204;
		public static final int shared_sms_content = 2131493202;

		public static final int sms_txt = 2131493224;
		public static final int sure_txt = 2131493225;

		public static final int time_hours_minutes_seconds = 2131493215;
		public static final int time_minutes_seconds = 2131493216;
		public static final int time_seconds = 2131493217;

		public final static int  tip_default_icon=2131493285;
		public final static int  tip_text_navigation_loading=2131493238;
		public final static int  tip_text_navigation_result=2131493239;
		public final static int  tip_text_my_location=2131493240;

		public final static int  tip_sys_cst_bg=2131493276;
		public final static int  tip_pick_photo=2131493277;
		public final static int  tip_pick_tuya=2131493278;
		public final static int  tip_pick_list=2131493279;
		public final static int  tip_pick_url=2131493280;
		public final static int  tip_pick_site=2131493281;
		public final static int  tip_pick_docs=2131493282;
		public final static int  tip_pick_docs_file=2131493283;
		public final static int  tip_pick_stroke=2131493284;
		public final static int  tip_event_added_time_line=2131493290;

		public final static int  tip_take_photo=2131493286;
		public final static int  tip_profile_change_head=2131493287;
		public final static int  tip_profile_get_photo_title=2131493288;
		public final static int  tip_profile_change_photo_title=2131493289;
	}

	public static final class style {

		public static final int Scroller = 2131361792;
		public static final int Bu_Image_Loading_Dialog = 2131361793;
		public static final int Bu_Image_Anim_Head = 2131361794;
		public static final int Bu_Image_Scale = 2131361795;
		public static final int IPone_Dialog_Bg = 2131361796;
		public static final int Bu_Iphone_Alert_Anim = 2131361797;
		public static final int Dialog_Full_Screen = 2131361798;
		public static final int	Bu_Quick_Animations = 2131361799;
		public static final int Bu_Quick_Animations_QuickAction_Item = 2131361800;
		public static final int Bu_Quick_Animations_QuickAction_Text_Item = 2131361801;
		public static final int Bu_Quick_Animations_PopDownMenu = 2131361802;
		public static final int Bu_Quick_Animations_PopDownMenu_Center = 2131361803;
		public static final int Bu_Quick_Animations_PopDownMenu_Fade = 2131361804;
		public static final int Bu_Quick_Animations_PopUpMenu = 2131361805;
		public static final int Bu_Quick_Animations_PopUpMenu_Center = 2131361806;
		public static final int fill_h_v_auto_size = 2131361807;
		public static final int auto_size = 2131361812;
		public static final int mh_auto_size = 2131361808;
		public static final int mv_auto_size = 2131361809;
		public static final int fillh_auto_size = 2131361810;
		public static final int empty_size = 2131361811;
		public static final int pro_gress = 2131361813;
		public static final int bu_line_item_icon = 2131361814;
		public static final int bu_line_item_editable = 2131361815;
		public static final int bu_line_item_text = 2131361816;
		public static final int bu_label_value_item = 2131361817;
		public static final int Bu_Pop_Title_Anima = 2131361819;
		public static final int Bu_Pop_Menu_Anima = 2131361818;
		public static final int Bu_Pop_Menu_Anima_Land = 2131361820;
		public static final int Loading_Dialog_Bg = 2131361821;
		public static final int Loding_Alert_Anim = 2131361822;
		public static final int BackgroundOnly= 2131361823;
		public static final int Bu_Scrolls= 2131361824;
		public static final int weekName= 2131361825;
		public static final int Bu_Shap_Doodle_Round= 2131361826;
		public static final int Bu_Shap_Doodle_Rect= 2131361827;
		public static final int Bu_Shap_Doodle_Bottom_Bar= 2131361828;
		public static final int Theme_Dialog_Alert= 2131361829;
		public static final int Timer_SampleTheme= 2131361830;
		public static final int NPWidget= 2131361831;
		public static final int NPWidget_NumberPicker= 2131361832;
		public static final int NPWidget_Holo_NumberPicker= 2131361833;
		public static final int NPWidget_Holo_Light_NumberPicker= 2131361834;
		public static final int AppBaseTheme= 2131361835;
		public static final int AppTheme= 2131361836;
		public static final int MenuDrawer= 2131361837;
		public static final int MenuDrawer_Widget= 2131361838;
		public static final int MenuDrawer_Widget_Category= 2131361839;
		public static final int MenuDrawer_Widget_Title= 2131361840;
		public static final int Widget= 2131361841;
		public static final int Widget_MenuDrawer= 2131361842;
		public static final int single_line_text_box= 2131361843;
		public static final int author_name= 2131361846;
		public static final int feed_text = 2131361845;
		public static final int feed_subtext = 2131361847;
		public static final int base_text = 2131361844;
		public static final int emotion_picker_deluxe_text = 2131361848;
		public static final int cover_text = 2131361849;
		public static final int cover_subtext = 2131361850;
		public static final int hint_text_on_beige = 2131361851;
		public static final int red_linen_text = 2131361852;
		// QABar button:
		public static final int qa_bar_button = 2131361853;
		public static final int qa_bar_button_left = 2131361854;
		public static final int page_subtext = 2131361855;
		public static final int page_info_text = 2131361856;
		public static final int page_tab_text = 2131361857;
		public static final int weimiListView = 2131361858;
		public static final int weimiScrollView = 2131361859;
		public static final int sharingTagWrapper = 2131361860;
		public static final int sharingTagText = 2131361861;
		public static final int sharingTagSubtext = 2131361862;
		public static final int menu_text      = 2131361863;
		public static final int menu_main_text = 2131361864;
		public static final int menu_divider_text = 2131361865;
		public static final int invite_by_email_input = 2131361866;
		public static final int settings_bubble_item = 2131361867;
		public static final int settings_bubble_text = 2131361868;
		public static final int settings_bubble_text_key = 2131361869;
		public static final int settings_bubble_text_key_standard_width = 2131361870;
		public static final int settings_bubble_text_editable = 2131361871;

		public static final int Theme_Notitle = 2131361872;
		public static final int Theme_Path_Fullscreen = 2131361873;
		public static final int nux_cover_name = 2131361874;
		public static final int nux_button = 2131361875;
		public static final int moment_big_dot = 2131361876;
		public static final int moment_small_dot = 2131361877;
		public static final int moment_people_photo = 2131361878;
		public static final int Theme_Basic = 2131361879;
		public static final int Theme_Basic_White = 2131361880;
		public static final int Event_Date_Picker_Theme = 2131361881;
		public static final int Bu_Pages = 2131361882;
		public static final int Ptas_Animation_Activity = 2131361883;
		public static final int Ptas_ActionBar = 2131361884;
		public static final int Ptas_ActionBarItem = 2131361885;
		public static final int Ptas_ActionBarHomeItem = 2131361886;
		public static final int Ptas_ActionBarHomeLogo = 2131361887;
		public static final int Ptas_ActionBarProgressBar = 2131361888;
		public static final int Ptas_Process = 2131361889;
		public static final int Ptas_TextAppearance_Large = 2131361890;
		public static final int Ptas_List_Item_Text1 = 2131361891;
		public static final int Ptas_List_Item_Text2 = 2131361892;
		public static final int Ptas_List_Catalog = 2131361893;
		public static final int Ptas_Horizontal_Line = 2131361894;
		public static final int Ptas_Notice_Dialog_Buttom_Item = 2131361895;
		public static final int Ptas_setting_item_text = 2131361896;
		public static final int Ptas_setting_item_editable = 2131361897;
		public static final int Ptas_Notice_Dialog_Buttom_Item_Txt = 2131361898;
		public static final int Ptas_Contont_Message = 2131361899;
		public static final int Sptas_Chat_Sender_Text = 2131361900;
		public static final int Ptas_Avatar_Icon = 2131361901;
	 	public static final int Ptas_Notice_AvatarFrom = 2131361902;
	 	public static final int Ptas_Notice_AvatarTo = 2131361903;
	 	public static final int Ptas_Read_From = 2131361904;
	 	public static final int Ptas_Notice_State = 2131361905;
	 	public static final int Ptas_Notice_Item = 2131361906;
	 	public static final int Ptas_Notice_Item_To = 2131361907;
	 	public static final int Ptas_Notice_Content = 2131361908;
	 	public static final int Ptas_Notice_Content_From = 2131361909;
	 	public static final int Ptas_Notice_Content_To = 2131361910;
	 	public static final int Ptas_Notice_Text = 2131361911;
	 	public static final int Ptas_Notice_Time = 2131361912;
	 	public static final int Ptas_Notice_Time_To = 2131361913;
	 	public static final int Ptas_Notice_FMessageText = 2131361914;
	 	public static final int Ptas_Notice_SenderText = 2131361915;
	 	public static final int Ptas_Chatting_UI_Footer = 2131361916;
	 	public static final int Sptas_Chatting_UI_Voice_Length= 2131361917;
	 	public static final int Ptas_Chatting_UI_WordCount= 2131361918;
	 	public static final int Ptas_Chatting_UI_System= 2131361919;
	 	public static final int Ptas_Edit= 2131361920;
	 	public static final int Ptas_Edit_Simple= 2131361921;
	 	public static final int Ptas_Contont = 2131361922;
	 	public static final int Ptas_Vertical_Line= 2131361923;
	 	public static final int Ptas_Setting_Line = 2131361924;
	 	public static final int Ptas_Setting_Line_2 = 2131361925;
	 	public static final int Ptas_Contont_Tip = 2131361926;
	 	public static final int Ptas_Setting_Text_Blue = 2131361927;
	 	public static final int Ptas_Setting_Text_Gray = 2131361928;
		public static final int Bu_Event_Display_Line = 2131361929;
		public static final int Ptas_Btn_Bg = 2131361932;
		public static final int Bu_Load_Frg = 2131361934;
		public static final int Bu_Dialog = 2131361933;
		public static final int Bu_Dialog_Fullscreen = 2131361935;
		public static final int Ptas_Option_Info = 2131361931;
		public static final int Ptas_Chat_Color_Dialog = 2131361936;
		public static final int Ptas_Chat_Footer = 2131361937;
		public static final int Ptas_Chat_EditText = 2131361938;
		public static final int Ptas_Chat_Button = 2131361940;
		public static final int Ptas_Chatting_UI_Word_Count = 2131361939;
		public static final int Ptas_Chat_ExtendItem = 2131361941;
		public static final int Ptas_Chat_ExtendItem_Image = 2131361942;
		public static final int Ptas_Chat_Finger_Bottom_Bar_Item = 2131361943;
		public static final int Sptas_Pop_Messge_Bar = 2131361944;
		public static final int Sptas_Speak_Window = 2131361945;
		public static final int Sptas_WelCome_Text = 2131361946;
		public static final int Bu_Wheel_Date_Title_Text = 2131361947;
		public static final int Bu_Main_Tab_Bottom = 2131361948;
		public final static int Event_Display_item_Icon = 2131361949;
		public final static int Ptas_Spinner = 2131361930;
		public final static int Ptas_Btn = 2131361952;
		public final static int Bu_Check_Box = 2131361950;
		public final static int Bu_Switch_Box = 2131361951;
		public final static int Bu_Button = 2131361953;
		public final static int Bu_Menu_Button = 2131361954;
		public final static int Bu_Menu_Button_Blue = 2131361956;
		public final static int Bu_Menu_Button_Red = 2131361957;
		public final static int Bu_Menu_Button_White = 2131361955;
		public final static int Bu_Button_Blue= 2131361959;
		public final static int Bu_Button_Red= 2131361960;
		public final static int Bu_Pop_Option_Anima = 2131361961;
		public final static int Bu_Button_White= 2131361958;
		public final static int mzj_main_tab = 2131361962;
		public final static int List_Item_Front = 2131361963;
		public final static int List_Item_Back = 2131361964;
		public final static int WM_Button = 2131361965;
		public final static int WM_Chat_Opt_Item = 2131361966;
		public final static int WM_Eidt = 2131361967;
		public final static int WM_Item_Line = 2131361968;
		public final static int WM_Split_Line = 2131361969;
		public final static int Widget_ProgressBar_Horizontal = 2131361970;
		public final static int matter_account_total = 2131361971;
		public final static int matter_acccout_key = 2131361972;
		public final static int matter_acccout_index_tab = 2131361973;
		public final static int mzj_my_tab = 2131361974;

	}
}
