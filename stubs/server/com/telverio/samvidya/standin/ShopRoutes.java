/*
 * Works as the store backend and takes Razorpay's part in checkout without contacting Razorpay:
 * order ids are made locally, and a payment counts as verified when its signature matches the one
 * computed here with a fixed key secret.
 */
package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.CartPojo;
import com.telverio.samvidya.app.model.OrderDetail;
import com.telverio.samvidya.app.model.ProductBundle;
import com.telverio.samvidya.app.model.ProductCategory;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.app.model.ProductPojo;
import com.telverio.samvidya.app.model.ProductSection;
import com.telverio.samvidya.app.model.UserProductInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in: the store (products, bundles, cart, orders, subscriptions). An
 * order is paid through Razorpay, which the stand-in does not reach: createOrders makes the order
 * id Razorpay would give, and capturePayment accepts a payment only with the signature Razorpay
 * gives (HMAC-SHA256 of "orderId|paymentId" with the key secret); then the items become the
 * user's subscriptions and leave the cart. A free order is granted at once.
 *
 * The files of the products' items (productFiles, by the items' resourceId) open through the
 * download and video paths of the study material: an item whose access is "nosignup" or "signup"
 * for any logged-in user, any other for whoever bought its product or a bundle of it.
 */
public class ShopRoutes {

    /** The stand-in's Razorpay key: the id the app opens checkout with, and its secret. */
    public static final String KEY_ID = "rzp_test_standin";
    /**
     * The secret is fixed in code, whereas a Razorpay account's key secret is issued by Razorpay
     * together with its key id. A signature is accepted only if it was made with this value.
     */
    private static final String KEY_SECRET = "standin-key-secret";

    private final Store store;

