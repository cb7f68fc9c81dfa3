// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.lang.Language;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Extensions {
  private static final List<Ext> ourAll = new ArrayList<>();
  private static boolean ourLoaded;

  public static final class Ext {
    public final String point;
    public final Map<String, String> attrs;
    private Object myInstance;
    private final Class<?> myClass;

    Ext(String point, Map<String, String> attrs, Object instance) {
      this.point = point;
      this.attrs = Collections.unmodifiableMap(attrs);
      myInstance = instance;
      String name = className(attrs);
      myClass = instance != null || name == null ? null : load(name, point);
    }

    public Class<?> implementationClass() { return myInstance != null ? myInstance.getClass() : myClass; }

    public synchronized Object instance() {
      if (myInstance == null && myClass != null) myInstance = create(myClass, attrs.get("fieldName"));
      return myInstance;
    }

    @Override
    public String toString() { return point + attrs; }
  }

  static String className(Map<String, String> attrs) {
    for (String key : new String[]{"implementationClass", "implementation", "serviceImplementation"}) {
      if (attrs.containsKey(key)) return attrs.get(key);
    }
    return null;
  }

  private static Class<?> load(String name, String point) {
    try {
      return Class.forName(name, false, Extensions.class.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e) {
      throw new IllegalStateException("cannot load class " + name + " registered for " + point + ": " + e, e);
    }
  }

  private static Object create(Class<?> cls, String fieldName) {
    try {
      if (fieldName != null) {
        Field f = cls.getDeclaredField(fieldName);
        f.setAccessible(true);
        return f.get(null);
      }
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create " + cls.getName() + ": " + e, e);
    }
  }

  /** Reads META-INF/plugin.xml from the classpath once per JVM. */
  static synchronized void loadPluginXml() {
    if (ourLoaded) return;
    // Only the first META-INF/plugin.xml on the classpath is read, and files named by depends
    // config-file or by includes are not; the platform loads every plugin's descriptor together
    // with those.
    URL url = Extensions.class.getClassLoader().getResource("META-INF/plugin.xml");
    if (url == null) throw new IllegalStateException("META-INF/plugin.xml is not on the classpath");
    List<Ext> loaded = new ArrayList<>();
    try (InputStream in = url.openStream()) {
      org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      NodeList blocks = doc.getElementsByTagName("extensions");
      for (int i = 0; i < blocks.getLength(); i++) {
        Element block = (Element)blocks.item(i);
        String ns = block.getAttribute("defaultExtensionNs");
        for (Node n = block.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (!(n instanceof Element)) continue;
          Map<String, String> attrs = new LinkedHashMap<>();
          NamedNodeMap map = n.getAttributes();
          for (int k = 0; k < map.getLength(); k++) attrs.put(map.item(k).getNodeName(), map.item(k).getNodeValue());
          String point = ns.isEmpty() ? n.getNodeName() : ns + "." + n.getNodeName();
          // Any order attribute is kept only as text, so extensions stay in file order; the
          // platform sorts by it.
          loaded.add(new Ext(point, attrs, null));
        }
      }
    }
    catch (IllegalStateException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read " + url + ": " + e, e);
    }
    synchronized (ourAll) { ourAll.addAll(loaded); }
    ourLoaded = true;
    for (Ext ext : loaded) if (ext.point.equals("com.intellij.fileType")) ext.instance();
  }

  public static List<Ext> get(String point) {
    List<Ext> result = new ArrayList<>();
    synchronized (ourAll) {
      for (Ext e : ourAll) if (e.point.equals(point)) result.add(e);
    }
    return result;
  }

  public static <T> List<T> instances(String point, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Ext e : get(point)) result.add(type.cast(e.instance()));
    return result;
  }

  public static <T> List<T> forLanguage(String point, Language lang, Class<T> type) {
    List<T> result = new ArrayList<>();
    // Only an exact language ID matches here; the platform's language extensions also serve those
    // registered for a dialect's base language.
    for (Ext e : get(point)) if (lang.getID().equals(e.attrs.get("language"))) result.add(type.cast(e.instance()));
    return result;
  }

  public static void register(String point, Map<String, String> attrs, Object instance) {
    Ext ext = new Ext(point, new LinkedHashMap<>(attrs), instance);
    synchronized (ourAll) { ourAll.add(ext); }
  }
}
