/*
 * A board gem that stands for one special-gem debris piece. It draws through that piece, connects
 * with nothing, has no fixed minimum count, and reports the piece index as its dock index.
 */
package com.selrelin.raraku.config.gem;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class GemDebrisGem extends BaseDebrisGem {

    private final GameGemDebris mGameGemDebris;

    /**
     * Constructor
     */
    public GemDebrisGem(GameGemDebris gameGemDebris) {
        this.mGameGemDebris = gameGemDebris;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public int getGemType() {
        return GEM_TYPE_GEM;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void initCellSprite(MoaibotTiledSprite sprite) {
        mGameGemDebris.initSprite(sprite);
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
        // Always false whatever the other gem is, so this gem never joins a match from its side.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int getDockIndex() {
        return mGameGemDebris.getIndex();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(Object o) {
        // Two such gems are equal when their wrapped debris pieces are equal; any other object
        // falls back to identity and is not equal.
        if (o instanceof GemDebrisGem) {
            GemDebrisGem gem = (GemDebrisGem) o;
            return mGameGemDebris.equals(gem.mGameGemDebris);
        }
        return super.equals(o);
    }

    /**
     * @return the mGameGemDebris
     */
    public GameGemDebris getGameGemDebris() {
        return mGameGemDebris;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "GemDebris(" + mGameGemDebris.getIndex() + ")";
    }

}
