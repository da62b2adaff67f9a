/*
 * Rewrites package-name prefixes inside compiled classes, either for a jar copied entry by entry
 * to a new jar or for class files overwritten in place under a directory. Either way each class
 * goes through rewrite, which edits only the constant pool's UTF-8 strings and copies every other
 * byte as read. The table it uses is the names field, which main must set first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Rewrites class names in every class file's constant pool.
 * {@code java Unshade.java in.jar out.jar}: the Kotlin Android Extensions compiler plugin, built for
 * the shaded kotlin-compiler-embeddable (org.jetbrains.kotlin.com.intellij), made to load in
 * kotlin-maven-plugin, which runs the plain compiler (com.intellij).
 * {@code java Unshade.java --jetify dir}: the class files under dir (SmartRefreshLayout's, built on
 * the support library) moved to the AndroidX names they use here, as Gradle's jetifier would.
 */
public class Unshade {
    static final String[][] UNSHADE = {{"org/jetbrains/kotlin/com/intellij", "com/intellij"}};
    /**
     * Pairs are applied in turn, so the narrower ViewPager and animation entries come before the
     * general v4/view one; reversed, android/support/v4/view/ViewPager would first become
     * androidx/core/view/ViewPager and its own entry would no longer match.
     */
    static final String[][] JETIFY = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};
    static String[][] names = UNSHADE;

    public static void main(String[] args) throws IOException {
        if (args[0].equals("--jetify")) {
            names = JETIFY;
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Path.of(args[1]))) {
                for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    java.nio.file.Files.write(f, rewrite(java.nio.file.Files.readAllBytes(f)));
                }
            }
            return;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                // Only the name is kept from the input entry; non-class entries are copied byte
                // for byte.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of pool slots, which run from index 1 to count-1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps each byte to one char and back, so any modified-UTF-8 bytes
                    // round-trip; the patterns are ASCII, and ASCII bytes never occur inside a
                    // multibyte sequence, so a replacement cannot split a character.
                    String text = new String(s, StandardCharsets.ISO_8859_1);
                    for (String[] n : names) {
                        // Each pair is applied in slash form, as in descriptors, and in dot form,
                        // as in strings, so org.jetbrains.kotlin.com.intellij.X becomes
                        // com.intellij.X.
                        text = text.replace(n[0], n[1]).replace(n[0].replace('/', '.'), n[1].replace('/', '.'));
                    }
                    byte[] r = text.getBytes(StandardCharsets.ISO_8859_1);
                    // The length is written anew because a replacement can change it; pool entries
                    // are reached by index, so the shift disturbs nothing else.
                    out.writeShort(r.length);
                    out.write(r);
                    break;
                }
                // Long and double take 8 bytes and two pool slots, hence the extra i++.
                case 5: case 6: copy(in, out, 8); i++; break;
                // Four-byte entries: numbers, member references, name-and-type and the dynamic
                // constants.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: copy(in, out, 4); break;
                case 15: copy(in, out, 3); break;
                case 7: case 8: case 16: case 19: case 20: copy(in, out, 2); break;
                // An unknown tag has an unknown size, so the rest of the pool cannot be walked.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to it by index and is copied as is.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        out.write(b);
    }
}
