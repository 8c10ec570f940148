// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): appears only in event signatures.
package net.minecraft;

public class class_634 {
}
