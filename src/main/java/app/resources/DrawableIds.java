/*
 * Holds a flat table of named int identifiers for drawables, with no methods and no instance
 * state; other code reads the fields directly. The fields behave in two ways under Java rules.
 * Those given a value where they are declared are compile-time constants, copied into every class
 * that references them. The blank finals get their values from the static initializer when this
 * class is first initialized. Values rise in declaration order, which follows the alphabetical
 * order of the names, with gaps between name groups.
 */
package app.resources;

/**
 * Final, and every field is static final, so nothing here can be reassigned or shadowed by a
 * subclass once class initialization has finished.
 */
public final class DrawableIds {
  /**
   * Blank final, so it is not a constant expression. It cannot serve as a switch case label or
   * annotation element, and each read is a real field access that first triggers initialization of
   * this class. The static block gives it 2131165201, one below the next field's 2131165202.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  /**
   * Initialized in place, so the compiler copies 2131165202 into callers. Changing it here has no
   * effect on already compiled classes that use it until they are recompiled.
   */
  public static final int abc_action_bar_item_background_material = 2131165202;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * The _000 and _015 frames take adjacent values, 2131165206 and 2131165207, even though their
   * suffixes differ by 15. The values step by one per field, not by the suffix.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165206;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165207;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165212;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165213;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165214;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165215;
  /**
   * The three abc_cab_background fields get consecutive values 2131165216 to 2131165218 in the
   * static block, filling the span between the inline 2131165215 above and 2131165219 below.
   */
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 2131165219;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165223;
  public static final int abc_ic_clear_material = 2131165224;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 2131165226;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131165229;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 2131165233;
  public static final int abc_ic_star_black_16dp = 2131165234;
  public static final int abc_ic_star_black_36dp = 2131165235;
  public static final int abc_ic_star_black_48dp = 2131165236;
  public static final int abc_ic_star_half_black_16dp = 2131165237;
  public static final int abc_ic_star_half_black_36dp = 2131165238;
  public static final int abc_ic_star_half_black_48dp = 2131165239;
  public static final int abc_ic_voice_search_api_material = 2131165240;
  public static final int abc_item_background_holo_dark = 2131165241;
  public static final int abc_item_background_holo_light = 2131165242;
  public static final int abc_list_divider_material = 2131165243;
  /**
   * Gets 2131165244 in the static block, between its inline neighbours 2131165243 and 2131165245,
   * so mixing inline and blank fields leaves the ascending sequence unbroken.
   */
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131165245;
  public static final int abc_list_longpressed_holo = 2131165246;
  public static final int abc_list_pressed_holo_dark = 2131165247;
  public static final int abc_list_pressed_holo_light = 2131165248;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165249;
  public static final int abc_list_selector_background_transition_holo_light = 2131165250;
  public static final int abc_list_selector_disabled_holo_dark = 2131165251;
  public static final int abc_list_selector_disabled_holo_light = 2131165252;
  public static final int abc_list_selector_holo_dark = 2131165253;
  public static final int abc_list_selector_holo_light = 2131165254;
  /**
   * From here through abc_ratingbar_small_material every field is blank and gets 2131165255 to
   * 2131165259 from the static block, while the scrubber fields that follow are inline.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165260;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165261;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165262;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165263;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165264;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165273;
  /**
   * A run of twelve blank finals, abc_text_cursor_material through abc_textfield_search_material,
   * takes 2131165274 to 2131165285 in the static block.
   */
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * Ends the abc_ group at 2131165286. The next value, 2131165325, skips 38 numbers, so the table
   * does not cover the whole numeric range.
   */
  public static final int abc_vector_test = 2131165286;
  public static final int btn_checkbox_checked_mtrl = 2131165325;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165326;
  public static final int btn_checkbox_unchecked_mtrl = 2131165327;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165328;
  public static final int btn_radio_off_mtrl = 2131165329;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165330;
  public static final int btn_radio_on_mtrl = 2131165331;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165332;
  /**
   * The notification fields run without gaps from 2131165420 to 2131165431, then jump to
   * 2131165435 for the tooltip frames.
   */
  public static final int notification_action_background = 2131165420;
  public static final int notification_bg = 2131165421;
  public static final int notification_bg_low = 2131165422;
  public static final int notification_bg_low_normal = 2131165423;
  public static final int notification_bg_low_pressed = 2131165424;
  public static final int notification_bg_normal = 2131165425;
  public static final int notification_bg_normal_pressed = 2131165426;
  public static final int notification_icon_background = 2131165427;
  public static final int notification_template_icon_bg = 2131165428;
  public static final int notification_template_icon_low_bg = 2131165429;
  public static final int notification_tile_bg = 2131165430;
  public static final int notify_panel_notification_icon_bg = 2131165431;
  public static final int tooltip_frame_dark = 2131165435;
  public static final int tooltip_frame_light = 2131165436;

