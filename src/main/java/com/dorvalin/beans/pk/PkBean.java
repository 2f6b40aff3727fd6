/*
 * Holds a PK goods list reply: a result code, a message and a list of ListEntity rows whose fields
 * are all Strings.
 */
package com.dorvalin.beans.pk;

import java.util.List;

/**
 * PK场商品列表（/pkgoods/list）
 */
public class PkBean {

    String resultCode;
    String resultMessage;
    /**
     * Null until assigned, so code must handle a missing list as well as an empty one.
     */
    List<ListEntity> list;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        String id;
        String name;
        /**
         * price and canyurenshu are text, so numeric use needs parsing. Integer.parseInt throws
         * NumberFormatException on empty text.
         */
        String price;
        String pic;
        String canyurenshu;
        String active;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }

        public String getCanyurenshu() {
            return canyurenshu;
        }

        public String getActive() {
            return active;
        }
    }
}
