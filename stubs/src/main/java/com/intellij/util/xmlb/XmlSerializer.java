// Plain stand-in for the host IDE's API.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.lang.reflect.*;
import java.util.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads a bean from an element: attributes through the setters of @Attribute getters, lists through @XCollection getters. */
public final class XmlSerializer {
  public static void deserializeInto(Object bean, Element element) throws ReflectiveOperationException {
    Method[] methods = bean.getClass().getMethods();
    Arrays.sort(methods, Comparator.comparing(Method::getName));
    for (Method getter : methods) {
      Attribute attribute = getter.getAnnotation(Attribute.class);
      XCollection collection = getter.getAnnotation(XCollection.class);
      // Only getters with @Attribute or @XCollection are read. The IDE also binds annotated fields
      // and unannotated public properties, which are skipped here.
      if (attribute == null && collection == null || getter.getParameterCount() != 0) continue;
      String property = getter.getName().replaceFirst("^(get|is)", "");
      Method setter = setter(bean.getClass(), "set" + property);
      if (setter == null) continue;
      if (attribute != null) {
        String name = attribute.value().isEmpty() ? Character.toLowerCase(property.charAt(0)) + property.substring(1) : attribute.value();
        if (element.hasAttribute(name)) setter.invoke(bean, convert(element.getAttribute(name), setter.getParameterTypes()[0]));
        continue;
      }
      String name = collection.propertyElementName().isEmpty() ? Character.toLowerCase(property.charAt(0)) + property.substring(1)
                                                               : collection.propertyElementName();
      Element holder = null;
      for (Element child : children(element)) if (child.getTagName().equals(name)) { holder = child; break; }
      if (holder == null) continue;
      Class<?> type = collection.elementTypes().length > 0 ? collection.elementTypes()[0] : elementType(getter.getGenericReturnType());
      Tag tag = type.getAnnotation(Tag.class);
      List<Object> items = new ArrayList<>();
      for (Element child : children(holder)) {
        if (tag != null && !tag.value().isEmpty() && !tag.value().equals(child.getTagName())) continue;
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object item = ctor.newInstance();
        deserializeInto(item, child);
        items.add(item);
      }
      setter.invoke(bean, items);
    }
  }

  private static Method setter(Class<?> c, String name) {
    for (Method m : c.getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 1) return m;
    return null;
  }

  private static Class<?> elementType(Type listType) {
    if (listType instanceof ParameterizedType) {
      Type arg = ((ParameterizedType)listType).getActualTypeArguments()[0];
      if (arg instanceof Class) return (Class<?>)arg;
    }
    throw new IllegalStateException("unknown element type of " + listType);
  }

  private static List<Element> children(Element e) {
    List<Element> result = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) result.add((Element)n);
    return result;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(String value, Class<?> type) {
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
    if (type == int.class || type == Integer.class) return Integer.parseInt(value);
    if (type == long.class || type == Long.class) return Long.parseLong(value);
    if (type.isEnum()) return Enum.valueOf((Class<Enum>)type, value);
    return value;
  }
}
