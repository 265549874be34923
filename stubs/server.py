# Stand-in for the app's backend (api/*.php) and the Google web APIs (directions, geocode), for runs and
# tests on this machine: a small HTTP server over a SQLite store built from stubs/schema.sql + stubs/seed.sql.
# Run: python3 stubs/server.py [--port 8080] [--db PATH]   (no --db: a fresh in-memory store at each start;
# --db PATH: that file, built from schema + seed when it does not exist yet, kept otherwise).
import argparse
import datetime
import json
import math
import os
import sqlite3
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
db = None
lock = threading.Lock()


def rows(sql, *args):
    return [dict(r) for r in db.execute(sql, args)]


def row(sql, *args):
    r = db.execute(sql, args).fetchone()
    return dict(r) if r else None


def fail(message, **extra):
    return dict(success=0, message=message, **extra)


def money(v):
    try:
        return "%.2f" % float(v)
    except (TypeError, ValueError):
        return "0.00"


def logo_url(r, host):
    return "http://%s/images/%s.png" % (host, r["logo"])


# ---- api/common.php ----

def all_city_list(p, host):
    cities = rows("SELECT CAST(id AS TEXT) AS city_id, cityname FROM cities ORDER BY cityname")
    return dict(success=1, citylist=cities) if cities else fail("No cities found")


def area_list(p, host):
    areas = rows("SELECT CAST(id AS TEXT) AS area_id, areaname FROM areas WHERE city_id = ? ORDER BY areaname",
                 p.get("city_id", ""))
    return dict(success=1, arealist=areas) if areas else fail("No areas found for this city")


def all_state_city(p, host):
    states = []
    for s in rows("SELECT id, statename FROM states ORDER BY statename"):
        cities = [dict(cityname=c["cityname"],
                       area=rows("SELECT areaname FROM areas WHERE city_id = ? ORDER BY areaname", c["id"]))
                  for c in rows("SELECT id, cityname FROM cities WHERE state_id = ? ORDER BY cityname", s["id"])]
        states.append(dict(statename=s["statename"], city=cities))
    return dict(success=1, statecity=states) if states else fail("No states found")


# ---- api/search.php (no action) ----

def search(p, host):
    kind = p.get("type", "")
    if kind not in ("All", "Delivery", "Pickup"):
        return fail("Unknown search type")
    if "cityid" in p:
        city = row("SELECT id FROM cities WHERE id = ?", p["cityid"])
    else:
        city = row("SELECT id FROM cities WHERE cityname = ? COLLATE NOCASE", p.get("city", ""))
    if not city:
        return fail("City not found")
    area = row("SELECT id FROM areas WHERE city_id = ? AND areaname = ? COLLATE NOCASE", city["id"], p.get("area", ""))
    area_id = area["id"] if area else 0
    found = rows("""SELECT r.*, COALESCE(d.delivery_charge, r.delivery_charge) AS charge,
                    COALESCE(d.miniorder, r.miniorder) AS mini, (r.area_id = ? OR d.area_id IS NOT NULL) AS local
                    FROM restaurants r JOIN areas a ON a.id = r.area_id
                    LEFT JOIN delivery_areas d ON d.restaurant_id = r.id AND d.area_id = ?
                    WHERE a.city_id = ? AND (? = 'All' OR (? = 'Delivery' AND r.delivery = 'Yes')
                                             OR (? = 'Pickup' AND r.pickup = 'Yes'))
                    ORDER BY r.name""", area_id, area_id, city["id"], kind, kind, kind)
    if not found:
        return fail("No restaurants found")
    listed = [dict(restaurant_id=str(r["id"]), restaurant_name=r["name"], restaurant_logo=logo_url(r, host),
                   restaurant_delivery=r["delivery"],
                   restaurant_delivery_charge=r["charge"] if r["delivery"] == "Yes" else "",
                   restaurant_delivery_miniorder=r["mini"] if r["delivery"] == "Yes" else "",
                   restaurant_serving_cuisines=r["cuisines"], restaurant_estimated_time=r["estimated_time"],
                   restaurant_streetaddress=r["street"], res_latitude=r["latitude"], res_longitude=r["longitude"],
                   offer_percentage=r["offer_percentage"], total_rating=money(r["total_rating"]),
                   status=r["status"], payment=r["online"]) for r in found]
    return dict(success=1, restaurants=[x for x, r in zip(listed, found) if r["local"]],
                otherrestaurants=[x for x, r in zip(listed, found) if not r["local"]])