    ShopRoutes(StandInServer server) {
        this.store = server.store;
        store.define("products", ProductPojo.class);
        // a bundle's products are named in productIdList
        store.define("bundles", ProductBundle.class);
        // a user's cart in an institute; cname is the user's id
        store.define("carts", CartPojo.class);
        // an order as the app sent it (user, inst, cart.productList) with the orderDetail made here
        store.define("orders", RequestBase.class);
        // what a user bought: one row per product or bundle
        store.define("subscriptions", UserProductInfo.class);
        store.define("productFiles", SeedFile.class);

        server.route("samweb/rest/marketplace/getMDataByInst", call -> {
            String inst = instId(call.rb());
            UserPojo user = call.caller();
            RequestBase rb = StandInServer.ok();
            rb.setProductList(products(user, p -> inst.equals(p.getInst_id())));
            rb.setProductBundleList(bundles(user, b -> inst.equals(b.getInst_id())));
            Set<String> names = new LinkedHashSet<>();
            for (ProductPojo p : rb.getProductList()) {
                if (p.getProductCategory() != null) {
                    names.add(p.getProductCategory());
                }
            }
            List<ProductCategory> categories = new ArrayList<>();
            for (String name : names) {
                ProductCategory c = new ProductCategory();
                c.setName(name);
                categories.add(c);
            }
            rb.setProductCategoryList(categories);
            return rb;
        });
        // a category's products, or those whose title, subject or description holds the query
        server.route("samweb/rest/marketplace/getProductByQuery", call -> {
            RequestBase in = call.rb();
            String inst = instId(in);
            UserPojo user = call.caller();
            RequestBase rb = StandInServer.ok();
            if (in.getQuery() == null || in.getQuery().trim().isEmpty()) {
                String category = in.getProductCategory() == null ? null : in.getProductCategory().getName();
                rb.setProductList(products(user, p -> inst.equals(p.getInst_id()) && category != null
                        && category.equals(p.getProductCategory())));
                rb.setProductBundleList(new ArrayList<>());
            } else {
                String q = in.getQuery().trim().toLowerCase();
                rb.setProductList(products(user, p -> inst.equals(p.getInst_id())
                        && (holds(p.getTitle(), q) || holds(p.getSubject(), q) || holds(p.getDescription(), q))));
                rb.setProductBundleList(bundles(user, b -> inst.equals(b.getInst_id())
                        && (holds(b.getTitle(), q) || holds(b.getSubject(), q) || holds(b.getDescription(), q))));
            }
            return rb;
        });
        server.route("samweb/rest/marketplace/searchProductById", call -> {
            String id = call.rb().getProduct().get_id();
            List<ProductPojo> found = products(call.caller(), p -> p.get_id().equals(id));
            if (found.isEmpty()) {
                return StandInServer.fail("This product is not available.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setProduct(found.get(0));
            return rb;
        });
        server.route("samweb/rest/marketplace/getbundle", call -> {
            String id = call.rb().getProductBundle().get_id();
            List<ProductBundle> found = bundles(call.caller(), b -> b.get_id().equals(id));
            if (found.isEmpty()) {
                return StandInServer.fail("This bundle is not available.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setProductBundle(found.get(0));
            return rb;
        });
        server.route("samweb/rest/marketplace/insertIntoCart", this::insertIntoCart);
        server.route("samweb/rest/marketplace/getCart", this::getCart);
        server.route("samweb/rest/marketplace/deleteFromCart", call -> {
            RequestBase in = call.rb();
            UserPojo user = call.caller();
            if (user == null) {
                return StandInServer.fail("Please login.");
            }
            CartPojo cart = cart(user, instId(in));
            if (in.getCart().getProductIdSet() != null) {
                cart.getProductIdSet().removeAll(in.getCart().getProductIdSet());
            }
            if (in.getCart().getProducBundleIdSet() != null) {
                cart.getProducBundleIdSet().removeAll(in.getCart().getProducBundleIdSet());
            }
            return StandInServer.ok();
        });
        server.route("samweb/rest/order/createOrders", this::createOrder);
        server.route("samweb/rest/order/capturePayment", this::capturePayment);

        server.route("samweb/rest/mysubscription/getAll", call -> {
            String inst = instId(call.rb());
            UserPojo user = call.caller();
            RequestBase rb = StandInServer.ok();
            rb.setProductList(products(user, p -> inst.equals(p.getInst_id()) && bought(user, p.get_id())));
            rb.setProductBundleList(bundles(user, b -> inst.equals(b.getInst_id()) && bought(user, b.get_id())));
            return rb;
        });
        server.route("samweb/rest/mysubscription/searchProductByIdForSubscr", call -> {
            String id = call.rb().getProduct().get_id();
            UserPojo user = call.caller();
            List<ProductPojo> found = products(user, p -> p.get_id().equals(id) && owns(user, id));
            if (found.isEmpty()) {
                return StandInServer.fail("You have not subscribed to this product.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setProduct(found.get(0));
            return rb;
        });
        server.route("samweb/rest/mysubscription/getBundleForSubsc", call -> {
            String id = call.rb().getProductBundle().get_id();
            UserPojo user = call.caller();
            List<ProductBundle> found = bundles(user, b -> b.get_id().equals(id) && bought(user, id));
            if (found.isEmpty()) {
                return StandInServer.fail("You have not subscribed to this bundle.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setProductBundle(found.get(0));
            return rb;
        });

        // a product item's PDF; other files are the exams' and the study material's
        StandInServer.Route download = server.routeOf("samweb/rest/file/dmpd");
        server.route("samweb/rest/file/dmpd", call -> {
            RequestBase in = call.rb();
            ProductItems item = item(in.getFile() == null ? null : in.getFile().get_id());
            if (item == null) {
                return download.handle(call);
            }
            SeedFile file = productFile(in.getUser(), item);
            byte[] data = file == null ? null : file.pdf(item.getResourceName());
            return data == null ? StandInServer.fail("No such file.") : data;
        });
        // where a product item's video streams from
        StandInServer.Route videoLink = server.routeOf("samweb/rest/file/getVideoLink");
        server.route("samweb/rest/file/getVideoLink", call -> {
            RequestBase in = call.rb();
            ProductItems item = item(in.getFile() == null ? null : in.getFile().get_id());
            if (item == null) {
                return videoLink.handle(call);
            }
            SeedFile file = productFile(in.getUser(), item);
            if (file == null || file.getLink() == null) {
                return StandInServer.fail("No such video.");
            }
            FilePojo video = new FilePojo();
            video.set_id(item.getResourceId());
            video.setFileName(item.getResourceName());
            video.setUploadId(file.getLink());
            RequestBase rb = StandInServer.ok();
            rb.setFile(video);
            return rb;
        });
    }

    /** The signature Razorpay gives a payment of an order: what capturePayment checks. */
    public static String signature(String razorOrderId, String paymentId) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((razorOrderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Object insertIntoCart(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = call.caller();
        if (user == null) {
            return StandInServer.fail("Please login.");
        }
        CartPojo cart = cart(user, instId(in));
        if (in.getCart().getProductIdSet() != null) {
            for (String id : in.getCart().getProductIdSet()) {
                ProductPojo p = store.find("products", (ProductPojo x) -> x.get_id().equals(id));
                if (p == null) {
                    return StandInServer.fail("This product is not available.");
                }
                if (bought(user, id)) {
                    return StandInServer.fail("You have already bought " + p.getTitle() + ".");
                }
                cart.getProductIdSet().add(id);
            }
        }
        if (in.getCart().getProducBundleIdSet() != null) {
            for (String id : in.getCart().getProducBundleIdSet()) {
                ProductBundle b = store.find("bundles", (ProductBundle x) -> x.get_id().equals(id));
                if (b == null) {
                    return StandInServer.fail("This bundle is not available.");
                }
                if (bought(user, id)) {
                    return StandInServer.fail("You have already bought " + b.getTitle() + ".");
                }
                cart.getProducBundleIdSet().add(id);
            }
        }
        return StandInServer.ok();
    }

    /** The cart's products and bundles; totalPrice before discount, finalPrice to pay, saveAmount. */
    private Object getCart(StandInServer.Call call) throws Exception {
        UserPojo user = call.caller();
        if (user == null) {
            return StandInServer.fail("Please login.");
        }
        CartPojo cart = cart(user, instId(call.rb()));
        CartPojo out = new CartPojo();
        out.set_id(cart.get_id());
        out.setInst_id(cart.getInst_id());
        out.setProductList(new ArrayList<>());
        out.setProductBundleList(new ArrayList<>());
        double total = 0, pay = 0;
        for (String id : cart.getProductIdSet()) {
            out.getProductList().addAll(products(user, p -> p.get_id().equals(id)));
        }
        for (String id : cart.getProducBundleIdSet()) {
            out.getProductBundleList().addAll(bundles(user, b -> b.get_id().equals(id)));
        }
        for (ProductPojo p : out.getProductList()) {
            total += amount(p.getPreDiscount() != null ? p.getPreDiscount() : p.getPrice());
            pay += amount(p.getPrice());
        }
        for (ProductBundle b : out.getProductBundleList()) {
            total += amount(b.getPreDiscount() != null ? b.getPreDiscount() : b.getPrice());
            pay += amount(b.getPrice());
        }
        out.setTotalPrice(total);
        out.setFinalPrice(pay);
        out.setSaveAmount(total - pay);
        RequestBase rb = StandInServer.ok();
        rb.setCart(out);
        return rb;
    }

    /**
     * An order of the products and bundles the app lists (a bundle as an entry with its id); the
     * amount is the items' price here, in paise as Razorpay takes it. A refusal names its reason
     * in cart.checkOutErrorMsgs.
     */
    private Object createOrder(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = call.caller();
        if (user == null) {
            return StandInServer.fail("Please login.");
        }
        List<ProductPojo> items = in.getCart() == null ? null : in.getCart().getProductList();
        if (items == null || items.isEmpty()) {
            return checkoutRefused("Your cart is empty.");
        }
        List<ProductPojo> ordered = new ArrayList<>();
        double price = 0;
        for (ProductPojo item : items) {
            ProductPojo p = store.find("products", (ProductPojo x) -> x.get_id().equals(item.get_id()));
            ProductBundle b = store.find("bundles", (ProductBundle x) -> x.get_id().equals(item.get_id()));
            if (p == null && b == null) {
                return checkoutRefused("An item of your cart is no longer available.");
            }
            String title = p != null ? p.getTitle() : b.getTitle();
            if (bought(user, item.get_id())) {
                return checkoutRefused("You have already bought " + title + ".");
            }
            price += amount(p != null ? p.getPrice() : b.getPrice());
            ProductPojo entry = new ProductPojo();
            entry.set_id(item.get_id());
            entry.setTitle(title);
            entry.setPrice(p != null ? p.getPrice() : b.getPrice());
            entry.setProductType(p != null ? p.getProductType() : "BUNDLE");
            ordered.add(entry);
        }
        OrderDetail detail = new OrderDetail();
        detail.setCurrency("INR");
        detail.setReceipt(store.newId());
        detail.setOrderPrice((int) Math.round(price * 100));
        // Razorpay issues an order id only when its Orders API creates the order with an amount
        // and currency. This id is only "order_" plus a local id, and no order exists on
        // Razorpay's side.
        detail.setRazorOrderId("order_" + store.newId());
        detail.setRazorPayApiKey(KEY_ID);

        RequestBase order = new RequestBase();
        UserPojo buyer = new UserPojo();
        buyer.set_id(user.get_id());
        order.setUser(buyer);
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(instId(in));
        order.setInst(inst);
        CartPojo orderCart = new CartPojo();
        orderCart.setProductList(ordered);
        order.setCart(orderCart);
        order.setOrderDetail(detail);
        store.table("orders").add(order);
        if (detail.getOrderPrice() == 0) {
            grant(order);
        }
        RequestBase rb = StandInServer.ok();
        rb.setOrderDetail(store.copy(detail));
        return rb;
    }

    private Object capturePayment(StandInServer.Call call) throws Exception {
        OrderDetail paid = call.rb().getOrderDetail();
        UserPojo user = call.caller();
        RequestBase order = user == null || paid == null ? null : store.find("orders", (RequestBase o) ->
                o.getUser().get_id().equals(user.get_id())
                        && o.getOrderDetail().getRazorOrderId().equals(paid.getRazorOrderId()));
        if (order == null) {
            return StandInServer.fail("No such order.");
        }
        if (order.getOrderDetail().getRazorpayPaymentId() != null) {
            return StandInServer.fail("This order is already paid.");
        }
        if (paid.getRazorpayPaymentId() == null
                || !signature(paid.getRazorOrderId(), paid.getRazorpayPaymentId()).equals(paid.getRazorpaySignature())) {
            return StandInServer.fail("The payment could not be verified.");
        }
        order.getOrderDetail().setRazorpayPaymentId(paid.getRazorpayPaymentId());
        order.getOrderDetail().setRazorpaySignature(paid.getRazorpaySignature());
        grant(order);
        RequestBase rb = StandInServer.ok();
        OrderDetail detail = store.copy(order.getOrderDetail());
        detail.setRazorPayApiKey(null);
        rb.setOrderDetail(detail);
        return rb;
    }

    private static RequestBase checkoutRefused(String message) {
        RequestBase rb = StandInServer.fail(message);
        CartPojo cart = new CartPojo();
        cart.setCheckOutErrorMsgs(message);
        rb.setCart(cart);
        return rb;
    }

    /** The order's items become the buyer's subscriptions and leave the buyer's cart. */
    private void grant(RequestBase order) {
        String uid = order.getUser().get_id();
        for (ProductPojo item : order.getCart().getProductList()) {
            UserProductInfo s = new UserProductInfo();
            s.set_id(store.newId());
            s.setUid(uid);
            s.setInst_id(order.getInst().get_id());
            s.setProductId(item.get_id());
            s.setProductName(item.getTitle());
            s.setProductPrice(item.getPrice());
            s.setIsProductBundle("BUNDLE".equals(item.getProductType()));
            s.setPurchaseDate(new Date());
            store.table("subscriptions").add(s);
            for (CartPojo cart : store.all("carts", (CartPojo c) -> uid.equals(c.getCname()))) {
                cart.getProductIdSet().remove(item.get_id());
                cart.getProducBundleIdSet().remove(item.get_id());
            }
        }
    }

    /** The institute a request names: by its id, or by the app code that guests send. */
    private String instId(RequestBase rb) {
        String id = rb.getInst() == null ? null : rb.getInst().get_id();
        InstitutePojo byCode = store.find("institutes", (InstitutePojo i) -> i.getAppCode() != null && i.getAppCode().equals(id));
        return byCode != null ? byCode.get_id() : String.valueOf(id);
    }

    /** The user's cart in the institute, made empty on first use. */
    private CartPojo cart(UserPojo user, String inst) {
        CartPojo cart = store.find("carts", (CartPojo c) -> user.get_id().equals(c.getCname()) && inst.equals(c.getInst_id()));
        if (cart == null) {
            cart = new CartPojo();
            cart.set_id(store.newId());
            cart.setCname(user.get_id());
            cart.setInst_id(inst);
            cart.setProductIdSet(new LinkedHashSet<>());
            cart.setProducBundleIdSet(new LinkedHashSet<>());
            store.table("carts").add(cart);
        }
        return cart;
    }

    private boolean bought(UserPojo user, String id) {
        return user != null && store.find("subscriptions", (UserProductInfo s) ->
                s.getUid().equals(user.get_id()) && s.getProductId().equals(id)) != null;
    }

    /** The first item of a product that names this resource, or null. */
    private ProductItems item(String resourceId) {
        for (ProductPojo p : store.<ProductPojo>table("products")) {
            for (ProductItems item : items(p)) {
                if (item.getResourceId() != null && item.getResourceId().equals(resourceId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The file of a product's item, if the user may open it. */
    private SeedFile productFile(UserPojo requester, ProductItems item) {
        return mayOpen(requester, item.getResourceId()) ? store.find("productFiles", (SeedFile f) -> f.get_id().equals(item.getResourceId())) : null;
    }

    /** Whether the user may open a resource that products' items name. */
    private boolean mayOpen(UserPojo requester, String resourceId) {
        UserPojo user = requester == null || requester.get_id() == null ? null
                : store.find("users", (UserPojo u) -> u.get_id().equals(requester.get_id()));
        if (user == null) {
            return false;
        }
        for (ProductPojo p : store.<ProductPojo>table("products")) {
            for (ProductItems item : items(p)) {
                if (resourceId.equals(item.getResourceId()) && ("nosignup".equalsIgnoreCase(item.getAccess())
                        || "signup".equalsIgnoreCase(item.getAccess()) || owns(user, p.get_id()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the user bought the product, alone or in a bundle. */
    private boolean owns(UserPojo user, String productId) {
        if (bought(user, productId)) {
            return true;
        }
        for (ProductBundle b : store.<ProductBundle>table("bundles")) {
            if (b.getProductIdList() != null && b.getProductIdList().contains(productId) && bought(user, b.get_id())) {
                return true;
            }
        }
        return false;
    }

    private static List<ProductItems> items(ProductPojo p) {
        List<ProductItems> out = new ArrayList<>();
        if (p.getProductSectionList() != null) {
            for (ProductSection section : p.getProductSectionList()) {
                if (section.getProductItems() != null) {
                    out.addAll(section.getProductItems());
                }
            }
        }
        return out;
    }

    private boolean inCart(UserPojo user, String id) {
        return user != null && store.find("carts", (CartPojo c) -> user.get_id().equals(c.getCname())
                && (c.getProductIdSet().contains(id) || c.getProducBundleIdSet().contains(id))) != null;
    }

    /** Copies of the matching products, marked as the caller sees them: in the cart, bought. */
    private List<ProductPojo> products(UserPojo user, Predicate<ProductPojo> test) {
        List<ProductPojo> out = new ArrayList<>();
        for (ProductPojo p : store.all("products", test)) {
            ProductPojo copy = store.copy(p);
            copy.setIsAddedToCart(inCart(user, p.get_id()));
            copy.setIsProductBought(owns(user, p.get_id()));
            out.add(copy);
        }
        return out;
    }

    /** Copies of the matching bundles with their products, marked as for products. */
    private List<ProductBundle> bundles(UserPojo user, Predicate<ProductBundle> test) {
        List<ProductBundle> out = new ArrayList<>();
        for (ProductBundle b : store.all("bundles", test)) {
            ProductBundle copy = store.copy(b);
            List<String> ids = b.getProductIdList() == null ? new ArrayList<>() : b.getProductIdList();
            copy.setProductList(products(user, p -> ids.contains(p.get_id())));
            copy.setIsAddedToCart(inCart(user, b.get_id()));
            copy.setIsProductBought(bought(user, b.get_id()));
            out.add(copy);
        }
        return out;
    }

    private static boolean holds(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }

    private static double amount(Double price) {
        return price == null ? 0 : price;
    }
}
