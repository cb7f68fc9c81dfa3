// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;

public final class Main {
  private static final String[] COMMAND_CLASSES = {"host.TreeCommands", "host.LexCommands", "host.InjectionCommands",
    "host.FormatCommands", "host.EditorCommands", "host.ResolveCommands"};
  private static boolean ourInitialized;

  public static void main(String[] args) {
    System.exit(run(new File("."), args, System.out));
  }

  static synchronized void init() {
    if (ourInitialized) return;
    Extensions.loadPluginXml();
    Extensions.register("com.intellij.lang.parserDefinition", Map.of("language", "HTML"), new HtmlParserDefinition());
    try {
      Class<?> php = Class.forName("com.jetbrains.php.lang.parser.PhpParserDefinition");
      Extensions.register("com.intellij.lang.parserDefinition", Map.of("language", "PHP"),
                          php.getDeclaredConstructor().newInstance());
    }
    catch (ClassNotFoundException ignored) {
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create the PHP parser definition: " + e, e);
    }
    ourInitialized = true;
  }

  public static int run(File projectRoot, String[] args, PrintStream out) {
    try {
      init();
      if (args.length == 0) throw new HostError("usage: COMMAND FILE ...");
      Method command = findCommand(args[0]);
      command.invoke(null, new Host(projectRoot, out), Arrays.copyOfRange(args, 1, args.length));
      out.flush();
      return 0;
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof HostError) return fail(out, cause.getMessage());
      if (cause instanceof RuntimeException) throw (RuntimeException)cause;
      if (cause instanceof Error) throw (Error)cause;
      throw new IllegalStateException(cause);
    }
    catch (HostError e) {
      return fail(out, e.getMessage());
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static int fail(PrintStream out, String message) {
    out.println(message);
    out.flush();
    return 1;
  }

  private static Method findCommand(String name) {
    for (String className : COMMAND_CLASSES) {
      Class<?> cls;
      try {
        cls = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        continue;
      }
      for (Method m : cls.getMethods()) {
        if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) &&
            Arrays.equals(m.getParameterTypes(), new Class<?>[]{Host.class, String[].class})) {
          return m;
        }
      }
    }
    throw new HostError("unknown command: " + name);
  }
}
