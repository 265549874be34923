/*
 * Holds one item's id, name, price, addon text and size-option text, kept as the strings the
 * constructor received.
 */
package elvodor.customer.app;

/**
 * One menu item of a restaurant's category, as Restaurant_details reads it and
 * ExpandableListAdapter shows it.
 */
public class Menu_Items {

    /**
     * There are no setters, so these values are fixed once the constructor has run.
     */
    String MenuID, MenuName, MenuPrice, MenuAddons, MenuSizeoption;

    /**
     * The fourth value is always passed "" and nothing reads it, so it is not kept.
     */
    public Menu_Items(String menuID, String menuName, String menuPrice, String other, String menuAddons,
                      String menuSizeoption) {
        MenuID = menuID;
        MenuName = menuName;
        MenuPrice = menuPrice;
        MenuAddons = menuAddons;
        MenuSizeoption = menuSizeoption;
    }

    public String getMenuID() {
        return MenuID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public String getMenuPrice() {
        return MenuPrice;
    }

    public String getMenuAddons() {
        return MenuAddons;
    }

    public String getMenuSizeoption() {
        return MenuSizeoption;
    }
}
