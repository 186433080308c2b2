/*
 * Maps effect enums to newly built GPU filter objects. createFilter turns a GPUFilterType into a
 * GpuFilter. createBlendFilter turns a GPUBlendFilterType into a BlendFilter and sets its opacity.
 * createTransitionFilter turns a GPUTransitionFilterType into a TransitionFilter. Each method is
 * one switch that calls a constructor with the caller's Context, may hand the enum value or a
 * fixed argument to the new object, and returns it; unmatched values fall back to a base-class
 * instance instead of null. The class holds no fields, so calls share no state and may come in any
 * order.
 */
package com.elnenor.videotemplatelibs.gpuimage.uitls;

import android.content.Context;

import app.filter.blend.BlendFilter;
import app.filter.blend.BlendAlphaFilter;
import app.filter.blend.BlendBlueFilter;
import app.filter.blend.BlendColorBurnFilter;
import app.filter.blend.BlendColorDodgeFilter;
import app.filter.blend.BlendColourFilter;
import app.filter.blend.BlendDarkenFilter;
import app.filter.blend.BlendDifferenceFilter;
import app.filter.blend.BlendGreenFilter;
import app.filter.blend.BlendLinearDodgeFilter;
import app.filter.blend.BlendMultiplyFilter;
import app.filter.blend.BlendNormalFilter;
import app.filter.blend.BlendOverlayFilter;
import app.filter.blend.BlendRedFilter;
import app.filter.blend.BlendReferenceFilter;
import app.filter.blend.BlendRgbaFilter;
import app.filter.blend.BlendScreenFilter;
import app.filter.effect.DislocationFilter;
import app.filter.effect.FilmFilter;
import app.filter.effect.FilterChain;
import app.filter.effect.MultipleDirectionFilter;
import app.filter.effect.MultipleScreenFilter;
import app.filter.effect.OpenSceneFilter;
import app.filter.effect.PingPongScaleFilter;
import app.filter.effect.PipV2Filter;
import app.filter.effect.SmoothScaleFilter;
import app.filter.effect.SmoothTranslationFilter;
import app.filter.effect.SmoothstepScaleFilter;
import app.filter.effect2.AlphaFadeFilter;
import app.filter.effect2.BlurredFilter;
import app.filter.effect2.FrameBurrFilter;
import app.filter.effect2.FrameZoomFilter;
import app.filter.effect2.IllusionLutFilter;
import app.filter.effect2.PulsedVintageFilter;
import app.filter.effect2.ScalePulseFilter;
import app.filter.effect2.ShakeFilter;
import app.filter.effect2.Vintage70sFilter;
import app.filter.effect2.Vintage70sV3Filter;
import app.filter.effect2.XSignalFilter;
import app.filter.micro.CompositeNoiseFilter;
import app.filter.micro.GridFilter;
import app.filter.micro.HaHaJingFilter;
import app.filter.micro.SpreadFilter;
import app.video.gpu.filter.effects.animated.AnimatedFilterGroup;
import app.video.gpu.filter.effects.animated.GammaDitherFilter;
import app.video.gpu.filter.effects.animated.MirrorDoubleFilter;
import app.video.gpu.filter.effects.animated.MirrorFourFilter;
import app.video.gpu.filter.effects.animated.MirrorNineFilter;
import app.video.gpu.filter.effects.animated.TiltShiftFilter;
import app.video.gpu.filter.effects.animated.TimeFlickerFilter;
import app.video.gpu.filter.effects.animated.DrosteFilter;
import app.filter.pip.PipErrorFilter;
import app.filter.pip.PipExpansionFilter;
import app.filter.pip.PipMultipleFilter;
import app.filter.pip.PipStaticFilter;
import app.filter.pip.PipZoomFilter;
import app.filter.wavy.BlushingFilter;
import app.filter.wavy.DistortedTvFilter;
import app.filter.wavy.GlitchBurrFilter;
import video.gpu.image.filter.effect.glitch.GlitchStripFilter;
import app.filter.wavy.LibsVhsFilter;
import app.filter.wavy.LinearGlitchFilter;
import app.filter.wavy.NoiseLineFilter;
import video.gpu.image.filter.effect.glitch.PixelShiftFilter;
import app.filter.wavy.RetroFilterGroup;
import app.filter.wavy.TapeWaveFilter;
import app.filter.wavy.TimedDistortedTvFilter;
import app.filter.wavy.TimedGlitchBurrFilter;
import app.filter.wavy.TimedLinearGlitchFilter;
import app.filter.wavy.TimedVhsFilter;
import app.filter.wavy.TvGlitchFilter;
import app.filter.wavy.VhsFilter;
import app.filter.wavy.WavyTwistFilter;
import app.gpu.GpuFilter;
import app.gpuimage.filter.curve.FoodieFilter;
import app.gpuimage.filter.smooth.SmoothFilterGroup;
import app.video.effect.shader.ColorRBeatFilter;
import app.video.effect.shader.ColorRgbBeatFilter;
import app.video.effect.shader.ColorRRgbBeatFilter;
import app.video.effect.shader.DazzlingFilter;
import app.video.effect.shader.DizzyFilter;
import app.video.effect.shader.DizzyV2Filter;
import video.gpu.image.filter.effect.rhythm.HeartBeatBasicFilter;
import app.video.effect.shader.HeartBeatFilter;
import app.video.effect.shader.InvertFlickerFilter;
import app.video.effect.shader.JitterFilter;
import app.video.effect.shader.FlangeFilter;
import app.video.effect.shader.LightingFilter;
import app.video.effect.shader.RgbNoiseShiftFilter;
import app.video.effect.shader.ShadowingFilter;
import app.video.effect.shader.ShadowingTimedFilter;
import app.video.effect.shader.SoulStuffFilter;
import app.video.effect.shader.WeirdFilter;
import gl.offscreen.OffscreenRenderer;
import video.gpu.image.transform.oblique.ObliquePlusFilter;
import gpu.filter.OrientationFilter;
import gpu.filter.MosaicFilter;
import gpu.filter.TwoPassBlurFilter;
import video.gpu.image.filter.effect.VignetteFilter;
import gpu.filter.group.EffectGroupFilter;
import video.gpu.image.filter.effect.adjust.BrightnessFilter;
import video.gpu.image.filter.effect.adjust.ContrastFilter;
import video.gpu.image.filter.effect.adjust.ExposureFilter;
import video.gpu.image.filter.effect.adjust.HueFilter;
import gpu.filter.group.SaturationFilter;
import video.gpu.image.filter.effect.adjust.SharpenFilter;
import video.gpu.image.filter.effect.adjust.InkwellFilter;
import gpu.filter.shader.LineFilter;
import gpu.filter.shader.SplitGrayFilter;
import video.gpu.image.filter.effect.stylize.GameFilter;
import gpu.filter.shader.MoneyFilter;
import gpu.filter.shader.ScanlineFilter;
import gpu.filter.shader.GlitchFilter;
import gpu.filter.shader.GameBoyFilter;

