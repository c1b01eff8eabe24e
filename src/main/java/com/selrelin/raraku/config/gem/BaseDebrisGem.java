/*
 * Debris gems can never be destroyed and report which dock slot they fill.
 */
package com.selrelin.raraku.config.gem;

public abstract class BaseDebrisGem extends BaseGem {

    @Override
    public boolean isDestroyable() {
        return false;
    }
    
    public abstract int getDockIndex();

}
