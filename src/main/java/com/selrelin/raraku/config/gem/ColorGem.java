/*
 * A color gem is a single shared instance that links with every normal, element, special and color
 * gem but not with debris, so it works as a wildcard. Its minimum count is left undecided. Its
 * sprite shows a fixed frame and starts rotating when the sprite is a cell sprite.
 */
package com.selrelin.raraku.config.gem;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class ColorGem extends BaseGem {

    private static final String    TAG  = ColorGem.class.getSimpleName();

    /**
     * Created once when the class loads; the private constructor leaves get() as the only way to
     * obtain it.
     */
    private static final ColorGem SELF = new ColorGem();

    public static ColorGem get() {
        return SELF;
    }

    private ColorGem() {
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_COLOR;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        sprite.setCurrentTileIndex(8, 0);
        LogUtils.d(TAG, "Init Cell Sprite, Sprite is BaseCellSprite: %1$s",
                (sprite instanceof BaseCellSprite));
        // Rotation starts only for BaseCellSprite instances; any other sprite just gets the frame.
        if (sprite instanceof BaseCellSprite) {
            BaseCellSprite cellSprite = (BaseCellSprite) sprite;
            cellSprite.startRotate();
        }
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
        switch (gem.getGemType()) {
        case GEM_TYPE_NORMAL:
        case GEM_TYPE_ELEMENT:
        case GEM_TYPE_SPECIAL:
        case GEM_TYPE_COLOR:
            return true;
        default:
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "ColorGem";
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
