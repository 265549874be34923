// Stand-in for the UpdateChecker library (com.rampo.updatechecker.UpdateChecker): checks for a
// newer store version of the app; this one never finds one, so nothing is shown.
package com.rampo.updatechecker;

import android.app.Activity;

public class UpdateChecker {
    public UpdateChecker(Activity activity) {
    }

    public static void start() {
        // No newer version is known, so there is nothing to tell the user.
    }
}
