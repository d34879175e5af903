/*
 * Maps each layout resource name to the fixed int id that Android resource calls, such as
 * inflating a view, take in place of the name. Every field is a public static final int, so each
 * is a compile-time constant that Java copies into the classes that read it; a class built against
 * an old value keeps that number until it is rebuilt. Each id has Android's packed form: high byte
 * 0x7f for the app package, next byte 0x0b for the layout type that all entries here share, and a
 * per-entry index in the low sixteen bits. The indices run from 0x0000 to 0x00de with no gaps, one
 * per field, rising by one in the order shown.
 */
package com.fenvoza.univs;

/**
 * Holds no state and no methods, only named ids. Every value below is different, so two of these
 * ids are equal only when they name the same layout.
 */
public final class R$layout {
  /**
   * First entry, index 0. Because each later field is exactly one higher, a field's index equals
   * its position in this list counted from zero.
   */
  public static final int _xpopup_adapter_text = 0x7f0b0000;

  public static final int _xpopup_attach_impl_list = 0x7f0b0001;

  public static final int _xpopup_attach_popup_view = 0x7f0b0002;

  public static final int _xpopup_bottom_popup_view = 0x7f0b0003;

  public static final int _xpopup_center_impl_confirm = 0x7f0b0004;

  public static final int _xpopup_center_impl_list = 0x7f0b0005;

  public static final int _xpopup_center_impl_loading = 0x7f0b0006;

  public static final int _xpopup_center_popup_view = 0x7f0b0007;

  public static final int _xpopup_divider = 0x7f0b0008;

  public static final int _xpopup_drawer_popup_view = 0x7f0b0009;

  public static final int _xpopup_image_viewer_popup_view = 0x7f0b000a;

  public static final int _xpopup_part_shadow_popup_view = 0x7f0b000b;

  /**
   * Index 0x0c = 12 matches the twelve fields above it. The same arithmetic finds the name behind
   * a raw id that turns up in a log or stack trace.
   */
  public static final int abc_action_bar_title_item = 0x7f0b000c;

  public static final int abc_action_bar_up_container = 0x7f0b000d;

  public static final int abc_action_menu_item_layout = 0x7f0b000e;

  public static final int abc_action_menu_layout = 0x7f0b000f;

  public static final int abc_action_mode_bar = 0x7f0b0010;

  public static final int abc_action_mode_close_item_material = 0x7f0b0011;

  public static final int abc_activity_chooser_view = 0x7f0b0012;

  public static final int abc_activity_chooser_view_list_item = 0x7f0b0013;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0b0014;

  public static final int abc_alert_dialog_material = 0x7f0b0015;

  public static final int abc_alert_dialog_title_material = 0x7f0b0016;

  public static final int abc_cascading_menu_item_layout = 0x7f0b0017;

  public static final int abc_dialog_title_material = 0x7f0b0018;

  public static final int abc_expanded_menu_layout = 0x7f0b0019;

  public static final int abc_list_menu_item_checkbox = 0x7f0b001a;

  public static final int abc_list_menu_item_icon = 0x7f0b001b;

  public static final int abc_list_menu_item_layout = 0x7f0b001c;

  public static final int abc_list_menu_item_radio = 0x7f0b001d;

  public static final int abc_popup_menu_header_item_layout = 0x7f0b001e;

  public static final int abc_popup_menu_item_layout = 0x7f0b001f;

  public static final int abc_screen_content_include = 0x7f0b0020;

  public static final int abc_screen_simple = 0x7f0b0021;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0022;

  public static final int abc_screen_toolbar = 0x7f0b0023;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0024;

  public static final int abc_search_view = 0x7f0b0025;

  public static final int abc_select_dialog_material = 0x7f0b0026;

  public static final int abc_tooltip = 0x7f0b0027;

  /**
   * All constants are plain ints, so the compiler cannot tell a layout id from a menu id, a mipmap
   * id or any other number. Passing the wrong kind of id still compiles, and the mistake shows
   * only at run time.
   */
  public static final int activity_ads = 0x7f0b0028;

  public static final int activity_artical_detail = 0x7f0b0029;

  public static final int activity_artical_search = 0x7f0b002a;

  public static final int activity_article_comment_list = 0x7f0b002b;

  public static final int activity_attention_search = 0x7f0b002c;

  public static final int activity_comment_detail = 0x7f0b002d;

  public static final int activity_common_webview = 0x7f0b002e;

