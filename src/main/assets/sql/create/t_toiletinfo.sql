CREATE TABLE T_ToiletInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, toilet_name TEXT, bluetooth_mac_addr TEXT);
