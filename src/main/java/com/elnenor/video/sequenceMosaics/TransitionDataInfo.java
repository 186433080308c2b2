/*
 * Holds one transition's settings for a video sequence: its id, the drawable and string resources
 * that represent it, its position in the transition list and its speed. The Id constructor maps
 * each known id to those resources, folding the alias 4 into 4100 and any unknown id into id 0.
 * Durations are derived from the speed, and transitions that TransitionItem reports as instant get
 * a separate, longer limit. clone copies the fields one by one into a fresh instance.
 */
package com.elnenor.video.sequenceMosaics;

import com.elnenor.videolibs.R;

import com.elnenor.video.render2.transition.TransitionItem;
import com.elnenor.video.render2.transition.TransitionSpeed;

import java.io.Serializable;

public class TransitionDataInfo implements Serializable, Cloneable{
	private static final long serialVersionUID = 1l;
	/**
	 * Builds an id-0 entry but sets only mID and mRes; the menu, name and statistic resources stay
	 * 0, unlike case 0 of the Id constructor.
	 */
	public TransitionDataInfo(){
		mID = 0;
		mRes = R.mipmap.p2m_selfie_guide_page_003c;
	}

	
	public int mID;
	
	public int mResDefaultMenu;
	public int mResSelectedMenu;
	public int mRes;
	public int mResDefault;
	
	public int mNameResourceId;
	public int mOrderIndex; // 串行下标

	/**
	 * Set only by the Id constructor and by clone; no accessor for it appears in this class.
	 */
	private int mStatisticId;

	// 0、1、2，2 为最慢
	public int mTransitionSpeed = TransitionSpeed.QUICK;

	/**获取视频的限制时长*/
	public long getDurationLimitForVideo(){
		// Instant transitions get a fixed limit chosen by speed, twice the matching transition
		// duration, while all others use the transition duration itself; for example, NORMAL gives
		// 2000 when instant and 1000 otherwise.
		if(TransitionItem.isInstantTransition(mID)){
			if(mTransitionSpeed == TransitionSpeed.SLOW){
				return 3000;
			}
			else if(mTransitionSpeed == TransitionSpeed.NORMAL){
				return 2000;
			}
			else{
				// QUICK and any speed value other than SLOW or NORMAL fall through to the shortest
				// limit.
				return 1000;
			}
		}
		else{
			return getTransitionDuration();
		}
	}

	/** 获取转场时长*/
	public long getTransitionDuration(){
		if(mTransitionSpeed == TransitionSpeed.SLOW){
			return 1500;
		}
		
		else if(mTransitionSpeed == TransitionSpeed.NORMAL){
			return 1000;
		}
		else{
			// Any speed that is neither SLOW nor NORMAL, QUICK included, gives 500.
			return 500;
		}
	}

	/**
	 * This is the same instant-transition test that doubles the limit in getDurationLimitForVideo.
	 */
	public boolean isBendTransition(){
		return TransitionItem.isInstantTransition(mID);
	}

