// Stand-in for the game's Lua scripts: reads the calls they make into Java, one a line, and invokes them as the engine's bridge does.
package org.cocos2dx.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each line is "ClassName.method" or "ClassName.method {json...}", the class named relative to
 * org.cocos2dx.lua (e.g. "SDKHelper.login {\"a\":1}", "LuaHelper.loadPhoneInfo"). The public
 * static method of that name is called with the parameter shapes Lua uses there: (String, int),
 * (String), (int) or (). A String parameter gets the rest of the line as written (empty when there
 * is none); an int parameter is a Lua callback and gets a fresh function id, printed as
 * "call <ClassName.method> function <id>" so its reply can be told apart. A value the method
 * returns is a reply to Lua too: it goes to the bridge as "<ClassName.method> <value>".
 * A method that takes other Strings and ints gets them from a JSON array in their order, as Lua
 * passes an argument list (e.g. "LocalNotificationHelper.sendNotification [\"a\",\"b\",\"c\",20240131]").
 * A class not in org.cocos2dx.lua is looked for in org.cocos2dx.lib, the engine, whose native side
 * the scripts reach there (e.g. "Cocos2dxHelper.stopRecord").
 * <p>
 * The calls are handed to the executor given. The engine makes them on its GL thread, which
 * Cocos2dxHelper::runOnGLThread gives; the called code posts to the UI thread itself where it needs
 * to, so under Robolectric whoever runs the console keeps idling the main Looper meanwhile.
 */
public class Cocos2dxLuaConsole implements Runnable {
    private static final String LUA_PACKAGE = "org.cocos2dx.lua.";
    private static final String ENGINE_PACKAGE = "org.cocos2dx.lib.";

    private final BufferedReader mReader;
    private final Executor mExecutor;

    public Cocos2dxLuaConsole(Reader in, Executor executor) {
        mReader = new BufferedReader(in);
        mExecutor = executor;
    }

    /**
     * Reads and hands on calls until the end of the input.
     */
    @Override
    public void run() {
        try {
            String line;
            while ((line = mReader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    call(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands one call to the executor. Returns false, with the reason on stderr, when the line names
     * no such method.
     */
    public boolean call(String line) {
        int space = line.indexOf(' ');
        final String target = space < 0 ? line : line.substring(0, space);
        final String argument = space < 0 ? "" : line.substring(space + 1).trim();
        int dot = target.lastIndexOf('.');
        if (dot < 0) {
            System.err.println("Not a call (ClassName.method [json]): " + line);
            return false;
        }
        final Method method = findMethod(target.substring(0, dot), target.substring(dot + 1));
        if (method == null) {
            System.err.println("No public static method " + target + " taking Strings and ints");
            return false;
        }
        Class<?>[] types = method.getParameterTypes();
        final Object[] args = new Object[types.length];
        if (isLuaShape(types)) {
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) {
                    args[i] = argument;
                } else {
                    int functionId = Cocos2dxLuaJavaBridge.newFunctionId();
                    System.out.println("call " + target + " function " + functionId);
                    args[i] = functionId;
                }
            }
        } else {
            try {
                JSONArray values = new JSONArray(argument);
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) values.getInt(i) : values.getString(i);
                }
            } catch (JSONException e) {
                System.err.println(target + " takes a JSON array of " + types.length + " values: " + e.getMessage());
                return false;
            }
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = method.invoke(null, args);
                    if (method.getReturnType() != void.class) {
                        Cocos2dxLuaJavaBridge.reply(target, String.valueOf(result));
                    }
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * A method of a Lua shape comes before one taking other values.
     */
    private static Method findMethod(String className, String methodName) {
        Class<?> cls;
        try {
            cls = Class.forName(LUA_PACKAGE + className);
        } catch (ClassNotFoundException e) {
            try {
                cls = Class.forName(ENGINE_PACKAGE + className);
            } catch (ClassNotFoundException e2) {
                return null;
            }
        }
        Method found = null;
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && isValues(method.getParameterTypes()) && (found == null || isLuaShape(method.getParameterTypes()))) {
                found = method;
            }
        }
        return found;
    }

    private static boolean isValues(Class<?>[] types) {
        for (Class<?> type : types) {
            if (type != String.class && type != int.class) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLuaShape(Class<?>[] types) {
        switch (types.length) {
            case 0:
                return true;
            case 1:
                return types[0] == String.class || types[0] == int.class;
            case 2:
                return types[0] == String.class && types[1] == int.class;
            default:
                return false;
        }
    }
}
