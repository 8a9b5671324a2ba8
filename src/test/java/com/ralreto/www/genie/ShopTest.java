/*
 * Robolectric tests of the shop, coupon, book, reading and news screens against the stub. A shop
 * chosen from the category list shows its details, loads its picture, reveals its terms, opens a
 * map and issues a coupon. Coupon requests cover the stub's three refusals, server trouble is
 * reported with a dialog, and saved coupons open their map and code. Books open in a document
 * viewer, and the web screens load the server's pages or show a notice when offline.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.StubServer;

public class ShopTest extends AppTestBase {
    private ViewShop shop(String serial) {
        // Opened without waiting, so the shop's loads must run in the background; the serial extra
        // chooses the shop.
        return openWithoutWaiting(ViewShop.class, new Intent(RuntimeEnvironment.getApplication(), ViewShop.class).putExtra("serial", serial));
    }

    private static void coupon(ViewShop shop) {
        // The coupon request must not block the main thread either.
        withoutWaiting(() -> shop.findViewById(R.id.btnCoupon).performClick());
    }

    @Test
    public void shopFromListGivesCouponWithPictureTermsAndMap() throws Exception {
        loginAs("G1001", "sun123");
        ShowCatergory shops = open(ShowCatergory.class);
        ListView list = shops.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Picks the third shop; the two index arguments are the position and the id.
        list.performItemClick(null, 2, 2);
        ViewShop shop = follow(shops, ViewShop.class);
        assertEquals("8 Gandhi Road, Madurai", text(shop, R.id.txtAddress));
        assertEquals("Mobile :9841100003", text(shop, R.id.txtMobile));

        ImageView picture = shop.findViewById(R.id.myImage);
        // The picture loads off the main thread, so each round sleeps 20 ms and then advances the
        // looper clock by 50 ms. It stops as soon as a drawable appears or after 100 rounds.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(picture.getDrawable());

        shop.findViewById(R.id.showTerms1).performClick();
        // The terms stay hidden until their link is tapped.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tandc).getVisibility());
        shop.findViewById(R.id.btnMap).performClick();
        Intent map = shadowOf(shop).getNextStartedActivity();
        // The map intent is a geo URI built from the shop's coordinates, with its name URL-encoded
        // as the label.
        assertEquals("geo:9.9252,78.1198?q=9.9252%2C78.1198(Kumar%20Opticals)", map.getDataString());

        coupon(shop);
        ShowCoupon coupon = follow(shop, ShowCoupon.class);
        assertEquals("GC200001", text(coupon, R.id.coupon));
    }

    @Test
    public void couponRepliesOneTwoAndThree() {
        loginAs("G1003", "star789");
        // Each of the three members gets a different refusal: not eligible, no coupons left, and a
        // coupon already active for this shop.
        coupon(shop("1"));
        assertEquals("You Are Not Eligible to Generate Coupons", dialogMessage());
        loginAs("G1002", "moon456");
        coupon(shop("1"));
        assertEquals("You do not have any coupons available. Purchase Package", dialogMessage());
        loginAs("G1001", "sun123");
        coupon(shop("1"));
        assertEquals("You already have an Active Coupon for the Same Shop", dialogMessage());
    }

    @Test
    public void shopTroubleIsReportedInsteadOfBlankScreenOrEmptyCoupon() {
        loginAs("G1001", "sun123");
        // An unknown serial must bring up the outage dialog instead of leaving a blank screen.
        shop("9");
        assertEquals("Unable to Connect To Server", dialogMessage());
        // Clears the previous dialog, so the next check proves a new one was shown.
        ShadowAlertDialog.reset();
        StubServer.down = true;
        ViewShop shop = shop("1");
        assertEquals("Unable to Connect To Server", dialogMessage());
        ShadowAlertDialog.reset();
        coupon(shop);
        assertEquals("Unable to Connect To Server", dialogMessage());
        // A failed coupon request must not open ShowCoupon.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void myCouponsOpenMapAndCoupon() {
        loginAs("G1001", "sun123");
        MyCoupons screen = open(MyCoupons.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so the RecyclerView creates its row views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.btnMap).performClick();
        assertEquals("geo:13.0418,80.2341?q=13.0418%2C80.2341(Sri%20Textiles)", shadowOf(screen).getNextStartedActivity().getDataString());
        row.findViewById(R.id.viewCoupon).performClick();
        assertEquals("GC100002", text(follow(screen, ShowCoupon.class), R.id.coupon));
    }

    private String loadedUrl(android.app.Activity screen) {
        WebView page = screen.findViewById(R.id.activity_read_books);
        // Null when the screen has no WebView with this id, as happens offline when the content is
        // a text notice.
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void bookFromListOpensInDocumentViewer() {
        loginAs("G1001", "sun123");
        ChooseBook books = open(ChooseBook.class);
        ListView list = books.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The button sits inside the row view, so the row is built from the adapter and its button
        // clicked, instead of clicking the list item.
        list.getAdapter().getView(1, null, list).findViewById(R.id.mybutton).performClick();
        ReadBooks read = follow(books, ReadBooks.class);
        // The viewer URL embeds the book's own address after url=.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.appserver.example/android/book2.pdf", loadedUrl(read));
    }

    @Test
    public void readingOfflineShowsNoConnection() {
        loginAs("G1001", "sun123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows a text notice and loads no page.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReadBooks read = open(ReadBooks.class);
        assertNull(loadedUrl(read));
        android.view.ViewGroup content = read.findViewById(android.R.id.content);
        // The notice is the first child of the content frame.
        assertEquals("No internet connection", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void kuralAndNewsLoadTheServersPages() {
        loginAs("G1001", "sun123");
        assertEquals("http://www.appserver.example/android/kural.php", loadedUrl(open(Thirukkural.class)));
        assertEquals("http://www.appserver.example/android/news.php", loadedUrl(open(ReadNews.class)));
        // Direct calls confirm the stub serves these same pages with recognisable content.
        assertTrue(new HttpHandler().makeFormCall("http://www.appserver.example/android/kural.php").contains("first of all letters"));
        assertTrue(new HttpHandler().makeFormCall("http://www.appserver.example/android/news.php").contains("New DTH operators"));
    }
}
