// Plain stand-in for the host IDE's API.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.xmlb.XmlSerializer;
import host.Extensions;

import java.io.File;
import java.lang.reflect.*;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** One instance per project of each registered projectService, made with its (Project) constructor; stored state is loaded. */
public final class ServiceManager {
  private static final Key<Map<Class<?>, Object>> SERVICES = Key.create("host.projectServices");

  public static <T> T getService(Project project, Class<T> cls) {
    Map<Class<?>, Object> services = project.getUserData(SERVICES);
    if (services == null) project.putUserData(SERVICES, services = new HashMap<>());
    Object service = services.get(cls);
    if (service == null) {
      service = create(project, cls);
      services.put(cls, service);
    }
    return cls.cast(service);
  }

  private static Object create(Project project, Class<?> cls) {
    for (Extensions.Ext ext : Extensions.get("com.intellij.projectService")) {
      String impl = ext.attrs.get("serviceImplementation");
      if (!cls.getName().equals(ext.attrs.getOrDefault("serviceInterface", impl))) continue;
      try {
        Class<?> c = Class.forName(impl, true, cls.getClassLoader());
        Constructor<?> ctor;
        Object service;
        try {
          ctor = c.getDeclaredConstructor(Project.class);
          ctor.setAccessible(true);
          service = ctor.newInstance(project);
        }
        catch (NoSuchMethodException e) {
          ctor = c.getDeclaredConstructor();
          ctor.setAccessible(true);
          service = ctor.newInstance();
        }
        if (service instanceof PersistentStateComponent) loadState(project, (PersistentStateComponent<?>)service);
        return service;
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create project service " + impl, e);
      }
    }
    throw new IllegalStateException("no projectService registered for " + cls.getName());
  }

  /** Reads {@code <component name="...">} of the @State's storage file under .idea and hands the state to loadState. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static void loadState(Project project, PersistentStateComponent component) throws ReflectiveOperationException {
    State state = component.getClass().getAnnotation(State.class);
    if (state == null || state.storages().length == 0 || project.getBasePath() == null) return;
    File file = new File(new File(project.getBasePath(), ".idea"), state.storages()[0].value());
    if (!file.isFile()) return;
    Element element = null;
    try {
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("component");
      for (int i = 0; i < list.getLength() && element == null; i++) {
        if (state.name().equals(((Element)list.item(i)).getAttribute("name"))) element = (Element)list.item(i);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
    }
    if (element == null) return;
    Class<?> stateClass = stateClass(component.getClass());
    if (stateClass == null) stateClass = component.getState().getClass();
    Constructor<?> ctor = stateClass.getDeclaredConstructor();
    ctor.setAccessible(true);
    Object bean = ctor.newInstance();
    XmlSerializer.deserializeInto(bean, element);
    component.loadState(bean);
  }

  private static Class<?> stateClass(Class<?> c) {
    for (; c != null; c = c.getSuperclass()) {
      for (Type t : c.getGenericInterfaces()) {
        if (t instanceof ParameterizedType && ((ParameterizedType)t).getRawType() == PersistentStateComponent.class) {
          Type arg = ((ParameterizedType)t).getActualTypeArguments()[0];
          if (arg instanceof Class) return (Class<?>)arg;
        }
      }
    }
    return null;
  }
}