import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import com.elnenor.videotemplatelibs.transition.effects.ChainedTransition;
import com.elnenor.videotemplatelibs.transition.effects.RotateBlurComposite;
import com.elnenor.videotemplatelibs.transition.effects.RadialBlurComposite;
import com.elnenor.videotemplatelibs.transition.effects.RotateWhiteTransition;
import com.elnenor.videotemplatelibs.transition.effects.RotateZoomFilter;
import com.elnenor.videotemplatelibs.transition.effects.SectorTransition;
import com.elnenor.videotemplatelibs.transition.effects.DouYinShakeTransition;
import com.elnenor.videotemplatelibs.transition.effects.SquareAnimTransition;
import com.elnenor.videotemplatelibs.transition.effects.TopToBottomBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.TopToBottomTransition;
import com.elnenor.videotemplatelibs.transition.effects.VhsShakeTransition;
import com.elnenor.videotemplatelibs.transition.effects.ZoomInCwTransition;
import com.elnenor.videotemplatelibs.transition.effects.ZoomInTransition;
import com.elnenor.videotemplatelibs.transition.effects.ZoomOutCwTransition;
import com.elnenor.videotemplatelibs.transition.effects.RadialBlurOrderTransition;
import com.elnenor.videotemplatelibs.transition.effects.ZoomOutTransition;
import com.elnenor.videotemplatelibs.transition.effects.RightToLeftBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.ZoomFuzzyTransition;
import com.elnenor.videotemplatelibs.transition.effects.RightToLeftTransition;
import com.elnenor.videotemplatelibs.transition.effects.RipplesTransition;
import com.elnenor.videotemplatelibs.transition.effects.SwirlBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.AlphaTransition;
import com.elnenor.videotemplatelibs.transition.effects.AnyZoomTransition;
import com.elnenor.videotemplatelibs.transition.effects.BlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.BottomToTopBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.BottomToTopTransition;
import com.elnenor.videotemplatelibs.transition.effects.CircleCropTransition;
import com.elnenor.videotemplatelibs.transition.effects.ClearTransition;
import com.elnenor.videotemplatelibs.transition.effects.ColorDistanceTransition;
import com.elnenor.videotemplatelibs.transition.effects.DouyinBurrTransition;
import com.elnenor.videotemplatelibs.transition.effects.LeftToRightBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.LeftToRightTransition;
import com.elnenor.videotemplatelibs.transition.effects.LinearGlitchTransition;
import com.elnenor.videotemplatelibs.transition.effects.MaskTransition;
import com.elnenor.videotemplatelibs.transition.effects.MoveBlurTransition;
import com.elnenor.videotemplatelibs.transition.effects.PerlinTransition;
import com.elnenor.videotemplatelibs.transition.effects.RadialBlurTransition2;

