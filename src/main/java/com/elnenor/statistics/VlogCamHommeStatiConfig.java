package com.elnenor.statistics;

import android.content.Context;
import android.util.SparseIntArray;

import com.elnenor.videologlibs.config.IVlogStatClickTj;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.IVlogStatPageTJ;

/**
 * Vlog工程注册统计
 */

public class VlogCamHommeStatiConfig implements IVlogStatPageTJ, IVlogStatClickTj, IVlogStatEventTj {

    private static final long serialVersionUID = 4384606341294706133L;
    /**
     * When false, exceptions thrown by AppStatistics are swallowed without any output; set true to
     * print their stack traces.
     */
    private static final boolean isDebug = false;
    /**
     * Page id to the value passed to trackPageStart and trackPageEnd. Both methods read this one
     * table, so a page registered here reports both its start and its end.
     */
    private SparseIntArray mAppPageResIds = new SparseIntArray();
    /**
     * Click event id to the value passed to trackClick. Keys 0 to 143 are registered. A second put
     * with the same key silently replaces the earlier value.
     */
    private SparseIntArray mAppClickResId = new SparseIntArray();

    public VlogCamHommeStatiConfig() {
        // 页面起止统计
        mAppPageResIds.put(6, 2131756403);
        mAppPageResIds.put(1, 2131756725);
        mAppPageResIds.put(2, 2131756726);
        mAppPageResIds.put(3, 2131756716);
        mAppPageResIds.put(4, 2131756737);
        mAppPageResIds.put(5, 2131756685);


        // 按钮统计id
        mAppClickResId.put(81, 2131756747);
        mAppClickResId.put(82, 2131756746);
        mAppClickResId.put(83, 2131756744);
        mAppClickResId.put(84, 2131756743);
        mAppClickResId.put(85, 2131756745);
        mAppClickResId.put(86, 2131756749);
        mAppClickResId.put(87, 2131756750);
        mAppClickResId.put(88, 2131756751);
        mAppClickResId.put(89, 2131756752);
        mAppClickResId.put(90, 2131756748);
        mAppClickResId.put(91, 2131756717);
        mAppClickResId.put(92, 2131756714);
        mAppClickResId.put(93, 2131756712);
        mAppClickResId.put(94, 2131756711);
        mAppClickResId.put(95, 2131756719);
        mAppClickResId.put(96, 2131756718);
        mAppClickResId.put(97, 2131756707);
        mAppClickResId.put(98, 2131756713);
        mAppClickResId.put(99, 2131756715);
        mAppClickResId.put(100, 2131756706);
        mAppClickResId.put(101, 2131756710);
        mAppClickResId.put(102, 2131756708);
        mAppClickResId.put(103, 2131756709);
        mAppClickResId.put(104, 2131756704);
        mAppClickResId.put(105, 2131756705);
        mAppClickResId.put(106, 2131756695);
        mAppClickResId.put(107, 2131756697);
        mAppClickResId.put(108, 2131756698);
        mAppClickResId.put(109, 2131756694);
        mAppClickResId.put(110, 2131756696);
        mAppClickResId.put(111, 2131756701);
        mAppClickResId.put(112, 2131756703);
        mAppClickResId.put(113, 2131756700);
        mAppClickResId.put(114, 2131756699);
        mAppClickResId.put(115, 2131756702);
        mAppClickResId.put(116, 2131756721);
        mAppClickResId.put(117, 2131756720);
        mAppClickResId.put(118, 2131756723);
        mAppClickResId.put(119, 2131756722);
        mAppClickResId.put(120, 2131756724);
        mAppClickResId.put(121, 2131756738);
        mAppClickResId.put(122, 2131756742);
        mAppClickResId.put(123, 2131756739);
        mAppClickResId.put(124, 2131756741);
        mAppClickResId.put(125, 2131756740);
        mAppClickResId.put(126, 2131756727);
        mAppClickResId.put(127, 2131756732);
        mAppClickResId.put(128, 2131756734);
        mAppClickResId.put(129, 2131756730);
        mAppClickResId.put(130, 2131756733);
        mAppClickResId.put(131, 2131756728);
        mAppClickResId.put(132, 2131756735);
        mAppClickResId.put(133, 2131756736);
        mAppClickResId.put(134, 2131756731);
        mAppClickResId.put(135, 2131756729);
        mAppClickResId.put(136, 2131756692);
        mAppClickResId.put(137, 2131756690);
        mAppClickResId.put(138, 2131756691);
        mAppClickResId.put(139, 2131756693);
        mAppClickResId.put(140, 2131756689);
        mAppClickResId.put(141, 2131756687);
        mAppClickResId.put(142, 2131756688);
        mAppClickResId.put(143, 2131756686);
        // Keys 0 to 80 are added after 81 to 143. Insertion order does not matter, because
        // SparseIntArray keeps its keys sorted for lookup.
        mAppClickResId.put(0, 2131756622);
        mAppClickResId.put(1, 2131756614);
        mAppClickResId.put(2, 2131756615);
        mAppClickResId.put(3, 2131756621);
        mAppClickResId.put(4, 2131756618);
        mAppClickResId.put(5, 2131756619);
        mAppClickResId.put(6, 2131756617);
        mAppClickResId.put(7, 2131756620);
        mAppClickResId.put(8, 2131756616);
        mAppClickResId.put(9, 2131756613);
        mAppClickResId.put(10, 2131756641);
        mAppClickResId.put(11, 2131756643);
        mAppClickResId.put(12, 2131756644);
        mAppClickResId.put(13, 2131756640);
        mAppClickResId.put(14, 2131756642);
        mAppClickResId.put(15, 2131756684);
        mAppClickResId.put(16, 2131756683);
        mAppClickResId.put(17, 2131756681);
        mAppClickResId.put(18, 2131756682);
        mAppClickResId.put(19, 2131756669);
        mAppClickResId.put(20, 2131756671);
        mAppClickResId.put(21, 2131756674);
        mAppClickResId.put(22, 2131756678);
        mAppClickResId.put(23, 2131756670);
        mAppClickResId.put(24, 2131756672);
        mAppClickResId.put(25, 2131756673);
        mAppClickResId.put(26, 2131756675);
        mAppClickResId.put(27, 2131756676);
        mAppClickResId.put(28, 2131756677);
        mAppClickResId.put(29, 2131756679);
        mAppClickResId.put(30, 2131756680);
        mAppClickResId.put(31, 2131756653);
        mAppClickResId.put(32, 2131756664);
        mAppClickResId.put(33, 2131756665);
        mAppClickResId.put(34, 2131756656);
        mAppClickResId.put(35, 2131756652);
        mAppClickResId.put(36, 2131756661);
        mAppClickResId.put(37, 2131756645);
        mAppClickResId.put(38, 2131756648);
        mAppClickResId.put(39, 2131756667);
        mAppClickResId.put(40, 2131756650);
        mAppClickResId.put(41, 2131756659);
        mAppClickResId.put(42, 2131756660);
        mAppClickResId.put(43, 2131756651);
        mAppClickResId.put(44, 2131756668);
        mAppClickResId.put(45, 2131756666);
        mAppClickResId.put(46, 2131756649);
        mAppClickResId.put(47, 2131756647);
        mAppClickResId.put(48, 2131756663);
        mAppClickResId.put(49, 2131756657);
        mAppClickResId.put(50, 2131756662);
        mAppClickResId.put(51, 2131756646);
        mAppClickResId.put(52, 2131756658);
        mAppClickResId.put(53, 2131756655);
        mAppClickResId.put(54, 2131756654);
        mAppClickResId.put(55, 2131756632);
        mAppClickResId.put(56, 2131756633);
        mAppClickResId.put(57, 2131756630);
        mAppClickResId.put(58, 2131756634);
        mAppClickResId.put(59, 2131756638);
        mAppClickResId.put(60, 2131756639);
        mAppClickResId.put(61, 2131756635);
        mAppClickResId.put(62, 2131756631);
        mAppClickResId.put(63, 2131756636);
        mAppClickResId.put(64, 2131756637);
        mAppClickResId.put(65, 2131756626);
        mAppClickResId.put(66, 2131756624);
        mAppClickResId.put(67, 2131756625);
        mAppClickResId.put(68, 2131756623);
        mAppClickResId.put(69, 2131756627);
        mAppClickResId.put(70, 2131756628);
        mAppClickResId.put(71, 2131756609);
        mAppClickResId.put(72, 2131756604);
        mAppClickResId.put(73, 2131756605);
        mAppClickResId.put(74, 2131756608);
        mAppClickResId.put(75, 2131756607);
        mAppClickResId.put(76, 2131756606);
        mAppClickResId.put(77, 2131756611);
        mAppClickResId.put(78, 2131756612);
        mAppClickResId.put(79, 2131756610);
        mAppClickResId.put(80, 2131756629);
    }

