/*
 * Drives the store, cart, checkout and My Subscriptions screens end to end under Robolectric
 * against the inherited server field, whose tables (products, carts, orders, subscriptions,
 * productFiles, bundles) tests seed before logging in or read afterwards. No payment is really
 * made: the test reads the options the app handed to Razorpay's checkout activity, then calls the
 * cart's PaymentResultWithDataListener methods itself. Waits combine settled(), true while no
 * dialog is showing, with a condition on the screen. Rows are found by the exact text they show.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.telverio.samvidya.app.activity.CartActivity;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MarketingHomeProductDetailActivity;
import com.telverio.samvidya.app.activity.ProductBundleActivity;
import com.telverio.samvidya.app.activity.SubscriptionsDetailActivity;
import com.telverio.samvidya.app.fragment.SubscriptionFragment;
import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductSection;
import com.telverio.samvidya.app.model.UserProductInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.standin.SeedFile;
import com.telverio.samvidya.standin.ShopRoutes;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Store, cart and order, my subscriptions. */
public class ShopTest extends AppTestBase {

    /**
     * Account every test here logs in with.
     */
    private static final String STUDENT = "student@sunrise.example", PASSWORD = "Study@123";
    /**
     * Titles of the category's two products; rows are matched on these exact texts, so they must
     * equal what the screens show.
     */
    private static final String PHYSICS = "Physics notes pack", MATHS = "Maths video course";
    /**
     * Id of the physics product, used to edit its server record and to record subscriptions to it.
     */
    private static final String PHYSICS_ID = "5f0000000000000000000601";
    /**
     * Item of the physics pack that opens before the pack is bought.
     */
    private static final String SAMPLE = "Sample: distance and displacement";

    @Test
    public void studentBrowsesTheStoreOpensAProductAndAddsBothToTheCart() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        // The list fills only after loading, so the wait needs the maths row as well as settled()
        // before physics is checked.
        await(() -> settled() && row(main, R.id.rv_Products, MATHS) != null);
        assertNotNull(row(main, R.id.rv_Products, PHYSICS));

        // the category lists its two products
        row(main, R.id.rv_Categories, "Class 9 Study Packs").performClick();
        ProductBundleActivity category = next(ProductBundleActivity.class);
        await(() -> settled() && row(category, R.id.recyclerView, MATHS) != null);
        // Exactly two rows, because the category holds just these two products.
        assertEquals(2, ((RecyclerView) view(category, R.id.recyclerView)).getAdapter().getItemCount());

