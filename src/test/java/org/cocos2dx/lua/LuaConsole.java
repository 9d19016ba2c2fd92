package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the host, then reads Lua calls from the file named by -Dlua.calls, one a line
 * ("functionName {json}"), and prints each return value and every callback the Lua bridge receives.
 * Run: mvn -q test -Dtest=LuaConsole -Dlua.calls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole
{
	@Test
	public void run() throws Exception
	{
		Device.start();
		for (String strLine : Files.readAllLines(Paths.get(System.getProperty("lua.calls")), StandardCharsets.UTF_8))
		{
			strLine = strLine.trim();
			if (strLine.isEmpty() || strLine.startsWith("#"))
				continue;
			int nSpace = strLine.indexOf(' ');
			String strName = nSpace < 0 ? strLine : strLine.substring(0, nSpace);
			String strJson = nSpace < 0 ? "{}" : strLine.substring(nSpace + 1).trim();
			System.out.println("> " + strName + " " + strJson);
			System.out.println("return " + Device.call(strName, strJson));
		}
	}
}