# ---- api/restaurant_details.php (no action) ----

DETAIL_KEYS = ("restaurant_id restaurant_name restaurant_logo restaurant_deliverycharge restaurant_salestax "
               "restaurant_miniorder cod payment restaurant_delivery restaurant_pickup offer_percentage offer_price "
               "restaurant_serving_cuisines restaurant_estimated_time total_rating res_full_address status").split()


def restaurant_details(p, host):
    r = row("""SELECT r.*, a.areaname, c.cityname FROM restaurants r JOIN areas a ON a.id = r.area_id
               JOIN cities c ON c.id = a.city_id WHERE r.id = ?""", p.get("resid", ""))
    if not r:  # the client reads a complete entry before the message
        return fail("Restaurant not found", restaurantdetails=[dict(dict.fromkeys(DETAIL_KEYS, ""), category=[])])
    here = row("""SELECT d.delivery_charge, d.miniorder FROM delivery_areas d JOIN areas a ON a.id = d.area_id
                  WHERE d.restaurant_id = ? AND a.areaname = ? COLLATE NOCASE""", r["id"], p.get("areaname", ""))
    here = here or dict(delivery_charge=r["delivery_charge"], miniorder=r["miniorder"])
    categories = [dict(catname=c["catname"], menu=rows(
        """SELECT CAST(id AS TEXT) AS id, menu_name, menu_price, sizeoption, CASE WHEN EXISTS
           (SELECT 1 FROM main_addons WHERE menu_id = menus.id) THEN 'Yes' ELSE 'No' END AS menu_addons
           FROM menus WHERE category_id = ? ORDER BY id""", c["id"]))
        for c in rows("SELECT id, catname FROM categories WHERE restaurant_id = ? ORDER BY id", r["id"])]
    entry = dict(restaurant_id=str(r["id"]), restaurant_name=r["name"], restaurant_logo=logo_url(r, host),
                 restaurant_deliverycharge=here["delivery_charge"], restaurant_salestax=r["salestax"],
                 restaurant_miniorder=here["miniorder"], cod="No" if r["online"] == "Yes" else "Yes",
                 payment=r["online"], restaurant_delivery=r["delivery"], restaurant_pickup=r["pickup"],
                 offer_percentage=r["offer_percentage"], offer_price=r["offer_price"],
                 restaurant_serving_cuisines=r["cuisines"], restaurant_estimated_time=r["estimated_time"],
                 total_rating=r["total_rating"], res_full_address="%s, %s, %s" % (r["street"], r["areaname"], r["cityname"]),
                 status="Close" if r["status"] == "Closed" else r["status"],  # the details screen blocks Add on "Close"
                 category=categories)
    return dict(success=1, restaurantdetails=[entry])


# ---- api/addtocart.php ----

def add_to_cart(p, host):
    m = row("""SELECT m.*, c.restaurant_id FROM menus m JOIN categories c ON c.id = m.category_id
               WHERE m.id = ?""", p.get("menuid", ""))
    if not m:
        return fail("Menu item not found", Menu=[])
    addons = rows("""SELECT CAST(id AS TEXT) AS addonparentid, name AS mainaddonsname,
                     CAST(maxcount AS TEXT) AS mainaddonsnamecnt FROM main_addons WHERE menu_id = ? ORDER BY id""", m["id"])
    item = dict(restaurant_id=str(m["restaurant_id"]), menu_name=m["menu_name"], menu_type=m["menu_type"],
                menu_price=m["menu_price"], menu_addons="Yes" if addons else "No",
                menu_spl_instruction=m["spl_instruction"], sizeoption=m["sizeoption"], MainAddon=addons,
                pizza_size_small=m["size_small"], pizza_small_value=m["small_value"],
                pizza_size_medium=m["size_medium"], pizza_medium_value=m["medium_value"],
                pizza_size_large=m["size_large"], pizza_large_value=m["large_value"],
                Slice=rows("""SELECT slice_name AS pizza_slice_name, slice_price AS pizza_slice_price
                              FROM slices WHERE menu_id = ? ORDER BY id""", m["id"]))
    return dict(success=1, Menu=[item])


