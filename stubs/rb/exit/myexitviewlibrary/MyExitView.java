/*
 * Stand-in for the MyExitView library, an exit screen that cross-promotes other apps, i.e. ads; it
 * is not rebuilt here. It only asks whether to exit: yes finishes the activity given to init.
 */
package rb.exit.myexitviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {

    private static Activity exit_activity;

    public static void init(Activity activity) {
        exit_activity = activity;
    }

    public static void OpenExitScreen() {
        new AlertDialog.Builder(exit_activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit_activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
