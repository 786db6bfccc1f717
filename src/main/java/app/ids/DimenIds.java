/*
 * Holds int identifiers for dimension resources as public static final fields, read by other code
 * that asks the platform resource lookup for a size, padding, margin or alpha value. Most fields
 * get their value in the declaration, and a few blank finals are set in the static block at the
 * end of the class. Read in declaration order, the values climb from 0x7f070001 to 0x7f0701b1,
 * with gaps between the named groups. Nothing here changes after class initialization, so any
 * thread can read the fields freely.
 */
package app.ids;

/**
 * Final with only a private constructor, so the class acts as a namespace for constants and is
 * never subclassed.
 */
public final class DimenIds {
	/**
	 * Private and empty so no instance can be made; callers read the static fields through the
	 * class name.
	 */
	private DimenIds() {
	}
	/**
	 * A field given a constant expression like this one is a compile-time constant, so the
	 * compiler copies 2131165185 into each class that reads it, and changing it here has no effect
	 * on those classes until they are recompiled too. The trailing hex is the same number:
	 * 2131165185 = 0x7f070000 + 1 = 0x7f070001.
	 */
	public static final int abc_action_bar_content_inset_material = 2131165185; // 0x7f070001

	public static final int abc_action_bar_content_inset_with_nav = 2131165186; // 0x7f070002

	public static final int abc_action_bar_default_height_material = 2131165187; // 0x7f070003

	public static final int abc_action_bar_default_padding_end_material = 2131165188; // 0x7f070004

	public static final int abc_action_bar_default_padding_start_material = 2131165189; // 0x7f070005

	public static final int abc_action_bar_elevation_material = 2131165190; // 0x7f070006

	public static final int abc_action_bar_icon_vertical_padding_material = 2131165191; // 0x7f070007

	public static final int abc_action_bar_overflow_padding_end_material = 2131165192; // 0x7f070008

	public static final int abc_action_bar_overflow_padding_start_material = 2131165193; // 0x7f070009

	/**
	 * Blank final with no initializer, so it is not a compile-time constant; readers load it at
	 * run time after the static block sets it to 2131165194 = 0x7f07000a. It can't serve as a
	 * switch case label or an annotation value, unlike the fields set in place.
	 */
	public static final int abc_action_bar_stacked_max_height;

	public static final int abc_action_bar_stacked_tab_max_width;

	/**
	 * The inline run picks up again at 0x7f07000c, because the two blank finals above hold
	 * 0x7f07000a and 0x7f07000b from the static block.
	 */
	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196; // 0x7f07000c

	public static final int abc_action_bar_subtitle_top_margin_material = 2131165197; // 0x7f07000d

	public static final int abc_action_button_min_height_material = 2131165198; // 0x7f07000e

	public static final int abc_action_button_min_width_material = 2131165199; // 0x7f07000f

	public static final int abc_action_button_min_width_overflow_material = 2131165200; // 0x7f070010

	public static final int abc_alert_dialog_button_bar_height = 2131165201; // 0x7f070011

	public static final int abc_alert_dialog_button_dimen = 2131165202; // 0x7f070012

	public static final int abc_button_inset_horizontal_material = 2131165203; // 0x7f070013

	public static final int abc_button_inset_vertical_material = 2131165204; // 0x7f070014

	public static final int abc_button_padding_horizontal_material = 2131165205; // 0x7f070015

	public static final int abc_button_padding_vertical_material = 2131165206; // 0x7f070016

	/**
	 * Set in the static block to 2131165207 = 0x7f070017, with the next field at 0x7f070018,
	 * filling the gap between 0x7f070016 above and 0x7f070019 below.
	 */
	public static final int abc_cascading_menus_min_smallest_width;

	public static final int abc_config_prefDialogWidth;

	public static final int abc_control_corner_material = 2131165209; // 0x7f070019

	public static final int abc_control_inset_material = 2131165210; // 0x7f07001a

	public static final int abc_control_padding_material = 2131165211; // 0x7f07001b

	public static final int abc_dialog_corner_radius_material = 2131165212; // 0x7f07001c

	public static final int abc_dialog_fixed_height_major = 2131165213; // 0x7f07001d

	public static final int abc_dialog_fixed_height_minor = 2131165214; // 0x7f07001e

	public static final int abc_dialog_fixed_width_major = 2131165215; // 0x7f07001f

	public static final int abc_dialog_fixed_width_minor = 2131165216; // 0x7f070020

	public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217; // 0x7f070021

	public static final int abc_dialog_list_padding_top_no_title = 2131165218; // 0x7f070022

	public static final int abc_dialog_min_width_major = 2131165219; // 0x7f070023