def addon_prices(p, variant):
    main = row("""SELECT ma.id FROM main_addons ma JOIN menus m ON m.id = ma.menu_id
                  JOIN categories c ON c.id = m.category_id
                  WHERE ma.id = ? AND ma.menu_id = ? AND c.restaurant_id = ?""",
               p.get("main_addon_id", ""), p.get("menu_id", ""), p.get("resid", ""))
    if not main:
        return fail("Addon not found")
    addons = rows("""SELECT name AS addonname, price AS addonprice FROM sub_addons
                     WHERE main_addon_id = ? AND variant = ? ORDER BY id""", main["id"], variant)
    return dict(success=1, addons=addons) if addons else fail("No addons for this choice")


def fixed_addon_price(p, host):
    return addon_prices(p, "")


def size_addon_price(p, host):
    return addon_prices(p, p.get("size", ""))


def slice_addon_price(p, host):
    pos = p.get("menu_pos", "")
    s = row("SELECT slice_name FROM slices WHERE menu_id = ? ORDER BY id LIMIT 1 OFFSET ?",
            p.get("menu_id", ""), int(pos)) if pos.isdigit() else None
    return addon_prices(p, s["slice_name"]) if s else fail("Slice not found")


# ---- api/login.php, api/profile.php ----

def login(p, host):
    c = row("SELECT id FROM customers WHERE email = ? AND password = ? AND password <> ''",
            p.get("email", ""), p.get("password", ""))
    return dict(success=1, message="Login successful", userid=c["id"]) if c else fail("Invalid email or password")


def register(p, host):
    if not (p.get("first_name") and p.get("email") and p.get("password")):
        return fail("Please fill name, email and password")
    if row("SELECT id FROM customers WHERE email = ?", p["email"]):
        return fail("This email is already registered")
    cur = db.execute("INSERT INTO customers (first_name, last_name, email, mobile, password) VALUES (?, ?, ?, ?, ?)",
                     (p["first_name"], p.get("last_name", ""), p["email"], p.get("mobile", ""), p["password"]))
    return dict(success=1, message="Registration successful", userid=cur.lastrowid)


def fb_login(p, host):
    if not p.get("email"):
        return fail("Facebook did not give an email address")
    c = row("SELECT id FROM customers WHERE email = ?", p["email"])
    uid = c["id"] if c else db.execute("INSERT INTO customers (first_name, last_name, email) VALUES (?, ?, ?)",
                                       (p.get("first_name", ""), p.get("last_name", ""), p["email"])).lastrowid
    return dict(success=1, message="Welcome " + p.get("first_name", ""), userid=uid)


def profile(p, host):
    c = row("SELECT first_name, last_name, email, mobile FROM customers WHERE id = ?", p.get("userid", ""))
    return dict(success=1, **c) if c else fail("User not found")


def profile_update(p, host):
    if not (p.get("first_name") and p.get("email")):
        return fail("Please fill name and email")
    if row("SELECT id FROM customers WHERE email = ? AND id <> ?", p["email"], p.get("userid", "")):
        return fail("This email is already registered")
    cur = db.execute("UPDATE customers SET first_name = ?, last_name = ?, email = ?, mobile = ? WHERE id = ?",
                     (p["first_name"], p.get("last_name", ""), p["email"], p.get("mobile", ""), p.get("userid", "")))
    return dict(success=1, message="Profile updated") if cur.rowcount else fail("User not found")


def change_password(p, host):
    if not p.get("newpassword"):
        return fail("Please enter a new password")
    cur = db.execute("UPDATE customers SET password = ? WHERE id = ?", (p["newpassword"], p.get("userid", "")))
    return dict(success=1, message="Password changed") if cur.rowcount else fail("User not found")


# ---- api/addressbook.php ----

