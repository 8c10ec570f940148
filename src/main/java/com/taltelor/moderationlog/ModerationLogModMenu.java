package com.taltelor.moderationlog;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ModMenu integration for Moderation Log.
 * <p>
 * Provides the config screen factory for the mod.
 */
@Environment(EnvType.CLIENT)
public class ModerationLogModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ModerationLogScreen::new;
    }
}