        row(category, R.id.recyclerView, PHYSICS).performClick();
        MarketingHomeProductDetailActivity detail = next(MarketingHomeProductDetailActivity.class);
        await(() -> settled() && texts(view(detail, R.id.rv_SectionChapters)).contains("Motion notes"));
        // The detail page shows the title, the author line, the price 299.0, the undiscounted
        // 399.0 and the section name.
        assertTrue(texts(root(detail)).containsAll(Arrays.asList(PHYSICS, "  by Vikram Shah", "₹ 299.0", "₹ 399.0", "Motion")));
        view(detail, R.id.iv_AddToCart).performClick();
        // Once the add request settles, the go-to-cart link replaces the add icon.
        await(() -> settled() && view(detail, R.id.ll_GoToCart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(detail, R.id.iv_AddToCart).getVisibility());
        detail.finish();
        category.finish();

        // back on the store page, which loads anew (here through the drawer, as a phone would on
        // returning to it): the badge counts the product in the cart, and a row's cart icon adds the other
        openPage(main, "Store");
        // The badge is filled after the page loads, so the wait also needs badge text; the static
        // MainActivity field is read directly.
        await(() -> settled() && row(main, R.id.rv_Products, MATHS) != null && MainActivity.tv_CartBadge.getText().length() > 0);
        // Only physics is in the cart at this point.
        assertEquals("1", MainActivity.tv_CartBadge.getText().toString());
        row(main, R.id.rv_Products, MATHS).findViewById(R.id.iv_AddToCart).performClick();
        await(ShopTest::settled);
        assertEquals("Added to cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, MainActivity.tv_CartBadge.getVisibility());
        // Adding maths from its row raises the count to 2 and marks the row.
        assertEquals("2", MainActivity.tv_CartBadge.getText().toString());
        assertTrue(texts(row(main, R.id.rv_Products, MATHS)).contains("In cart"));
    }

    @Test
    public void aCategorysSearchListsWhatMatchesFromTheThirdLetter() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Categories, "Class 9 Study Packs") != null);
        row(main, R.id.rv_Categories, "Class 9 Study Packs").performClick();
        ProductBundleActivity category = next(ProductBundleActivity.class);
        await(() -> settled() && row(category, R.id.recyclerView, MATHS) != null);
        Toolbar toolbar = view(category, R.id.toolbar4);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.actionSearch).getActionView();

        // Two letters do not filter yet: physics, whose title has no vi, is still listed.
        search.setQuery("vi", false);
        await(ShopTest::settled);
        assertNotNull(row(category, R.id.recyclerView, PHYSICS));
        // From the third letter the list filters, and only the video course matches, leaving one
        // row.
        search.setQuery("video", false);
        await(() -> settled() && row(category, R.id.recyclerView, PHYSICS) == null);
        assertEquals(1, ((RecyclerView) view(category, R.id.recyclerView)).getAdapter().getItemCount());
        assertNotNull(row(category, R.id.recyclerView, MATHS));
    }

    @Test
    public void cartListsBothRemovingOneDropsTheTotalAndCheckoutOpensAPaymentThatNeverCompletes() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        addFromStore(main, PHYSICS);
        addFromStore(main, MATHS);
        assertEquals("2", MainActivity.tv_CartBadge.getText().toString());

        view(main, R.id.fl_Cart).performClick();
        CartActivity cart = next(CartActivity.class);
        await(() -> settled() && row(cart, R.id.recyclerView, MATHS) != null);
        assertNotNull(row(cart, R.id.recyclerView, PHYSICS));
        // Totals for both products: 399 + 599 = 998 before discount, 100 + 100 = 200 off, and 998
        // − 200 = 798 payable.
        assertEquals("Total (2 Products) :", text(cart, R.id.tv_TotalPriceText));
        assertEquals("₹ 998.0", text(cart, R.id.tv_TotalPrice));
        assertEquals("₹ 200.0", text(cart, R.id.tv_YouSave));
        assertEquals("₹ 798.0", text(cart, R.id.tv_TotalPayable));

        // Removing physics leaves maths alone, so payable drops to 499.0; the wait keys on that
        // value because the rows and totals change only after the removal settles.
        row(cart, R.id.recyclerView, PHYSICS).findViewById(R.id.ll_Remove).performClick();
        await(() -> settled() && "₹ 499.0".equals(text(cart, R.id.tv_TotalPayable)));
        assertNull(row(cart, R.id.recyclerView, PHYSICS));
        assertNotNull(row(cart, R.id.recyclerView, MATHS));
        assertEquals("Total (1 Products) :", text(cart, R.id.tv_TotalPriceText));

        // checkout makes the order and opens Razorpay's checkout for it, in paise
        view(cart, R.id.ll_Checkout).performClick();
        // The order the app created is the one the payment screen opened for: its razor order id
        // equals order_id, and ₹ 499.0 appears as 49900 paise.
        JSONObject options = paymentOptions();
        List<RequestBase> orders = server.store.table("orders");
        assertEquals(1, orders.size());
        assertEquals(orders.get(0).getOrderDetail().getRazorOrderId(), options.getString("order_id"));
        assertEquals(49900, options.getInt("amount"));
        // Only maths, the product left in the cart, is in the order.
        assertEquals(MATHS, orders.get(0).getCart().getProductList().get(0).getTitle());

        // the payment never completes: nothing is bought
        cart.finish();
        // With no payment callback no subscription exists, and the page shows its empty message.
        openPage(main, "My Subscriptions");
        await(() -> settled() && MainActivity.curFragment instanceof SubscriptionFragment
                && MainActivity.curFragment.getView() != null && texts(MainActivity.curFragment.getView()).contains("You have no subscriptions yet."));
        assertEquals(0, server.store.table("subscriptions").size());
    }

    /** A product priced without a discount shows its price, not "FREE". */
    @Test
    public void productWithoutDiscountShowsItsPrice() throws Exception {
        // The record is changed before login, so the store loads maths without a pre-discount
        // price.
        server.store.find("products", (ProductPojo p) -> p.getTitle().equals(MATHS)).setPreDiscount(null);
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Products, MATHS) != null);
        row(main, R.id.rv_Products, MATHS).performClick();
        MarketingHomeProductDetailActivity detail = next(MarketingHomeProductDetailActivity.class);
        TextView price = view(detail, R.id.tv_Price);
        // Waits for the price text to be filled, not just for the dialog to close.
        await(() -> settled() && price.length() > 0);
        assertEquals("₹ 499.0", price.getText().toString());
    }

    @Test
    public void enrollNowBuysTheProductAloneAndLeavesTheCartAsItIs() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        // Physics goes into the cart first, so the test can check that Enroll now leaves it out.
        addFromStore(main, PHYSICS);
        row(main, R.id.rv_Products, MATHS).performClick();
        MarketingHomeProductDetailActivity detail = next(MarketingHomeProductDetailActivity.class);
        await(() -> settled() && view(detail, R.id.tv_EnrollNow).getVisibility() == View.VISIBLE);
        view(detail, R.id.tv_EnrollNow).performClick();
        CartActivity cart = next(CartActivity.class);
        assertNotNull(row(cart, R.id.recyclerView, MATHS));
        assertNull(row(cart, R.id.recyclerView, PHYSICS));
        // Only maths is in this cart: 599 before discount, 100 off, 499 payable.
        assertEquals("₹ 599.0", text(cart, R.id.tv_TotalPrice));
        assertEquals("₹ 100.0", text(cart, R.id.tv_YouSave));
        assertEquals("₹ 499.0", text(cart, R.id.tv_TotalPayable));

        view(cart, R.id.ll_Checkout).performClick();
        // The order covers maths alone at 49900 paise, while the server's cart still holds its one
        // earlier product.
        assertEquals(49900, paymentOptions().getInt("amount"));
        RequestBase order = server.store.<RequestBase>table("orders").get(0);
        assertEquals(1, order.getCart().getProductList().size());
        assertEquals(MATHS, order.getCart().getProductList().get(0).getTitle());
        assertEquals(1, server.store.<CartPojo>table("carts").get(0).getProductIdSet().size());
    }

    @Test
    public void aPaymentReportedThroughTheListenerListsTheSubscriptionWithItsItems() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        CartActivity cart = checkout(main, PHYSICS);
        // The payment screen's order_id is what the signature passed to the listener below is
        // computed for.
        String orderId = paymentOptions().getString("order_id");

        ((PaymentResultWithDataListener) cart).onPaymentSuccess("pay_1",
                payment("pay_1", orderId, ShopRoutes.signature(orderId, "pay_1")));
        // The success message appears in the cart activity itself and quotes the order id.
        await(() -> settled() && cart.findViewById(R.id.tv_SuccessMsg) != null);
        assertEquals("Your purchase of digital product with Order Id : " + orderId + " is successful.",
                text(cart, R.id.tv_SuccessMsg));
        view(cart, R.id.iv_Close).performClick();
        MainActivity home = next(MainActivity.class);

        openPage(home, "My Subscriptions");
        await(() -> settled() && row(home, R.id.recyclerView, PHYSICS) != null);
        // Exactly one subscription row, the physics pack.
        assertEquals(1, ((RecyclerView) view(home, R.id.recyclerView)).getAdapter().getItemCount());
        row(home, R.id.recyclerView, PHYSICS).performClick();
        SubscriptionsDetailActivity detail = next(SubscriptionsDetailActivity.class);
        await(() -> settled() && texts(view(detail, R.id.rv_BottomSheet)).contains("Motion notes"));
        // Items are listed in this order, and the summary line gives the product type, section
        // count and class details.
        assertEquals(Arrays.asList("Motion notes", "Sample: distance and displacement"), itemTitles(view(detail, R.id.rv_BottomSheet)));
        assertTrue(texts(root(detail)).contains("DIGITAL Product | 2 Sections | Physics | Class 9 | CBSE"));
        // the cart is empty again
        assertTrue(server.store.<CartPojo>table("carts").get(0).getProductIdSet().isEmpty());
    }

    @Test
    public void aPaymentThatCannotBeVerifiedOrIsCancelledBuysNothing() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        CartActivity cart = checkout(main, PHYSICS);
        // The test reports a cancel and then a success whose signature does not match the order;
        // neither may buy anything.
        String orderId = paymentOptions().getString("order_id");

        ((PaymentResultWithDataListener) cart).onPaymentError(0, "Payment cancelled by user", new PaymentData());
        ((PaymentResultWithDataListener) cart).onPaymentSuccess("pay_2", payment("pay_2", orderId, "forged"));
        await(ShopTest::settled);
        // The rejected signature ends in this toast, with no success message and no subscription.
        assertEquals("The payment could not be verified.", ShadowToast.getTextOfLatestToast());
        assertNull(cart.findViewById(R.id.tv_SuccessMsg));
        assertEquals(0, server.store.table("subscriptions").size());
    }

    @Test
    public void aProductsItemsOpenOnlyOnceBoughtAndABoughtProductLeadsToMySubscriptions() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Products, PHYSICS) != null);
        row(main, R.id.rv_Products, PHYSICS).performClick();
        MarketingHomeProductDetailActivity detail = next(MarketingHomeProductDetailActivity.class);
        await(() -> settled() && row(detail, R.id.rv_SectionChapters, "Motion notes") != null);
        // Before purchase, tapping a non-sample item only gives this toast.
        row(detail, R.id.rv_SectionChapters, "Motion notes").performClick();
        assertEquals("Product needs to be purchased before accessing this file.", ShadowToast.getTextOfLatestToast());
        detail.finish();

        // A subscription for physics is put straight into the server's table, so the product
        // counts as bought without a payment.
        UserProductInfo bought = new UserProductInfo();
        bought.setUid("5f0000000000000000000103");
        bought.setInst_id("5f0000000000000000000001");
        bought.setProductId(PHYSICS_ID);
        server.store.table("subscriptions").add(bought);
        // Reopening the store reloads the list, so the physics row now reads Bought.
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Products, PHYSICS) != null);
        assertTrue(texts(row(main, R.id.rv_Products, PHYSICS)).contains("Bought"));
        row(main, R.id.rv_Products, PHYSICS).performClick();
        MarketingHomeProductDetailActivity again = next(MarketingHomeProductDetailActivity.class);
        await(() -> settled() && view(again, R.id.ll_AlreadyBought).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(again, R.id.iv_AddToCart).getVisibility());
        // Already bought leads home, with My Subscriptions open and the physics row listed.
        view(again, R.id.ll_AlreadyBought).performClick();
        MainActivity home = next(MainActivity.class);
        await(() -> settled() && MainActivity.curFragment instanceof SubscriptionFragment
                && row(home, R.id.recyclerView, PHYSICS) != null);
        assertEquals("My Subscriptions", MainActivity.toolbar_title.getText().toString());
    }

    @Test
    public void aFreeOrderIsBoughtAtOnceWithoutPayment() throws Exception {
        // A zero-priced digital product is added to the server's products before login.
        ProductPojo free = new ProductPojo();
        free.set_id("5f0000000000000000000699");
        free.setInst_id("5f0000000000000000000001");
        free.setTitle("Free sample paper");
        free.setProductType("DIGITAL");
        free.setPrice(0.0);
        server.store.table("products").add(free);

        MainActivity main = login(STUDENT, PASSWORD);
        // checkout() taps Checkout, and at a zero price the order completes without a payment
        // screen.
        CartActivity cart = checkout(main, "Free sample paper");
        await(() -> settled() && cart.findViewById(R.id.tv_SuccessMsg) != null);
        // Unlike the paid message, this one has no order id, so the words around it leave a double
        // space.
        assertEquals("Your purchase of digital product  is successful.", text(cart, R.id.tv_SuccessMsg));
        // No activity was started, so Razorpay's checkout never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The subscription is recorded for the free product.
        assertEquals("5f0000000000000000000699", server.store.<UserProductInfo>table("subscriptions").get(0).getProductId());
    }

    /** A PDF of a bought pack opens from My subscriptions; the viewer shows its name and pages. */
    @Test
    public void aBoughtPacksPdfOpensFromMySubscriptions() throws Exception {
        // buy() goes through a verified payment, then subscription() opens the pack and waits for
        // the item.
        SubscriptionsDetailActivity detail = subscription(buy(login(STUDENT, PASSWORD), PHYSICS), PHYSICS, "Motion notes");
        row(detail, R.id.rv_BottomSheet, "Motion notes").performClick();
        List<String> shown = texts(root(next(CustomPDFTronActivity.class)));
        // shown.toString() is the failure message and lists every text found; the viewer must show
        // the file name and 6 pages.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("5f0000000000000000000621.pdf", "6 pages")));
    }

    /**
     * A section of a pack that has no items yet lists none, not the items of the section seen
     * before: on the store's page of the pack, and on the bought pack's page.
     */
    @Test
    public void anEmptySectionOfAPackListsNoItems() throws Exception {
        ProductSection empty = new ProductSection();
        empty.setSectionName("Light");
        // A section with no items is appended to the physics product before login.
        server.store.<ProductPojo>find("products", (ProductPojo p) -> p.get_id().equals(PHYSICS_ID)).getProductSectionList().add(empty);
        UserProductInfo bought = new UserProductInfo();
        bought.setUid("5f0000000000000000000103");
        bought.setInst_id("5f0000000000000000000001");
        bought.setProductId(PHYSICS_ID);
        server.store.table("subscriptions").add(bought);
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Products, PHYSICS) != null);
        row(main, R.id.rv_Products, PHYSICS).performClick();
        MarketingHomeProductDetailActivity store = next(MarketingHomeProductDetailActivity.class);
        // The pack already has two sections, so spinner index 2 selects the appended empty one,
        // and its list must be empty rather than still the previous section's.
        await(() -> settled() && row(store, R.id.rv_SectionChapters, SAMPLE) != null);
        ((Spinner) view(store, R.id.sp_ProductSection)).setSelection(2);
        await(ShopTest::settled);
        assertEquals(new ArrayList<>(), itemTitles(view(store, R.id.rv_SectionChapters)));

        // The same check on the bought pack's page, where the appended section is also at index 2.
        SubscriptionsDetailActivity detail = subscription(main, PHYSICS, "Motion notes");
        ((Spinner) view(detail, R.id.sp_ProductSection)).setSelection(2);
        await(ShopTest::settled);
        assertEquals(new ArrayList<>(), itemTitles(view(detail, R.id.rv_BottomSheet)));
    }

    /** A video of a bought course opens the player with the link the stand-in gives. */
    @Test
    public void aBoughtCoursesVideoOpensThePlayerWithItsLink() throws Exception {
        // Buys the maths course, then opens it and waits for the Linear equations item.
        SubscriptionsDetailActivity detail = subscription(buy(login(STUDENT, PASSWORD), MATHS), MATHS, "Linear equations");
        row(detail, R.id.rv_BottomSheet, "Linear equations").performClick();
        ExVidPlayerActivity player = next(ExVidPlayerActivity.class);
        // The player shows the video's link as text and gets the student's login id as an intent
        // extra.
        assertTrue(texts(root(player)).contains("https://videos.sunrise.example/algebra/linear-equations.mp4"));
        assertEquals(STUDENT, player.getIntent().getStringExtra("loginId"));
    }

    @Test
    public void aSampleOpensBeforeThePackIsBoughtAndOnceOpenedOpensAgainFromThePhone() throws Exception {
        MainActivity main = login(STUDENT, PASSWORD);
        openPage(main, "Store");
        await(() -> settled() && row(main, R.id.rv_Products, PHYSICS) != null);
        row(main, R.id.rv_Products, PHYSICS).performClick();
        MarketingHomeProductDetailActivity detail = next(MarketingHomeProductDetailActivity.class);
        await(() -> settled() && row(detail, R.id.rv_SectionChapters, SAMPLE) != null);
        // The sample opens in the viewer before any purchase, with its 2 pages.
        row(detail, R.id.rv_SectionChapters, SAMPLE).performClick();
        assertTrue(texts(root(next(CustomPDFTronActivity.class))).contains("2 pages"));

        // the server no longer has it: the copy on the phone opens
        server.store.table("productFiles").clear();
        // After the clear the screen must settle before the second tap; the viewer then still
        // shows the file name and page count.
        await(ShopTest::settled);
        row(detail, R.id.rv_SectionChapters, SAMPLE).performClick();
        List<String> shown = texts(root(next(CustomPDFTronActivity.class)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("5f0000000000000000000622.pdf", "2 pages")));
    }

    /** The course, bought in a bundle, opens from the bundle's page. */
    @Test
    public void aVideoTheServerCannotStreamOpensNoPlayer() throws Exception {
        // A bundle of physics and one more product id is added, together with a subscription to
        // the bundle itself.
        ProductBundle combo = new ProductBundle();
        combo.set_id("5f0000000000000000000698");
        combo.setInst_id("5f0000000000000000000001");
        combo.setTitle("Science combo");
        combo.setProductType("BUNDLE");
        combo.setProductIdList(Arrays.asList(PHYSICS_ID, "5f0000000000000000000602"));
        server.store.table("bundles").add(combo);
        UserProductInfo bought = new UserProductInfo();
        bought.setUid("5f0000000000000000000103");
        bought.setInst_id("5f0000000000000000000001");
        bought.setProductId(combo.get_id());
        server.store.table("subscriptions").add(bought);
        // One file record is removed from the server before login.
        server.store.<SeedFile>table("productFiles").removeIf(f -> f.get_id().equals("5f0000000000000000000625"));
        // The bundle's page lists its products, and tapping maths opens that product's own detail
        // page.
        row(subscription(login(STUDENT, PASSWORD), "Science combo", MATHS), R.id.rv_BottomSheet, MATHS).performClick();
        SubscriptionsDetailActivity detail = next(SubscriptionsDetailActivity.class);
        await(() -> settled() && row(detail, R.id.rv_BottomSheet, "Polynomials") != null);

        row(detail, R.id.rv_BottomSheet, "Polynomials").performClick();
        // Tapping the item shows a dialog at once, and once it closes no activity has been
        // started, so no player opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(ShopTest::settled);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Buys the product: checkout, and the payment reported through the SDK's listener; the home screen. */
    private MainActivity buy(MainActivity main, String title) throws Exception {
        CartActivity cart = checkout(main, title);
        // Reports a success whose signature comes from ShopRoutes for this order and payment id,
        // which the app accepts; then closes the success screen.
        String orderId = paymentOptions().getString("order_id");
        ((PaymentResultWithDataListener) cart).onPaymentSuccess("pay_1",
                payment("pay_1", orderId, ShopRoutes.signature(orderId, "pay_1")));
        await(() -> settled() && cart.findViewById(R.id.tv_SuccessMsg) != null);
        view(cart, R.id.iv_Close).performClick();
        return next(MainActivity.class);
    }

    /** A product of My subscriptions, opened and listing the item. */
    private SubscriptionsDetailActivity subscription(MainActivity home, String title, String item) throws Exception {
        openPage(home, "My Subscriptions");
        await(() -> settled() && row(home, R.id.recyclerView, title) != null);
        row(home, R.id.recyclerView, title).performClick();
        SubscriptionsDetailActivity detail = next(SubscriptionsDetailActivity.class);
        await(() -> settled() && row(detail, R.id.rv_BottomSheet, item) != null);
        return detail;
    }

    /** From the store page: the product goes into the cart, the cart opens and is checked out. */
    private CartActivity checkout(MainActivity main, String title) throws Exception {
        // Opens the store, adds the product, opens the cart from the cart icon and taps Checkout.
        // Callers then read the payment options or wait for the outcome.
        openPage(main, "Store");
        addFromStore(main, title);
        view(main, R.id.fl_Cart).performClick();
        CartActivity cart = next(CartActivity.class);
        await(() -> settled() && row(cart, R.id.recyclerView, title) != null);
        view(cart, R.id.ll_Checkout).performClick();
        return cart;
    }

    private void addFromStore(MainActivity main, String title) throws Exception {
        // Waits for the row, taps its cart icon, and waits until the row reads In cart, so later
        // steps see the updated cart.
        await(() -> settled() && row(main, R.id.rv_Products, title) != null);
        row(main, R.id.rv_Products, title).findViewById(R.id.iv_AddToCart).performClick();
        await(() -> settled() && texts(row(main, R.id.rv_Products, title)).contains("In cart"));
    }

    /** The options the app opened Razorpay's checkout screen with. */
    private JSONObject paymentOptions() throws Exception {
        // Peeks first so the wait does not consume the start, then getNextStartedActivity removes
        // it, so later peeks see only activities started afterwards.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> settled() && app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // The options arrive as a JSON string in the OPTIONS extra of Razorpay's checkout
        // activity.
        assertEquals("com.razorpay.CheckoutActivity", intent.getComponent().getClassName());
        return new JSONObject(intent.getStringExtra("OPTIONS"));
    }

    /** What Razorpay hands the listener for a payment. */
    private static PaymentData payment(String paymentId, String orderId, String signature) throws Exception {
        // The three values are written by reflection into PaymentData's declared fields, so the
        // listener gets them as the SDK would hand them over.
        PaymentData data = new PaymentData();
        set(data, "a_$P$", paymentId);
        set(data, "Q_$2$", orderId);
        set(data, "R$$r_", signature);
        return data;
    }

    private static void set(Object o, String field, String value) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and
        // setAccessible allows writing a private field.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Every request the screens made has been answered: each one's progress dialog is gone. */
    private static boolean settled() {
        // Robolectric records every dialog shown, and a request counts as open while any is still
        // showing. This is also true before a dialog has appeared, which is why many waits add a
        // condition on the screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The row of the screen's list that shows the text, or null. */
    private static View row(Activity a, int listId, String text) {
        // Looks only at the list's current children and returns the first whose texts include this
        // exact string; a list not yet in the layout gives null.
        ViewGroup group = a.findViewById(listId);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> itemTitles(View list) {
        List<String> out = new ArrayList<>();
        // Every row must hold the item-title view, or the cast or lookup fails; a list with no
        // rows gives an empty result.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i).findViewById(R.id.tv_ProductSectionItemsTitle)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static View root(Activity a) {
        // The decor view spans the whole window, toolbar included, so text searches cover the
        // entire screen.
        return a.getWindow().getDecorView();
    }
}
