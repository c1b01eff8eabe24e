/*
 * One debris piece of a special gem; the constructor is package-private, so only this package
 * creates pieces.
 */
package com.selrelin.raraku.config.gem;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.BaseGameDebris;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class GameGemDebris extends BaseGameDebris {

    private final BaseSpecialGem mSpecialGem;

    GameGemDebris(BaseSpecialGem specialGem, int idx) {
        super(idx);
        this.mSpecialGem = specialGem;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getDebrisType() {
        return 2;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initSprite(MoaibotTiledSprite sprite) {
        LogUtils.d("GameGemDebris",
                "Tile: %1$s,%2$s, Gen: %3$s, Sprite: %4$s", getIndex(),
                mSpecialGem.getGemTileColumn(), mSpecialGem, sprite);
        // The piece index picks the tile column and the gem's tile column picks the row, so piece
        // 2 of a gem in column 5 shows tile (2, 5).
        sprite.setCurrentTileIndex(getIndex(), mSpecialGem.getGemTileColumn());
    }

}
