/*
 * Robolectric tests that drive ActHome and ActSplash the way a user does. They cover the
 * navigation drawer and bottom tabs, the restaurant, contact and credits screens, and the app-wide
 * dialogs for maintenance, forced update, lost connection and notification launches. Each test
 * starts from AppRunner.start, logging in where an entry is gated, acts through AppRunner's click,
 * type and drawer helpers, and checks which fragment shows, which texts appear and which intents
 * the activity fires. StubServer answers every request and is switched per test into failures,
 * maintenance or a newer version; serverBack restores it after each test. The private helpers
 * advance the main looper, find dialogs owned by one activity and relaunch ActSplash against the
 * server's current state.
 */
package com.jalrefen.banchina52;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.activity.ActLoginSignup;
import com.jalrefen.banchina52.activity.ActSplash;
import com.jalrefen.banchina52.fragment.FragApp;
import com.jalrefen.banchina52.fragment.FragContactUs;
import com.jalrefen.banchina52.fragment.FragCoupon;
import com.jalrefen.banchina52.fragment.FragCredits;
import com.jalrefen.banchina52.fragment.FragFavouriteList;
import com.jalrefen.banchina52.fragment.FragHome;
import com.jalrefen.banchina52.fragment.FragInvite;
import com.jalrefen.banchina52.fragment.FragLoyaltyCard;
import com.jalrefen.banchina52.fragment.FragMyAccount;
import com.jalrefen.banchina52.fragment.FragMyNotification;
import com.jalrefen.banchina52.fragment.FragMyOrders;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.fragment.FragScratchWin;
import com.jalrefen.banchina52.fragment.FragSubCategory;
import com.jalrefen.banchina52.fragment.FragTermCondition;
import com.jalrefen.banchina52.fragment.FragWallet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import stubserver.StubServer;

import static com.jalrefen.banchina52.AppRunner.assertShown;
import static com.jalrefen.banchina52.AppRunner.click;
import static com.jalrefen.banchina52.AppRunner.logIn;
import static com.jalrefen.banchina52.AppRunner.next;
import static com.jalrefen.banchina52.AppRunner.shown;
import static com.jalrefen.banchina52.AppRunner.shownTexts;
import static com.jalrefen.banchina52.AppRunner.snackbar;
import static com.jalrefen.banchina52.AppRunner.start;
import static com.jalrefen.banchina52.AppRunner.type;
import static com.jalrefen.banchina52.AppRunner.waitFor;
import static com.jalrefen.banchina52.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the tabs, the restaurant page, contact us, terms and credits, and the app-wide dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartAppTest: one sandbox, so one stand-in on the port
public class InfoAndDialogsTest {

    /**
     * The one account every logged-in test in this class signs in with.
     */
    private static final String EMAIL = "mario.rossi@example.com", PASSWORD = "banchina52";

    /**
     * Runs after every test, passing or failing. It clears the maintenance flag and any scripted
     * failures so that they never reach the next test, since the test classes share one
     * StubServer.
     */
    @After
    public void serverBack() {
        StubServer.setMaintenance(false);
        StubServer.reset();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ActHome home = logIn(start(), EMAIL, PASSWORD);
        // Each pair is a drawer title and the fragment it must bring up. For each entry the loop
        // waits for the fragment and its loader, then checks that the tap also closed the drawer.
        Object[][] entries = {{"Il locale", FragApp.class}, {"Contattaci", FragContactUs.class}, {"Gratta e vinci", FragScratchWin.class},
                {"Coupon", FragCoupon.class}, {"I miei ordini", FragMyOrders.class}, {"Notifiche", FragMyNotification.class},
                {"Preferiti", FragFavouriteList.class}, {"Invita un amico", FragInvite.class}, {"Portafoglio", FragWallet.class}};
        for (Object[] entry : entries) {
            drawerTap(home, (String) entry[0]);
            shown(home, ((Class<?>) entry[1]).asSubclass(Fragment.class));
            loaded();
            assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }
        // The category entry is checked on its own: it opens FragSubCategory, whose rows arrive
        // asynchronously, so the test waits for a known sub-category title.
        drawerTap(home, "Pizze");
        shown(home, FragSubCategory.class);
        waitUntil(() -> shownTexts(home).contains("Pizze bianche"));
        // Credits is its own view in the drawer rather than a titled entry, so it is reached by id
        // after opening the drawer by hand.
        openDrawer(home);
        click(home, R.id.txtNavCredits);
        shown(home, FragCredits.class);
    }

