package ru.jalletro.modules.GoogleMapModule;

public final class R {
	public static final class attr {
		public static final int ptrAdapterViewBackground = 0x7f010010;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableBottom = 0x7f010012;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
	}
	public static final class anim {
		public static final int skolkovo_actionbar_filter_alpha_black = 0x7f040000;
		public static final int skolkovo_actionbar_filter_alpha_transperant = 0x7f040001;
		public static final int skolkovo_filter_translate_in = 0x7f040002;
		public static final int skolkovo_filter_translate_in_out = 0x7f040003;
		public static final int skolkovo_filter_translate_out = 0x7f040004;
		public static final int slide_in_from_bottom = 0x7f040005;
		public static final int slide_in_from_top = 0x7f040006;
		public static final int slide_out_to_bottom = 0x7f040007;
		public static final int slide_out_to_top = 0x7f040008;
	}
	public static final class color {
		public static final int authorization_background = 0x7f080002;
		public static final int black = 0x7f080004;
		public static final int black_transperant = 0x7f080008;
		public static final int dark_schema_divider = 0x7f08000c;
		public static final int dark_schema_frame = 0x7f08000d;
		public static final int dark_schema_image_holder = 0x7f08000e;
		public static final int dark_schema_text_color = 0x7f08000f;
		public static final int dialog_blue = 0x7f080003;
		public static final int filter_grey = 0x7f080010;
		public static final int green = 0x7f080013;
		public static final int multicontacts_color_transparent = 0x7f080000;
		public static final int subfilter_blue = 0x7f080011;
		public static final int subfilter_selected_blue = 0x7f080012;
		public static final int transparent = 0x7f080001;
		public static final int transperant_color = 0x7f080006;
		public static final int white = 0x7f080005;
		public static final int white_schema_divider = 0x7f080009;
		public static final int white_schema_frame = 0x7f08000a;
		public static final int white_schema_image_holder = 0x7f08000b;
		public static final int white_transperant = 0x7f080007;
	}
	public static final class dimen {
		public static final int header_footer_left_right_padding = 0x7f0a0003;
		public static final int header_footer_top_bottom_padding = 0x7f0a0004;
		public static final int indicator_corner_radius = 0x7f0a0001;
		public static final int indicator_internal_padding = 0x7f0a0002;
		public static final int indicator_right_padding = 0x7f0a0000;
	}
	public static final class drawable {
		public static final int arrow = 0x7f020000;
		public static final int arrow_left_black = 0x7f020001;
		public static final int arrow_left_white = 0x7f020002;
		public static final int arrow_right_black = 0x7f020003;
		public static final int arrow_right_white = 0x7f020004;
		public static final int arrow_up_level = 0x7f020005;
		public static final int color_background = 0x7f020006;
		public static final int color_green = 0x7f020007;
		public static final int default_ptr_flip = 0x7f020008;
		public static final int default_ptr_rotate = 0x7f020009;
		public static final int get_direction_btn = 0x7f02000a;
		public static final int ic_launcher = 0x7f02000b;
		public static final int indicator_arrow = 0x7f02000c;
		public static final int indicator_bg_bottom = 0x7f02000d;
		public static final int indicator_bg_top = 0x7f02000e;
		public static final int map_find_me_btn = 0x7f02000f;
		public static final int map_findme_btn = 0x7f020010;
		public static final int map_getdirection_btn_9patch = 0x7f020011;
		public static final int map_module_point_menu_item_back = 0x7f020012;
		public static final int multicontacts_call = 0x7f020013;
		public static final int multicontacts_call_light = 0x7f020014;
		public static final int multicontacts_delete_search = 0x7f020015;
		public static final int multicontacts_divider = 0x7f020016;
		public static final int multicontacts_email = 0x7f020017;
		public static final int multicontacts_email_light = 0x7f020018;
		public static final int multicontacts_get_direction_btn = 0x7f020019;
		public static final int multicontacts_item_drawable = 0x7f02001a;
		public static final int multicontacts_listitem_divider = 0x7f02001b;
		public static final int multicontacts_location = 0x7f02001c;
		public static final int multicontacts_location_light = 0x7f02001d;
		public static final int multicontacts_name = 0x7f02001e;
		public static final int multicontacts_name_light = 0x7f02001f;
		public static final int multicontacts_photo_placeholder = 0x7f020020;
		public static final int multicontacts_search_icon = 0x7f020021;
		public static final int multicontacts_text_field = 0x7f020022;
		public static final int multicontacts_www = 0x7f020023;
		public static final int multicontacts_www_light = 0x7f020024;
		public static final int photo_placeholder = 0x7f020025;
		public static final int photogallery_action_bar_bg = 0x7f020026;
		public static final int romanblack_video_next_track = 0x7f020027;
		public static final int romanblack_video_pause = 0x7f020028;
		public static final int romanblack_video_play = 0x7f020029;
		public static final int romanblack_video_prev_track = 0x7f02002a;
		public static final int romanblack_video_progress = 0x7f02002b;
		public static final int romanblack_video_progress_a = 0x7f02002c;
		public static final int romanblack_video_progress_color = 0x7f02002d;
		public static final int romanblack_video_progress_scroll = 0x7f02002e;
		public static final int sergeyb_shopingcard_button_selector = 0x7f02002f;
		public static final int sergeyb_shopingcard_cart_pic = 0x7f020030;
		public static final int sergeyb_shopingcard_cart_pic_dark = 0x7f020031;
		public static final int sergeyb_shopingcard_delete_item = 0x7f020032;
		public static final int sergeyb_shopingcard_delete_item_light = 0x7f020033;
		public static final int sergeyb_shopingcard_no_image = 0x7f020034;
		public static final int sergeyb_shopingcard_red_rounded_rectangle = 0x7f020035;
		public static final int sergeyb_shopingcard_state_normal = 0x7f020036;
		public static final int sergeyb_shopingcard_state_pressed = 0x7f020037;
		public static final int sergeyb_shopingcard_viewpager_arrow_back = 0x7f020038;
		public static final int sergeyb_shopingcard_viewpager_arrow_left = 0x7f020039;
		public static final int sergeyb_shopingcard_viewpager_arrow_right = 0x7f02003a;
		public static final int sergeyb_shopingcart_edit_correct = 0x7f02003b;
		public static final int sergeyb_shopingcart_edit_incorrect = 0x7f02003c;
		public static final int sergeyb_shopingcart_frame_light_scheme = 0x7f02003d;
		public static final int sergeyb_shopingcart_frame_scheme_dark = 0x7f02003e;
		public static final int sergeyb_shoppingcart_basket_icon_white = 0x7f02003f;
		public static final int shopingcart_back_to_top = 0x7f020040;
		public static final int shopingcart_basket_icon = 0x7f020041;
		public static final int shopingcart_category_bg_dark = 0x7f020042;
		public static final int shopingcart_category_bg_light = 0x7f020043;
		public static final int shopingcart_item_bg_black = 0x7f020044;
		public static final int shopingcart_item_bg_light = 0x7f020045;
		public static final int shopingcart_white_rounded_rectangle = 0x7f020046;
		public static final int shoppingcart_animation_image = 0x7f020047;
		public static final int skolkovo_arrow = 0x7f020048;
		public static final int skolkovo_back_arrow = 0x7f020049;
		public static final int skolkovo_clear_filter = 0x7f02004a;
		public static final int skolkovo_delete_search = 0x7f02004b;
		public static final int skolkovo_filter_button = 0x7f02004c;
		public static final int skolkovo_filter_button_holder = 0x7f02004d;
		public static final int skolkovo_filters_clear = 0x7f02004e;
		public static final int skolkovo_filters_show = 0x7f02004f;
		public static final int skolkovo_iphone_button = 0x7f020050;
		public static final int skolkovo_item_selector = 0x7f020051;
		public static final int skolkovo_rounded_trans = 0x7f020052;
		public static final int skolkovo_rounded_white = 0x7f020053;
		public static final int skolkovo_search_icon = 0x7f020054;
		public static final int skolkovo_tablereservation_row_first_dark = 0x7f020055;
		public static final int skolkovo_tablereservation_row_last_dark = 0x7f020056;
		public static final int skolkovo_tablereservation_row_middle_dark = 0x7f020057;
		public static final int skolkovo_topbar_background = 0x7f020058;
		public static final int skolkovo_white_square_with_border = 0x7f020059;
		public static final int splash = 0x7f02005a;
		public static final int temp_bitmap = 0x7f02005b;
		public static final int textile = 0x7f02005c;
		public static final int textile_tile = 0x7f02005d;
		public static final int tk1 = 0x7f02005e;
		public static final int transperant_background = 0x7f02005f;
		public static final int transperant_selector = 0x7f020060;
		public static final int video_avatar_placeholder = 0x7f020061;
		public static final int video_blue_btn_bg = 0x7f020062;
		public static final int video_dialog_authorization_tab = 0x7f020063;
		public static final int video_facebook_btn_bg = 0x7f020064;
		public static final int video_fb_logo = 0x7f020065;
		public static final int video_full_screen_view = 0x7f020066;
		public static final int video_green_btn_bg = 0x7f020067;
		public static final int video_like = 0x7f020068;
		public static final int video_like_light = 0x7f020069;
		public static final int video_login_input_field = 0x7f02006a;
		public static final int video_placeholder = 0x7f02006b;
		public static final int video_placeholder_light = 0x7f02006c;
		public static final int video_play_button = 0x7f02006d;
		public static final int video_red_button = 0x7f02006e;
		public static final int video_row_first_dark = 0x7f02006f;
		public static final int video_row_last_dark = 0x7f020070;
		public static final int video_share = 0x7f020071;
		public static final int video_share_light = 0x7f020072;
		public static final int video_sign_up_btn_bg = 0x7f020073;
		public static final int video_tab_normal = 0x7f020074;
		public static final int video_twitter_btn_bg = 0x7f020075;
		public static final int video_twitter_logo = 0x7f020076;
		public static final int video_white_btn = 0x7f020077;
		public static final int video_white_round = 0x7f020078;
		public static final int video_write_comment = 0x7f020079;
		public static final int video_write_comment_light = 0x7f02007a;
	}
	public static final class id {
		public static final int FrameLayout1 = 0x7f090056;
		public static final int LinearLayout1 = 0x7f090048;
		public static final int action_bar_clear = 0x7f090010;
		public static final int action_bar_filtres = 0x7f090011;
		public static final int action_bar_filtres_back = 0x7f090012;
		public static final int action_bar_search_holder = 0x7f09000e;
		public static final int action_bar_searcher = 0x7f09000f;
		public static final int actionbar_is_tablet = 0x7f090014;
		public static final int add = 0x7f090107;
		public static final int album_image = 0x7f090053;
		public static final int anchor = 0x7f0900c4;
		public static final int animation_btn_image = 0x7f0900dc;
		public static final int animation_btn_root = 0x7f0900db;
		public static final int avatar = 0x7f09001b;
		public static final int avatar_place = 0x7f090041;
		public static final int avatar_place_layout = 0x7f090040;
		public static final int badge_holder = 0x7f090085;
		public static final int basket_header_separator = 0x7f090093;
		public static final int basket_headere_delete_holder = 0x7f09008e;
		public static final int basket_headere_item_holder = 0x7f090092;
		public static final int basket_headere_price_holder = 0x7f090091;
		public static final int basket_headere_qty_holder = 0x7f090090;
		public static final int basket_headere_total_price_holder = 0x7f09008f;
		public static final int basket_hidden_edit = 0x7f09001a;
		public static final int basket_order_btn = 0x7f090019;
		public static final int basket_order_btn_holder = 0x7f090016;
		public static final int basket_root = 0x7f090087;
		public static final int basket_scroll_container = 0x7f09008a;
		public static final int basket_scroll_footer = 0x7f09008b;
		public static final int basket_scroll_padding_holder = 0x7f090089;
		public static final int basket_total_price = 0x7f090018;
		public static final int basket_total_price_text = 0x7f090017;
		public static final int baskethistory_basket_history = 0x7f0900a1;
		public static final int baskethistory_header_name = 0x7f0900a2;
		public static final int baskethistory_header_price_for_one = 0x7f0900a3;
		public static final int baskethistory_header_quantity = 0x7f0900a4;
		public static final int baskethistory_header_separator = 0x7f0900a6;
		public static final int baskethistory_header_total_price = 0x7f0900a5;
		public static final int baskethistory_item_image = 0x7f0900a7;
		public static final int baskethistory_item_name = 0x7f0900a8;
		public static final int baskethistory_item_price_for_one = 0x7f0900a9;
		public static final int baskethistory_item_quantity = 0x7f0900aa;
		public static final int baskethistory_item_total_price = 0x7f0900ab;
		public static final int baskethistory_order_date = 0x7f09009f;
		public static final int baskethistory_order_total = 0x7f0900a0;
		public static final int baskethistory_root = 0x7f09009e;
		public static final int baskethistory_separator = 0x7f0900ac;
		public static final int basketitems_item_delete = 0x7f09009b;
		public static final int basketitems_item_delete_text = 0x7f09009c;
		public static final int basketitems_item_image = 0x7f090094;
		public static final int basketitems_item_name = 0x7f090096;
		public static final int basketitems_item_price_for_one = 0x7f090097;
		public static final int basketitems_item_progress = 0x7f090095;
		public static final int basketitems_item_quantity = 0x7f09009a;
		public static final int basketitems_item_quantity_holder = 0x7f090098;
		public static final int basketitems_item_total_price = 0x7f090099;
		public static final int basketitems_separator = 0x7f09009d;
		public static final int both = 0x7f090003;
		public static final int button_add_to_contacts = 0x7f090031;
		public static final int button_call = 0x7f090030;
		public static final int button_cancel_dialog = 0x7f090032;
		public static final int call_dialog_phone_number = 0x7f09002f;
		public static final int cancel = 0x7f090106;
		public static final int catalog_grid_details_holder = 0x7f0900d3;
		public static final int catalog_list_holder = 0x7f0900d2;
		public static final int catalog_root = 0x7f0900d1;
		public static final int categories_layout = 0x7f090038;
		public static final int categories_search_place = 0x7f090039;
		public static final int category_product_arrow_holder = 0x7f09007f;
		public static final int category_product_item_image = 0x7f090076;
		public static final int category_product_item_root = 0x7f09007e;
		public static final int category_product_item_text = 0x7f090077;
		public static final int category_product_separator = 0x7f090080;
		public static final int clean_search_icon = 0x7f090046;
		public static final int comment_text = 0x7f090108;
		public static final int comments_count = 0x7f090125;
		public static final int comments_label = 0x7f090124;
		public static final int comments_list = 0x7f090128;
		public static final int comments_progress = 0x7f090126;
		public static final int contacts_layout = 0x7f09003e;
		public static final int curl = 0x7f09004f;
		public static final int date = 0x7f09001e;
		public static final int description = 0x7f090055;
		public static final int description_divider = 0x7f09012a;
		public static final int description_layout = 0x7f090129;
		public static final int detailpage_root = 0x7f0900dd;
		public static final int detailpage_webview = 0x7f0900de;
		public static final int detailspage_root = 0x7f0900ad;
		public static final int disabled = 0x7f090000;
		public static final int divider = 0x7f090035;
		public static final int editText = 0x7f0900d6;
		public static final int edit_holder = 0x7f0900d5;
		public static final int email = 0x7f09010c;
		public static final int empty_cart_image = 0x7f09008c;
		public static final int empty_cart_text = 0x7f09008d;
		public static final int facebook = 0x7f09010a;
		public static final int filter_back_btn = 0x7f0900e0;
		public static final int filter_home_btn = 0x7f0900e1;
		public static final int filter_is_tablet = 0x7f090024;
		public static final int filter_main_filter = 0x7f090023;
		public static final int filter_main_menu_holder = 0x7f090022;
		public static final int filter_main_reset_filter = 0x7f0900e2;
		public static final int filter_navigation = 0x7f0900df;
		public static final int filter_reset_btn_img = 0x7f0900e3;
		public static final int filter_reset_btn_text = 0x7f0900e4;
		public static final int filter_root = 0x7f09001f;
		public static final int filter_sub_filter = 0x7f090021;
		public static final int filter_sub_menu_holder = 0x7f090020;
		public static final int find_me_btn;
		public static final int fl_inner = 0x7f09005e;
		public static final int flip = 0x7f090008;
		public static final int frame_curl = 0x7f090051;
		public static final int get_direction_button;
		public static final int grid_item_description = 0x7f0900ed;
		public static final int grid_item_image = 0x7f0900eb;
		public static final int grid_item_title = 0x7f0900ec;
		public static final int gridview = 0x7f090009;
		public static final int header = 0x7f090105;
		public static final int icon = 0x7f090033;
		public static final int image = 0x7f090064;
		public static final int imageView = 0x7f090013;
		public static final int item_layout = 0x7f090063;
		public static final int itemdetails_arrow_holder = 0x7f0900b2;
		public static final int itemdetails_contentholder = 0x7f0900b0;
		public static final int itemdetails_item_add_to_cart = 0x7f0900be;
		public static final int itemdetails_item_add_to_cart_holder = 0x7f0900bc;
		public static final int itemdetails_item_description = 0x7f0900c0;
		public static final int itemdetails_item_description_layout = 0x7f0900bf;
		public static final int itemdetails_item_name = 0x7f0900b8;
		public static final int itemdetails_item_name_layout = 0x7f0900b7;
		public static final int itemdetails_item_price = 0x7f0900ba;
		public static final int itemdetails_item_price_layout = 0x7f0900b9;
		public static final int itemdetails_item_quantity = 0x7f0900bd;
		public static final int itemdetails_item_quantity_holder = 0x7f0900bb;
		public static final int itemdetails_pager = 0x7f0900b1;
		public static final int itemdetails_pager_push_left = 0x7f0900b3;
		public static final int itemdetails_pager_push_right = 0x7f0900b4;
		public static final int itemdetails_placeholder = 0x7f0900b6;
		public static final int itemdetails_root = 0x7f0900ae;
		public static final int itemdetails_scrollView = 0x7f0900af;
		public static final int itemdetails_temp_edit = 0x7f0900b5;
		public static final int itemlist_item_divider = 0x7f090081;
		public static final int items_count = 0x7f090086;
		public static final int itemslist_cart_image = 0x7f09007d;
		public static final int itemslist_cart_image_holder = 0x7f09007c;
		public static final int itemslist_item_description = 0x7f09007a;
		public static final int itemslist_item_image = 0x7f090078;
		public static final int itemslist_item_name = 0x7f090079;
		public static final int itemslist_item_price = 0x7f09007b;
		public static final int label = 0x7f090104;
		public static final int like_counter = 0x7f090122;
		public static final int like_icon = 0x7f090121;
		public static final int list_points;
		public static final int login_email = 0x7f0900fd;
		public static final int login_facebookbtn = 0x7f0900fb;
		public static final int login_password = 0x7f0900fe;
		public static final int login_signuplabel = 0x7f0900ff;
		public static final int login_twitterbtn = 0x7f0900fc;
		public static final int main_holder = 0x7f0900ef;
		public static final int mainpage_action_bar = 0x7f0900f1;
		public static final int mainpage_content_holder = 0x7f0900f0;
		public static final int mainpage_filter = 0x7f0900f7;
		public static final int mainpage_filter_holder = 0x7f0900f6;
		public static final int mainpage_grid_holder = 0x7f0900f2;
		public static final int mainpage_gridview = 0x7f0900f9;
		public static final int mainpage_gridview_progress = 0x7f0900f4;
		public static final int mainpage_is_tablet = 0x7f0900f8;
		public static final int mainpage_listview = 0x7f0900f3;
		public static final int mainpage_root = 0x7f0900ee;
		public static final int manualOnly = 0x7f090004;
		public static final int map_image = 0x7f090036;
		public static final int medialist_divider = 0x7f09011e;
		public static final int menu_is_tablet = 0x7f09002b;
		public static final int menu_list = 0x7f09002a;
		public static final int menu_root = 0x7f09002c;
		public static final int menu_settings = 0x7f09012d;
		public static final int menu_text = 0x7f09002d;
		public static final int module_point_menu_cancel;
		public static final int multicontacts_avatar = 0x7f09002e;
		public static final int multicontacts_main_caontacts = 0x7f09003f;
		public static final int multicontacts_main_categories = 0x7f09003a;
		public static final int multicontacts_main_persons = 0x7f09003d;
		public static final int name = 0x7f09001c;
		public static final int navbar_back_button = 0x7f09000d;
		public static final int navbar_home_button = 0x7f09000c;
		public static final int navbar_menu_description = 0x7f09004b;
		public static final int navbar_menu_favicon = 0x7f090049;
		public static final int navbar_menu_title = 0x7f09004a;
		public static final int no_contacts_layout = 0x7f090042;
		public static final int note = 0x7f090034;
		public static final int orderconfirmation_image = 0x7f090072;
		public static final int orderconfirmation_ok = 0x7f090075;
		public static final int orderconfirmation_order_number = 0x7f090073;
		public static final int orderconfirmation_root = 0x7f090071;
		public static final int orderconfirmation_thx_you = 0x7f090074;
		public static final int orderlist_catalog_grid_details_holder = 0x7f0900d0;
		public static final int orderlist_catalog_list_holder = 0x7f0900cf;
		public static final int orderlist_catalog_root = 0x7f0900ce;
		public static final int orderlist_order_items_list = 0x7f0900cc;
		public static final int orderlist_order_name = 0x7f0900cb;
		public static final int orderlist_separator = 0x7f0900cd;
		public static final int pager_item_image = 0x7f090083;
		public static final int pager_item_progressholder = 0x7f090084;
		public static final int pager_item_root = 0x7f090082;
		public static final int persons_layout = 0x7f09003b;
		public static final int persons_search_place = 0x7f09003c;
		public static final int photogallery_bottom_panel = 0x7f09005b;
		public static final int photogallery_fragment_imageview = 0x7f09004e;
		public static final int photogallery_grid = 0x7f090059;
		public static final int photogallery_image_title = 0x7f09005c;
		public static final int photogallery_main_frame = 0x7f09005a;
		public static final int photogallery_main_placeholder = 0x7f090057;
		public static final int photogallery_viewpager = 0x7f09005d;
		public static final int preview = 0x7f090058;
		public static final int progressBar = 0x7f0900f5;
		public static final int pub_date = 0x7f090065;
		public static final int pullDownFromTop = 0x7f090005;
		public static final int pullFromEnd = 0x7f090002;
		public static final int pullFromStart = 0x7f090001;
		public static final int pullUpFromBottom = 0x7f090006;
		public static final int pull_to_refresh_image = 0x7f09005f;
		public static final int pull_to_refresh_progress = 0x7f090060;
		public static final int pull_to_refresh_sub_text = 0x7f090062;
		public static final int pull_to_refresh_text = 0x7f090061;
		public static final int rightt_btn_orders = 0x7f0900d4;
		public static final int romanblack_multicontacts_mapweb_webview = 0x7f090043;
		public static final int romanblack_multicontacts_web_webview = 0x7f090047;
		public static final int root = 0x7f090037;
		public static final int rotate = 0x7f090007;
		public static final int rss_placeholder = 0x7f09006c;
		public static final int rss_splash = 0x7f09006b;
		public static final int rss_view_feed_grid = 0x7f09006a;
		public static final int rss_view_webview = 0x7f090066;
		public static final int savedialog_alert_text = 0x7f09006d;
		public static final int savedialog_continue = 0x7f09006f;
		public static final int savedialog_view_cart = 0x7f090070;
		public static final int savedialog_x_text = 0x7f09006e;
		public static final int scrollView = 0x7f090088;
		public static final int scrollView1 = 0x7f090067;
		public static final int scrollview = 0x7f09000b;
		public static final int search_edit = 0x7f090045;
		public static final int search_icon = 0x7f090044;
		public static final int share = 0x7f090109;
		public static final int shopingcart_gridfragment_gridView = 0x7f0900c1;
		public static final int shopingcart_listfragment_back_to_root_arrow = 0x7f0900c5;
		public static final int shopingcart_listfragment_back_to_root_holder = 0x7f0900c3;
		public static final int shopingcart_listfragment_back_to_root_separator = 0x7f0900c7;
		public static final int shopingcart_listfragment_back_to_root_text = 0x7f0900c6;
		public static final int shopingcart_listfragment_list = 0x7f0900ca;
		public static final int shopingcart_listfragment_root = 0x7f0900c2;
		public static final int shopingcart_listfragment_swipe = 0x7f0900c9;
		public static final int shopingcart_listfragment_swipe_holder = 0x7f0900c8;
		public static final int signup_email = 0x7f090101;
		public static final int signup_password = 0x7f090102;
		public static final int signup_signuplabel = 0x7f090103;
		public static final int skolkovo_filter_mainmenu_item_background = 0x7f0900e5;
		public static final int skolkovo_filter_mainmenu_item_holder = 0x7f0900e6;
		public static final int skolkovo_filter_mainmenu_item_image = 0x7f0900e7;
		public static final int skolkovo_filter_mainmenu_item_text = 0x7f0900e8;
		public static final int submenu_item_background = 0x7f0900e9;
		public static final int submenu_item_text = 0x7f0900ea;
		public static final int tab_login = 0x7f0900fa;
		public static final int tab_signup = 0x7f090100;
		public static final int text = 0x7f09001d;
		public static final int textInfo = 0x7f090050;
		public static final int textView = 0x7f090015;
		public static final int textView1 = 0x7f090068;
		public static final int textView2 = 0x7f090069;
		public static final int title = 0x7f090054;
		public static final int title_divider = 0x7f090123;
		public static final int twitter = 0x7f09010b;
		public static final int userinfo_enter_info_text = 0x7f0900d8;
		public static final int userinfo_info_holder = 0x7f0900d9;
		public static final int userinfo_order_confirmation = 0x7f0900da;
		public static final int userinfo_root = 0x7f0900d7;
		public static final int videoView = 0x7f09012b;
		public static final int video_description = 0x7f09011c;
		public static final int video_fragment_content = 0x7f090120;
		public static final int video_player_btn_next = 0x7f090118;
		public static final int video_player_btn_play = 0x7f090117;
		public static final int video_player_btn_prev = 0x7f090116;
		public static final int video_player_contolpanel = 0x7f090115;
		public static final int video_player_controlslayout = 0x7f090111;
		public static final int video_player_duration = 0x7f090112;
		public static final int video_player_frame = 0x7f09010e;
		public static final int video_player_negative_duration = 0x7f090114;
		public static final int video_player_root = 0x7f09010d;
		public static final int video_player_seekbar = 0x7f090113;
		public static final int video_player_spinnerlayout = 0x7f090119;
		public static final int video_player_surface = 0x7f090110;
		public static final int video_player_surfacelayout = 0x7f09010f;
		public static final int video_thumbnail = 0x7f09011a;
		public static final int video_title = 0x7f09011b;
		public static final int videolist = 0x7f09011d;
		public static final int video_thumbnail_frame = 0x7f09011f;
		public static final int view1 = 0x7f09004c;
		public static final int view2 = 0x7f09004d;
		public static final int view3 = 0x7f090052;
		public static final int webView;
		public static final int webview = 0x7f09000a;
		public static final int write_comment = 0x7f090127;
		public static final int youtube_fragment = 0x7f09012c;

