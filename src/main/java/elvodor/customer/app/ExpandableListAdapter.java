/*
 * Feeds a restaurant menu to an expandable list. Each group is a category name, and its children
 * are the Menu_Items stored under that name in AllMenu. Each item row shows the name, the price
 * and the quantity that DB_Handle returns for that menu id. The add button does nothing but show a
 * toast when the status is Close. Otherwise it either inserts a plain item straight into the
 * database or opens Add_to_cart with the menu id. After a direct insert the adapter redraws, so
 * the quantity label is read again.
 */
package elvodor.customer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import elvodor.customer.app.database.DB_Handle;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    Activity activity;
    List<String> CategoryNames;
    /**
     * Keyed by the strings in CategoryNames. getChild and getChildrenCount dereference the lookup
     * directly, so every category name needs an entry.
     */
    HashMap<String, List<Menu_Items>> AllMenu;
    Login_session login_session;
    /**
     * Res_Status is compared to "Close" ignoring case. Res_Id is written with each item inserted
     * directly.
     */
    String Res_Status, Res_Id;
    Utility utility;
    DB_Handle db_Handle;
    Cursor cursor;

    public ExpandableListAdapter(Activity activity, List<String> CategoryName, HashMap<String, List<Menu_Items>> AllMenus, String Res_status, String Res_id) {
        this.activity = activity;
        this.CategoryNames = CategoryName;
        this.AllMenu = AllMenus;
        this.Res_Status = Res_status;
        this.Res_Id = Res_id;
        utility = new Utility(activity);
        db_Handle = new DB_Handle(activity);
    }

    @Override
    public Menu_Items getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the group position gives the category name, the name gives that
        // category's item list, and the child position picks the item.
        return this.AllMenu.get(this.CategoryNames.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.menu_layout, null);
        }
        TextView MenuName = (TextView) convertView.findViewById(R.id.MenuName);
        TextView MenuPrice = (TextView) convertView.findViewById(R.id.MenuPrice);
        final TextView MenuQty = (TextView) convertView.findViewById(R.id.MenuQty);
        MenuName.setText(getChild(groupPosition, childPosition).getMenuName());
        MenuPrice.setText(activity.getResources().getString(R.string.CurrencySymbol) + " " + getChild(groupPosition, childPosition).getMenuPrice());
        Button add = (Button) convertView.findViewById(R.id.AddButton);
        // Read from the database on every bind, so the label follows inserts made before
        // notifyDataSetChanged.
        final String qty = db_Handle.getMenuQuantity(getChild(groupPosition, childPosition).getMenuID());
        // An empty string and "0" both hide the label. A value of "3" shows "3 items".
        if (qty.isEmpty() || qty.equalsIgnoreCase("0")) {
            MenuQty.setVisibility(View.GONE);
        } else {
            MenuQty.setVisibility(View.VISIBLE);
            MenuQty.setText(qty + " items");
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("statussss  ", Res_Status);
                String Menuaddons = getChild(groupPosition, childPosition).getMenuAddons();
                String Menusizeoption = getChild(groupPosition, childPosition).getMenuSizeoption();
                String menuprice = getChild(groupPosition, childPosition).getMenuPrice();
                String Menuid = getChild(groupPosition, childPosition).getMenuID();
                String menu_name = getChild(groupPosition, childPosition).getMenuName();
                Log.e("Menuaddons", Menuaddons);
                Log.e("Menusizeoption", Menusizeoption);

                Log.e("Menuid", Menuid);
                // Only the word Close, in any letter case, blocks adding. Any other status lets
                // both paths run.
                if (Res_Status.equalsIgnoreCase("Close")) {
                    utility.ToastUI("Restaurant is closed!!!");
                } else {
                    // Plain items go straight into the cart; items with options open the add-to-cart screen
                    if (Menuaddons.equalsIgnoreCase("No") && Menusizeoption.equalsIgnoreCase("Fixed")) {
                        // The database is opened and closed around this single insert on each tap.
                        db_Handle.open();
                        db_Handle.insert(Menuid, Res_Id, menu_name, "", "", menuprice, "", "0.00", "1", menuprice, "");
                        db_Handle.close();
                        // Redraws the rows so the quantity label is read again.
                        // invalidateOptionsMenu makes the activity rebuild its options menu.
                        notifyDataSetChanged();
                        activity.invalidateOptionsMenu();
                    } else {
                        try {
                            // Only the options path checks the connection; the direct insert above
                            // does not.
                            if (utility.isConnectingToInternet()) {
                                Intent intent = new Intent(activity, Add_to_cart.class);
                                intent.putExtra("menuid", getChild(groupPosition, childPosition).getMenuID());
                                activity.startActivity(intent);
                            } else {
                                utility.showAlertDialog("No Internet Connection");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the items stored under the category name at this group position.
        return this.AllMenu.get(this.CategoryNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.CategoryNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.CategoryNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_layout, null);
        }
        TextView CategoryName = (TextView) convertView.findViewById(R.id.CategoryName);
        CategoryName.setText(CategoryNames.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are positions, so they are not declared stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
