/*
 * Lists named int identifiers for layouts as static fields, split the same way as the drawable
 * table. Values given in place are inlined into callers at compile time, while blank finals are
 * set by the static block on first class initialization. Values climb in declaration order from
 * 2131427328.
 */
package app.resources;

public final class LayoutIds {
  /**
   * Blank final set to 2131427328 in the static block, one below abc_action_bar_up_container's
   * inline 2131427329.
   */
  public static final int abc_action_bar_title_item;
  public static final int abc_action_bar_up_container = 2131427329;
  public static final int abc_action_menu_item_layout;
  public static final int abc_action_menu_layout;
  public static final int abc_action_mode_bar = 2131427332;
  public static final int abc_action_mode_close_item_material;
  public static final int abc_activity_chooser_view = 2131427334;
  public static final int abc_activity_chooser_view_list_item = 2131427335;
  public static final int abc_alert_dialog_button_bar_material = 2131427336;
  public static final int abc_alert_dialog_material = 2131427337;
  public static final int abc_alert_dialog_title_material = 2131427338;
  public static final int abc_cascading_menu_item_layout;
  public static final int abc_dialog_title_material;
  public static final int abc_expanded_menu_layout;
  public static final int abc_list_menu_item_checkbox;
  public static final int abc_list_menu_item_icon;
  public static final int abc_list_menu_item_layout;
  public static final int abc_list_menu_item_radio;
  public static final int abc_popup_menu_header_item_layout;
  public static final int abc_popup_menu_item_layout;
  public static final int abc_screen_content_include = 2131427348;
  public static final int abc_screen_simple;
  public static final int abc_screen_simple_overlay_action_mode;
  public static final int abc_screen_toolbar;
  public static final int abc_search_dropdown_item_icons_2line;
  public static final int abc_search_view;
  public static final int abc_select_dialog_material = 2131427354;
  public static final int abc_tooltip;
  /**
   * At 2131427368, leaving 2131427356 to 2131427367 unused after abc_tooltip. The notification
   * entries then jump to 2131427444.
   */
  public static final int custom_dialog = 2131427368;
  public static final int notification_action = 2131427444;
  public static final int notification_action_tombstone = 2131427445;
  public static final int notification_template_custom_big = 2131427452;
  public static final int notification_template_icon_group = 2131427453;
  public static final int notification_template_part_chronometer = 2131427457;
  public static final int notification_template_part_time = 2131427458;
  public static final int select_dialog_item_material = 2131427459;
  public static final int select_dialog_multichoice_material = 2131427460;
  public static final int select_dialog_singlechoice_material = 2131427461;
  /**
   * Blank, and assigned 2131427462 last, one past select_dialog_singlechoice_material's
   * 2131427461.
   */
  public static final int support_simple_spinner_dropdown_item;

  static {
    // Each of the twenty blank finals above gets its single assignment here. Because these are not
    // constant expressions, a switch over layout ids cannot use them as case labels, unlike the
    // inline ones.
    abc_action_bar_title_item = 2131427328;
    abc_action_menu_item_layout = 2131427330;
    abc_action_menu_layout = 2131427331;
    abc_action_mode_close_item_material = 2131427333;
    abc_cascading_menu_item_layout = 2131427339;
    abc_dialog_title_material = 2131427340;
    abc_expanded_menu_layout = 2131427341;
    abc_list_menu_item_checkbox = 2131427342;
    abc_list_menu_item_icon = 2131427343;
    abc_list_menu_item_layout = 2131427344;
    abc_list_menu_item_radio = 2131427345;
    abc_popup_menu_header_item_layout = 2131427346;
    abc_popup_menu_item_layout = 2131427347;
    abc_screen_simple = 2131427349;
    abc_screen_simple_overlay_action_mode = 2131427350;
    abc_screen_toolbar = 2131427351;
    abc_search_dropdown_item_icons_2line = 2131427352;
    abc_search_view = 2131427353;
    abc_tooltip = 2131427355;
    support_simple_spinner_dropdown_item = 2131427462;
  }
}