		static {
			find_me_btn = 0x7f090026;
			get_direction_button = 0x7f090025;
			list_points = 0x7f090028;
			module_point_menu_cancel = 0x7f090029;
			webView = 0x7f090027;
		}
	}
	public static final class layout {
		public static final int action_bar = 0x7f030000;
		public static final int activity_main = 0x7f030001;
		public static final int basket_listview_footer = 0x7f030002;
		public static final int comment_item = 0x7f030003;
		public static final int filter = 0x7f030004;
		public static final int map_module_direction_button_view;
		public static final int map_module_layout;
		public static final int map_module_point_menu;
		public static final int map_module_point_menu_item;
		public static final int menu = 0x7f030009;
		public static final int menu_item = 0x7f03000a;
		public static final int multicontacts_avatar_header = 0x7f03000b;
		public static final int multicontacts_call_dialog = 0x7f03000c;
		public static final int multicontacts_contact_item = 0x7f03000d;
		public static final int multicontacts_contact_item_map = 0x7f03000e;
		public static final int multicontacts_contact_item_name = 0x7f03000f;
		public static final int multicontacts_direction_button = 0x7f030010;
		public static final int multicontacts_group_item = 0x7f030011;
		public static final int multicontacts_main = 0x7f030012;
		public static final int multicontacts_mapweb = 0x7f030013;
		public static final int multicontacts_person_item = 0x7f030014;
		public static final int multicontacts_search = 0x7f030015;
		public static final int multicontacts_web = 0x7f030016;
		public static final int navbar_menu_item = 0x7f030017;
		public static final int photogallery_fragment = 0x7f030018;
		public static final int photogallery_fragment_curl = 0x7f030019;
		public static final int photogallery_fragment_curl2 = 0x7f03001a;
		public static final int photogallery_grid_header = 0x7f03001b;
		public static final int photogallery_griditem = 0x7f03001c;
		public static final int photogallery_griditem1 = 0x7f03001d;
		public static final int photogallery_view = 0x7f03001e;
		public static final int photogallery_view2 = 0x7f03001f;
		public static final int photogallery_view3 = 0x7f030020;
		public static final int photogallery_view4 = 0x7f030021;
		public static final int photogallery_viewpager = 0x7f030022;
		public static final int pull_to_refresh_header_horizontal = 0x7f030023;
		public static final int pull_to_refresh_header_vertical = 0x7f030024;
		public static final int romanblack_sk_catalogue_main = 0x7f030025;
		public static final int rss_feed_item = 0x7f030026;
		public static final int rss_view = 0x7f030027;
		public static final int rss_view1 = 0x7f030028;
		public static final int sergeyb_shopingcard_dialog_apply = 0x7f030029;
		public static final int sergeyb_shopingcart_order_confirmation = 0x7f03002a;
		public static final int shopingcard_catalog_grid_category_item = 0x7f03002b;
		public static final int shopingcard_catalog_grid_product_item = 0x7f03002c;
		public static final int shopingcard_catalog_list_category_item = 0x7f03002d;
		public static final int shopingcard_catalog_list_product_item = 0x7f03002e;
		public static final int shopingcard_dialog_apply = 0x7f03002f;
		public static final int shopingcard_pager_item = 0x7f030030;
		public static final int shopingcard_right_btn = 0x7f030031;
		public static final int shopingcart_backend_layout = 0x7f030032;
		public static final int shopingcart_basket = 0x7f030033;
		public static final int shopingcart_basket_empty_cart = 0x7f030034;
		public static final int shopingcart_basket_header = 0x7f030035;
		public static final int shopingcart_basket_item = 0x7f030036;
		public static final int shopingcart_baskethistory = 0x7f030037;
		public static final int shopingcart_baskethistory_header = 0x7f030038;
		public static final int shopingcart_baskethistory_item = 0x7f030039;
		public static final int shopingcart_detailspage = 0x7f03003a;
		public static final int shopingcart_fragment_details_layout = 0x7f03003b;
		public static final int shopingcart_fragment_grid_layout = 0x7f03003c;
		public static final int shopingcart_fragment_list_layout = 0x7f03003d;
		public static final int shopingcart_orderlist_item = 0x7f03003e;
		public static final int shopingcart_orderlist_layout = 0x7f03003f;
		public static final int shopingcart_productdesigner_layout = 0x7f030040;
		public static final int shopingcart_right_btn_orders = 0x7f030041;
		public static final int shopingcart_userinfo_item = 0x7f030042;
		public static final int shopingcart_userprofile = 0x7f030043;
		public static final int shoppingcart_animation_btn = 0x7f030044;
		public static final int skolkovo_details_layout = 0x7f030045;
		public static final int skolkovo_done_button = 0x7f030046;
		public static final int skolkovo_filter = 0x7f030047;
		public static final int skolkovo_filter_mainmenu_item = 0x7f030048;
		public static final int skolkovo_filter_submenu_item = 0x7f030049;
		public static final int skolkovo_grid_item = 0x7f03004a;
		public static final int skolkovo_main_layout = 0x7f03004b;
		public static final int splash = 0x7f03004c;
		public static final int splash_screen = 0x7f03004d;
		public static final int test = 0x7f03004e;
		public static final int video_comment_item = 0x7f03004f;
		public static final int video_dialog_authorization = 0x7f030050;
		public static final int video_dialog_authorization_tab = 0x7f030051;
		public static final int video_dialog_send_comment = 0x7f030052;
		public static final int video_dialog_share = 0x7f030053;
		public static final int video_dialog_share_chooser = 0x7f030054;
		public static final int video_fragment_custom_player = 0x7f030055;
		public static final int video_fullscreen = 0x7f030056;
		public static final int video_item = 0x7f030057;
		public static final int video_main = 0x7f030058;
		public static final int video_view_vplayer = 0x7f030059;
		public static final int video_view_webview = 0x7f03005a;
		public static final int video_view_youtubeplayer = 0x7f03005b;
		public static final int web_view = 0x7f03005c;
		public static final int web_view1 = 0x7f03005d;

