// Stand-in for Minecraft's ChatHudLine (class_303) and its Visible line (class_7590).
package net.minecraft;

public class class_303 {
	public record class_7590(class_2561 content) {
	}
}
