import java.net.URI;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Writes the running JDK's java.base classes as a plain jdk/jre/lib/rt.jar, the JDK home that
 * kotlinc is given. Against a modular JDK, kotlinc with -Xuse-old-class-files-reading reports
 * Throwable.printStackTrace() as "declared in module 'java.base' which does not export package
 * 'kotlin'"; a JDK home without modules has no such check. Usage: java JdkRt.java out/rt.jar
 */
public class JdkRt {
    public static void main(String[] args) throws Exception {
        Path jar = Path.of(args[0]);
        if (Files.exists(jar)) return;
        Files.createDirectories(jar.getParent());
        Path base = FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules/java.base");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar));
             java.util.stream.Stream<Path> files = Files.walk(base)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class") && !f.endsWith("module-info.class"))::iterator) {
                out.putNextEntry(new ZipEntry(base.relativize(p).toString()));
                out.write(Files.readAllBytes(p));
                out.closeEntry();
            }
        }
    }
}