		static {
			map_module_direction_button_view = 0x7f030005;
			map_module_layout = 0x7f030006;
			map_module_point_menu = 0x7f030007;
			map_module_point_menu_item = 0x7f030008;
		}
	}
	public static final class menu {
		public static final int activity_main = 0x7f0c0000;
	}
	public static final class plurals {
		public static final int added_items = 0x7f0b0001;
		public static final int items_count = 0x7f0b0002;
		public static final int items_to_cart = 0x7f0b0000;
	}
	public static final class raw {
		public static final int configuration = 0x7f050000;
		public static final int mapweb_page = 0x7f050001;
		public static final int mapweb_page_old = 0x7f050002;
		public static final int mapweb_page_refreshable = 0x7f050003;
		public static final int romanblack_multicontacts_mapweb_page_refreshable = 0x7f050004;
	}
	public static final class string {
		public static final int add_upper = 0x7f060014;
		public static final int alert_cannot_init = 0x7f06000a;
		public static final int alert_gps_not_available = 0x7f06000c;
		public static final int alert_no_internet = 0x7f06000b;
		/**
		 * Application name
		 */
		public static final int app_name = 0x7f060000;
		public static final int cancel_upper = 0x7f060012;
		public static final int cannot_initialize = 0x7f060076;
		public static final int clear_cache_complete_toast = 0x7f06007d;
		public static final int clear_cache_menu = 0x7f06007c;
		public static final int clear_filter = 0x7f060074;
		public static final int common_cancel_upper = 0x7f060003;
		public static final int common_cannot_initialize_plugin = 0x7f060078;
		public static final int common_loading_upper = 0x7f060005;
		public static final int common_need_internet_connection = 0x7f060079;
		public static final int common_search_upper = 0x7f060010;
		public static final int created_in_skolkovo = 0x7f060070;
		public static final int date_days = 0x7f060037;
		public static final int date_hours = 0x7f060035;
		public static final int date_just_now = 0x7f060031;
		public static final int date_minutes = 0x7f060033;
		public static final int date_one_hour = 0x7f060034;
		public static final int date_one_minute = 0x7f060032;
		public static final int date_yesterday = 0x7f060036;
		public static final int email_upper = 0x7f06001c;
		public static final int error_player = 0x7f060085;
		public static final int facebook_upper = 0x7f06001a;
		public static final int get_direction_btn_text = 0x7f060080;
		public static final int imageview_description = 0x7f06007e;
		public static final int lang = 0x7f060072;
		public static final int loading_dialog;
		public static final int login = 0x7f060018;
		public static final int login_with_email = 0x7f06003b;
		public static final int login_with_facebook = 0x7f060038;
		public static final int login_with_drasalix = 0x7f06003a;
		public static final int login_with_twitter = 0x7f060039;
		public static final int map_get_direction = 0x7f060083;
		public static final int map_get_direction_to = 0x7f060084;
		public static final int map_gps_is_not_available;
		public static final int map_wait_for_gps;
		public static final int menu_settings = 0x7f060086;
		public static final int multicontacts_add_to_phonebook = 0x7f060006;
		public static final int multicontacts_get_direction = 0x7f06000f;
		public static final int multicontacts_no_results_found = 0x7f06000e;
		public static final int multicontacts_webview_title = 0x7f060004;
		public static final int new_edittext = 0x7f06006e;
		public static final int new_text = 0x7f06006d;
		public static final int no_network_connection_toast = 0x7f06007f;
		public static final int or = 0x7f060017;
		public static final int password = 0x7f060019;
		public static final int perfect_undo = 0x7f06006c;
		public static final int powered_by_drasalix = 0x7f06006f;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f06003f;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f060041;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f060040;
		public static final int pull_to_refresh_pull_label = 0x7f06003c;
		public static final int pull_to_refresh_refreshing_label = 0x7f06003e;
		public static final int pull_to_refresh_release_label = 0x7f06003d;
		public static final int romanblack_multicontacts_alert_contact_added = 0x7f060007;
		public static final int romanblack_multicontacts_alert_contact_added_error = 0x7f060008;
		public static final int romanblack_multicontacts_alert_contact_exists = 0x7f060009;
		public static final int romanblack_multicontacts_alert_wait_for_gps = 0x7f06000d;
		public static final int romanblack_multicontacts_call = 0x7f060002;
		public static final int rss_last_updated = 0x7f06007b;
		public static final int rss_release_to_refresh = 0x7f06007a;
		public static final int search = 0x7f060075;
		public static final int search_upper = 0x7f060001;
		public static final int share_upper = 0x7f060013;
		public static final int shoping_cart_add = 0x7f06005d;
		public static final int shoping_cart_added_to_cart = 0x7f06004e;
		public static final int shoping_cart_alert_cannot_connect = 0x7f060047;
		public static final int shoping_cart_alert_cannot_init = 0x7f060045;
		public static final int shoping_cart_alert_no_internet = 0x7f060046;
		public static final int shoping_cart_back = 0x7f060042;
		public static final int shoping_cart_back_to_one_level = 0x7f06006a;
		public static final int shoping_cart_back_to_top = 0x7f060068;
		public static final int shoping_cart_basket = 0x7f06005f;
		public static final int shoping_cart_contact_info = 0x7f060054;
		public static final int shoping_cart_continue = 0x7f06004c;
		public static final int shoping_cart_delete_upper = 0x7f060051;
		public static final int shoping_cart_enter = 0x7f06005c;
		public static final int shoping_cart_enter_contact_info = 0x7f060049;
		public static final int shoping_cart_from = 0x7f060050;
		public static final int shoping_cart_home = 0x7f060043;
		public static final int shoping_cart_invalid_email = 0x7f060062;
		public static final int shoping_cart_is_empty = 0x7f060058;
		public static final int shoping_cart_items = 0x7f060064;
		public static final int shoping_cart_loading = 0x7f060044;
		public static final int shoping_cart_magento_connectoin_error = 0x7f060063;
		public static final int shoping_cart_module_name = 0x7f060048;
		public static final int shoping_cart_my_orders = 0x7f06004f;
		public static final int shoping_cart_no_orders = 0x7f06004b;
		public static final int shoping_cart_order = 0x7f06004a;
		public static final int shoping_cart_order_confirmation = 0x7f060059;
		public static final int shoping_cart_price = 0x7f060065;
		public static final int shoping_cart_product_info = 0x7f060061;
		public static final int shoping_cart_product_unavailable = 0x7f060060;
		public static final int shoping_cart_qty = 0x7f060066;
		public static final int shoping_cart_requered_fields = 0x7f060052;
		public static final int shoping_cart_send_error = 0x7f06005a;
		public static final int shoping_cart_submitorder = 0x7f060053;
		public static final int shoping_cart_thx_you = 0x7f060056;
		public static final int shoping_cart_timeout = 0x7f060069;
		public static final int shoping_cart_to_order = 0x7f06005e;
		public static final int shoping_cart_total = 0x7f06005b;
		public static final int shoping_cart_total_coast = 0x7f060067;
		public static final int shoping_cart_view_cart = 0x7f06004d;
		public static final int shoping_cart_will_contact_you = 0x7f060057;
		public static final int shoping_cart_your_order_num = 0x7f060055;
		public static final int startups = 0x7f060073;
		public static final int tap_to_enter = 0x7f060071;
		public static final int tasks = 0x7f06006b;
		public static final int twitter_upper = 0x7f06001b;
		public static final int video_add_comment = 0x7f060023;
		public static final int video_alert_big_text = 0x7f060021;
		public static final int video_alert_cannot_init = 0x7f06001e;
		public static final int video_alert_empty_message = 0x7f060020;
		public static final int video_check_login_info = 0x7f060026;
		public static final int video_check_registration_info = 0x7f060027;
		public static final int video_comments_upper = 0x7f060011;
		public static final int video_have_an_account = 0x7f060022;
		public static final int video_link_not_valid = 0x7f06001f;
		public static final int video_loading = 0x7f06001d;
		public static final int video_login_failed = 0x7f060024;
		public static final int video_share_on_facebook_failed = 0x7f060030;
		public static final int video_shared_on_facebook = 0x7f06002e;
		public static final int video_shared_on_twitter = 0x7f06002f;
		public static final int video_sharing_first_part = 0x7f060028;
		public static final int video_sharing_second_part = 0x7f060029;
		public static final int video_sharing_sent_via_drasalix = 0x7f06002d;
		public static final int video_sharing_third_part = 0x7f06002a;
		public static final int video_sharingemail_first_part = 0x7f06002b;
		public static final int video_sharingemail_second_part = 0x7f06002c;
		public static final int video_sign_in = 0x7f060015;
		public static final int video_sign_up = 0x7f060016;
		public static final int video_signup_failed = 0x7f060025;