	@Override
	public TransitionDataInfo clone(){
		// Built with the no-arg constructor rather than super.clone, so no
		// CloneNotSupportedException can arise; every copied field is a primitive, so the copy
		// shares nothing with the source.
		TransitionDataInfo clone = new TransitionDataInfo();
		clone.mID = this.mID;
		clone.mResDefaultMenu = this.mResDefaultMenu;
		clone.mResSelectedMenu = this.mResSelectedMenu;
		clone.mResDefault = this.mResDefault;
		clone.mNameResourceId = this.mNameResourceId;
		clone.mOrderIndex = this.mOrderIndex;
		clone.mStatisticId = this.mStatisticId;
		clone.mTransitionSpeed = this.mTransitionSpeed;
		return clone;
	}

	
	/**
	 * Does not call the no-arg constructor, so mRes stays 0 here; each case fills the menu, name
	 * and statistic resources and, for most ids, the list position.
	 */
	public TransitionDataInfo(int Id){
		mID = Id;
		switch (mID) {
			case 0:
				mResDefault = R.drawable.bg_transition_default;
				mResDefaultMenu = R.drawable.transition_none;
				mResSelectedMenu = R.drawable.transition_none_chose;
				mNameResourceId = R.string.transition_title_none;
				mStatisticId = R.string.transition_none;
				mOrderIndex = 0;
				break;
			
			case 4:
			// 4 is accepted as an alias and stored as 4100, so both ids produce identical
			// instances.
			case 4100:
				mID = 4100;
				mResDefaultMenu = R.drawable.transition_migration;
				mResSelectedMenu = R.drawable.transition_migration_chose;
				mNameResourceId = R.string.transition_title_migration;
				mStatisticId = R.string.transition_migration;
				mOrderIndex = 3;
				break;
			case 2:
				mResDefaultMenu = R.drawable.transition_illupsive;
				mResSelectedMenu = R.drawable.transition_illupsive_chose;
				mNameResourceId = R.string.transition_title_illupsive;
				mStatisticId = R.string.transition_illupsive;
				mOrderIndex = 4;
				break;
			case 1:
				mResDefaultMenu = R.drawable.transition_anticlock;
				mResSelectedMenu = R.drawable.transition_anticlock_chose;
				mNameResourceId = R.string.transition_title_anticlock;
				mStatisticId = R.string.transition_anticlock;
				mOrderIndex = 2;
				break;
			case 4099:
				mResDefaultMenu = R.drawable.transition_shutter;
				mResSelectedMenu = R.drawable.transition_shutter_chose;
				mNameResourceId = R.string.transition_title_shutter;
				mStatisticId = R.string.transition_shutter;
				mOrderIndex = 1;
				break;
				
			case 4102:
				mResDefaultMenu = R.drawable.transition_warp_door;
				mResSelectedMenu = R.drawable.transition_warp_door_chose;
				mNameResourceId = R.string.transition_title_door;
				mStatisticId = R.string.transition_warp_door;
				mOrderIndex = 5;
				break;
				
			case 4101:
				mResDefaultMenu = R.drawable.transition_priceless;
				mResSelectedMenu = R.drawable.transition_priceless_chose;
				mNameResourceId = R.string.transition_title_priceless;
				mStatisticId = R.string.transition_domino;
				mOrderIndex = 6;
				break;
				
			case 4104:
				mResDefaultMenu = R.drawable.transition_double_fan_20;
				mResSelectedMenu = R.drawable.transition_double_fan_20_chose;
				mNameResourceId = R.string.transition_title_double_fan_20;
				mStatisticId = R.string.transition_double_fan_20;
				mOrderIndex = 7;
				break;
				
			case 4108:
				mResDefaultMenu = R.drawable.transition_diamond;
				mResSelectedMenu = R.drawable.transition_diamond_chose;
				mNameResourceId = R.string.transition_title_diamond;
				mStatisticId = R.string.transition_diamond;
				// List positions do not follow id order: 4104 is 7, 4103 is 8 and 4108 is 9.
				mOrderIndex = 9;
				break;
				
			case 4103:
				mResDefaultMenu = R.drawable.transition_stripe_scan;
				mResSelectedMenu = R.drawable.transition_stripe_scan_chose;
				mNameResourceId = R.string.transition_title_stripe_scan;
				mStatisticId = R.string.transition_stripe_scan;
				mOrderIndex = 8;
				break;
				
			case 4107:
				mResDefaultMenu = R.drawable.transition_line_scan;
				mResSelectedMenu = R.drawable.transition_line_scan_chose;
				mNameResourceId = R.string.transition_title_line_scan;
				mStatisticId = R.string.transition_line_scan;
				mOrderIndex = 10;
				break;
				
			case 4106:
				mResDefaultMenu = R.drawable.transition_gem_move;
				mResSelectedMenu = R.drawable.transition_gem_move_chose;
				mNameResourceId = R.string.transition_title_gem_move;
				mStatisticId = R.string.transition_gem_move;
				mOrderIndex = 11;
				break;
				
			case 4105:
				mResDefaultMenu = R.drawable.transition_cube;
				mResSelectedMenu = R.drawable.transition_cube_chose;
				mNameResourceId = R.string.transition_title_cube;
				mStatisticId = R.string.transition_cube;
				mOrderIndex = 12;
				break;
				
			case 4112:
				mResDefaultMenu = R.drawable.transition_wind_mill;
				mResSelectedMenu = R.drawable.transition_wind_mill_chose;
				mNameResourceId = R.string.transition_title_wind_mill;
				mStatisticId = R.string.transition_wind_mill;
				mOrderIndex = 13;
				break;
				
			case 4111:
				mResDefaultMenu = R.drawable.transition_burn;
				mResSelectedMenu = R.drawable.transition_burn_chose;
				mNameResourceId = R.string.transition_title_burn;
				mStatisticId = R.string.transition_burn;
				mOrderIndex = 14;
				break;
				
			case 4110:
				mResDefaultMenu = R.drawable.transition_swap;
				mResSelectedMenu = R.drawable.transition_swap_chose;
				mNameResourceId = R.string.transition_title_swap;
				mStatisticId = R.string.transition_swap;
				mOrderIndex = 15;
				break;
				
			case 4109:
				mResDefaultMenu = R.drawable.transition_move;
				mResSelectedMenu = R.drawable.transition_move_chose;
				mNameResourceId = R.string.transition_title_move;
				mStatisticId = R.string.transition_move;
				mOrderIndex = 16;
				break;
				
			case 4113:
				mResDefaultMenu = R.drawable.transition_cross_dissolv;
				mResSelectedMenu = R.drawable.transition_cross_dissolv_chose;
				mNameResourceId = R.string.transition_title_cross_dissolv;
				mStatisticId = R.string.transition_cross_dissolv;
				mOrderIndex = 17;
				break;
				
			case 4114:
				mResDefaultMenu = R.drawable.transition_switch;
				mResSelectedMenu = R.drawable.transition_switch_chose;
				mNameResourceId = R.string.transition_title_switch;
				mStatisticId = R.string.transition_switch;
				mOrderIndex = 18;
				break;

			// Ids 19 and 20 set no list position, so mOrderIndex keeps 0, the same value as the
			// none entry.
			case 19:
				mResDefaultMenu = R.drawable.transition_hongbao;
				mResSelectedMenu = R.drawable.transition_hongbao_select;
				mNameResourceId = R.string.transition_title_red_pack;
				mStatisticId = R.string.transition_huawei_red_packet;
				break;
			case 20:
				mResDefaultMenu = R.drawable.transition_magicCube;
				mResSelectedMenu = R.drawable.transition_magicCube_select;
				mNameResourceId = R.string.transition_title_magic_cube;
				mStatisticId = R.string.transition_huawei_magic_cube;
				break;

			default:
				// 未知的转场按无转场处理
				mID = 0;
				mResDefaultMenu = R.drawable.transition_none;
				mResSelectedMenu = R.drawable.transition_none_chose;
				mNameResourceId = R.string.transition_title_none;
				mStatisticId = R.string.transition_none;
				mOrderIndex = 0;
				break;
		}
	}

}
