/*
 * Shows the level-complete dialog and runs its animations. `show` spirals the dialog in from just
 * beyond the camera's minimum-Y edge to the camera center. It then fades a cover in to 0.6 alpha
 * and flies a debris sprite from a board point toward a tile of the level's dock. Pressing OK
 * spirals the dialog out past the maximum-Y edge and fades the cover out. A timer then waits out
 * the animations before switching to the map scene or the puzzle scene, or before opening the key
 * gallery dialog. `show` stores the level and its passed state, and the close methods read both,
 * so `show` must run before any button click.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.GemDebrisGem;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.dock.BaseDockLayer;
import com.selrelin.raraku.scene.sprite.CompleteDebrisSprite;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveSpiralInModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class CompleteDialog extends BaseDialog {

	/* Constants */
	public static final float SHOW_DURATION = 3;
	public static final IEaseFunction SPIRAL_IN_FUNCTION = EaseCubicOut.getInstance();
	public static final IEaseFunction SPIRAL_OUT_FUNCTION = EaseCubicIn.getInstance();
	/**
	 * Seconds for the cover to fade from 0 to 0.6 alpha after the dialog reaches the center.
	 */
	private static float COVER_FACE_IN_DURATION = .4f;
	private static float COVER_FACE_OUT_DURATION = .4f;

	private BaseGameLevel mLevel;
	/**
	 * Whether the level was already passed when `show` ran. Closing to the map then lights the
	 * dock tiles at once instead of running the flying-debris transform.
	 */
	private boolean mLevelCompleteBefore = false;

	private ButtonSprite mOk;

	private final CompleteDebrisSprite mMapDebris = new CompleteDebrisSprite();

	private final float mInitCenterX, mInitCenterY;
	private final IEntityModifier mSpiralInModifier, mSpiralOutModifier;
	private final IEntityModifier mCoverFadeInModifier;
	private final IEntityModifier mCoverFadeOutModifier;

	public CompleteDialog( SceneManager sceneManager, final Context context, Camera camera ) {
		super( sceneManager, camera, context, R.string.complete_dialog_title, 4, 3 );

		attachChild( mMapDebris );

		// Modifiers
		mInitCenterX = camera.getCenterX( );
		// Places the dialog's center half its height beyond the minimum-Y edge, so the whole
		// dialog starts outside the view.
		mInitCenterY = camera.getMinY( ) - getDialog( ).getHalfHeight( );
		// Spiral-in path from the off-screen start to the camera center over SHOW_DURATION (3 s),
		// eased with cubic ease-out.
		mSpiralInModifier = new MoveSpiralInModifier( SHOW_DURATION, mInitCenterX, mInitCenterY, // 
				mInitCenterX, camera.getCenterY( ), getDialog( ).getWidth( ), getDialog( ).getHeight( ), 2, //
				new IEntityModifier.IEntityModifierListener( ) {
					@Override
					public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem ) {
					}

					@Override
					public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem ) {
						// When move into center, cover face
						getCover( ).setAlpha( 0f );
						getCover( ).setVisible( true );
						// The same modifier instance is reused on every showing, so it must be
						// reset. Clearing the cover's modifiers first stops a fade-out that is
						// still running from fighting the fade-in.
						mCoverFadeInModifier.reset( );
						getCover( ).clearEntityModifiers( );
						getCover( ).registerEntityModifier( mCoverFadeInModifier );
					}

				}, SPIRAL_IN_FUNCTION );

		// Spiral-out path from the camera center to half the dialog's height past the maximum-Y
		// edge, so the dialog ends wholly off-screen.
		mSpiralOutModifier = new MoveSpiralInModifier( SHOW_DURATION, mInitCenterX, camera.getCenterY( ), // 
				mInitCenterX, camera.getMaxY( ) + getDialog( ).getHalfHeight( ), //
				getDialog( ).getWidth( ), getDialog( ).getHeight( ), 1, //
				new IEntityModifier.IEntityModifierListener( ) {
					@Override
					public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem ) {
					}

					@Override
					public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem ) {
						// Hides the whole dialog once it has left the view.
						setVisible( false );
					}

				}, SPIRAL_OUT_FUNCTION );

		// Stays hidden until `show` is called.
		setVisible( false );

		// Cover fade modifiers
		mCoverFadeInModifier = new AlphaModifier( COVER_FACE_IN_DURATION, 0f, 0.6f );
		// The fade-out ends by hiding the cover, so the cover stops being drawn.
		mCoverFadeOutModifier = new AlphaModifier( COVER_FACE_OUT_DURATION, 0.6f, 0f, new IEntityModifier.IEntityModifierListener( ) {

			@Override
			public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem ) {
			}

			@Override
			public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem ) {
				getCover( ).setVisible( false );
			}
		} );
	}

	@Override
	protected DialogEntity onCreateDialog( Context context, int dialogWidth, int dialogHeight ) {
		final Text title = onCreateTitle( );
		final ButtonSprite[] buttons = onCreateButtons( );
		// `onCreateButtons` assigns mOk here, so mOk exists once the dialog body has been built.
		return new CompleteDialogEntity( context, title, buttons, dialogWidth, dialogHeight );
	}

	@Override
	public CompleteDialogEntity getDialog( ) {
		// The cast holds because `onCreateDialog` always builds a CompleteDialogEntity.
		return (CompleteDialogEntity) super.getDialog( );
	}

	public void show( Scene parent, BaseGameLevel level, float[] debrisCenterXY ) {
		mLevel = level;
		mLevelCompleteBefore = mLevel.isPassed( getContext( ) );

		// Hides the debris and the cover left over from any earlier showing, so they don't appear
		// during the spiral-in.
		mMapDebris.setVisible( false );
		getCover( ).setVisible( false );

		super.show( parent );

		spiralIn( );

		// Attaches only the dock that matches the level type and returns it; its tiles give the
		// debris target.
		final BaseDockLayer dockLayer = getDialog( ).initDialog( level );
		
		// The Flyout Debris transform coordinates
		final float fromX = debrisCenterXY[ 0 ];
		final float fromY = debrisCenterXY[ 1 ];
		BaseDebrisGem[] debris =  mLevel.getFallDownDebrisGem( );
		// The target tile is the dock index of the last falling debris gem. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		int lastIndex = debris[ debris.length - 1 ].getDockIndex( );

		final float dockCenterX = dockLayer.getTileCenterX( lastIndex );
		final float dockCenterY = dockLayer.getTileCenterY( lastIndex );
		// Turns the dock-local tile center into a position around the camera center, taking the
		// dock as centered on the camera. For example, camera center X 400, dock width 300 and
		// tile X 50 give 400 - 150 + 50 = 300.
		final float toX = getCamera().getCenterX() - dockLayer.getWidth( ) / 2 + dockCenterX;
		final float toY = getCamera().getCenterY() - dockLayer.getHeight( ) / 2 + dockCenterY;

		LogUtils.d( TAG, "Flyout 1: [%1$s,%2$s] -> [%3$s,%4$s], Camera: [%5$s,%6$s], Dock: [%7$s,%8$s], From:[%9$s,%10$s]", //
				 dockCenterX, dockCenterY, toX, toY, //
				getCamera().getCenterX( ), getCamera().getCenterY( ), //
				dockLayer.getWidth( ), dockLayer.getHeight( ), //
				fromX, fromY );

		// Recreate Debris before transform
		switch( mLevel.getLevelType( ) ) {
		case 1:
			// Level type 1 uses the normal level's map debris. Every other type is cast to
			// KeyLevel and uses the debris of its last falling gem.
			mMapDebris.init( ( (NormalLevel) mLevel ).getMapDebris( ) );
			break;
		default:
			GemDebrisGem[] gemDebris =  ( (KeyLevel) mLevel ).getFallDownDebrisGem();
			mMapDebris.init( gemDebris[ gemDebris.length - 1 ].getGameGemDebris( ) );
			break;
		}
		// Starts the flight from the board point passed in to the dock tile, then shows the
		// sprite.
		mMapDebris.spiralTo( fromX, fromY, toX, toY );
		mMapDebris.setVisible( true );
	}

	public void disableOkButton( ) {
		mOk.setEnabled( false );
	}

	private void spiralIn( ) {
		// The OK button is re-enabled on every showing, because closing disables it.
		mOk.setEnabled( true );
		getDialog( ).setCenterPosition( mInitCenterX, mInitCenterY );
		setVisible( true );
		mSpiralInModifier.reset( );
		getDialog( ).clearEntityModifiers( );
		getDialog( ).registerEntityModifier( mSpiralInModifier );
	}

	private float spiralOut( ) {
		mOk.setEnabled( false );
		getCover( ).setVisible( true );
		mCoverFadeOutModifier.reset( );
		getCover( ).clearEntityModifiers( );
		getCover( ).registerEntityModifier( mCoverFadeOutModifier );

		mSpiralOutModifier.reset( );
		getDialog( ).clearEntityModifiers( );
		getDialog( ).registerEntityModifier( mSpiralOutModifier );

		// The caller delays its scene change by this duration.
		return mSpiralOutModifier.getDuration( );
	}

	/**
	 * Act when a button be pressed.
	 * 
	 * @param button the pressed button
	 * @return True if the event has been handled
	 */
	@Override
	protected boolean onButtonClick( final ButtonSprite button ) {
		boolean retVal = false;
		// The isEnabled check, together with disabling the button straight away, makes repeated
		// taps during the spiral-out do nothing.
		if ( mOk == button && mOk.isEnabled() ) {
			disableOkButton( );

			// Type 2 (key) levels go to the key gallery. For other levels, the puzzle scene is
			// chosen only when this is the last level of its map and a next map exists that is
			// still locked; otherwise the map scene is chosen.
			switch ( mLevel.getLevelType( ) ) {
			case 2:
				closeCompleteDialogToKeyGallery( );
				break;
			default:
				if( mLevel.getGameMap( ).getLastLevel( ).equals( mLevel ) 
						&& mLevel.getGameMap( ).getNextGameMap( ) != null 
						&& false == mLevel.getGameMap( ).getNextGameMap( ).isUnlock( getContext( ) ) ){
					closeCompleteDialogToPuzzle( );
				} else {
					closeCompleteDialogToMap( );
				}
				break;
			}
			retVal = true;
		}
		return retVal;
	}

	private void closeCompleteDialogToMap( ) {
		final float spiralOutDuration = spiralOut( );
		float longest = 0f;
		if ( mLevelCompleteBefore ) {
			// Shows debris directly
			BaseDockLayer dockLayer = getDialog( ).getCorrespondDockLayer( mLevel );
			BaseDebrisGem[] debris = mLevel.getFallDownDebrisGem( );
			for( int i=0; i<debris.length; i++ ){
				dockLayer.showDebris( debris[i].getDockIndex( ), 0f );
			}
			mMapDebris.setVisible( false );
			longest = spiralOutDuration;
		} else {
			// The debris transforms toward a point 150 units left of the camera center.
			final float toX = getCamera().getCenterX() - 150;
			final float toY = getCamera().getCenterY();
			final float tileDuration = mMapDebris.transform( toX, toY );
			// The wait covers whichever animation ends last, the spiral-out or the debris
			// transform.
			longest = Math.max( spiralOutDuration, tileDuration );
		}

		// Postpone the scene change until the animations finish
		registerUpdateHandler( new TimerHandler( longest, new ITimerCallback( ) {
			@Override
			public void onTimePassed( final TimerHandler pTimerHandler ) {
				// Unregistering inside the callback makes the timer fire only once.
				unregisterUpdateHandler( pTimerHandler );
				getSceneManager().toMapScene( );
			}
		} ) );
	}

	private void closeCompleteDialogToPuzzle( ) {
		final float spiralOutDuration = spiralOut( );

		// Shows debris directly
		BaseDockLayer dockLayer = getDialog( ).getCorrespondDockLayer( mLevel );
		BaseDebrisGem[] debris = mLevel.getFallDownDebrisGem( );
		for( int i=0; i<debris.length; i++ ){
			dockLayer.showDebris( debris[i].getDockIndex( ), 0f ); 
		}
		mMapDebris.setVisible( false );

		final float longest = spiralOutDuration;
		
		// Postpone the scene change until the dialog has left
		registerUpdateHandler( new TimerHandler( longest, new ITimerCallback( ) {
			@Override
			public void onTimePassed( final TimerHandler pTimerHandler ) {
				unregisterUpdateHandler( pTimerHandler );
				// mLevel is read when the timer fires and is the level set by the latest `show`.
				getSceneManager().toPuzzleScene( mLevel );
			}
		} ) );
	}

	private void closeCompleteDialogToKeyGallery( ) {
		final float spiralOutDuration = spiralOut( );

		// Shows debris directly
		BaseDockLayer dockLayer = getDialog( ).getCorrespondDockLayer( mLevel );
		// Dock center in scene coordinates, read now and handed to the key gallery dialog after the delay.
		final float[] dockCenterXY = dockLayer.convertLocalToSceneCoordinates( dockLayer.getHalfWidth( ), dockLayer.getHalfHeight( ) );
		// These are copied into finals so the timer callback can use them.
		final float dockCenterX = dockCenterXY[ 0 ];
		final float dockCenterY = dockCenterXY[ 1 ];
		BaseDebrisGem[] debris = mLevel.getFallDownDebrisGem( );
		for( int i=0; i<debris.length; i++ ){
			dockLayer.showDebris( debris[i].getDockIndex( ), 0f ); 
		}
		mMapDebris.setVisible( false );

		final float longest = spiralOutDuration;

		// Show the key gallery dialog once the dialog has left
		registerUpdateHandler( new TimerHandler( longest, new ITimerCallback( ) {
			@Override
			public void onTimePassed( final TimerHandler pTimerHandler ) {
				unregisterUpdateHandler( pTimerHandler );
				// The KeyLevel cast holds because only level type 2 reaches this method.
				getSceneManager( ).getStageScene( ).showKeyGalleryDialogAfterComplete( ( (KeyLevel) mLevel ).getBonusGem( ), dockCenterX, dockCenterY );
				LogUtils.d( TAG, "Dock Center: [%1$s,%2$s]", dockCenterX, dockCenterY );
			}
		} ) );
	}

	@Override
	protected ButtonSprite[] onCreateButtons( ) {
		// The dialog has a single OK button, and the click handler checks for it by identity.
		String okStr = getContext( ).getString( R.string.dialog_ok );
		mOk = new ButtonSprite( TexturePool.buttonGo.clone( ), okStr );
		return new ButtonSprite[] { mOk };
	}

	public boolean isDebrisVisible() {
		// Reports the flying debris sprite's visibility.
		return mMapDebris.isVisible();
	}
	
	public float[] getFlyingDebrisCenter(){
		// Converts the debris center from dialog-local coordinates into scene coordinates.
		return convertLocalToSceneCoordinates( mMapDebris.getCenterX( ), mMapDebris.getCenterY( ) );
	}
}
