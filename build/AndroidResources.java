/*
 * Turns key=value command-line arguments into the inputs of one aapt run, then derives from its
 * output everything the Java build needs. main follows a fixed order: unpack each AAR (after a
 * Jetifier pass when needed), scan and rewrite resource XML while collecting ids, build the shim
 * apk, run aapt over the app and library resource dirs, read the resulting R.txt, write one R.java
 * per library, copy library jars into the classes dir, and write a properties file for tests. The
 * static arg map is the only shared state, and each helper reads its paths from it. A nonzero exit
 * from either aapt package call throws and stops the build.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling: does what the Android Gradle plugin would do for this
 * app with Debian's aapt. It unpacks the AARs of the dependency graph (jetifying those written
 * against the old support library), rewrites the few aapt2-only constructs in their resources,
 * builds a small "framework shim" so aapt (API 29 framework) can link the newer framework symbols
 * the libraries use, runs aapt once to make the resource apk and R classes, and puts the AARs'
 * classes where javac and surefire see them.
 */
public class AndroidResources {
    /**
     * Filled once in main and read by every step. The keys used are work, classes, aars, res,
     * aapt, manifest, frameworkRes, rjava, testClasses and androidAll. A key that was not passed
     * yields null, and Paths.get on it throws a NullPointerException.
     */
    static final Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits each argument at its first '=', so "res=a=b" gives key res and value "a=b". An
        // argument with no '=' makes substring(0, -1) throw StringIndexOutOfBoundsException.
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path work = Paths.get(arg.get("work")), classes = Paths.get(arg.get("classes"));
        Path aarDir = work.resolve("aar");
        // unzip only adds or replaces files, so without this clear, stale files from an earlier
        // unpack of the same library would stay in its directory.
        deleteTree(aarDir);
        List<Path> libs = new ArrayList<>();
        try (Stream<Path> s = Files.list(Paths.get(arg.get("aars")))) {
            for (Path aar : s.sorted().collect(Collectors.toList())) {
                // The directory name is also what overlayRank matches on, e.g.
                // "androidx.core.core.aar" becomes "androidx.core.core".
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                // The jetified copy keeps the AAR's file name under work/jetified and is what gets
                // unpacked in place of the original.
                if (usesSupportLibrary(aar)) aar = jetify(aar, work.resolve("jetified").resolve(aar.getFileName()));
                Path dir = aarDir.resolve(name);
                unzip(aar, dir);
                libs.add(dir);
            }
        }
        // A TreeSet drops duplicate ids across all resource dirs and keeps ids.xml in a stable
        // sorted order.
        Set<String> ids = new TreeSet<>();
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) rewriteResources(lib.resolve("res"), ids, true);
        // The app's own resources are only scanned for ids, never rewritten.
        rewriteResources(Paths.get(arg.get("res")), ids, false);
        Path idsRes = work.resolve("ids-res/values");
        Files.createDirectories(idsRes);
        // Each collected name becomes one <item type="id"/> line; this directory is passed to aapt
        // as the last -S.
        Files.writeString(idsRes.resolve("ids.xml"), "<resources>\n" + ids.stream()
                .map(i -> "<item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");

        // Built before the main aapt call because it is passed there as a second -I include.
        Path shim = frameworkShim(work.resolve("framework-shim"));
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", arg.get("manifest"), "-I", arg.get("frameworkRes"), "-I", shim.toString(),
                "-J", arg.get("rjava"), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString(), "-S", arg.get("res")));
        libs.sort(Comparator.comparingInt(AndroidResources::overlayRank));
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
        // idsRes is work/ids-res/values, so its parent is the resource root that holds
        // values/ids.xml.
        cmd.addAll(List.of("-S", idsRes.getParent().toString()));
        Files.createDirectories(Paths.get(arg.get("rjava")));
        run(cmd, work.resolve("aapt.log"));

        // Keys are "type name", values the whole R.txt line. For example "int id title 0x7f0a0001"
        // splits into int, id, title and 0x7f0a0001 and is stored under "id title". If a key
        // repeats, the later line wins.
        Map<String, String> symbols = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            symbols.put(p[1] + " " + p[2], line);
        }
        // Must come after aapt, since library R fields take their values from the app's R.txt.
        for (Path lib : libs) libraryR(lib, symbols);
        // classes.jar and every file in libs/ are extracted in overlay order, so a later jar
        // replaces any same-named entry from an earlier one.
        for (Path lib : libs) {
            List<Path> jars = new ArrayList<>(List.of(lib.resolve("classes.jar")));
            if (Files.isDirectory(lib.resolve("libs"))) try (Stream<Path> s = Files.list(lib.resolve("libs"))) { s.forEach(jars::add); }
            for (Path jar : jars) if (Files.exists(jar)) unzipClasses(jar, classes);
        }
        // Points the test run at the packaged resource apk, the app's package and its manifest,
        // using absolute paths.
        Path config = Paths.get(arg.get("testClasses"), "com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=" + manifestPackage(Paths.get(arg.get("manifest")))
                + "\nandroid_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n");
    }

    /** App first, then material, other libraries, appcompat, androidx, and core last. */
    static int overlayRank(Path lib) {
        // Material is checked before the generic androidx prefix, and androidx.core before it too.
        // For example "androidx.appcompat.appcompat" ranks 2, "androidx.recyclerview.recyclerview"
        // ranks 3, and a name outside androidx and material ranks 1. The app gets no rank because
        // its -S is already added first.
        String n = lib.getFileName().toString();
        if (n.startsWith("com.google.android.material.")) return 0;
        if (n.startsWith("androidx.core.")) return 4;
        if (n.startsWith("androidx.appcompat.")) return 2;
        return n.startsWith("androidx.") ? 3 : 1;
    }

    static boolean usesSupportLibrary(Path aar) throws IOException {
        String n = aar.getFileName().toString();
        // Names starting with androidx. or com.google. are taken as already migrated, and their
        // archives are not opened.
        if (n.startsWith("androidx.") || n.startsWith("com.google.")) return false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry("classes.jar");
            // An AAR with no classes.jar has no classes to jetify.
            if (e == null) return false;
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                // Each entry is read fully as ISO-8859-1, which maps every byte to one char, so
                // the plain substring search finds the ASCII class-name prefix inside binary class
                // files. The first match returns true; the loop variable only advances the stream.
                for (ZipEntry c; (c = in.getNextEntry()) != null; )
                    if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
            }
        }
        return false;
    }

    static Path jetify(Path aar, Path out) throws IOException {
        // Jetifier writes the file at out, so its parent directory must already exist.
        Files.createDirectories(out.getParent());
        // Uses Jetifier's default mapping config and returns the transformed copy, not the input.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                .transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    /** Collects every id the XML refers to (aapt reads @id/x only once x is declared) and, in
     * libraries, rewrites what only aapt2 reads. */
    static void rewriteResources(Path res, Set<String> ids, boolean rewrite) throws IOException {
        List<Path> xml;
        // Every .xml under res is visited, in any subdirectory.
        try (Stream<Path> s = Files.walk(res)) { xml = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // First pass over all files, so a macro defined in one file can be expanded in any other.
        // If two files define the same name, the one walked later wins.
        Map<String, String> macros = new HashMap<>();
        for (Path p : xml) {
            Matcher m = MACRO.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        for (Path p : xml) {
            String s = Files.readString(p), t = s;
            Matcher m = ID_REF.matcher(s);
            while (m.find()) ids.add(m.group(1));
            if (!rewrite) continue;
            // Only values, values-v21 and other values* directories get the element rewrites
            // below.
            if (p.getParent().getFileName().toString().startsWith("values")) {
                t = MACRO.matcher(t).replaceAll("");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Drops format from redeclared android: attributes, whether it follows the name or
                // comes first, e.g. <attr name="android:textSize" format="dimension"/> becomes
                // <attr name="android:textSize"/>.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1").replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                // A percent dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen>
                // becomes <item type="dimen" format="fraction" name="w">50%</item>.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            }
            // A reference is replaced only when followed by '<' (element text) or '"' (attribute
            // value). With m_a mapped to @string/x, text="@macro/m_a" becomes text="@string/x".
            // This runs on layouts and drawables too.
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            // Files are written only when something changed.
            if (!t.equals(s)) Files.writeString(p, t);
        }
    }

    /** An "android" package holding the framework symbols of android-all that framework-res.apk (API 29) lacks. */
    static Path frameworkShim(Path dir) throws Exception {
        // known holds "type/name" for each resource framework-res already has, and typeByte maps
        // each type to its type byte.
        Set<String> known = new HashSet<>();
        Map<String, Integer> typeByte = new HashMap<>();
        Process dump = new ProcessBuilder(arg.get("aapt"), "dump", "resources", arg.get("frameworkRes")).redirectErrorStream(true).start();
        // Reads the dump's full output. For a line "spec resource 0x0102000a android:type/name:",
        // group 1 is 0102000a, and substring(2, 4) gives "02", so that type's byte is 2.
        Matcher spec = Pattern.compile("spec resource 0x(\\w{8}) android:(\\w+)/(\\S+?):").matcher(new String(dump.getInputStream().readAllBytes()));
        while (spec.find()) {
            known.add(spec.group(2) + "/" + spec.group(3));
            typeByte.put(spec.group(2), Integer.parseInt(spec.group(1).substring(2, 4), 16));
        }
        StringBuilder pub = new StringBuilder(), defs = new StringBuilder();
        // A null parent loader means android.R$* comes from the androidAll jar alone, not from any
        // android classes on the build's own classpath.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{Paths.get(arg.get("androidAll")).toUri().toURL()}, null)) {
            for (String type : List.of("attr", "id", "style", "string", "dimen", "color", "integer", "bool", "drawable")) {
                for (Field f : loader.loadClass("android.R$" + type).getFields()) {
                    // Only static int fields become symbols; array fields are skipped.
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    // R field names for styles use '_' where the style name has '.', so "A_B" is
                    // declared as style "A.B".
                    String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    int id = f.getInt(null);
                    // Kept only if framework-res lacks the name, the id is in package 0x01, and
                    // its type byte equals framework-res's byte for that type. For example, with
                    // attr at byte 1, 0x0101abcd passes both id checks because 0x0101abcd >>> 24
                    // is 1 and (0x0101abcd >> 16) & 0xff is 1.
                    if (known.contains(type + "/" + name) || (id >>> 24) != 1 || typeByte.get(type) == null || ((id >> 16) & 0xff) != typeByte.get(type)) continue;
                    // The public entry pins the symbol to android-all's exact id, e.g. 0x0101abcd
                    // is written as id="0x0101abcd".
                    pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
                    // Each public symbol also needs a definition, so every type gets a placeholder
                    // value; color and drawable fall to default and get #0000.
                    switch (type) {
                        case "attr": defs.append("<attr name=\"").append(name).append("\"/>\n"); break;
                        case "id": defs.append("<item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                        case "style": defs.append("<style name=\"").append(name).append("\"/>\n"); break;
                        case "string": defs.append("<string name=\"").append(name).append("\">x</string>\n"); break;
                        case "dimen": defs.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                        case "integer": defs.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                        case "bool": defs.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                        default: defs.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">#0000</item>\n");
                    }
                }
            }
        }
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + defs + "</resources>\n");
        // The package name "android" makes the shim's symbols resolve as android:type/name in the
        // main build.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-shim.apk");
        // -x has aapt assign framework-style ids in package 0x01, so the pinned ids stay valid.
        run(List.of(arg.get("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), dir.resolve("aapt.log"));
        return apk;
    }

    /** The library's own R class: the symbols of its R.txt, with the values of the app's final table. */
    static void libraryR(Path lib, Map<String, String> symbols) throws IOException {
        Path rtxt = lib.resolve("R.txt");
        // A missing or empty R.txt yields no R class for that library.
        if (!Files.exists(rtxt) || Files.size(rtxt) == 0) return;
        String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            // Symbols the library declares but the app's final table lacks are dropped, along with
            // lines of fewer than four fields.
            String fin = symbols.get(p[1] + " " + p[2]);
            if (p.length < 4 || fin == null) continue;
            String[] f = fin.split(" ", 4);
            // Uses the final type and value. For example, "int[] styleable Foo { 0x7f010000,
            // 0x7f010001 }" gives f[3] = "{ 0x7f010000, 0x7f010001 }", which is emitted as new
            // int[]{ 0x7f010000, 0x7f010001 }.
            String value = f[3].startsWith("{") ? "new int[]" + f[3] : f[3];
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("    public static ").append(f[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
        types.forEach((t, body) -> java.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        // Written under the same -J root as the app's R.java, at a path taken from the library
        // package.
        Path out = Paths.get(arg.get("rjava"), pkg.replace('.', '/'), "R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." anywhere in the file.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    static void run(List<String> cmd, Path log) throws Exception {
        // stdout and stderr both go to the log file, which replaces any earlier log.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        if (p.waitFor() != 0) {
            // On failure only lines containing "error" are echoed, then the message names the
            // first two words of the command, e.g. "aapt package".
            Files.readAllLines(log).stream().filter(l -> l.contains("error")).forEach(System.err::println);
            throw new IOException("failed: " + String.join(" ", cmd.subList(0, 2)) + ", see " + log);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves dir, such as "../x", are skipped, as are
                // directory entries. Parents are created for each file.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // META-INF is skipped except META-INF/services, so service registration files
                // reach the classes dir. A same-named services file from a later jar replaces the
                // earlier one.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/"))) continue;
                Path out = classes.resolve(n).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
