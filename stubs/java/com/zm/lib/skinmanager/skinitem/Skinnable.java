// Stand-in for the maker's skin library (com.zm.lib.skinmanager.skinitem.Skinnable): something that repaints itself from the current skin.
package com.zm.lib.skinmanager.skinitem;

public interface Skinnable {
    /** Called when added to ZMSkinManager. */
    void applySkin();
}
