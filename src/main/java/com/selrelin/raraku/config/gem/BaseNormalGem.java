/*
 * A normal gem holds an attribute that decides matching and a tile index that picks its sprite
 * frame; element gems reuse both by subclassing.
 */
package com.selrelin.raraku.config.gem;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class BaseNormalGem extends BaseGem {

    private final GemAttribute mGemAttr;
    private final int          mTileIdx;

    public BaseNormalGem(GemAttribute gemAttr, int tileIdx) {
        mGemAttr = gemAttr;
        mTileIdx = tileIdx;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_NORMAL;
    }

    /**
     * @return gem attribute
     */
    public GemAttribute getGemAttribute() {
        return mGemAttr;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        sprite.setCurrentTileIndex(mTileIdx, 0);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getMinConnectCount() {
        // At least three linked gems are needed, the same minimum that special gems use.
        return 3;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isConnectWith(BaseGem gem) {
        // The other gem's type code decides the result: normal and element gems match on an equal
        // attribute id, a color gem always matches, and special or debris gems never do.
        switch (gem.getGemType()) {
        case GEM_TYPE_NORMAL:
        case GEM_TYPE_ELEMENT:
            // The cast holds for element gems because they extend this class.
            return mGemAttr.equals(((BaseNormalGem) gem).getGemAttribute());
        case GEM_TYPE_COLOR:
            return true;
        default:
            return false;
        }
    }

    /**
     * @return the mTileIdx
     */
    public int getTileIndex() {
        return mTileIdx;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "Normal(" + getGemAttribute().getId() + ")";
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isDestroyable() {
        return true;
    }
}