  static {
    // Assignments follow declaration order, and each blank final is assigned exactly once; the
    // compiler rejects the class if one is left unassigned or assigned twice. If this block
    // throws, the class fails to initialize and later uses that need it fail too, though inlined
    // constants already compiled into callers are unaffected.
    abc_ab_share_pack_mtrl_alpha = 2131165201;
    abc_btn_borderless_material = 2131165203;
    abc_btn_check_material = 2131165204;
    abc_btn_check_material_anim = 2131165205;
    abc_btn_colored_material = 2131165208;
    abc_btn_default_mtrl_shape = 2131165209;
    abc_btn_radio_material = 2131165210;
    abc_btn_radio_material_anim = 2131165211;
    abc_cab_background_internal_bg = 2131165216;
    abc_cab_background_top_material = 2131165217;
    abc_cab_background_top_mtrl_alpha = 2131165218;
    abc_dialog_material_background = 2131165220;
    abc_edit_text_material = 2131165221;
    abc_ic_ab_back_material = 2131165222;
    abc_ic_commit_search_api_mtrl_alpha = 2131165225;
    abc_ic_menu_copy_mtrl_am_alpha = 2131165227;
    abc_ic_menu_cut_mtrl_alpha = 2131165228;
    abc_ic_menu_paste_mtrl_am_alpha = 2131165230;
    abc_ic_menu_selectall_mtrl_alpha = 2131165231;
    abc_ic_menu_share_mtrl_alpha = 2131165232;
    abc_list_divider_mtrl_alpha = 2131165244;
    abc_menu_hardkey_panel_mtrl_mult = 2131165255;
    abc_popup_background_mtrl_mult = 2131165256;
    abc_ratingbar_indicator_material = 2131165257;
    abc_ratingbar_material = 2131165258;
    abc_ratingbar_small_material = 2131165259;
    abc_seekbar_thumb_material = 2131165265;
    abc_seekbar_tick_mark_material = 2131165266;
    abc_seekbar_track_material = 2131165267;
    abc_spinner_mtrl_am_alpha = 2131165268;
    abc_spinner_textfield_background_material = 2131165269;
    abc_switch_thumb_material = 2131165270;
    abc_switch_track_mtrl_alpha = 2131165271;
    abc_tab_indicator_material = 2131165272;
    abc_text_cursor_material = 2131165274;
    abc_text_select_handle_left_mtrl_dark = 2131165275;
    abc_text_select_handle_left_mtrl_light = 2131165276;
    abc_text_select_handle_middle_mtrl_dark = 2131165277;
    abc_text_select_handle_middle_mtrl_light = 2131165278;
    abc_text_select_handle_right_mtrl_dark = 2131165279;
    abc_text_select_handle_right_mtrl_light = 2131165280;
    abc_textfield_activated_mtrl_alpha = 2131165281;
    abc_textfield_default_mtrl_alpha = 2131165282;
    abc_textfield_search_activated_mtrl_alpha = 2131165283;
    abc_textfield_search_default_mtrl_alpha = 2131165284;
    // Last assignment. A blank final added above needs its own line in this block before the class
    // compiles.
    abc_textfield_search_material = 2131165285;
  }
}