	public static final int abc_dialog_min_width_minor = 2131165220; // 0x7f070024

	public static final int abc_dialog_padding_material = 2131165221; // 0x7f070025

	public static final int abc_dialog_padding_top_material = 2131165222; // 0x7f070026

	public static final int abc_dialog_title_divider_material = 2131165223; // 0x7f070027

	public static final int abc_disabled_alpha_material_dark = 2131165224; // 0x7f070028

	public static final int abc_disabled_alpha_material_light = 2131165225; // 0x7f070029

	/**
	 * This one and the next are set in the static block to 0x7f07002a and 0x7f07002b, which keeps
	 * the run from 0x7f070029 to 0x7f07002c unbroken.
	 */
	public static final int abc_dropdownitem_icon_width;

	public static final int abc_dropdownitem_text_padding_left;

	public static final int abc_dropdownitem_text_padding_right = 2131165228; // 0x7f07002c

	public static final int abc_edit_text_inset_bottom_material = 2131165229; // 0x7f07002d

	public static final int abc_edit_text_inset_horizontal_material = 2131165230; // 0x7f07002e

	public static final int abc_edit_text_inset_top_material = 2131165231; // 0x7f07002f

	public static final int abc_floating_window_z = 2131165232; // 0x7f070030

	public static final int abc_list_item_height_large_material = 2131165233; // 0x7f070031

	public static final int abc_list_item_height_material = 2131165234; // 0x7f070032

	public static final int abc_list_item_height_small_material = 2131165235; // 0x7f070033

	public static final int abc_list_item_padding_horizontal_material = 2131165236; // 0x7f070034

	public static final int abc_panel_menu_list_width = 2131165237; // 0x7f070035

	public static final int abc_progress_bar_height_material = 2131165238; // 0x7f070036

	/**
	 * Static block values 0x7f070037 and 0x7f070038 for this pair, between 0x7f070036 and
	 * 0x7f070039.
	 */
	public static final int abc_search_view_preferred_height;

	public static final int abc_search_view_preferred_width;

	public static final int abc_seekbar_track_background_height_material = 2131165241; // 0x7f070039

	public static final int abc_seekbar_track_progress_height_material = 2131165242; // 0x7f07003a

	public static final int abc_select_dialog_padding_start_material = 2131165243; // 0x7f07003b

	public static final int abc_switch_padding = 2131165244; // 0x7f07003c

	/**
	 * The text size fields run one step apart from 0x7f07003d to 0x7f07004e, with no blank finals
	 * among them.
	 */
	public static final int abc_text_size_body_1_material = 2131165245; // 0x7f07003d

	public static final int abc_text_size_body_2_material = 2131165246; // 0x7f07003e

	public static final int abc_text_size_button_material = 2131165247; // 0x7f07003f

	public static final int abc_text_size_caption_material = 2131165248; // 0x7f070040

	public static final int abc_text_size_display_1_material = 2131165249; // 0x7f070041

	public static final int abc_text_size_display_2_material = 2131165250; // 0x7f070042

	public static final int abc_text_size_display_3_material = 2131165251; // 0x7f070043

	public static final int abc_text_size_display_4_material = 2131165252; // 0x7f070044

	public static final int abc_text_size_headline_material = 2131165253; // 0x7f070045

	public static final int abc_text_size_large_material = 2131165254; // 0x7f070046

	public static final int abc_text_size_medium_material = 2131165255; // 0x7f070047

	public static final int abc_text_size_menu_header_material = 2131165256; // 0x7f070048

	public static final int abc_text_size_menu_material = 2131165257; // 0x7f070049

	public static final int abc_text_size_small_material = 2131165258; // 0x7f07004a

	public static final int abc_text_size_subhead_material = 2131165259; // 0x7f07004b

	public static final int abc_text_size_subtitle_material_toolbar = 2131165260; // 0x7f07004c

	public static final int abc_text_size_title_material = 2131165261; // 0x7f07004d

	public static final int abc_text_size_title_material_toolbar = 2131165262; // 0x7f07004e

	/**
	 * The values jump from 0x7f07004e to 0x7f070077 here; no field in this class holds any value
	 * in that range.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165303; // 0x7f070077

	public static final int compat_button_inset_vertical_material = 2131165304; // 0x7f070078

	public static final int compat_button_padding_horizontal_material = 2131165305; // 0x7f070079

	public static final int compat_button_padding_vertical_material = 2131165306; // 0x7f07007a

	public static final int compat_control_corner_material = 2131165307; // 0x7f07007b

	public static final int compat_notification_large_icon_max_height = 2131165308; // 0x7f07007c

	public static final int compat_notification_large_icon_max_width = 2131165309; // 0x7f07007d

	/**
	 * A second gap: the values skip from 0x7f07007d to 0x7f0700af.
	 */
	public static final int disabled_alpha_material_dark = 2131165359; // 0x7f0700af