    @Override
    public void onClick(Context context, int eventId) {
        // -1 means the id is unmapped, so unknown event ids are dropped without being reported.
        // For the same reason, no mapped value may be -1.
        int resId = mAppClickResId.get(eventId, -1);
        if (resId != -1) {
            // A tracking failure is caught here so it never reaches the caller's click handling.
            try {
                AppStatistics.trackClick(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageStart(Context context, int pageId) {
        // Same rule as onClick: an unmapped page id is ignored, and failures are caught.
        int resId = mAppPageResIds.get(pageId, -1);
        if (resId != -1) {
            try {
                AppStatistics.trackPageStart(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageEnd(Context context, int pageId) {
        // Ends must use the same table as starts, or start and end events would not pair up.
        int resId = mAppPageResIds.get(pageId, -1);
        if (resId != -1) {
            try {
                AppStatistics.trackPageEnd(resId);
            } catch (Exception e) {
                if (isDebug) e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveVideoEditEvent(Context context, final VlogSaveVideoEdit event) {
        if (event != null) {
            AppStatistics.trackSaveVideoEdit(event);
        }
    }

    @Override
    public void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot event) {
        if (event != null) {
            AppStatistics.trackSaveVideoShoot(event);
        }
    }

    @Override
    public void onVideoShooting(Context context, VlogVideoShooting event) {
        if (event != null) {
            AppStatistics.trackVlogShooting(event);
        }
    }
}
