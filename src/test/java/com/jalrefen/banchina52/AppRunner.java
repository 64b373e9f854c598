package com.jalrefen.banchina52;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.activity.ActLoginSignup;
import com.jalrefen.banchina52.activity.ActSplash;
import com.jalrefen.banchina52.api.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: the server stand-in on loopback, ActSplash first, then what it starts.
 * Test classes run with @GraphicsMode(NATIVE), so that they share one Robolectric sandbox and the stand-in on its port.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Starts the server stand-in afresh where the base_url setting points, launches ActSplash and follows it to ActHome with FragHome's categories shown. */
    public static ActHome start() {
        // The port comes from base_url so that the app's requests reach StubServer. reset() gives
        // each test the same starting data.
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        StubServer.reset();
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // Robolectric records started activities without launching them, so each next screen is
        // built from the recorded intent. getNextStartedActivity removes the intent it returns.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        final ActHome home = Robolectric.buildActivity(ActHome.class, next).setup().get();
        // The categories arrive over the network, and later taps need their rows bound.
        waitUntil(() -> recyclerCount(home, R.id.recycler_view_menu) > 0);
        return home;
    }

    /** Follows the activity that the given one started, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the account tab and FragLogin; answers the ActHome that the login opens. */
    public static ActHome logIn(ActHome home, String email, String password) {
        click(home, R.id.layoutMyAccountTab);
        ActLoginSignup login = next(home, ActLoginSignup.class);
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        ActHome loggedIn = next(login, ActHome.class);
        waitUntil(() -> recyclerCount(loggedIn, R.id.recycler_view_menu) > 0);
        return loggedIn;
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // Runs what the click posted, such as fragment transactions, before the caller looks at
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The fragment in the screen's container, once it is of the given class. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container(activity));
            // A committed fragment may not have its view yet. Waiting for the view keeps later
            // findViewById calls on the screen from failing.
            return type.isInstance(fragment) && fragment.getView() != null ? type.cast(fragment) : null;
        });
    }

    private static int container(FragmentActivity activity) {
        return activity instanceof ActHome ? R.id.container_body : R.id.login_container;
    }

    /** Taps the view, then the screen it leads to goes, as when the phone is turned, before its answer comes; then waits for that answer. */
    public static void tapAndLeave(FragmentActivity activity, int id) {
        // Nothing is idled between the tap and leave(): the request goes out, but its answer
        // cannot be handled until the screen has gone.
        assertTrue(activity.findViewById(id).performClick());
        leave(activity);
    }

    public static void leave(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.executePendingTransactions();
        Fragment left = manager.findFragmentById(container(activity));
        // With an empty back stack nothing pops, so the fragment is removed directly.
        if (!manager.popBackStackImmediate()) {
            manager.beginTransaction().remove(left).commitNow();
        }
        // The fragment must be detached before answered() lets the answer in, so its callback
        // meets a screen without an activity.
        assertNull(left.getActivity());
        answered();
    }

    /** The text of the snackbar the screen shows, once there is one. */
    public static String snackbar(Activity activity) {
        return waitFor(() -> {
            TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return text == null ? null : text.getText().toString();
        });
    }

    /** The titles of FragmentDrawer's entries, in order. */
    public static List<String> drawerTitles(ActHome home) {
        ListView list = home.findViewById(R.id.listNavDrawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtNavTitle)).getText().toString());
        }
        return titles;
    }

    /** Taps the drawer entry with that title, as FragmentDrawer's list does. */
    public static void drawer(ActHome home, String title) {
        tapDrawer(home, title);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapDrawer(ActHome home, String title) {
        int position = drawerTitles(home).indexOf(title);
        assertTrue(title + " not in the drawer " + drawerTitles(home), position >= 0);
        ListView list = home.findViewById(R.id.listNavDrawer);
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
    }

    /** Pulls the list down as a user does: the spinner shows and the screen's refresh listener runs. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) only shows the spinner and never calls the listener. The listener is
        // taken from the private mListener field and called by hand, so renaming that field breaks
        // this.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Idles the main looper, where Retrofit posts its answers, until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) {
        // false is mapped to null so that waitFor keeps polling.
        waitFor(() -> condition.call() ? Boolean.TRUE : null);
    }

    /** Idles until each call the app made through ApiClient has had its answer handled. */
    public static void answered() {
        waitUntil(() -> {
            // Reads ApiClient's private static retrofit field. It must already be set and its call
            // factory must be an OkHttpClient; otherwise the null or the cast throws and waitFor
            // fails at once.
            Field field = ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
            // A call can leave OkHttp's counts while its Retrofit callback still waits on the main
            // looper, so the looper must be idle too. waitFor's idle() runs that callback on the
            // next round.
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    public static <T> T waitFor(Callable<T> value) {
        try {
            // 500 rounds with a 20 ms sleep each: about 10 s, plus the idling time.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = value.call();
                if (result != null) {
                    return result;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the value is not retried: it fails the test at once.
            throw new AssertionError(e);
        }
        throw new AssertionError("the screen did not get there in time");
    }

    public static int recyclerCount(Activity activity, int id) {
        RecyclerView recyclerView = activity.findViewById(id);
        // A missing view or adapter counts as 0, so waits can poll before the screen is built.
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** The texts of the views shown on the screen, in layout order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden ancestor hides its whole subtree, so none of its texts count.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void assertShown(Activity activity, String text) {
        assertTrue(text + " not in " + shownTexts(activity), shownTexts(activity).contains(text));
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out first: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