/**
 * Holds only static factory methods and no fields, so nothing built here is cached or kept; every
 * call returns a new object that the factory no longer refers to.
 */
public class GpuFilterFactory
{
    /**
     * Builds one GpuFilter for the given effect type. Most cases are a single constructor call. A
     * few groups of enum values share one class and pass the type itself, or a flag derived from
     * it, so the instance can tell the variants apart. A null type throws NullPointerException at
     * the switch, as switching on a null enum does in Java.
     */
    public static GpuFilter createFilter(Context context, GPUFilterType type)
    {
        // Starts as null, but every case and the default assign it, so the value returned after
        // the switch is never null.
        GpuFilter gpuFilter = null;
        // Grouped labels with no statements between them fall through into one shared assignment;
        // cases written with braces only scope their block and otherwise behave like the unbraced
        // ones.
        switch (type)
        {
            // FOODIE_FR4_70 and FOODIE_FR4_40 build the same FoodieFilter class and differ only in
            // the intensity set right after construction: 0.7f here and 0.4f in the next case. The
            // cast reaches setIntensity on the instance just created.
            case FOODIE_FR4_70:
                gpuFilter = new FoodieFilter(context);
                ((FoodieFilter)gpuFilter).setIntensity(0.7f);
                break;
            case FOODIE_FR4_40:
                gpuFilter = new FoodieFilter(context);
                ((FoodieFilter)gpuFilter).setIntensity(0.4f);
                break;
            // The three SMOOTH_SCALE values map to three separate classes rather than one
            // configurable class: ENLARGE to SmoothstepScaleFilter, NARROW to SmoothScaleFilter
            // and ENLARGE_NARROW to PingPongScaleFilter.
            case SMOOTH_SCALE_ENLARGE:
                gpuFilter = new SmoothstepScaleFilter(context);
                break;
            case SMOOTH_SCALE_NARROW:
                gpuFilter = new SmoothScaleFilter(context);
                break;
            case SMOOTH_SCALE_ENLARGE_NARROW:
                gpuFilter = new PingPongScaleFilter(context);
                break;
            // The four translation directions fall through to one SmoothTranslationFilter. The
            // enum value itself is handed to setFilterType, so that filter, not this factory,
            // tells TOP, BTM, LEFT and RIGHT apart. Any label added to this group reaches
            // setFilterType unchanged.
            case SMOOTH_TRANSLATION_TOP:
            case SMOOTH_TRANSLATION_BTM:
            case SMOOTH_TRANSLATION_LEFT:
            case SMOOTH_TRANSLATION_RIGHT:
                gpuFilter = new SmoothTranslationFilter(context);
                ((SmoothTranslationFilter)gpuFilter).setFilterType(type);
                break;
            case OPEN_SCENE:
                gpuFilter = new OpenSceneFilter(context);
                break;
            // Same pattern as the translation group: MULTIPLE_SCREEN, MULTIPLE_SCREEN_3 and
            // MULTIPLE_SCREEN_4 build one MultipleScreenFilter and pass the raw type to
            // setScreenType, which lets that filter tell the three variants apart.
            case MULTIPLE_SCREEN:
            case MULTIPLE_SCREEN_3:
            case MULTIPLE_SCREEN_4:
                gpuFilter = new MultipleScreenFilter(context);
                ((MultipleScreenFilter)gpuFilter).setScreenType(type);
                break;
            case SCALE_BG_BLUR:
                gpuFilter = new FilterChain(context);
                break;
            case BEAUTY:
                // 磨皮--美肤
                gpuFilter = new SmoothFilterGroup(context);
                break;
            case VIGNETTE:
            {  // 暗角 边缘压黑
                gpuFilter = new VignetteFilter(context);
            }
            break;
            case MOSAIC:
                gpuFilter = new MosaicFilter(context);
                break;
            case GAUSSIAN_BLUR:
            {// 添加高斯模糊
                gpuFilter = new TwoPassBlurFilter(context);
            }
            break;
            case ADJUST: { // 调色--调整
                gpuFilter = new EffectGroupFilter(context);
            }
            break;
            case BRIGHTNESS: // 亮度
                gpuFilter = new BrightnessFilter(context);
                break;
            case CONTRAST: // 对比度
            {
                gpuFilter = new ContrastFilter(context);
            }
            break;
            case EXPOSURE: // 曝光
            {
                gpuFilter = new ExposureFilter(context);
            }
            break;
            case HUE:
                gpuFilter = new HueFilter(context);
                break;
            // SaturationFilter is imported from gpu.filter.group. The neighbouring brightness,
            // contrast, exposure, hue and sharpen classes all come from
            // video.gpu.image.filter.effect.adjust, so check the import before swapping any of
            // them.
            case SATURATION: // 饱和度
                gpuFilter = new SaturationFilter(context);
                break;
            case SHARPEN: // 锐化
            {
                gpuFilter = new SharpenFilter(context);
            }
            break;
            // The enum names in this stretch do not match the class names: DOUBLEWH gives
            // SplitGrayFilter, MONITOR gives ScanlineFilter, NOSTALGIA gives GlitchFilter and
            // PIXELGAME gives GameBoyFilter. Rely on this switch, not on the names, for the
            // mapping.
            case DOUBLEWH:
                gpuFilter = new SplitGrayFilter(context);
                break;
            case GAME:
                gpuFilter = new GameFilter(context);
                break;
            case MONEY:
                gpuFilter = new MoneyFilter(context);
                break;
            case MONITOR:
                gpuFilter = new ScanlineFilter(context);
                break;
            case NOSTALGIA:
                gpuFilter = new GlitchFilter(context);
                break;
            case PIXELGAME:
                gpuFilter = new GameBoyFilter(context);
                break;
	        // Two classes named RippleFilter exist in different packages, so neither is imported
	        // and both are written fully qualified. This case uses gpu.filter.shader.RippleFilter;
	        // MICRO_RIPPLE further down uses app.filter.micro.RippleFilter. Importing both by
	        // simple name would clash.
	        case  RIPPLE:
		        gpuFilter = new gpu.filter.shader.RippleFilter(context);
		        break;
            case DAZZLING:
                gpuFilter = new DazzlingFilter(context);
                break;
            case DIZZY:
                gpuFilter = new DizzyFilter(context);
                break;
            case DIZZY_V2:
                gpuFilter = new DizzyV2Filter(context);
                break;
            // HEARTBEAT and HEARTBEAT_V2 build different classes from different packages,
            // HeartBeatBasicFilter and HeartBeatFilter. Every other _V2 pair in this method
            // likewise maps to a separate class, not to a configured variant of the first one.
            case HEARTBEAT:
                gpuFilter = new HeartBeatBasicFilter(context);
                break;
            case HEARTBEAT_V2:
                gpuFilter = new HeartBeatFilter(context);
                break;
            case LIGHTING:
                gpuFilter = new LightingFilter(context);
                break;
            case NOTECOLOR:
                gpuFilter = new RgbNoiseShiftFilter(context);
                break;
            case SHADOWING:
                gpuFilter = new ShadowingFilter(context);
                break;
            case SHADOWING_V2:
                gpuFilter = new ShadowingTimedFilter(context);
                break;
            case SOULSTUFF:
                gpuFilter = new SoulStuffFilter(context);
                break;
            case SPOOKY:
                gpuFilter = new JitterFilter(context);
                break;
            case WEIRD:
                gpuFilter = new WeirdFilter(context);
                break;
            case XRAY:
                gpuFilter = new InvertFlickerFilter(context);
                break;
            // GPUFilterType.ZOOM builds FlangeFilter. It is unrelated to
            // GPUTransitionFilterType.ZOOM in createTransitionFilter, which builds
            // ZoomFuzzyTransition, because the two enums are separate types that only share a
            // constant name.
            case ZOOM:
                gpuFilter = new FlangeFilter(context);
                break;
            case DROSTE://罗浮宫
                gpuFilter = new DrosteFilter(context);
                break;
            case FLASH://闪烁
                gpuFilter = new TimeFlickerFilter(context);
                break;
            // MIRROR2 and MIRROR2_Y share MirrorDoubleFilter, and setMirrorX receives true only
            // for MIRROR2. For example, with type MIRROR2_Y the test type == GPUFilterType.MIRROR2
            // is false, so false is passed.
            case MIRROR2:
            case MIRROR2_Y: {
                //镜像 -- 双联镜
                gpuFilter = new MirrorDoubleFilter(context);
                ((MirrorDoubleFilter) gpuFilter).setMirrorX(type == GPUFilterType.MIRROR2);
            }
            break;
            case MIRROR4:
                //镜像 -- 四联镜
                gpuFilter = new MirrorFourFilter(context);
                break;
            case MIRROR9:
                //镜像 -- 九联镜
                gpuFilter = new MirrorNineFilter(context);
                break;
            case MIRROR_TILT:
                //镜像 -- 镜头模糊
                gpuFilter = new TiltShiftFilter(context);
                break;
            case TBBLUR:
                gpuFilter = new AnimatedFilterGroup(context);
                break;
            case TRIPLEFLASH://三重闪
                gpuFilter = new GammaDitherFilter(context);
                break;
            case BLUSHING:
                gpuFilter = new BlushingFilter(context);
                break;
            case DISTORTEDTV:
                gpuFilter = new DistortedTvFilter(context);
                break;
            case DISTORTEDTV_V2:
                gpuFilter = new TimedDistortedTvFilter(context);
                break;
            case GLITCHBURR_V2:
                gpuFilter = new TimedGlitchBurrFilter(context);
                break;
            case GLITCHBURR:
                gpuFilter = new GlitchBurrFilter(context);
                break;
            // GLITCH builds GlitchStripFilter from video.gpu.image.filter.effect.glitch, while
            // NOSTALGIA above builds gpu.filter.shader.GlitchFilter. These are different classes
            // despite the similar names.
            case GLITCH:
                gpuFilter = new GlitchStripFilter(context);
                break;
            case LINEARGLITCH:
                gpuFilter = new LinearGlitchFilter(context);
                break;
            case LINEARGLITCH_V2:
                gpuFilter = new TimedLinearGlitchFilter(context);
                break;
            case NOISELINE:
                gpuFilter = new NoiseLineFilter(context);
                break;
            case PIXELSHIFT:
                gpuFilter = new PixelShiftFilter(context);
                break;
            // SCANVIBRATE2 and SCANVIBRATE map to unrelated classes, RetroFilterGroup and
            // TapeWaveFilter, despite their shared prefix.
            case SCANVIBRATE2:
                gpuFilter = new RetroFilterGroup(context);
                break;
            case SCANVIBRATE:
                gpuFilter = new TapeWaveFilter(context);
                break;
            case TVGLITCH:
                gpuFilter = new TvGlitchFilter(context);
                break;
            case VHS:
                gpuFilter = new VhsFilter(context);
                break;
            case VHS_V2:
                gpuFilter = new TimedVhsFilter(context);
                break;
            case VHS_V3:
                gpuFilter = new LibsVhsFilter(context);
                break;
            case WAVYTWIST:
                gpuFilter = new WavyTwistFilter(context);
                break;
            case DOU_YIN_ZOOM:          //抖音 zoom
                gpuFilter = new FrameZoomFilter(context);
                break;
            case DOU_YIN_BURR:          //抖音 burr
                gpuFilter = new FrameBurrFilter(context);
                break;
            case DOU_YIN_FLASH_WHITE:          //抖音 flash white
                gpuFilter = new AlphaFadeFilter(context);
                break;
            case DOU_YIN_70S:          //抖音 70s
                gpuFilter = new Vintage70sFilter(context);
                break;
            case DOU_YIN_70S_V2:          //抖音 70s v2
                gpuFilter = new PulsedVintageFilter(context);
                break;
            case DOU_YIN_70S_V3:          //抖音 70s v3
                gpuFilter = new Vintage70sV3Filter(context);
                break;
            case DOU_YIN_X_SIGNAL:          //抖音 x-signal
                gpuFilter = new XSignalFilter(context);
                break;
            case DOU_YIN_SHAKE:          //抖音 shake
                gpuFilter = new ScalePulseFilter(context);
                break;
            case DOU_YIN_SHAKE_V2:          //抖音 shake v2
                gpuFilter = new ShakeFilter(context);
                break;
            case DOU_YIN_ILLUSION:          //抖音 illusion
                gpuFilter = new IllusionLutFilter(context);
                break;

            case MICRO_RIPPLE:          //微小 ripple
                // Fully qualified for the same reason as the RIPPLE case: this RippleFilter shares
                // its simple name with gpu.filter.shader.RippleFilter.
                gpuFilter = new app.filter.micro.RippleFilter(context);
                break;
            case MICRO_4_9_GRID:          //微小 4 9 grid
                gpuFilter = new GridFilter(context);
                break;
            case MICRO_NOISE:          //微小 noise
                gpuFilter = new CompositeNoiseFilter(context);
                break;
            case MICRO_HAHA_JING:          //微小 hahajing
                gpuFilter = new HaHaJingFilter(context);
                break;
            case MICRO_SPREAD:          //微小 spread
                gpuFilter = new SpreadFilter(context);
                break;

            case WEI_SHI_LINE:
                gpuFilter = new LineFilter(context);
                break;
            case OBLIQUE_PLUS:
                gpuFilter = new ObliquePlusFilter(context);
                break;
            case INKWELL:
                gpuFilter = new InkwellFilter(context);
                break;
            case DOU_YIN_BLURRED:
                gpuFilter = new BlurredFilter(context);
                break;
            case  LIGHT_SNOW:{
                // LIGHT_SNOW is served by OffscreenRenderer from the gl.offscreen package. It is
                // assignable to GpuFilter, so the caller handles it through the same type as every
                // other result of this method.
                gpuFilter = new OffscreenRenderer(context);
            }
            break;
            case  COLOR_R_RGB_BEAT:{
                gpuFilter = new ColorRRgbBeatFilter(context);
            }
            break;
            case  COLOR_R_BEAT:{
                gpuFilter = new ColorRBeatFilter(context);
            }
            break;
            case  COLOR_RGB_BEAT:{
                gpuFilter = new ColorRgbBeatFilter(context);
            }
            break;
            // PIP builds PipV2Filter from app.filter.effect. PIP_STATIC and the PIP_DYN_ values
            // further down use separate classes from app.filter.pip, not configured variants of
            // this one.
            case PIP://画中画
                gpuFilter = new PipV2Filter(context);
                break;
            // DISLOCATION_X and DISLOCATION_Y share DislocationFilter and pass the enum value to
            // setDirection, so that filter tells the X and Y variants apart.
            case DISLOCATION_X:
            case DISLOCATION_Y:
                gpuFilter = new DislocationFilter(context);
                ((DislocationFilter)gpuFilter).setDirection(type);
                break;
            // MULTIPLE_RIGHT and MULTIPLE_TOP follow the same pattern with
            // MultipleDirectionFilter. Here setDirection receives the enum value itself, unlike
            // OrientationFilter below, which is given two numbers.
            case MULTIPLE_RIGHT:
            case MULTIPLE_TOP:
                gpuFilter = new MultipleDirectionFilter(context);
                ((MultipleDirectionFilter)gpuFilter).setDirection(type);
                break;
            // The four split-screen directions share OrientationFilter and differ only in the two
            // float arguments. Each pair has one zero component and one component of magnitude 1:
            // LEFT passes (1, 0), RIGHT (-1, 0), TOP (0, -1) and BOTTOM (0, 1). LEFT and RIGHT
            // differ only in the sign of the first argument, and TOP and BOTTOM only in the sign
            // of the second.
            case SPLIT_SCREEN_ANIMATION_LEFT:
                gpuFilter = new OrientationFilter(context, 1f, 0f);
                break;
            case SPLIT_SCREEN_ANIMATION_RIGHT:
                gpuFilter = new OrientationFilter(context, -1f, 0f);
                break;
            case SPLIT_SCREEN_ANIMATION_TOP:
                gpuFilter = new OrientationFilter(context, 0f, -1f);
                break;
            case SPLIT_SCREEN_ANIMATION_BOTTOM:
                gpuFilter = new OrientationFilter(context, 0f, 1f);
                break;
            case FILM:
                gpuFilter = new FilmFilter(context);
                break;
            case PIP_STATIC://画中画-静态
                gpuFilter = new PipStaticFilter(context);
                break;
            case PIP_DYN_ZOOM://画中画-动态——缩放
                gpuFilter = new PipZoomFilter(context);
                break;
            case PIP_DYN_EXPANSION://画中画-动态——扩展区域
                gpuFilter = new PipExpansionFilter(context);
                break;
            case PIP_DYN_MULTIPLE://画中画-动态——画中画——多个画中画
                gpuFilter = new PipMultipleFilter(context);
                break;
            case PIP_ERROR://撕裂
                gpuFilter = new PipErrorFilter(context);

                break;
                // Any type without a case gets an anonymous GpuFilter subclass with no overrides,
                // so it carries only GpuFilter's own behaviour and the caller still receives an
                // object. The empty braces are what make it an anonymous subclass rather than a
                // direct construction.
                default:
                    gpuFilter = new GpuFilter(context){};

        }
        // Returns the new instance; beyond the per-case setters above, no further setup is done
        // here.
        return gpuFilter;
    }