  public static final int activity_home_search = 0x7f0b002f;

  public static final int activity_image_view_pager = 0x7f0b0030;

  public static final int activity_images_detail = 0x7f0b0031;

  /**
   * Worked example: 0x7f0b0032 splits into package byte 0x7f, type byte 0x0b and index 0x32 = 50,
   * and exactly 50 fields come before this one.
   */
  public static final int activity_main = 0x7f0b0032;

  public static final int activity_message_detail = 0x7f0b0033;

  public static final int activity_message_list = 0x7f0b0034;

  public static final int activity_my_attention = 0x7f0b0035;

  public static final int activity_my_papers = 0x7f0b0036;

  public static final int activity_normal_webview = 0x7f0b0037;

  public static final int activity_paper_column = 0x7f0b0038;

  public static final int activity_person_info = 0x7f0b0039;

  public static final int activity_person_page_info = 0x7f0b003a;

  public static final int activity_playing_detail = 0x7f0b003b;

  public static final int activity_quick_login = 0x7f0b003c;

  /**
   * The double underscore is part of this field's name and must be written exactly so by any code
   * that refers to it.
   */
  public static final int activity_reback__password = 0x7f0b003d;

  public static final int activity_register = 0x7f0b003e;

  public static final int activity_register_check = 0x7f0b003f;

  public static final int activity_school_artical_list = 0x7f0b0040;

  public static final int activity_school_number_list = 0x7f0b0041;

  public static final int activity_school_submit = 0x7f0b0042;

  /**
   * Index 0x43 = 67. Like every id here, it says nothing about the layout's content, so compare it
   * only for equality and never do arithmetic on it.
   */
  public static final int activity_splash = 0x7f0b0043;

  public static final int activity_sys_setting = 0x7f0b0044;

  public static final int activity_update_pwd = 0x7f0b0045;

  public static final int activity_upload_list = 0x7f0b0046;

  public static final int activity_video_detail = 0x7f0b0047;

  public static final int activity_voice_list = 0x7f0b0048;

  public static final int activity_vote_list = 0x7f0b0049;

  public static final int activity_watching_detail = 0x7f0b004a;

  /**
   * Field names keep the exact spelling of their resource, short prefixes included. The name is
   * the only way code refers to the resource, so names are used as they stand.
   */
  public static final int brvah_quick_view_load_more = 0x7f0b004b;

  public static final int custom_dialog = 0x7f0b004c;

  public static final int design_bottom_navigation_item = 0x7f0b004d;

  public static final int design_bottom_sheet_dialog = 0x7f0b004e;

  public static final int design_layout_snackbar = 0x7f0b004f;

  public static final int design_layout_snackbar_include = 0x7f0b0050;

  public static final int design_layout_tab_icon = 0x7f0b0051;

  public static final int design_layout_tab_text = 0x7f0b0052;

  public static final int design_menu_item_action_area = 0x7f0b0053;

  public static final int design_navigation_item = 0x7f0b0054;

  public static final int design_navigation_item_header = 0x7f0b0055;

  public static final int design_navigation_item_separator = 0x7f0b0056;

  public static final int design_navigation_item_subheader = 0x7f0b0057;

  public static final int design_navigation_menu = 0x7f0b0058;

  public static final int design_navigation_menu_item = 0x7f0b0059;

  public static final int design_text_input_password_icon = 0x7f0b005a;

  public static final int dialog_artical_detail_share = 0x7f0b005b;

  public static final int dialog_artical_detail_top_more = 0x7f0b005c;

  public static final int dialog_loading = 0x7f0b005d;

  public static final int dialog_normal_loading = 0x7f0b005e;

  /**
   * The fragment_ block starts at index 0x5f = 95. It sits between the dialog_ and headview_
   * names, and its ids continue the same single count as the other layouts.
   */
  public static final int fragment_big_image = 0x7f0b005f;

  public static final int fragment_channel = 0x7f0b0060;

  public static final int fragment_home = 0x7f0b0061;

  public static final int fragment_home_commen_module = 0x7f0b0062;

  public static final int fragment_home_images_list = 0x7f0b0063;

  public static final int fragment_home_recommend = 0x7f0b0064;

  public static final int fragment_home_video_list = 0x7f0b0065;

  public static final int fragment_image_text_paper = 0x7f0b0066;

  public static final int fragment_images_paper = 0x7f0b0067;

  public static final int fragment_manager_paper = 0x7f0b0068;

  public static final int fragment_mine = 0x7f0b0069;