		static {
			loading_dialog = 0x7f060077;
			map_gps_is_not_available = 0x7f060081;
			map_wait_for_gps = 0x7f060082;
		}
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a PullToRefresh.
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
		public static final int[] PullToRefresh = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrAdapterViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrAdapterViewBackground
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrAnimationStyle}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrAnimationStyle
		 */
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrDrawable}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrDrawable
		 */
		public static final int PullToRefresh_ptrDrawable = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrDrawableBottom}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrDrawableBottom
		 */
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrDrawableEnd}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrDrawableEnd
		 */
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrDrawableStart}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrDrawableStart
		 */
		public static final int PullToRefresh_ptrDrawableStart = 7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrDrawableTop}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrDrawableTop
		 */
		public static final int PullToRefresh_ptrDrawableTop = 17;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrHeaderBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrHeaderBackground
		 */
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrHeaderSubTextColor}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrHeaderSubTextColor
		 */
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrHeaderTextColor}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrHeaderTextColor
		 */
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrListViewExtrasEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrListViewExtrasEnabled
		 */
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrMode}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrMode
		 */
		public static final int PullToRefresh_ptrMode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrOverScroll}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrOverScroll
		 */
		public static final int PullToRefresh_ptrOverScroll = 9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrRefreshableViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrRefreshableViewBackground
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrRotateDrawableWhilePulling}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrRotateDrawableWhilePulling
		 */
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrScrollingWhileRefreshingEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrScrollingWhileRefreshingEnabled
		 */
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrShowIndicator}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrShowIndicator
		 */
		public static final int PullToRefresh_ptrShowIndicator = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link ru.jalletro.modules.GoogleMapModule.R.attr#ptrSubHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 *
		 * @attr name ru.jalletro.modules.GoogleMapModule:ptrSubHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] WidgetSimple = new int[] {
		};
	}
}
