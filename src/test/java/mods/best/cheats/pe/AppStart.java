/*
 * Walks the app from its launcher activity through each activity the last one starts, then prints
 * the last screen's headline and every list row's title.
 */
package mods.best.cheats.pe;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** README's start command; its name keeps it out of `mvn test`. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        var next = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        Activity shown = null;
        while (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Up to 40 polls of 100 ms give a started activity about four seconds to appear; if
            // none does, next stays null and the walk ends.
            for (int i = 0; i < 40 && (next = shadowOf(getApplication()).getNextStartedActivity()) == null; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idle();
            }
        }
        System.out.println(((TextView) shown.findViewById(R.id.top)).getText());
        // Ten seconds of looper time lets the list fill before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        RecyclerView list = shown.findViewById(R.id.magic_recycler1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are built and bound by hand so that every item prints, not only those laid out.
            var row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println("- " + ((TextView) row.itemView.findViewById(R.id.titleTextView)).getText());
        }
    }
}
