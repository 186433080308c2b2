/*
 * Unpacks every .aar file in one folder. main opens each AAR as a zip. It reads each jar entry
 * into memory and passes it to unjar, which extracts the classes into one class folder shared by
 * all AARs. It copies res/ and AndroidManifest.xml entries under a folder named after the AAR.
 * Files are copied with REPLACE_EXISTING, so a path written twice keeps the last copy. Both paths
 * refuse any entry whose normalized target lies outside its destination.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: unpacks each AAR that Maven fetched. The classes of its classes.jar and libs/*.jar go
 * into one class folder for javac and the tests; its res/ goes to AARS_DIR/name/res for aapt.
 * Usage: java tools/UnpackAars.java AAR_FILES_DIR AARS_DIR CLASSES_DIR
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarFiles = Paths.get(args[0]);
        Path aars = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        try (Stream<Path> files = Files.list(aarFiles)) {
            // Sorting fixes the order, so when two AARs hold the same class the one later by file
            // name is kept.
            for (Path aar : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".aar")).sorted()::iterator) {
                // For example, foo-1.0.aar gives foo-1.0, the folder this AAR gets under AARS_DIR.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                        String path = entry.getName();
                        if (entry.isDirectory()) {
                            continue;
                        }
                        if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(entry)) {
                                unjar(in.readAllBytes(), classes);
                            }
                        } else if (path.startsWith("res/") || path.equals("AndroidManifest.xml")) {
                            Path target = aars.resolve(name).resolve(path).normalize();
                            // normalize collapses ".." segments, so an entry such as res/../../x
                            // resolves outside this AAR's folder and is refused.
                            if (!target.startsWith(aars.resolve(name).normalize())) {
                                throw new IOException("Entry outside target folder: " + path);
                            }
                            Files.createDirectories(target.getParent());
                            try (InputStream in = zip.getInputStream(entry)) {
                                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void unjar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so no jar's manifest or signature files land in
                // the class folder.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path target = classes.resolve(entry.getName()).normalize();
                if (!target.startsWith(classes.normalize())) {
                    throw new IOException("Entry outside class folder: " + entry.getName());
                }
                Files.createDirectories(target.getParent());
                // Files.copy reads only the current entry from the ZipInputStream, and
                // getNextEntry then moves on to the next one.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
