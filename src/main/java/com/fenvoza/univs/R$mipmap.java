/*
 * Maps each mipmap image resource name to its fixed int id, packed like the layout ids but with
 * type byte 0x0d. The middle byte alone therefore tells a mipmap id apart from a layout id (0x0b)
 * or a menu id (0x0c). Each field is a static final int compile-time constant that Java copies
 * into the classes that read it, so those classes see a changed value only after they are rebuilt.
 * The indices run from 0x0000 to 0x0088 without gaps, 137 ids in all.
 */
package com.fenvoza.univs;

public final class R$mipmap {
  /**
   * Index 0 is at the top, and each later field is one higher, so a field's position in the list
   * gives the low sixteen bits of its id.
   */
  public static final int add_channels_close = 0x7f0d0000;

  public static final int add_channels_close_small = 0x7f0d0001;

  /**
   * Worked example: 0x7f0d0002 has package byte 0x7f, type byte 0x0d and index 2, two entries
   * after the first.
   */
  public static final int app_ico = 0x7f0d0002;

  public static final int ic_arrow_drop_down_white_24dp = 0x7f0d0003;

  public static final int ic_check_white_18dp = 0x7f0d0004;

  /**
   * The ic_editor_ entries, together with ic_edotor_indent, form one consecutive block from index
   * 0x05 to 0x1e. That last name keeps its own spelling, and code must use it exactly as written.
   */
  public static final int ic_editor_bg_color = 0x7f0d0005;

  public static final int ic_editor_bold = 0x7f0d0006;

  public static final int ic_editor_bullets = 0x7f0d0007;

  public static final int ic_editor_center = 0x7f0d0008;

  public static final int ic_editor_h1 = 0x7f0d0009;

  public static final int ic_editor_h2 = 0x7f0d000a;

  public static final int ic_editor_h3 = 0x7f0d000b;

  public static final int ic_editor_h4 = 0x7f0d000c;

  public static final int ic_editor_h5 = 0x7f0d000d;

  public static final int ic_editor_h6 = 0x7f0d000e;

  public static final int ic_editor_image = 0x7f0d000f;

  public static final int ic_editor_italic = 0x7f0d0010;

  public static final int ic_editor_left = 0x7f0d0011;

  public static final int ic_editor_link = 0x7f0d0012;

  public static final int ic_editor_numbers = 0x7f0d0013;

  public static final int ic_editor_outdent = 0x7f0d0014;

  public static final int ic_editor_quote = 0x7f0d0015;

  public static final int ic_editor_redo = 0x7f0d0016;

  public static final int ic_editor_right = 0x7f0d0017;

  public static final int ic_editor_strikethrough = 0x7f0d0018;

  public static final int ic_editor_subscript = 0x7f0d0019;

  public static final int ic_editor_superscript = 0x7f0d001a;

  public static final int ic_editor_txt_color = 0x7f0d001b;

  public static final int ic_editor_underline = 0x7f0d001c;

  public static final int ic_editor_undo = 0x7f0d001d;

  public static final int ic_edotor_indent = 0x7f0d001e;

  /**
   * Name order decides position here: every ic_ name sorts before every ico_ name, because the
   * underscore character ranks below the letter o.
   */
  public static final int ic_empty_zhihu = 0x7f0d001f;

  public static final int ic_gif = 0x7f0d0020;

  public static final int ic_load_empty = 0x7f0d0021;

  public static final int ic_load_error = 0x7f0d0022;

  public static final int ic_photo_camera_white_24dp = 0x7f0d0023;

  public static final int ic_play_circle_outline_white_48dp = 0x7f0d0024;

  /**
   * These images come as an off/on pair, each with its own id. Code that shows a state picks
   * between two constants, and swapping them shows the wrong image without raising any error.
   */
  public static final int ic_preview_radio_off = 0x7f0d0025;

  public static final int ic_preview_radio_on = 0x7f0d0026;

  public static final int ico_abulm_black_back = 0x7f0d0027;

  public static final int ico_adv_jump = 0x7f0d0028;

  public static final int ico_attention_cancel = 0x7f0d0029;

  public static final int ico_back = 0x7f0d002a;

  public static final int ico_back_orange_arrow = 0x7f0d002b;

  public static final int ico_bottom_tab_bg = 0x7f0d002c;

  public static final int ico_btn_attention_studio = 0x7f0d002d;

  public static final int ico_btn_info_update = 0x7f0d002e;

  public static final int ico_btn_paper_edit = 0x7f0d002f;

  public static final int ico_btn_paper_manager = 0x7f0d0030;

  public static final int ico_btn_paper_show = 0x7f0d0031;

  public static final int ico_college_flag = 0x7f0d0032;

  public static final int ico_comment_placeholder = 0x7f0d0033;

  public static final int ico_complete = 0x7f0d0034;

  public static final int ico_copyright = 0x7f0d0035;

  public static final int ico_detail_bottom_font = 0x7f0d0036;

  public static final int ico_detail_bottom_link = 0x7f0d0037;

  public static final int ico_detail_bottom_qq = 0x7f0d0038;

  public static final int ico_detail_bottom_qzone = 0x7f0d0039;

  public static final int ico_detail_bottom_sina = 0x7f0d003a;

  public static final int ico_detail_bottom_vote = 0x7f0d003b;

  public static final int ico_detail_bottom_wetchat = 0x7f0d003c;

  public static final int ico_detail_bottom_wetment = 0x7f0d003d;

  public static final int ico_detail_comment = 0x7f0d003e;

