/*
 * Host-only Java agent standing in for the Mixin system's accessors: it reads tudigong.mixins.json
 * (or the configs named in the agent argument, comma-separated) from the classpath and, for each
 * listed interface with @Mixin(target) and @Accessor methods, adds the interface to the target
 * class when it loads and generates each getter, reading the field the @Accessor names (or the
 * method name without get/is).
 */
package stubhost.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class AccessorAgent implements ClassFileTransformer {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";

    /** A getter to add: the accessor interface, method name and descriptor, and the field read. */
    record Getter(String owner, String name, String desc, String field) {
    }

    /** Target class (internal name) -> its getters; filled from the first loader that has the configs. */
    static final Map<String, List<Getter>> GETTERS = new ConcurrentHashMap<>();
    private final List<String> configs;
    private volatile boolean loaded;

    private AccessorAgent(List<String> configs) {
        this.configs = configs;
    }

    public static void premain(String args, Instrumentation inst) {
        AccessorAgent agent = new AccessorAgent(Arrays.asList((args == null || args.isBlank() ? "tudigong.mixins.json" : args).split(",")));
        agent.load(ClassLoader.getSystemClassLoader());
        inst.addTransformer(agent);
    }

    private synchronized void load(ClassLoader loader) {
        if (loaded || loader == null) {
            return;
        }
        for (String config : configs) {
            try (InputStream in = loader.getResourceAsStream(config)) {
                if (in == null) {
                    continue;
                }
                loaded = true;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                String pkg = json.get("package").getAsString();
                for (String side : List.of("mixins", "client", "server")) {
                    if (json.has(side)) {
                        for (JsonElement name : json.getAsJsonArray(side)) {
                            readMixin(loader, (pkg + "." + name.getAsString()).replace('.', '/'));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("AccessorAgent: cannot read " + config + ": " + e);
            }
        }
    }

    private static void readMixin(ClassLoader loader, String internalName) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            if (in == null) {
                System.err.println("AccessorAgent: missing mixin class " + internalName);
                return;
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode a : annotations(node.visibleAnnotations, node.invisibleAnnotations)) {
            if (MIXIN.equals(a.desc)) {
                for (String key : List.of("value", "targets")) {
                    if (value(a, key) instanceof List<?> list) {
                        for (Object target : list) {
                            targets.add(target instanceof Type type ? type.getInternalName() : ((String) target).replace('.', '/'));
                        }
                    }
                }
            }
        }
        // Only @Accessor methods are read, so @Inject, @Invoker and every other mixin member stay
        // unapplied, unlike Mixin.
        for (MethodNode method : node.methods) {
            for (AnnotationNode a : annotations(method.visibleAnnotations, method.invisibleAnnotations)) {
                if (ACCESSOR.equals(a.desc)) {
                    String field = value(a, "value") instanceof String name ? name : fieldOf(method.name);
                    for (String target : targets) {
                        GETTERS.computeIfAbsent(target, t -> new ArrayList<>()).add(new Getter(internalName, method.name, method.desc, field));
                    }
                }
            }
        }
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; annotation.values != null && i + 1 < annotation.values.size(); i += 2) {
            if (key.equals(annotation.values.get(i))) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        return all;
    }

    private static String fieldOf(String method) {
        String bare = method.substring(method.indexOf('$') + 1).replaceFirst("^(get|is)(?=[A-Z])", "");
        return Character.toLowerCase(bare.charAt(0)) + bare.substring(1);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (!loaded) {
            load(loader);
        }
        List<Getter> getters = className == null ? null : GETTERS.get(className);
        if (getters == null) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    List<String> all = new ArrayList<>(Arrays.asList(interfaces));
                    getters.stream().map(Getter::owner).distinct().filter(i -> !all.contains(i)).forEach(all::add);
                    super.visit(version, access, name, signature, superName, all.toArray(new String[0]));
                }

                @Override
                public void visitEnd() {
                    for (Getter getter : getters) {
                        Type type = Type.getReturnType(getter.desc());
                        MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, getter.name(), getter.desc(), null, null);
                        mv.visitCode();
                        // Each accessor becomes an instance getter, so static fields and setter
                        // accessors, which Mixin's @Accessor also supports, are not handled here.
                        mv.visitVarInsn(Opcodes.ALOAD, 0);
                        mv.visitFieldInsn(Opcodes.GETFIELD, className, getter.field(), type.getDescriptor());
                        mv.visitInsn(type.getOpcode(Opcodes.IRETURN));
                        mv.visitMaxs(0, 0);
                        mv.visitEnd();
                    }
                    super.visitEnd();
                }
            }, 0);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
