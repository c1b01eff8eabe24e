/*
 * Dialog body that holds a map dock and a gem dock, each centered in the dialog. `initDialog`
 * detaches both docks and reattaches only the one that `getCorrespondDockLayer` picks and
 * initialises for the level's type. `getCorrespondDockLayer` re-initialises its dock on every
 * call, including the calls made while the dialog closes.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.dock.BaseDockLayer;
import com.selrelin.raraku.scene.dock.GemDockLayer;
import com.selrelin.raraku.scene.dock.MapDockLayer;

import org.anddev.andengine.entity.text.Text;

class CompleteDialogEntity extends BaseDialog.DialogEntity {
	private final MapDockLayer mMapDock ; 
	private final GemDockLayer mGemDock ;
	
	public CompleteDialogEntity( Context context, Text title, ButtonSprite[] buttons, int dialogWidth, int dialogHeight ) {
		super( context, title, buttons, dialogWidth, dialogHeight );
		
		mGemDock = new GemDockLayer( context, null );
		mGemDock.setCenterPosition( getHalfWidth( ), getHalfHeight( ) );
		attachChild( mGemDock );

		mMapDock = new MapDockLayer( context, null );
		mMapDock.setCenterPosition( getHalfWidth( ), getHalfHeight( ) );
		attachChild( mMapDock );
	}

	public BaseDockLayer initDialog( BaseGameLevel level ){
		// Detaching both docks first leaves exactly one dock attached, whatever the previous level
		// was.
		detachChild( mGemDock );
		detachChild( mMapDock );
		BaseDockLayer dock = getCorrespondDockLayer( level );
		attachChild( dock );
		return dock;
	}
	
	public BaseDockLayer getCorrespondDockLayer( BaseGameLevel level ){
		BaseDockLayer dock = null;
		// Type 1 uses the map dock built from the level's game map. Type 2 uses the gem dock built
		// from the key level's bonus gem. Any other type throws IllegalArgumentException.
		switch ( level.getLevelType( ) ) {
		case 1:
			mMapDock.init( level.getGameMap( ) );
			dock = mMapDock;
			break;
			
		case 2:
			KeyLevel keyLevel = (KeyLevel) level;
			mGemDock.init( keyLevel.getBonusGem( ) );
			// The gem dock is told to show all debris except the last, which is the debris the
			// dialog animates.
			mGemDock.showAllDebrisElseLast( );
			dock = mGemDock;
			break;
			
		default:
			throw new IllegalArgumentException( "Unknown Level Type: " + level.getLevelType( ) );
		}
		return dock;
	}

}
