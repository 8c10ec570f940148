// Stand-in for Minecraft's Screen (class_437): a title, its widgets, and the clicks that reach them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	private final List<class_339> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 child : children) {
			if (child.field_22764) {
				child.render(context);
			}
		}
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public boolean method_25421() {
		return true;
	}

	protected <T extends class_339> T method_37063(T child) {
		children.add(child);
		return child;
	}

	protected void method_37067() {
		children.clear();
	}

	public void method_52752(class_332 context) {
		context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	public List<class_339> children() {
		return children;
	}

	/**
	 * Only the first widget under the point reacts, and a class_342 only takes focus; Minecraft
	 * routes the click through each element's own handler.
	 */
	void mouseClicked(int x, int y) {
		for (class_339 child : children) {
			if (child.method_25405(x, y)) {
				if (child instanceof class_342) {
					children.forEach(other -> other.method_25365(other == child));
				} else if (child instanceof class_4185 button) {
					button.onPress.onPress(button);
				}
				return;
			}
		}
	}
}
