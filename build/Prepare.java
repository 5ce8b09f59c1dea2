/*
 * Prepares a build tree before compilation: it clears old compiled classes, extracts class files
 * and resources from the AAR archives, copies the Java sources minus an exclusion list, and then
 * runs aapt twice over a merged copy of the resources. The first aapt pass only writes R.txt. Its
 * resource names decide which ids, parsed from the R sources kept in the tree, get pinned in a
 * generated values file. The second pass, run with that file in place, writes the R Java sources.
 * Every path hangs off the two static fields that main sets first.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources): unpacks the AARs, copies the sources that are in the
 * build (src/main/java less the lists in build/excluded/), and runs Debian's aapt over src/main/res
 * and the AARs' resources. The ids that the first commit's R pieces give are pinned in a generated
 * public.xml for every resource that exists, so they keep their values.
 * Usage: java build/Prepare.java BASEDIR TARGETDIR
 */
public class Prepare {
    /**
     * Set once from the command-line arguments in main; every helper resolves its paths against
     * them, so none may run before main assigns them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        // createDirectories does nothing when a directory already exists, so repeated builds do
        // not fail here.
        Files.createDirectories(base.resolve("stubs/sdk"));
        Files.createDirectories(base.resolve("stubs/server"));
        // Filled by unpackAars with the res folder of each main AAR that carries resources;
        // runAapt passes each one as an extra -S.
        List<Path> resDirs = new ArrayList<>();
        // No class of an earlier build may stay behind: a file left out now must not be found compiled.
        for (String dir : List.of("classes", "kotlin-classes", "test-classes")) deleteTree(target.resolve(dir));
        // Insertion-ordered, so --extra-packages lists these fixed packages first and then each
        // AAR manifest package in sorted AAR order; a package named twice is kept once.
        Set<String> packages = new LinkedHashSet<>(List.of("com.pelmebex.core", "main.com.advertisement",
                "com.dorvabex.api", "com.just.agentweb"));
        unpackAars(target.resolve("aars/main"), target.resolve("classes"), resDirs, packages);
        // Test AARs pass null for both lists, so only their classes are extracted: the res branch
        // is skipped by its null check, and the hasRes block that dereferences the lists never
        // runs.
        unpackAars(target.resolve("aars/test"), target.resolve("test-classes"), null, null);
        copySources();
        runAapt(resDirs, packages);
    }

    /**
     * Returns quietly when the folder is absent. AARs are handled in sorted file-name order, and
     * classes are copied with REPLACE_EXISTING, so a class found in two jars ends up as the copy
     * from the later one.
     */
    static void unpackAars(Path dir, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        if (!Files.isDirectory(dir)) return;
        Files.createDirectories(classes);
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // replace removes every occurrence of .aar, not only the suffix; the result names this
            // AAR's folder under aar-res.
            String name = aar.getFileName().toString().replace(".aar", "");
            Path resOut = target.resolve("aar-res").resolve(name);
            String manifest = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Class files come from classes.jar and from any jar under libs/; the other
                    // branches handle resources and the manifest, and all remaining entries are
                    // ignored.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unzipClasses(in, classes);
                        }
                    } else if (resDirs != null && n.startsWith("res/") && !e.isDirectory()) {
                        // Entries keep their res/ prefix, so the folder later handed to aapt is
                        // resOut/res.
                        Path out = resOut.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        try (InputStream in = zip.getInputStream(e)) {
                            manifest = new String(in.readAllBytes(), "UTF-8");
                        }
                    }
                }
            }
            if (hasRes) {
                resDirs.add(resOut.resolve("res"));
                // An AAR with resources but no manifest, or a manifest with no package attribute,
                // still adds its res folder but no package; package="a.b" adds a.b.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest == null ? "" : manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    /**
     * The ZipInputStream is left open here; the caller's try-with-resources closes the entry
     * stream beneath it. Files.copy reads only to the end of the current entry.
     */
    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Skips directories, non-class entries and everything under META-INF, such as
            // multi-release class variants in META-INF/versions.
            if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** src/main/java less the files named in build/excluded/*.txt (one path a line, '#' starts a comment). */
    static void copySources() throws IOException {
        Set<String> excluded = new HashSet<>();
        Path lists = base.resolve("build/excluded");
        if (Files.isDirectory(lists)) {
            try (Stream<Path> s = Files.list(lists)) {
                // Every file in the folder is read as a list, whatever its name.
                for (Path list : s.collect(Collectors.toList())) {
                    for (String line : Files.readAllLines(list)) {
                        // Everything from the first # onwards is dropped, so "a/B.java # old"
                        // gives a/B.java; blank and comment-only lines are skipped.
                        String l = line.replaceAll("#.*", "").trim();
                        if (!l.isEmpty()) excluded.add(l);
                    }
                }
            }
        }
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("src-built");
        // Cleared first so that a file excluded now does not survive from an earlier copy.
        deleteTree(out);
        Files.createDirectories(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path uses the platform separator, so a list entry matches only when
                // it is written the same way, for example com/x/A.java on a Unix-like system.
                String rel = src.relativize(p).toString();
                if (excluded.contains(rel)) continue;
                Path o = out.resolve(rel);
                Files.createDirectories(o.getParent());
                // A plain copy with no replace option suffices because the output tree was emptied
                // above.
                Files.copy(p, o);
            }
        }
    }

    static void runAapt(List<Path> aarRes, Set<String> packages) throws Exception {
        Path res = target.resolve("res-merged");
        deleteTree(res);
        // Project resources go into a fresh merged tree, so the generated pin file can be added
        // without touching src/main/res.
        copyTree(base.resolve("src/main/res"), res);
        // The project may have no values folder, and the pin file needs one.
        Files.createDirectories(res.resolve("values"));
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt-symbols");
        Path apk = target.resolve("resources.ap_");
        // first run: which resources exist
        deleteTree(symbols);
        Files.createDirectories(symbols);
        // First pass: writes R.txt into the symbols folder, naming every resource aapt sees across
        // the project and AAR folders.
        aapt(res, aarRes, packages, symbols, apk, true);
        Map<String, Set<String>> existing = readSymbols(symbols.resolve("R.txt"));
        // The pin file goes into the merged tree before the second pass, so aapt assigns those
        // fixed ids there.
        Files.writeString(res.resolve("values/zz_pinned_ids.xml"), pins(existing));
        deleteTree(gen);
        Files.createDirectories(gen);
        // Second pass writes the R sources into gen, which is emptied first so no stale R class
        // stays; the package file is overwritten because of -f.
        aapt(res, aarRes, packages, gen, apk, false);
        // kotlinc stops with "no source files" when the build holds no Kotlin file; a comment is one.
        Files.writeString(gen.resolve("KotlinSources.kt"), "// Generated so that kotlinc always has a source.\n");
    }

    /**
     * Builds and runs one aapt package command. The project res comes first as -S, then each AAR
     * res, and --auto-add-overlay lets later folders add resources missing from earlier ones.
     * inheritIO sends aapt's output to this console, and a non-zero exit throws with the full
     * command line.
     */
    static void aapt(Path res, List<Path> aarRes, Set<String> packages, Path gen, Path apk, boolean symbolsOnly)
            throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", res.toString()));
        for (Path r : aarRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        // Packages are joined with colons, for example a.b:c.d, so aapt writes an R class for each
        // listed package as well.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", apk.toString()));
        // Only the first pass asks for R.txt, which is written into the same folder given to -J.
        if (symbolsOnly) cmd.addAll(List.of("--output-text-symbols", gen.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    /**
     * R.txt lines look like "int drawable icon 0x7f020000". Only lines whose first field is
     * exactly int are kept, so the int[] styleable arrays drop out; the result maps a type to its
     * names, e.g. drawable to {icon}.
     */
    static Map<String, Set<String>> readSymbols(Path rtxt) throws IOException {
        Map<String, Set<String>> m = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ");
            if (f.length >= 3 && f[0].equals("int")) m.computeIfAbsent(f[1], k -> new HashSet<>()).add(f[2]);
        }
        return m;
    }

    /** The ids of the first commit's R pieces, for the resources that exist. */
    static String pins(Map<String, Set<String>> existing) throws IOException {
        // TreeMaps keep types and names sorted, so the output is stable from run to run; when both
        // folders define the same type and name, the later folder's value wins.
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        // Captures the type from lines like "class layout {" or "class R$layout {"; "class R {"
        // also matches but is discarded below.
        Pattern cls = Pattern.compile("class\\s+(?:R\\$)?(\\w+)\\s*\\{");
        Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (String dir : List.of("com/pelmebex/core", "com/s2/spendingtracker")) {
            Path d = base.resolve("src/main/java").resolve(dir);
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.filter(p -> p.getFileName().toString().matches("R(\\$\\w+)?\\.java"))
                        .collect(Collectors.toList())) {
                    String type = null;
                    for (String line : Files.readAllLines(f)) {
                        Matcher c = cls.matcher(line);
                        // A class R line leaves type as it was, so fields before any nested class
                        // are ignored.
                        if (c.find() && !c.group(1).equals("R")) type = c.group(1);
                        Matcher v = field.matcher(line);
                        if (type != null && v.find()) {
                            String n = v.group(2);
                            // Hex is parsed as a long and then cast, so values above
                            // Integer.MAX_VALUE still fit; 0x7f020000 becomes 2130837504.
                            int id = n.startsWith("0x") ? (int) Long.parseLong(n.substring(2), 16) : Integer.parseInt(n);
                            ids.computeIfAbsent(type, k -> new TreeMap<>()).put(v.group(1), id);
                        }
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Integer>> t : ids.entrySet()) {
            Set<String> have = existing.getOrDefault(t.getKey(), Set.of());
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // Skips names absent from R.txt, so a removed resource is never pinned; styleable
                // entries are not pinned either.
                if (!have.contains(e.getKey()) || t.getKey().equals("styleable")) continue;
                // An id resource is declared as an item before its public entry.
                if (t.getKey().equals("id")) sb.append(String.format("  <item type=\"id\" name=\"%s\"/>\n", e.getKey()));
                // The id is printed as eight hex digits, so 2130837504 becomes 0x7f020000.
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), e.getKey(), e.getValue()));
            }
        }
        return sb.append("</resources>\n").toString();
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        // Does nothing when the source is missing. Files.walk yields a folder before its contents,
        // so each folder is created before the files inside it are copied.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path o = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(o);
                else Files.copy(p, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse lexicographic order puts a path's descendants before the path itself, so
            // each folder is already empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
