package cn.synerex.readook;

public final class R {
    public static final class anim {
        public static final int mdc=0x7f040000;
        public static final int pagein=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_left=0x7f040004;
        public static final int slide_out_right=0x7f040005;
    }
    public static final class array {
        public static final int desktop_list_head_strings=0x7f050001;
        public static final int desktop_list_item_action_strings=0x7f050003;
        public static final int desktop_list_item_favorite_strings=0x7f050002;
        public static final int font_types=0x7f050004;
        public static final int select_typeface_items=0x7f050000;
    }
    public static final class attr {
        public static final int activeColor=0x7f010001;
        public static final int activeRadius=0x7f010009;
        public static final int activeType=0x7f010007;
        public static final int circleSeparation=0x7f010008;
        public static final int text=0x7f01000a;
        public static final int textColor=0x7f01000b;
        public static final int textSize=0x7f01000c;
        public static final int sidebuffer=0x7f010000;
        public static final int inactiveType=0x7f010006;
        public static final int inactiveColor=0x7f010002;
        public static final int radius=0x7f010003;
        public static final int centered=0x7f010004;
        public static final int fadeOut=0x7f010005;
    }
    public static final class color {
        public static final int artical_title_bg=0x7f070006;
        public static final int article_bars_color=0x7f070008;
        public static final int black=0x7f070001;
        public static final int block_bar_color=0x7f070011;
        public static final int blue=0x7f070004;
        public static final int bottom_menu_selected_text_color=0x7f07001a;
        public static final int button_select_text_color=0x7f070014;
        public static final int button_text=0x7f07001b;
        public static final int button_unselect_text_color=0x7f070013;
        public static final int common_devidor_color=0x7f070016;
        public static final int common_selected_bg_color=0x7f070018;
        public static final int description_bg_color=0x7f070019;
        public static final int dropdown_list_devider_color=0x7f07000c;
        public static final int gray=0x7f070002;
        public static final int listview_cacheColorHint=0x7f070005;
        public static final int navigabar_text_color=0x7f070007;
        public static final int none=0x7f070015;
        public static final int orange=0x7f07000a;
        public static final int red=0x7f070003;
        public static final int stroke_color=0x7f070017;
        public static final int tab_text_dissel_color=0x7f070012;
        public static final int theme_backg=0x7f07000b;
        public static final int themeone_bg=0x7f07000f;
        public static final int themeone_font=0x7f07000d;
        public static final int themetwo_bg=0x7f070010;
        public static final int themetwo_font=0x7f07000e;
        public static final int white=0x7f070000;
        public static final int yellow=0x7f070009;
    }
    public static final class dimen {
        public static final int bottom_tab_font_size=0x7f080001;
        public static final int bottom_tab_padding_drawable=0x7f080003;
        public static final int bottom_tab_padding_up=0x7f080002;
        public static final int button_height=0x7f080000;
        public static final int new_blog_size=0x7f08000d;
        public static final int sta_height=0x7f080006;
        public static final int switch_logo_bottom_padding=0x7f080004;
        public static final int title_height=0x7f08000c;
        public static final int widget_content_margin_left=0x7f08000a;
        public static final int widget_content_margin_top=0x7f080009;
        public static final int widget_height=0x7f080005;
        public static final int widget_logo_size=0x7f08000b;
        public static final int widget_write_margin_left=0x7f080008;
        public static final int widget_write_margin_top=0x7f080007;
    }
    public static final class drawable {
        public static final int about_title=0x7f020000;
        public static final int abslistview_empty=0x7f020001;
        public static final int add=0x7f020002;
        public static final int add_share=0x7f020003;
        public static final int add_share_press=0x7f020004;
        public static final int all_magazinebtn_bg=0x7f020005;
        public static final int all_magazinebtn_bg_light=0x7f020006;
        public static final int appicon=0x7f020007;
        public static final int article_bar_bg=0x7f020008;
        public static final int articledir_bg=0x7f020009;
        public static final int back_bg=0x7f02000a;
        public static final int back_normal=0x7f02000b;
        public static final int back_press=0x7f02000c;
        public static final int black_point=0x7f02000d;
        public static final int blue1=0x7f02000e;
        public static final int blue2=0x7f02000f;
        public static final int blue3=0x7f020010;
        public static final int blue4_1=0x7f020011;
        public static final int bookcover_bg_horizontal=0x7f020012;
        public static final int bookcover_bg_vertical=0x7f020013;
        public static final int button_press_bg=0x7f020014;
        public static final int comment_icon=0x7f020015;
        public static final int content_favorite=0x7f020016;
        public static final int content_share=0x7f020017;
        public static final int desktop_icon=0x7f020018;
        public static final int desktop_list_item=0x7f020019;
        public static final int desktop_list_item_bg=0x7f02001a;
        public static final int desktop_list_item_pressed=0x7f02001b;
        public static final int divider_horizontal_timeline=0x7f02001c;
        public static final int down_delete=0x7f02001d;
        public static final int down_done=0x7f02001e;
        public static final int downbtn_bg=0x7f02001f;
        public static final int downbtn_normal=0x7f020020;
        public static final int downbtn_press=0x7f020021;
        public static final int downicon=0x7f020022;
        public static final int favorite_articleitem_bg=0x7f020023;
        public static final int favoriteimg=0x7f020024;
        public static final int focus_bg=0x7f020025;
        public static final int focus_point_1=0x7f020026;
        public static final int focus_point_2=0x7f020027;
        public static final int focus_point_3=0x7f020028;
        public static final int focus_point_4=0x7f020029;
        public static final int focus_point_5=0x7f02002a;
        public static final int font_size_down=0x7f02002b;
        public static final int font_size_up=0x7f02002c;
        public static final int fontsize_down=0x7f02002d;
        public static final int fontsize_down_press=0x7f02002e;
        public static final int fontsize_up=0x7f02002f;
        public static final int fontsize_up_press=0x7f020030;
        public static final int footview_more_select_bg_unsel=0x7f020031;
        public static final int footview_more_selector_bg=0x7f020032;
        public static final int frame_stroke_bg=0x7f020033;
        public static final int go=0x7f020034;
        public static final int go_press=0x7f020035;
        public static final int go_selector=0x7f020036;
        public static final int home_add=0x7f020037;
        public static final int home_bards_bg=0x7f020038;
        public static final int home_bars_bg=0x7f020039;
        public static final int home_bg=0x7f02003a;
        public static final int home_gridview_bg=0x7f02003b;
        public static final int home_item_bg=0x7f02003c;
        public static final int home_item_delete=0x7f02003d;
        public static final int home_load=0x7f02003e;
        public static final int home_load_h=0x7f02003f;
        public static final int home_refresh=0x7f020040;
        public static final int home_refresh_normal=0x7f020041;
        public static final int home_refresh_press=0x7f020042;
        public static final int home_title_line=0x7f020043;
        public static final int ic_arrow=0x7f020044;
        public static final int ic_help=0x7f020045;
        public static final int ic_more_item_bottom_default=0x7f020046;
        public static final int ic_more_item_bottom_pressed=0x7f020047;
        public static final int ic_more_item_default=0x7f020048;
        public static final int ic_more_item_middle_default=0x7f020049;
        public static final int ic_more_item_middle_pressed=0x7f02004a;
        public static final int ic_more_item_pressed=0x7f02004b;
        public static final int ic_more_item_top_default=0x7f02004c;
        public static final int ic_more_item_top_pressed=0x7f02004d;
        public static final int image_bg_frame=0x7f02004e;
        public static final int image_comment_icon=0x7f02004f;
        public static final int image_download_normal=0x7f020050;
        public static final int invite_friends=0x7f020051;
        public static final int list_article_normal=0x7f020052;
        public static final int list_article_press=0x7f020053;
        public static final int list_back=0x7f020054;
        public static final int list_recent_frame_book=0x7f020055;
        public static final int list_selector_background_normal=0x7f020056;
        public static final int list_selector_background_normal11=0x7f020057;
        public static final int list_selector_background_pressed=0x7f020058;
        public static final int logo=0x7f020059;
        public static final int long_button_dissel=0x7f02005a;
        public static final int long_button_sel=0x7f02005b;
        public static final int long_button_selector=0x7f02005c;
        public static final int mdc_name=0x7f02005d;
        public static final int menu_channel_bg_sel=0x7f02005e;
        public static final int menu_selector_background=0x7f02005f;
        public static final int more_itembottom_press=0x7f020060;
        public static final int more_itemmiddle_press=0x7f020061;
        public static final int more_itemtop_press=0x7f020062;
        public static final int myfollow=0x7f020063;
        public static final int next_page=0x7f020064;
        public static final int nondown=0x7f020065;
        public static final int page_indicator=0x7f020066;
        public static final int page_indicator_focused=0x7f020067;
        public static final int pic_item_bg=0x7f020068;
        public static final int pre_page=0x7f020069;
        public static final int qq_weibo=0x7f02006a;
        public static final int readook_title=0x7f02006b;
        public static final int red1=0x7f02006c;
        public static final int red2=0x7f02006d;
        public static final int red3=0x7f02006e;
        public static final int red4=0x7f02006f;
        public static final int search_friends=0x7f020070;
        public static final int share_btn_selector=0x7f020071;
        public static final int sina_weibo=0x7f020072;
        public static final int splash01=0x7f020073;
        public static final int tab_bg_dissel=0x7f020074;
        public static final int tab_bottom=0x7f020075;
        public static final int tab_but_dissel=0x7f020076;
        public static final int tab_but_sel=0x7f020077;
        public static final int tab_sel=0x7f020078;
        public static final int tab_selector=0x7f020079;
        public static final int tab_text_selector=0x7f02007a;
        public static final int text_read_broder=0x7f02007b;
        public static final int v5_0_1_desktop_list_apps_center=0x7f02007c;
        public static final int v5_0_1_desktop_list_chat=0x7f02007d;
        public static final int v5_0_1_desktop_list_friends=0x7f02007e;
        public static final int v5_0_1_desktop_list_friends_1=0x7f02007f;
        public static final int v5_0_1_desktop_list_item=0x7f020080;
        public static final int v5_0_1_desktop_list_item_pressed=0x7f020081;
        public static final int v5_0_1_desktop_list_location=0x7f020082;
        public static final int v5_0_1_desktop_list_message=0x7f020083;
        public static final int v5_0_1_desktop_list_newsfeed=0x7f020084;
        public static final int v5_0_1_desktop_list_page=0x7f020085;
        public static final int v5_0_1_desktop_list_search=0x7f020086;
        public static final int v5_0_1_desktop_list_settings=0x7f020087;
        public static final int v5_0_1_desktop_list_shadow=0x7f020088;
        public static final int v5_0_1_flipper_head_blue_background=0x7f020089;
        public static final int v5_0_1_flipper_head_flip=0x7f02008a;
        public static final int v5_0_1_flipper_head_menu=0x7f02008b;
        public static final int v5_0_1_flipper_head_separator=0x7f02008c;
        public static final int v5_0_1_flipper_head_title_wrapper_background=0x7f02008d;
        public static final int v5_0_1_flipper_head_title_wrapper_pressed=0x7f02008e;
        public static final int white_point=0x7f02008f;
        public static final int yellow1=0x7f020090;
        public static final int yellow2=0x7f020091;
        public static final int yellow3=0x7f020092;
        public static final int yellow4=0x7f020093;
    }
    public static final class id {
        public static final int FrameLayout01=0x7f0600b6;
        public static final int LinearLayout01=0x7f06002c;
        public static final int MorePageTableLayout_Follow=0x7f06009e;
        public static final int PScrollView=0x7f06005e;
        public static final int RelativeLayout01=0x7f06002a;
        public static final int RelativeLayout02=0x7f060061;
        public static final int RelativeLayout03=0x7f060062;
        public static final int about_app=0x7f060007;
        public static final int about_title=0x7f060006;
        public static final int ad_layout=0x7f06000d;
        public static final int app_empty=0x7f060018;
        public static final int app_tv=0x7f060016;
        public static final int appscenter_collection_img=0x7f060019;
        public static final int appscenter_flip=0x7f060015;
        public static final int appscenter_menu=0x7f060004;
        public static final int artical_layout=0x7f060048;
        public static final int artical_switcher=0x7f060054;
        public static final int artical_view=0x7f06004f;
        public static final int article_authorTV=0x7f060098;
        public static final int article_titleTV=0x7f060097;
        public static final int bars=0x7f06009d;
        public static final int bottom_view=0x7f06000f;
        public static final int btnNex=0x7f060058;
        public static final int btnPre=0x7f060055;
        public static final int btnfavorite=0x7f060057;
        public static final int btnshare=0x7f060056;
        public static final int button_layout=0x7f060043;
        public static final int category_bt=0x7f0600aa;
        public static final int center_img=0x7f06002f;
        public static final int center_magazine_order_bookmarkimg=0x7f060021;
        public static final int center_magazine_order_img=0x7f06001d;
        public static final int center_magazine_order_tv=0x7f06001e;
        public static final int center_magazine_order_tv1=0x7f06001f;
        public static final int center_magazine_order_tv2=0x7f060020;
        public static final int center_tv=0x7f060031;
        public static final int clear_chache=0x7f0600a1;
        public static final int comment_button=0x7f060070;
        public static final int comment_list_bottom_container=0x7f060027;
        public static final int comment_list_edittext=0x7f060028;
        public static final int comment_list_postcomment_button=0x7f060029;
        public static final int comment_list_title=0x7f060023;
        public static final int comment_list_top_container=0x7f060025;
        public static final int comment_title=0x7f060024;
        public static final int container=0x7f060049;
        public static final int content=0x7f0600a5;
        public static final int custom_bar=0x7f06004b;
        public static final int desktop_list=0x7f060035;
        public static final int desktop_list_child_icon=0x7f060036;
        public static final int desktop_list_child_name=0x7f060037;
        public static final int desktop_list_group_name=0x7f060038;
        public static final int desktop_top_avatar=0x7f060033;
        public static final int desktop_top_layout=0x7f060032;
        public static final int desktop_top_name=0x7f060034;
        public static final int detail_article_content2=0x7f060053;
        public static final int detail_article_img=0x7f060052;
        public static final int detail_article_title=0x7f06004c;
        public static final int detail_article_webview=0x7f06009c;
        public static final int detail_date_auth=0x7f060051;
        public static final int detail_magainze_list=0x7f060088;
        public static final int detail_magazine_cover=0x7f06003a;
        public static final int detail_magazine_desc=0x7f060042;
        public static final int detail_magazine_desc1=0x7f060041;
        public static final int detail_magazine_downloadBtn=0x7f060044;
        public static final int detail_magazine_layout=0x7f060089;
        public static final int detail_magazine_published=0x7f060040;
        public static final int detail_magazine_qkh=0x7f06003c;
        public static final int detail_magazine_storycontent1=0x7f060086;
        public static final int detail_magazine_title=0x7f06008a;
        public static final int detail_magazine_top_story=0x7f060046;
        public static final int detail_title_story=0x7f060047;
        public static final int detailarticle_relativeLayout1=0x7f060050;
        public static final int dir=0x7f060060;
        public static final int down_cancel=0x7f060074;
        public static final int down_magazine_caption=0x7f060075;
        public static final int down_title_bar=0x7f06005b;
        public static final int download_bt=0x7f0600ab;
        public static final int download_button=0x7f060071;
        public static final int download_percent=0x7f060076;
        public static final int download_progress=0x7f060077;
        public static final int dsc=0x7f060011;
        public static final int errorpage=0x7f06005a;
        public static final int favorite_article_desc=0x7f060090;
        public static final int favorite_article_img=0x7f06008e;
        public static final int favorite_article_layout=0x7f06008d;
        public static final int favorite_article_title=0x7f06008f;
        public static final int favorite_title=0x7f06008c;
        public static final int fill=0x7f060001;
        public static final int focus_introText=0x7f060065;
        public static final int focus_mainLayout=0x7f060064;
        public static final int focus_pointImage=0x7f060066;
        public static final int gallery=0x7f06000e;
        public static final int go=0x7f060030;
        public static final int go_back=0x7f060002;
        public static final int gridviewlayout=0x7f06006a;
        public static final int header_layout=0x7f06003b;
        public static final int home_bt=0x7f0600a7;
        public static final int home_down_edit=0x7f06005c;
        public static final int home_gridview_scrolllayout=0x7f06006b;
        public static final int home_magazine_cover=0x7f06006d;
        public static final int home_magazine_delete=0x7f06006e;
        public static final int home_readook_title=0x7f06000c;
        public static final int home_refresh=0x7f060069;
        public static final int home_time_line=0x7f06004d;
        public static final int home_time_line1=0x7f060059;
        public static final int home_title_bar=0x7f06000b;
        public static final int homelayout=0x7f060068;
        public static final int image_number=0x7f06006f;
        public static final int image_page=0x7f060072;
        public static final int img=0x7f060092;
        public static final int imgView=0x7f060073;
        public static final int item1=0x7f0600b7;
        public static final int ivCommentImage=0x7f06002b;
        public static final int joke_content=0x7f06007b;
        public static final int joke_content1=0x7f06007c;
        public static final int joke_content2=0x7f06007d;
        public static final int joke_content_item=0x7f060078;
        public static final int joke_img=0x7f06007e;
        public static final int joke_name=0x7f06007f;
        public static final int last_bt=0x7f0600a8;
        public static final int layout_view=0x7f060010;
        public static final int left_bar=0x7f06001b;
        public static final int left_text=0x7f06001c;
        public static final int lineLayoutCommentList=0x7f060022;
        public static final int list_category_magainze=0x7f06005d;
        public static final int list_head=0x7f060091;
        public static final int list_item=0x7f060063;
        public static final int listview=0x7f060017;
        public static final int ma_detail_titel=0x7f060084;
        public static final int magainze_public_time=0x7f06003f;
        public static final int magazine_date_detail=0x7f06003e;
        public static final int magazine_date_type=0x7f06003d;
        public static final int magazine_desc=0x7f060083;
        public static final int magazine_detail_top=0x7f060085;
        public static final int magazine_downloadtime=0x7f06009a;
        public static final int magazine_img=0x7f060081;
        public static final int magazine_list_Btn=0x7f060045;
        public static final int magazine_qkh=0x7f060099;
        public static final int magazine_title=0x7f060082;
        public static final int main_layout=0x7f06005f;
        public static final int main_layout1=0x7f0600ac;
        public static final int main_layout2=0x7f0600ad;
        public static final int mdc_copyright=0x7f060087;
        public static final int mdc_name=0x7f06000a;
        public static final int mname1=0x7f0600b2;
        public static final int mname2=0x7f060079;
        public static final int mname3=0x7f0600b3;
        public static final int mname4=0x7f0600b4;
        public static final int mname5=0x7f0600b5;
        public static final int more=0x7f060067;
        public static final int pageControl=0x7f06006c;
        public static final int picture=0x7f06004a;
        public static final int progresslayout=0x7f060039;
        public static final int qq_weibo=0x7f060008;
        public static final int rank_bt=0x7f0600a9;
        public static final int read_set=0x7f06009f;
        public static final int read_set_text=0x7f0600a0;
        public static final int relativelayout=0x7f060080;
        public static final int rss_aname=0x7f060096;
        public static final int rss_cname=0x7f060095;
        public static final int rss_content=0x7f060093;
        public static final int rss_img=0x7f060094;
        public static final int screen=0x7f06001a;
        public static final int scro_relative=0x7f06004e;
        public static final int sina_weibo=0x7f060009;
        public static final int splash=0x7f0600a4;
        public static final int splash01=0x7f0600a3;
        public static final int splash_activity=0x7f0600a2;
        public static final int stroke=0x7f060000;
        public static final int sv=0x7f060005;
        public static final int tab_linear=0x7f0600a6;
        public static final int text_title=0x7f060012;
        public static final int textview=0x7f060013;
        public static final int theme_context=0x7f0600b1;
        public static final int theme_dec=0x7f0600af;
        public static final int theme_image=0x7f0600ae;
        public static final int theme_list=0x7f06007a;
        public static final int theme_placeholder=0x7f0600b0;
        public static final int title=0x7f060014;
        public static final int title_textView=0x7f060003;
        public static final int titleview=0x7f06008b;
        public static final int tv=0x7f06009b;
        public static final int tvCommentError=0x7f060026;
        public static final int tvComment_content=0x7f06002d;
        public static final int tvComment_time=0x7f06002e;
    }
    public static final class layout {
        public static final int aboutmagazine=0x7f030000;
        public static final int ad=0x7f030001;
        public static final int ad_gallery_view=0x7f030002;
        public static final int appscenter=0x7f030003;
        public static final int block_title=0x7f030004;
        public static final int button_text_color=0x7f030005;
        public static final int center_magazine_order_item=0x7f030006;
        public static final int comment_list=0x7f030007;
        public static final int comment_list_item=0x7f030008;
        public static final int content_center_item=0x7f030009;
        public static final int desktop=0x7f03000a;
        public static final int desktop_list_child=0x7f03000b;
        public static final int desktop_list_group=0x7f03000c;
        public static final int detail_magazine_bottom=0x7f03000d;
        public static final int detail_magazine_header=0x7f03000e;
        public static final int detail_magazine_story=0x7f03000f;
        public static final int detailarticle=0x7f030010;
        public static final int down_collection_magazine=0x7f030011;
        public static final int ed=0x7f030012;
        public static final int editor_choice_activity=0x7f030013;
        public static final int editor_choices_center=0x7f030014;
        public static final int focus=0x7f030015;
        public static final int footview_more=0x7f030016;
        public static final int gallery_view=0x7f030017;
        public static final int home=0x7f030018;
        public static final int home_gridview_item=0x7f030019;
        public static final int image_activity=0x7f03001a;
        public static final int image_item=0x7f03001b;
        public static final int item_downloader=0x7f03001c;
        public static final int joke_context_item=0x7f03001d;
        public static final int joke_item=0x7f03001e;
        public static final int jokes_center=0x7f03001f;
        public static final int list_category_magazine=0x7f030020;
        public static final int list_category_magazine_item=0x7f030021;
        public static final int list_detailmagazine=0x7f030022;
        public static final int list_detailmagazine_item=0x7f030023;
        public static final int list_favorite_article=0x7f030024;
        public static final int list_favoritearticle_item=0x7f030025;
        public static final int list_head=0x7f030026;
        public static final int list_image_item=0x7f030027;
        public static final int list_page_load=0x7f030028;
        public static final int list_rerss_item=0x7f030029;
        public static final int list_reviewed_rss_item=0x7f03002a;
        public static final int list_rss_activity=0x7f03002b;
        public static final int list_rss_content_item=0x7f03002c;
        public static final int list_theme_article_item=0x7f03002d;
        public static final int listarticle_item=0x7f03002e;
        public static final int menu_selector_background=0x7f03002f;
        public static final int mydownmagazine_item=0x7f030030;
        public static final int rss_list_activity=0x7f030031;
        public static final int rsswebview=0x7f030032;
        public static final int setmagazineactivity=0x7f030033;
        public static final int splash=0x7f030034;
        public static final int tab=0x7f030035;
        public static final int theme_activity=0x7f030036;
        public static final int theme_context_item=0x7f030037;
        public static final int title=0x7f030038;
    }
    public static final class menu {
        public static final int down_context_menu=0x7f0b0000;
        public static final int favorite_context_menu=0x7f0b0001;
    }
    public static final class string {
        public static final int APP_center_title=0x7f09003a;
        public static final int Editor_Choice=0x7f090006;
        public static final int Image_center_title=0x7f09003b;
        public static final int Joke_center_title=0x7f09003f;
        public static final int NoRouteToHostException=0x7f090009;
        public static final int NoSignalException=0x7f090008;
        public static final int OthersException=0x7f090007;
        public static final int Rss_center_title=0x7f09003d;
        public static final int Theme_center_title=0x7f09003e;
        public static final int about=0x7f09002c;
        public static final int alert_dialog_cancel=0x7f090024;
        public static final int all_category=0x7f090003;
        public static final int app_abount_content=0x7f090022;
        public static final int app_about=0x7f090021;
        public static final int app_name=0x7f090000;
        public static final int choice=0x7f09001f;
        public static final int clean_cache=0x7f09002b;
        public static final int comment_success=0x7f090045;
        public static final int common_button_cancel=0x7f090038;
        public static final int common_button_confirm=0x7f090037;
        public static final int confirm_exit=0x7f090004;
        public static final int data_noinserver=0x7f090019;
        public static final int down_manager=0x7f090020;
        public static final int ed_titel=0x7f090033;
        public static final int editor_center_title=0x7f09003c;
        public static final int exit_app=0x7f09000c;
        public static final int function_error=0x7f090012;
        public static final int getdata_error=0x7f09000d;
        public static final int home_introduction=0x7f090025;
        public static final int loading=0x7f090034;
        public static final int local_center_title=0x7f090040;
        public static final int logdata=0x7f090017;
        public static final int magazine_center_title=0x7f090039;
        public static final int magazine_detail=0x7f09000e;
        public static final int magazine_share=0x7f090018;
        public static final int mdc_copyright=0x7f090013;
        public static final int more=0x7f09004a;
        public static final int more_about_us=0x7f09000a;
        public static final int msg_network_failure=0x7f090048;
        public static final int msg_temp_cleared=0x7f09002e;
        public static final int my_collection=0x7f09001c;
        public static final int my_magazine=0x7f09001b;
        public static final int net_err_info=0x7f09000b;
        public static final int net_setting=0x7f090005;
        public static final int odp_noti_recommend=0x7f09002f;
        public static final int online_read=0x7f090015;
        public static final int other_qkh=0x7f090011;
        public static final int pay_type=0x7f090016;
        public static final int promt=0x7f090010;
        public static final int promt_down1=0x7f09001e;
        public static final int read_model_morining=0x7f090029;
        public static final int read_model_night=0x7f09002a;
        public static final int recent_updata=0x7f09001a;
        public static final int recently_recommended=0x7f090002;
        public static final int refresh=0x7f090026;
        public static final int refresh_content=0x7f090027;
        public static final int rss_list_title=0x7f090032;
        public static final int sdcard_remove=0x7f09001d;
        public static final int set_titel=0x7f090028;
        public static final int story_cover=0x7f090014;
        public static final int theme_noti_recommend=0x7f090031;
        public static final int theme_noti_title=0x7f090030;
        public static final int tip_comment_faild=0x7f090046;
        public static final int tip_comment_submiting=0x7f090043;
        public static final int tip_get_comment=0x7f090042;
        public static final int tip_no_comment=0x7f090041;
        public static final int tip_notnull_comment=0x7f090047;
        public static final int tip_system_tip=0x7f090044;
        public static final int typeface_choice=0x7f090023;
        public static final int updata=0x7f09000f;
        public static final int update_now=0x7f090036;
        public static final int update_title=0x7f090035;
        public static final int user_comment=0x7f090049;
        public static final int version=0x7f090001;
        public static final int waitingcleancache=0x7f09002d;
    }
    public static final class style {
        public static final int Field_in_MagDetail=0x7f0a0003;
        public static final int ListActivity_caption=0x7f0a0000;
        public static final int detail_magazine_label=0x7f0a0002;
        public static final int detail_magazine_toptitle=0x7f0a0001;
        public static final int home_lable=0x7f0a0004;
        public static final int tab_bt_style=0x7f0a0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleFlowIndicator_activeColor
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#activeColor}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_activeColor=0;
        /** Attributes that can be used with a CircleFlowIndicator_activeRadius
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#activeRadius}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_activeRadius=8;
        /** Attributes that can be used with a CircleFlowIndicator_activeType
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#activeType}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_activeType=6;
        /** Attributes that can be used with a CircleFlowIndicator_centered
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#centered}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_centered=3;
        /** Attributes that can be used with a CircleFlowIndicator_circleSeparation
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#circleSeparation}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_circleSeparation=7;
        /** Attributes that can be used with a CircleFlowIndicator_fadeOut
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#fadeOut}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_fadeOut=4;
        /** Attributes that can be used with a CircleFlowIndicator_inactiveColor
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#inactiveColor}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_inactiveColor=1;
        /** Attributes that can be used with a CircleFlowIndicator_inactiveType
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#inactiveType}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_inactiveType=5;
        /** Attributes that can be used with a CircleFlowIndicator_radius
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#radius}
 *            attribute's value can be found in the {@link #CircleFlowIndicator} array.
         */
        public static final int CircleFlowIndicator_radius=2;
        /** Attributes that can be used with a Gallery1_android_galleryItemBackground
 *            <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
 *            attribute's value can be found in the {@link #Gallery1} array.
         */
        public static final int Gallery1_android_galleryItemBackground=0;
        /** Attributes that can be used with a Gallery_android_galleryItemBackground
 *            <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
 *            attribute's value can be found in the {@link #Gallery} array.
         */
        public static final int Gallery_android_galleryItemBackground=0;
        /** Attributes that can be used with a LabelView_text
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#text}
 *            attribute's value can be found in the {@link #LabelView} array.
         */
        public static final int LabelView_text=0;
        /** Attributes that can be used with a LabelView_textColor
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#textColor}
 *            attribute's value can be found in the {@link #LabelView} array.
         */
        public static final int LabelView_textColor=1;
        /** Attributes that can be used with a LabelView_textSize
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#textSize}
 *            attribute's value can be found in the {@link #LabelView} array.
         */
        public static final int LabelView_textSize=2;
        /** Attributes that can be used with a TogglePrefAttrs_android_preferenceLayoutChild
 *            <p>This symbol is the offset where the {@link android.R.attr#preferenceLayoutChild}
 *            attribute's value can be found in the {@link #TogglePrefAttrs} array.
         */
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
        /** Attributes that can be used with a ViewFlow_sidebuffer
 *            <p>This symbol is the offset where the {@link cn.synerex.readook.R.attr#sidebuffer}
 *            attribute's value can be found in the {@link #ViewFlow} array.
         */
        public static final int ViewFlow_sidebuffer=0;
        public static final int[] CircleFlowIndicator={0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009};
        public static final int[] Gallery={16842828};
        public static final int[] Gallery1={16842828};
        public static final int[] LabelView={0x7f01000a,0x7f01000b,0x7f01000c};
        public static final int[] TogglePrefAttrs={16842900};
        public static final int[] ViewFlow={0x7f010000};
    }
}
