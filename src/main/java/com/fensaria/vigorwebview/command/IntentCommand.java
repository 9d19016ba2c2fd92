/*
 * Turns an intent-scheme URI into an Intent and starts it from the main activity. Before
 * launching, it narrows the intent so it can only resolve implicitly to browsable activities and
 * carries no URI permission grants. Parse failures and missing handlers are printed and swallowed.
 */
package com.fensaria.vigorwebview.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fensaria.vigor.General;

import java.net.URISyntaxException;

public class IntentCommand implements Command {
    private final String TAG = "IntentCommand";

    public IntentCommand() {

    }
    public void execute(Uri urlData) {
        Intent intent;
        try {
            General.log(TAG, "[execute] 準備 Intent 的 Uri = " + urlData, General.LOG_TYPE.DEBUG);
            // URI_INTENT_SCHEME parses the intent: form, restoring action, extras and other fields
            // from the URI.
            intent = Intent.parseUri(urlData.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector forces normal implicit resolution, so the URI cannot
            // pick a target directly.
            intent.setComponent(null);
            intent.setSelector(null);
            // Strips grant flags so the launched activity receives no content URI access through
            // this intent.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            General.getMainActivity().startActivity(intent);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