  public static final int fragment_mine_paper = 0x7f0b006a;

  public static final int fragment_playing_comment = 0x7f0b006b;

  public static final int fragment_playing_des = 0x7f0b006c;

  public static final int fragment_preview_item = 0x7f0b006d;

  public static final int fragment_school = 0x7f0b006e;

  public static final int fragment_single_list = 0x7f0b006f;

  public static final int fragment_site = 0x7f0b0070;

  public static final int fragment_site_playing_list = 0x7f0b0071;

  public static final int fragment_site_recommend_list = 0x7f0b0072;

  public static final int fragment_site_watching_list = 0x7f0b0073;

  public static final int fragment_video_paper = 0x7f0b0074;

  public static final int headview_artical_content = 0x7f0b0075;

  public static final int headview_comment_detail = 0x7f0b0076;

  public static final int headview_comment_list = 0x7f0b0077;

  public static final int headview_school_recommend_list = 0x7f0b0078;

  public static final int headview_video_detail_head = 0x7f0b0079;

  /**
   * These include_ ids sit next to each other and differ by one. A mistyped neighbouring constant
   * still points at a real layout, so the result is a different view instead of an error.
   */
  public static final int include_detail_bottom_bar = 0x7f0b007a;

  public static final int include_detail_bottom_bar_tran = 0x7f0b007b;

  public static final int include_detail_comment_bottom_bar = 0x7f0b007c;

  public static final int include_detail_menu_bar = 0x7f0b007d;

  public static final int include_detail_menu_bar_txt = 0x7f0b007e;

  public static final int include_detail_reply_bottom_bar = 0x7f0b007f;

  public static final int include_home_bar = 0x7f0b0080;

  public static final int include_normal_bar = 0x7f0b0081;

  public static final int include_playing_detail_bottom_bar = 0x7f0b0082;

  public static final int include_rich_editor_tools = 0x7f0b0083;

  public static final int include_single_image_menu_bar = 0x7f0b0084;

  public static final int include_single_text_menu_bar = 0x7f0b0085;

  /**
   * The item_ block runs from 0x86 = 134 to 0x9f = 159, 26 ids in all, one for each field from
   * here down to item_vote_list.
   */
  public static final int item_artical_comment = 0x7f0b0086;

  public static final int item_artical_reply = 0x7f0b0087;

  public static final int item_channel = 0x7f0b0088;

  public static final int item_channel_title = 0x7f0b0089;

  public static final int item_home_board = 0x7f0b008a;

  public static final int item_home_college_voice = 0x7f0b008b;

  public static final int item_home_single_ads_image = 0x7f0b008c;

  public static final int item_home_single_full_image = 0x7f0b008d;

  public static final int item_home_tab_layout = 0x7f0b008e;

  public static final int item_images_list = 0x7f0b008f;

  public static final int item_list_attention_mine = 0x7f0b0090;

  public static final int item_list_attention_recommend = 0x7f0b0091;

  public static final int item_list_message = 0x7f0b0092;

  public static final int item_list_my_favorite = 0x7f0b0093;

  public static final int item_list_paper = 0x7f0b0094;

  public static final int item_list_recommend_word = 0x7f0b0095;

  public static final int item_paper_column_content = 0x7f0b0096;

  public static final int item_paper_column_title = 0x7f0b0097;

  public static final int item_playing_comment = 0x7f0b0098;

  public static final int item_school_home_recommend = 0x7f0b0099;

  public static final int item_search_recommend_studio = 0x7f0b009a;

  public static final int item_site_video_list = 0x7f0b009b;

  public static final int item_site_watching = 0x7f0b009c;

  public static final int item_video_detail_recommend_video = 0x7f0b009d;

  public static final int item_video_list = 0x7f0b009e;

  public static final int item_vote_list = 0x7f0b009f;

  public static final int jpush_popwin_layout = 0x7f0b00a0;

  public static final int jpush_webview_layout = 0x7f0b00a1;

  public static final int jz_dialog_brightness = 0x7f0b00a2;

  public static final int jz_dialog_progress = 0x7f0b00a3;

  public static final int jz_dialog_volume = 0x7f0b00a4;

  public static final int jz_layout_clarity = 0x7f0b00a5;

  public static final int jz_layout_clarity_item = 0x7f0b00a6;

  public static final int jz_layout_std = 0x7f0b00a7;

  public static final int layout_home_board_list = 0x7f0b00a8;

