/*
 * Decides whether two normal or element gems match, and is compared only by its integer id.
 */
package com.selrelin.raraku.config.gem;

public class GemAttribute {

    private final int             mId;

    /**
     * Constructor
     * 
     * @param id
     */
    public GemAttribute(int id) {
        this.mId = id;
    }

    /**
     * @return the mId
     */
    public int getId() {
        return mId;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(Object o) {
        // Two attributes with the same id are equal even as distinct objects; anything else,
        // including null, falls through to identity equality and is false.
        if (o instanceof GemAttribute) {
            GemAttribute attr = (GemAttribute) o;
            return (mId == attr.mId);
        }
        return super.equals(o);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return "GemAttribute:" + String.valueOf(this.mId);
    }

}