    @Test
    public void bottomTabsSwitchMenuLoyaltyCardAndAccount() {
        ActHome home = logIn(start(), EMAIL, PASSWORD);
        click(home, R.id.layoutLoyaltyCardTab);
        shown(home, FragLoyaltyCard.class);
        // The card screen loads from the server, so its loader must be gone before the stamp
        // progress text is read.
        loaded();
        assertShown(home, "20/50");
        click(home, R.id.layoutMenuTab);
        shown(home, FragHome.class);
        assertShown(home, "Pizze");
        click(home, R.id.layoutMyAccountTab);
        shown(home, FragMyAccount.class);
        loaded();
        assertShown(home, "mario.rossi@example.com");
    }

    @Test
    public void guestsAreSentToLoginForTheGatedEntries() {
        // No login here. As a guest, every gated drawer entry, the login entry itself and the
        // loyalty tab must each start ActLoginSignup instead of showing a fragment.
        ActHome home = start();
        for (String title : new String[]{"Gratta e vinci", "Coupon", "I miei ordini", "Notifiche", "Preferiti", "Invita un amico", "Portafoglio", "Accedi"}) {
            drawerTap(home, title);
            next(home, ActLoginSignup.class);
        }
        click(home, R.id.layoutLoyaltyCardTab);
        next(home, ActLoginSignup.class);
    }

