/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.services;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Factory and cache of objects keyed by strings: one instance per key and arguments, made by reflection. */
public class ServiceLocator {
  private static final ServiceLocator INSTANCE = new ServiceLocator();
  private final Map<String, Object> instances = new HashMap<String, Object>();
  private final Map<String, Object[]> madeFrom = new HashMap<String, Object[]>();

  public static ServiceLocator getInstance() { return INSTANCE; }

  /** "iface|impl|scope|extra1,extra2". */
  public String getKey(String ifaceName, String implName, String scope, String[] extra) {
    return ifaceName + "|" + implName + "|" + (scope == null ? "" : scope) + "|" + (extra == null ? "" : String.join(",", extra));
  }

  public String getKey(Class iface, Class impl, String scope, String extra) {
    return getKey(iface.getName(), impl.getName(), scope, extra == null ? null : new String[] {extra});
  }

  /** The object kept under key, made with the public constructor matching args (no-argument when null); made anew when args differ from those it was made from. */
  public synchronized Object getInstance(String key, String className, Object[] args) {
    Object o = instances.get(key);
    if (o != null && java.util.Arrays.equals(args, madeFrom.get(key))) return o;
    try {
      Class<?> c = Class.forName(className);
      o = args == null ? c.getConstructor().newInstance() : matching(c, args).newInstance(args);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
      throw new IllegalStateException("creation de " + className + " impossible : " + t, t);
    }
    instances.put(key, o);
    madeFrom.put(key, args);
    return o;
  }

  private static Constructor<?> matching(Class<?> c, Object[] args) throws NoSuchMethodException {
    for (Constructor<?> k : c.getConstructors()) {
      Class<?>[] types = k.getParameterTypes();
      if (types.length != args.length) continue;
      boolean ok = true;
      for (int i = 0; i < types.length && ok; i++) ok = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
      if (ok) return k;
    }
    throw new NoSuchMethodException(c.getName() + " n'a pas de constructeur pour ces " + args.length + " arguments");
  }

  private static Class<?> box(Class<?> t) {
    if (!t.isPrimitive()) return t;
    if (t == int.class) return Integer.class;
    if (t == long.class) return Long.class;
    if (t == double.class) return Double.class;
    if (t == boolean.class) return Boolean.class;
    if (t == float.class) return Float.class;
    if (t == short.class) return Short.class;
    if (t == byte.class) return Byte.class;
    return Character.class;
  }
}
