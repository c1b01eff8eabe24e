/*
 * A board gem that stands for one map debris piece and is built like the gem-debris version. It
 * delegates drawing to the piece, connects with nothing, has no fixed minimum count, and uses the
 * piece index as its dock index.
 */
package com.selrelin.raraku.config.gem;

import com.selrelin.raraku.config.map.GameMapDebris;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class MapDebrisGem extends BaseDebrisGem {

    private final GameMapDebris mMapDebris;

    /**
     * Constructor
     * 
     * @param debris
     */
    public MapDebrisGem(GameMapDebris debris) {
        this.mMapDebris = debris;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_MAP;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        mMapDebris.initSprite(sprite);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getMinConnectCount() {
        return CONNECT_COUNT_CAN_NOT_DECIDE;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isConnectWith(BaseGem gem) {
        // Fixed at false, so a linking check from this gem never succeeds.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getDockIndex() {
        return mMapDebris.getIndex();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(Object o) {
        // Equality follows the wrapped map debris; anything that is not a MapDebrisGem, even a
        // GemDebrisGem with the same index, is never equal.
        if (o instanceof MapDebrisGem) {
            MapDebrisGem gem = (MapDebrisGem) o;
            return mMapDebris.equals(gem.mMapDebris);
        }
        return super.equals(o);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "MapDebris(" + mMapDebris.getIndex() + ")";
    }
}
