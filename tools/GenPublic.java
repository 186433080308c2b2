import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: reads the resource ids that the code was built with (the R$type.java files under the
 * source root) and writes them as one values/public.xml, so that aapt gives every resource the id
 * that the code holds. Usage: java tools/GenPublic.java SOURCE_ROOT OUTPUT_RES_DIR [TYPE_NOT_YET_PINNED...]
 */
public class GenPublic {
    private static final Pattern FIELD = Pattern.compile("\\b((?<!final |static |public )int\\s+)?([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+|[A-Za-z_][A-Za-z0-9_]*)\\s*(?:([+-])\\s*(\\d+))?\\s*;");
    private static final Pattern COMMENTS = Pattern.compile("/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]);
        Path out = Paths.get(args[1], "values", "public.xml");
        java.util.List<String> notYet = java.util.Arrays.asList(args).subList(2, args.length);
        Map<String, Long> byName = new TreeMap<>();
        Map<Long, String> byId = new TreeMap<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path file : files.filter(p -> p.getFileName().toString().matches("R\\$[a-z]+\\.java"))
                    .sorted().collect(Collectors.toList())) {
                String name = file.getFileName().toString();
                String type = name.substring(2, name.length() - 5);
                if (notYet.contains(type) || type.equals("styleable")) {
                    continue;
                }
                if (type.equals("anim")) {
                    continue; // aapt (version 1) gives type 0x01 to attr alone, so 0x7f01.... anim ids can't be kept
                }
                String text = COMMENTS.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).replaceAll(" ");
                Map<String, Long> locals = new TreeMap<>();
                Matcher m = FIELD.matcher(text);
                while (m.find()) {
                    String literal = m.group(3);
                    long id = literal.startsWith("0x") || literal.startsWith("0X") ? Long.parseLong(literal.substring(2), 16)
                            : Character.isDigit(literal.charAt(0)) ? Long.parseLong(literal) : locals.get(literal);
                    if (m.group(4) != null) {
                        id += (m.group(4).equals("+") ? 1 : -1) * Long.parseLong(m.group(5));
                    }
                    if (m.group(1) != null) { // a local variable of a static block
                        locals.put(m.group(2), id);
                        continue;
                    }
                    String key = type + "/" + m.group(2);
                    Long old = byName.put(key, id);
                    if (old != null && old != id) {
                        throw new IllegalStateException(key + " has two ids: " + Long.toHexString(old) + " and " + Long.toHexString(id));
                    }
                    String other = byId.put(id, key);
                    if (other != null && !other.equals(key)) {
                        throw new IllegalStateException(Long.toHexString(id) + " is both " + other + " and " + key);
                    }
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by tools/GenPublic.java from the R$ files: do not edit. -->\n<resources>\n");
        for (Map.Entry<Long, String> e : byId.entrySet()) {
            String[] typeName = e.getValue().split("/");
            xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", typeName[0], typeName[1], e.getKey()));
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.write(out, xml.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("GenPublic: " + byId.size() + " pinned ids -> " + out);
    }
}