	public static final int disabled_alpha_material_light = 2131165360; // 0x7f0700b0

	/**
	 * Five more consecutive values, 0x7f0700c3 to 0x7f0700c9, end with the hint_pressed pair
	 * below.
	 */
	public static final int highlight_alpha_material_colored = 2131165379; // 0x7f0700c3

	public static final int highlight_alpha_material_dark = 2131165380; // 0x7f0700c4

	public static final int highlight_alpha_material_light = 2131165381; // 0x7f0700c5

	public static final int hint_alpha_material_dark = 2131165382; // 0x7f0700c6

	public static final int hint_alpha_material_light = 2131165383; // 0x7f0700c7

	public static final int hint_pressed_alpha_material_dark = 2131165384; // 0x7f0700c8

	public static final int hint_pressed_alpha_material_light = 2131165385; // 0x7f0700c9

	/**
	 * The notification group starts at 0x7f070186 and runs one step apart to 0x7f070194.
	 */
	public static final int notification_action_icon_size = 2131165574; // 0x7f070186

	public static final int notification_action_text_size = 2131165575; // 0x7f070187

	public static final int notification_big_circle_margin = 2131165576; // 0x7f070188

	public static final int notification_content_margin_start = 2131165577; // 0x7f070189

	public static final int notification_large_icon_height = 2131165578; // 0x7f07018a

	public static final int notification_large_icon_width = 2131165579; // 0x7f07018b

	public static final int notification_main_column_padding_top = 2131165580; // 0x7f07018c

	public static final int notification_media_narrow_margin = 2131165581; // 0x7f07018d

	public static final int notification_right_icon_size = 2131165582; // 0x7f07018e

	public static final int notification_right_side_padding_top = 2131165583; // 0x7f07018f

	public static final int notification_small_icon_background_padding = 2131165584; // 0x7f070190

	public static final int notification_small_icon_size_as_large = 2131165585; // 0x7f070191

	public static final int notification_subtext_size = 2131165586; // 0x7f070192

	public static final int notification_top_pad = 2131165587; // 0x7f070193

	public static final int notification_top_pad_large_text = 2131165588; // 0x7f070194

	/**
	 * The tooltip group mixes the two forms: 0x7f0701aa to 0x7f0701ac and 0x7f0701af are set
	 * inline, and the four blank finals take the values in between and after.
	 */
	public static final int tooltip_corner_radius = 2131165610; // 0x7f0701aa

	public static final int tooltip_horizontal_padding = 2131165611; // 0x7f0701ab

	public static final int tooltip_margin = 2131165612; // 0x7f0701ac

	/**
	 * Set in the static block to 2131165613 = 0x7f0701ad, and the next field to 0x7f0701ae.
	 */
	public static final int tooltip_precise_anchor_extra_offset;

	public static final int tooltip_precise_anchor_threshold;

	public static final int tooltip_vertical_padding = 2131165615; // 0x7f0701af

	/**
	 * This field and the last one are set to 0x7f0701b0 and 0x7f0701b1, the two highest values in
	 * the class.
	 */
	public static final int tooltip_y_offset_non_touch;

	public static final int tooltip_y_offset_touch;

	static {
		// Runs once when the class is initialized and gives each blank final above its one value;
		// the compiler rejects the class if any blank final is left out or assigned twice. The JVM
		// finishes this block before any other class reads these fields, so no reader sees them as
		// 0.
		abc_action_bar_stacked_max_height = 2131165194;
		abc_action_bar_stacked_tab_max_width = 2131165195;
		abc_cascading_menus_min_smallest_width = 2131165207;
		abc_config_prefDialogWidth = 2131165208;
		abc_dropdownitem_icon_width = 2131165226;
		abc_dropdownitem_text_padding_left = 2131165227;
		// Both search view values fall between 0x7f070036 and 0x7f070039 in the inline sequence.
		abc_search_view_preferred_height = 2131165239;
		abc_search_view_preferred_width = 2131165240;
		// These four tooltip values, 0x7f0701ad, 0x7f0701ae, 0x7f0701b0 and 0x7f0701b1, fill the
		// gaps left in the tooltip group.
		tooltip_precise_anchor_extra_offset = 2131165613;
		tooltip_precise_anchor_threshold = 2131165614;
		tooltip_y_offset_non_touch = 2131165616;
		tooltip_y_offset_touch = 2131165617;
	}
}
