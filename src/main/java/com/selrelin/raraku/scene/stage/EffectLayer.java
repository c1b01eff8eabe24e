/*
 * Manages the board's visual effects for one level. At construction it maps each of the eight
 * special gem codes to its own effect instance, and it also creates one element effect and one
 * timeout effect. `init` replaces all children with the special effect for the given gem (or none)
 * plus the reset element and timeout effects. The fire methods pass a connect result to one effect
 * each. `trigger` forwards to every attached effect, so `init` should run before either is used.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;
import com.selrelin.raraku.scene.sprite.effect.BaseEffect;
import com.selrelin.raraku.scene.sprite.effect.EarthquakeEffect;
import com.selrelin.raraku.scene.sprite.effect.ElementEffect;
import com.selrelin.raraku.scene.sprite.effect.FireballEffect;
import com.selrelin.raraku.scene.sprite.effect.LightningEffect;
import com.selrelin.raraku.scene.sprite.effect.MeteorEffect;
import com.selrelin.raraku.scene.sprite.effect.RockfallEffect;
import com.selrelin.raraku.scene.sprite.effect.SnowballEffect;
import com.selrelin.raraku.scene.sprite.effect.TimeoutEffect;
import com.selrelin.raraku.scene.sprite.effect.TornadoEffect;
import com.selrelin.raraku.scene.sprite.effect.TsunamiEffect;

import java.util.HashMap;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;

public class EffectLayer extends Entity {
	
	/**
	 * Keyed by gem code. Initial capacity is the number of special gems.
	 */
	private final HashMap<String, BaseEffect> mEffectMap = new HashMap<String, BaseEffect>( Setting.SPECIAL_GEMS.length );
	private BaseEffect mCurEffect = null;
	private final ElementEffect mElementEffect;
	private final TimeoutEffect mTimeoutEffect;

	public EffectLayer( Context context, Camera camera ) {
		mEffectMap.put( Setting.GEM_SPECIAL_FIREBALL.getGemCode(), new FireballEffect( context ) );
		mEffectMap.put( Setting.GEM_SPECIAL_ROCKFALL.getGemCode(), new RockfallEffect( context, camera ) );
		mEffectMap.put( Setting.GEM_SPECIAL_EARTHQUAKE.getGemCode(), new EarthquakeEffect( context ) );
		mEffectMap.put( Setting.GEM_SPECIAL_SNOWBALL.getGemCode(), new SnowballEffect( context ) );
		mEffectMap.put( Setting.GEM_SPECIAL_METEOR.getGemCode(), new MeteorEffect( context, camera ) );
		mEffectMap.put( Setting.GEM_SPECIAL_TORNADO.getGemCode(), new TornadoEffect( context ) );
		mEffectMap.put( Setting.GEM_SPECIAL_TSUNAMI.getGemCode(), new TsunamiEffect( context, camera ) );
		mEffectMap.put( Setting.GEM_SPECIAL_LIGHTNING.getGemCode(), new LightningEffect( context, camera ) );
		
		mElementEffect = new ElementEffect( context );
		mTimeoutEffect = new TimeoutEffect( context );
	}

	public void init( BaseSpecialGem specialGem ){
		// Removes the previous level's effects before attaching the new set.
		detachChildren( );

		if ( specialGem == null ) {
			// With no special gem, the fire and trigger calls for the special effect are skipped.
			mCurEffect = null;
		}else{
			// Picks the effect registered under the gem's code.
			mCurEffect = mEffectMap.get( specialGem.getGemCode() );
			attachChild( mCurEffect );
		}

		// The element and timeout effects are shared across levels, so each is reset before being
		// attached again.
		mElementEffect.reset( );
		attachChild( mElementEffect );

		mTimeoutEffect.reset( );
		attachChild( mTimeoutEffect );
	}

	public void fireSpecial( ConnectResult connectResult, CellBgSprite[][] bgArray, BaseCellSprite[][] gemArray, GemBoard board ){
		// Special effects fire only when `init` chose one.
		if ( mCurEffect != null ) {
			mCurEffect.fire( connectResult, bgArray, gemArray, board );
		}
	}

	public void fireElement( ConnectResult connectResult, CellBgSprite[][] bgArray, BaseCellSprite[][] gemArray, GemBoard board ){
		// The element effect always fires, whatever special gem was chosen.
		mElementEffect.fire( connectResult, bgArray, gemArray, board );
	}

	public void fireTimeout( ConnectResult connectResult, CellBgSprite[][] bgArray, BaseCellSprite[][] gemArray, GemBoard board ){
		mTimeoutEffect.fire( connectResult, bgArray, gemArray, board );
	}

	public void trigger( CellBgSprite[][] bgArray, BaseCellSprite[][] gemArray, GemBoard board, Entity gemBoardSprite ){
		// Triggers run in a fixed order: special effect, then element, then timeout.
		if ( mCurEffect != null ) {
			mCurEffect.trigger( bgArray, gemArray, board, gemBoardSprite );
		}

		mElementEffect.trigger( bgArray, gemArray, board, gemBoardSprite );

		mTimeoutEffect.trigger( bgArray, gemArray, board, gemBoardSprite );
	}
}
