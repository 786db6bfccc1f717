/*
 * Holds int identifiers for drawable resources as public static final fields, which other code
 * passes to the platform resource lookup to get icons, backgrounds, selectors and animation
 * frames. Fields set in their declaration are compile-time constants and are copied into the
 * classes that read them. The blank finals get their values in the static block, and readers load
 * those at run time. In declaration order the values rise from 0x7f080006 to 0x7f0801dd, with gaps
 * between the named groups.
 */
package app.ids;

/**
 * Final, and only the private constructor below exists, so the class serves as a constant holder
 * that can't be subclassed or created.
 */
public final class DrawableIds {
    /**
     * Blocks instances; the fields are reached through the class name.
     */
    private DrawableIds() {}

    /**
     * First and lowest value in the class, set in the static block to 2131230726; with 0x7f080000
     * = 2131230720 that is 0x7f080006, one below the inline field that follows.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * Compile-time constant: 2131230727 = 0x7f080007, and code that reads it holds a copy, so
     * editing this value needs those callers rebuilt as well.
     */
    public static final int abc_action_bar_item_background_material = 2131230727; // 0x7f080007

    /**
     * These three blank finals take 0x7f080008, 0x7f080009 and 0x7f08000a in the static block,
     * filling the space before 0x7f08000b.
     */
    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    /**
     * The numeric suffixes in these names do not track the values: _000 and _015 get adjacent ids
     * 0x7f08000b and 0x7f08000c.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731; // 0x7f08000b

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732; // 0x7f08000c

    /**
     * Four blank finals take 0x7f08000d through 0x7f080010 in the static block, before the radio
     * frames at 0x7f080011.
     */
    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737; // 0x7f080011

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738; // 0x7f080012

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739; // 0x7f080013

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740; // 0x7f080014

    /**
     * Static block values 0x7f080015, 0x7f080016 and 0x7f080017 for these three, just after the
     * switch frame at 0x7f080014.
     */
    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = 2131230744; // 0x7f080018

    /**
     * These two take 0x7f080019 and 0x7f08001a, between the control background and the back icon.
     */
    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material = 2131230747; // 0x7f08001b

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748; // 0x7f08001c

    public static final int abc_ic_clear_material = 2131230749; // 0x7f08001d

    /**
     * Set in the static block to 2131230750 = 0x7f08001e, between 0x7f08001d and 0x7f08001f.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = 2131230751; // 0x7f08001f

    /**
     * Blank finals at 0x7f080020 and 0x7f080021 here, then 0x7f080023 to 0x7f080025 for the three
     * after the overflow icon.
     */
    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material = 2131230754; // 0x7f080022

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material = 2131230758; // 0x7f080026

    public static final int abc_ic_star_black_16dp = 2131230759; // 0x7f080027

    public static final int abc_ic_star_black_36dp = 2131230760; // 0x7f080028

    public static final int abc_ic_star_black_48dp = 2131230761; // 0x7f080029

    public static final int abc_ic_star_half_black_16dp = 2131230762; // 0x7f08002a

    public static final int abc_ic_star_half_black_36dp = 2131230763; // 0x7f08002b

    public static final int abc_ic_star_half_black_48dp = 2131230764; // 0x7f08002c

    public static final int abc_ic_voice_search_api_material = 2131230765; // 0x7f08002d

    public static final int abc_item_background_holo_dark = 2131230766; // 0x7f08002e

    public static final int abc_item_background_holo_light = 2131230767; // 0x7f08002f

    public static final int abc_list_divider_material = 2131230768; // 0x7f080030

    /**
     * Set in the static block to 0x7f080031, between the two inline list values 0x7f080030 and
     * 0x7f080032.
     */
    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = 2131230770; // 0x7f080032

    public static final int abc_list_longpressed_holo = 2131230771; // 0x7f080033

    public static final int abc_list_pressed_holo_dark = 2131230772; // 0x7f080034

    public static final int abc_list_pressed_holo_light = 2131230773; // 0x7f080035

    public static final int abc_list_selector_background_transition_holo_dark = 2131230774; // 0x7f080036

    public static final int abc_list_selector_background_transition_holo_light = 2131230775; // 0x7f080037

    public static final int abc_list_selector_disabled_holo_dark = 2131230776; // 0x7f080038

    public static final int abc_list_selector_disabled_holo_light = 2131230777; // 0x7f080039

    public static final int abc_list_selector_holo_dark = 2131230778; // 0x7f08003a

    public static final int abc_list_selector_holo_light = 2131230779; // 0x7f08003b

    /**
     * Five blank finals in a row, 0x7f08003c through 0x7f080040, all set in the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785; // 0x7f080041

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786; // 0x7f080042

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787; // 0x7f080043

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230788; // 0x7f080044

    public static final int abc_scrubber_track_mtrl_alpha = 2131230789; // 0x7f080045

    /**
     * Eight blank finals, 0x7f080046 through 0x7f08004d, sit between the scrubber track at
     * 0x7f080045 and the tab indicator at 0x7f08004e.
     */
    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230798; // 0x7f08004e

