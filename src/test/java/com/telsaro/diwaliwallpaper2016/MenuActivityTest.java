/*
 * Robolectric tests that start the app from its launcher activity against a local BackendServer.
 * Each test starts that server and sets it as this JVM's HTTP proxy, so the app's plain-HTTP
 * requests reach it, and its received map records every POSTed form. Helpers launch the activity,
 * pump the main looper while background tasks finish, count adapter rows, and find side-menu
 * entries by walking the view tree for a TextView with a given title. The tests cover the
 * wallpaper grid, registration retries, the side menu, the SMS and quotes lists with the message
 * screen, offline behaviour and feedback. A nested class renders the first screen to a PNG.
 */
package com.telsaro.diwaliwallpaper2016;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import backend.BackendServer;

import java.io.FileOutputStream;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        // The proxy must be set before launch, since the app sends requests while it starts.
        backend.useAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Launches the app as a phone's launcher does. */
    static Activity launch() throws Exception {
        // The launcher class is resolved from the manifest's launch intent rather than named
        // directly. setup() then takes it through create, start and resume, so its views are laid
        // out.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Gives background work about ten seconds: up to 1000 rounds of a 10 ms sleep, each followed
     * by running whatever the main looper has queued, such as onPostExecute. It returns quietly on
     * timeout, so callers assert afterwards.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A result of -1 tells a view that never got an adapter apart from one with zero rows.
     */
    static int count(Activity activity, int id) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getCount();
    }

    static String row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listsms);
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Collects every TextView under root depth-first, parents before children, including hidden
     * ones; side-menu items are found this way.
     */
    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) found.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /**
     * Returns the first TextView in tree order whose text equals title exactly. It returns null
     * when none matches, which makes clickMenuItem throw.
     */
    static View menuItem(Activity activity, String title) {
        for (TextView text : texts(activity.getWindow().getDecorView())) {
            if (text.getText().toString().equals(title)) return text;
        }
        return null;
    }

    static void clickMenuItem(Activity activity, String title) {
        menuItem(activity, title).performClick();
        // Idling runs whatever the click queued on the main looper before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("user_id", "");
    }

    @Test
    public void startShowsTheWallpapersAndATapSetsOne() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MenuActivity);
        assertTrue(activity.findViewById(R.id.layout_left_menu).isShown());
        // Three cells are expected, one per file the backend serves from its wallpapers folder, in
        // name order.
        idleUntil(() -> count(activity, R.id.grid) == 3);
        GridView grid = activity.findViewById(R.id.grid);
        int[] colours = {0xFFFFB300, 0xFF6A1B9A, 0xFFC62828};
        for (int i = 0; i < 3; i++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            assertEquals(colours[i], ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(5, 5));
        }
        // Clicks cell 2 through the grid's item listener without a view, so the fragment sets the
        // third bitmap as the system wallpaper.
        grid.performItemClick(null, 2, 2);
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        assertEquals(colours[2], shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationIsRetriedUntilAnIdIsStoredThenNotSent() throws Exception {
        backend.stop();
        Activity offline = launch();
        // The fetch fails, but onPostExecute still sets an adapter with zero rows, so the count
        // reaches 0 rather than staying at -1.
        idleUntil(() -> count(offline, R.id.grid) == 0);
        assertEquals(0, count(offline, R.id.grid));
        assertEquals("", userId());

        // A fresh server replaces the stopped one in the field, with an empty received map; @After
        // stops this new one.
        startBackend();
        // Two more starts follow. The first registers and stores id "1", the server's count of
        // insertuser forms. The second start sends no registration, so only one form is recorded.
        for (int start = 0; start < 2; start++) {
            Activity online = launch();
            idleUntil(() -> count(online, R.id.grid) == 3);
        }
        List<Map<String, String>> users = backend.received.get("/dipavali/insertuser");
        assertEquals(1, users.size());
        assertEquals(6, users.get(0).size());
        assertEquals("1", userId());
    }

    @Test
    public void sideMenuOpensAndSwitchesTheScreen() throws Exception {
        Activity activity = launch();
        // The side menu starts closed, so its items exist but are hidden.
        assertFalse(menuItem(activity, "Feedback").isShown());
        activity.findViewById(R.id.layout_left_menu).performClick();
        // SMS stays hidden while the left menu is open, so it is not among the left menu's items.
        assertTrue(menuItem(activity, "Wallpaper").isShown() && menuItem(activity, "Feedback").isShown());
        assertFalse(menuItem(activity, "SMS").isShown());

        clickMenuItem(activity, "Feedback");
        assertTrue(activity.findViewById(R.id.send).isShown());
        assertFalse(menuItem(activity, "Feedback").isShown());

        // Swipes from x=10 to x=250 with a vertical drift of 10. A horizontal move of 240 pixels
        // is more than 100 and more than the vertical drift, so ResideMenu's touch handling opens
        // the left menu again.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 250, 310, 0));
        assertTrue(menuItem(activity, "Feedback").isShown());
    }

    @Test
    public void displayMessageBroadcastsTheText() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtilities.displayMessage(app, "Happy Diwali");
        // Only the first recorded broadcast is checked, so displayMessage must be the first
        // broadcast sent in this fresh application.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, sent.getAction());
        assertEquals("Happy Diwali", sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }

    @Test
    public void smsRowsOpenTheirMessageAndQuotesListTheirs() throws Exception {
        Activity activity = launch();
        clickMenuItem(activity, "SMS");
        // The SMS screen lists four messages, one per line of the backend's sms.txt.
        idleUntil(() -> count(activity, R.id.listsms) == 4);
        assertTrue(row(activity, 0).startsWith("May the lamps"));
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertFalse(activity.findViewById(R.id.progressbar).isShown());
        // The list request must carry the id stored at registration, here "1".
        assertEquals("1", backend.received.get("/dipavali/getdiwalisms").get(0).get("user_id"));

        ListView list = activity.findViewById(R.id.listsms);
        list.getAdapter().getView(2, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent started by the row click is built into a real Activity_showmsg, which reads
        // back the list saved in preferences.
        Activity message = Robolectric.buildActivity(Activity_showmsg.class, intent).setup().get();
        TextView text = message.findViewById(R.id.msg);
        assertEquals(row(activity, 2), text.getText().toString());
        // Three next clicks from row 2 stop at the last row, 3, and four previous clicks stop at
        // row 0, so both ends are checked.
        for (int i = 0; i < 3; i++) message.findViewById(R.id.next).performClick();
        assertEquals(row(activity, 3), text.getText().toString());
        for (int i = 0; i < 4; i++) message.findViewById(R.id.previous).performClick();
        assertEquals(row(activity, 0), text.getText().toString());

        menuItem(activity, "SMS").performClick();
        clickMenuItem(activity, "Feedback");
        clickMenuItem(activity, "Quotes");
        // The quotes screen reuses the listsms list id, so the count waits for its three rows.
        idleUntil(() -> count(activity, R.id.listsms) == 3);
        assertTrue(row(activity, 0).startsWith("One small lamp"));
    }

    @Test
    public void withNoConnectionNothingIsFetched() throws Exception {
        // With no active network, ConnectionDetector reports offline. Neither screen sends a
        // request, and the SMS list never gets an adapter, so the count is -1.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity activity = launch();
        clickMenuItem(activity, "SMS");
        assertEquals(-1, count(activity, R.id.listsms));
        assertNull(backend.received.get("/dipavali/getdiwalisms"));
        assertNull(backend.received.get("/dipavali/getdiwaliwallpaper"));
    }

    @Test
    public void feedbackIsSentWithTheUserIdAndAnEmptyOneIsRefused() throws Exception {
        Activity activity = launch();
        clickMenuItem(activity, "Feedback");
        TextView field = activity.findViewById(R.id.feedback);
        activity.findViewById(R.id.send).performClick();
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(backend.received.get("/dipavali/insertfeedback"));

        field.setText("Lovely lamps");
        activity.findViewById(R.id.send).performClick();
        // The field is cleared only after a reply arrives, so an empty field signals that
        // onPostExecute ran.
        idleUntil(() -> field.getText().length() == 0);
        // The form must hold exactly these two fields, with the id "1" stored at registration.
        assertEquals(Map.of("user_id", "1", "feedback", "Lovely lamps"), backend.received.get("/dipavali/insertfeedback").get(0));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    /** The README's start, not a test: prints the first screen's texts, saves target/start.png. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class StartApp {

        @Test
        public void start() throws Exception {
            // This test class has no @Before, so it starts its own server here.
            new BackendServer().useAsProxy();
            Activity activity = launch();
            idleUntil(() -> count(activity, R.id.grid) > 0);
            View screen = activity.getWindow().getDecorView();
            for (TextView text : texts(screen)) {
                // Only texts that are visible on screen are printed.
                if (text.isShown()) System.out.println(text.getText());
            }
            // The decor view has been laid out, so its size gives the picture's size; NATIVE
            // graphics mode makes draw produce real pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must already exist, or the FileOutputStream constructor throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
        }
    }
}
