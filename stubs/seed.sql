-- Stand-in for the app's backend database: small seed data covering every branch the client has.
INSERT INTO states (id, statename) VALUES (1, 'Maharashtra'), (2, 'Karnataka');
INSERT INTO cities (id, state_id, cityname) VALUES (1, 1, 'Pune'), (2, 1, 'Mumbai'), (3, 2, 'Bengaluru');
INSERT INTO areas (id, city_id, areaname, street, latitude, longitude) VALUES
  (1, 1, 'Kothrud', 'Paud Road', 18.5074, 73.8077),
  (2, 1, 'Baner', 'Baner Road', 18.5590, 73.7868),
  (3, 1, 'Hadapsar', 'Solapur Road', 18.5089, 73.9260),
  (4, 2, 'Andheri', 'S V Road', 19.1136, 72.8697),
  (5, 2, 'Bandra', 'Hill Road', 19.0596, 72.8295),
  (6, 3, 'Indiranagar', '100 Feet Road', 12.9784, 77.6408),
  (7, 3, 'Koramangala', '80 Feet Road', 12.9352, 77.6245);

INSERT INTO restaurants (id, name, logo, area_id, street, latitude, longitude, cuisines, estimated_time, status,
  delivery, pickup, online, delivery_charge, miniorder, salestax, offer_percentage, offer_price, total_rating) VALUES
  (1, 'Spice Garden', 'spice_garden', 1, '12 Paud Road', 18.5080, 73.8070, 'North Indian, Chinese, Biryani',
   '40 mins', 'Open', 'Yes', 'Yes', 'Yes', '30', '200', '5', '10', '500', '80'),
  (2, 'Pizza Point', 'pizza_point', 2, '7 Baner Road', 18.5595, 73.7870, 'Pizza, Italian',
   '30 mins', 'Open', 'Yes', 'No', 'No', '20', '150', '5.5', '', '', '70'),
  (3, 'Green Bowl', 'green_bowl', 1, '3 Karve Road', 18.5060, 73.8100, 'Salads, Healthy Food',
   '20 mins', 'Pre order', 'No', 'Yes', 'Yes', '0', '0', '0', '', '', '90'),
  (4, 'Night Owl Cafe', 'night_owl', 3, '21 Magarpatta Road', 18.5100, 73.9250, 'Cafe, Beverages',
   '35 mins', 'Closed', 'Yes', 'Yes', 'No', '25', '100', '5', '', '', '60'),
  (5, 'Bombay Bites', 'bombay_bites', 4, '5 S V Road', 19.1140, 72.8690, 'Street Food, Fast Food',
   '25 mins', 'Open', 'Yes', 'Yes', 'Yes', '15', '100', '5', '', '', '75'),
  (6, 'Namma Dosa', 'namma_dosa', 6, '9 100 Feet Road', 12.9790, 77.6400, 'South Indian',
   '30 mins', 'Open', 'Yes', 'Yes', 'No', '20', '120', '5', '', '', '85');

INSERT INTO delivery_areas (restaurant_id, area_id, delivery_charge, miniorder) VALUES
  (1, 1, '30', '200'), (1, 2, '50', '300'),
  (2, 2, '20', '150'), (2, 1, '35', '250'),
  (4, 3, '25', '100'),
  (5, 4, '15', '100'), (5, 5, '25', '150'),
  (6, 6, '20', '120'), (6, 7, '30', '150');

-- every restaurant has hours on every weekday, so today and tomorrow always have slots
INSERT INTO opening_times (restaurant_id, weekday, open_time, close_time)
  SELECT r.id, d.n, r.o, r.c FROM
    (SELECT 1 AS id, '10:00' AS o, '22:00' AS c UNION ALL SELECT 2, '11:00', '23:00' UNION ALL
     SELECT 3, '09:00', '21:00' UNION ALL SELECT 4, '18:00', '23:30' UNION ALL
     SELECT 5, '08:00', '22:00' UNION ALL SELECT 6, '07:00', '21:00') AS r,
    (SELECT 0 AS n UNION ALL SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4
     UNION ALL SELECT 5 UNION ALL SELECT 6) AS d;

INSERT INTO categories (id, restaurant_id, catname) VALUES
  (1, 1, 'Starters'), (2, 1, 'Main Course'), (3, 2, 'Pizzas'), (4, 2, 'Sides and Drinks'),
  (5, 3, 'Salads'), (6, 4, 'Beverages'), (7, 5, 'Street Food'), (8, 6, 'Dosas');

