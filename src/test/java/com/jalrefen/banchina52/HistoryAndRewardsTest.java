/*
 * Drives the app end to end under Robolectric as the logged-in demo user and checks what the order
 * history, favourites, notifications, coupons, scratch card, loyalty card, wallet and invite
 * screens show. Each test begins with AppRunner.start, which starts and resets StubServer and
 * walks from ActSplash to ActHome. Test data is set up either through the screens or with api,
 * which posts form fields straight to the same base_url the app calls. StubServer.setFailure
 * changes one endpoint's answer for the steps that follow, so a test can check a screen after an
 * error answer, or leave it through AppRunner.tapAndLeave or leave before the answer comes.
 * Answers reach the screens on the main looper, so every check goes through AppRunner.waitFor or
 * waitUntil rather than reading views at once.
 */
package com.jalrefen.banchina52;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.fragment.FragCoupon;
import com.jalrefen.banchina52.fragment.FragCouponDetail;
import com.jalrefen.banchina52.fragment.FragFavouriteList;
import com.jalrefen.banchina52.fragment.FragInvite;
import com.jalrefen.banchina52.fragment.FragLoyaltyCard;
import com.jalrefen.banchina52.fragment.FragMyNotification;
import com.jalrefen.banchina52.fragment.FragMyOrders;
import com.jalrefen.banchina52.fragment.FragOrderDetail;
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.fragment.FragPassword;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.fragment.FragScratch;
import com.jalrefen.banchina52.fragment.FragScratchPrize;
import com.jalrefen.banchina52.fragment.FragScratchWin;
import com.jalrefen.banchina52.fragment.FragTermCondition;
import com.jalrefen.banchina52.fragment.FragWallet;
import com.jalrefen.banchina52.helpers.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, favourites, notifications, coupons, scratch and win, loyalty card, wallet and
 * invite a friend, each run as the logged-in demo user does from ActSplash against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartAppTest: one sandbox, so one StubServer class holds the stand-in's port
public class HistoryAndRewardsTest {

    /**
     * One cart line as alternating key and value pairs: product 101 of category 1, quantity 2.
     * order appends these after the user's own fields, and several tests use it as their plain
     * one-line order.
     */
    private static final String[] MARGHERITA = {"category_id", "1", "product_id", "101", "quantity", "2"};

    // ---- my orders ----

    @Test
    public void myOrdersOpenCancelAndRepeat() throws Exception {
        // Every test that needs an account goes through the login screen, so each one also covers
        // the login flow.
        ActHome home = logIn();
        // Two cart lines. The first carries a format, a crust, an added ingredient, a free-text
        // note and a default ingredient to remove. The second carries ingredient_group as a JSON
        // string holding two ingredients with quantities 1 and 2. The order detail later checks
        // each of these, including the note "Citofono Rossi".
        order(home, "Citofono Rossi", new String[]{"category_id", "1", "product_id", "101", "product_format_id", "2", "crust_id", "1", "ingredient_id", "11",
                        "quantity", "1", "text_ingredient", "ben cotta", "default_ingredients_to_remove", "3"},
                new String[]{"category_id", "1", "product_id", "103", "quantity", "1",
                        "ingredient_group", "[{\"group_id\":\"1\",\"ingredients\":[{\"ingredient_id\":\"31\",\"quantity\":1},{\"ingredient_id\":\"33\",\"quantity\":2}]}]"});
        // Menu entry 5 opens FragMyOrders; drawer idles the main looper after the tap.
        drawer(home, R.string.nav_menu_5);
        AppRunner.shown(home, FragMyOrders.class);
        // Only one order has been placed, so the list must settle at exactly one row.
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 1);
        assertShownAll(home, "Ordine in consegna il 2099-01-01 / 20:00", "Totale: 22.00 €", "In attesa");

        // row scrolls to the position and waits for its view holder before the tap.
        row(home, R.id.recyclerViewOrder, 0).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        // The ingredient group is expected as one text with line breaks and tabs. assertShownAll
        // trims only the ends of each text, so the inner layout has to match exactly.
        assertShownAll(home, "In attesa", "Margherita (Maxi)", "12.00 €", "ben cotta", "-Basilico", "+Integrale", "+Bufala",
                "Focaccia bianca", "+Condimenti a scelta\n\n\t\tRucola (1)\n\n\t\tPomodorini (2)", "2.00 €", "Subtotale", "22.00 €", "Citofono Rossi", "Annulla ordine");

        // Repeating the order refills the cart from the order and opens the summary. The cart
        // badge must read 2, one for each of the two lines.
        AppRunner.click(home, R.id.txtRepeatOrder);
        AppRunner.shown(home, FragOrderSummary.class);
        assertShownAll(home, "Riepilogo ordine", "Margherita (Maxi)", "Focaccia bianca");
        assertEquals("2", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());

