/*
 * Holds a result code, a result message and a list of ListEntity records. Each record carries
 * string fields plus an optional nested ShareEntity made of title, content and url strings, so
 * data runs three levels deep: bean, list entry, share. All methods are bare accessors. References
 * are stored and returned without copying, and any field, including the list and Share, is null
 * until set.
 */
package com.dorvalin.beans.shared;

import java.util.List;

public class SharedBean {
    /**
     * The field is named List, the same as the java.util.List type. Java resolves the two by
     * context, and the accessors write this.List so that the field, not the type, is meant.
     * Renaming the field changes the setList and getList bodies too.
     */
    private List<ListEntity> List;
    private String resultCode;
    private String resultMessage;

    public String getResultMessage() {
        return this.resultMessage;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public List<ListEntity> getList() {
        return this.List;
    }

    public void setResultMessage(String s) {
        this.resultMessage = s;
    }

    public void setResultCode(String s) {
        this.resultCode = s;
    }

    /**
     * Stores the caller's list reference itself, so later additions or removals made through that
     * reference are visible through getList.
     */
    public void setList(List<ListEntity> list) {
        this.List = list;
    }

    /**
     * Unlike SharedNotBean.ListEntity, this record also has id, status, shareStatus, shareMsg and
     * a Share object. That makes it a separate type even though the shared fields have the same
     * names.
     */
    public static class ListEntity {
        /**
         * Capitalised like the nested type's own fields. getShare returns null when no ShareEntity
         * was set, so callers reading the title, content or url must check it first.
         */
        private ShareEntity Share;
        private String buyNum;
        private String goodsName;
        private String goodsPic;
        private String id;
        private String luckyNum;
        private String msg;
        private String orderNum;
        private String orderType;
        private String periods;
        private String price;
        private String shareMsg;
        /**
         * shareStatus and status are independent Strings. No method here links one to the other or
         * checks their values.
         */
        private String shareStatus;
        private String status;
        private String userName;

        public String getId() {
            return this.id;
        }

        public void setId(String s) {
            this.id = s;
        }

        public String getShareMsg() {
            return this.shareMsg;
        }

        public void setShareMsg(String s) {
            this.shareMsg = s;
        }

        public String getShareStatus() {
            return this.shareStatus;
        }

        public void setShareStatus(String s) {
            this.shareStatus = s;
        }

        public ShareEntity getShare() {
            return this.Share;
        }

        public void setShare(ShareEntity shareEntity) {
            this.Share = shareEntity;
        }

        public String getMsg() {
            return this.msg;
        }

        public String getGoodsName() {
            return this.goodsName;
        }

        public String getPeriods() {
            return this.periods;
        }

        public String getStatus() {
            return this.status;
        }

        public String getOrderNum() {
            return this.orderNum;
        }

        public String getGoodsPic() {
            return this.goodsPic;
        }

        public String getLuckyNum() {
            return this.luckyNum;
        }

        public String getPrice() {
            return this.price;
        }

        public String getBuyNum() {
            return this.buyNum;
        }

        public void setMsg(String s) {
            this.msg = s;
        }

        public void setGoodsName(String s) {
            this.goodsName = s;
        }

        public void setPeriods(String s) {
            this.periods = s;
        }

        public void setStatus(String s) {
            this.status = s;
        }

        public void setOrderNum(String s) {
            this.orderNum = s;
        }

        public void setGoodsPic(String s) {
            this.goodsPic = s;
        }

        public void setLuckyNum(String s) {
            this.luckyNum = s;
        }

        public void setPrice(String s) {
            this.price = s;
        }

        public void setBuyNum(String s) {
            this.buyNum = s;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setUserName(String s) {
            this.userName = s;
        }

        public String getOrderType() {
            return this.orderType;
        }

        public void setOrderType(String s) {
            this.orderType = s;
        }

        /**
         * Nested two levels deep, so outside code names it as SharedBean.ListEntity.ShareEntity.
         * Its three String fields have no defaults and are not validated, so the url is not
         * checked for format.
         */
        public static class ShareEntity {
            private String Content;
            private String Title;
            private String Url;

            public String getTitle() {
                return this.Title;
            }

            public String getContent() {
                return this.Content;
            }

            public String getUrl() {
                return this.Url;
            }

            public void setTitle(String s) {
                this.Title = s;
            }

            public void setContent(String s) {
                this.Content = s;
            }

            public void setUrl(String s) {
                this.Url = s;
            }
        }
    }
}