  public static final int layout_home_column_list = 0x7f0b00a9;

  public static final int layout_home_school_column_list = 0x7f0b00aa;

  public static final int layout_home_sort_list = 0x7f0b00ab;

  public static final int layout_home_top = 0x7f0b00ac;

  public static final int layout_home_video_list = 0x7f0b00ad;

  public static final int layout_school_home_recommend_list = 0x7f0b00ae;

  public static final int layout_search_recommend_artical = 0x7f0b00af;

  public static final int layout_search_recommend_studio = 0x7f0b00b0;

  public static final int list_item_paper_image = 0x7f0b00b1;

  /**
   * These three load_layout_ ids are constant expressions. They can therefore serve as case labels
   * in a Java switch, and no two of them can clash in one.
   */
  public static final int load_layout_empty = 0x7f0b00b2;

  public static final int load_layout_error = 0x7f0b00b3;

  public static final int load_layout_loading = 0x7f0b00b4;

  public static final int matisse_activity_image_edit = 0x7f0b00b5;

  public static final int matisse_activity_matisse = 0x7f0b00b6;

  public static final int matisse_activity_media_preview = 0x7f0b00b7;

  public static final int matisse_album_list_item = 0x7f0b00b8;

  public static final int matisse_fragment_edit_review_item = 0x7f0b00b9;

  public static final int matisse_fragment_media_selection = 0x7f0b00ba;

  public static final int matisse_fragment_preview_item = 0x7f0b00bb;

  public static final int matisse_media_grid_content = 0x7f0b00bc;

  public static final int matisse_media_grid_item = 0x7f0b00bd;

  public static final int matisse_photo_capture_item = 0x7f0b00be;

  public static final int mtrl_layout_snackbar = 0x7f0b00bf;

  public static final int mtrl_layout_snackbar_include = 0x7f0b00c0;

  public static final int my_jz_layout_std = 0x7f0b00c1;

  /**
   * The notification_ entries take indices 0xc2 to 0xd0, fifteen consecutive ids. Ordering by name
   * puts them after my_jz_layout_std and before pager_no_comment.
   */
  public static final int notification_action = 0x7f0b00c2;

  public static final int notification_action_tombstone = 0x7f0b00c3;

  public static final int notification_media_action = 0x7f0b00c4;

  public static final int notification_media_cancel_action = 0x7f0b00c5;

  public static final int notification_template_big_media = 0x7f0b00c6;

  public static final int notification_template_big_media_custom = 0x7f0b00c7;

  public static final int notification_template_big_media_narrow = 0x7f0b00c8;

  public static final int notification_template_big_media_narrow_custom = 0x7f0b00c9;

  public static final int notification_template_custom_big = 0x7f0b00ca;

  public static final int notification_template_icon_group = 0x7f0b00cb;

  public static final int notification_template_lines_media = 0x7f0b00cc;

  public static final int notification_template_media = 0x7f0b00cd;

  public static final int notification_template_media_custom = 0x7f0b00ce;

  public static final int notification_template_part_chronometer = 0x7f0b00cf;

  public static final int notification_template_part_time = 0x7f0b00d0;

  /**
   * Two separate ids for the two empty-state layouts. Code that picks one must choose the right
   * constant, because both are valid layout ids.
   */
  public static final int pager_no_comment = 0x7f0b00d1;

  public static final int pager_no_data = 0x7f0b00d2;

  public static final int pop_column_des = 0x7f0b00d3;

  public static final int popup_artical_input_comment = 0x7f0b00d4;

  public static final int popup_link_input_confirm = 0x7f0b00d5;

  public static final int popup_studio_apply = 0x7f0b00d6;

  public static final int push_notification = 0x7f0b00d7;

  /**
   * The three select_dialog_ ids differ only in their last word, so an id read from a log must be
   * matched to its index here before assuming which one was used.
   */
  public static final int select_dialog_item_material = 0x7f0b00d8;

  public static final int select_dialog_multichoice_material = 0x7f0b00d9;

  public static final int select_dialog_singlechoice_material = 0x7f0b00da;

  public static final int srl_classics_footer = 0x7f0b00db;

  public static final int srl_classics_header = 0x7f0b00dc;

  public static final int support_simple_spinner_dropdown_item = 0x7f0b00dd;

  /**
   * Last entry, index 0x00de = 222, so the class holds 223 layout ids, which matches the 223
   * fields counted from the first.
   */
  public static final int three_list_item_image = 0x7f0b00de;
}
