/*
 * Root of every gem kind: each subclass reports a type code and sets up its cell sprite. It also
 * states whether and how it links to neighbouring gems and whether it can be destroyed.
 */
package com.selrelin.raraku.config.gem;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public abstract class BaseGem {

    public static final int GEM_TYPE_NORMAL = 1;
    public static final int GEM_TYPE_ELEMENT = 2;
    public static final int GEM_TYPE_SPECIAL = 3;
    public static final int GEM_TYPE_COLOR = 4;
    public static final int GEM_TYPE_MAP = 5;
    public static final int GEM_TYPE_GEM = 6;

    /**
     * Negative sentinels that getMinConnectCount returns in place of a real minimum count.
     */
    public static final int CONNECT_COUNT_CAN_NOT_DECIDE = -1;
    public static final int CONNECT_COUNT_CAN_NOT_CONNECT = -2;

    public abstract int getGemType();

    public abstract void initCellSprite(MoaibotTiledSprite sprite);

    public abstract int getMinConnectCount();

    public abstract boolean isConnectWith(BaseGem gem);

    public abstract boolean isDestroyable();
}
