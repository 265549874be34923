/*
 * Plain holder of strings for one order line: nothing is parsed or computed, so prices, quantity
 * and total stay as text in exactly the form the setters received them.
 */
package elvodor.customer.app;

/**
 * One ordered line of a past order, filled through its setters by Checkout_success and
 * Order_details.
 */
public class CartItems {

    /**
     * Each field stays null until its setter runs, and every getter returns exactly what was last
     * set.
     */
    String MenuName, MenuPrice, MenuSize, AddonName, AddonPrice, Quantity, Total, Instructins;

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public String getMenuPrice() {
        return MenuPrice;
    }

    public void setMenuPrice(String menuPrice) {
        MenuPrice = menuPrice;
    }

    public String getMenuSize() {
        return MenuSize;
    }

    public void setMenuSize(String menuSize) {
        MenuSize = menuSize;
    }

    public String getAddonName() {
        return AddonName;
    }

    public void setAddonName(String addonName) {
        AddonName = addonName;
    }

    public void setAddonPrice(String addonPrice) {
        AddonPrice = addonPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getInstructins() {
        return Instructins;
    }

    public void setInstructins(String instructins) {
        Instructins = instructins;
    }
}