        // Opening the entry again builds a fresh FragMyOrders, which asks the server for the list
        // once more.
        drawer(home, R.string.nav_menu_5);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 1);
        row(home, R.id.recyclerViewOrder, 0).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        // Cancelling returns to the list. The row's status text then changes to "Cancellato" once
        // the list is reloaded.
        AppRunner.click(home, R.id.txtCancelOrderItems);
        AppRunner.shown(home, FragMyOrders.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Cancellato"));
        row(home, R.id.recyclerViewOrder, 0).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        // A cancelled order offers repeating it, but no longer offers cancelling it.
        assertShownAll(home, "Cancellato", "Ripeti ordine");
        assertFalse(AppRunner.shownTexts(home).contains("Annulla ordine"));
    }

    @Test
    public void myOrdersEmptyThenPagedToTheLastPageAndACancelTheServerRefuses() throws Exception {
        // A fresh StubServer starts with no orders, so the empty-list message must show.
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_5);
        AppRunner.shown(home, FragMyOrders.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Non hai ancora effettuato ordini"));

        // After the loop this holds the id of the eleventh order, the one the cancel refusal below
        // acts on.
        String newest = "";
        // Eleven orders are one more than the first page holds, so the list has to fetch a second
        // page.
        for (int i = 0; i < 11; i++) {
            newest = order(home, "", MARGHERITA);
        }
        drawer(home, R.string.nav_menu_5);
        // The first answer fills ten rows.
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 10);
        RecyclerView orders = home.findViewById(R.id.recyclerViewOrder);
        // Scrolling far past the end reaches the last row and starts the next page. loaded waits
        // for 11 rows whose last one is an item, not the loading row.
        orders.scrollBy(0, 100000);
        AppRunner.waitUntil(() -> loaded(orders, 11));
        // A second scroll to the end appends the loading row at once, which makes 12. The third
        // page then comes back empty, the loading row goes, and the count settles at 11 again.
        orders.scrollBy(0, 100000);
        assertEquals(12, AppRunner.recyclerCount(home, R.id.recyclerViewOrder));
        AppRunner.waitUntil(() -> loaded(orders, 11));
        // An empty later page must not swap the list for its no-records message.
        assertFalse(AppRunner.shownTexts(home).toString(), AppRunner.shownTexts(home).contains(home.getString(R.string.no_record_found)));

        // The test relies on row 0 being the order whose id is held in newest.
        orders.scrollToPosition(0);
        row(home, R.id.recyclerViewOrder, 0).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        // the same order cancelled meanwhile from another device: the server no longer allows it
        api(home, "cancelOrderByUser", "manager_id", "11", "user_id", "1", "order_id", newest);
        // The server now refuses the cancel. The app shows the server's message in a snackbar and
        // stays on the detail screen.
        AppRunner.click(home, R.id.txtCancelOrderItems);
        assertEquals("L'ordine non può più essere annullato", AppRunner.snackbar(home));
        AppRunner.shown(home, FragOrderDetail.class);
    }

    @Test
    public void myOrdersAfterAnErrorAnswerAndAnOrderLeftBeforeItsAnswer() throws Exception {
        // One order is placed first, so the list has a row once the failure is lifted.
        ActHome home = logIn();
        order(home, "", MARGHERITA);
        // The first list request gets a 500 answer. answered waits until that call is done and its
        // answer has been handled on the main looper.
        StubServer.setFailure("getMyOrders", 500);
        drawer(home, R.string.nav_menu_5);
        AppRunner.shown(home, FragMyOrders.class);
        AppRunner.answered();
        // With the failure set back to null, the test expects the next request to list the order
        // normally.
        StubServer.setFailure("getMyOrders", null);
        drawer(home, R.string.nav_menu_5);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 1);
        row(home, R.id.recyclerViewOrder, 0).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        // The cancel gets failure mode 0. tapAndLeave then removes the detail screen before the
        // answer arrives, and waits for that answer. The list must still come back afterwards.
        StubServer.setFailure("cancelOrderByUser", 0);
        AppRunner.tapAndLeave(home, R.id.txtCancelOrderItems);
        AppRunner.shown(home, FragMyOrders.class);
    }

    // ---- favourites ----

    @Test
    public void favouritesHeartListOpenAndRemove() throws Exception {
        // The first category opens two sub-menus, and the first sub-menu lists two products.
        ActHome home = logIn();
        row(home, R.id.recycler_view_menu, 0).performClick();
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recycler_view_sub_menu) == 2);
        row(home, R.id.recycler_view_sub_menu, 0).performClick();
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 2);
        // Hearts both products in turn: the first is Margherita, the second Diavola. Each time the
        // test waits until the icon shows the selected heart, then goes back to the product list.
        for (int i = 0; i < 2; i++) {
            row(home, R.id.recyclerViewProduct, i).performClick();
            product(home, i == 0 ? "Margherita" : "Diavola", false);
            AppRunner.click(home, R.id.imgFavourite);
            // heart compares the drawable's source resource id, so this waits for the icon swap
            // that follows the server's answer.
            AppRunner.waitUntil(() -> heart(home) == R.mipmap.img_heart_selected);
            home.onBackPressed();
        }

        drawer(home, R.string.nav_menu_8);
        AppRunner.shown(home, FragFavouriteList.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewFavourite) == 2);
        // The list must show both products with their prices. Row 0 is Diavola, as the removal
        // below expects.
        assertShownAll(home, "Diavola", "7.50 €", "Margherita", "6.00 €");

        // Tapping the heart inside row 0 removes Diavola. The list must then shrink to one row,
        // and the name must leave the screen.
        row(home, R.id.recyclerViewFavourite, 0).findViewById(R.id.imgFavouriteItem).performClick();
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewFavourite) == 1);
        AppRunner.waitUntil(() -> !AppRunner.shownTexts(home).contains("Diavola"));

        row(home, R.id.recyclerViewFavourite, 0).performClick();
        // A product opened from the favourites list must show its heart already selected.
        product(home, "Margherita", true);
        AppRunner.click(home, R.id.imgFavourite);
        // Un-hearting on the detail screen and going back must leave the favourites list empty,
        // with its empty message.
        AppRunner.waitUntil(() -> heart(home) == R.mipmap.img_heart);
        home.onBackPressed();
        AppRunner.shown(home, FragFavouriteList.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Non hai ancora prodotti preferiti"));
    }

    @Test
    public void aFavouriteTheServerFailsToRemoveStaysListed() throws Exception {
        ActHome home = logIn();
        // The favourite is added straight through the API, which skips the menu screens.
        api(home, "postFavoriteProduct", "type", "insert", "manager_id", "11", "user_id", "1", "category_id", "1", "product_id", "101");
        drawer(home, R.string.nav_menu_8);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewFavourite) == 1);
        // The removal gets a 500 answer, so the row and its name must stay.
        StubServer.setFailure("postFavoriteProduct", 500);
        row(home, R.id.recyclerViewFavourite, 0).findViewById(R.id.imgFavouriteItem).performClick();
        AppRunner.answered();
        assertShownAll(home, "Margherita");
    }

    @Test
    public void favouritesAfterAnErrorAnswerAFailedPageAndNoConnection() throws Exception {
        ActHome home = logIn();
        // Eight favourites spread over three categories. The category id is the product id's first
        // digit, so "201" goes into category "2".
        for (String product : new String[]{"101", "102", "103", "201", "202", "203", "301", "302"}) {
            api(home, "postFavoriteProduct", "type", "insert", "manager_id", "11", "user_id", "1", "category_id", product.substring(0, 1), "product_id", product);
        }
        // The first list request fails. The drawer is then opened again with the failure cleared,
        // and the list must load all eight rows.
        StubServer.setFailure("getFavouriteList", 500);
        drawer(home, R.string.nav_menu_8);
        AppRunner.shown(home, FragFavouriteList.class);
        AppRunner.answered();
        StubServer.setFailure("getFavouriteList", null);
        drawer(home, R.string.nav_menu_8);
        RecyclerView list = home.findViewById(R.id.recyclerViewFavourite);
        AppRunner.waitUntil(() -> loaded(list, 8));

        // the next page fails, then no connection: the loading row goes each time
        StubServer.setFailure("getFavouriteList", 0);
        // The next-page request gets failure mode 0. Once it has been handled, loaded(list, 8)
        // shows that the loading row was taken away again.
        list.scrollBy(0, 100000);
        AppRunner.answered();
        assertTrue(loaded(list, 8));
        // The current network info is kept so it can be restored, because setting the active
        // network to null makes the device look offline.
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Scrolling up and then back down brings the end of the list into view again, so the next
        // page is asked for once more.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        // The loading row is added before the connection check, so the count briefly reads 9 while
        // the no-connection snackbar shows. It then drops back to 8.
        assertEquals(9, AppRunner.recyclerCount(home, R.id.recyclerViewFavourite));
        assertEquals("Nessuna connessione a internet", AppRunner.snackbar(home));
        AppRunner.waitUntil(() -> loaded(list, 8));
        shadowOf(manager).setActiveNetworkInfo(online);

        // pulled to refresh and scrolled before the answer
        StubServer.setFailure("getFavouriteList", null);
        // pull shows the spinner and calls the refresh listener directly. The scroll that follows
        // runs before the answer, and the list must still end with eight items.
        AppRunner.pull(home.findViewById(R.id.swipeRefreshFavouriteList));
        list.scrollBy(0, -100000);
        AppRunner.waitUntil(() -> loaded(list, 8));
    }

    // ---- notifications ----

    @Test
    public void notificationsOpenMarkReadSwipeDeleteAndBadges() throws Exception {
        // The order is placed before logging in. That way the order's notification already exists
        // when the badge count is first read.
        ActHome start = AppRunner.start();
        String orderId = order(start, "", MARGHERITA);
        ActHome home = AppRunner.logIn(start, "mario.rossi@example.com", "banchina52");
        // Unread count 2: the order notification plus the welcome notification.
        assertBadges(home, "2");

        drawer(home, R.string.nav_menu_7);
        AppRunner.shown(home, FragMyNotification.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewNotification) == 2);
        // The order notification's text includes the id returned by order.
        assertShownAll(home, "Ordine ricevuto", "Abbiamo ricevuto il tuo ordine n. " + orderId + ".", "Benvenuto da Banchina 52");

        // Tapping the order notification opens that order's detail. Coming back must show the
        // badge dropped to 1, so that notification now counts as read.
        row(home, R.id.recyclerViewNotification, 0).findViewById(R.id.frameNotificationItem).performClick();
        AppRunner.shown(home, FragOrderDetail.class);
        assertShownAll(home, "In attesa", "Margherita", "12.00 €");
        home.onBackPressed();
        AppRunner.shown(home, FragMyNotification.class);
        assertBadges(home, "1");

        // Tapping the welcome notification opens a popup instead. The lambda waits for a dialog
        // that has the popup's title view, which tells it apart from any other dialog.
        row(home, R.id.recyclerViewNotification, 1).findViewById(R.id.frameNotificationItem).performClick();
        Dialog popup = AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogLblTitle) != null
                ? ShadowDialog.getLatestDialog() : null);
        // texts walks the popup's view tree in order, so the close label comes before the title
        // and the message.
        assertEquals(Arrays.asList("Chiudi", "Benvenuto da Banchina 52", "Grazie per esserti registrato: ordina dall'app e accumula punti fedeltà."),
                texts(popup.getWindow().getDecorView()));
        popup.findViewById(R.id.dialogTxtClose).performClick();
        // Once both notifications are read, both badges must be hidden, which assertBadges reports
        // as null.
        assertBadges(home, null);

        // Deletes the top row twice. count captures how many rows should remain after each pass,
        // first 1 and then 0, for use in the lambda.
        for (int left = 1; left >= 0; left--) {
            final int count = left;
            SwipeRevealLayout swipe = row(home, R.id.recyclerViewNotification, 0).findViewById(R.id.swipe_layout_notification);
            swipe.open(true);
            // After open, the row's second child must have moved left, which uncovers the delete
            // action.
            assertTrue(swipe.getChildAt(1).getTranslationX() < 0);
            swipe.findViewById(R.id.linearActionDelete).performClick();
            AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewNotification) == count);
        }
        // With both notifications deleted, the empty-list message shows.
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Nessuna notifica"));
    }

    @Test
    public void notificationsAfterErrorAnswersAndAFailedPage() throws Exception {
        ActHome home = logIn();
        // Ten orders add ten order notifications to the welcome one, eleven in all. The first page
        // holds ten of them.
        for (int i = 0; i < 10; i++) {
            order(home, "", MARGHERITA);
        }
        StubServer.setFailure("getNotificationList", 500);
        drawer(home, R.string.nav_menu_7);
        AppRunner.shown(home, FragMyNotification.class);
        AppRunner.answered();
        StubServer.setFailure("getNotificationList", null);
        drawer(home, R.string.nav_menu_7);
        RecyclerView list = home.findViewById(R.id.recyclerViewNotification);
        AppRunner.waitUntil(() -> loaded(list, 10));
        // The order detail request fails, so after the tap the app must stay on the notification
        // list.
        StubServer.setFailure("getOrderDetail", 500);
        row(home, R.id.recyclerViewNotification, 0).findViewById(R.id.frameNotificationItem).performClick();
        AppRunner.answered();
        AppRunner.shown(home, FragMyNotification.class);

        // the next page fails: its loading row goes, and the next scroll asks again
        StubServer.setFailure("getNotificationList", 0);
        // Failure mode 0 is set on the next page. After that call is handled, the list is back to
        // ten items with no loading row.
        list.scrollBy(0, 100000);
        AppRunner.answered();
        assertTrue(loaded(list, 10));
        StubServer.setFailure("getNotificationList", null);
        // Scrolling up and then down again asks for the page once more, now with no failure set,
        // so the eleventh row arrives.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        AppRunner.waitUntil(() -> loaded(list, 11));
        // Row 10 is the welcome notification. Its unread-count update fails, and the test expects
        // the welcome text to still be shown afterwards.
        StubServer.setFailure("postNotificationUnreadCount", 500);
        row(home, R.id.recyclerViewNotification, 10).findViewById(R.id.frameNotificationItem).performClick();
        AppRunner.answered();
        assertShownAll(home, "Benvenuto da Banchina 52");
    }

    @Test
    public void aNotificationTheServerFailsToDeleteStaysListed() throws Exception {
        // A new account has only the welcome notification.
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_7);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewNotification) == 1);
        // The delete gets a 500 answer, so the row count must stay at one and the text must stay
        // on screen.
        StubServer.setFailure("deleteNotification", 500);
        SwipeRevealLayout swipe = row(home, R.id.recyclerViewNotification, 0).findViewById(R.id.swipe_layout_notification);
        swipe.open(true);
        swipe.findViewById(R.id.linearActionDelete).performClick();
        AppRunner.answered();
        assertEquals(1, AppRunner.recyclerCount(home, R.id.recyclerViewNotification));
        assertShownAll(home, "Benvenuto da Banchina 52");
    }

    // ---- coupons ----

    @Test
    public void couponsDetailTermsAndRedeemWithTheRestaurantsPasswordOnly() throws Exception {
        // The coupon list holds two coupons, and row 0 is "Caffè in omaggio".
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_4);
        AppRunner.shown(home, FragCoupon.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewCoupon) == 2);
        assertShownAll(home, "Caffè in omaggio", "Dolce a metà prezzo");

        row(home, R.id.recyclerViewCoupon, 0).performClick();
        AppRunner.shown(home, FragCouponDetail.class);
        assertShownAll(home, "Caffè in omaggio", "Un caffè offerto dalla casa al tavolo.", "Usa questo coupon");
        AppRunner.click(home, R.id.linearTermConditionCoupon);
        AppRunner.shown(home, FragTermCondition.class);
        // The terms screen loads base_url plus a fixed page path into its WebView. Robolectric's
        // shadow records the last URL loaded.
        assertEquals(home.getString(R.string.base_url) + "pages/coupon_terms", shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
        home.onBackPressed();

        AppRunner.shown(home, FragCouponDetail.class);
        AppRunner.click(home, R.id.btnUseThisCoupon);
        AppRunner.shown(home, FragPassword.class);
        AppRunner.assertShown(home, "Chiedi la password al personale del locale");
        // A wrong password must give a snackbar and keep the password screen open.
        AppRunner.type(home, R.id.edtPassword, "BANCA");
        AppRunner.click(home, R.id.btnConfirmPassword);
        assertEquals("Password non valida", AppRunner.snackbar(home));
        AppRunner.shown(home, FragPassword.class);
        // The accepted password brings back the coupon detail with a success text.
        AppRunner.type(home, R.id.edtPassword, "BANCHINA");
        AppRunner.click(home, R.id.btnConfirmPassword);
        AppRunner.shown(home, FragCouponDetail.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Premio riscattato con successo"));

        // The redeemed coupon disappears from the list, which leaves one row.
        drawer(home, R.string.nav_menu_4);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewCoupon) == 1);
        assertFalse(AppRunner.shownTexts(home).contains("Caffè in omaggio"));
    }

    @Test
    public void couponsAfterAnErrorAnswerAndARedeemLeftBeforeItsAnswer() {
        ActHome home = logIn();
        // The coupon list first gets a 500 answer, then loads normally once the drawer entry is
        // opened again.
        StubServer.setFailure("getCouponListV1", 500);
        drawer(home, R.string.nav_menu_4);
        AppRunner.shown(home, FragCoupon.class);
        AppRunner.answered();
        StubServer.setFailure("getCouponListV1", null);
        drawer(home, R.string.nav_menu_4);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewCoupon) == 2);
        row(home, R.id.recyclerViewCoupon, 0).performClick();
        AppRunner.shown(home, FragCouponDetail.class);
        AppRunner.click(home, R.id.btnUseThisCoupon);
        AppRunner.shown(home, FragPassword.class);
        AppRunner.type(home, R.id.edtPassword, "BANCHINA");
        // The redeem request gets failure mode 0. tapAndLeave removes the password screen before
        // the answer arrives, and the coupon detail must come back.
        StubServer.setFailure("redeemPrizeStatus", 0);
        AppRunner.tapAndLeave(home, R.id.btnConfirmPassword);
        AppRunner.shown(home, FragCouponDetail.class);
    }

    // ---- scratch and win ----

    @Test
    public void scratchWinThenThePrizeIsListedAndRedeemed() throws Exception {
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_3);
        AppRunner.shown(home, FragScratchWin.class);
        // The card image appears once the card details have been answered. The prize-list link
        // stays hidden while there are no prizes yet.
        AppRunner.waitUntil(() -> home.findViewById(R.id.imgScratch).isShown());
        assertShownAll(home, "Gratta e scopri se hai vinto un dolce in omaggio!");
        assertFalse(home.findViewById(R.id.relativeScratchList).isShown());

        AppRunner.click(home, R.id.imgScratch);
        AppRunner.shown(home, FragScratch.class);
        // The first card in CommonUtils' shared scratch list has its winning chance set to "100"
        // before the tap. The test relies on this to get the win popup.
        CommonUtils.getmScratchList().get(0).setWinningChance("100");
        assertEquals(Arrays.asList("Hai vinto!", "Hai vinto un dolce in omaggio: lo trovi tra i tuoi premi.", "Chiudi"), scratch(home));

        // Closing the win popup leads to the prize list, which holds the prize just won.
        AppRunner.shown(home, FragScratchPrize.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewScratchPrize) == 1);
        assertShownAll(home, "I miei premi", "Dolce in omaggio", "Un dolce della casa in omaggio con il prossimo ordine");
        // Redeeming a prize goes through the same password screen as coupons.
        row(home, R.id.recyclerViewScratchPrize, 0).performClick();
        AppRunner.shown(home, FragPassword.class);
        AppRunner.type(home, R.id.edtPassword, "BANCHINA");
        AppRunner.click(home, R.id.btnConfirmPassword);
        AppRunner.shown(home, FragScratchPrize.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Premio riscattato con successo"));

        // After a prize has been won, the scratch screen shows the prize-list link. The prize
        // listed there is now marked as redeemed.
        drawer(home, R.string.nav_menu_3);
        AppRunner.shown(home, FragScratchWin.class);
        AppRunner.waitUntil(() -> home.findViewById(R.id.relativeScratchList).isShown());
        AppRunner.click(home, R.id.relativeScratchList);
        AppRunner.shown(home, FragScratchPrize.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("Riscattato"));
    }

    @Test
    public void scratchLoseThenTheCardPlayedTodayIsNoLongerOffered() throws Exception {
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_3);
        AppRunner.waitUntil(() -> home.findViewById(R.id.imgScratch).isShown());
        AppRunner.click(home, R.id.imgScratch);
        AppRunner.shown(home, FragScratch.class);
        // A winning chance of "0" makes the test expect the losing popup.
        CommonUtils.getmScratchList().get(0).setWinningChance("0");
        assertEquals(Arrays.asList("Peccato!", "Non hai vinto questa volta: riprova domani.", "Chiudi"), scratch(home));

        AppRunner.shown(home, FragScratchWin.class);
        // The card has been played, so the screen shows its no-card message, and both the card and
        // the prize link are hidden.
        AppRunner.waitUntil(() -> home.findViewById(R.id.txtNoScratchCard).isShown());
        AppRunner.assertShown(home, "Al momento non ci sono gratta e vinci disponibili");
        assertFalse(home.findViewById(R.id.imgScratch).isShown());
        assertFalse(home.findViewById(R.id.relativeScratchList).isShown());
    }

    @Test
    public void scratchAndWinAfterErrorAnswersAndScreensLeftBeforeTheirAnswer() {
        ActHome home = logIn();
        // The card details fail with 500. Then tapDrawer runs without idling, so leave removes the
        // screen before the mode-0 answer is handled.
        StubServer.setFailure("getScratchCardDetail", 500);
        drawer(home, R.string.nav_menu_3);
        AppRunner.shown(home, FragScratchWin.class);
        AppRunner.answered();
        StubServer.setFailure("getScratchCardDetail", 0);
        AppRunner.tapDrawer(home, home.getString(R.string.nav_menu_3));
        AppRunner.leave(home);
        StubServer.setFailure("getScratchCardDetail", null);
        drawer(home, R.string.nav_menu_3);
        AppRunner.waitUntil(() -> home.findViewById(R.id.imgScratch).isShown());
        AppRunner.click(home, R.id.imgScratch);
        AppRunner.shown(home, FragScratch.class);
        // The chance is set to "100" again on the newly loaded card list. The history post is then
        // left before its answer.
        CommonUtils.getmScratchList().get(0).setWinningChance("100");
        StubServer.setFailure("postScratchHistory", 0);
        AppRunner.tapAndLeave(home, R.id.imgScratchForeground);

        // the card is still there to play: a win, then its prize list answered with an error
        StubServer.setFailure("postScratchHistory", null);
        // After the history post was left, the card is offered again. The next scratch must give
        // the win popup.
        AppRunner.shown(home, FragScratchWin.class);
        AppRunner.waitUntil(() -> home.findViewById(R.id.imgScratch).isShown());
        AppRunner.click(home, R.id.imgScratch);
        AppRunner.shown(home, FragScratch.class);
        assertEquals("Hai vinto!", scratch(home).get(0));
        // The prize list gets a 500 answer. answered only needs every call handled, with no error
        // raised along the way.
        StubServer.setFailure("getScratchPrizeList", 500);
        drawer(home, R.string.nav_menu_3);
        AppRunner.waitUntil(() -> home.findViewById(R.id.relativeScratchList).isShown());
        AppRunner.click(home, R.id.relativeScratchList);
        AppRunner.shown(home, FragScratchPrize.class);
        AppRunner.answered();
    }

    // ---- loyalty card ----

    @Test
    public void loyaltyCardShowsThePointsAndTheRewardThatOrdersEarn() throws Exception {
        ActHome home = logIn();
        AppRunner.click(home, R.id.layoutLoyaltyCardTab);
        AppRunner.shown(home, FragLoyaltyCard.class);
        // A new account shows 20 of 50 points, the reward text and a 0.00 € value.
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("20/50"));
        assertShownAll(home, "Con 50 punti accumulati ricevi 5.00 € di sconto sul prossimo ordine", "0.00 €");

        // One order of six Margheritas. Switching to the menu tab and back reloads the card, which
        // must then read 6/50 and show 5.00 €.
        order(home, "", new String[]{"category_id", "1", "product_id", "101", "quantity", "6"});
        AppRunner.click(home, R.id.layoutMenuTab);
        AppRunner.click(home, R.id.layoutLoyaltyCardTab);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains("6/50"));
        AppRunner.assertShown(home, "5.00 €");
    }

    @Test
    public void loyaltyCardAfterAnErrorAnswerAndLeftBeforeItsAnswer() {
        ActHome home = logIn();
        // The first load fails with 500. The next visit is left before its answer with no failure
        // set, and the one after that is left with failure mode 0.
        StubServer.setFailure("getLoyaltyPoint", 500);
        AppRunner.click(home, R.id.layoutLoyaltyCardTab);
        AppRunner.shown(home, FragLoyaltyCard.class);
        AppRunner.answered();
        StubServer.setFailure("getLoyaltyPoint", null);
        AppRunner.click(home, R.id.layoutMenuTab);
        AppRunner.tapAndLeave(home, R.id.layoutLoyaltyCardTab);
        StubServer.setFailure("getLoyaltyPoint", 0);
        AppRunner.tapAndLeave(home, R.id.layoutLoyaltyCardTab);
    }

    // ---- wallet ----

    @Test
    public void walletShowsTheBalanceAndTheTransactions() throws Exception {
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_10);
        AppRunner.shown(home, FragWallet.class);
        // The wallet lists two transactions. Their amounts and labels must show next to the user's
        // greeting and balance.
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.wallet_rv_cashback) == 2);
        assertShownAll(home, "Ciao Mario,\ncontrolla il tuo cashback", "€ 3.00", "Detratto il:\n10/05/2024", "€2.00", "Aggiunto il:\n02/05/2024", "€5.00");
    }

    @Test
    public void walletLeftBeforeItsAnswer() {
        ActHome home = logIn();
        // The wallet request gets failure mode 0, and the screen is removed before that answer is
        // handled.
        StubServer.setFailure("getwallettransaction", 0);
        AppRunner.tapDrawer(home, home.getString(R.string.nav_menu_10));
        AppRunner.leave(home);
    }

    // ---- invite a friend ----

    @Test
    public void inviteSharesTheUsersCode() throws Exception {
        ActHome home = logIn();
        drawer(home, R.string.nav_menu_9);
        AppRunner.shown(home, FragInvite.class);
        // The invite text is static, so it is checked without waiting for any answer.
        AppRunner.assertShown(home, "Invita i tuoi amici: con il tuo codice avranno 5 € di sconto sul primo ordine e tu riceverai 5 € nel tuo portafoglio.");
        AppRunner.click(home, R.id.invite_txt_share_code);
        // click has already idled the main looper, so the share intent has been started by the
        // time it is read.
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must contain the user's code. The assert's message is the whole text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Usa questo codice sconto MARIO1 "));
    }

    // ---- helpers ----

    private static ActHome logIn() {
        // Each call starts the app afresh and logs in with the demo account.
        return AppRunner.logIn(AppRunner.start(), "mario.rossi@example.com", "banchina52");
    }

    private static void drawer(ActHome home, int titleId) {
        // AppRunner.drawer matches drawer entries by their shown title, so the string resource is
        // resolved first.
        AppRunner.drawer(home, home.getString(titleId));
    }

    /** The toolbar's and the drawer's notification badges: the count shown, or null when hidden. */
    private static void assertBadges(ActHome home, String count) {
        // A condition that is always true just idles the main looper once, so pending answers are
        // handled before the badges are read.
        AppRunner.waitUntil(() -> true);
        TextView toolbar = home.findViewById(R.id.txtNotificationCount);
        // The toolbar badge's text counts only while it is shown, so passing null asserts that the
        // badge is hidden.
        assertEquals(count, toolbar.isShown() ? toolbar.getText().toString() : null);
        ListView list = home.findViewById(R.id.listNavDrawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Builds each drawer row from the adapter and checks only the row titled with menu
            // entry 7, using the same hidden-means-null rule.
            if (home.getString(R.string.nav_menu_7).equals(((TextView) row.findViewById(R.id.txtNavTitle)).getText().toString())) {
                TextView badge = row.findViewById(R.id.txtNavBadge);
                assertEquals(count, badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null);
            }
        }
    }

    /** Each text is shown on the screen (Html.fromHtml's trailing line breaks left out), once the screen has loaded them all. */
    private static void assertShownAll(ActHome home, String... texts) {
        // shown is refilled on every attempt, so after a timeout it holds what the last look
        // found.
        List<String> shown = new ArrayList<>();
        try {
            // waitUntil throws an AssertionError after about 10 s. That error is replaced with one
            // listing the missing texts next to those actually shown.
            AppRunner.waitUntil(() -> {
                shown.clear();
                for (String text : AppRunner.shownTexts(home)) {
                    // Trimming drops the trailing line breaks that Html.fromHtml leaves, so "22.00
                    // €\n\n" still matches "22.00 €".
                    shown.add(text.trim());
                }
                return shown.containsAll(Arrays.asList(texts));
            });
        } catch (AssertionError e) {
            fail(Arrays.asList(texts) + " not all in " + shown);
        }
    }

    /** The list holds n rows and the last is an item, not the loading row (view type 0) shown while the next page comes. */
    private static boolean loaded(RecyclerView recycler, int n) {
        // Example: 11 items with a loading row appended gives a count of 12, so loaded(list, 11)
        // is false. Once the row goes, the count is 11 and the item at index 10 is a real item, so
        // it is true.
        return recycler.getAdapter().getItemCount() == n && recycler.getAdapter().getItemViewType(n - 1) != 0;
    }

    private static View row(ActHome home, int recyclerId, int position) {
        RecyclerView recycler = home.findViewById(recyclerId);
        // Scrolling first makes the RecyclerView lay out the row. The lambda retries until the
        // holder for that adapter position exists.
        recycler.scrollToPosition(position);
        return AppRunner.waitFor(() -> {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static void product(ActHome home, String name, boolean favourite) {
        // Waits for the detail screen and its product name, then checks the heart icon against the
        // expected favourite state.
        AppRunner.shown(home, FragProductDetail.class);
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains(name));
        assertEquals(favourite ? R.mipmap.img_heart_selected : R.mipmap.img_heart, heart(home));
    }

    private static int heart(ActHome home) {
        // Robolectric's drawable shadow gives the resource the drawable was built from. This is
        // compared with the two heart mipmaps.
        return shadowOf(((ImageView) home.findViewById(R.id.imgFavourite)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the card in FragScratch and closes the popup; answers the popup's texts. */
    private static List<String> scratch(ActHome home) {
        // Waits for a dialog that has the popup's close button, reads its texts, then closes it so
        // the app can move on.
        AppRunner.click(home, R.id.imgScratchForeground);
        Dialog popup = AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_close_popup) != null
                ? ShadowDialog.getLatestDialog() : null);
        List<String> texts = texts(popup.getWindow().getDecorView());
        popup.findViewById(R.id.dialog_btn_close_popup).performClick();
        return texts;
    }

    /**
     * Collects texts depth first, parent before children. Unlike AppRunner.shownTexts, it keeps
     * texts of views that are not shown.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Places a takeaway order for the demo user the way the app does: AddItemInCart per line, then postOrderByUserV2 with the cart. */
    private static String order(ActHome home, String notes, String[]... lines) throws Exception {
        // Each AddItemInCart answer's Data array replaces cart, so after the loop it holds the
        // whole cart as the server returned it for the last line. With no lines, cart stays null
        // and cart.toString() throws a NullPointerException, so at least one line is needed.
        JsonArray cart = null;
        for (String[] line : lines) {
            // Fixed fields for the demo user come first: manager 11, user 1, device "test" and an
            // insert. The line's own pairs follow.
            List<String> fields = new ArrayList<>(Arrays.asList("manager_id", "11", "user_id", "1", "device_id", "test", "type", "insert"));
            fields.addAll(Arrays.asList(line));
            cart = api(home, "AddItemInCart", fields.toArray(new String[0])).getAsJsonArray("Data");
        }
        // Posts the cart as a cash withdrawal order for a fixed booking slot, with the given
        // notes.
        JsonObject r = api(home, "postOrderByUserV2", "manager_id", "11", "user_id", "1", "device_id", "test", "book_date", "2099-01-01", "book_time", "20:00:00",
                "delivery_time", "20:00", "order_array", cart.toString(), "payment_type", "Cash", "notes", notes, "order_type", "Withdrawal");
        // The message shows the whole answer when RESULT is anything other than "YES".
        assertEquals(r.toString(), "YES", r.get("RESULT").getAsString());
        // The new order's id is read from the first element of the answer's Data array.
        return r.getAsJsonArray("Data").get(0).getAsJsonObject().get("order_id").getAsString();
    }

    private static JsonObject api(ActHome home, String endpoint, String... kv) throws Exception {
        // Pairs alternate key then value. Values are URL-encoded, keys are not. Example: ("type",
        // "insert", "user_id", "1") gives "type=insert&user_id=1". An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The request goes to the same base_url the app uses, so it reaches the same StubServer
        // data. setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(home.getString(R.string.base_url) + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes Scanner read the whole body as one token. getInputStream throws
        // an IOException on an error status, so api fails on error answers, and an empty body
        // makes next() throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }
}
