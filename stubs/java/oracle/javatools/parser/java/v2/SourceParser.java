// Stand-in for the host IDE API: builds the Java source model (SourceFile, SourceClass, ...) with JavaParser.
package oracle.javatools.parser.java.v2;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.Range;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceName;

/**
 * Offsets are character offsets in the text with line ends turned into '\n' (as a Swing document
 * holds it). Classes are the file's type declarations, member, local and anonymous classes (enum
 * constants with a body count as anonymous); the children of a class or method are its name, then
 * the classes and methods inside it in source order. Parameter types are qualified from the
 * file's own classes, its imports, its package (through classExists) and java.lang, without type
 * arguments ("java.util.List", "a.B.C").
 */
public final class SourceParser {

    private SourceParser() {
    }

    /** The text with "\r\n" and "\r" line ends turned into "\n". */
    public static String normalize(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Parses the text of the file at url. classExists answers whether a dotted qualified class
     * name exists (project or library); it is asked while qualifying parameter types.
     */
    public static SourceFile parse(URL url, String text, Predicate<String> classExists) {
        text = normalize(text);
        ParserConfiguration config = new ParserConfiguration();
        config.setLanguageLevel(ParserConfiguration.LanguageLevel.BLEEDING_EDGE);
        CompilationUnit cu = new JavaParser(config).parse(text).getResult().orElse(null);
        FileImpl file = new FileImpl(url, text, cu, classExists);
        if (cu != null) {
            for (TypeDeclaration<?> td : cu.getTypes())
                file.children.add(file.buildClass(td, null));
        }
        return file;
    }

    /** The normalized text of a parsed file, or null for other SourceFiles. */
    public static String getText(SourceFile file) {
        return file instanceof FileImpl ? ((FileImpl)file).text : null;
    }

    /** All named classes (top-level, member and local) of a file, outer classes first. */
    public static List<SourceClass> getNamedClasses(SourceFile file) {
        List<SourceClass> list = new ArrayList<SourceClass>();
        collectNamed(file, list);
        return list;
    }

    private static void collectNamed(SourceElement element, List<SourceClass> list) {
        for (SourceElement child : element.getChildren()) {
            if (child instanceof SourceClass && !((SourceClass)child).isAnonymous())
                list.add((SourceClass)child);
            collectNamed(child, list);
        }
    }

    /** The dotted qualified name of a class ("a.b.Outer.Inner"); an anonymous class adds "". */
    public static String getQualifiedName(SourceClass c) {
        if (c.getEnclosingClass() != null)
            return getQualifiedName(c.getEnclosingClass()) + "." + c.getName();
        String pkg = c.getPackageName();
        return pkg.length() > 0 ? pkg + "." + c.getName() : c.getName();
    }

    private abstract static class Element implements SourceElement {
        final List<SourceElement> children = new ArrayList<SourceElement>();
        int start;
        int end;

        public int getStartOffset() {
            return start;
        }

        public int getEndOffset() {
            return end;
        }

        public List<SourceElement> getChildren() {
            return Collections.unmodifiableList(children);
        }
    }

    private static final class NameImpl extends Element implements SourceName {
    }

    private static final class FileImpl extends Element implements SourceFile {
        private final URL url;
        private final String text;
        private final String pkg;
        private final List<ImportDeclaration> imports;
        private final Predicate<String> classExists;
        private final int[] lineStarts;

        FileImpl(URL url, String text, CompilationUnit cu, Predicate<String> classExists) {
            this.url = url;
            this.text = text;
            this.classExists = classExists;
            pkg = cu != null && cu.getPackageDeclaration().isPresent() ?
                  cu.getPackageDeclaration().get().getNameAsString() : "";
            imports = cu != null ? cu.getImports() : Collections.<ImportDeclaration>emptyList();
            List<Integer> starts = new ArrayList<Integer>();
            starts.add(0);
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n')
                    starts.add(i + 1);
            }
            lineStarts = new int[starts.size()];
            for (int i = 0; i < lineStarts.length; i++)
                lineStarts[i] = starts.get(i);
            start = 0;
            end = text.length();
        }

        public URL getURL() {
            return url;
        }

        public String getPackageName() {
            return pkg;
        }

        private int offset(Position p) {
            int line = Math.min(Math.max(p.line - 1, 0), lineStarts.length - 1);
            return Math.min(lineStarts[line] + Math.max(p.column - 1, 0), text.length());
        }

        private <E extends Element> E place(E element, Node node) {
            Range r = node.getRange().orElse(null);
            if (r != null) {
                element.start = offset(r.begin);
                element.end = Math.min(offset(r.end) + 1, text.length());
            }
            return element;
        }

        ClassImpl buildClass(TypeDeclaration<?> td, ClassImpl enclosing) {
            ClassImpl c = place(new ClassImpl(this, td.getNameAsString(), false, enclosing), td);
            if (td instanceof NodeWithTypeParameters)
                addTypeVariables(c.typeVariables, ((NodeWithTypeParameters<?>)td).getTypeParameters());
            c.children.add(place(new NameImpl(), td.getName()));
            scan(td, c, c);
            return c;
        }

        private ClassImpl buildAnonymous(Node node, List<BodyDeclaration<?>> body, ClassImpl enclosing) {
            ClassImpl c = place(new ClassImpl(this, "", true, enclosing), node);
            for (BodyDeclaration<?> bd : body)
                visit(bd, c, c);
            return c;
        }

        private MethodImpl buildMethod(CallableDeclaration<?> cd, ClassImpl cls) {
            MethodImpl m = place(new MethodImpl(cd.getNameAsString(), cd instanceof ConstructorDeclaration, cls,
                                                cd.getParameters()), cd);
            addTypeVariables(m.typeVariables, cd.getTypeParameters());
            m.children.add(place(new NameImpl(), cd.getName()));
            scan(cd, m, cls);
            return m;
        }

        private void scan(Node node, Element parent, ClassImpl cls) {
            for (Node child : node.getChildNodes())
                visit(child, parent, cls);
        }

        private void visit(Node node, Element parent, ClassImpl cls) {
            if (node instanceof TypeDeclaration) {
                ClassImpl c = buildClass((TypeDeclaration<?>)node, cls);
                parent.children.add(c);
                if (parent == cls)
                    cls.memberClasses.add(c);
            } else if (node instanceof CallableDeclaration) {
                MethodImpl m = buildMethod((CallableDeclaration<?>)node, cls);
                parent.children.add(m);
                (m.isConstructor() ? cls.constructors : cls.methods).add(m);
            } else if (node instanceof ObjectCreationExpr &&
                       ((ObjectCreationExpr)node).getAnonymousClassBody().isPresent()) {
                ObjectCreationExpr expr = (ObjectCreationExpr)node;
                for (Node arg : expr.getArguments())
                    visit(arg, parent, cls);
                parent.children.add(buildAnonymous(expr, expr.getAnonymousClassBody().get(), cls));
            } else if (node instanceof EnumConstantDeclaration &&
                       ((EnumConstantDeclaration)node).getClassBody().isNonEmpty()) {
                EnumConstantDeclaration constant = (EnumConstantDeclaration)node;
                for (Node arg : constant.getArguments())
                    visit(arg, parent, cls);
                parent.children.add(buildAnonymous(constant, constant.getClassBody(), cls));
            } else {
                scan(node, parent, cls);
            }
        }

        private static void addTypeVariables(List<String> list, NodeList<TypeParameter> params) {
            for (TypeParameter tp : params)
                list.add(tp.getNameAsString());
        }

        String qualify(Type type, MethodImpl method) {
            if (type instanceof ArrayType)
                return qualify(((ArrayType)type).getComponentType(), method) + "[]";
            if (!(type instanceof ClassOrInterfaceType))
                return type.asString();
            ClassOrInterfaceType cit = (ClassOrInterfaceType)type;
            List<String> names = new ArrayList<String>();
            for (ClassOrInterfaceType t = cit; t != null; t = t.getScope().orElse(null))
                names.add(0, t.getNameAsString());
            String first = resolve(names.get(0), method);
            StringBuilder sb = new StringBuilder(first != null ? first : names.get(0));
            for (int i = 1; i < names.size(); i++)
                sb.append('.').append(names.get(i));
            return sb.toString();
        }

        /** The qualified name of a simple type name used in a method, or null if not found. */
        private String resolve(String name, MethodImpl method) {
            if (method.typeVariables.contains(name))
                return name;
            for (ClassImpl c = method.cls; c != null; c = c.enclosing) {
                if (c.typeVariables.contains(name))
                    return name;
                if (!c.anonymous && c.name.equals(name))
                    return getQualifiedName(c);
                for (ClassImpl member : c.memberClasses) {
                    if (member.name.equals(name))
                        return getQualifiedName(member);
                }
            }
            for (SourceElement child : children) {
                if (((ClassImpl)child).name.equals(name))
                    return getQualifiedName((ClassImpl)child);
            }
            for (ImportDeclaration id : imports) {
                if (!id.isAsterisk() && !id.isStatic() && id.getName().getIdentifier().equals(name))
                    return id.getNameAsString();
            }
            String samePackage = pkg.length() > 0 ? pkg + "." + name : name;
            if (classExists.test(samePackage))
                return samePackage;
            if (classExists.test("java.lang." + name))
                return "java.lang." + name;
            for (ImportDeclaration id : imports) {
                if (id.isAsterisk() && !id.isStatic() && classExists.test(id.getNameAsString() + "." + name))
                    return id.getNameAsString() + "." + name;
            }
            return null;
        }
    }