  /**
   * This is one of several selected/unselect pairs. Here the selected id, 0x3f, comes one below
   * the unselect id, 0x40, because numbering follows name order and not meaning.
   */
  public static final int ico_detail_favorite_selected = 0x7f0d003f;

  public static final int ico_detail_favorite_unselect = 0x7f0d0040;

  public static final int ico_detail_logo = 0x7f0d0041;

  public static final int ico_detail_logo_white = 0x7f0d0042;

  public static final int ico_detail_menu_more = 0x7f0d0043;

  public static final int ico_detail_menu_more_white = 0x7f0d0044;

  public static final int ico_detail_share = 0x7f0d0045;

  public static final int ico_detail_share_wement_big = 0x7f0d0046;

  public static final int ico_detail_share_wx_big = 0x7f0d0047;

  public static final int ico_detail_write_comment = 0x7f0d0048;

  public static final int ico_detail_write_comment_white = 0x7f0d0049;

  /**
   * The four zan ids cover two sizes, each with a selected and an unselect form, at indices 0x4a
   * to 0x4d. Picking a size and a state means picking one of four distinct constants.
   */
  public static final int ico_detail_zan_selected = 0x7f0d004a;

  public static final int ico_detail_zan_small_selected = 0x7f0d004b;

  public static final int ico_detail_zan_small_unselect = 0x7f0d004c;

  public static final int ico_detail_zan_unselect = 0x7f0d004d;

  public static final int ico_favorite_del = 0x7f0d004e;

  public static final int ico_flag_edit = 0x7f0d004f;

  public static final int ico_home_app_name = 0x7f0d0050;

  public static final int ico_home_column_add = 0x7f0d0051;

  public static final int ico_home_flag_board = 0x7f0d0052;

  public static final int ico_home_flag_column = 0x7f0d0053;

  public static final int ico_home_flag_hot = 0x7f0d0054;

  public static final int ico_home_flag_sort = 0x7f0d0055;

  public static final int ico_home_flag_top = 0x7f0d0056;

  public static final int ico_home_more = 0x7f0d0057;

  public static final int ico_home_search = 0x7f0d0058;

  public static final int ico_home_sina = 0x7f0d0059;

  public static final int ico_input_code = 0x7f0d005a;

  public static final int ico_input_pwd = 0x7f0d005b;

  public static final int ico_input_user = 0x7f0d005c;

  public static final int ico_ist_progress_loading = 0x7f0d005d;

  public static final int ico_login_bg_top = 0x7f0d005e;

  public static final int ico_message_grey_circle = 0x7f0d005f;

  public static final int ico_message_red_circle = 0x7f0d0060;

  public static final int ico_new_search_search = 0x7f0d0061;

  public static final int ico_paper_agreement = 0x7f0d0062;

  public static final int ico_paper_del = 0x7f0d0063;

  /**
   * This id and the one above differ only by a name suffix and by one in value. Each is a separate
   * image, and neither stands in for the other.
   */
  public static final int ico_paper_delele = 0x7f0d0064;

  public static final int ico_paper_small_video_play = 0x7f0d0065;

  public static final int ico_paper_upload_success = 0x7f0d0066;

  public static final int ico_paper_upload_video = 0x7f0d0067;

  public static final int ico_paper_upload_video_cover = 0x7f0d0068;

  public static final int ico_paper_uploaded = 0x7f0d0069;

  public static final int ico_person_attention = 0x7f0d006a;

  public static final int ico_person_avtar = 0x7f0d006b;

  public static final int ico_person_bg = 0x7f0d006c;

  public static final int ico_person_favorite = 0x7f0d006d;

  public static final int ico_person_info = 0x7f0d006e;

  public static final int ico_person_message = 0x7f0d006f;

  public static final int ico_person_my_activity = 0x7f0d0070;

  public static final int ico_person_my_attention = 0x7f0d0071;

  public static final int ico_person_paper = 0x7f0d0072;

  public static final int ico_person_red_circle = 0x7f0d0073;

  public static final int ico_person_row_right = 0x7f0d0074;

  public static final int ico_person_setting = 0x7f0d0075;

  /**
   * A hide/show pair for the password image. As with the other state pairs, correct display
   * depends on using the constant that matches the current state.
   */
  public static final int ico_pwd_hide = 0x7f0d0076;

  public static final int ico_pwd_show = 0x7f0d0077;

  public static final int ico_search_record_del = 0x7f0d0078;

  public static final int ico_splah_index_flag = 0x7f0d0079;

  public static final int ico_studio_flag = 0x7f0d007a;

  public static final int ico_studio_placeholder = 0x7f0d007b;

  public static final int ico_switch_close = 0x7f0d007c;

  public static final int ico_switch_open = 0x7f0d007d;

  /**
   * Four tabs, each with a selected and an unselect id, take eight consecutive indices from 0x7e
   * to 0x85.
   */
  public static final int ico_tab_home_selected = 0x7f0d007e;

  public static final int ico_tab_home_unselect = 0x7f0d007f;

  public static final int ico_tab_mine_selected = 0x7f0d0080;

  public static final int ico_tab_mine_unselect = 0x7f0d0081;

  public static final int ico_tab_school_selected = 0x7f0d0082;

  public static final int ico_tab_school_unselect = 0x7f0d0083;

  public static final int ico_tab_site_selected = 0x7f0d0084;

  public static final int ico_tab_site_unselect = 0x7f0d0085;

  public static final int ico_user_flag_school = 0x7f0d0086;

  public static final int ico_video_play = 0x7f0d0087;

  /**
   * Last entry, index 0x88 = 136, which gives 137 mipmap ids and matches the number of fields in
   * this class.
   */
  public static final int send_msg_add_pic = 0x7f0d0088;
}
