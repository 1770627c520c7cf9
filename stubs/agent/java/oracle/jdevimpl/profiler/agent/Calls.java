// Stand-in for the profiling agent: counts the calls of the methods the method filter names by instrumenting them.
package oracle.jdevimpl.profiler.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jdk.internal.org.objectweb.asm.ClassReader;
import jdk.internal.org.objectweb.asm.ClassVisitor;
import jdk.internal.org.objectweb.asm.ClassWriter;
import jdk.internal.org.objectweb.asm.MethodVisitor;
import jdk.internal.org.objectweb.asm.Opcodes;
import jdk.internal.org.objectweb.asm.Type;

import oracle.jdevimpl.profiler.Wild;

/**
 * Puts a call of {@link #enter} at the start of every method that the method filter names (every
 * method when there is none) in the classes of loaders that can see this class, with the JDK's
 * own copy of ASM (its package must be exported to this class first). The bootstrap classes are
 * left alone.
 */
public final class Calls implements ClassFileTransformer {
    /**
     * The names of the agent jar's classes start with these; taken before the transformer is added,
     * as a class loaded inside transform would be defined twice when another thread loads it too.
     */
    private static final String[] OURS = { Calls.class.getPackageName() + ".",
            oracle.jdeveloper.profiler.jvmti.Events.class.getPackageName() + ".", Wild.class.getName() };

    private final Instrumentation inst;
    private final Recorder recorder;
    private final Map<ClassLoader, Boolean> loaders = new WeakHashMap<>();

    Calls(Instrumentation inst, Recorder recorder) {
        this.inst = inst;
        this.recorder = recorder;
        inst.addTransformer(this, true);
    }

    /** Called first thing by every instrumented method. */
    public static void enter() {
        Recorder recorder = Recorder.current;
        if (recorder != null && recorder.counting && recorder.isApplication(Thread.currentThread())) {
            long[] frames = Recorder.stack(2, recorder.depth);
            if (frames != null)
                recorder.count(frames);
        }
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                            byte[] bytes) {
        if (name == null || !visible(loader) || ours(name.replace('/', '.')))
            return null;
        String className = name.replace('/', '.');
        Wild filter = recorder.methodFilter();
        boolean[] changed = new boolean[1];
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature,
                                             String[] exceptions) {
                MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);
                if ((access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0 || method.equals("<clinit>")
                        || !Recorder.matchesMethod(filter, Recorder.methodName(className, method, descriptor)))
                    return visitor;
                changed[0] = true;
                return new MethodVisitor(Opcodes.ASM8, visitor) {
                    public void visitCode() {
                        super.visitCode();
                        super.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(Calls.class), "enter",
                                "()V", false);
                    }
                };
            }
        }, 0);
        return changed[0] ? writer.toByteArray() : null;
    }

    /** Instruments again the loaded classes with a method that either filter names. */
    void filterChanged(Wild before, Wild after) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> k : inst.getAllLoadedClasses()) {
            if (inst.isModifiableClass(k) && !k.isHidden() && visible(k.getClassLoader())
                    && !ours(k.getName())) {
                try {
                    List<Executable> methods = new ArrayList<>(List.of(k.getDeclaredMethods()));
                    methods.addAll(List.of(k.getDeclaredConstructors()));
                    for (Executable method : methods) {
                        String descriptor = method instanceof Method
                                ? Type.getMethodDescriptor((Method) method)
                                : Type.getConstructorDescriptor((Constructor<?>) method);
                        String methodName = Recorder.methodName(k.getName(),
                                method instanceof Method ? method.getName() : "<init>", descriptor);
                        if (Recorder.matchesMethod(before, methodName) || Recorder.matchesMethod(after, methodName)) {
                            classes.add(k);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // a class whose methods name missing classes is left as it is
                }
            }
        }
        for (Class<?> k : classes) {
            try {
                inst.retransformClasses(k);
            } catch (Throwable e) {
                System.err.println("Profiler agent: " + k.getName() + " not instrumented: " + e);
            }
        }
    }

    /**
     * Whether the class is one of the agent's jar (its own, the protocol's or Wild), wherever it was
     * loaded from: the profiled program may hold copies of them.
     */
    private static boolean ours(String className) {
        for (String prefix : OURS)
            if (className.startsWith(prefix))
                return true;
        return false;
    }

    /** Whether classes of the loader can call enter (not those of the bootstrap loader). */
    private boolean visible(ClassLoader loader) {
        if (loader == null)
            return false;
        synchronized (loaders) {
            return loaders.computeIfAbsent(loader, l -> {
                try {
                    return Class.forName(Calls.class.getName(), false, l) == Calls.class;
                } catch (Throwable e) {
                    return false;
                }
            });
        }
    }
}
