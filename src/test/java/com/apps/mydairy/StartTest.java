/*
 * Starts the main activity under Robolectric with native graphics and checks its first screen:
 * toolbar title, a zero notes count, the notes fragment, drawer list, empty-notes message and add
 * button. It then checks side effects of the start: the new-user flag, an empty search history,
 * the notification service start and the notification permission request. Background tasks run
 * inline and the main looper is drained, so all posted work has finished before any check. Last,
 * it draws the window into a PNG and prints the visible texts that collectTexts gathers
 * depth-first.
 */
package com.apps.mydairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.apps.Service.NotificaitonService;
import com.apps.fragment.MyNotesFragment;
import com.apps.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: README's start command runs this test, which also leaves a picture of the screen
 * in target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void runLoadersInline() {
        // Runs each AsyncTask on the calling thread, so its work finishes within setup and idle
        // instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsToolbarDrawerAndNotesScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the callbacks posted to the main looper, such as the billing and ad answers, before
        // the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.toolbar_notes_count)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MyNotesFragment);
        assertTrue(activity.findViewById(R.id.drawerList) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noNotesMsg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add).getVisibility());

        SessionManager sessionManager = new SessionManager(activity);
        assertFalse(sessionManager.isNewUser());
        assertTrue(SessionManager.get_SearchedHistory(activity).isEmpty());
        Application application = RuntimeEnvironment.getApplication();
        // getNextStartedService gives the first started service not yet taken, so this throws a
        // NullPointerException if the start started none.
        assertEquals(NotificaitonService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));

        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // An INVISIBLE or GONE view returns here, so its whole subtree is left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and a view's own text comes before its children's texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
