/*
 * A special gem carries a code, textures for its dock and its debris, a tile position, and string
 * resource ids for its name and description. The constructor splits it into four debris pieces,
 * indexed 0 to 3, and each piece points back to this gem. It matches any color gem and, by its
 * code, other special gems. Whether a player can use it depends on a belong key, which must be set
 * through setBelongKey before isAvailable is asked.
 */
package com.selrelin.raraku.config.gem;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.key.GameKey;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class BaseSpecialGem extends BaseGem {

    protected static final String                     TAG                     = BaseSpecialGem.class.getSimpleName();

    public static final int                           MIN_EFFECT_COUNT        = 4;
    public static final int                           DEBRIS_COUNT            = 4;

    /**
     * The constructor fills this with one GameGemDebris per slot, so its length fixes how many
     * pieces exist.
     */
    private final GameGemDebris[]             mDebris                 = new GameGemDebris[DEBRIS_COUNT];

    private final String                      mGemCode;
    private final String                      mDockTexturePath;
    private final String                      mDebrisTexturePath;

    private final int                         mGemTileColumn;
    private final int                         mGemTileRow;

    private final int                         mNameResId;

    private final int                         mDespResId;

    /**
     * Not final and not set by the constructor; it stays null until setBelongKey is called, and
     * while null isAvailable returns false.
     */
    private GameKey mBelongKey;
    
    public BaseSpecialGem(String gemCode, String dockTexturePath,
            String debrisTexturePath, int gemTileColumn, int gemTileRow,
            int nameResId, int despResId) {
        this.mGemCode = gemCode;
        this.mDockTexturePath = dockTexturePath;
        this.mDebrisTexturePath = debrisTexturePath;
        this.mGemTileColumn = gemTileColumn;
        this.mGemTileRow = gemTileRow;
        this.mNameResId = nameResId;
        this.mDespResId = despResId;

        // Each piece gets this gem and its slot index, and that index later becomes the dock index
        // of a GemDebrisGem wrapping it.
        for (int i = 0; i < mDebris.length; i++) {
            mDebris[i] = new GameGemDebris(this, i);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        sprite.setCurrentTileIndex(mGemTileColumn, mGemTileRow);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_SPECIAL;
    }

    /**
     * @return gem code
     */
    public String getGemCode() {
        return mGemCode;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getMinConnectCount() {
        return 3;
    }

    /**
     * @return gem name string resId
     */
    public int getNameResId() {
        return mNameResId;
    }

    /**
     * @return gem description string resId
     */
    public int getDespResId() {
        return mDespResId;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isConnectWith(BaseGem gem) {
        switch (gem.getGemType()) {
        case GEM_TYPE_SPECIAL:
            return (this.mGemCode == ((BaseSpecialGem) gem).mGemCode);
        case GEM_TYPE_COLOR:
            return true;
        default:
            return false;
        }
    }

    /**
     * @return the mDockTexturePath
     */
    public String getDockTexturePath() {
        return mDockTexturePath;
    }

    /**
     * @return the mDebrisTexturePath
     */
    public String getDebrisTexturePath() {
        return mDebrisTexturePath;
    }

    /**
     * @return the mDebris
     */
    public GameGemDebris[] getDebris() {
        // Returns the internal array itself, so any change a caller makes shows up in this gem.
        return mDebris;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "Special(" + this.mGemCode + ")";
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isDestroyable() {
        return true;
    }

    /**
     * Only this Special gem is Unlock, or the belong Level is Passed, the gem can be use.
     * 
     * @param context
     * @return
     */
    public boolean isAvailable(Context context) {
        // Without a belong key there is no level to check, so the gem is reported as unavailable.
        if (mBelongKey == null) {
            LogUtils.d(TAG, "Belong Key is null: %1$s", mGemCode);
            return false;
        }

        // The unlocked special gem may be null; equals(null) then yields false, which leaves the
        // level check to decide.
        final BaseSpecialGem unlockGem = RarakuUtils.hasUnlockSpecialGem();
        LogUtils.d(TAG, "Belong Level is Pass: %1$s, Unlock Gem: %2$s",
                new Object[] {
                        mBelongKey.getBelongLevel().isPassed(context),
                        (unlockGem == null) ? "null" : unlockGem.getGemCode() });
        // Since equals is not overridden here, only the very same instance as the unlocked gem
        // counts; for example, a level not yet passed plus this exact instance unlocked gives
        // true.
        return mBelongKey.getBelongLevel().isPassed(context)
                || equals(unlockGem);
    }


    /**
     * @return the mGemTileColumn
     */
    public int getGemTileColumn() {
        return mGemTileColumn;
    }

    /**
     * @return the mGemTileRow
     */
    public int getGemTileRow() {
        return mGemTileRow;
    }

    /**
     * @param gameKey the mBelongKey to set
     */
    public void setBelongKey(GameKey gameKey) {
        this.mBelongKey = gameKey;
    }

}