INSERT INTO menus (id, category_id, menu_name, menu_type, menu_price, sizeoption, spl_instruction) VALUES
  (1, 1, 'Paneer Tikka', 'veg', '180', 'Fixed', 'Yes'),
  (2, 1, 'Chicken Lollipop', 'nonveg', '220', 'Fixed', 'No'),
  (3, 2, 'Veg Biryani', 'veg', '220', 'Fixed', 'Yes'),
  (6, 3, 'Pepperoni Pizza', 'nonveg', '60', 'slice', 'Yes'),
  (7, 4, 'Garlic Bread', 'veg', '99', 'Fixed', 'No'),
  (8, 4, 'Cola', 'veg', '40', 'Fixed', 'No'),
  (9, 5, 'Caesar Salad', 'veg', '190', 'Fixed', 'Yes'),
  (10, 6, 'Cold Coffee', 'veg', '90', 'Fixed', 'No'),
  (11, 7, 'Vada Pav', 'veg', '25', 'Fixed', 'No'),
  (12, 7, 'Pav Bhaji', 'veg', '110', 'Fixed', 'Yes'),
  (13, 8, 'Masala Dosa', 'veg', '80', 'Fixed', 'No');
INSERT INTO menus (id, category_id, menu_name, menu_type, menu_price, sizeoption, spl_instruction,
  size_small, small_value, size_medium, medium_value, size_large, large_value) VALUES
  (4, 2, 'Veg Thali', 'veg', '250', 'Size', 'No', 'Regular', '250', '', '', 'Large', '350'),
  (5, 3, 'Margherita Pizza', 'veg', '199', 'Size', 'Yes', 'Small', '199', 'Medium', '299', 'Large', '399');
INSERT INTO slices (id, menu_id, slice_name, slice_price) VALUES
  (1, 6, 'One Slice', '60'), (2, 6, 'Half Pizza', '220'), (3, 6, 'Full Pizza', '420');

INSERT INTO main_addons (id, menu_id, name, maxcount) VALUES
  (1, 3, 'Extras', 2), (2, 4, 'Sweets', 1), (3, 5, 'Toppings', 3), (4, 5, 'Dips', 1),
  (5, 6, 'Toppings', 2), (6, 9, 'Dressing', 1), (7, 12, 'Extras', 2);
INSERT INTO sub_addons (main_addon_id, name, variant, price) VALUES
  (1, 'Raita', '', '30'), (1, 'Salan', '', '20'), (1, 'Fried Onion', '', '15'),
  (2, 'Gulab Jamun', 'Regular', '40'), (2, 'Rasgulla', 'Regular', '35'),
  (2, 'Gulab Jamun', 'Large', '60'), (2, 'Rasgulla', 'Large', '50'),
  (3, 'Olives', 'Small', '30'), (3, 'Jalapeno', 'Small', '30'), (3, 'Extra Cheese', 'Small', '40'),
  (3, 'Olives', 'Medium', '45'), (3, 'Jalapeno', 'Medium', '45'), (3, 'Extra Cheese', 'Medium', '60'),
  (3, 'Olives', 'Large', '60'), (3, 'Jalapeno', 'Large', '60'), (3, 'Extra Cheese', 'Large', '80'),
  (4, 'Garlic Dip', 'Small', '20'), (4, 'Cheesy Dip', 'Small', '25'),
  (4, 'Garlic Dip', 'Medium', '20'), (4, 'Cheesy Dip', 'Medium', '25'),
  (4, 'Garlic Dip', 'Large', '20'), (4, 'Cheesy Dip', 'Large', '25'),
  (5, 'Extra Cheese', 'One Slice', '15'), (5, 'Chilli Flakes', 'One Slice', '0'),
  (5, 'Extra Cheese', 'Half Pizza', '40'), (5, 'Chilli Flakes', 'Half Pizza', '0'),
  (5, 'Extra Cheese', 'Full Pizza', '70'), (5, 'Chilli Flakes', 'Full Pizza', '0'),
  (6, 'Caesar Dressing', '', '0'), (6, 'Honey Mustard', '', '15'),
  (7, 'Extra Butter', '', '15'), (7, 'Extra Pav', '', '20');

INSERT INTO vouchers (id, restaurant_id, code, off_type, off_value) VALUES
  (1, 1, 'SAVE50', 'price', '50'), (2, 1, 'TENOFF', 'Percentage', '10'), (3, 2, 'PIZZA20', 'Percentage', '20');

INSERT INTO customers (id, first_name, last_name, email, mobile, password) VALUES
  (1, 'Test', 'User', 'test@example.com', '9876543210', 'secret1');
INSERT INTO addresses (id, customer_id, title, building, street, state, city, areaname, zip) VALUES
  (1, 1, 'home', 'Flat 4, Lotus Apartments', 'Paud Road', 'Maharashtra', 'Pune', 'Kothrud', '411038');