    /**
     * From here to the search text field the blank finals take 0x7f08004f through 0x7f08005a
     * without a break.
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
     * Last and highest of the abc values at 0x7f08005b; nothing in this class takes 0x7f08005c
     * through 0x7f08007e.
     */
    public static final int abc_vector_test = 2131230811; // 0x7f08005b

    /**
     * The checkbox and radio fields run one step apart from 0x7f08007f to 0x7f080086, all set
     * inline.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230847; // 0x7f08007f

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230848; // 0x7f080080

    public static final int btn_checkbox_unchecked_mtrl = 2131230849; // 0x7f080081

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230850; // 0x7f080082

    public static final int btn_radio_off_mtrl = 2131230851; // 0x7f080083

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230852; // 0x7f080084

    public static final int btn_radio_on_mtrl = 2131230853; // 0x7f080085

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230854; // 0x7f080086

    /**
     * The values leap to 0x7f0801c2, and the notification fields then run in steps of one to
     * 0x7f0801cd.
     */
    public static final int notification_action_background = 2131231170; // 0x7f0801c2

    public static final int notification_bg = 2131231171; // 0x7f0801c3

    public static final int notification_bg_low = 2131231172; // 0x7f0801c4

    public static final int notification_bg_low_normal = 2131231173; // 0x7f0801c5

    public static final int notification_bg_low_pressed = 2131231174; // 0x7f0801c6

    public static final int notification_bg_normal = 2131231175; // 0x7f0801c7

    public static final int notification_bg_normal_pressed = 2131231176; // 0x7f0801c8

    public static final int notification_icon_background = 2131231177; // 0x7f0801c9

    public static final int notification_template_icon_bg = 2131231178; // 0x7f0801ca

    public static final int notification_template_icon_low_bg = 2131231179; // 0x7f0801cb

    public static final int notification_tile_bg = 2131231180; // 0x7f0801cc

    public static final int notify_panel_notification_icon_bg = 2131231181; // 0x7f0801cd

    /**
     * The two tooltip frames, 0x7f0801dc and 0x7f0801dd, are the highest values in the class.
     */
    public static final int tooltip_frame_dark = 2131231196; // 0x7f0801dc

    public static final int tooltip_frame_light = 2131231197; // 0x7f0801dd

    static {
        // Runs once at class initialization and must assign every blank final exactly once, or the
        // class fails to compile. Assignments follow declaration order, so the values climb from
        // 0x7f080006 up to 0x7f08005a.
        abc_ab_share_pack_mtrl_alpha = 2131230726;
        abc_btn_borderless_material = 2131230728;
        abc_btn_check_material = 2131230729;
        abc_btn_check_material_anim = 2131230730;
        abc_btn_colored_material = 2131230733;
        abc_btn_default_mtrl_shape = 2131230734;
        abc_btn_radio_material = 2131230735;
        abc_btn_radio_material_anim = 2131230736;
        abc_cab_background_internal_bg = 2131230741;
        abc_cab_background_top_material = 2131230742;
        abc_cab_background_top_mtrl_alpha = 2131230743;
        abc_dialog_material_background = 2131230745;
        abc_edit_text_material = 2131230746;
        abc_ic_commit_search_api_mtrl_alpha = 2131230750;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
        abc_ic_menu_cut_mtrl_alpha = 2131230753;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
        abc_ic_menu_selectall_mtrl_alpha = 2131230756;
        abc_ic_menu_share_mtrl_alpha = 2131230757;
        // 2131230769 = 0x7f080031, one past abc_list_divider_material.
        abc_list_divider_mtrl_alpha = 2131230769;
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
        abc_popup_background_mtrl_mult = 2131230781;
        abc_ratingbar_indicator_material = 2131230782;
        abc_ratingbar_material = 2131230783;
        abc_ratingbar_small_material = 2131230784;
        abc_seekbar_thumb_material = 2131230790;
        abc_seekbar_tick_mark_material = 2131230791;
        abc_seekbar_track_material = 2131230792;
        abc_spinner_mtrl_am_alpha = 2131230793;
        abc_spinner_textfield_background_material = 2131230794;
        abc_switch_thumb_material = 2131230795;
        abc_switch_track_mtrl_alpha = 2131230796;
        abc_tab_indicator_material = 2131230797;
        // 2131230799 = 0x7f08004f, the step after the inline abc_tab_indicator_mtrl_alpha at
        // 0x7f08004e; from here the assignments climb one at a time.
        abc_text_cursor_material = 2131230799;
        abc_text_select_handle_left_mtrl_dark = 2131230800;
        abc_text_select_handle_left_mtrl_light = 2131230801;
        abc_text_select_handle_middle_mtrl_dark = 2131230802;
        abc_text_select_handle_middle_mtrl_light = 2131230803;
        abc_text_select_handle_right_mtrl_dark = 2131230804;
        abc_text_select_handle_right_mtrl_light = 2131230805;
        abc_textfield_activated_mtrl_alpha = 2131230806;
        abc_textfield_default_mtrl_alpha = 2131230807;
        abc_textfield_search_activated_mtrl_alpha = 2131230808;
        abc_textfield_search_default_mtrl_alpha = 2131230809;
        // Final assignment: 2131230810 = 0x7f08005a, one below abc_vector_test, which closes the
        // abc range.
        abc_textfield_search_material = 2131230810;
    }
}