def address_list(p, host):
    if not row("SELECT id FROM customers WHERE id = ?", p.get("cusid", "")):
        return fail("User not found")
    return dict(success=1, addresslist=rows(
        """SELECT CAST(id AS TEXT) AS id, title AS customer_address_title, building, street, areaname,
           city AS cityname, state AS statename, zip FROM addresses WHERE customer_id = ? ORDER BY id""", p["cusid"]))


def address_add(p, host):
    if not row("SELECT id FROM customers WHERE id = ?", p.get("cusid", "")):
        return fail("User not found")
    db.execute("""INSERT INTO addresses (customer_id, title, building, street, state, city, areaname, zip)
                  VALUES (?, ?, ?, ?, ?, ?, ?, ?)""",
               tuple(p.get(k, "") for k in ("cusid", "address_title", "building", "street", "state", "city",
                                            "areaname", "zip")))
    return dict(success=1, message="Address added")


def edit_address(p, host):
    a = row("""SELECT CAST(id AS TEXT) AS id, building AS customer_apartment_name, street AS customer_street,
               title AS customer_address_title, state, city, areaname, zip AS customer_zip, status
               FROM addresses WHERE id = ?""", p.get("add_id", ""))
    return dict(success=1, Address=[a]) if a else fail("Address not found")


def address_update(p, host):
    cur = db.execute("""UPDATE addresses SET title = ?, building = ?, street = ?, state = ?, city = ?, areaname = ?,
                        zip = ? WHERE id = ? AND customer_id = ?""",
                     tuple(p.get(k, "") for k in ("address_title", "building", "street", "state", "city", "areaname",
                                                  "zip", "addressid", "cusid")))
    return dict(success=1, message="Address updated") if cur.rowcount else fail("Address not found")


# ---- api/checkout.php ----

def coupon_code(p, host):
    if not row("SELECT id FROM customers WHERE id = ?", p.get("customerid", "")):
        return fail("Please login to use a voucher")
    v = row("""SELECT CAST(id AS TEXT) AS id, off_type, off_value AS off_price_percentage FROM vouchers
               WHERE restaurant_id = ? AND code = ? COLLATE NOCASE""", p.get("resid", ""), p.get("couponcode", ""))
    return dict(success=1, coupon_price=[v]) if v else fail("Invalid voucher code")


def checkout_customer(p, host):
    c = row("SELECT id, first_name, last_name, email, mobile FROM customers WHERE id = ?", p.get("cusid", ""))
    if not c:
        return fail("User not found")
    titles = {}
    for a in rows("""SELECT title, building AS customer_apartment_name, street AS customer_street,
                     zip AS customer_zip, state AS statename, city AS cityname, areaname
                     FROM addresses WHERE customer_id = ? AND title <> '' ORDER BY id""", c["id"]):
        titles.setdefault(a.pop("title"), []).append(a)
    return dict(success=1, Customer=[dict(
        customer_name=(c["first_name"] + " " + c["last_name"]).strip(), customer_email=c["email"],
        customer_phone=c["mobile"],
        Address=[dict(customer_address_title=t, customer_address=a) for t, a in titles.items()])])


