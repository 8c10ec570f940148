// Stand-in for Minecraft's ClientPlayerEntity (class_746): present while in a world.
package net.minecraft;

public class class_746 {
}
