package elroza.snapower.com.elroza;
// scratch (h5), to be deleted
import Database.MyDatabase;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

public class H5ScratchTest extends JobTest {
    static int rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }
    @Test
    public void staleLists() {
        HomeActivity home = loginCustomer("9876543210");
        new MyDatabase(home).insertMedDetails("3", "Ibuprofen 400mg Tablet", "18.00", 1);
        click(home, R.id.layoutSearch);
        Intent si = shadowOf(home).getNextStartedActivity();
        ActivityController<Search> sc = Robolectric.buildActivity(Search.class, si).setup();
        Search search = sc.get();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.listSearch);
        type(search, R.id.etSearch, "ibup");
        waitFor(() -> rows(found) == 1);
        System.out.println("DBG search qty shown " + ((android.widget.TextView) found.getChildAt(0).findViewById(R.id.etQty)).getText());
        click(search, R.id.rlcart);
        Intent ci = shadowOf(search).getNextStartedActivity();
        ActivityController<Cart> cc = Robolectric.buildActivity(Cart.class, ci).setup();
        Cart cart = cc.get();
        sc.pause().stop();
        RecyclerView meds = (RecyclerView) cart.findViewById(R.id.listMed);
        rows(meds);
        meds.getChildAt(0).findViewById(R.id.tvplus).performClick();
        System.out.println("DBG db after cart plus " + new MyDatabase(home).getAllMedicineData());
        cc.pause().stop().destroy();
        sc.restart().resume();
        rows(found);
        System.out.println("DBG search qty shown after back " + ((android.widget.TextView) found.getChildAt(0).findViewById(R.id.etQty)).getText());
        found.getChildAt(0).findViewById(R.id.tvplus).performClick();
        System.out.println("DBG db after search plus " + new MyDatabase(home).getAllMedicineData());
    }
}