    private static final class ClassImpl extends Element implements SourceClass {
        private final FileImpl file;
        private final String name;
        private final boolean anonymous;
        private final ClassImpl enclosing;
        private final List<String> typeVariables = new ArrayList<String>();
        private final List<ClassImpl> memberClasses = new ArrayList<ClassImpl>();
        private final List<JavaMethod> methods = new ArrayList<JavaMethod>();
        private final List<JavaMethod> constructors = new ArrayList<JavaMethod>();

        ClassImpl(FileImpl file, String name, boolean anonymous, ClassImpl enclosing) {
            this.file = file;
            this.name = name;
            this.anonymous = anonymous;
            this.enclosing = enclosing;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return file.pkg;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public SourceClass getEnclosingClass() {
            return enclosing;
        }

        public SourceFile getOwningSourceFile() {
            return file;
        }

        public Collection<JavaMethod> getDeclaredMethods() {
            return Collections.unmodifiableList(methods);
        }

        public Collection<JavaMethod> getDeclaredConstructors() {
            return Collections.unmodifiableList(constructors);
        }

        public SourceElement getSourceElement() {
            return this;
        }
    }

    private static final class MethodImpl extends Element implements SourceMethod {
        private final String name;
        private final boolean constructor;
        private final ClassImpl cls;
        private final List<Parameter> parameters;
        private final List<String> typeVariables = new ArrayList<String>();

        MethodImpl(String name, boolean constructor, ClassImpl cls, List<Parameter> parameters) {
            this.name = name;
            this.constructor = constructor;
            this.cls = cls;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public boolean isConstructor() {
            return constructor;
        }

        public JavaType[] getParameterTypes() {
            JavaType[] types = new JavaType[parameters.size()];
            for (int i = 0; i < types.length; i++) {
                Parameter p = parameters.get(i);
                String qualified = cls.file.qualify(p.getType(), this) + (p.isVarArgs() ? "[]" : "");
                types[i] = () -> qualified;
            }
            return types;
        }

        public SourceClass getEnclosingClass() {
            return cls;
        }
    }
}