    /**
     * create blend filter by type with opacity.
     */
    public static BlendFilter createBlendFilter(Context context, GPUBlendFilterType type, float opacity)
    {
        // Assigned in every case and in the default, so the setOpacity call after the switch
        // always has an object to act on.
        BlendFilter filter = null;
        // Each case builds one blend class from the Context alone. The blend mode is fixed by
        // which class is chosen, and opacity is the only setting applied, after the switch.
        switch (type)
        {
            case BLEND_SCREEN:
                filter = new BlendScreenFilter(context);
                break;
            case BLEND_OVERLAY:
                filter = new BlendOverlayFilter(context);
                break;
            case BLEND_LINEAR_DODGE:
                filter = new BlendLinearDodgeFilter(context);
                break;
            case BLEND_MULTIPLY:
                filter = new BlendMultiplyFilter(context);
                break;
            case BLEND_RGBA:
                filter = new BlendRgbaFilter(context);
                break;
            case BLEND_ALPHA:
                filter = new BlendAlphaFilter(context);
		break;
            case BLEND_NORMAL:
                filter = new BlendNormalFilter(context);
		break;

            case BLEND_DARKEN:
                filter = new BlendDarkenFilter(context);
                break;
            case BLEND_DIFFERENCE:
                filter = new BlendDifferenceFilter(context);
                break;

            case BLEND_RED:
                filter = new BlendRedFilter(context);
                break;
            case BLEND_GREEN:
                filter = new BlendGreenFilter(context);
                break;
            case BLEND_BLUE:
                filter = new BlendBlueFilter(context);
                break;
            case BLEND_COLOR_BURN:
                filter = new BlendColorBurnFilter(context);
                break;
            case BLEND_COLOR_DODGE:
                filter = new BlendColorDodgeFilter(context);
                break;
            case BLEND_BASE_REFERENCE:
                filter = new BlendReferenceFilter(context);
                break;
            case BLEND_COLOUR:
                filter = new BlendColourFilter(context);
                break;
            // Unmatched types fall back to an anonymous BlendFilter subclass with no overrides.
            // The opacity step still runs on it, and the method never returns null.
            default:
                filter = new BlendFilter(context){};
        }

        // Opacity is applied once, after the switch, so every branch including the fallback gets
        // the same caller-supplied value. No range check is made here: a value such as 1.5f or
        // -0.2f reaches setOpacity unchanged.
        filter.setOpacity(opacity);
        return filter;
    }

