/*
 * Parsed as data, then a type list whose entries carry only an id. An empty or null list means no
 * type was returned.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.user/bankDetail: the bank types a card number belongs to. */
public class BankTypeBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<TypeBean> type;

        public List<TypeBean> getType() { return type; }

        public static class TypeBean {
            private String id;

            public String getId() { return id; }
        }
    }
}
