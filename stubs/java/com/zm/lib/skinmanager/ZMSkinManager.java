// Stand-in for the maker's skin library (com.zm.lib.skinmanager.ZMSkinManager): keeps the skinnable views and serves colours from the app's own resources (the stand-in has no downloadable skins).
package com.zm.lib.skinmanager;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.zm.lib.skinmanager.skinitem.Skinnable;

import java.util.ArrayList;
import java.util.List;

public final class ZMSkinManager {
    private static final ZMSkinManager INSTANCE = new ZMSkinManager();

    private final List<Skinnable> skinnables = new ArrayList<>();
    private final ResourceManager resourceManager = new ResourceManager();
    private final SkinResources skinResources = new SkinResources();

    private ZMSkinManager() {
    }

    public static ZMSkinManager getInstance() {
        return INSTANCE;
    }

    /** Adds the item and paints it with the current skin at once. */
    public void addSkinnable(Skinnable skinnable) {
        if (skinnable == null) return;
        synchronized (skinnables) {
            if (!skinnables.contains(skinnable)) skinnables.add(skinnable);
        }
        skinnable.applySkin();
    }

    public void removeSkinnable(Skinnable skinnable) {
        synchronized (skinnables) {
            skinnables.remove(skinnable);
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SkinResources getSkinResources() {
        return skinResources;
    }

    public static final class ResourceManager {
        public int getColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
    }

    public static final class SkinResources {
        public ColorStateList getColorStateList(Context context, int colorRes) {
            return ContextCompat.getColorStateList(context, colorRes);
        }
    }
}
