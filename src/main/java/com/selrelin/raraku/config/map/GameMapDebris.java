/*
 * A debris piece that belongs to one map and is identified by its tile index together with that
 * map's index; it shows itself by selecting its tile in a tiled sprite.
 */
package com.selrelin.raraku.config.map;

import com.selrelin.raraku.config.BaseGameDebris;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class GameMapDebris extends BaseGameDebris {
	
	private final GameMap mMap;
	
	public GameMapDebris(GameMap gameMap, int tileIndex){
		super(tileIndex);
		mMap = gameMap;
	}
	
	@Override
	public int getDebrisType() {
		return 1;
	}

	@Override
	public void initSprite(MoaibotTiledSprite sprite) {
		sprite.setCurrentTileIndex(getIndex());
	}

	public GameMap getMap(){
		return mMap;
	}

	/**
	 * Once the parent's check passes, the object is cast to GameMapDebris, and the two pieces are
	 * equal only if their maps share an index.
	 */
	@Override
	public boolean equals(Object o) {
		if(super.equals(o)){
			GameMapDebris debris = (GameMapDebris)o;
			return mMap.getMapIndex() == debris.getMap().getMapIndex();
		}
		return false;
	}
	
}
