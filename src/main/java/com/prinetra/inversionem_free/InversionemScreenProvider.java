/*
 * Gives every screen the same save file, whatever its name or screen aspect, so all screens share
 * one save.
 */
package com.prinetra.inversionem_free;

import welritor.dev.EngineCore.SaveFileManager;

public class InversionemScreenProvider extends SaveFileManager.DefaultScreenProvider {
    public InversionemScreenProvider(String screen_name) {
        super(screen_name);
    }

    @Override
    protected String getSaveName(String screen_name, float aspect) {
        return "all.sav";
    }
}
