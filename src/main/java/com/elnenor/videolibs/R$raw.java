/*
 * Holds int identifiers for the module's raw resources, one public static final field per
 * resource, so code can refer to a resource by a field name rather than by a literal number. The
 * fields are compile-time constants, so javac copies each value into every class that reads it; a
 * class compiled against one set of values keeps them until it is recompiled. No field depends on
 * another and there is no state or call order to respect. The values rise strictly from the first
 * field to the last, so no two fields share an identifier.
 */
package com.elnenor.videolibs;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and serves purely as a namespace for the constants.
 */
public final class R$raw {
   /**
    * Lowest identifier in the class; each later field is at least one higher, following the
    * alphabetical order of the names.
    */
   public static final int blushing_fragment = 2131689472;
   public static final int color_r_beat_fragment = 2131689473;
   public static final int color_r_rgb_beat_fragment = 2131689474;
   public static final int color_rgb_beat_fragment = 2131689475;
   public static final int color_table_filter_vertex = 2131689476;
   public static final int dazzling_fragment = 2131689477;
   public static final int distorted_tv_fragment = 2131689478;
   public static final int dizzy_fragment = 2131689479;
   public static final int dizzy_fragment_v2 = 2131689480;
   public static final int dou_yin_blurred_fragment = 2131689481;
   public static final int dou_yin_shake_fragment = 2131689482;
   public static final int douyin_70s_fragment = 2131689483;
   public static final int douyin_70s_fragment_v3 = 2131689484;
   public static final int douyin_70s_vertex = 2131689485;
   public static final int douyin_illusion_fragment = 2131689486;
   public static final int douyin_illusion_vertex = 2131689487;
   public static final int douyin_xsignal_fragment = 2131689488;
   public static final int douyin_xsignal_vertex = 2131689489;
   /**
    * The numbering has holes: dyna_ss_fragment is 2131689490 and the next field is 2131689493, so
    * 2131689491 and 2131689492 belong to no field here and an identifier cannot be computed by
    * adding an offset to a neighbour.
    */
   public static final int dyna_ss_fragment = 2131689490;
   public static final int fragment_blend_alpha = 2131689493;
   public static final int fragment_blend_base_reference = 2131689494;
   public static final int fragment_blend_blue = 2131689495;
   public static final int fragment_blend_color_burn = 2131689496;
   public static final int fragment_blend_color_dodge = 2131689497;
   public static final int fragment_blend_colour = 2131689498;
   public static final int fragment_blend_darken = 2131689499;
   public static final int fragment_blend_default = 2131689500;
   public static final int fragment_blend_difference = 2131689501;
   public static final int fragment_blend_green = 2131689502;
   public static final int fragment_blend_linear_dodge = 2131689503;
   public static final int fragment_blend_multiply = 2131689504;
   public static final int fragment_blend_normal = 2131689505;
   public static final int fragment_blend_overlay = 2131689506;
   public static final int fragment_blend_red = 2131689507;
   public static final int fragment_blend_rgba = 2131689508;
   public static final int fragment_blend_scale_area = 2131689509;
   public static final int fragment_blend_screen = 2131689510;
   public static final int fragment_blend_soft_light = 2131689511;
   /**
    * Another hole: after fragment_blend_soft_light at 2131689511 this field jumps to 2131689519,
    * and the next jumps again from 2131689519 to 2131689521, so always read the value from the
    * field itself.
    */
   public static final int fragment_empty_texture = 2131689519;
   public static final int fragment_gaussian_blur = 2131689521;
   public static final int fragment_image_rgba_texture = 2131689522;
   public static final int fragment_image_texture = 2131689523;
   /**
    * Jumps from 2131689523 to 2131689541, skipping seventeen numbers, the widest hole among these
    * fields.
    */
   public static final int fragment_oblique_split_screen = 2131689541;
   public static final int fragment_origin_shader = 2131689542;
   public static final int fragment_shader_alpha_mix = 2131689544;
   public static final int fragment_shader_fg_blend = 2131689546;
   public static final int fragment_shader_rgb_normal_mix = 2131689547;
   public static final int fragment_stencil = 2131689549;
   public static final int fragment_swirl = 2131689550;
   public static final int fragment_transition_color_distance = 2131689552;
   public static final int fragment_transition_move_blur = 2131689555;
   public static final int fragment_transition_move_blur_s1 = 2131689556;
   public static final int fragment_transition_move_blur_s2 = 2131689557;
   public static final int fragment_transition_move_blur_s3 = 2131689558;
   public static final int fragment_transition_radial_blur = 2131689560;
   public static final int fragment_transition_rotate_blur_v1_s1 = 2131689561;
   public static final int fragment_transition_rotate_blur_v1_s2 = 2131689562;
   public static final int fragment_transition_rotate_radial_blur = 2131689563;
   public static final int fragment_transition_rotate_white = 2131689564;
   public static final int fragment_transition_rotation = 2131689565;
   public static final int fragment_transition_swirl_blur_s1 = 2131689566;
   public static final int fragment_transition_swirl_blur_s1_v2 = 2131689567;
   public static final int fragment_transition_swirl_blur_s2 = 2131689568;
   public static final int frame_burr_fragment = 2131689570;
   public static final int frame_zoom_fragment = 2131689571;
   public static final int gaussian10_fragment = 2131689572;
   public static final int gaussian10_vertex = 2131689573;
   public static final int gaussian2_fragment = 2131689574;
   public static final int gaussian2_vertex = 2131689575;
   public static final int gaussian4_fragment = 2131689576;
   public static final int gaussian4_vertex = 2131689577;
   public static final int glitch_burr_fragment = 2131689578;
   public static final int heart_beat_fragment = 2131689579;
   public static final int image_default_fragment = 2131689580;
   public static final int image_default_vertex = 2131689581;
   public static final int inkwell_fragment = 2131689582;
   public static final int libs_fragment_gaussian10_top_btm = 2131689583;
   public static final int libs_fragment_mirror_double = 2131689584;
   public static final int libs_fragment_mirror_four = 2131689585;
   public static final int libs_fragment_mirror_nine = 2131689586;
   public static final int libs_fragment_mirror_tilt = 2131689587;
   /**
    * Field names are used exactly as written, including spellings such as mutiple, so a lookup by
    * name must match this spelling and not a corrected one.
    */
   public static final int libs_fragment_mutiple_screen = 2131689588;
   public static final int libs_fragment_open_scene = 2131689589;
   public static final int libs_fragment_pip = 2131689590;
   public static final int libs_fragment_pip_v2 = 2131689591;
   public static final int libs_fragment_scale_bg_blur = 2131689592;
   public static final int libs_fragment_transition_alpha = 2131689593;
   public static final int libs_fragment_transition_any_zoom = 2131689594;
   public static final int libs_fragment_transition_blur = 2131689595;
   public static final int libs_fragment_transition_bottom_to_top = 2131689596;
   public static final int libs_fragment_transition_bottom_to_top_blur = 2131689597;
   public static final int libs_fragment_transition_circle_crop = 2131689598;
   public static final int libs_fragment_transition_clear = 2131689599;
   public static final int libs_fragment_transition_dou_yin_burr = 2131689600;
   public static final int libs_fragment_transition_dou_yin_shake = 2131689601;
   public static final int libs_fragment_transition_image_default = 2131689602;
   public static final int libs_fragment_transition_left_to_right = 2131689603;
   public static final int libs_fragment_transition_left_to_right_blur = 2131689604;
   public static final int libs_fragment_transition_linearglitch = 2131689605;
   public static final int libs_fragment_transition_mask = 2131689606;
   public static final int libs_fragment_transition_perlin = 2131689607;
   public static final int libs_fragment_transition_radial_blur = 2131689608;
   public static final int libs_fragment_transition_radial_blur2 = 2131689609;
   public static final int libs_fragment_transition_right_to_left = 2131689610;
   public static final int libs_fragment_transition_right_to_left_blur = 2131689611;
   public static final int libs_fragment_transition_ripples = 2131689612;
   public static final int libs_fragment_transition_sector = 2131689613;
   public static final int libs_fragment_transition_square_anim = 2131689614;
   public static final int libs_fragment_transition_top_to_bottom = 2131689615;
   public static final int libs_fragment_transition_top_to_bottom_blur = 2131689616;
   public static final int libs_fragment_transition_vhs_shake = 2131689617;
   public static final int libs_fragment_transition_zoom_fuzzy = 2131689618;
   public static final int libs_fragment_transition_zoom_in = 2131689619;
   public static final int libs_fragment_transition_zoom_in_cw = 2131689620;
   public static final int libs_fragment_transition_zoom_out = 2131689621;
   public static final int libs_fragment_transition_zoom_out_cw = 2131689622;
   public static final int libs_fragment_vhs = 2131689623;
   public static final int libs_fragment_weird = 2131689624;
   public static final int libs_vertex_three_x_texture = 2131689625;
   public static final int lighting_fragment = 2131689626;
   public static final int line_fragment = 2131689627;
   public static final int linear_glitch_fragment = 2131689628;
   public static final int linear_glitch_fragment_v2 = 2131689629;
   public static final int lut64_fragment = 2131689630;
   public static final int media_fragment_shader = 2131689631;
   public static final int media_fragment_shader_ext = 2131689632;
   public static final int media_vertex_shader = 2131689633;
   public static final int micro_4_9_grid_fragment = 2131689634;
   public static final int micro_ha_ha_jing_fragment = 2131689635;
   public static final int micro_noise_line_fragment = 2131689636;
   public static final int micro_noise_line_fragment_v2 = 2131689637;
   public static final int micro_noise_line_fragment_v3 = 2131689638;
   public static final int micro_noise_line_fragment_v4 = 2131689639;
   public static final int micro_noise_line_vertex_v4 = 2131689640;
   public static final int micro_ripple_fragment = 2131689641;
   public static final int micro_spread_fragment = 2131689642;
   public static final int mirror_double_fragment = 2131689643;
   public static final int money_fragment = 2131689644;
   public static final int msaa_fragment = 2131689645;
   public static final int msaa_vertex = 2131689646;
   public static final int noise_line_fragment = 2131689647;
   /**
    * Jumps from noise_line_fragment at 2131689647 to 2131689658, so the ten numbers between them
    * match no field.
    */
   public static final int shadowing_fragment = 2131689658;
   public static final int shake_fragment = 2131689659;
   public static final int skinwhiten = 2131689660;
   public static final int smoothstep_scale_fragment = 2131689661;
   public static final int smoothstep_translation_fragment = 2131689662;
   public static final int smoothstep_translation_x_fragment = 2131689663;
   public static final int soulstuff_fragment = 2131689664;
   public static final int stencil_fragment = 2131689665;
   public static final int stencil_vertex = 2131689666;
   /**
    * Name spellings such as tranisition and vexter on later fields are part of the identifier and
    * must be matched exactly wherever the name is written.
    */
   public static final int tranisition_zoom_in_vertex = 2131689668;
   public static final int tv_glitch_fragment = 2131689669;
   public static final int vertex_empty_texture = 2131689674;
   public static final int vertex_image_texture = 2131689675;
   public static final int vertex_shader = 2131689677;
   public static final int vertex_transition_rotate_blur_v1_s1 = 2131689679;
   public static final int vertex_transition_swirl_blur_s1 = 2131689681;
   public static final int vertex_transition_swirl_blur_s1_v2 = 2131689682;
   public static final int vertex_transition_swirl_blur_s2 = 2131689683;
   public static final int vexter_gaussian_blur = 2131689684;
   public static final int vexter_transition_move_blur_s1 = 2131689685;
   public static final int vexter_transition_move_blur_s2 = 2131689686;
   public static final int vexter_transition_move_blur_s3 = 2131689687;
   public static final int vhs_fragment = 2131689688;
   /**
    * Skips from 2131689688 to 2131689692; the fields that follow alternate fragment and vertex
    * names but keep one ascending sequence.
    */
   public static final int video_lib_fragment_blur_gaussian = 2131689692;
   public static final int video_lib_fragment_blur_gaussian_v2 = 2131689693;
   public static final int video_lib_vertex_blur_gaussian = 2131689694;
   public static final int videolib_fragment_pip_error = 2131689696;
   public static final int videolib_fragment_pip_expansion = 2131689697;
   public static final int videolib_fragment_pip_multiple = 2131689698;
   public static final int videolib_fragment_pip_static = 2131689699;
   public static final int videolib_fragment_pip_zoom = 2131689700;
   public static final int videolib_vertex_pip_error = 2131689701;
   public static final int videolib_vertex_pip_expansion = 2131689702;
   public static final int videolib_vertex_pip_multiple = 2131689703;
   public static final int videolib_vertex_pip_static = 2131689704;
   public static final int videolib_vertex_pip_zoom = 2131689705;
   public static final int videolibs_default_vertex = 2131689706;
   public static final int videolibs_fragment_dislocation = 2131689707;
   public static final int videolibs_fragment_film = 2131689708;
   public static final int videolibs_fragment_heart_beat = 2131689709;
   public static final int videolibs_fragment_multiple_direction = 2131689710;
   public static final int watermark_vertex = 2131689711;
   /**
    * Highest identifier here, 2131689712; it stays below every value in the string class, whose
    * first field is 2131755040, so the two classes share no value.
    */
   public static final int wavy_twist_fragment = 2131689712;

   /**
    * Private and empty so the class can never be constructed; the fields are reached only
    * statically.
    */
   private R$raw() {
   }
}