    @Test
    public void restaurantPageShowsTheStoreAndOpensDialerAndMap() {
        ActHome home = start();
        drawerTap(home, "Il locale");
        shown(home, FragApp.class);
        // These are texts of the stored restaurant record: its name, a closed weekday, a day with
        // split lunch and dinner hours, and the phone number.
        for (String text : new String[]{"Banchina 52", "Martedì", "Chiuso", "Sabato", "12:00 - 15:00 / 19:00 - 23:30", "+39 0541 520052"}) {
            assertShown(home, text);
        }
        assertTrue(home.findViewById(R.id.frameAppSlider).isShown());
        // The banner slider must be visible and carry exactly two pages, taken from the server's
        // data.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpSliderAppBanner)).getAdapter().getCount());
        click(home, R.id.txtPhoneApp);
        // assertStarted decodes the data URI, so the phone number is compared with its space
        // written as typed.
        assertStarted(home, Intent.ACTION_DIAL, "tel:+39 0541 520052");
        click(home, R.id.txtLocationApp);
        assertStarted(home, Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=Via del Porto 52, 47921 Rimini RN, Italia");
    }

    @Test
    public void contactUsSendsTheMessageAndOpensDialerAndMap() {
        ActHome home = start();
        drawerTap(home, "Contattaci");
        shown(home, FragContactUs.class);
        assertShown(home, "Via del Porto 52, 47921 Rimini RN, Italia");
        click(home, R.id.txtContactPhone);
        assertStarted(home, Intent.ACTION_DIAL, "tel:+39 0541 520052");
        click(home, R.id.txtxContactAddress);
        assertStarted(home, Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=Via del Porto 52, 47921 Rimini RN, Italia");
        // With every field filled and the privacy box ticked, the send reaches the server; on
        // success the loop below checks that all four fields were emptied.
        fillContactForm(home);
        tickPrivacy(home);
        click(home, R.id.btnContactSend);
        assertEquals("Messaggio inviato con successo", snackbar(home));
        for (int id : new int[]{R.id.edtName, R.id.edtEmail, R.id.edtPhone, R.id.edtQuery}) {
            assertEquals("", ((TextView) home.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void contactUsAsksForEachMissingFieldAndThePrivacyBox() {
        ActHome home = start();
        drawerTap(home, "Contattaci");
        shown(home, FragContactUs.class);
        // Each send leaves one more field filled, so the messages come out in the order the form
        // checks them: name, email, email format, phone, message, then privacy.
        assertEquals("Inserisci il nome", send(home));
        type(home, R.id.edtName, "Anna Bianchi");
        assertEquals("Inserisci l'email", send(home));
        type(home, R.id.edtEmail, "anna.example.com");
        assertEquals("Inserisci un'email valida", send(home));
        type(home, R.id.edtEmail, "anna@example.com");
        assertEquals("Inserisci il numero di telefono", send(home));
        type(home, R.id.edtPhone, "3339876543");
        assertEquals("Inserisci il messaggio", send(home));
        type(home, R.id.edtQuery, "Avete tavoli all'aperto?");
        assertEquals("Devi accettare la privacy policy", send(home));
        // A refused send must keep what was typed.
        assertEquals("Avete tavoli all'aperto?", ((TextView) home.findViewById(R.id.edtQuery)).getText().toString());
    }

    @Test
    public void contactUsKeepsTheMessageWhenTheServerAnswersAnError() {
        ActHome home = start();
        drawerTap(home, "Contattaci");
        shown(home, FragContactUs.class);
        fillContactForm(home);
        tickPrivacy(home);
        // A 500 from the contact endpoint. Unlike the success path, which clears the form, the
        // typed message must survive.
        StubServer.setFailure("postContactDetail", 500);
        click(home, R.id.btnContactSend);
        AppRunner.answered();
        assertEquals("Avete tavoli all'aperto?", ((TextView) home.findViewById(R.id.edtQuery)).getText().toString());
    }

    @Test
    public void scratchTermsLoadTheirPageInTheWebView() {
        ActHome home = logIn(start(), EMAIL, PASSWORD);
        drawerTap(home, "Gratta e vinci");
        shown(home, FragScratchWin.class);
        // The terms link is shown only once the scratch screen has loaded, so the tap waits for
        // it.
        waitUntil(() -> home.findViewById(R.id.LinearScratchTermsCondition).isShown());
        click(home, R.id.LinearScratchTermsCondition);
        shown(home, FragTermCondition.class);
        WebView web = home.findViewById(R.id.webview);
        String url = home.getString(R.string.base_url) + "pages/scratch_terms";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView stays hidden while its page loads; Robolectric runs no page, so the client's
        // finish callback is invoked by hand below and only then may the view show.
        assertFalse(web.isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // what the WebView's engine reports once the page is in
        assertTrue(web.isShown());
    }

    @Test
    public void creditsOpenTheWebPhoneAndMailLinks() {
        ActHome home = start();
        openDrawer(home);
        click(home, R.id.txtNavCredits);
        shown(home, FragCredits.class);
        assertShown(home, "App realizzata da Jalrefen.");
        click(home, R.id.txtWebdata);
        assertStarted(home, Intent.ACTION_VIEW, "http://credits-site.example/");
        click(home, R.id.txtTeldata);
        // Without CALL_PHONE the first tap only asks for the permission. After granting it, the
        // request's own started activity is drained from the queue, so the second tap's
        // ACTION_CALL is the next intent read.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(home).getNextStartedActivity(); // the permission request's screen
        click(home, R.id.txtTeldata);
        assertStarted(home, Intent.ACTION_CALL, "tel:+39 0000 000000");
        click(home, R.id.txtMaildata);
        // The mail link starts a chooser; its wrapped EXTRA_INTENT is the ACTION_SEND carrying the
        // recipient.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@banchina52.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void maintenanceShowsItsDialogOnAnAnswerAndAtLaunch() {
        ActHome home = start();
        drawerTap(home, "Contattaci");
        shown(home, FragContactUs.class);
        fillContactForm(home);
        tickPrivacy(home);
        // With maintenance on, the next server answer (here the contact send) must raise the
        // maintenance dialog on ActHome itself.
        StubServer.setMaintenance(true);
        click(home, R.id.btnContactSend);
        assertEquals("App in manutenzione", text(dialogOn(home, R.id.dialog_txt_app_maintenance_title), R.id.dialog_txt_app_maintenance_title));

        // A fresh launch against the same server shows the maintenance message on ActSplash and
        // starts nothing, so the user stays on the splash.
        ActSplash splash = launch(new Intent());
        assertEquals("Applicazione in manutenzione. Riprova più tardi.", text(dialogOn(splash, R.id.dialog_txt_app_maintenance), R.id.dialog_txt_app_maintenance));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newerAndroidVersionShowsTheForceUpdateDialog() {
        ActHome home = start();
        // Before the version changes, no showing dialog holds the OK button, so the update dialog
        // found later cannot be a leftover.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_btn_ok) != null));
        // With the server reporting 1.1, a new launch still reaches ActHome, which then shows the
        // update dialog; its button opens the app's store listing.
        StubServer.setAndroidVersion("1.1");
        home = next(launch(new Intent()), ActHome.class);
        Dialog update = dialogOn(home, R.id.dialog_btn_ok);
        assertEquals("Aggiornamento disponibile", text(update, R.id.dialog_txt_title));
        assertEquals("Aggiorna", text(update, R.id.dialog_btn_ok));
        tap(update, R.id.dialog_btn_ok);
        assertStarted(home, Intent.ACTION_VIEW, "market://details?id=com.jalrefen.banchina52");
    }

    @Test
    public void lostConnectionShowsNoInternetUntilRetryFindsItBack() {
        ActHome home = start();
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online state is kept so it can be restored later. A disconnected NetworkInfo plus
        // the connectivity broadcast is what makes ActHome show the no-internet dialog.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        Dialog noInternet = dialogOn(home, R.id.dialog_txt_no_internet);
        // Retry while still offline must keep the dialog up.
        tap(noInternet, R.id.dialog_btn_retry);
        assertTrue(noInternet.isShowing());
        shadowOf(manager).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, online));
        // Coming back online does not close the dialog by itself; it waits for the user's retry,
        // which now succeeds.
        assertTrue(noInternet.isShowing());
        tap(noInternet, R.id.dialog_btn_retry);
        assertFalse(noInternet.isShowing());
    }

    @Test
    public void notificationLaunchShowsItsDialogOnHome() {
        logIn(start(), EMAIL, PASSWORD);
        // The launch carries title and message extras, as a notification tap does. It follows a
        // login so that ActHome can open the notifications screen.
        ActSplash splash = launch(new Intent().putExtra("title", "Ordine in consegna").putExtra("message", "Il tuo ordine sta arrivando."));
        Dialog first = dialogOn(splash, R.id.dialogLblTitle);
        // Even after the splash's requests are answered, nothing is started while the splash's own
        // dialog is up. Tapping OK moves on to ActHome, which shows the notification again.
        AppRunner.answered();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(first.isShowing());
        tap(first, R.id.btnDialogOk);
        ActHome home = next(splash, ActHome.class);
        Dialog notification = dialogOn(home, R.id.dialogLblTitle);
        assertEquals("Ordine in consegna", text(notification, R.id.dialogLblTitle));
        assertEquals("Il tuo ordine sta arrivando.", text(notification, R.id.dialogLblMessage));
        // OK on ActHome's dialog opens FragMyNotification, whose list must load the server's
        // welcome notification.
        tap(notification, R.id.btnDialogOk);
        assertFalse(notification.isShowing());
        shown(home, FragMyNotification.class);
        waitUntil(() -> shownTexts(home).contains("Benvenuto da Banchina 52"));
    }

    @Test
    public void launchShowsTheErrorWhenTheServerCannotGiveTheMenu() {
        start();
        // The splash needs the category list before it can move on, so a failure there must leave
        // the user on ActSplash with the error snackbar.
        StubServer.setFailure("getCategoryListV1", 500);
        ActSplash splash = launch(new Intent());
        assertEquals("Si è verificato un errore, riprova", snackbar(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeListensOnceHoweverOftenItIsResumed() {
        start();
        // A second ActHome is built directly so its lifecycle can be stepped; the receiver count
        // right after setup is the baseline.
        ActivityController<ActHome> home = Robolectric.buildActivity(ActHome.class).setup();
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // Two pause and resume rounds must leave the count unchanged, so each resume registers no
        // more than the pause before it removed.
        home.pause().resume().pause().resume();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        home.pause();
        // Once paused, the activity holds two fewer receivers: a baseline of 5, for example, drops
        // to 3.
        assertEquals(receivers - 2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void linkLaunchOpensTheProduct() {
        // A deep link naming category 1 and product 102 must take the splash straight to ActHome
        // showing FragProductDetail, with no other activity started.
        ActSplash splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("banchina52://product?category_id=1&product_id=102")));
        ActHome home = next(splash, ActHome.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shown(home, FragProductDetail.class);
        waitUntil(() -> shownTexts(home).contains("Diavola"));
        // Back from the linked product lands on the menu, not on a product list the user never
        // opened.
        home.onBackPressed();
        shown(home, FragHome.class);
    }

    /** Launches ActSplash with the intent (the launcher's, a notification's or a link's) against the stand-in as it stands. */
    private static ActSplash launch(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // The port is read from the base_url string, so the server listens where the app will
        // call.
        StubServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        // setClass keeps the caller's action, data and extras while aiming the intent at
        // ActSplash; setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(ActSplash.class, intent.setClass(app, ActSplash.class)).setup().get();
    }

    private static void fillContactForm(ActHome home) {
        type(home, R.id.edtName, "Anna Bianchi");
        type(home, R.id.edtEmail, "anna@example.com");
        type(home, R.id.edtPhone, "3339876543");
        type(home, R.id.edtQuery, "Avete tavoli all'aperto?");
    }

    private static void tickPrivacy(ActHome home) {
        CheckBox privacy = home.findViewById(R.id.checkboxContact);
        // performClick toggles the box, so the assertion catches a box that was already ticked and
        // that this click would have cleared.
        privacy.performClick();
        assertTrue(privacy.isChecked());
    }

    /** Waits, as the user does, until the screen's loader has gone. */
    private static void loaded() {
        // Polls until no ProgressDialog among all dialogs ever shown is still showing; a screen
        // without a loader passes at once.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps send and answers the message shown, once the earlier snackbar has gone. */
    private static String send(ActHome home) {
        click(home, R.id.btnContactSend);
        // Without settle's frames, the snackbar from the previous send would still be the one
        // read.
        settle(home);
        return snackbar(home);
    }

    private static void assertStarted(Activity activity, String action, String uri) {
        // Takes the next queued started intent off the queue, so successive calls check intents in
        // the order they were fired; a null here means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        // Uri.decode turns encoded characters such as spaces back, so expected values are written
        // plainly.
        assertEquals(uri, Uri.decode(intent.getDataString()));
    }

    /** The dialog showing on the activity's screen that holds the view, once there is one. */
    private static Dialog dialogOn(Activity activity, int id) {
        // Keeps the dialogs that are showing, hold the view and belong to this activity; the
        // reduce keeps the last of them, the most recently shown, and the result is null while
        // none matches.
        return waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id) != null && owner(d.getContext()) == activity).reduce((a, b) -> b).orElse(null));
    }

    private static Activity owner(Context context) {
        // A dialog's context may be a wrapper around the activity, so wrappers are unwrapped until
        // an Activity is reached; a base that is neither gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void tap(Dialog dialog, int id) {
        // performClick returns false when the view has no click listener, so a tap that did
        // nothing fails the test; idling the main looper then runs whatever the click posted.
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs half a second of frames, drawn as the screen does: the drawer and the snackbar move as they are drawn. */
    private static void settle(Activity activity) {
        // A 1×1 bitmap is enough for draw to step the animations. 30 frames of 16 ms each advance
        // the looper by 480 ms in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void openDrawer(ActHome home) {
        click(home, R.id.layoutHamburger);
        settle(home);
        // Fails the test if the hamburger did not leave the start drawer open after the frames.
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** Opens the drawer with the hamburger and taps the entry with that title. */
    private static void drawerTap(ActHome home, String title) {
        openDrawer(home);
        // AppRunner.drawer taps the entry by its title; settle then lets the drawer close and the
        // fragment change run.
        AppRunner.drawer(home, title);
        settle(home);
    }
}
