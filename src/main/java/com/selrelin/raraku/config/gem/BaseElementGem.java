/*
 * An element gem matches like a normal gem, by attribute, but reports the element type and its own
 * label.
 */
package com.selrelin.raraku.config.gem;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class BaseElementGem extends BaseNormalGem {

    public BaseElementGem(GemAttribute gemAttr, int tileIdx) {
        super(gemAttr, tileIdx);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        // Uses the stored tile index as the column in row 0, which is the same frame a normal gem
        // with that index shows.
        sprite.setCurrentTileIndex(getTileIndex(), 0);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "Element(" + getGemAttribute().getId() + ")";
    }
}
