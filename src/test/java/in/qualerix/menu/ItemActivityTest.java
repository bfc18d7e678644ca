/*
 * Checks the item grid of a category: the cards' titles and prices, filtering through the search
 * box, and the empty view for a category with no items.
 */
package in.qualerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import in.qualerix.util.MenuHelper;

import org.junit.Test;

public class ItemActivityTest extends AppTestCase {

    private ItemActivity open(String categoryid) {
        return loaded(start(new Intent(app, ItemActivity.class).putExtra("categoryid", categoryid)));
    }

    @Test
    public void listsItemsWithPricesAndSearchFilters() {
        ItemActivity a = open("1");
        View grid = a.findViewById(R.id.carddemo_grid_cursor);
        String espresso = "Espresso \u22ee " + MenuHelper.formatPrice(a, 2.9, "", "") + " \n";
        assertEquals("Melange \u22ee " + MenuHelper.formatPrice(a, 4.2, "AT", "EUR") + " \n" + espresso, texts(grid));
        ((SearchView) menuItem(a, R.id.action_search).getActionView()).setQuery("esp", false);
        // Filtering may finish after setQuery returns, so the grid is polled until only Espresso
        // is left.
        waitFor(() -> texts(grid).equals(espresso));
    }

    @Test
    public void emptyCategoryShowsEmptyView() {
        ItemActivity a = open("3");
        assertTrue(a.findViewById(android.R.id.empty).isShown());
        assertNull(toast());
    }
}