    /**
     * create blend filter by type with opacity = 1.
     * @param type  滤镜效果枚举
     */
    public static BlendFilter createBlendFilter(Context context, GPUBlendFilterType type)
    {
        // Goes through the three-argument overload, so the fallback instance and the setOpacity
        // step apply here as well.
        return createBlendFilter(context, type, 1.0f);
    }


    /**
     * 创建转场滤镜
     */
    public static TransitionFilter createTransitionFilter(Context context,GPUTransitionFilterType type){
        // Declared without an initializer. Java's definite-assignment check accepts the return
        // only because every case and the default assign it, so a new case that breaks without
        // assigning will not compile.
        TransitionFilter filter;
        // Builds one TransitionFilter per GPUTransitionFilterType. Most cases are plain
        // constructor calls; several pairs reuse one class and differ only in a constructor
        // argument. A null type throws NullPointerException here, as with any switch on a null
        // enum.
        switch (type){
            case ZOOM:
                filter = new ZoomFuzzyTransition(context);
                break;
            case PERLIN:
                filter = new PerlinTransition(context);
                break;
            case CIRCLE_CROP:
                filter = new CircleCropTransition(context);
                break;
            case SQUARE_ANIM:
                filter = new SquareAnimTransition(context);
                break;
            // BLACK and WHITE fall through to one MaskTransition and pass the enum value into its
            // constructor, so MaskTransition itself tells the two apart.
            case BLACK:
            case WHITE:
                filter = new MaskTransition(context,type);
                break;
            case ALPHA:
                filter = new AlphaTransition(context);
                break;
            case BLUR:
                filter = new BlurTransition(context);
                break;
            case ZOOM_IN:
                filter = new ZoomInTransition(context);
                break;
            case ZOOM_OUT:
                filter = new ZoomOutTransition(context);
                break;
            case RADIAL_BLUR:
                filter = new RadialBlurTransition2(context);
                break;
            case TOP_TO_BOTTOM:
                filter = new TopToBottomTransition(context);
                break;
            case BOTTOM_TO_TOP:
                filter = new BottomToTopTransition(context);
                break;
            case RIGHT_TO_LEFT:
                filter = new RightToLeftTransition(context);
                break;
            case LEFT_TO_RIGHT:
                filter = new LeftToRightTransition(context);
                break;
            case TOP_TO_BOTTOM_BLUR:
                filter = new TopToBottomBlurTransition(context);
                break;
            case BOTTOM_TO_TOP_BLUR:
                filter = new BottomToTopBlurTransition(context);
                break;
            case LEFT_TO_RIGHT_BLUR:
                filter = new LeftToRightBlurTransition(context);
                break;
            case RIGHT_TO_LEFT_BLUR:
                filter = new RightToLeftBlurTransition(context);
                break;
            case ZOOM_OUT_CW:
                filter = new ZoomOutCwTransition(context);
                break;
            case ZOOM_IN_CW:
                filter = new ZoomInCwTransition(context);
                break;
            case SECTOR_BLUR:
                filter = new SectorTransition(context);
                break;
            case ZOOM_ANY:
                filter = new AnyZoomTransition(context);
                break;
            case RIPPLES:
                filter = new RipplesTransition(context);
                break;
            case LINEARGLITCH:
                filter = new LinearGlitchTransition(context);
                break;
            case DOU_YIN_SHAKE:
                filter = new DouYinShakeTransition(context);
                break;
            case DOU_YIN_BURR:
                filter = new DouyinBurrTransition(context);
                break;
            case VHS_SHAKE:
                filter = new VhsShakeTransition(context);
                break;
            case ROTATE_WHITE:
                filter = new RotateWhiteTransition(context);
                break;
            case ROTATE_ZOOM:
                filter = new RotateZoomFilter(context);
                break;
            // The four MOVE_ cases share MoveBlurTransition and pass integer x and y steps:
            // X_RIGHT (1, 0), X_LEFT (-1, 0), Y_UP (0, 1), Y_DOWN (0, -1). UP uses +1 on y here,
            // while SPLIT_SCREEN_ANIMATION_TOP in createFilter passes -1f; each class defines what
            // its sign means, so do not copy values between the two groups.
            case MOVE_X_RIGHT:
                filter = new MoveBlurTransition(context,1,0);
                break;
            case MOVE_X_LEFT:
                filter = new MoveBlurTransition(context,-1,0);
                break;
            case MOVE_Y_UP:
                filter = new MoveBlurTransition(context,0,1);
                break;
            case MOVE_Y_DOWN:
                filter = new MoveBlurTransition(context,0,-1);
                break;
            // RADIAL_BLUR_ZOOM_OUT passes 1 and RADIAL_BLUR_ZOOM_IN passes -1 to the same
            // RadialBlurOrderTransition, so the sign of that argument is the only thing that
            // separates the two.
            case RADIAL_BLUR_ZOOM_OUT:
                filter = new RadialBlurOrderTransition(context,1);
                break;
            case RADIAL_BLUR_ZOOM_IN:
                filter = new RadialBlurOrderTransition(context,-1);
                break;
            case COLOR_DISTANCE:
                filter = new ColorDistanceTransition(context);
                break;
            case ROTATE_RADIAL_BLUR:
                filter = new RadialBlurComposite(context);
                break;
            // SwirlBlurTransition gets true for the zoom-in case and false for the zoom-out case.
            // The _v2 pair below applies the same true/false split to ChainedTransition, which is
            // a different class.
            case ROTATE_ZOOM_IN_BLUR://放大旋转模糊进入
                filter = new SwirlBlurTransition(context,true);
                break;
            case ROTATE_ZOOM_OUT_BLUR://缩小旋转模糊退出
                filter = new SwirlBlurTransition(context,false);
                break;
            case ROTATE_ZOOM_IN_BLUR_v2://放大旋转模糊
                filter = new ChainedTransition(context,true);
                break;
            case ROTATE_ZOOM_OUT_BLUR_v2://缩小旋转模糊
                filter = new ChainedTransition(context,false);
                break;
            // Both ROTATE_BLUR_CENTER cases build RotateBlurComposite with 0.5f as the first
            // float. They differ only in the second float: 0.5f here and 0f in the _v1 case.
            case ROTATE_BLUR_CENTER://旋转模糊-中心点
                filter = new RotateBlurComposite(context,0.5f,0.5f);
                break;
            case ROTATE_BLUR_CENTER_v1://旋转模糊-v1
                filter = new RotateBlurComposite(context,0.5f,0f);
                break;
            case CLEAR:
                filter = new ClearTransition(context);
                break;
            // Unmatched types get a TransitionFilter built directly, not an anonymous subclass as
            // in the other two methods. This compiles only because TransitionFilter is a concrete
            // class.
            default:
                filter = new TransitionFilter(context);
        }
        // Returns a new instance on each call. Nothing is cached, so callers that want to reuse a
        // transition must keep the returned object themselves.
        return filter;
    }
}
