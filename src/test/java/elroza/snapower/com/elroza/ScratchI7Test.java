package elroza.snapower.com.elroza;
// scratch (i7), to be deleted
import Fragments.FragmentOrderActive;
import Constants.OrderParsingClass;
import org.junit.Test;

public class ScratchI7Test extends JobTest {
    @Test
    public void look() throws Exception {
        FragmentOrderActive.recyclerOrderActive = null;
        HomeActivity home = loginCustomer("9812345671");
        System.out.println("I7 after login rec " + FragmentOrderActive.recyclerOrderActive + " lists " + OrderParsingClass.getactiveOrderList);
        settle();
        System.out.println("I7 after settle rec " + FragmentOrderActive.recyclerOrderActive + " lists " + OrderParsingClass.getactiveOrderList);
        HomeActivity h2 = next(start(TourActivity.class), HomeActivity.class);
        System.out.println("I7 h2 rec " + FragmentOrderActive.recyclerOrderActive + " adapter " + (FragmentOrderActive.recyclerOrderActive == null ? null : FragmentOrderActive.recyclerOrderActive.getAdapter()));
        settle();
        System.out.println("I7 h2 settle rec " + FragmentOrderActive.recyclerOrderActive + " adapter " + (FragmentOrderActive.recyclerOrderActive == null ? null : FragmentOrderActive.recyclerOrderActive.getAdapter()));
        click(h2, R.id.llOrders);
        System.out.println("I7 after click rec " + FragmentOrderActive.recyclerOrderActive);
        settle();
        System.out.println("I7 after click settle rec " + FragmentOrderActive.recyclerOrderActive + " adapter " + (FragmentOrderActive.recyclerOrderActive == null ? null : FragmentOrderActive.recyclerOrderActive.getAdapter()));
    }
}
