// Stand-in for Minecraft's SignedMessage (class_7471): appears only in event signatures.
package net.minecraft;

public class class_7471 {
}
