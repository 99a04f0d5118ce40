/*
 * Parsed list of saved delivery addresses: data holds an address list, and each entry carries
 * contact, house number, label and coordinates. Every field is a String with only a getter, so
 * values come from outside the class and stay null when absent. Coordinates and sex come as text
 * and need parsing before numeric or map use.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

public class AddressListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Null when the response has no address array; check before iterating.
         */
        private List<AddressBean> address;

        public List<AddressBean> getAddress() { return address; }

        public static class AddressBean {
            private String id;
            private String contact_name;
            private String contact_phone;
            private String contact_address;
            private String house_number;
            /**
             * Text as received; the class gives it no meaning.
             */
            private String contact_sex;
            private String label;
            /**
             * Longitude and latitude are Strings, so a map call needs Double parsing, which fails
             * on null or malformed text.
             */
            private String longitude;
            private String latitude;

            public String getId() { return id; }
            public String getContact_name() { return contact_name; }
            public String getContact_phone() { return contact_phone; }
            public String getContact_address() { return contact_address; }
            public String getHouse_number() { return house_number; }
            public String getContact_sex() { return contact_sex; }
            public String getLabel() { return label; }
            public String getLongitude() { return longitude; }
            public String getLatitude() { return latitude; }
        }
    }
}
