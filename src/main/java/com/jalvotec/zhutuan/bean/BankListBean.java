/*
 * Parsed as data, then a bank list, then each card with its id, masked number and a nested
 * bank_type giving the bank's logo and name. All fields are read-only Strings or nested objects,
 * null when absent.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.user/bankList: the user's bound bank cards. */
public class BankListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<BankBean> bank;

        public List<BankBean> getBank() { return bank; }

        public static class BankBean {
            private String id;
            private String number_hide;
            /**
             * Null if absent, so reading the logo or name needs a null check on this object first.
             */
            private BankTypeBean bank_type;

            public String getId() { return id; }
            public String getNumber_hide() { return number_hide; }
            public BankTypeBean getBank_type() { return bank_type; }

            public static class BankTypeBean {
                private String logo;
                private String name;

                public String getLogo() { return logo; }
                public String getName() { return name; }
            }
        }
    }
}
