/*
 * Robolectric tests that walk the ordering flow on ActHome: browsing categories and
 * sub-categories, search with paging, product options and their prices, the cart, the confirm
 * screen with date, time, delivery or pickup, discount codes, loyalty rewards and paying online in
 * a WebView. Tests build their state with the customer-step helpers (logIn, openProduct,
 * orderMaxiMargherita, toConfirm), switch StubServer into failures or paid orders, and read the
 * screen back through the list helpers at the end of the class. Those helpers lay out ListView and
 * RecyclerView rows on demand, collect visible texts depth first and tap the nearest clickable
 * parent of a text, so assertions work on texts rather than view positions. Most checked prices
 * come from the server's menu, for example a Maxi Margherita at 12.00 plus 2.50 delivery, for
 * 14.50.
 */
package com.jalrefen.banchina52;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.fragment.FragAddressMap;
import com.jalrefen.banchina52.fragment.FragConfirmOrder;
import com.jalrefen.banchina52.fragment.FragHome;
import com.jalrefen.banchina52.fragment.FragMyOrders;
import com.jalrefen.banchina52.fragment.FragOrderDetail;
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.fragment.FragPaymentSuccess;
import com.jalrefen.banchina52.fragment.FragPaypal;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.fragment.FragProductList;
import com.jalrefen.banchina52.fragment.FragProductSearchList;
import com.jalrefen.banchina52.fragment.FragSubCategory;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering as a customer does it: menu, search, product, cart, confirm and place, pay online.
 * GraphicsMode NATIVE: StartAppTest's sandbox, so that both classes share the stand-in on the port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderingTest {

    /**
     * Labels of the two checkout choices as the confirm screen's dialog lists them; the
     * delivery-window test compares the offered lists against them.
     */
    private static final String DELIVERY = "Consegna a domicilio", PICKUP = "Ritiro io";

    @Test
    public void browseTheMenu() throws Exception {
        ActHome home = AppRunner.start();
        // rows reads the first visible text of each row, so the category list prints as its three
        // names in server order.
        assertEquals("[Pizze, Antipasti, Bevande]", rows(home, R.id.recycler_view_menu).toString());
        tapRow(home, R.id.recycler_view_menu, "Pizze");
        AppRunner.shown(home, FragSubCategory.class);
        AppRunner.waitUntil(() -> rows(home, R.id.recycler_view_sub_menu).size() == 2);
        assertEquals("[Pizze rosse, Pizze bianche]", rows(home, R.id.recycler_view_sub_menu).toString());
        tapRow(home, R.id.recycler_view_sub_menu, "Pizze rosse");
        AppRunner.shown(home, FragProductList.class);
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).size() == 2);
        assertEquals("[Margherita, Diavola]", rows(home, R.id.recyclerViewProduct).toString());
        AppRunner.assertShown(home, "7.50 €");
        // The chips above a product list switch the sub-category in place, on the same
        // FragProductList; the list becomes the single white pizza.
        tapRow(home, R.id.recyclerViewChips, "Pizze bianche");
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).toString().equals("[Focaccia bianca]"));

        // pull to refresh reloads the chip's list
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshProductList);
        // A refresh reloads the same chip, so once refreshing stops the list must come back
        // unchanged.
        AppRunner.pull(swipe);
        AppRunner.waitUntil(() -> !swipe.isRefreshing());
        assertEquals("[Focaccia bianca]", rows(home, R.id.recyclerViewProduct).toString());

        // a category without sub-categories opens its products, sold by unit where so
        AppRunner.click(home, R.id.layoutMenuTab);
        AppRunner.shown(home, FragHome.class);
        tapRow(home, R.id.recycler_view_menu, "Antipasti");
        AppRunner.shown(home, FragProductList.class);
        // Antipasti has no sub-categories, so it opens its products directly; its prices carry a
        // unit suffix, per piece or per kilo.
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 3);
        assertFalse(home.findViewById(R.id.recyclerViewChips).isShown());
        AppRunner.assertShown(home, "0.80 € / al pezzo");
        assertTrue(rowTexts(home, R.id.recyclerViewProduct).contains("28.00 € / al kg"));
    }

    @Test
    public void searchForProducts() {
        ActHome home = AppRunner.start();
        // An empty keyword runs no search, and the menu stays on screen.
        search(home, "");
        AppRunner.shown(home, FragHome.class);
        search(home, "pomodoro");
        AppRunner.shown(home, FragProductSearchList.class);
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).size() == 2);
        assertEquals("[Margherita, Diavola]", rows(home, R.id.recyclerViewProduct).toString());
        // a RESULT "NO" answer: nothing found
        search(home, "tiramisù");
        // When nothing is found, the no-record view shows in place of the rows.
        AppRunner.waitUntil(() -> home.findViewById(R.id.txtProductListNoRecord).isShown());
        AppRunner.assertShown(home, "Nessun prodotto trovato");
        // scrolled to its end, the list shows its progress row and asks for the next page: there is none, the 8 stay
        search(home, "e");
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 8);
        RecyclerView list = visible(home, R.id.recyclerViewProduct);
        // Scrolling far past the end triggers the next-page request. The adapter gains one
        // progress row, so 8 becomes 9, and drops it again when the server has no further page.
        list.scrollBy(0, 5000);
        assertEquals(9, AppRunner.recyclerCount(home, R.id.recyclerViewProduct));
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 8);
        search(home, "birra");
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).toString().equals("[Birra artigianale]"));
    }

    @Test
    public void menuAndSearchAfterErrorAnswersAFailedPageAndNoConnection() throws Exception {
        ActHome home = AppRunner.start();
        // Status 0 on the sub-category endpoint. The row is clicked through clickable directly, so
        // tapRow's looper idle does not run before AppRunner.leave; null clears the failure
        // afterwards.
        StubServer.setFailure("getSubCategoryList", 0);
        assertTrue(clickable(rowViews(list(home, R.id.recycler_view_menu)).get(0), "Pizze").performClick());
        AppRunner.leave(home);
        StubServer.setFailure("getSubCategoryList", null);

        // a category's products answered with an error, then pulled to refresh without a connection
        StubServer.setFailure("getProductList", 500);
        tapRow(home, R.id.recycler_view_menu, "Antipasti");
        AppRunner.shown(home, FragProductList.class);
        // Once the error answer is in, the failure is cleared so that later requests succeed.
        AppRunner.answered();
        StubServer.setFailure("getProductList", null);
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the pull run without a connection. Refreshing must then stop
        // and the shimmer placeholder stay hidden.
        shadowOf(manager).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = visible(home, R.id.swipeRefreshProductList);
        AppRunner.pull(swipe);
        idle();
        assertFalse(swipe.isRefreshing());
        assertFalse(visible(home, R.id.shimmer_view_container_product).isShown());
        // The connection is restored so that the search part reaches the server.
        shadowOf(manager).setActiveNetworkInfo(online);

        // a search answered with an error, then a next page that fails and is asked again
        StubServer.setFailure("getSearchProduct", 500);
        search(home, "pomodoro");
        AppRunner.shown(home, FragProductSearchList.class);
        AppRunner.answered();
        StubServer.setFailure("getSearchProduct", null);
        search(home, "e");
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 8);
        RecyclerView list = visible(home, R.id.recyclerViewProduct);
        // The next-page request gets no answer: the progress row goes away and the 8 rows stay.
        // After the failure is cleared, scrolling up 500 and back down asks again, shown by 9 rows
        // and then 8 once the server reports no further page.
        StubServer.setFailure("getSearchProduct", 0);
        list.scrollBy(0, 5000);
        AppRunner.answered();
        assertEquals(8, AppRunner.recyclerCount(home, R.id.recyclerViewProduct));
        StubServer.setFailure("getSearchProduct", null);
        list.scrollBy(0, -500);
        list.scrollBy(0, 5000);
        assertEquals(9, AppRunner.recyclerCount(home, R.id.recyclerViewProduct));
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewProduct) == 8);
    }

    @Test
    public void productAfterErrorAnswers() {
        ActHome home = logIn();
        // The product detail fails first; after going back, a second tap must load it normally.
        StubServer.setFailure("getProductDetailV2", 500);
        tapRow(home, R.id.recycler_view_menu, "Pizze");
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recycler_view_sub_menu) > 0);
        tapRow(home, R.id.recycler_view_sub_menu, "Pizze rosse");
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).contains("Margherita"));
        tapRow(home, R.id.recyclerViewProduct, "Margherita");
        AppRunner.shown(home, FragProductDetail.class);
        AppRunner.answered();
        home.onBackPressed();
        StubServer.setFailure("getProductDetailV2", null);
        AppRunner.shown(home, FragProductList.class);
        tapRow(home, R.id.recyclerViewProduct, "Margherita");
        AppRunner.waitUntil(() -> text(home, R.id.txtProductName).equals("Margherita"));
        // Favourite and add-to-cart both fail. The user stays on the product detail, and since
        // nothing was added no cart count appears.
        StubServer.setFailure("postFavoriteProduct", 500);
        AppRunner.click(home, R.id.imgFavourite);
        AppRunner.answered();
        StubServer.setFailure("AddItemInCart", 500);
        AppRunner.click(home, R.id.relativeAddCart);
        AppRunner.answered();
        AppRunner.shown(home, FragProductDetail.class);
        assertFalse(home.findViewById(R.id.txtCartCount).isShown());
    }

    @Test
    public void customiseAProductAndEditItFromTheCart() {
        ActHome home = logIn();
        openProduct(home, "Pizze", "Pizze rosse", "Margherita");
        // Worked price: 6.00 base, Maxi makes 12.00, the crust adds 1.00 for 13.00, Bufala adds
        // 2.00 for 15.00, and imgPlus doubles the total to 30.00. The Basilico tap is not priced.
        assertEquals("6.00 €", text(home, R.id.txtTotalPrice));
        tapRow(home, R.id.recyclerViewChipsFormat, "Maxi");
        assertEquals("12.00 €", text(home, R.id.txtTotalPrice));
        AppRunner.click(home, R.id.txtSelectCrust);
        pickInDialog("Integrale");
        assertEquals("13.00 €", text(home, R.id.txtTotalPrice));
        AppRunner.click(home, R.id.txtSelectIngredient);
        pickInDialog("Bufala");
        assertEquals("15.00 €", text(home, R.id.txtTotalPrice));
        tapRow(home, R.id.rvDefaultIngredients, "Basilico");
        AppRunner.click(home, R.id.imgPlus);
        assertEquals("30.00 €", text(home, R.id.txtTotalPrice));
        // The free-text note for this item, which must come back when the item is edited.
        AppRunner.type(home, R.id.edtPomocode, "ben cotta");
        AppRunner.click(home, R.id.relativeAddCart);

        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("30.00 €"));
        assertEquals("1", text(home, R.id.txtCartCount));
        assertTrue(home.findViewById(R.id.txtCartCount).isShown());
        // rowTexts flattens every visible text of the cart rows in order: name with format, unit
        // price, quantity, each extra with its price, then the two row actions.
        assertEquals(Arrays.asList("Margherita (Maxi)", "12.00 €", "Quantità: ", "2", "+Integrale", "1.00 €", "+Bufala", "2.00 €", "Modifica", "Elimina"),
                rowTexts(home, R.id.listview_cartItemContainer));

        // opened again from the cart, the same screen edits the item
        tapRow(home, R.id.listview_cartItemContainer, "Modifica");
        AppRunner.shown(home, FragProductDetail.class);
        AppRunner.waitUntil(() -> text(home, R.id.txtTotalPrice).equals("30.00 €"));
        assertEquals("Aggiorna carrello", text(home, R.id.txtAddCart));
        assertEquals("ben cotta", text(home, R.id.edtPomocode));
        assertEquals("[true, true, false]", checked(home, R.id.rvDefaultIngredients).toString());
        // One item fewer halves the total to 15.00, and the update keeps a single cart line rather
        // than adding a second one.
        AppRunner.click(home, R.id.imgMinus);
        assertEquals("15.00 €", text(home, R.id.txtTotalPrice));
        AppRunner.click(home, R.id.relativeAddCart);
        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("15.00 €"));
        assertEquals("1", text(home, R.id.txtCartCount));
    }

    @Test
    public void requiredIngredientGroupWithItsMinimumAndOverprice() {
        ActHome home = logIn();
        openProduct(home, "Pizze", "Pizze bianche", "Focaccia bianca");
        // A required group left empty blocks adding to the cart, and its message names the group.
        AppRunner.click(home, R.id.relativeAddCart);
        shownSoon(home, "Seleziona almeno un ingrediente per: Condimenti a scelta");

        ViewGroup groups = home.findViewById(R.id.product_detail_layout_ingredient_grp);
        // The group's selector opens a dialog. Done with only one pick is refused with a toast and
        // the dialog stays open, since the group needs two.
        tap(groups.getChildAt(0).findViewById(R.id.ingredient_txt_select));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog, R.id.listview_dialog_item, "Rucola");
        tap(dialog.findViewById(R.id.btnDone));
        assertEquals("Seleziona almeno 2 ingredienti", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        tapRow(dialog, R.id.listview_dialog_item, "Stracchino");
        tapRow(dialog, R.id.listview_dialog_item, "Pomodorini");
        tap(dialog.findViewById(R.id.btnDone));
        assertFalse(dialog.isShowing());
        // 5.00 + 0.50 + 1.00 + 0.50, and one over the limit of 2 at 0.50
        assertEquals("7.50 €", text(home, R.id.txtTotalPrice));
        // Each pick is listed with its count in the group's summary.
        AppRunner.assertShown(home, "Rucola (1), Stracchino (1), Pomodorini (1)");
        // opened again and closed with its back arrow: the choice stays
        tap(groups.getChildAt(0).findViewById(R.id.ingredient_txt_select));
        // Closing with the back arrow must keep the three picks, so the cart line below still
        // carries them.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.imgBackProductDialog));
        AppRunner.click(home, R.id.relativeAddCart);

        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("7.50 €"));
        // The group's extras form one cart line: 0.50 + 1.00 + 0.50, plus 0.50 for the pick over
        // the limit, makes 2.50.
        assertTrue(rowTexts(home, R.id.listview_cartItemContainer).containsAll(Arrays.asList("+Condimenti a scelta", "2.50 €")));
        tapRow(home, R.id.listview_cartItemContainer, "Modifica");
        AppRunner.waitUntil(() -> text(home, R.id.txtTotalPrice).equals("7.50 €"));
        AppRunner.assertShown(home, "Rucola (1), Stracchino (1), Pomodorini (1)");
    }

    @Test
    public void cartBelowTheMinimumAndDeletingAnItem() {
        ActHome home = waterInTheCart();

        // The total of 1.50 is below the 10.00 minimum, so ordering shows the minimum-order popup,
        // and its OK sends the user back to the menu.
        AppRunner.click(home, R.id.orderSummary_txtOrder);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Aggiungi altri prodotti", "L'ordine minimo è di 10.00 €, aggiungi altri prodotti", "Chiudi", "OK"), texts(popup));
        tap(popup.findViewById(R.id.dialog_btn_ok_minimum_order));
        AppRunner.shown(home, FragHome.class);

        AppRunner.click(home, R.id.layoutCart);
        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("1.50 €"));
        // Delete asks for confirmation first. Confirming empties the cart, shows the empty view
        // and hides the counter.
        tapRow(home, R.id.listview_cartItemContainer, "Elimina");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Sei sicuro?", "Vuoi rimuovere il prodotto dal carrello?", "Annulla", "Sì"), texts(ask));
        tap(ask.findViewById(R.id.dialog_btn_ok));
        AppRunner.waitUntil(() -> home.findViewById(R.id.linearNoRecordInCart).isShown());
        AppRunner.assertShown(home, "Il carrello è vuoto: aggiungi dei prodotti");
        assertFalse(home.findViewById(R.id.txtCartCount).isShown());
    }

    @Test
    public void aCartItemTheServerFailsToDeleteStaysInTheCart() {
        ActHome home = waterInTheCart();
        // an error answer, then no answer at all
        for (int status : new int[]{500, 0}) {
            // For each failure the delete is confirmed and the answer awaited; the single item and
            // the count of 1 must remain both times.
            StubServer.setFailure("AddItemInCart", status);
            tapRow(home, R.id.listview_cartItemContainer, "Elimina");
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok));
            AppRunner.answered();
            assertEquals("[Acqua naturale]", rows(home, R.id.listview_cartItemContainer).toString());
            assertEquals("1", text(home, R.id.txtCartCount));
        }
        // The error snackbar read here is the one left by the last round.
        assertEquals("Si è verificato un errore, riprova", AppRunner.snackbar(home));
    }

    @Test
    public void cartAndConfirmAfterErrorAnswers() {
        ActHome home = orderMaxiMargherita(1);
        // The discount fails once, then applies on the retry: 12.00 + 2.50 - 1.20 gives 13.30.
        StubServer.setFailure("getDiscountPrice", 500);
        applyCode(home, "BENVENUTO10");
        AppRunner.answered();
        StubServer.setFailure("getDiscountPrice", null);
        applyCode(home, "BENVENUTO10");
        assertEquals("13.30 €", text(home, R.id.txtButtonTotalPrice));
        // A failed removal keeps the code and its 13.30 total; a failed order placement leaves the
        // user on FragConfirmOrder.
        StubServer.setFailure("removeDiscountCode", 500);
        AppRunner.click(home, R.id.btnRemoveDiscountCode);
        AppRunner.answered();
        assertEquals("13.30 €", text(home, R.id.txtButtonTotalPrice));
        StubServer.setFailure("postOrderByUserV2", 500);
        AppRunner.click(home, R.id.relativePaymentMethod);
        pickInList("Carta di credito");
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.answered();
        AppRunner.shown(home, FragConfirmOrder.class);

        // the cart and its check before confirming, answered with errors
        StubServer.setFailure("getCartItem", 500);
        AppRunner.click(home, R.id.layoutCart);
        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.answered();
        StubServer.setFailure("getCartItem", null);
        home.onBackPressed();
        AppRunner.click(home, R.id.layoutCart);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("12.00 €"));
        // A failed verifyOrder keeps the user on the summary instead of moving on to confirmation.
        StubServer.setFailure("verifyOrder", 500);
        AppRunner.click(home, R.id.orderSummary_txtOrder);
        AppRunner.answered();
        AppRunner.shown(home, FragOrderSummary.class);
    }

    @Test
    public void confirmAndPlaceACashOrder() throws Exception {
        ActHome home = orderMaxiMargherita(1);
        // The confirm screen is filled from the logged-in user and the stored address, with 12.00
        // + 2.50 delivery giving 14.50.
        assertEquals("Mario Rossi", text(home, R.id.txtUserName));
        assertEquals(DELIVERY, text(home, R.id.txtCheckoutString));
        assertEquals("Piazza Cavour 1, 47921 Rimini RN, Italia", text(home, R.id.edtDeliveryPointData));
        assertEquals("12.00 €", text(home, R.id.txtSubTotalData));
        assertEquals("2.50 €", text(home, R.id.txtDeliveryData));
        assertEquals("14.50 €", text(home, R.id.txtButtonTotalPrice));

        // the last time of the first day, then the second day: its first time is the one booked
        AppRunner.click(home, R.id.relativeBookTime);
        // offered reads the time list of the dialog just opened; the last time is picked and must
        // then show on the screen.
        List<String> times = offered();
        pickInList(times.get(times.size() - 1));
        assertEquals(times.get(times.size() - 1), text(home, R.id.txtBookTimeString));
        AppRunner.click(home, R.id.relativeBookDate);
        // Picking the second day resets the booked time, so the time must differ from the first
        // day's last one; that new time is reused in the order row below.
        String day = offered().get(1);
        pickInList(day);
        String time = text(home, R.id.txtBookTimeString);
        assertNotEquals(times.get(times.size() - 1), time);
        AppRunner.click(home, R.id.relativePaymentMethod);
        // Three payment methods are offered in this order. Cash places the order without a payment
        // page.
        assertEquals(Arrays.asList("Contanti", "Carta di credito", "Satispay"), offered());
        pickInList("Contanti");
        AppRunner.type(home, R.id.edtNotesOrder, "citofono Rossi");
        AppRunner.click(home, R.id.relativeSendtheOrder);

        // A thank-you dialog appears, and the user lands on the menu with the cart counter hidden.
        AppRunner.waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("Grazie! Il tuo ordine è stato inviato"));
        AppRunner.shown(home, FragHome.class);
        assertFalse(home.findViewById(R.id.txtCartCount).isShown());
        AppRunner.click(home, R.id.linearRepeatOrderRoot);
        AppRunner.shown(home, FragMyOrders.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 1);
        // The order row joins the picked day and time; the order is still pending.
        assertEquals(Arrays.asList("Ordine in consegna il " + day + " / " + time, "Totale: 14.50 €", "In attesa"), rowTexts(home, R.id.recyclerViewOrder));
        tapRow(home, R.id.recyclerViewOrder, "Totale: 14.50 €");
        AppRunner.shown(home, FragOrderDetail.class);
        assertEquals("citofono Rossi", text(home, R.id.txtNotesOrderData));
        AppRunner.click(home, R.id.layoutCart);
        AppRunner.waitUntil(() -> home.findViewById(R.id.linearNoRecordInCart).isShown());
    }

    @Test
    public void deliveryWindowPickupAndTheDeliveryAddress() {
        ActHome home = orderMaxiMargherita(1);
        // delivery is offered only inside the timetable's delivery windows (Wednesday and Thursday: evenings only)
        AppRunner.click(home, R.id.relativeBookDate);
        // The day list is read once, and the dialog opened only for that reading is dismissed;
        // each day is then picked in turn.
        List<String> days = offered();
        ShadowDialog.getLatestDialog().dismiss();
        String delivering = null;
        for (String day : days) {
            AppRunner.click(home, R.id.relativeBookDate);
            pickInList(day);
            DayOfWeek weekday = LocalDate.parse(day).getDayOfWeek();
            // compareTwoTime below 0 means the booked time is before 17:00; on Wednesday and
            // Thursday such a booking must offer pickup only.
            boolean morning = CommonUtils.compareTwoTime(text(home, R.id.txtBookTimeString), "17:00") < 0;
            boolean delivers = !(morning && (weekday == DayOfWeek.WEDNESDAY || weekday == DayOfWeek.THURSDAY));
            AppRunner.click(home, R.id.relativeCheckout);
            // The first argument is the failure message, naming the day and time that offered the
            // wrong choices.
            assertEquals(day + " " + text(home, R.id.txtBookTimeString), delivers ? Arrays.asList(DELIVERY, PICKUP) : Arrays.asList(PICKUP), offered());
            ShadowDialog.getLatestDialog().dismiss();
            // Keeps the latest day that offers delivery, for the picks below; if no day offered
            // delivery it would stay null.
            delivering = delivers ? day : delivering;
        }
        AppRunner.click(home, R.id.relativeBookDate);
        pickInList(delivering);
        AppRunner.click(home, R.id.relativeCheckout);
        // Pickup hides the address and the delivery price and takes the 2.50 off the total.
        pickInList(PICKUP);
        assertFalse(home.findViewById(R.id.edtDeliveryPointData).isShown());
        assertFalse(home.findViewById(R.id.txtDeliveryData).isShown());
        assertEquals("12.00 €", text(home, R.id.txtButtonTotalPrice));
        // another time (the day's last, in its evening delivery window) offers delivery again, at its price
        AppRunner.click(home, R.id.relativeBookTime);
        List<String> times = offered();
        pickInList(times.get(times.size() - 1));
        assertEquals(DELIVERY, text(home, R.id.txtCheckoutString));
        assertTrue(home.findViewById(R.id.edtDeliveryPointData).isShown());
        assertEquals("2.50 €", text(home, R.id.txtDeliveryData));
        assertEquals("14.50 €", text(home, R.id.txtButtonTotalPrice));

        // an empty address, then one out of the delivery area picked with FragAddressMap
        AppRunner.type(home, R.id.edtDeliveryPointData, "");
        AppRunner.click(home, R.id.relativeSendtheOrder);
        shownSoon(home, "Inserisci l'indirizzo di consegna");
        // pickAddress searches on FragAddressMap and returns. An address outside the delivery area
        // shows no delivery price and is refused when sending.
        pickAddress(home, "Riccione");
        assertEquals("Viale Ceccarini 10, 47838 Riccione RN, Italia", text(home, R.id.edtDeliveryPointData));
        assertFalse(home.findViewById(R.id.txtDeliveryData).isShown());
        AppRunner.click(home, R.id.relativeSendtheOrder);
        shownSoon(home, "Non consegniamo a questo indirizzo, scegline un altro");
        pickAddress(home, "Piazzale Cesare Battisti");
        // An address inside the area brings back the delivery price and the 14.50 total.
        assertEquals("2.50 €", text(home, R.id.txtDeliveryData));
        assertEquals("14.50 €", text(home, R.id.txtButtonTotalPrice));
    }

    @Test
    public void discountCodes() {
        ActHome home = orderMaxiMargherita(1);
        // Applying with an empty field only asks for a code; an invalid code is refused and the
        // field is cleared.
        AppRunner.click(home, R.id.btnApplyDiscountCode);
        shownSoon(home, "Inserisci il codice sconto");
        applyCode(home, "NONVALE");
        shownSoon(home, "Codice sconto non valido");
        assertEquals("", text(home, R.id.edtYouHaveDiscountCode));
        // BENVENUTO10 takes 10% of the 12.00 subtotal: -1.20, for 13.30. Removing it restores
        // 14.50.
        applyCode(home, "BENVENUTO10");
        assertEquals("Codice applicato: BENVENUTO10", text(home, R.id.txApplyCodeString));
        assertEquals("-1.20 €", text(home, R.id.txtDiscountData));
        assertEquals("13.30 €", text(home, R.id.txtButtonTotalPrice));
        AppRunner.click(home, R.id.btnRemoveDiscountCode);
        AppRunner.waitUntil(() -> home.findViewById(R.id.btnApplyDiscountCode).isShown());
        assertFalse(home.findViewById(R.id.txtDiscountData).isShown());
        assertEquals("14.50 €", text(home, R.id.txtButtonTotalPrice));
        // CONSEGNAGRATIS zeroes the 2.50 delivery instead of discounting, leaving 12.00.
        applyCode(home, "CONSEGNAGRATIS");
        assertEquals("0.00 €", text(home, R.id.txtDeliveryData));
        assertEquals("12.00 €", text(home, R.id.txtButtonTotalPrice));
        AppRunner.click(home, R.id.btnRemoveDiscountCode);
        AppRunner.waitUntil(() -> text(home, R.id.txtButtonTotalPrice).equals("14.50 €"));
        // SCONTO5 takes a flat 5.00: 14.50 - 5.00 = 9.50, the total the placed order keeps.
        applyCode(home, "SCONTO5");
        assertEquals("-5.00 €", text(home, R.id.txtDiscountData));
        assertEquals("9.50 €", text(home, R.id.txtButtonTotalPrice));
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.shown(home, FragHome.class);
        assertEquals(Arrays.asList("Totale: 9.50 €"), myOrderTotals(home));
    }

    @Test
    public void freeShippingOverThirtyAndTheLoyaltyReward() {
        // 36.00: delivery free; 20 + 36 points make 50 and more: a reward of 5.00 for the next order
        ActHome home = orderMaxiMargherita(3);
        // Three Maxi at 12.00 make 36.00, above the free-delivery threshold, so delivery is 0.00
        // and no reward shows yet.
        assertEquals("0.00 €", text(home, R.id.txtDeliveryData));
        assertEquals("36.00 €", text(home, R.id.txtButtonTotalPrice));
        assertFalse(home.findViewById(R.id.txtLoyaltyRewardData).isShown());
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.shown(home, FragHome.class);

        openProduct(home, "Pizze", "Pizze rosse", "Margherita");
        tapRow(home, R.id.recyclerViewChipsFormat, "Maxi");
        toConfirm(home);
        // On the next order the reward applies: 12.00 + 2.50 - 5.00 gives 9.50. The orders list
        // then shows the newest order first.
        assertEquals("2.50 €", text(home, R.id.txtDeliveryData));
        assertEquals("-5.00 €", text(home, R.id.txtLoyaltyRewardData));
        assertEquals("9.50 €", text(home, R.id.txtButtonTotalPrice));
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.shown(home, FragHome.class);
        assertEquals(Arrays.asList("Totale: 9.50 €", "Totale: 36.00 €"), myOrderTotals(home));
    }

    @Test
    public void aRestaurantWithoutAFreeDeliveryPrice() {
        AppRunner.start();
        // the restaurant's detail as ActSplash keeps it from a server that sends no free-delivery price
        Context app = RuntimeEnvironment.getApplication();
        // KEY_MANAGER_DATA_JSON holds the restaurant records as a JSON array. The first record
        // gets an empty free-delivery price and is written back before a new ActHome reads it.
        JsonArray manager = new JsonParser().parse(PreferenceConnector.readString(app, "KEY_MANAGER_DATA_JSON", "")).getAsJsonArray();
        manager.get(0).getAsJsonObject().addProperty("price_over_delivery_free", "");
        PreferenceConnector.writeString(app, "KEY_MANAGER_DATA_JSON", manager.toString());
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        AppRunner.shown(home, FragHome.class);
        // The -1 default tells an unwritten key apart, so the value must have been written, and
        // written as 0, when the price is empty.
        assertEquals(0f, PreferenceConnector.readFloat(app, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", -1), 0f);
    }

    @Test
    public void payOnline() throws Exception {
        // Satispay, left unpaid: back asks, the order stays awaiting its payment
        ActHome home = orderMaxiMargherita(1);
        AppRunner.click(home, R.id.relativePaymentMethod);
        pickInList("Satispay");
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.shown(home, FragPaypal.class);
        // The payment page URL carries the method and the 14.50 amount; fetch reads the page the
        // WebView would load, status first.
        String url = shadowOf((WebView) home.findViewById(R.id.webviewPayment)).getLastLoadedUrl();
        assertTrue(url, url.contains("method=satispay&amount=14.50"));
        assertTrue(fetch(url).contains("14.50 € con Satispay.</p><p>Il pagamento non è ancora stato completato."));
        // Back on the payment page asks before leaving. Confirming returns to the menu, and the
        // order stays with its payment pending.
        home.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Sei sicuro?", "Vuoi abbandonare il pagamento e tornare al menu?", "Annulla", "Sì"), texts(ask));
        tap(ask.findViewById(R.id.dialog_btn_ok));
        AppRunner.shown(home, FragHome.class);
        AppRunner.click(home, R.id.linearRepeatOrderRoot);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) == 1);
        assertTrue(rowTexts(home, R.id.recyclerViewOrder).contains("Pagamento in attesa"));

        // by card, paid: only the test's own call makes the page go to the success page
        AppRunner.click(home, R.id.layoutMenuTab);
        openProduct(home, "Pizze", "Pizze rosse", "Margherita");
        tapRow(home, R.id.recyclerViewChipsFormat, "Maxi");
        toConfirm(home);
        // A typed address replaces the stored one for this order only.
        AppRunner.type(home, R.id.edtDeliveryPointData, "Piazza Cavour 1, scala B");
        AppRunner.click(home, R.id.relativePaymentMethod);
        pickInList("Carta di credito");
        AppRunner.click(home, R.id.relativeSendtheOrder);
        AppRunner.shown(home, FragPaypal.class);
        WebView web = home.findViewById(R.id.webviewPayment);
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(fetch(url).contains("14.50 € con PayPal.</p><p>Il pagamento non è ancora stato completato."));
        home.onBackPressed();
        idle();
        // Cancelling the leave dialog keeps the payment page.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel));
        AppRunner.shown(home, FragPaypal.class);
        // markPaid returns true for a known order id. From then on, the payment URL answers with a
        // 302 to the success page instead of the pending page.
        assertTrue(StubServer.markPaid(Uri.parse(url).getQueryParameter("order_id")));
        String answer = fetch(url);
        assertTrue(answer, answer.startsWith("302 /payment_success?order_id="));
        // substring(4) drops the status code and its space from fetch's reply, leaving the
        // Location, which is resolved against the page URL into an absolute one.
        String success = new URL(new URL(url), answer.substring(4)).toString();
        // The WebView client must take over that URL by returning true, and then show
        // FragPaymentSuccess.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success));
        AppRunner.shown(home, FragPaymentSuccess.class);
        // the typed address went with the order (the screens do not show it: the server's list does)
        assertTrue(post("getMyOrders", "manager_id=11&user_id=1&start_limit=0").contains("\"location\":\"Piazza Cavour 1, scala B\""));
        AppRunner.assertShown(home, "Pagamento completato, grazie!");
        assertFalse(home.findViewById(R.id.txtCartCount).isShown());
        // Back from the success screen goes to the menu, not to the payment page.
        home.onBackPressed();
        AppRunner.shown(home, FragHome.class);
    }

    @Test
    public void deliveryWindowTimeComparisons() {
        // By these cases, checkBeforeTime and checkAfterTime take an HH:mm:ss bound and an HH:mm
        // time: equal times give true, 18:45 against 19:00 gives false, and an empty bound gives
        // false. compareTwoTime mixes both formats and returns -1, 0 or 1.
        assertTrue(CommonUtils.checkBeforeTime("19:00:00", "19:00"));
        assertFalse(CommonUtils.checkBeforeTime("19:00:00", "18:45"));
        assertTrue(CommonUtils.checkAfterTime("23:00:00", "23:00"));
        assertFalse(CommonUtils.checkAfterTime("14:30:00", "14:45"));
        assertFalse(CommonUtils.checkBeforeTime("", "12:00"));
        assertEquals(1, CommonUtils.compareTwoTime("20:00", "19:30:00"));
        assertEquals(0, CommonUtils.compareTwoTime("19:30", "19:30:00"));
        assertEquals(-1, CommonUtils.compareTwoTime("09:15", "12:00"));
    }

    // ---- the customer's steps

    private static ActHome logIn() {
        // The one account used by every logged-in ordering test.
        return AppRunner.logIn(AppRunner.start(), "mario.rossi@example.com", "banchina52");
    }

    /** Logs in, puts the Margherita Maxi (12.00) in the cart the given number of times and goes to FragConfirmOrder. */
    private static ActHome orderMaxiMargherita(int quantity) {
        ActHome home = logIn();
        openProduct(home, "Pizze", "Pizze rosse", "Margherita");
        tapRow(home, R.id.recyclerViewChipsFormat, "Maxi");
        // The loop starts at 1 because the first item is already counted: a quantity of 3 taps
        // plus twice, giving 36.00.
        for (int i = 1; i < quantity; i++) {
            AppRunner.click(home, R.id.imgPlus);
        }
        toConfirm(home);
        return home;
    }

    /** Logs in and puts the Acqua naturale (1.50) in the cart, on FragOrderSummary. */
    private static ActHome waterInTheCart() {
        ActHome home = logIn();
        // The product is found by search rather than through the menu; waiting for exactly one row
        // also confirms that the search finished.
        search(home, "acqua");
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).size() == 1);
        tapRow(home, R.id.recyclerViewProduct, "Acqua naturale");
        AppRunner.waitUntil(() -> text(home, R.id.txtTotalPrice).equals("1.50 €"));
        AppRunner.click(home, R.id.relativeAddCart);
        AppRunner.shown(home, FragOrderSummary.class);
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).equals("1.50 €"));
        return home;
    }

    /**
     * Adds the open product to the cart, waits for the summary and moves on to the confirm screen.
     */
    private static void toConfirm(ActHome home) {
        AppRunner.click(home, R.id.relativeAddCart);
        AppRunner.shown(home, FragOrderSummary.class);
        // Waits for any total, since the item's price depends on the caller.
        AppRunner.waitUntil(() -> text(home, R.id.orderSummary_txtTotalData).length() > 0);
        AppRunner.click(home, R.id.orderSummary_txtOrder);
        AppRunner.shown(home, FragConfirmOrder.class);
    }

    private static void openProduct(ActHome home, String... rows) {
        tapRow(home, R.id.recycler_view_menu, rows[0]);
        // Two names mean a category without sub-categories, followed by the product; three names
        // add the sub-category in between.
        if (rows.length == 3) {
            AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recycler_view_sub_menu) > 0);
            tapRow(home, R.id.recycler_view_sub_menu, rows[1]);
        }
        // The last argument is the product, waited for in the list and then by name on the detail
        // screen.
        String product = rows[rows.length - 1];
        AppRunner.waitUntil(() -> rows(home, R.id.recyclerViewProduct).contains(product));
        tapRow(home, R.id.recyclerViewProduct, product);
        AppRunner.shown(home, FragProductDetail.class);
        AppRunner.waitUntil(() -> text(home, R.id.txtProductName).equals(product));
    }

    private static void search(ActHome home, String keyword) {
        TextView field = visible(home, R.id.edtSeacrhProduct);
        // Sets the text and fires the search action as the keyboard's search key would, then idles
        // so the answer is handled.
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static void applyCode(ActHome home, String code) {
        AppRunner.type(home, R.id.edtYouHaveDiscountCode, code);
        AppRunner.click(home, R.id.btnApplyDiscountCode);
        // Waits until the latest dialog is no longer a showing loader, which means the code's
        // answer has come back.
        AppRunner.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static void pickAddress(ActHome home, String address) {
        // The pin opens FragAddressMap; confirming the searched address returns to
        // FragConfirmOrder, and the wait lets the delivery check's loader close.
        AppRunner.click(home, R.id.imgPinDeliveryPoint);
        AppRunner.shown(home, FragAddressMap.class);
        AppRunner.type(home, R.id.edtAddressSearch, address);
        AppRunner.click(home, R.id.btnConfirmAddress);
        AppRunner.shown(home, FragConfirmOrder.class);
        AppRunner.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static List<String> myOrderTotals(ActHome home) {
        AppRunner.click(home, R.id.linearRepeatOrderRoot);
        AppRunner.shown(home, FragMyOrders.class);
        AppRunner.waitUntil(() -> AppRunner.recyclerCount(home, R.id.recyclerViewOrder) > 0);
        List<String> totals = new ArrayList<>();
        // Keeps only the total line of each order row, in the list's order.
        for (String text : rowTexts(home, R.id.recyclerViewOrder)) {
            if (text.startsWith("Totale")) {
                totals.add(text);
            }
        }
        return totals;
    }

    /** Fetches the page as the browser does, redirects not followed: "code Location" or "code body". */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 reaches the test instead of the target page.
        connection.setInstanceFollowRedirects(false);
        int code = connection.getResponseCode();
        // Any 3xx status returns its Location, so a 302 gives "302 " followed by the path.
        if (code / 100 == 3) {
            return code + " " + connection.getHeaderField("Location");
        }
        // The \A delimiter makes next read the whole body as one token; an empty body has no
        // token, and next would throw.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return code + " " + in.next();
        }
    }

    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + endpoint).openConnection();
        // setDoOutput makes the request a POST, with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    // ---- the screen

    private static void idle() {
        // Runs every task now due on the main looper, so posted UI work is done before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // performClick returns false without a click listener, so a dead tap fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void shownSoon(ActHome home, String text) {
        // Polls until the text is among the texts AppRunner reads from the screen.
        AppRunner.waitUntil(() -> AppRunner.shownTexts(home).contains(text));
    }

    private static String text(ActHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The view of the id inside the fragment now shown (the fragments of the back stack keep theirs). */
    private static <T extends View> T visible(ActHome home, int id) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Only the shown fragment's own view is searched, because the fragments on the back stack
        // can hold the same id.
        return shown.getView().findViewById(id);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The list's rows, each laid out (RecyclerView: scrolled to) before it is read. */
    private static List<View> rowViews(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        // A RecyclerView's count comes from its adapter's item count, a ListView's from its
        // adapter's count.
        int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((ListView) list).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A RecyclerView binds only the rows near its viewport, so it scrolls to each one
            // before layout.
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(i);
            }
            // Exact measure and layout run on every pass. Width falls back to 480 before the list
            // is laid out; a ListView is given 4000 in height so all its rows become children,
            // while a RecyclerView keeps its own height or 400.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list instanceof ListView ? 4000 : list.getHeight() > 0 ? list.getHeight() : 400, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
            // The RecyclerView row is found by adapter position, the ListView row by child index,
            // which is valid because all of its rows fit.
            rows.add(list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView : list.getChildAt(i));
        }
        return rows;
    }

    private static ViewGroup list(Object screen, int id) {
        // Dialogs are searched directly, while ActHome goes through visible to reach the shown
        // fragment.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : visible((ActHome) screen, id);
    }

    /** The first text of each row. */
    private static List<String> rows(ActHome home, int id) {
        List<String> firsts = new ArrayList<>();
        for (View row : rowViews(list(home, id))) {
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            // Takes the row's first visible text; a row without one makes get(0) throw.
            firsts.add(texts.get(0));
        }
        return firsts;
    }

    private static List<String> rowTexts(ActHome home, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(list(home, id))) {
            // Texts of all rows are appended into one flat list, so the caller sees the rows'
            // texts in row order.
            collect(row, texts);
        }
        return texts;
    }

    private static List<Boolean> checked(ActHome home, int id) {
        List<Boolean> checked = new ArrayList<>();
        for (View row : rowViews(list(home, id))) {
            // Each row must itself be a CheckBox; true means ticked.
            checked.add(((CheckBox) row).isChecked());
        }
        return checked;
    }

    private static void collect(View view, List<String> texts) {
        // Depth first, in child order; an invisible or gone view adds nothing, and neither do any
        // of its descendants.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps, in the row showing the text, the view of that text or the nearest of its parents that takes taps. */
    private static void tapRow(Object screen, int id, String text) {
        for (View row : rowViews(list(screen, id))) {
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            // The first row whose texts include the text is tapped; if no row has it, the test
            // fails with the text in the message.
            if (texts.contains(text)) {
                tap(clickable(row, text));
                return;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    private static View clickable(View row, String text) {
        View view = withText(row, text);
        // Climbs from the text's view towards the row and stops at the first view with a click
        // listener; the row itself is returned even without one.
        while (view != row && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        // A depth-first search for an exact text match, visible or not; it returns null when there
        // is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the latest dialog's list, the rows' texts. */
    private static List<String> offered() {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(list(ShadowDialog.getLatestDialog(), R.id.listview_dialog_item))) {
            // Reads txtDialogItem from each row of the latest dialog's list; rowViews lays the
            // list out first, so its children exist.
            texts.add(((TextView) row.findViewById(R.id.txtDialogItem)).getText().toString());
        }
        return texts;
    }

    /** Picks the item of the latest dialog's list (an item click, as the list view delivers a tap). */
    private static void pickInList(String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog_item);
        // offered has just laid out the rows, so getChildAt(at) returns the row at that position;
        // a missing text fails with its message.
        int at = offered().indexOf(text);
        assertTrue(text + " not offered", at >= 0);
        // performItemClick returns false when there is no item-click listener, which fails the
        // pick.
        assertTrue(list.performItemClick(list.getChildAt(at), at, list.getItemIdAtPosition(at)));
        idle();
    }

    /** Ticks the row of the latest dialog's list and presses Done. */
    private static void pickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tapRow ticks the row inside this dialog, and Done then submits the choice.
        tapRow(dialog, R.id.listview_dialog_item, text);
        tap(dialog.findViewById(R.id.btnDone));
    }
}