def checkout_delivery_time(p, host):
    try:
        d, m, y = (int(x) for x in p.get("date", "").split("-"))
        day = datetime.date(y, m, d)
    except ValueError:
        return fail("Invalid date")
    if day < datetime.date.today():
        return fail("Please choose today or a later date")
    slots = []
    for t in rows("SELECT open_time, close_time FROM opening_times WHERE restaurant_id = ? AND weekday = ? "
                  "ORDER BY open_time", p.get("resid", ""), day.weekday()):
        (oh, om), (ch, cm) = (map(int, t["open_time"].split(":")), map(int, t["close_time"].split(":")))
        for minute in range(oh * 60 + om, ch * 60 + cm, 30):
            slots.append(datetime.time(minute // 60, minute % 60).strftime("%I:%M %p"))
    return dict(success=1, res_opening_time=",".join(slots)) if slots else fail("Restaurant is closed on this date")


def delivery_check(p, host):
    d = row("""SELECT d.delivery_charge, d.miniorder FROM delivery_areas d JOIN restaurants r ON r.id = d.restaurant_id
               JOIN areas a ON a.id = d.area_id WHERE r.id = ? AND r.delivery = 'Yes' AND a.areaname = ? COLLATE NOCASE""",
            p.get("resid", ""), p.get("areaname", ""))
    if not d:
        return fail("Sorry, this restaurant does not deliver to your area")
    return dict(success=1, restaurant_delivery_miniorder=d["miniorder"], restaurant_delivery_charge=d["delivery_charge"])


def order_register(p, host):
    r = row("SELECT id, salestax FROM restaurants WHERE id = ?", p.get("resid", ""))
    if not r:
        return fail("Restaurant not found")
    try:
        cart = json.loads(p.get("cartdetails", ""))
    except ValueError:
        cart = None
    if not isinstance(cart, list) or not cart:
        return fail("Your cart is empty")
    if p.get("customerid"):
        c = row("SELECT id FROM customers WHERE id = ?", p["customerid"])
        if not c:
            return fail("User not found")
        cust_id = c["id"]
    else:  # guest: the contact fields make (or find) the customer record
        if not p.get("contactemail"):
            return fail("Please enter your email")
        c = row("SELECT id FROM customers WHERE email = ?", p["contactemail"])
        first, _, last = p.get("contactname", "").partition(" ")
        cust_id = c["id"] if c else db.execute(
            "INSERT INTO customers (first_name, last_name, email, mobile, password) VALUES (?, ?, ?, ?, ?)",
            (first, last, p["contactemail"], p.get("contactphone", ""), p.get("contactpassword", ""))).lastrowid
    online = p.get("paymentinfo", "").lower() == "online payment"
    pickup = p.get("deliverypickup", "").lower() == "pickup"
    offer = float(money(p.get("offer_amount"))) > 0
    asap = p.get("foodassoonas") == "1"
    today = datetime.date.today()
    now = datetime.datetime.now()
    cur = db.execute(
        """INSERT INTO orders (restaurant_id, customer_id, gcm_regid, contactname, contactemail, contactphone,
           addresstitle, apt, street, city, state, area, zip, payment_type, foodassoonas, instructions,
           deliverydate, deliverytime, deliverytype, offer_percentage, offer_amount, subtotal, deliveryamount,
           taxvalue, taxamount, ordertotalprice, transaction_id, voucher_id, voucher_code, voucher_price, status,
           orderdate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
           ?, ?)""",
        (r["id"], cust_id, *(p.get(k, "") for k in (
            "gcm_regid", "contactname", "contactemail", "contactphone", "addresstitle", "deliveryapt",
            "deliverystreet", "deliverycity", "deliverystate", "deliveryarea", "deliveryzip")),
         "Paytm" if online else "COD", p.get("foodassoonas", ""), p.get("instructions", ""),
         p.get("datedelivery") or "%d-%d-%d" % (today.day, today.month, today.year),
         p.get("time_delivery") or ("As soon as possible" if asap else ""),
         "Pickup" if pickup else "Delivery",
         money(p.get("offer_percentage")) if offer else "", money(p.get("offer_amount")) if offer else "",
         money(p.get("subtotal")), "0.00" if pickup else money(p.get("deliveryamount")), money(r["salestax"]),
         money(p.get("taxamount")), money(p.get("ordertotalprice")), p.get("transaction_id", ""),
         p.get("voucherId", ""), p.get("voucher_code", ""), money(p.get("voucherPrice")),
         "Payment pending" if online else "Pending", now.strftime("%d-%m-%Y %I:%M %p")))
    order_id = cur.lastrowid
    db.execute("UPDATE orders SET ordergenerateid = ? WHERE id = ?", ("ORD%05d" % order_id, order_id))
    for line in cart:
        line = line if isinstance(line, dict) else {}
        db.execute("""INSERT INTO order_items (order_id, menu_id, menu_name, menu_type, menu_size, menu_price,
                      addon_name, addon_price, quantity, total, instruction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
                   (order_id, *(str(line.get(k, "")) for k in ("menu_id", "menu_name", "menu_type", "menu_size")),
                    money(line.get("Menu_price")), line.get("Addon_name", ""), money(line.get("Addon_price")),
                    str(line.get("quantity", "1")), money(line.get("Total")), line.get("instruction", "")))
    return dict(success=1, message="Order placed", order_id=str(order_id), cust_id=str(cust_id))


# ---- api/orderhistory.php ----

def order_list(p, host):
    orders = rows("""SELECT CAST(id AS TEXT) AS orderid, ordergenerateid, ordertotalprice, payment_type, status
                     FROM orders WHERE customer_id = ? ORDER BY id DESC""", p.get("cusid", ""))
    return dict(success=1, orders_List=orders) if orders else fail("No orders found")


def order_view(p, host):
    o = row("SELECT o.*, r.name FROM orders o JOIN restaurants r ON r.id = o.restaurant_id WHERE o.id = ?",
            p.get("order_id", ""))
    if not o:
        return fail("Order not found")
    address = ", ".join(x for x in (o["apt"], o["street"], o["area"], o["city"], o["state"]) if x)
    items = rows("""SELECT menu_name AS menuname, menu_size AS pizza_size, addon_name AS addonsname,
                    addon_price AS addonsprice, menu_price AS menuprice, quantity, instruction AS specialinstruction,
                    total AS tot_menuprice FROM order_items WHERE order_id = ? ORDER BY id""", o["id"])
    return dict(success=1, Order=[dict(
        ordergenerateid=o["ordergenerateid"], customername=o["contactname"], ordertotalprice=o["ordertotalprice"],
        payment_type=o["payment_type"], taxvalue=o["taxvalue"], taxamount=o["taxamount"],
        deliverytype=o["deliverytype"], deliverydate=o["deliverydate"], deliverytime=o["deliverytime"],
        status=o["status"], orderdate=o["orderdate"], DeliveryCharge=o["deliveryamount"], SubTotal=o["subtotal"],
        customercellphone=o["contactphone"], Restaurantname=o["name"],
        cus_address=address + (" - " + o["zip"] if o["zip"] else "") if o["deliverytype"] == "Delivery" else "",
        voucher_price=o["voucher_price"], offer_percentage=o["offer_percentage"], offer_price=o["offer_amount"],
        instructions=o["instructions"], CartDetails=items)])


# ---- Google web APIs: /maps/api/directions/json, /maps/api/geocode/json ----

def lat_lon(text):
    try:
        lat, lon = (float(x) for x in text.split(","))
    except ValueError:
        return None
    return (lat, lon) if (lat, lon) != (0.0, 0.0) and abs(lat) <= 90 and abs(lon) <= 180 else None


def haversine_km(a, b):
    (la1, lo1), (la2, lo2) = (map(math.radians, a), map(math.radians, b))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(h))


def encode_polyline(points):  # Google's encoded polyline format
    out, prev = [], (0, 0)
    for lat, lon in points:
        now = (round(lat * 1e5), round(lon * 1e5))
        for d in (now[0] - prev[0], now[1] - prev[1]):
            v = ~(d << 1) if d < 0 else d << 1
            while v >= 0x20:
                out.append(chr((0x20 | (v & 0x1F)) + 63))
                v >>= 5
            out.append(chr(v + 63))
        prev = now
    return "".join(out)


def directions(p, host):
    a, b = lat_lon(p.get("origin", "")), lat_lon(p.get("destination", ""))
    if not (a and b):
        return dict(status="ZERO_RESULTS", routes=[])
    km = haversine_km(a, b)
    secs = int(km / 25.0 * 3600)  # straight line at 25 km/h
    leg = dict(distance=dict(text="%.1f km" % km, value=int(km * 1000)),
               duration=dict(text="%d mins" % max(1, round(secs / 60.0)), value=secs),
               start_location=dict(lat=a[0], lng=a[1]), end_location=dict(lat=b[0], lng=b[1]))
    return dict(status="OK", routes=[dict(overview_polyline=dict(points=encode_polyline([a, b])), legs=[leg])])


def geocode(p, host):
    at = lat_lon(p.get("latlng", ""))
    areas = rows("""SELECT a.street, a.areaname, c.cityname, a.latitude, a.longitude FROM areas a
                    JOIN cities c ON c.id = a.city_id""") if at else []
    near = min(areas, key=lambda a: haversine_km(at, (a["latitude"], a["longitude"])), default=None)
    if not near or haversine_km(at, (near["latitude"], near["longitude"])) > 50:
        return dict(status="ZERO_RESULTS", results=[])
    return dict(status="OK", results=[dict(
        formatted_address="%s, %s, %s, India" % (near["street"], near["areaname"], near["cityname"]),
        geometry=dict(location=dict(lat=near["latitude"], lng=near["longitude"])))])


ROUTES = {
    ("/api/common.php", "AllCityList"): all_city_list,
    ("/api/common.php", "AreaList"): area_list,
    ("/api/common.php", "AllStateCity"): all_state_city,
    ("/api/search.php", None): search,
    ("/api/restaurant_details.php", None): restaurant_details,
    ("/api/addtocart.php", "AddToCart"): add_to_cart,
    ("/api/addtocart.php", "FixedAddonPrice"): fixed_addon_price,
    ("/api/addtocart.php", "SizeAddonPrice"): size_addon_price,
    ("/api/addtocart.php", "SliceAddonPrice"): slice_addon_price,
    ("/api/login.php", "login"): login,
    ("/api/login.php", "register"): register,
    ("/api/login.php", "FBLogin"): fb_login,
    ("/api/profile.php", "profile"): profile,
    ("/api/profile.php", "profileupdate"): profile_update,
    ("/api/profile.php", "changepassword"): change_password,
    ("/api/addressbook.php", "addresslist"): address_list,
    ("/api/addressbook.php", "addressadd"): address_add,
    ("/api/addressbook.php", "EditAddress"): edit_address,
    ("/api/addressbook.php", "addressupdate"): address_update,
    ("/api/checkout.php", "couponcode"): coupon_code,
    ("/api/checkout.php", "checkout_customer"): checkout_customer,
    ("/api/checkout.php", "checkout_deliverytime"): checkout_delivery_time,
    ("/api/checkout.php", "deliveryCheck"): delivery_check,
    ("/api/checkout.php", "OrderRegister"): order_register,
    ("/api/orderhistory.php", "OrderList"): order_list,
    ("/api/orderhistory.php", "OrderView"): order_view,
    ("/maps/api/directions/json", None): directions,
    ("/maps/api/geocode/json", None): geocode,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"  # answers the client's "Expect: 100-continue" at once (HTTP/1.0 made each post wait 2 s)

    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def answer(self, body):
        path, _, query = self.path.partition("?")
        if path.startswith("/images/"):
            return self.image(os.path.basename(path))
        # a GET may carry a second '?' (Json_parser appends "?action=..." after an existing query)
        params = dict(parse_qsl(query.replace("?", "&"), keep_blank_values=True))
        params.update(parse_qsl(body.decode("latin-1"), keep_blank_values=True, encoding="latin-1"))
        handler = ROUTES.get((path, params.get("action"))) or ROUTES.get((path, None))
        with lock:
            try:
                reply = handler(params, self.headers.get("Host", "localhost")) if handler else \
                    fail("Unknown request: %s %s" % (path, params.get("action", "")))
                db.commit()
            except Exception as e:  # still one JSON object
                db.rollback()
                reply = fail("Server error: %s" % e)
        self.send(200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode("utf-8"))

    def image(self, name):
        file = os.path.join(HERE, "images", name)
        if name.endswith(".png") and os.path.isfile(file):
            with open(file, "rb") as f:
                return self.send(200, "image/png", f.read())
        self.send(404, "application/json; charset=utf-8", b'{"success":0,"message":"No such image"}')

    def send(self, code, content_type, data):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(data)


def main():
    global db
    ap = argparse.ArgumentParser(description="Stand-in server for the app's backend and Google web APIs")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--db", help="SQLite file (built from schema + seed if missing); default: fresh, in memory")
    args = ap.parse_args()
    fresh = not args.db or not os.path.exists(args.db)
    db = sqlite3.connect(args.db or ":memory:", check_same_thread=False)
    db.row_factory = sqlite3.Row
    if fresh:
        for name in ("schema.sql", "seed.sql"):
            with open(os.path.join(HERE, name), encoding="utf-8") as f:
                db.executescript(f.read())
    print("Stand-in server on http://localhost:%d/" % args.port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
