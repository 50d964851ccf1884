// Build step: copies src/main/res to an output folder and adds values/public.xml and values/ids.xml,
// which pin every resource that res defines to the id the committed R.java gives it (and declare
// every R.id), so that aapt's resources match R.java. Run: java PinResourceIds.java R.java res out
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PinResourceIds {

	/**
	 * Arguments are positional: R.java path, source res folder, output folder. A missing one
	 * throws ArrayIndexOutOfBoundsException before anything is touched.
	 */
	public static void main(String[] args) throws Exception {
		Map<String, Map<String, Integer>> r = readR(Path.of(args[0]));
		Path res = Path.of(args[1]);
		Path out = Path.of(args[2]);
		if (Files.exists(out)) {
			// Deletes the old output deepest path first. Reverse order puts every child before its
			// parent, so each folder is already empty when its delete runs. Failed deletes are
			// ignored.
			try (Stream<Path> old = Files.walk(out)) {
				old.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		copy(res, out);

		TreeSet<String> defined = new TreeSet<>(); // "type/name" as res spells it
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The type is the folder name up to its first hyphen, so drawable-hdpi gives
				// drawable and values-zh gives values.
				String dir = f.getParent().getFileName().toString().split("-")[0];
				String file = f.getFileName().toString();
				if (dir.equals("values")) {
					valuesNames(f.toFile(), defined);
				} else {
					// The name is the file name before its first dot, so icon.9.png gives
					// drawable/icon.
					defined.add(dir + "/" + file.substring(0, file.indexOf('.')));
				}
			}
		}
		StringBuilder ids = new StringBuilder("<resources>\n");
		// Each R.id name is declared in ids.xml and also added to defined, so it gets a public
		// entry even when no values file defines it.
		for (String id : r.getOrDefault("id", Map.of()).keySet()) {
			ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
			defined.add("id/" + id);
		}
		StringBuilder pub = new StringBuilder("<resources>\n");
		// defined is sorted and holds no duplicates, so public.xml lists each type/name once, in
		// order, even when several qualifier folders define it.
		for (String entry : defined) {
			String type = entry.substring(0, entry.indexOf('/'));
			String name = entry.substring(type.length() + 1);
			// R.java field names use underscores where resource names have dots, so style
			// Theme.Main is looked up as Theme_Main. Names R.java lacks get no public entry.
			Integer id = r.getOrDefault(type, Map.of()).get(name.replace('.', '_'));
			if (id != null) {
				pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
						.append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
			}
		}
		// Needed when res has no values folder, because writeString does not create parent
		// folders.
		Files.createDirectories(out.resolve("values"));
		Files.writeString(out.resolve("values/ids.xml"), ids.append("</resources>\n"));
		Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n"));
	}

	/**
	 * Keeps the latest static final class name as the current type and files each later int field
	 * under it. int[] fields fail the pattern and styleable ints are skipped, so neither is
	 * pinned. Only decimal literals match.
	 */
	static Map<String, Map<String, Integer>> readR(Path rJava) throws IOException {
		Map<String, Map<String, Integer>> r = new TreeMap<>();
		String type = null;
		Pattern cls = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+) = (-?\\d+);");
		for (String line : Files.readAllLines(rJava)) {
			Matcher c = cls.matcher(line);
			Matcher f = field.matcher(line);
			if (c.find()) {
				type = c.group(1);
			} else if (f.find() && !type.equals("styleable")) {
				r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
			}
		}
		return r;
	}

	/**
	 * Maps each top-level element to a type: item takes its type attribute, any tag ending in
	 * -array becomes array, and any other tag is its own type. declare-styleable adds only those
	 * child attrs that carry a format attribute.
	 */
	static void valuesNames(File xml, TreeSet<String> defined) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			String tag = e.getTagName();
			String type = tag.equals("item") ? e.getAttribute("type")
					: tag.endsWith("-array") ? "array"
					: tag.equals("declare-styleable") ? null : tag;
			if (type != null) {
				defined.add(type + "/" + e.getAttribute("name"));
			} else {
				for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
					if (a instanceof Element && ((Element) a).getAttribute("format").length() > 0) {
						defined.add("attr/" + ((Element) a).getAttribute("name"));
					}
				}
			}
		}
	}

	/**
	 * Files.walk is pre-order, so each folder is created before its files are copied into it.
	 * Existing files are replaced.
	 */
	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
