/*
 * Holds a sub-addon's name and price text as given, plus a selected flag. After construction, only
 * that flag can change, through setSelected.
 */
package elvodor.customer.app;

/**
 * One sub-addon of a main addon in Add_to_cart, with its tick state in the drawer.
 */
public class SubAddons {

    String Name, Price;
    boolean Selected;

    public SubAddons(String name, String price, boolean selected) {
        Name = name;
        Price = price;
        Selected = selected;
    }

    public String getName() {
        return Name;
    }

    public String getPrice() {
        return Price;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
