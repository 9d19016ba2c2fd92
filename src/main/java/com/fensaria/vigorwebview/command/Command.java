/*
 * Contract for actions that each handle a URI passed to execute.
 */
package com.fensaria.vigorwebview.command;

import android.net.Uri;

public interface Command {

    void execute(Uri uri);
}
