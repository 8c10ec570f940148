/*
 * Mixin accessor, applied only on the client, that exposes class_338's field_2064 list of
 * class_303.class_7590 entries through a getter.
 */
package com.taltelor.moderationlog.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatHudAccessor {
	@Accessor("field_2064")
	List<class_303.class_7590> moderationlog$getVisibleMessages();
}
