package elroza.snapower.com.elroza;
// scratch (h4), to be deleted
import Constants.SP;
import Constants.OrderParsingClass;
import Fragments.FragmentOrderActive;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class ScratchH4Test extends JobTest {
    @Test
    public void look() throws Exception {
        HomeActivity home = loginCustomer("9812345670");
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        for (int page : new int[]{1, 2, 3}) {
            HomeJobsTest.swipe(pager, page);
            System.out.println("H4 swipe " + page + " cur " + pager.getCurrentItem() + " scrollX " + pager.getScrollX() + " w " + pager.getWidth());
        }
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        click(home, R.id.imgNavDrawer);
        System.out.println("H4 drawer visible " + drawer.isDrawerVisible(GravityCompat.END) + " open " + drawer.isDrawerOpen(GravityCompat.END));
        HomeJobsTest.animate(drawer);
        System.out.println("H4 drawer visible " + drawer.isDrawerVisible(GravityCompat.END) + " open " + drawer.isDrawerOpen(GravityCompat.END));
        String user = SP.getUserID(home), hash = SP.getSecretToken(home);
        String address = post("addEditAddress.php", "userid", user, "secrethash", hash, "address_id", "", "name", "Home",
                "house_no", "12", "street_no", "Park Street", "city_id", "1", "pin", "110001",
                "latitude", "28.6", "longitude", "77.2").getString("address_id");
        System.out.println("H4 addr " + address + " order " + HomeJobsTest.order(user, hash, address, "1"));
        System.out.println("H4 list " + post("orderList.php", "userid", user, "secrethash", hash, "sDate", "-1", "eDate", "-1", "status", "-1", "addressid", "-1"));
        HomeActivity again = next(start(TourActivity.class), HomeActivity.class);
        settle();
        click(again, R.id.llOrders);
        System.out.println("H4 orders tap rows " + FragmentOrderActive.recyclerOrderActive.getAdapter().getItemCount() + " " + FragmentOrderActive.recyclerOrderActive.isAttachedToWindow());
        click(again, R.id.llProfile);
        click(again, R.id.llOrders);
        System.out.println("H4 orders after profile rows " + (FragmentOrderActive.recyclerOrderActive.getAdapter()==null? -1 : FragmentOrderActive.recyclerOrderActive.getAdapter().getItemCount()) + " attached " + FragmentOrderActive.recyclerOrderActive.isAttachedToWindow());
        ViewPager sub = (ViewPager) again.findViewById(R.id.pagerOrders);
        sub.setCurrentItem(1);
        System.out.println("H4 sub 1 pos " + Fragments.FragmentOrders.fragmentPosition);
        click(again, R.id.llProfile);
        click(again, R.id.llOrders);
        sub = (ViewPager) again.findViewById(R.id.pagerOrders);
        System.out.println("H4 after profile sub " + sub.getCurrentItem() + " pos " + Fragments.FragmentOrders.fragmentPosition + " rows " + FragmentOrderActive.recyclerOrderActive.getAdapter() + " attached " + FragmentOrderActive.recyclerOrderActive.isAttachedToWindow());
        System.out.println("H4 parsed " + OrderParsingClass.getactiveOrderList.size() + " rec " + FragmentOrderActive.recyclerOrderActive + " ad " + FragmentOrderActive.recyclerOrderActive.getAdapter());
    }
}
