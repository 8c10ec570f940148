// Stand-in for Fabric Loader's KnotClient: loads the mods (entrypoints, accessor mixins) into the stand-in game and drives it from standard input.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_338;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.gen.Accessor;

public final class KnotClient {
	private static final Pattern CHAT = Pattern.compile("(\\w+): (.*)");

	public static class_310 launch(Path gameDir) throws Exception {
		FabricLoader.getInstance().setGameDir(gameDir);
		List<Class<?>> chatHudAccessors = new ArrayList<>();
		// Expects each mixins entry to be a plain config name, whereas Fabric also accepts an
		// object naming a config and an environment.
		for (JsonObject mod : FabricLoader.getInstance().getModMetadata()) {
			if (!mod.has("mixins")) {
				continue;
			}
			for (JsonElement mixinsFile : mod.getAsJsonArray("mixins")) {
				JsonObject mixins = JsonParser.parseString(new String(readResource(mixinsFile.getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
				for (String side : new String[] {"mixins", "client"}) {
					if (!mixins.has(side)) {
						continue;
					}
					for (JsonElement entry : mixins.getAsJsonArray(side)) {
						String mixinName = mixins.get("package").getAsString() + "." + entry.getAsString();
						if (mixinTarget(mixinName).equals(Type.getInternalName(class_338.class))) {
							chatHudAccessors.add(Class.forName(mixinName));
						}
					}
				}
			}
		}
		// Only @Accessor getters of mixins aimed at class_338 take effect here, through a
		// generated subclass named class_338$Mixins; Mixin itself rewrites the target class in
		// place and also applies injections and the other kinds of mixin.
		Class<?> chatHudClass = implementAccessors(class_338.class, chatHudAccessors);
		class_310 client = new class_310((class_338) chatHudClass.getDeclaredConstructor().newInstance());
		// Runs only client entrypoints; Fabric Loader runs main entrypoints before them.
		for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
			initializer.onInitializeClient();
		}
		return client;
	}

	private static byte[] readResource(String name) throws IOException {
		try (InputStream input = KnotClient.class.getClassLoader().getResourceAsStream(name)) {
			if (input == null) {
				throw new IOException("Missing resource " + name);
			}
			return input.readAllBytes();
		}
	}

	private static String mixinTarget(String mixinName) throws IOException {
		String[] target = {""};
		new ClassReader(readResource(mixinName.replace('.', '/') + ".class")).accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
					return null;
				}
				return new AnnotationVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitArray(String name) {
						return new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String ignored, Object value) {
								if (name.equals("value") && value instanceof Type type) {
									target[0] = type.getInternalName();
								}
							}
						};
					}
				};
			}
		}, ClassReader.SKIP_CODE);
		return target[0];
	}

	private static Class<?> implementAccessors(Class<?> target, List<Class<?>> accessors) throws Exception {
		String targetName = Type.getInternalName(target);
		String name = targetName + "$Mixins";
		String[] interfaces = accessors.stream().map(Type::getInternalName).toArray(String[]::new);
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
		writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, targetName, interfaces);
		MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		constructor.visitVarInsn(Opcodes.ALOAD, 0);
		constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, targetName, "<init>", "()V", false);
		constructor.visitInsn(Opcodes.RETURN);
		constructor.visitMaxs(0, 0);
		constructor.visitEnd();
		for (Class<?> accessor : accessors) {
			for (Method method : accessor.getMethods()) {
				Accessor annotation = method.getAnnotation(Accessor.class);
				if (annotation == null) {
					continue;
				}
				Type fieldType = Type.getType(target.getDeclaredField(annotation.value()).getType());
				MethodVisitor getter = writer.visitMethod(Opcodes.ACC_PUBLIC, method.getName(), Type.getMethodDescriptor(method), null, null);
				getter.visitVarInsn(Opcodes.ALOAD, 0);
				getter.visitFieldInsn(Opcodes.GETFIELD, targetName, annotation.value(), fieldType.getDescriptor());
				getter.visitInsn(fieldType.getOpcode(Opcodes.IRETURN));
				getter.visitMaxs(0, 0);
				getter.visitEnd();
			}
		}
		writer.visitEnd();
		return MethodHandles.privateLookupIn(target, MethodHandles.lookup()).defineClass(writer.toByteArray());
	}

	/**
	 * Reads text commands from standard input and ticks once per line, instead of starting the
	 * game loop that Fabric's KnotClient launches.
	 */
	public static void main(String[] args) throws Exception {
		Path gameDir = Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : ".");
		class_310 client = launch(gameDir);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			run(client, gameDir, line);
			client.tick();
		}
	}

	public static void run(class_310 client, Path gameDir, String line) throws IOException {
		Matcher chat = CHAT.matcher(line);
		String argument = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		if (chat.matches()) {
			client.receiveChat(chat.group(1), chat.group(2));
		} else if (line.equals("join")) {
			client.join();
		} else if (line.equals("leave")) {
			client.leave();
		} else if (line.startsWith("press ") && argument.length() == 1) {
			if (client.field_1755 == null) {
				class_304.pressKey(Character.toUpperCase(argument.charAt(0)));
			}
		} else if (line.equals("mods")) {
			for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
				client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
			}
		} else if (line.startsWith("click ") || line.startsWith("hover ")) {
			class_339 widget = findWidget(client, argument);
			if (widget == null) {
				System.out.println("No visible widget: " + argument);
			} else if (line.startsWith("click ")) {
				client.click(widget.centerX(), widget.centerY());
			} else {
				client.moveMouse(widget.centerX(), widget.centerY());
			}
		} else if (line.equals("hover")) {
			client.moveMouse(-1, -1);
		} else if (line.startsWith("type ") || line.equals("type")) {
			for (class_339 widget : widgets(client)) {
				if (widget instanceof class_342 field && field.isFocused()) {
					field.method_1852(argument);
				}
			}
		} else if (line.equals("look")) {
			client.render().forEach(System.out::println);
			for (class_339 widget : widgets(client)) {
				if (widget instanceof class_4185 && widget.field_22764) {
					System.out.println("[" + widget.getMessage().getString() + "]" + (widget.field_22763 ? "" : " (inactive)"));
				} else if (widget instanceof class_342 field && field.field_22764) {
					System.out.println(field.getMessage().getString() + ": \"" + field.method_1882() + "\"");
				}
			}
			class_318.method_1663(client.method_1522(), image -> {
				try (image) {
					image.method_4314(gameDir.resolve("screen.png"));
				} catch (IOException exception) {
					throw new IllegalStateException(exception);
				}
			});
		} else {
			System.out.println("Commands: NAME: MESSAGE | join | leave | press KEY | mods | click LABEL | type TEXT | hover [LABEL] | look");
		}
	}

	private static List<class_339> widgets(class_310 client) {
		return client.field_1755 == null ? List.of() : client.field_1755.children();
	}

	public static class_339 findWidget(class_310 client, String label) {
		for (class_339 widget : widgets(client)) {
			if (widget.field_22764 && widget.getMessage().getString().equals(label)) {
				return widget;
			}
		}
		return null;
	}
}
