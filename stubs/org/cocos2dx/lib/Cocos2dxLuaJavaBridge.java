// Stand-in for the Cocos2d-x engine's Lua bridge: prints each Lua callback and release as one line and keeps the lines for tests.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /**
     * Every line printed, in order: "callLuaFunctionWithString <id> <value>" or "releaseLuaFunction <id>".
     */
    public static final List<String> g_listLines = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record("callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        record("releaseLuaFunction " + luaFunctionId);
        return 0;
    }

    private static void record(String strLine) {
        g_listLines.add(strLine);
        System.out.println(strLine);
    }
}
