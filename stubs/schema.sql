-- Stand-in for the app's backend database: schema of the SQLite store used by stubs/server.py.
CREATE TABLE states (id INTEGER PRIMARY KEY, statename TEXT NOT NULL UNIQUE);
CREATE TABLE cities (id INTEGER PRIMARY KEY, state_id INTEGER NOT NULL REFERENCES states(id),
  cityname TEXT NOT NULL UNIQUE);
CREATE TABLE areas (id INTEGER PRIMARY KEY, city_id INTEGER NOT NULL REFERENCES cities(id),
  areaname TEXT NOT NULL UNIQUE, street TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL);

-- status: 'Open' / 'Pre order' / 'Closed'; delivery, pickup, online: 'Yes' / 'No'
-- offer_price is the subtotal threshold for offer_percentage ('' = no offer); total_rating 0-100
CREATE TABLE restaurants (id INTEGER PRIMARY KEY, name TEXT NOT NULL, logo TEXT NOT NULL,
  area_id INTEGER NOT NULL REFERENCES areas(id), street TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL,
  cuisines TEXT NOT NULL, estimated_time TEXT NOT NULL, status TEXT NOT NULL,
  delivery TEXT NOT NULL, pickup TEXT NOT NULL, online TEXT NOT NULL,
  delivery_charge TEXT NOT NULL, miniorder TEXT NOT NULL, salestax TEXT NOT NULL,
  offer_percentage TEXT NOT NULL DEFAULT '', offer_price TEXT NOT NULL DEFAULT '', total_rating TEXT NOT NULL);
-- areas a restaurant delivers to, with that area's charge and minimum order
CREATE TABLE delivery_areas (restaurant_id INTEGER NOT NULL REFERENCES restaurants(id),
  area_id INTEGER NOT NULL REFERENCES areas(id), delivery_charge TEXT NOT NULL, miniorder TEXT NOT NULL,
  PRIMARY KEY (restaurant_id, area_id));
-- weekday 0 = Monday .. 6 = Sunday; times 'HH:MM'
CREATE TABLE opening_times (restaurant_id INTEGER NOT NULL REFERENCES restaurants(id),
  weekday INTEGER NOT NULL, open_time TEXT NOT NULL, close_time TEXT NOT NULL);

CREATE TABLE categories (id INTEGER PRIMARY KEY, restaurant_id INTEGER NOT NULL REFERENCES restaurants(id),
  catname TEXT NOT NULL);
-- sizeoption: 'Fixed' / 'Size' / 'slice'; size_* names '' = size not offered
CREATE TABLE menus (id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL REFERENCES categories(id),
  menu_name TEXT NOT NULL, menu_type TEXT NOT NULL, menu_price TEXT NOT NULL, sizeoption TEXT NOT NULL,
  spl_instruction TEXT NOT NULL DEFAULT 'Yes',
  size_small TEXT NOT NULL DEFAULT '', small_value TEXT NOT NULL DEFAULT '',
  size_medium TEXT NOT NULL DEFAULT '', medium_value TEXT NOT NULL DEFAULT '',
  size_large TEXT NOT NULL DEFAULT '', large_value TEXT NOT NULL DEFAULT '');
CREATE TABLE slices (id INTEGER PRIMARY KEY, menu_id INTEGER NOT NULL REFERENCES menus(id),
  slice_name TEXT NOT NULL, slice_price TEXT NOT NULL);
-- maxcount: how many sub-addons may be ticked
CREATE TABLE main_addons (id INTEGER PRIMARY KEY, menu_id INTEGER NOT NULL REFERENCES menus(id),
  name TEXT NOT NULL, maxcount INTEGER NOT NULL);
-- variant: '' for Fixed items, the size name for Size items, the slice name for slice items
CREATE TABLE sub_addons (id INTEGER PRIMARY KEY, main_addon_id INTEGER NOT NULL REFERENCES main_addons(id),
  name TEXT NOT NULL, variant TEXT NOT NULL DEFAULT '', price TEXT NOT NULL);

-- off_type: 'price' (flat) / 'Percentage'
CREATE TABLE vouchers (id INTEGER PRIMARY KEY, restaurant_id INTEGER NOT NULL REFERENCES restaurants(id),
  code TEXT NOT NULL, off_type TEXT NOT NULL, off_value TEXT NOT NULL);

CREATE TABLE customers (id INTEGER PRIMARY KEY, first_name TEXT NOT NULL, last_name TEXT NOT NULL DEFAULT '',
  email TEXT NOT NULL UNIQUE COLLATE NOCASE, mobile TEXT NOT NULL DEFAULT '', password TEXT NOT NULL DEFAULT '');
CREATE TABLE addresses (id INTEGER PRIMARY KEY, customer_id INTEGER NOT NULL REFERENCES customers(id),
  title TEXT NOT NULL, building TEXT NOT NULL, street TEXT NOT NULL, state TEXT NOT NULL, city TEXT NOT NULL,
  areaname TEXT NOT NULL, zip TEXT NOT NULL, status TEXT NOT NULL DEFAULT 'Active');

CREATE TABLE orders (id INTEGER PRIMARY KEY, ordergenerateid TEXT NOT NULL DEFAULT '',
  restaurant_id INTEGER NOT NULL REFERENCES restaurants(id), customer_id INTEGER NOT NULL REFERENCES customers(id),
  gcm_regid TEXT, contactname TEXT, contactemail TEXT, contactphone TEXT,
  addresstitle TEXT, apt TEXT, street TEXT, city TEXT, state TEXT, area TEXT, zip TEXT,
  payment_type TEXT NOT NULL, foodassoonas TEXT, instructions TEXT, deliverydate TEXT, deliverytime TEXT,
  deliverytype TEXT NOT NULL, offer_percentage TEXT, offer_amount TEXT, subtotal TEXT, deliveryamount TEXT,
  taxvalue TEXT, taxamount TEXT, ordertotalprice TEXT, transaction_id TEXT,
  voucher_id TEXT, voucher_code TEXT, voucher_price TEXT, status TEXT NOT NULL, orderdate TEXT NOT NULL);
CREATE TABLE order_items (id INTEGER PRIMARY KEY, order_id INTEGER NOT NULL REFERENCES orders(id),
  menu_id TEXT, menu_name TEXT, menu_type TEXT, menu_size TEXT, menu_price TEXT, addon_name TEXT,
  addon_price TEXT, quantity TEXT, total TEXT, instruction TEXT);
